package nl.prirotor.android.preference;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.utils.AppUtils;

/**
 * Settings screen. When the server URL preference changes, the stored update dates
 * and the call record log are reset.
 */
public class PrirotorPreferenceActivity extends PreferenceActivity {
	@Override
	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The settings fragment replaces the activity's whole content view. This needs API 11, as
		// annotated.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new Prefs2Fragment()).commit();
	}
	
	@TargetApi(11)
	public static class Prefs2Fragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);
		}
	}

	@Override
	protected void onDestroy() {
		// if the server url preference changed, store the new url and clear the last update dates and call record log
		String newBaseURL = AppUtils.getDefaultPreference().getString("prefServerUrl", null);
		// The new URL is compared case-insensitively, so a URL that differs only in case keeps the
		// stored dates and the call record log.
		if (newBaseURL != null && (! newBaseURL.equalsIgnoreCase(PrirotorEPGApp.getNewBaseURL()))) {
			PrirotorEPGApp.setNewBaseURL(AppUtils.getDefaultPreference().getString("prefServerUrl", null));
			// Clearing the last update dates means no date recorded against the previous server
			// remains for the new one.
			SharedPreferences dbLastUpdateValues = PrirotorEPGApp.getAppContext().getSharedPreferences("db_last_update_date", Activity.MODE_PRIVATE);
			SharedPreferences.Editor valuesEditor = dbLastUpdateValues.edit();
			valuesEditor.clear();
			valuesEditor.commit();
            PrirotorDataManagerFactory.getInstance().resetCallRecordLog();
		}
		// The superclass is destroyed only after the reset has finished.
		super.onDestroy();
	}
}
