/*
 * Hosts a SocialFragment inside the drawer-menu layout, with the title set to the social label and
 * an up arrow in the action bar. Screen-name analytics are sent on create and again on restart,
 * and disposed on stop, so each return to the screen is reported once. Phones are locked to
 * portrait and tablets to sensor landscape. The home button logs a logo event and closes the
 * activity.
 */
package nl.prirotor.android.tv.social;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * A simple main activity for Social App. It hosts the social fragment inside
 * the drawer menu activity
 * 
 * 
 */
public class SocialActivity extends DrawerMenuActivity {

	private SocialFragment socialFragment;

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the send in onCreate and onRestart, so the screen name is only active while
		// the activity is visible.
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.social_app_menu_label));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.social_app_menu_label);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The layout must be set before the drawer setup and the fragment replace, because it
		// supplies the R.id.fragment_place container.
		setContentView(R.layout.fragment_drawer_activity);

		if (!PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		initDrawerMenu(new DrawerMenuActivity.OnSearchBackListener() {
			@Override
			public void onSearchBack() {
				// Leaving search puts the social title back in the action bar.
				getSupportActionBar().setTitle(R.string.social_app_menu_label);
			}
		});

		socialFragment = new SocialFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A new SocialFragment replaces whatever the container holds each time onCreate runs.
		ft.replace(R.id.fragment_place, socialFragment).commit();
		// Track the current screen for analytics
		AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.social_app_menu_label));

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ZIGGOLOGO,null);
				finish();
				break;
			default:
				// Any other item goes to the drawer activity, and its result decides whether the
				// event counts as consumed.
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}
}
