/*
 * Base activity that listens for network-state changes and shows a no-connection alert when the
 * network is still down three seconds later. It only does so while the activity is in front. Every
 * alert goes through one shared CustomAlertDialog field. The String alert variant replaces that
 * dialog and sends show and dismiss analytics events. The title-and-text variant configures the
 * existing dialog on the UI thread. Three lifecycle flags decide when the delayed check may raise
 * an alert, and the pending check is cancelled on each network change and on destroy.
 */
package nl.prirotor.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import nl.prirotor.android.custom.CustomAlertDialog;
import nl.prirotor.android.network.NetworkStateListener;
import nl.prirotor.android.network.PrirotorNetworkStateManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.utils.AppUtils;

/**
 * An {@link ActionBarActivity} subclass which listens to network state change
 * event
 */
public class PrirotorFragmentActivity extends ActionBarActivity implements
		NetworkStateListener {

	/**
	 * Created on the thread running onCreate, so the delayed no-network check runs there;
	 * getNetworkChange creates one if it is still null.
	 */
	private Handler handler;
	/**
	 * Set true in onStart and false after onDestroy; showAlert(int, int) only shows its dialog
	 * while this is true.
	 */
	private boolean isActivityRunning = false;
	/**
	 * True between onResume and onPause; the delayed no-network check does nothing while it is
	 * false.
	 */
	private boolean isActivityinFront = false;
	/**
	 * Set when the no-connection alert is raised so later checks do not raise it again; cleared in
	 * onResume and whenever a check finds a condition unmet.
	 */
	private boolean isAlertShownForDisconnect = false;

	/**
	 * Shared by every alert path and the no-network check; a dialog already showing blocks both
	 * showAlert(int, int) and the no-connection alert.
	 */
	private CustomAlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// call AlertDialog constructor
		alertDialog = new CustomAlertDialog(this);

		// Register NetworkStateListener
		PrirotorNetworkStateManagerFactory.getInstance().registerListener(this);

		handler = new Handler();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void showAlert(Exception e) {
		// An exception without a message falls back to the default error text.
		String msg = e.getMessage() != null ? e.getMessage()
				: getString(R.string.default_error_message);
		showAlert(msg);
	}

	public void showAlert(int msgId) {
		showAlert(getString(msgId));
	}

	public void showAlert(final String text) {
		AppUtils.sendEventAnalytics(AnalyticsEventCategory.ALERTSHOW,
				getResources().getString(R.string.app_name), text, null);
		// Each call replaces the shared dialog with a new instance, so later isShowing checks look
		// at this newest dialog.
		alertDialog = new CustomAlertDialog(this);
		alertDialog.setIcon(R.drawable.notification_icon);
		alertDialog.setPositiveButton("OK", null);
		alertDialog.setMessage(text);
		alertDialog.setCancelable(false);
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.show();
		// Sends the dismiss event with the same text as the show event, so the two analytics
		// events can be matched.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				AppUtils.sendEventAnalytics(AnalyticsEventCategory.ALERTDISMISS,
						getResources().getString(R.string.app_name), text, null);
			}
		});
	}

	/**
	 * Displays given text in a dismissable pop up.
	 * 
	 * @param title
	 *            title resource.
	 * 
	 * @param text
	 *            text resource
	 */
	public void showAlert(final int title, final int text) {
		// Dialogs must be built and shown on the UI thread, so posting here lets callers on other
		// threads use this method.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Skips all setup when a dialog is already on screen, so an open alert is
					// neither rewritten nor stacked.
					if (alertDialog == null || !alertDialog.isShowing()) {
						alertDialog.setIcon(R.drawable.notification_icon);
						alertDialog.setCancelable(false);
						alertDialog.setNegativeButton(getResources().getString(
								R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();
									}
								});

						alertDialog
								.setPositiveButton(getResources().getString(
										R.string.faq_app_menu_label),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														PrirotorFragmentActivity.this,
														FaqActivity.class);
												startActivity(intent);
												alertDialog.dismiss();
											}
										});

						// The title is a centered TextView instead of the dialog's plain title;
						// its padding values are in pixels.
						alertDialog.setMessage(getResources().getString(text));
						TextView tv = new TextView(PrirotorFragmentActivity.this);
						tv.setText(getResources().getString(title));
						tv.setPadding(50, 40, 50, 40);
						tv.setTextSize(20f);
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
						tv.setTextColor(getResources().getColor(
								R.color.alert_title_color));
						alertDialog.setCustomTitle(tv);

						// Before onStart, or after onDestroy, the dialog is configured but not
						// shown.
						if (isActivityRunning) {
							alertDialog.show();
						}
					}
				} catch (Exception e) {
					Log.e(PrirotorFragmentActivity.class.getSimpleName(),
							e.getMessage());
				}
			}
		});
	}

	@Override
	public void onNetworkStateChange() {
		getNetworkChange();
	}

	/**
	 * Schedules the no-connection alert when the network is unavailable.
	 */
	protected void getNetworkChange() {
		if (handler == null) {
			handler = new Handler();
		}
		// Cancelling first keeps at most one check pending, and each change restarts the wait. For
		// example, a drop followed by reconnection two seconds later posts a check and then
		// cancels it without reposting.
		handler.removeCallbacks(noNetworkRunnable);

		if (!PrirotorEPGApp.isNetworkAvailable()) {
			// The check reads connectivity again when it runs, so only an outage still present
			// 3000 ms later can raise the alert.
			handler.postDelayed(noNetworkRunnable, 3000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.isActivityRunning = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.isActivityinFront = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.isActivityinFront = true;
		// Clearing the flag and checking again lets a user who returns to this screen while
		// offline see the alert again.
		this.isAlertShownForDisconnect = false;
		getNetworkChange();
	}

	@Override
	protected void onDestroy() {
		// Unregistering and removing the pending check keep network callbacks and the delayed
		// alert from reaching a destroyed activity.
		PrirotorNetworkStateManagerFactory.getInstance().unRegisterListener(this);
		if (handler != null) {
			handler.removeCallbacks(noNetworkRunnable);
		}
		super.onDestroy();
		isActivityRunning = false;
	}

	private Runnable noNetworkRunnable = new Runnable() {

		@Override
		public void run() {
			// Checks that fire while the activity is off screen are dropped; onResume schedules a
			// fresh one.
			if (PrirotorFragmentActivity.this.isActivityinFront) {
				if (alertDialog != null
						&& !alertDialog.isShowing()
						&& !PrirotorEPGApp.isNetworkAvailable()
						&& !isAlertShownForDisconnect) {
					isAlertShownForDisconnect = true;
					showAlert(R.string.no_connection_error_title,
							R.string.no_connection_error_message);
				} else {
					// Any unmet condition clears the flag, including the flag already being set,
					// so the next check after that can show the alert again.
					isAlertShownForDisconnect = false;
				}
			}
		}
	};

}
