package nl.prirotor.android.tv.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;

/**
 * It will open a Facebook Activity dialog, If already not logged in will log in
 * to facebook. It shall call the posting to new feed method directly on clicking
 * of share in an content
 * 
 */
public class FacebookActivity extends Activity {
	/**
	 * Access Token Constant
	 */
	private static final String ACCESS_TOKEN = "access_token";
	/**
	 * Access expires Constant
	 */
	private static final String ACCESS_EXPIRES = "access_expires";
	/**
	 * The session check and sharing go through PrirotorEPGApp.getFacebook(), while login runs on this
	 * instance and its token is then copied across.
	 */
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	private SharedPreferences mPrefs;
	private boolean shareNow = false;
	private Context mContext;
	private static final String TAG = FacebookActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		// Logic to decide whether to just login or perform share action
		if (getIntent().getExtras() != null)
			shareNow = getIntent().getExtras().getBoolean("share", false);

		// "sharePref" is also read and cleared by SocialFragment, so the key names must match
		// there.
		mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences("sharePref",
				MODE_PRIVATE);
		String access_token = mPrefs.getString(ACCESS_TOKEN, null);
		long expires = mPrefs.getLong(ACCESS_EXPIRES, 0);
		PrirotorEPGApp.getFacebook().setAccessToken(access_token);
		PrirotorEPGApp.getFacebook().setAccessExpires(expires);

		// An expiry of 0 means no token was ever stored or SocialFragment cleared it on
		// disconnect; either way login runs first.
		if (expires == 0 || !PrirotorEPGApp.getFacebook().isSessionValid())
			getLogin();
		else {
			if (shareNow)
				shareMsg();
			else
				finish();
		}
	}

	/**
	 * Start the Login Dialog activity for facebook
	 */
	public void getLogin() {
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mFacebook.authorize(FacebookActivity.this, new String[] {},
				new LoginDialogListener());
	}

	/**
	 * Logout function
	 */
	public void getLogout() {
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mAsyncRunner.logout(FacebookActivity.this,
				new AsyncFacebookRunner.RequestListener() {
					@Override
					public void onComplete(String response, Object state) {
						finish();
					}

					@Override
					public void onIOException(IOException e, Object state) {
						finish();
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e, Object state) {
						finish();
					}

					@Override
					public void onMalformedURLException(
							MalformedURLException e, Object state) {
						finish();
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						finish();
					}
				});
	}

	/**
	 * share event from facebook, It will post the feeds to the user wall
	 */
	private void shareMsg() {
		// Cleared before the dialog opens, so a later login callback in this activity finishes
		// instead of sharing again.
		shareNow = false;
		Bundle parameters = new Bundle();
		// The link, text, caption and picture come from the starting intent; missing extras are
		// put as null.
		parameters.putString("link",getIntent().getStringExtra("link"));
		parameters.putString("description", getIntent().getStringExtra(
				"android.intent.extra.TEXT"));
		parameters.putString("name", getIntent().getStringExtra(
				"caption"));
		parameters.putString("picture", getIntent().getStringExtra(
				"picture"));

		PrirotorEPGApp.getFacebook().dialog(mContext,
				"stream.publish", parameters, new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError err) {
						Toast.makeText(
								FacebookActivity.this,
								"Facebook Error "
										+ err.getLocalizedMessage(),
								Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onError(DialogError arg0) {
						Toast.makeText(
								FacebookActivity.this,
								"Facebook Error "
										+ arg0.getLocalizedMessage(),
								Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onComplete(Bundle val) {
						finish();
					}

					@Override
					public void onCancel() {
						finish();
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resourceCode, Intent data) {

		super.onActivityResult(requestCode, resourceCode, data);
		// Passes the result of the login activity to the SDK so that LoginDialogListener is
		// called.
		mFacebook.authorizeCallback(requestCode, resourceCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A failure here is only logged and the activity carries on.
			PrirotorEPGApp.getFacebook().extendAccessTokenIfNeeded(this, null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * A simple listener for requests that logs failures and closes the activity
	 */
	class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			Log.e(TAG, e.getMessage());
			finish();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			Log.e(TAG, e.getMessage());
			finish();
		}

		@Override
		public void onIOException(IOException e, Object state) {
			Log.e(TAG, e.getMessage());
			finish();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			Log.e(TAG, e.getMessage());
			finish();
		}

		@Override
		public void onComplete(String response, Object state) {
			// Logs the response but does not finish; subclasses decide what happens next.
			Log.e(TAG, response);
		}
	}

	/**
	 * 
	 * Possible sample request listener
	 * 
	 */
	public class SampleRequestListener extends BaseRequestListener {

		@Override
		public void onComplete(final String response, final Object state) {
			// Store the accessToken in Local AppContext that is Application
			// persisted values
			mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences(
					"sharePref", MODE_PRIVATE);

			SharedPreferences.Editor editor = mPrefs.edit();
			// These literals must stay equal to ACCESS_TOKEN and ACCESS_EXPIRES and to the keys
			// SocialFragment reads.
			editor.putString("access_token", mFacebook.getAccessToken());
			editor.putLong("access_expires", mFacebook.getAccessExpires());
			editor.commit();

			if (shareNow)
				shareMsg();
			else
				finish();
		}

	}

	/**
	 * Callbacks for the Login dialog. It stores the access token on success
	 * and closes the activity on failure or cancel
	 *
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		/**
		 * Successfully logged in the facebook its time to persist the
		 * access_token in the shared preferences
		 */
		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();

			// Store the accessToken in Local AppContext that is Application
			// persisted values
			mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences(
					"sharePref", MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(ACCESS_TOKEN, mFacebook.getAccessToken());
			editor.putLong(ACCESS_EXPIRES, mFacebook.getAccessExpires());
			editor.commit();

			// Reads back the values just committed and sets them on the app-wide object, so the
			// next session check in onCreate sees this login.
			String access_token = mPrefs.getString(ACCESS_TOKEN, null);
			long expires = mPrefs.getLong(ACCESS_EXPIRES, 0);
			PrirotorEPGApp.getFacebook().setAccessToken(access_token);
			PrirotorEPGApp.getFacebook().setAccessExpires(expires);

			if (shareNow)
				shareMsg();
			else
				finish();

		}

		/**
		 * Failed in login to the facebook
		 */
		@Override
		public void onFacebookError(FacebookError error) {
			Toast.makeText(
					FacebookActivity.this,
					"Session Error" + error.getLocalizedMessage(),
					Toast.LENGTH_SHORT).show();
			SessionEvents.onLoginError(error.getMessage());

			finish();
		}

		/**
		 * Failed in login to the facebook
		 */
		@Override
		public void onError(DialogError error) {
			Toast.makeText(
					FacebookActivity.this,
					"Session Error" + error.getLocalizedMessage(),
					Toast.LENGTH_SHORT).show();
			SessionEvents.onLoginError(error.getMessage());

			finish();
		}

		/**
		 * Cancelled in login to the facebook
		 */
		@Override
		public void onCancel() {
			// A cancel is reported as a login error with a fixed message.
			SessionEvents.onLoginError("Action Canceled");
			finish();
		}

	}
}
