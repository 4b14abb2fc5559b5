/*
 * Shows the channel tab: it loads the channel layout, hides the action bar and picks a soft
 * keyboard mode from the orientation. On tablets it takes the channel program list fragment from
 * the layout and, in onCreate, restores the TV guide detail that matches the shared app state,
 * either channel detail or program detail. selectChannel passes a chosen channel to that list
 * fragment, then fills and shows the channel detail in the TV guide fragment from the Starter
 * instance and sends an analytics event. Back, menu key and options handling go to the Starter
 * instance or the parent activity.
 */
package nl.prirotor.android.tv.channels;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import java.util.HashMap;

import nl.prirotor.android.enums.TvGidsViewSwitcherContent;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class ZendersActivity extends ActionBarActivity {

	/**
	 * Assigned only in the tablet branch of onCreate; selectChannel calls it.
	 */
	private ChannelsProgramListFragment channelsProgramListFragment;

	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.sendScreenNameAnalytics(ZendersActivity.class.getSimpleName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	/**
	 * Back asks the Starter instance to exit instead of the default finish of this activity alone.
	 */
	@Override
	public void onBackPressed() {
		((Starter)Starter.getInstance()).doExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channeltab);
		getSupportActionBar().hide();
		// Portrait resizes the window around the soft keyboard and landscape pans it; any other
		// orientation value keeps the window's default mode.
		if (getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else if (getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		
		// The TV guide fragment is looked up by tab on the Starter instance and is used only in
		// the tablet branch below.
		TvGidsFragment tvGF = (TvGidsFragment) ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
		if (PrirotorEPGApp.isTablet()) {
			channelsProgramListFragment = (ChannelsProgramListFragment) getSupportFragmentManager().findFragmentById(R.id.channelsProgramListFragment);
			// Restore the detail view that matches the current selection state.
			if (PrirotorEPGApp.isChannelSelected()) {
				tvGF.showDetails(TvGidsViewSwitcherContent.CHANNELDETAIL.getCode());
			} else if (PrirotorEPGApp.isProgramDetailSelected()) {
				// The program comes from the state manager's current state; after it is shown, the
				// program-detail flag is set again and the program is selected again, so the
				// shared state matches the detail on screen.
				Program prog = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram();
				tvGF.showProgramDetails(prog);
				PrirotorEPGApp.setProgramDetailState(true);
				PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(prog);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When this activity sits inside a parent ActionBarActivity, the parent builds the menu;
		// otherwise the default applies. onOptionsItemSelected below routes items the same way.
		return (getParent() instanceof ActionBarActivity)?((ActionBarActivity) getParent()).onCreateOptionsMenu(menu):super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (getParent() instanceof ActionBarActivity)?((ActionBarActivity) getParent()).onOptionsItemSelected(item):super.onOptionsItemSelected(item);
	}

	private int getCurrentOrientation() {
		return getResources().getConfiguration().orientation;
	}


	/**
	 * Selects the given channel and shows its details in the TV guide.
	 * A few views needs to be shown and hide. 
	 */
	public void selectChannel(Channel channel) {
		
		Fragment f = ((Starter)Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
		TvGidsFragment tvf = (TvGidsFragment)f;
		// The list fragment is updated first, then the detail view is filled and switched to
		// channel detail.
		channelsProgramListFragment.selectChannel(channel);
				tvf.getEpgTvGidChannelDetail().setChannelDetails();
				tvf.showDetails(TvGidsViewSwitcherContent.CHANNELDETAIL.getCode());
		HashMap<String, String> para = new HashMap<String, String>();
		// The channel name is normalized before it is sent as the "channel" parameter of the
		// analytics event.
		para.put("channel",AppUtils.normalizeForSiteState(channel.getName()));
		AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_ZENDER, para, AnalyticsEventCategory.UI_CATEGORY,
		 AnalyticsEventAction.TVGIDS_ZENDER);
	}

	// Consumes the menu key instead of passing it on to avoid display of menu options. 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
	}
}
