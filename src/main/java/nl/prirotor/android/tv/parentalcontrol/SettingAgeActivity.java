/*
 * Hosts SettingAgeFragment in the drawer layout, locked to landscape on tablets and portrait on
 * phones. The code passed in the "sequritycode" extra is copied into the fragment's arguments
 * under the same key, so the fragment can send it with each age change. The up button finishes the
 * activity.
 */
package nl.prirotor.android.tv.parentalcontrol;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.MenuComponent;

public class SettingAgeActivity extends DrawerMenuActivity {
	private String pinCode;
	private SettingAgeFragment ageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_drawer_activity);
		if (PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initDrawerMenu(new OnSearchBackListener() {

			@Override
			public void onSearchBack() {
				// Restores the age-setting title after the drawer's search view is closed.
				setTitle(R.string.setting_age_label);
				
			}
		});
			// Without extras pinCode stays null, and that null is put into the fragment's bundle.
			if (getIntent() != null) {
				if (getIntent().getExtras() != null) {
					pinCode = getIntent().getExtras()
							.getString("sequritycode");
				}

			}
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.setting_age_label);
		// Repeats the two action-bar settings made above with the same values.
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A new fragment is created on each onCreate and replaces whatever is in fragment_place.
		ageFragment = new SettingAgeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sequritycode", pinCode);
		ageFragment.setArguments(bundle);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_place,
				ageFragment).commit();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			// Items other than up are left to DrawerMenuActivity.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onMenuLoaded(MenuComponent defaultItem, int pos) {

	}
}
