/*
 * Hosts ResetParentalFragment in the drawer layout, locked to landscape on tablets and portrait on
 * phones, and titled with the reset-code string. The up button finishes the activity. Every
 * activity result is handed to the fragment, because the fragment starts the code screen through
 * this activity.
 */
package nl.prirotor.android.tv.parentalcontrol;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.MenuComponent;

public class ResetParentalActivity extends DrawerMenuActivity {

	/**
	 * Kept so onActivityResult can forward results; it is assigned in onCreate, before any result
	 * can arrive.
	 */
	private ResetParentalFragment resetLoginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.fragment_drawer_activity);
		initDrawerMenu(new OnSearchBackListener() {

			@Override
			public void onSearchBack() {
				// Restores the reset-code title after the drawer's search view is closed.
				setTitle(getString(R.string.reset_parent_code));

			}
		});
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.reset_parent_code));
		resetLoginFragment = new ResetParentalFragment();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_place,
				resetLoginFragment).commit();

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

	public void setActionBarTitle(String title) {
		setTitle(title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The fragment launches the code screen through getActivity().startActivityForResult.
        // Without this forwarding, the pincode result would never reach the fragment.
        resetLoginFragment.onActivityResult(requestCode, resultCode, data);
    }
}
