/*
 * Phone view that lists programs marked as favorite or with an alarm, lets the user tick and
 * delete them, and can open a detail pane for one program inside the same view. The view is the
 * click listener both for its own buttons and, through the adapter, for each row's checkbox, arrow
 * and left area, and onClick tells them apart by view id. The handlers share three pieces of
 * state: allPrograms as the adapter's data, selectedprogramList for ticked rows, and
 * inFavAlarmView for whether the detail pane has replaced the list. refreshView reloads from
 * FavoritesManagmentHelper and resets the edit menu and the selection, while deletions go through
 * the helper and then rebuild the adapter.
 */
package nl.prirotor.android.tv.epg.favorites;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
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
 * class to manage tvguide favorites or alarm.
 */
public class FavoritesManagement extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Backing list of the current adapter; refreshView replaces it and deletions shrink it, and
	 * each time a new adapter is built over it.
	 */
	private List<Program> allPrograms = new ArrayList<Program>();

	private Context mContext;

	private ListView lv;

	private FavMgmtListAdapter adapter;

	private TextView deleteText,changeText,readyText, deleteAllText;
	private ImageButton btnClose;
	private LinearLayout favEmptyView, favlistView,favItemView,editLayout;
	private RelativeLayout deleteLayout;

	/**
	 * True while the detail pane is shown; the close button uses it to choose between going back
	 * to the list and closing the favorites screen.
	 */
	private  boolean inFavAlarmView=false;

	/**
	 * Programs whose row checkbox is ticked; it is cleared after every deletion and refresh.
	 */
	private List<Program> selectedprogramList = new ArrayList<Program>();

	public FavoritesManagement(Context context) {
		super(context);
		mContext = context;
		// inflate our layout from layout resource
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view puts the layout's children directly under it, which lets the
		// findViewById calls below find them.
		inflater.inflate(R.layout.fav_mgmt_phone, this, true);

		lv = (ListView) findViewById(R.id.fav_item_list);
		adapter = new FavMgmtListAdapter(context, R.layout.fav_mgmt_list_item, allPrograms,this);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setCacheColorHint(Color.TRANSPARENT);

		deleteText = (TextView) findViewById(R.id.delete_text_button);
		deleteText.setOnClickListener(this);

		btnClose = (ImageButton) findViewById(R.id.fav_header_close_btn);
		btnClose.setOnClickListener(this);

		changeText = (TextView) findViewById(R.id.change_text_button);
		changeText.setOnClickListener(this);

		readyText = (TextView) findViewById(R.id.ready_text_button);
		readyText.setOnClickListener(this);

		deleteAllText = (TextView) findViewById(R.id.delete_all_text_button);
		deleteAllText.setOnClickListener(this);

		favEmptyView = (LinearLayout) findViewById(R.id.fav_empty);
		favlistView =(LinearLayout) findViewById(R.id.fav_list_view);
		favItemView =(LinearLayout) findViewById(R.id.fav_item_view);
		editLayout = (LinearLayout) findViewById(R.id.edit_menu);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_menu);
		// The detail pane starts hidden; showMessage later picks between the list and the empty
		// message.
		favItemView.setVisibility(View.GONE);
	}
	/*
	 * Called when this view is attached to a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/*
	 * Called when this view is detached from a window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	/**
	 * Init the program details view.
	 */
	private void initProgramFavAndAlarmView(Program prog) {
		// The helper fills the detail pane for prog, with this view and the context as its host.
		SetFavoriteAndAlarmHelper favAlarmClass = new SetFavoriteAndAlarmHelper();
		favAlarmClass.initView(prog,FavoritesManagement.this, mContext );
	}

	/**
	 * Sends the list analytics event, reloads, clears the selection, hides the detail pane and
	 * shows the edit menu with a fresh adapter, which starts with change mode off to match.
	 */
	public  void refreshView(){
		AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_FAVORIETEN_LIST, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_FAVORIETEN_LIST, null);
		try {
			// If the query throws, allPrograms keeps its earlier contents and those are shown
			// again.
			allPrograms = FavoritesManagmentHelper.getFavorietsAndAlarmProgram();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		selectedprogramList.clear();

		favItemView.setVisibility(View.GONE);
		showMessage();
		adapter =  new FavMgmtListAdapter(mContext, R.layout.fav_mgmt_list_item, allPrograms,this);
		editLayout.setVisibility(View.VISIBLE);
		deleteLayout.setVisibility(View.GONE);
		lv.setAdapter(adapter);
		lv.invalidate();
		deleteText.setTextColor(Color.WHITE);
	}


	/**
	 * An empty list shows the empty message in place of the list container.
	 */
	private void showMessage(){
		if (allPrograms.size() > 0) {
			favEmptyView.setVisibility(View.GONE);
			favlistView.setVisibility(View.VISIBLE);
		} else {
			favEmptyView.setVisibility(View.VISIBLE);
			favlistView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// From the detail pane, close returns to the list and reloads it so that changes made in
		// the pane show up; from the list, it asks the TV guide fragment to close the details.
		if(v.getId() == (btnClose.getId())){
			if(inFavAlarmView){
				favlistView.setVisibility(View.VISIBLE);
				favItemView.setVisibility(View.GONE);
				inFavAlarmView=false;
				refreshView();
			}else{
				Starter activity = (Starter) Starter.getInstance();
				Fragment f = activity.getFragment(PrirotorActionBarTab.TVGIDS);
				((TvGidsFragment)f).closeDetails();
			}

		}else if(v.getId() == (changeText.getId())){
			// Enters delete mode: the delete menu replaces the edit menu and every row shows its
			// checkbox.
			editLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
			adapter.setChangeMode(true);
			adapter.notifyDataSetChanged();
		}else if(v.getId()== (readyText.getId())){
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			adapter.setChangeMode(false);
			adapter.notifyDataSetChanged();
		}else if(v.getId() == (deleteAllText.getId())){
			// A copy is passed so that the list handed to the helper is not the same list that
			// removeAll then empties.
			deleteSelectedPrograms(new ArrayList<Program>(allPrograms));
		}else if (v.getId() == (deleteText.getId())){
			// The copy matters because deleteSelectedPrograms clears selectedprogramList before
			// calling removeAll; without it, removeAll would get an empty list and nothing would
			// leave the view.
			deleteSelectedPrograms(new ArrayList<Program>(selectedprogramList ));
		}else  if(v.getId()== R.id.favMgmt_item_checkbox && v instanceof  CheckBox){
			// The program comes from the tag set in the adapter's getView, and remove matches it
			// by equals.
			CheckBox checkBox = (CheckBox)v;
			Program program = (Program)checkBox.getTag();
			if(checkBox.isChecked()){
				selectedprogramList.add(program);
			}else{
				selectedprogramList.remove(program);
			}

			// The delete button turns red while at least one row is ticked and white when none is.
			deleteText
			.setTextColor(selectedprogramList.size()>0?Color.RED:Color.WHITE);
		}else  if(v.getId()== R.id.fav_mgmt_list_item_arrow && v instanceof  ImageView){
			// The arrow opens the detail pane for its row's program in place of the list.
			ImageView imgArrow = (ImageView)v;
			Program currentProgram = (Program) imgArrow.getTag();
			favlistView.setVisibility(View.GONE);
			favItemView.setVisibility(View.VISIBLE);
			initProgramFavAndAlarmView(currentProgram);
			inFavAlarmView =true;
		}else if(v.getId() == (R.id.relative_layout_fav_mgmt_list_left_view) && v instanceof RelativeLayout){
			// Tapping the left area shows the program in the TV guide fragment and sets an
			// app-wide flag recording that the choice came from favorites and alarms.
			RelativeLayout relLayout = (RelativeLayout)v;
			Program currentProgram = (Program) relLayout.getTag();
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
		// The helper clears and saves the flags first; the programs are then removed from the view
		// by equals, and a new adapter is built in change mode because the delete menu is still on
		// screen.
		FavoritesManagmentHelper.deleteSelectedPrograms(programs);
		selectedprogramList.clear();
		allPrograms.removeAll(programs);
		adapter =  new FavMgmtListAdapter(mContext, R.layout.fav_mgmt_list_item, allPrograms,this);
		adapter.setChangeMode(true);
		lv.setAdapter(adapter);
		showMessage();
		deleteText.setTextColor(Color.WHITE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Same effect as tapping the row's arrow: the detail pane opens for the program at this
		// position.
		favlistView.setVisibility(View.GONE);
		favItemView.setVisibility(View.VISIBLE);
		initProgramFavAndAlarmView(adapter.getItem(position));
		inFavAlarmView =true;
	}
}
