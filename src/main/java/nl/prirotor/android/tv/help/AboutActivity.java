/*
 * Shows the About screen inside the drawer-menu activity. onCreate locks the orientation (sensor
 * landscape on tablets, portrait on phones), sets the drawer layout and title, and places a new
 * AboutFragement into fragment_place. The activity listens to the shared state manager from
 * onCreate until onDestroy and finishes when a close-menu event names its class. The home/up
 * button logs an analytics event and finishes the activity.
 */
package nl.prirotor.android.tv.help;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

public class AboutActivity extends DrawerMenuActivity implements PrirotorTVStateChangeListener {

	private AboutFragement aboutFragment;

	@Override
	protected void onStart() {
		super.onStart();
		// The About label doubles as the analytics screen name; it is sent on start and cleared on
		// stop.
		AppUtils.sendScreenNameAnalytics(this.getResources().getString(R.string.about_app_menu_label));
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered at the start of onCreate and removed in onDestroy, so close-menu events reach
		// the activity for its whole lifetime.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);

		if (PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.fragment_drawer_activity);
		// When the drawer's search goes back, the About title is restored.
		initDrawerMenu(new OnSearchBackListener() {
			@Override
			public void onSearchBack() {
				setTitle(getString(R.string.about_app_menu_label));
			}
		});
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.about_app_menu_label));

		// A new fragment is created on every onCreate; replace swaps out whatever already sits in
		// fragment_place.
		aboutFragment = new AboutFragement();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_place, aboutFragment).commit();
	}

	@Override
	public void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Home shows as the up arrow here; it logs the logo event and finishes the activity rather
		// than navigating up.
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ZIGGOLOGO, null);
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
	public void onStateChange(EPGTVGidsState state, int changeId) {
		if (changeId == PrirotorTVStateChangeManager.EVENT_CLOSE_MENU_SCREEN_ACTIVITY) {
			// The close option is compared, ignoring case, with the fully qualified class name:
			// "nl.prirotor.android.tv.help.AboutActivity" closes this screen, while
			// FeedbackActivity's name leaves it open.
			if (state.getCloseMenuOption().equalsIgnoreCase(AboutActivity.class.getName()))
				finish();
		}
	}
}
