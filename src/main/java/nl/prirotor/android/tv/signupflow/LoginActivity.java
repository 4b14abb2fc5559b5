/*
 * Runs the account login screen: it collects a user name, password and device name, checks that
 * the first two are not empty, and then starts a LoginAsyncTask that calls
 * TraxisLoginApiFactory.performLogin off the UI thread with loginCallback. The task's
 * onPostExecute picks the outcome: an error dialog, inline error text, the device list when the
 * device limit is reached, or onLoginDone, which picks the next screen from the "firsttimeflow"
 * preference and the boot-up information. The channel and stream extras that arrive in the Intent
 * are passed on unchanged to PreLoginActivity or DeviceListActivity. The progressDialog field is
 * shared by onClick, onPostExecute and onLoginDone.
 */
package nl.prirotor.android.tv.signupflow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.prirotor.android.common.PrirotorProgressDialog;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.LoginErrorCodeEnum;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.settings.MobileNetworkSettingActivity;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.error.PrirotorLoginException;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.json.model.ContextResponse;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.personalsuggestions.PersonalSuggestionActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.tv.signupflow.callback.LoginCallback;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Implements View.OnClickListener so that one onClick method serves the login, cancel and both
 * "forgot" views.
 */
public class LoginActivity extends ActionBarActivity implements View.OnClickListener {
	private EditText userName;
	private EditText password;
	private EditText deviceName;
	private TextView errorMessage;
	private TextView forgetUserName;
	private TextView forgetPassword;
	/**
	 * Request code passed to startActivityForResult when the login error dialog opens the system
	 * date settings.
	 */
	private int DATE_SETTINGS = 101;
	private boolean isMyAccount;
	private boolean isFromLeftMenu;
	private String streamUrl;
	/**
	 * Defaults to -1 when the caller sent no "livetvselectiontype" extra, and is forwarded as-is
	 * to PreLoginActivity or DeviceListActivity.
	 */
	private int selectionType;
	private Channel channel;
	/**
	 * Holds the wall-clock start in milliseconds when login is tapped, and is later overwritten
	 * with the elapsed time, for example 3500 - 1000 = 2500 ms, which is published as
	 * "login_time".
	 */
	private long timeInterval;
	private Program currentProgram;
	/**
	 * Defaults to -1 when there is no "selectedChannelId" extra, and that value is also used for
	 * the channel lookup in onCreate.
	 */
	private int channelId;
	/**
	 * Created by onClick when none is showing, so a second tap during a running login does not
	 * stack a second dialog; dismissed and set back to null by onPostExecute or onLoginDone.
	 */
	private PrirotorProgressDialog progressDialog;
	/**
	 * Mirrors the "firsttimeflow" preference, read fresh each time onLoginDone runs.
	 */
	private boolean isNotFirstTime;
	/**
	 * The "networkPref" file, holding "firsttimeflow" and the "allowTvViaMobileNetwork" /
	 * "warntowatchmobileNetwork" choices that startPlay reads.
	 */
	protected SharedPreferences mPrefs;

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(LoginActivity.class.getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets are locked to landscape (either way up, by sensor) and phones to portrait before
		// the layout is inflated.
		if (PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.login_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppUtils.sendScreenNameAnalytics(LoginActivity.class.getSimpleName());
		
		// Mode 0 is Context.MODE_PRIVATE.
		mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences("networkPref", 0);
		isMyAccount = getIntent().getBooleanExtra("fromMyAccount", false);
		isFromLeftMenu = getIntent().getBooleanExtra("fromLeftMenu", false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle("  Inloggen Mijn Kabelnet");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		streamUrl = getIntent().getStringExtra("url");

		// The channel is looked up by id, using -1 when no id was passed; currentProgram is
		// derived from it and later handed to the device list through AppUtils.
		channelId = getIntent().getIntExtra("selectedChannelId", -1);
		selectionType = getIntent().getIntExtra("livetvselectiontype", -1);
		channel = PrirotorDataManagerFactory.getInstance().getChannelsById(channelId);
		currentProgram = AppUtils.getCurrentProgram(channel);

		Button loginBttn = (Button) findViewById(R.id.do_login);
		Button cancelBttn = (Button) findViewById(R.id.canncel_login);
		userName = (EditText) findViewById(R.id.user_name);
		// Only the left padding is set, from the login_pading dimension; the top, right and bottom
		// padding are zeroed.
		userName.setPadding(getResources().getDimensionPixelSize(R.dimen.login_pading), 0, 0, 0);
		deviceName = (EditText) findViewById(R.id.device_name);
		deviceName.setPadding(getResources().getDimensionPixelSize(R.dimen.login_pading), 0, 0, 0);
		password = (EditText) findViewById(R.id.password);
		password.setPadding(getResources().getDimensionPixelSize(R.dimen.login_pading), 0, 0, 0);
		errorMessage = (TextView) findViewById(R.id.error_message);
		// LinkMovementMethod makes the link in the HTML error text, built from the enhanced-login
		// URL, tappable.
		errorMessage.setMovementMethod(LinkMovementMethod.getInstance());
		forgetUserName = (TextView) findViewById(R.id.forgot_username);
		forgetPassword = (TextView) findViewById(R.id.forgot_password);

		forgetUserName.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		loginBttn.setOnClickListener(this);
		cancelBttn.setOnClickListener(this);

		AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_LOGIN, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.LOGIN_LOGIN, null);

		// Build.MODEL is the default hint and text; a previously stored "deviceName" replaces the
		// text, and the cursor is then placed after the last character.
		deviceName.setHint(Build.MODEL);
		deviceName.setText(Build.MODEL);
		if (AppUtils.getLoginPrefSharedPreference().getString("deviceName", null) != null) {
			deviceName.setText(AppUtils.getLoginPrefSharedPreference().getString("deviceName",
					Build.MODEL));
		}
		deviceName.setSelection(deviceName.getText().length());
	}

	/**
	 * Passed by each LoginAsyncTask into performLogin, so its methods may be called from the
	 * worker thread while the login runs.
	 */
	private LoginCallback loginCallback = new LoginCallback() {
		
		@Override
		public void onLogin() {
			// Like onError, this may fire on the worker thread, while the login listeners update
			// views; they are therefore told on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					PrirotorEPGApp.onLogin();
				}
			});
		}
		@Override
		public void onError(final String errorTitle, final String errorText) {
			// Shows errorText in a dialog that cannot be dismissed by back or an outside touch; OK
			// opens the system date and time settings under DATE_SETTINGS, and Cancel only closes
			// it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
					alertDialogBuilder.setMessage(errorText);
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), DATE_SETTINGS);
								}
							})
							.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
	};
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.do_login) {
			// With no network, only an error dialog is shown and no task or progress dialog is
			// started.
			if (!PrirotorEPGApp.isNetworkAvailable()) {
				PlayStreamHelper.createErrorDialog(
						getResources().getString(R.string.lbl_msg_possible_not_update),
						this, getResources().getString(R.string.lbl_geenverbinding), null);
			} else if (isValidUserName() && isValidPassword()) {
				// Starts the login timer; onLoginDone turns it into a duration.
				timeInterval = System.currentTimeMillis();
				AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_INLOGGEN, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LOGIN_INLOGGEN, null);
				if (progressDialog == null) {
					progressDialog = PrirotorProgressDialog.show(this, "", "");
				}
				// An empty device name is not stored, so the previously saved name stays in the
				// login preferences.
				if (!TextUtils.isEmpty(deviceName.getText().toString())) {
					SharedPreferences.Editor edit = AppUtils.getLoginPrefSharedPreference().edit();
					edit.putString("deviceName", deviceName.getText().toString());
					edit.commit();
				}

				// The error text is hidden but set now, so a USER_NAME_INVAILID result in
				// onPostExecute only has to make it visible.
				errorMessage.setVisibility(View.INVISIBLE);
				// With "EnhancedLogin" on, the literal token "URL" in the string resource is
				// replaced by the stored "EnhancedLoginURL" and rendered as HTML; with no stored
				// URL the token becomes an empty string.
				if (AppUtils.getLoginPrefSharedPreference().getBoolean("EnhancedLogin", false)) {
					String text = getString(R.string.error_message_myprime).replace("URL",
							AppUtils.getLoginPrefSharedPreference().getString("EnhancedLoginURL", ""));
					errorMessage.setText(Html.fromHtml(text));
				} else {
					errorMessage.setText(R.string.error_message);
				}

				// A new task is needed per attempt because an AsyncTask instance can be executed
				// only once.
				new LoginAsyncTask(loginCallback).execute();
			} else {
				// Reached when either field is empty: the same error text is built as above but
				// shown at once, and a LOGIN_ONJUIST event is published.
				if (AppUtils.getLoginPrefSharedPreference().getBoolean("EnhancedLogin", false)) {
					String text = getString(R.string.error_message_myprime).replace("URL",
							AppUtils.getLoginPrefSharedPreference().getString("EnhancedLoginURL", ""));
					errorMessage.setText(Html.fromHtml(text));
				} else {
					errorMessage.setText(R.string.error_message);
				}
				errorMessage.setVisibility(View.VISIBLE);
				AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_ONJUIST, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LOGIN_ONJUIST, null);
			}
		} else if (v.getId() == forgetPassword.getId()) {
			AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_WVERGETEN, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.LOGIN_WVERGETEN, null);
			// The reset page comes from the login preferences and defaults to "", which Uri.parse
			// turns into an empty URI that the catch below absorbs.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getLoginPrefSharedPreference()
					.getString("PrirotorURLResetPassword", "")));
			try {
				startActivity(browserIntent);
			} catch (ActivityNotFoundException e) {
				// no page stored, or no browser to show it
			}
		} else if (v.getId() == forgetUserName.getId()) {
			AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_GVERGETEN, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.LOGIN_GVERGETEN, null);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getLoginPrefSharedPreference()
					.getString("PrirotorURLRetrieveAccount", "")));
			try {
				startActivity(browserIntent);
			} catch (ActivityNotFoundException e) {
				// no page stored, or no browser to show it
			}
		} else if (v.getId() == R.id.canncel_login) {
			AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_TERUG, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.LOGIN_TERUG, null);
			// Cancel reopens PreLoginActivity with the original extras and then closes this
			// screen.
			startPreLoginActivity();
			finish();
		}
	}

	private boolean isValidUserName() {
		// Only the exact empty string fails, so a name made of spaces counts as valid.
		return !(userName.getText().toString().equals(""));
	}

	private boolean isValidPassword() {
		return !(password.getText().toString().equals(""));
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and PreLoginActivity is then started with
		// the original extras.
		super.onBackPressed();
		startPreLoginActivity();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ZIGGOLOGO, null);
			startPreLoginActivity();
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Forwards every extra this screen received so that PreLoginActivity can resume the same flow;
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing PreLoginActivity in the task and clears the
	 * activities above it.
	 */
	private void startPreLoginActivity() {
		Intent intentLogin = new Intent(LoginActivity.this, PreLoginActivity.class);
		intentLogin.putExtra("fromMyAccount", isMyAccount);
		intentLogin.putExtra("fromLeftMenu", isFromLeftMenu);
		intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentLogin.putExtra("url", streamUrl);
		intentLogin.putExtra("livetvselectiontype", selectionType);
		intentLogin.putExtra("selectedChannelId", channelId);
		intentLogin.putExtra("calledFromFav", getIntent().getBooleanExtra("calledFromFav", false));
		startActivity(intentLogin);
	}

	private final class LoginAsyncTask extends AsyncTask<Void, Void, LoginErrorCodeEnum> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes fields written on the
		 * worker thread visible in onPostExecute.
		 */
		private PrirotorLoginException exception = null;
		private LoginCallback callback;

		public LoginAsyncTask(LoginCallback callback) {
			this.callback = callback;
		}

		@Override
		protected LoginErrorCodeEnum doInBackground(Void... params) {
			LoginErrorCodeEnum errorCode;
			try {
				// The EditText contents are read here on the worker thread, so they reflect the
				// fields when the task runs, not when it was queued.
				errorCode = TraxisLoginApiFactory.getInstance().performLogin(userName.getText().toString(),
						password.getText().toString(),callback);
			} catch (Exception ex) {
				// Any failure logs out. Only a PrirotorLoginException is kept for onPostExecute. Any
				// other exception is just logged and ends as a plain null result, so that path
				// relies on the isUserLoggedIn check to show the generic error.
				TraxisLoginApiFactory.getInstance().logout();
				if (ex instanceof PrirotorLoginException) {
					exception = (PrirotorLoginException) ex;
				}else{
					Log.e(getClass().getSimpleName(), ex.getMessage());
				}
				errorCode = null;
			}
			return errorCode;
		}

		@Override
		protected void onPostExecute(LoginErrorCodeEnum result) {
			super.onPostExecute(result);
			// The checks run in this order: a kept exception wins, then a null result (which the
			// task also returns after a non-login exception), and only then is the enum compared
			// by name.
			if (exception != null) {
				doErrorMapping(exception);
			} else if (result == null) {
				AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_GELUKT, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LOGIN_GELUKT, null);
				// Login-change listeners are notified before isUserLoggedIn decides between
				// onLoginDone and the generic error dialog.
				PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED);
				if (AppUtils.isUserLoggedIn()) {
					onLoginDone();
				}else{
					createErrorDialog(getResources().getString(R.string.generic_login_error_message), getResources()
							.getString(R.string.generic_login_error_message));
				}
			} else if (result.name().equalsIgnoreCase(LoginErrorCodeEnum.USER_NAME_INVAILID.name())) {
				AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_ONJUIST, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LOGIN_ONJUIST, null);
				// The text was already set in onClick, so it only needs to be made visible here.
				errorMessage.setVisibility(View.VISIBLE);
			} else if (result.name().equalsIgnoreCase(LoginErrorCodeEnum.MAX_DEVICE_LIMIT.name())) {
				// Too many registered devices: startDeviceListActivity opens the device list and
				// finishes this screen.
				startDeviceListActivity();
			} else if (result.name().equalsIgnoreCase(LoginErrorCodeEnum.AN_ERROR.name())) {
				AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_ONJUIST, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LOGIN_ONJUIST, null);
				errorMessage.setText(R.string.lbl_msg_internet_issue);
				errorMessage.setVisibility(View.VISIBLE);
				// The logout after an AN_ERROR result runs on its own thread, so onPostExecute
				// does not wait for it on the UI thread.
				Thread logoutThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						TraxisLoginApiFactory.getInstance().logout();
					}
				});
				logoutThread.start();
			} else {
				AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_ONJUIST, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LOGIN_ONJUIST, null);
			}
			// Runs for every branch; on the success path onLoginDone has already dismissed and
			// nulled the dialog, so this check skips it.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Codes 401 and 500 show the server's message and title; any other code shows the generic
	 * login message as both message and title.
	 */
	private void doErrorMapping(PrirotorLoginException exception) {
		switch (exception.getErrorCode()) {
		case 401:
		case 500:
			createErrorDialog(exception.getErrorMessage(), exception.getErrorTitle());
			break;

		default:
			createErrorDialog(getResources().getString(R.string.generic_login_error_message), getResources()
					.getString(R.string.generic_login_error_message));
			break;
		}
	}

	private void onLoginDone() {
		errorMessage.setVisibility(View.INVISIBLE);
		// A failure while dismissing is only logged, so the navigation below still runs.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			Log.e(LoginActivity.class.getSimpleName(), e.getMessage());
		}
		isNotFirstTime = mPrefs.getBoolean("firsttimeflow", false);
		timeInterval = System.currentTimeMillis() - timeInterval;
		AppUtils.publishTimeInterval("login_time", timeInterval, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.LOGIN_START_TIME);
		// First successful login on this install: the flag is saved before leaving, so later
		// logins take the boot-up branch, and then the parental-control description screen opens.
		if(isNotFirstTime == false){
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("firsttimeflow", true);
			editor.commit();
			Intent i = new Intent(LoginActivity.this, ParentalControlDescActivity.class);
			startActivity(i);
			finish();
		}else if(isNotFirstTime==true){
			// Later logins fetch the boot-up context; a response with a non-null
			// isUseRecommendations opens AccountDetailsActivity, otherwise
			// PersonalSuggestionActivity, and a request error just closes this screen.
			HttpRequests.getBootUpInformation(
					LoginActivity.this, 
					new Response.Listener<ContextResponse>() {
	
						@Override
						public void onResponse(ContextResponse response) {
							if(response!= null && response.isUseRecommendations()!= null){
								Intent i = new Intent(getApplicationContext(),AccountDetailsActivity.class);
								startActivity(i);
							}else{
								Intent i = new Intent(getApplicationContext(),PersonalSuggestionActivity.class);
								startActivity(i);
							}
							finish();
						}
					}, 
					new Response.ErrorListener() {
				
						@Override
						public void onErrorResponse(VolleyError error) {
							finish();
						}
					},
					null);
		} else {
			if (isMyAccount == false
					&& (isMyAccount || AppUtils.getLoginPrefSharedPreference().getBoolean("hasLiveTVPackage",
							false))) {
				if (channel == null) {
					finish();
				} else {
					playVideo();
				}
			} else {
				Intent loginIntent = new Intent(LoginActivity.this, AccountDetailsActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
				finish();
			}
		}
	}
	/**
	 * Checks if User has to confirm about Mobile Data Usage When Playing
	 * Channel.
	 */
	private void startPlay() {
		// On a non-3G connection playback goes straight to playChannel. On 3G: with no stored
		// "allowTvViaMobileNetwork" the first-time prompt is shown; if it is allowed and warnings
		// are on, a warning is shown; if it is allowed and warnings are off, playback proceeds; if
		// it is not allowed, a "not possible" alert offers the settings.
		if (PrirotorEPGApp.is3GConnected(this)) {
			if (mPrefs.contains("allowTvViaMobileNetwork")) {
				if (mPrefs.getBoolean("allowTvViaMobileNetwork", false)) {
					if (mPrefs.getBoolean("warntowatchmobileNetwork", false)) {
						this.showAlert(R.string.mobile_tv_warn_title, R.string.mobile_tv_warn_detail,
								R.string.mobile_tv_warn_cancel, R.string.mobile_tv_start, channel,
								OPTIONS.OTHER_CHANNELS,
								mPrefs.getBoolean("allowTvViaMobileNetwork", false),
								mPrefs.getBoolean("warntowatchmobileNetwork", false));
					} else {
						playChannel();
					}
				} else {
					this.showAlert(R.string.mobile_tv_watching_not_possible,
							R.string.mobile_tv_watching_not_possible_txt, R.string.lbl_ok, R.string.mobile_tv_settings,
							channel, OPTIONS.OTHER_CHANNELS,
							mPrefs.getBoolean("allowTvViaMobileNetwork", false),
							mPrefs.getBoolean("warntowatchmobileNetwork", false));
				}
			} else {
				this.showAlert(R.string.mobile_tv_first_time_title, R.string.mobile_tv_first_time_detail,
						R.string.mobile_tv_warn_cancel, R.string.mobile_tv_settings, channel, OPTIONS.FIRST_TIME,
						mPrefs.getBoolean("allowTvViaMobileNetwork", false),
						mPrefs.getBoolean("warntowatchmobileNetwork", false));
			}
		} else {
			playChannel();
		}
	}

	/**
	 * Finishes this activity.
	 */
	private void playChannel() {
		finish();
	}

	/**
	 * Maps the playback policy for the channel and its current program to an explanatory alert;
	 * only the three ALLOW_TO_WATCH cases go on to startPlay, and any unlisted value does nothing.
	 */
	public void playVideo() {
		switch (ProgramPlayablePolicy.getPolicyForChannelProgram(channel, currentProgram)) {
		case NO_INTERNET:
		case NO_PRIROTOR_NETWORK_FOUND:
			showAlert(R.string.lbl_geenverbinding, R.string.lbl_msg_possible_not_update);
			break;

		case CUSTOMER_LOGIN_NO_TV_INTERNET:
			showAlert(R.string.rooted_device_found_message_title, R.string.no_internet_product_error_message);
			break;
		case CUSTOEMR_CHANNEL_NOT_AVAILABLE_ON_IP:
			showAlert(R.string.channel_not_available_on_ip_title, R.string.channel_not_available_on_ip_msg);
			break;
		case CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION:
			showAlert(R.string.rooted_device_found_message_title, R.string.zender_niet_in_abonnement);
			break;
		case CUSTOMER_OUT_OF_COUNTRY:
			showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
			break;
		case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_IN_HOME:
			showAlert(R.string.channel_not_available_on_ip_title, R.string.channel_not_available_on_ip_msg);
			break;
		case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
			showAlert(R.string.channel_not_available_ooh_title, R.string.channel_not_available_ooh_msg);
			break;
		case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
			showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
			showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
			break;
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
			startPlay();
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:
			showAlert(R.string.channel_not_available_on_ip_title, R.string.program_not_allowed_inhome_msg);
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
			showAlert(R.string.program_not_alloed_ooh_title, R.string.channel_not_available_on_ip_msg);
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
			showAlert(R.string.program_not_alloed_ooh_title, R.string.program_not_alloed_ooh_msg);
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
			showAlert(R.string.channel_not_available_ooh_title, R.string.customer_channel_allow_program_not_allow_ooh);
			break;

		default:
			// do nothing
		}
	}

	/**
	 * Both buttons close the dialog and finish the activity; the FAQ button first opens
	 * FaqActivity. The title is a custom centred TextView, with padding given in raw pixels.
	 */
	private void showAlert(int titleId, int msgId) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.notification_icon);
		alertDialog.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		alertDialog.setPositiveButton(getResources().getString(R.string.faq_app_menu_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(LoginActivity.this, FaqActivity.class));
						dialog.dismiss();
						finish();
					}
				});
		alertDialog.setMessage(getResources().getString(msgId));
		TextView textView = new TextView(this);
		textView.setText(getResources().getString(titleId));
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20F);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(getResources().getColor(R.color.alert_title_color));

		alertDialog.setCustomTitle(textView);
		alertDialog.show();
	}

	/**
	 * Tells the eight-argument showAlert which prompt opened it: the warning before playing, or
	 * the first-time mobile-data prompt.
	 */
	protected enum OPTIONS {
		OTHER_CHANNELS, FIRST_TIME;
	}

	/**
	 * Because the flags are read at build time, the first-time prompt from startPlay gets false
	 * and false when no setting is stored, so its right button reaches the allowToWatch == false
	 * branch and opens MobileNetworkSettingActivity. With allowToWatch true and warnbeforeWatch
	 * false, the right button runs neither branch.
	 */
	public void showAlert(int titleId, int msgId, int leftBtn, int rightBtn, Channel channel, OPTIONS option,
			final boolean allowToWatch, final boolean warnbeforeWatch) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.notification_icon);
		alertDialog.setPositiveButton(getResources().getString(rightBtn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With warning on and watching allowed, OTHER_CHANNELS plays and FIRST_TIME opens the
				// mobile network settings. The allowToWatch check below runs independently after this.
				if (warnbeforeWatch == true && allowToWatch) {
					if (option == OPTIONS.OTHER_CHANNELS) {
						playChannel();
						finish();
					} else if (option == OPTIONS.FIRST_TIME) {
						startActivity(new Intent(LoginActivity.this, MobileNetworkSettingActivity.class));
						finish();
					}
				}
				if (allowToWatch == false) {
					startActivity(new Intent(LoginActivity.this, MobileNetworkSettingActivity.class));
					finish();
				}
			}
		});
		// The left button always closes the dialog and finishes the activity, whatever the flags
		// are.
		alertDialog.setNegativeButton(getResources().getString(leftBtn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		alertDialog.setMessage(getResources().getString(msgId));
		TextView textView = new TextView(this);
		textView.setText(getResources().getString(titleId));
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20F);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(getResources().getColor(R.color.alert_title_color));

		alertDialog.setCustomTitle(textView);
		alertDialog.show();
	}

	/**
	 * The message comes first and the title second; the dialog closes on its close button or an
	 * outside touch, and the pair is published as an analytics event after showing.
	 */
	public void createErrorDialog(String errorMessage, String title) {
		final Dialog dialog = new Dialog(this, R.style.RegionSearchDialog);
		dialog.setContentView(R.layout.login_error_dialog_layout);
		dialog.setTitle(title);
		TextView message = (TextView) dialog.findViewById(R.id.error_dialog_message);
		message.setText(errorMessage);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		AppUtils.publishMessageToEvent(errorMessage, title);
	}

	/**
	 * The current program goes through AppUtils rather than the Intent; the other extras are
	 * forwarded exactly as in startPreLoginActivity, and this screen then finishes.
	 */
	private void startDeviceListActivity() {
		AppUtils.setCurrentSelectedProgramForDeviceList(currentProgram);
		Intent intent = new Intent(LoginActivity.this, DeviceListActivity.class);
		intent.putExtra("fromMyAccount", isMyAccount);
		intent.putExtra("fromLeftMenu", isFromLeftMenu);
		intent.putExtra("url", streamUrl);
		intent.putExtra("livetvselectiontype", selectionType);
		intent.putExtra("selectedChannelId", channelId);
		intent.putExtra("calledFromFav", getIntent().getBooleanExtra("calledFromFav", false));
		startActivity(intent);
		finish();
	}
}
