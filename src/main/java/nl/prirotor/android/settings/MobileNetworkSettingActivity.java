/*
 * Screen that hosts the mobile network settings fragment inside the drawer menu layout. onCreate
 * locks the orientation by device type, sets up the drawer and the title, and puts a new settings
 * fragment into the fragment placeholder. onStart and onStop pair sending the screen name to
 * analytics with disposing it. The home button records an analytics event and closes the screen.
 */
package nl.prirotor.android.settings;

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

public class MobileNetworkSettingActivity extends DrawerMenuActivity {

	private MobileNetworkSettingFragment mobileNetworkSettingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_drawer_activity);
		
		// Phones are held in portrait, while tablets may rotate between the two landscape
		// orientations.
		if (!PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		initDrawerMenu(new DrawerMenuActivity.OnSearchBackListener() {

			@Override
			public void onSearchBack() {
				// After a search is closed the title is restored, with the same leading space as
				// the title set in onCreate.
				setTitle(" " + getResources().getString(R.string.mobile_tv_settings));

			}
		});

		setTitle(" " + getResources().getString(R.string.mobile_tv_settings));
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mobileNetworkSettingFragment = new MobileNetworkSettingFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_place, mobileNetworkSettingFragment).commit();

	}

	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.mobile_tv_settings));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow ends this activity rather than navigating elsewhere, after publishing its
		// analytics event.
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO,AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

}
