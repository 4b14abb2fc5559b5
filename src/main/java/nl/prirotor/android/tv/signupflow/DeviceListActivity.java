/*
 * Shows the account's registered devices so the user can remove some and then register this
 * device, or cancel and return to the login screen. onCreate starts a background fetch whose
 * result fills the list adapter and decides whether the login button is enabled. The adapter's
 * delete icons and both buttons route to onClick, which starts the delete or provisioning task. A
 * successful provisioning notifies login-change listeners and either opens account details or runs
 * the playback policy checks, which end in an alert or in startPlay's mobile-network checks. The
 * shared progressDialog field is shown before each task, then dismissed and nulled by most result
 * handlers or in onPause, so a new one is created only when none is showing.
 */
package nl.prirotor.android.tv.signupflow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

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
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Device;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.tv.signupflow.callback.LoginCallback;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class DeviceListActivity extends ActionBarActivity implements View.OnClickListener {

	private Button loginButton;
	private ListView deviceList;
	/**
	 * Views inside the inflated list header; validateLoginButton switches their visibility and
	 * text with the device count.
	 */
	private TextView errorHeader, errorMessag;
	private Context mContext;
	private PrirotorProgressDialog progressDialog = null;
	/**
	 * Launch extras read in onCreate and sent back by cancelLogin so the login screen gets the
	 * same playback request; -1 marks a missing channel id or selection type.
	 */
	private boolean isFromLeftMenu;
	private String streamUrl;
	private int channelId;
	private int selectionType;
	/**
	 * Request code for the system date settings screen opened from the provisioning error dialog.
	 */
	private int DATE_SETTINGS = 101;
	/**
	 * True when launched with the fromMyAccount extra; it chooses the account-details route after
	 * provisioning and the extras sent on cancel.
	 */
	private boolean isMyAccount = false;
	/**
	 * Size of the last device list received, compared with the app's maximum to gate the login
	 * button.
	 */
	private int userDeviceCount;

	/**
	 * Fetches the device list off the main thread and hands it to updateDeviceList; a failed fetch
	 * is logged and yields null, which leaves the list unchanged but still dismisses the progress
	 * dialog.
	 */
	private final class DeviceListAsyncTask extends
			AsyncTask<Void, Void, List<Device>> {
		/***
		 * For getting device list
		 */
		@Override
		protected List<Device> doInBackground(Void... params) {

			List<Device> deviceList = null;
			try {
				deviceList = TraxisLoginApiFactory.getInstance()
						.getDeviceList();

			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}

			return deviceList;

		}

		@Override
		protected void onPostExecute(List<Device> result) {
			updateDeviceList(result);
		}

	}

	/**
	 * Runs the logout call off the main thread, so cancelLogin can open the login screen without
	 * waiting for it.
	 */
	private final class LogoutAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String logoutResult = null;
			try {
				logoutResult = TraxisLoginApiFactory.getInstance().logout();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}

			return logoutResult;
		}
	}

	/**
	 * Registers this device in the background, passing loginCallback so the API can report errors
	 * through a dialog. A null code means success; any non-null code or any exception sets
	 * exception, which sends onPostExecute to cancelLogin instead of postProvisionCustomer.
	 */
	private final class ProvisionDeviceAsyncTask extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Customerprovisioned in background thread
		 */
		private PrirotorLoginException exception = null;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				LoginErrorCodeEnum code = TraxisLoginApiFactory.getInstance()
						.provisionDevice(loginCallback);
				// Only MAX_DEVICE_LIMIT logs out here; other codes just record a generic 400
				// failure.
				if (code != null) {
					if (code.equals(LoginErrorCodeEnum.MAX_DEVICE_LIMIT)) {
						TraxisLoginApiFactory.getInstance().logout();
					}
					exception = new PrirotorLoginException(400, "", "");
				}

			} catch (PrirotorLoginException zex) {
				TraxisLoginApiFactory.getInstance().logout();
				exception = zex;
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), e.getMessage());
				TraxisLoginApiFactory.getInstance().logout();
				exception = new PrirotorLoginException(400, "", "");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (exception == null) {
				postProvisionCustomer();
			} else {
				cancelLogin();
			}

		}

	}

	/**
	 * Deletes the device whose id arrives as params[0]; the API returns the remaining devices,
	 * which replace the adapter on success, while on failure an error dialog appears and the list
	 * stays as it was.
	 */
	private final class DeleteDeviceAsyncTask extends
			AsyncTask<String, Void, List<Device>> {
		/**
		 * To delete Device
		 */
		private PrirotorLoginException exception = null;

		@Override
		protected List<Device> doInBackground(String... params) {
			try {
				return TraxisLoginApiFactory.getInstance().deProvisionDevice(
						params[0]);
			} catch (PrirotorLoginException zex) {
				exception = zex;

			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), e.getMessage());
				exception = new PrirotorLoginException(400, "", "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Device> result) {

			// Dismissed before either branch, so the spinner shown in onClick closes whether
			// deletion worked or not.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (exception != null) {
				PlayStreamHelper.createErrorDialog(
						getResources().getString(
								R.string.delete_device_error_message), mContext,
						getResources().getString(
								R.string.delete_device_error_message_title),
						null);
			} else {
				updateDeviceList(result);
			}

		}

	}

	/**
	 * Screen-name analytics are disposed when the screen stops and sent again in onRestart, since
	 * onCreate sends them only once.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(DeviceListActivity.class.getSimpleName());
	}

	/**
	 * Preferences file holding the mobile-network viewing flags that startPlay reads.
	 */
	protected SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideKeyboard();

		AppUtils.sendScreenNameAnalytics(DeviceListActivity.class
				.getSimpleName());

		mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences(
				"networkPref", Context.MODE_PRIVATE);

		setContentView(R.layout.device_list_layout);

		// Tablets are locked to landscape (either way round by sensor), phones to portrait.
		if (PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_BEHEER,
				AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.LOGIN_BEHEER, null);
		mContext = this;
		findViewById(R.id.cancel_button).setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		// Disabled and dimmed (alpha 100 of 255) until updateDeviceList confirms the account is
		// below the device limit.
		loginButton.setEnabled(false);
		loginButton.getBackground().setAlpha(100);
		deviceList = (ListView) findViewById(R.id.device_list);
		isMyAccount = getIntent().getBooleanExtra("fromMyAccount", false);
		isFromLeftMenu = getIntent().getBooleanExtra("fromLeftMenu", false);
		streamUrl = getIntent().getStringExtra("url");
		channelId = getIntent().getIntExtra("selectedChannelId", -1);
		selectionType = getIntent().getIntExtra("livetvselectiontype", -1);

		// progress bar
		if (progressDialog == null) {
			progressDialog = PrirotorProgressDialog.show(this, "", "");
		}

		final LinearLayout listHeaderView = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.device_list_header, null);

		errorHeader = (TextView) listHeaderView
				.findViewById(R.id.device_error_header);
		errorMessag = (TextView) listHeaderView
				.findViewById(R.id.device_list_message);
		// The header is added here, before the fetch result sets the adapter in updateDeviceList.
		deviceList.addHeaderView(listHeaderView);
		deviceList.setCacheColorHint(0);
		deviceList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		// The result arrives in updateDeviceList, which dismisses the dialog shown above.
		new DeviceListAsyncTask().execute();
	}

	private void hideKeyboard() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Passed to the eight-argument showAlert; startPlay uses FIRST_TIME only when the
	 * mobile-network preference has never been stored.
	 */
	protected enum OPTIONS {
		OTHER_CHANNELS, FIRST_TIME
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The adapter tags each delete icon with its device id, which is trimmed and passed to the
		// delete task.
		case R.id.delete_device:
			if (progressDialog == null) {
				progressDialog = PrirotorProgressDialog.show(this, "", "");
			}
			if (v.getTag() != null) {
				new DeleteDeviceAsyncTask().execute(v.getTag().toString()
						.trim());
			}
			break;
		// Cancel logs out, opens the login screen, then closes this screen.
		case R.id.cancel_button:
			AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_BEHEER_ANNULEREN,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.LOGIN_BEHEER_ANNULEREN, null);
			cancelLogin();
			finish();
			break;
		// The button is enabled only below the device limit; the provisioning result then chooses
		// between postProvisionCustomer and cancelLogin.
		case R.id.login_button:
			if (progressDialog == null) {
				progressDialog = PrirotorProgressDialog.show(this, "", "");
			}
			new ProvisionDeviceAsyncTask().execute();
			AppUtils.publishStaticsInfo(ComScoreEvent.LOGIN_BEHEER_INLOGGEN,
					AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.LOGIN_BEHEER_INLOGGEN, null);
			break;
		default:
			Log.w(getClass().getSimpleName(), "cannot find the view");
			break;
		}
	}

	/************
	 * after provisioning the device, notify the state change and continue to
	 * account details or playback
	 */

	private void postProvisionCustomer() {

		// Login-change listeners are notified before either route below starts a screen or a
		// playback check.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED);

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (isMyAccount) {
			Intent loginIntent = new Intent(this, AccountDetailsActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			finish();
		} else {
			// The channel comes from the id the launching screen passed (-1 if absent), and the
			// program from the one the app stored for this flow.
			Channel channel = PrirotorDataManagerFactory.getInstance()
					.getChannelsById(channelId);
			playVideo(channel, AppUtils.getCurrentSelectedProgramForDeviceList());
		}

		// On the playback path, playback and its alerts close this screen themselves.

	}

	/**
	 * Dismisses the dialog while the window is still present; nulling the field lets the next
	 * click create a new one.
	 */
	@Override
	protected void onPause() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		super.onPause();
	}

	/**
	 * A null list from a failed fetch keeps the current adapter and button state but still closes
	 * the spinner. Example: with a maximum of 5 and 5 devices returned, validateLoginButton
	 * disables login and shows the limit message.
	 */
	private void updateDeviceList(List<Device> devices) {
		if (devices != null) {
			userDeviceCount = devices.size();
			final DeviceListAdapter adapter = new DeviceListAdapter(this,
					R.layout.device_list_item_layout, devices, this);
			deviceList.setAdapter(adapter);
			validateLoginButton();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Uses >= so reaching the maximum already blocks login: with a limit of 3, counts 0 to 2
	 * enable the button at alpha 255, and 3 or more disable it at alpha 100 with the error header
	 * shown.
	 */
	private void validateLoginButton() {

		if (userDeviceCount >= PrirotorEPGApp.getMaxDeviceCount()) {
			errorHeader.setVisibility(View.VISIBLE);
			errorMessag.setText(R.string.device_list_error_message);
			loginButton.setEnabled(false);
			loginButton.getBackground().setAlpha(100);
		} else {
			errorHeader.setVisibility(View.GONE);
			errorMessag.setText(R.string.device_list_message);
			loginButton.setEnabled(true);
			loginButton.getBackground().setAlpha(255);
		}
	}

	/*************
	 * ON BACK BUTTON PRESSED
	 */
	@Override
	public void onBackPressed() {
		// super finishes this screen first; cancelLogin then logs out and opens the login screen.
		super.onBackPressed();
		cancelLogin();
	}

	/*****
	 * CANCEL THE SIGN SCREEN AND LOGOUT
	 */
	private void cancelLogin() {

		// Logout runs in the background while the login screen opens at once with CLEAR_TOP, which
		// brings an existing login screen in the back stack forward. The playback route sends back
		// the stream url, channel, selection type and a liveTv flag; the account route sends only
		// fromMyAccount true.
		new LogoutAsyncTask().execute();
		Intent intentLogin = new Intent(this, LoginActivity.class);
		intentLogin.putExtra("fromLeftMenu", isFromLeftMenu);
		if (!isMyAccount) {
			intentLogin.putExtra("url", streamUrl);
			intentLogin.putExtra("liveTv", true);
			intentLogin.putExtra("selectedChannelId", channelId);
			intentLogin.putExtra("livetvselectiontype", selectionType);
			intentLogin.putExtra("fromMyAccount", false);

		} else {
			intentLogin.putExtra("fromMyAccount", true);
		}
		intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentLogin);

	}

	/**
	 * Handed to provisionDevice, which runs on the task's background thread, so onError posts its
	 * dialog with runOnUiThread. The dialog's OK opens the system date and time settings with
	 * request code DATE_SETTINGS, and Cancel only closes it.
	 */
	public LoginCallback loginCallback = new LoginCallback() {
		@Override
		public void onLogin() {

		}

		@Override
		public void onError(final String errorTitle, final String errorText) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							DeviceListActivity.this);
					alertDialogBuilder.setMessage(errorText);

					alertDialogBuilder.setCancelable(false).setPositiveButton(
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									startActivityForResult(new Intent(
											Settings.ACTION_DATE_SETTINGS),
											DATE_SETTINGS);
								}
							});

					// set negative button: cancel
					alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();

					// show alert
					alertDialog.show();

				}
			});

		}
	};

	/**
	 * Opens AccountDetailsActivity and closes this screen; every continue path of startPlay and of
	 * the mobile-network alert ends here.
	 */
	private void playChannel() {
		Intent i = new Intent(getApplicationContext(), AccountDetailsActivity.class);
		startActivity(i);
		finish();
	}

	public void playVideo(Channel selectedChannel, Program currentProgram) {
		// Maps the playback policy to either starting playback or a specific alert. Policies not
		// listed here just close this screen.
		switch (ProgramPlayablePolicy.getPolicyForChannelProgram(selectedChannel, currentProgram)) {

		// No internet and no home network share the same connection alert.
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
		// Only these three ALLOW_TO_WATCH policies reach startPlay; every listed refusal shows an
		// alert whose buttons close this screen.
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
		case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
			// play the channel
			startPlay(selectedChannel);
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
			finish();
			break;
		}

	}

	/**
	 * Both buttons finish this screen after dismissing; the FAQ button opens FaqActivity first.
	 * The title is a centred TextView (padding 50/40, size 20) in the alert title colour instead
	 * of the builder's plain title.
	 */
	private void showAlert(int titleId, int msgId) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.notification_icon);

		alertDialog.setNegativeButton(
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DeviceListActivity.this.finish();
					}
				});

		alertDialog.setPositiveButton(getResources().getString(R.string.faq_app_menu_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DeviceListActivity.this.startActivity(new Intent(
								DeviceListActivity.this, FaqActivity.class));
						dialog.dismiss();
						DeviceListActivity.this.finish();
					}
				});

		alertDialog.setMessage(getResources().getString(msgId));

		/* custom title */
		TextView textView = new TextView(this);
		textView.setText(getResources().getString(titleId));
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(this.getResources().getColor(
				R.color.alert_title_color));

		alertDialog.setCustomTitle(textView);

		alertDialog.show();

	}

	/**
	 * Mobile network alert. The negative button always continues to playChannel. The positive
	 * button acts on the flags: with the warning set and watching allowed, OTHER_CHANNELS continues
	 * and FIRST_TIME opens the mobile network settings. When watching is not allowed, the settings
	 * are opened.
	 */
	public void showAlert(int titleId, int msgId, int leftBtn, int rightBtn,
			final Channel channel, final OPTIONS option,
			final boolean allowToWatch, final boolean warnbeforeWatch) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.notification_icon);
		alertDialog.setPositiveButton(
				getResources().getString(rightBtn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Tested on the flag values captured when the alert was built, not on
						// current preferences. With allowToWatch false only the block below runs,
						// with both flags true only this one, and with allowToWatch true but no
						// warning the button just closes the dialog.
						if (warnbeforeWatch && allowToWatch) {
							if (option == OPTIONS.OTHER_CHANNELS) {
								playChannel();
								finish();
							} else if (option == OPTIONS.FIRST_TIME) {
								DeviceListActivity.this
										.startActivity(new Intent(
												DeviceListActivity.this,
												MobileNetworkSettingActivity.class));
								finish();
							}
						}
						if (!allowToWatch) {
							DeviceListActivity.this.startActivity(new Intent(
									DeviceListActivity.this,
									MobileNetworkSettingActivity.class));
							finish();
						}
					}
				});
		alertDialog.setNegativeButton(
				getResources().getString(leftBtn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						playChannel();
						dialog.dismiss();
						finish();
					}
				});

		alertDialog.setMessage(getResources().getString(msgId));

		/* custom title */
		TextView textView = new TextView(this);
		textView.setText(getResources().getString(titleId));
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(this.getResources().getColor(
				R.color.alert_title_color));
		alertDialog.setCustomTitle(textView);

		alertDialog.show();

	}

	/**
	 * On a non-mobile connection playback continues directly. On mobile the
	 * allowTvViaMobileNetwork key decides: if absent, the first-time alert (FIRST_TIME) appears;
	 * if false, the not-possible alert appears; if true, playback continues unless
	 * warntowatchmobileNetwork is set, which shows the warning alert. Example: allow true and warn
	 * true give the warning alert, whose start button reaches playChannel through OTHER_CHANNELS.
	 */
	private void startPlay(Channel channel) {
		if (PrirotorEPGApp.is3GConnected(this)) {

			// contains separates a preference that was never set from one set to false, which
			// getBoolean's default would hide.
			if (mPrefs.contains("allowTvViaMobileNetwork")) {
				if (mPrefs.getBoolean("allowTvViaMobileNetwork", false)) {
					if (mPrefs.getBoolean("warntowatchmobileNetwork", false)) {
						showAlert(
								R.string.mobile_tv_warn_title,
								R.string.mobile_tv_warn_detail,
								R.string.mobile_tv_warn_cancel,
								R.string.mobile_tv_start,
								channel,
								OPTIONS.OTHER_CHANNELS,
								mPrefs.getBoolean("allowTvViaMobileNetwork",
										false), mPrefs.getBoolean(
										"warntowatchmobileNetwork", false));

					} else {
						playChannel();
					}

				} else {
					showAlert(
							R.string.mobile_tv_watching_not_possible,
							R.string.mobile_tv_watching_not_possible_txt,
							R.string.lbl_ok,
							R.string.mobile_tv_settings,
							channel,
							OPTIONS.OTHER_CHANNELS,
							mPrefs.getBoolean("allowTvViaMobileNetwork", false),
							mPrefs.getBoolean("warntowatchmobileNetwork", false));

				}
			} else {
				showAlert(
						R.string.mobile_tv_first_time_title,
						R.string.mobile_tv_first_time_detail,
						R.string.mobile_tv_warn_cancel,
						R.string.mobile_tv_settings,
						channel,
						OPTIONS.FIRST_TIME,
						mPrefs.getBoolean("allowTvViaMobileNetwork", false),
						mPrefs.getBoolean("warntowatchmobileNetwork", false));

			}

		} else {
			playChannel();
		}

	}

}
