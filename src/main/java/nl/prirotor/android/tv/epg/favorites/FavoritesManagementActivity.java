/*
 * Tablet activity counterpart of the favorites view: it loads programs with a favorite or an alarm
 * into a list, lets the user tick and delete them, and opens SetFavoriteAndAlarmActivity for a
 * single program. Row controls share this activity as their click listener through the adapter and
 * are told apart by view id. When that activity returns, onActivityResult reloads the list into
 * the existing adapter. Screen-name analytics are sent in onCreate and onRestart and disposed in
 * onStop, so every return to this screen is counted again.
 */
package nl.prirotor.android.tv.epg.favorites;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Activity to manage tvguide favorites or alarm.
 */
public class FavoritesManagementActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Replaced by a new instance on every deletion, and reused by refreshView.
	 */
	private FavMgmtListAdapter   adapter;
	private TextView deleteText,changeText,readyText, emptyText, deleteAllText;
	private ListView  lv;
	private List<Program> allPrograms = new ArrayList<Program>();
	/**
	 * Programs whose checkbox is ticked; cleared on deletion and on refresh.
	 */
	private List<Program> selectedprogramList = new ArrayList<Program>();
	private LinearLayout editLayout;
	private RelativeLayout deleteLayout;
	// The request code
	private static final int FAV_OR_ALARM_SELECT = 0;


	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onRestart, which sends the screen name again when the user comes back.
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.favorite_alarm));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_mgmt_tablet);
		lv = (ListView) findViewById(R.id.fav_item_list);
		try {
			// If the query throws, allPrograms stays the empty list from its initializer and the
			// empty text is shown.
			allPrograms = FavoritesManagmentHelper.getFavorietsAndAlarmProgram();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		adapter = new FavMgmtListAdapter( this, R.layout.fav_mgmt_list_item, allPrograms,this);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setCacheColorHint(Color.TRANSPARENT);
		AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.favorite_alarm));

		AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_FAVORIETEN_LIST, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_FAVORIETEN_LIST, null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.favorite_alarm);

		//Favorite & Alarm Change
		changeText = (TextView) findViewById(R.id.change_text_button);
		changeText.setOnClickListener(this);

		//Favorite & Alarm Delete
		deleteText = (TextView) findViewById(R.id.delete_text_button);
		deleteText.setOnClickListener(this);

		//Favorite & Alarm Delete All
		deleteAllText = (TextView) findViewById(R.id.delete_all_text_button);
		deleteAllText.setOnClickListener(this);

		//Favorite & Alarm Ready
		readyText = (TextView) findViewById(R.id.ready_text_button);
		readyText.setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.empty_text);
		// Shows the empty text when nothing was loaded.
		checkEmptyList(allPrograms);
	}

	@Override
	public void onClick(View v) {
		// The menus are looked up on each click rather than in onCreate; onClick is the only place
		// in this class that uses them.
		editLayout = (LinearLayout) findViewById(R.id.edit_menu);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_menu);
		if (v.getId() == (changeText.getId())) {
			editLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
			adapter.setChangeMode(true);
			adapter.notifyDataSetChanged();
		} else if (v.getId() == (readyText.getId())) {
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			adapter.setChangeMode(false);
			adapter.notifyDataSetChanged();
		} else if (v.getId() == (deleteAllText.getId())) {
			// A copy is passed so that the list handed to the helper is not the same list that
			// removeAll then empties.
			deleteSelectedPrograms(new ArrayList<Program>(allPrograms));
		} else if (v.getId() == (deleteText.getId())) {
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_DELETE_FAVORIET, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_DELETE_FAVORIET, null);
			// The copy is needed because deleteSelectedPrograms clears selectedprogramList before
			// calling removeAll; passing the list itself would remove nothing from the view.
			deleteSelectedPrograms(new ArrayList<Program>(selectedprogramList));
		}else  if(v.getId() == R.id.favMgmt_item_checkbox && v instanceof  CheckBox){
			CheckBox checkBox = (CheckBox)v;
			Program program = (Program)checkBox.getTag();
			if(checkBox.isChecked()){
				selectedprogramList.add(program);
			}else{
				selectedprogramList.remove(program);
			}
			// The delete button turns red while at least one row is ticked; an unticked checkbox
			// is removed from the selection by equals.
			deleteText.setTextColor(selectedprogramList.size()>0?Color.RED:Color.WHITE);
			deleteText.invalidate();
		}else  if(v.getId()== R.id.fav_mgmt_list_item_arrow && v instanceof  ImageView){
			ImageView imgArrow = (ImageView)v;
			Program currentProgram = (Program) imgArrow.getTag();
			Intent intent = new Intent();
			intent.setClass(this, SetFavoriteAndAlarmActivity.class);
			Bundle bundle = new Bundle();
			// The program travels as a Serializable extra under the key "program"; changes made
			// there reach this list only through the reload in onActivityResult.
			bundle.putSerializable("program", currentProgram);
			intent.putExtras(bundle);
			startActivityForResult(intent, FAV_OR_ALARM_SELECT);
		}else if(v.getId() == (R.id.relative_layout_fav_mgmt_list_left_view) && v instanceof RelativeLayout){
			RelativeLayout relLayout = (RelativeLayout)v;
			Program currentProgram = (Program) relLayout.getTag();
			// Tapping the left area shows the program in the TV guide fragment and sets the
			// app-wide flag recording that the choice came from favorites.
			Starter starterActivity = (Starter) Starter.getInstance();
			Fragment frag = starterActivity.getFragment(PrirotorActionBarTab.TVGIDS); 
			((TvGidsFragment)frag).showProgramDetails(currentProgram);
			PrirotorEPGApp.setFavoriteAndAlarmSelected(true);
		}
	}


	/**
	 * Delete selected programs.
	 */
	private void deleteSelectedPrograms(List<Program> programs){
		FavoritesManagmentHelper.deleteSelectedPrograms(programs);
		selectedprogramList.clear();
		allPrograms.removeAll(programs);
		adapter =  new FavMgmtListAdapter(this, R.layout.fav_mgmt_list_item, allPrograms,this);
		// Change mode stays on because the delete menu is still showing after a deletion.
		adapter.setChangeMode(true);
		lv.setAdapter(adapter);
		checkEmptyList(allPrograms);
		deleteText.setTextColor(Color.WHITE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button sends an analytics event and closes this activity.
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ZIGGOLOGO, null);

			finish();

			result = true;
			break;

		default:
		result = super.onOptionsItemSelected(item);
		break;
		}
		return result;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, SetFavoriteAndAlarmActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("program", adapter.getItem(position));
		intent.putExtras(bundle);
		startActivityForResult(intent, FAV_OR_ALARM_SELECT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code triggers the reload, including a cancelled result.
		if (requestCode == FAV_OR_ALARM_SELECT) {
			refreshView();
		}
	}
	/**
	 * Check emptylist
	 * @param allPrograms
	 */
	private void checkEmptyList(List<Program> allPrograms){
		// The parameter shadows the field; callers pass the field itself.
		if (allPrograms.size() > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike deletion, this keeps the current adapter and its change mode and refills it through
	 * notifyDataSetChanged(List).
	 */
	private void refreshView(){
		try {
			allPrograms = FavoritesManagmentHelper.getFavorietsAndAlarmProgram();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		selectedprogramList.clear();
		checkEmptyList(allPrograms);
		adapter.notifyDataSetChanged(allPrograms);
		lv.invalidate();
	}
}
