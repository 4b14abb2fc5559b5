/*
 * Contract for storing login settings taken from a JSON object; implementations may throw
 * JSONException.
 */
package nl.prirotor.android.prefs;

import org.json.JSONException;
import org.json.JSONObject;

public interface LoginPreferencesManager {

	void setLoginPreferences(JSONObject jsonObject) throws JSONException;

}
