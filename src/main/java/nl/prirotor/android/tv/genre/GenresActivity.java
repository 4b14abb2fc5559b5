/*
 * Hosts the genre screen and, on tablets, ties it to the shared TV-guide state. onCreate hides the
 * action bar and picks a keyboard mode from the orientation. On tablets only, it subscribes to the
 * state change manager, finds the program list fragment, and reopens whichever detail view the
 * shared app flags say was open in the TV-guide fragment. Genre taps come in through selectGenre,
 * which logs analytics and passes the genre to the list fragment. A channel-preference change
 * refreshes that list, reselects the stored genre and closes the guide details; the listener is
 * removed in onDestroy.
 */
package nl.prirotor.android.tv.genre;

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
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class GenresActivity extends ActionBarActivity implements PrirotorTVStateChangeListener {

	/** Fragment with program list of the selected genre */
	private GenreProgramListFragment genreProgramListFragment;

	@Override
	protected void onStart() {
		super.onStart();
		// The screen name is sent on every start and cleared on every stop, so analytics covers
		// exactly the periods the screen is visible.
		AppUtils.sendScreenNameAnalytics(GenresActivity.class.getSimpleName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		super.onDestroy();
	}

	/**
	 * Back does not just finish this activity; it hands the exit to doExit on the Starter
	 * instance.
	 */
	@Override
	public void onBackPressed() {
		((Starter) Starter.getInstance()).doExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genretab);
		getSupportActionBar().hide();
		// Portrait resizes the window around the soft keyboard and landscape pans it; any other
		// orientation value keeps the window's default mode.
		if (getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else if (getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		if (PrirotorEPGApp.isTablet()) {
			PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
			genreProgramListFragment = (GenreProgramListFragment) getSupportFragmentManager().findFragmentById(
					R.id.genreProgramListFragment);
			// The TV-guide fragment is fetched through the Starter's tab. Only the first matching
			// flag acts: program detail first, then the kijktip detail (only with a non-null
			// getcItem), then the carousel.
			Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
			TvGidsFragment tvf = (TvGidsFragment) f;
			if (PrirotorEPGApp.isProgramDetailSelected()) {
				Program program = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram();
				// A selected-detail flag with no stored program restores nothing.
				if (program != null) {
					tvf.showProgramDetails(program);
				}
			} else if (PrirotorEPGApp.isKijkTipDetailSelected() && PrirotorEPGApp.getcItem() != null) {
				tvf.showDetails(TvGidsViewSwitcherContent.KIJKTIP.getCode());
			} else if (PrirotorEPGApp.isTvGidsCuroselVisible()) {
				tvf.showCarouselView();
			}
			PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// When this activity is embedded in an ActionBarActivity parent, menu creation and item
		// handling go to that parent; otherwise the default handling applies.
		return getParent() instanceof ActionBarActivity ? ((ActionBarActivity) getParent()).onCreateOptionsMenu(menu)
				: super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getParent() instanceof ActionBarActivity ? ((ActionBarActivity) getParent()).onOptionsItemSelected(item)
				: super.onOptionsItemSelected(item);
	}

	private int getCurrentOrientation() {
		return this.getResources().getConfiguration().orientation;
	}

	/**
	 * genre must not be null, since its name is read at once. The name is normalized before it is
	 * sent as the "genre" analytics parameter.
	 */
	public void selectGenre(Genre genre) {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("genre", AppUtils.normalizeForSiteState(genre.getName()));
		AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_GENRE, para, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.TVGIDS_GENRE);
		genreProgramListFragment.setSelectedGenre(genre);
	}

	@Override
	public void onStateChange(EPGTVGidsState state, int changeId) {
		// Only channel-preference changes are handled; every other changeId is ignored. The order
		// is refresh, then reselect the genre held in shared state (which also logs the genre
		// event again), then close the guide details.
		if (changeId == PrirotorTVStateChangeManager.EVENT_CHANNEL_PREFERENCES_CHANGED)
		{
			genreProgramListFragment.refresh();
			Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
			this.selectGenre(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre());
			TvGidsFragment tvf = (TvGidsFragment) f;
			tvf.closeDetails();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed, so no options menu opens from it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
