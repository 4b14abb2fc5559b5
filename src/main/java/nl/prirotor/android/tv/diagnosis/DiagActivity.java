/*
 * Hosts the diagnosis menu screen under the drawer menu and locks it to portrait on phones or
 * sensor landscape on tablets. It relays the ResultFragmentListeners callbacks to its
 * ControlFragment, skipping them when that fragment is not in the layout. It registers with the
 * shared state change manager in onCreate, unregisters in onDestroy, and finishes when a
 * close-menu event names this class. The home button sends an analytics event and finishes the
 * activity.
 */
package nl.prirotor.android.tv.diagnosis;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Activity for displaying the diagnosis Menu. <br>
 * On phones ResultActivity is used to show the results.<br>
 * 
 */
public class DiagActivity extends DrawerMenuActivity implements
		ResultFragment.ResultFragmentListeners, PrirotorTVStateChangeListener {

	/**
	 * Left fragment that contains buttons and control layout
	 */
	private ControlFragment controlFragment;

	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.diagnosis_app_menu_label));
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title carries a leading space; the search-back callback below sets the same text so
		// the title returns after leaving the drawer search.
		setTitle(" "
				+ getResources().getString(R.string.diagnosis_app_menu_label));
		// Set application view.
		setContentView(R.layout.diagnosis_layout);

		initDrawerMenu(new OnSearchBackListener() {
			@Override
			public void onSearchBack() {
				setTitle(" "	+ getResources().getString(R.string.diagnosis_app_menu_label));
			}
		});
		// Register itself as state change listener.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);

		// Lock the orientation: portrait on phones, landscape on tablets.
		if (!PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Null if the layout holds no fragment with this id; each callback below checks for that.
		controlFragment = (ControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.diagnosis_control_fragment);

	}

	@Override
	public void onDestroy() {

		// Unregistering before super.onDestroy pairs with the registration in onCreate, so the
		// manager no longer calls a destroyed activity.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		super.onDestroy();
	}

	@Override
	public void onFinishDiagnosis() {

		if (controlFragment != null) {
			controlFragment.onFinishDiagnosis();
		}
	}

	@Override
	public void onProgressResult(int current) {

		if (controlFragment != null) {
			controlFragment.onProgressResult(current);
		}
	}

	@Override
	public void onStartDiagnosis(int maxProgress) {

		if (controlFragment != null) {
			controlFragment.onStartDiagnosis(maxProgress);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onStateChange(EPGTVGidsState stateInfo, int event) {
		// Close the activity when a close event targets this menu option.
		if (event == PrirotorTVStateChangeManager.EVENT_CLOSE_MENU_SCREEN_ACTIVITY
				&& stateInfo.getCloseMenuOption().equalsIgnoreCase(
						DiagActivity.class.getName())) {
			finish();
		}
	}
}
