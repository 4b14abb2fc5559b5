/*
 * Lazily builds one shared login preferences manager on the first call; later calls ignore their
 * argument and return that same object.
 */
package nl.prirotor.android.prefs;

import android.content.SharedPreferences;

public class LoginPreferencesManagerFactory {
	
	private static LoginPreferencesManager instance;

	public static LoginPreferencesManager getInstance(SharedPreferences prefs) {
		if (instance == null)
			instance = new LoginPreferencesManagerImpl(prefs);

		return instance;
	}

}
