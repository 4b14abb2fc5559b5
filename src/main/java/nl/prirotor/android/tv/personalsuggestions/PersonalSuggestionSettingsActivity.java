/*
 * Drawer-menu screen that hosts the personal suggestion settings fragment. It locks orientation
 * the same way as the consent screen, and its up arrow closes the screen. The fragment starts the
 * consent screen with getActivity().startActivityForResult, so the result arrives here.
 * onActivityResult therefore forwards it to the fragment, using the reference kept from onCreate.
 */
package nl.prirotor.android.tv.personalsuggestions;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.MenuComponent;

public class PersonalSuggestionSettingsActivity extends DrawerMenuActivity {
	private PersonalSuggestionSettingsFragment parentalSuggestionSettingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.fragment_drawer_activity);
		// When search is closed the title goes back to the personal suggestion label.
		initDrawerMenu(new OnSearchBackListener() {
			@Override
			public void onSearchBack() {
				setTitle(getString(R.string.lbl_perSugestion));
				
			}
		});
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// On phones this title is replaced by the fragment's onCreateView, which runs after the
		// transaction commits.
		setTitle(getString(R.string.profile_security));
		parentalSuggestionSettingsFragment = new PersonalSuggestionSettingsFragment();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// replace rather than add, so only one settings fragment sits in fragment_place.
		ft.replace(R.id.fragment_place, parentalSuggestionSettingsFragment)
				.commit();
	}

	@Override
	public void onMenuLoaded(MenuComponent defaultItem, int pos) {
		// no-op
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// Up arrow finishes this screen; every other item goes to the drawer activity's handling.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Public hook for hosted fragments to change the title.
	 */
	public void setActionBarTitle(String string) {
		setTitle(string);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needed because the request was started on the activity, so without this forwarding the
		// fragment would never see codes 922, 923 or RESULT_CANCELED.
		parentalSuggestionSettingsFragment.onActivityResult(requestCode,resultCode,data);
	}
}
