/*
 * Copies a fixed set of login and server settings from a JSON object into SharedPreferences, each
 * under the same key it has in the JSON. Keys missing from the JSON are left untouched in storage,
 * so a partial object only overwrites what it names. Some values are adjusted before saving: two
 * server URLs get a trailing slash, the heartbeat interval is checked, and two flags become
 * booleans. All edits go into one editor and are saved together by a single commit at the end.
 */
package nl.prirotor.android.prefs;

import android.content.SharedPreferences;

import nl.prirotor.android.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPreferencesManagerImpl implements LoginPreferencesManager {

	private final static String TAG = LoginPreferencesManagerImpl.class.getSimpleName();
	
	private SharedPreferences prefs;

	public LoginPreferencesManagerImpl(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public void setLoginPreferences(JSONObject jsonObject) throws JSONException {
		// One editor gathers every change so that nothing is saved until the commit at the end; if
		// a getString call throws, the exception leaves before the commit and none of this call's
		// edits are stored.
		SharedPreferences.Editor editor = prefs.edit();

		if (jsonObject.has("LookServerURL")) {
			String lookServerUrl = jsonObject.getString("LookServerURL");
			if (!lookServerUrl.endsWith("/")) {
				lookServerUrl = lookServerUrl + "/";
			}
			editor.putString("LookServerURL", lookServerUrl);
            Log.d("Contractor", "works");
		}
		if (jsonObject.has("HeartBeatServerURL")) {
			String heartBeatServerUrl = jsonObject.getString("HeartBeatServerURL");
			if (!heartBeatServerUrl.endsWith("/")) {
				heartBeatServerUrl = heartBeatServerUrl + "/";

			}
			editor.putString("HeartBeatServerURL", heartBeatServerUrl);

		}
		if (jsonObject.has("oAuthGetRequestTokenURL")) {
			String url = jsonObject.getString("oAuthGetRequestTokenURL");
			editor.putString("oAuthGetRequestTokenURL", url);
		}
		if (jsonObject.has("oAuthGetAccessTokenURL")) {
			String url = jsonObject.getString("oAuthGetAccessTokenURL");
			editor.putString("oAuthGetAccessTokenURL", url);
		}
		if (jsonObject.has("oAuthLogoutURL")) {
			String url = jsonObject.getString("oAuthLogoutURL");
			editor.putString("oAuthLogoutURL", url);
		}
		if (jsonObject.has("oAuthLoginURL")) {
			String url = jsonObject.getString("oAuthLoginURL");
			editor.putString("oAuthLoginURL", url);
		}
		if (jsonObject.has("oAuthSunQueryParamsString")) {
			String queryParamsStr = jsonObject.getString("oAuthSunQueryParamsString");
			editor.putString("oAuthSunQueryParamsString", queryParamsStr);
		}
		if (jsonObject.has("oAuthGetVerifierURL")) {
			String url = jsonObject.getString("oAuthGetVerifierURL");
			editor.putString("oAuthGetVerifierURL", url);
		}
		if (jsonObject.has("AppVerifierTokenURL")) {
			String str = jsonObject.getString("AppVerifierTokenURL");
			editor.putString("AppVerifierTokenURL", str);
		}
		if (jsonObject.has("VeriMatrixServer")) {
			String str = jsonObject.getString("VeriMatrixServer");
			editor.putString("VeriMatrixServer", str);
		}
		if (jsonObject.has("PrirotorURLRegister")) {
			String url = jsonObject.getString("PrirotorURLRegister");
			editor.putString("PrirotorURLRegister", url);
		}
		if (jsonObject.has("PrirotorURLRetrieveAccount")) {
			String url = jsonObject.getString("PrirotorURLRetrieveAccount");
			editor.putString("PrirotorURLRetrieveAccount", url);
		}
		if (jsonObject.has("PrirotorURLResetPassword")) {
			String url = jsonObject.getString("PrirotorURLResetPassword");
			editor.putString("PrirotorURLResetPassword", url);
		}
		
		if (jsonObject.has("oAuthEnvironment")) {
			String value = jsonObject.getString("oAuthEnvironment");
			editor.putString("oAuthEnvironment", value);
		}
		
		if (jsonObject.has("crashReportingEnable")) {
			// optString is used here, so unlike the other string keys this one cannot throw.
			String value = jsonObject.optString("crashReportingEnable");
			editor.putString("crashReportingEnable", value);
		}
		
		if(jsonObject.has("LookHeartbeatInterval")){
			// A bad interval is logged and skipped instead of aborting the whole save, so the
			// other settings still get committed.
			try {
				int heartBeatInterval = jsonObject.getInt("LookHeartbeatInterval");
				// Any value below 1 is replaced by 10, e.g. 0 or -5 are stored as 10 and 30 is
				// stored as 30.
				if(heartBeatInterval < 1) { // sanity check if the value is < 1
					heartBeatInterval = 10;
				}
				editor.putInt("LookHeartbeatInterval", heartBeatInterval);
			}catch (Exception e){
				Log.e(TAG,e.getMessage());
			}

		}
		if(jsonObject.has("MyPrimeEnabled")){
			// Stored as true only for "yes" in any letter case; any other text, such as "true" or
			// "1", gives false.
			editor.putBoolean("MyPrimeEnabled", "yes".equalsIgnoreCase(jsonObject.getString("MyPrimeEnabled")));
		}
		if (jsonObject.has("EnhancedLogin")) {
			editor.putBoolean("EnhancedLogin", "yes".equalsIgnoreCase(jsonObject.getString("EnhancedLogin")));
		}
		if (jsonObject.has("EnhancedLoginURL")) {
			String str = jsonObject.getString("EnhancedLoginURL");
			editor.putString("EnhancedLoginURL", str);
		}
		// commit writes synchronously, so callers reading the preferences right after this method
		// returns see the new values.
		editor.commit();
	}

}
