/*
 * Decides whether a live TV channel tap may start the full-screen player, and shows a dialog when
 * it may not. playStream checks, in order: login, a one-second tap debounce, OpenGL ES 2.0,
 * network, and then an IP map. In that map, "entitled" picks the playback branch and
 * "prirotorIpType" picks the error message. checkPrirotorIP starts IPCheckAsyncTask and polls the
 * volatile flag until the task has written the shared static map. createErrorDialog keeps one
 * static dialog and replaces it on each call, while the OpenGL and subscription dialogs are local
 * and are not tracked.
 */
package nl.prirotor.android.tv.livetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import nl.prirotor.android.activity.OnAlertCallback;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.player.PlayMovieFullScreenActivity;
import nl.prirotor.android.tv.signupflow.AccountDetailsActivity;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.Compatibility;

/**
 * Static helpers that gate live TV playback on login, a one-second tap debounce, OpenGL ES 2.0
 * support, network and the Prirotor IP/entitlement check, and show the resulting error dialogs. All
 * state lives in static fields shared by every caller.
 */
public class PlayStreamHelper {
	
	/**
	 * Set only by createErrorDialog, so dismissDialog cannot reach the dialogs built by
	 * createAbonamnetErrorDialog or createErrorDialogForOpenGL.
	 */
	private static Dialog dialog = null;
	/**
	 * Written by the background task and read by checkPrirotorIP after the wait. playStream also
	 * overwrites it with the app's cached result, so it holds whichever map was stored last.
	 */
	private static Map<String, Integer> prirotorIpMap = null;
	/**
	 * Time in milliseconds of the last tap accepted for a logged-in user; 0 means no tap has been
	 * accepted yet.
	 */
	private static long lastClickTime = 0;
	/**
	 * The background task clears this once the IP result is stored, and checkPrirotorIP sets it back
	 * to true after reading that result.
	 */
	private static volatile boolean waiting = true;
	
	
	/**
	 * Without network this returns a fixed map with prirotorIpType -2 and entitled 0, the same values
	 * IPCheckAsyncTaskForLiveTv uses offline. Otherwise it blocks until the IP check finishes.
	 */
	public static Map<String, Integer> getPrirotorIpMap(Context context) {
        // This local variable hides the static field, so the offline map built here is never
        // stored in shared state.
        Map<String, Integer> prirotorIpMap = null;
        if (!PrirotorEPGApp.isNetworkAvailable()) {
        	prirotorIpMap = new HashMap<String, Integer>();
            prirotorIpMap.put("prirotorIpType", -2);
            prirotorIpMap.put("entitled", 0);
        } else {
        	prirotorIpMap = PlayStreamHelper.checkPrirotorIP();
        }
        return prirotorIpMap;
    }
	
	/**
	 * The reference is cleared only when dismiss throws; after a normal dismiss the field still
	 * points at the closed dialog.
	 */
	public static void dismissDialog(){
		 if (dialog != null && dialog.isShowing()) {
			 try{
				 dialog.dismiss();
			 }catch (Exception e) {
					dialog = null;
			 }
   		}
	}
	
	public static boolean playStream(Channel channel, Context context, boolean calledFromFav, LiveTvEnumType liveTvEnum) {

		// Logged-out users go to the login screen with the channel's look ID, ID, selection type
		// code and favourite flag. This path leaves lastClickTime untouched and returns false at
		// the end.
		if(!AppUtils.isUserLoggedIn()){
            Intent intentLogin = new Intent(context, PreLoginActivity.class);
            intentLogin.putExtra("url", channel.getLookID());
            intentLogin.putExtra("selectedChannelId", channel.getId());
			intentLogin.putExtra("livetvselectiontype", liveTvEnum.getCode());
			intentLogin.putExtra("calledFromFav", calledFromFav);
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intentLogin);
		} else {
			// Example: a tap at 10000 ms is accepted, and one at 10600 ms is rejected because 600
			// < 1000. A rejected tap does not move lastClickTime, so a tap at 11100 ms passes
			// (1100 ≥ 1000).
			if (lastClickTime != 0 && (System.currentTimeMillis() - lastClickTime) < 1000) {
				return false;
			}
			lastClickTime = System.currentTimeMillis();

			// Playback needs both API level GINGERBREAD or higher and OpenGL ES 2.0; failing
			// either shows the FAQ-linked OpenGL dialog.
			if (!Compatibility.isCompatible(Build.VERSION_CODES.GINGERBREAD) || !AppUtils.checkOpenGLES20(context)) {
				PlayStreamHelper.createErrorDialogForOpenGL(context);
				return false;
			}

			if (!PrirotorEPGApp.isNetworkAvailable()) {
				PlayStreamHelper.createErrorDialog(context.getResources().getString(R.string.lbl_msg_possible_not_update), context, context.getResources().getString(R.string.lbl_geenverbinding), null);
				return false;
			} else {
				// A result cached by the app is preferred. A fresh check runs only when nothing is
				// cached and the prefPrirotorIpCheck preference (default true) is on.
				prirotorIpMap = PrirotorEPGApp.getPrirotorIpCheck();
				
				if (prirotorIpMap == null && AppUtils.getDefaultPreference().getBoolean("prefPrirotorIpCheck", true)) {
					prirotorIpMap = PlayStreamHelper.checkPrirotorIP();
				}
				
				if (prirotorIpMap != null && prirotorIpMap.get("entitled") == 1) {

					SharedPreferences loginPref = AppUtils.getLoginPrefSharedPreference();
					if(!AppUtils.isUserLoggedIn()){

				        Intent intentLogin = new Intent(context, PreLoginActivity.class);
				        intentLogin.putExtra("url", channel.getLookID());
				        intentLogin.putExtra("selectedChannelId", channel.getId());
						intentLogin.putExtra("livetvselectiontype", liveTvEnum.getCode());
						intentLogin.putExtra("calledFromFav", calledFromFav);
				        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        context.startActivity(intentLogin);

						return true;
					}
					else if(!loginPref.getBoolean("userIsEntitled", false)){

				        //User is not entitled
						PlayStreamHelper.createErrorDialog(context.getResources().getString(R.string.no_internet_product_error_message), context, context.getResources().getString(R.string.no_live_tv_error_message_title), null);
						return false;
					}
					else if(channel.isAllowedToWatch()!= null && channel.isAllowedToWatch()){

						// Extras carry liveTv true so the player treats the look ID as a live
						// stream, not a trailer.
						Intent intent = new Intent(context, PlayMovieFullScreenActivity.class);
						intent.putExtra("url", channel.getLookID());
						intent.putExtra("liveTv", true);
						intent.putExtra("livetvselectiontype", liveTvEnum.getCode());
						intent.putExtra("calledFromFav", calledFromFav);
						intent.putExtra("selectedChannelId", channel.getId());
						context.startActivity(intent);
						return true;
					}
					else{

						PlayStreamHelper.createErrorDialog(context.getResources().getString(R.string.no_internet_product_error_message), context, context.getResources().getString(R.string.no_live_tv_error_message_title), null);
					}

				} else if (prirotorIpMap != null && prirotorIpMap.get("entitled") == 0) {
					// prirotorIpType selects the message: 0 and -1 give out-of-home, -2 (offline) and
					// 400 give a generic server error, and 2 gives Wi-Fi spots. Any other value
					// shows nothing.
					switch (prirotorIpMap.get("prirotorIpType")) {
					case 0:
					case -1:
						PlayStreamHelper.createErrorDialog(context.getResources().getString(R.string.zender_niet_in_buitenland), context, context.getResources().getString(R.string.ooh_channel_title), null);;
						break;
					case -2:
					case 400:
						PlayStreamHelper.createErrorDialog(context.getResources().getString(R.string.generic_server_error_message), context, context.getResources().getString(R.string.no_live_tv_error_message_title), null);
						break;
					case 2:
						PlayStreamHelper.createErrorDialog(context.getResources().getString(R.string.connection_with_prirotor_wifispots), context, null, null);
						break;
					default:
						break;
					}
				}
			}
		}
		// Reaching here means no player was started. The error-dialog branches, the unmatched
		// prirotorIpType values and the outer login redirect all return false here.
		return false;
	}
	
	/**
	 * Checks if user is connected with prirotor
	 */
	private static Map<String, Integer> checkPrirotorIP() {
		
		// The check runs on a background thread while this thread polls waiting every 100 ms. The
		// caller blocks until the result is stored in the static prirotorIpMap.
		PlayStreamHelper.IPCheckAsyncTask task = new PlayStreamHelper.IPCheckAsyncTask();
		// The caller blocks until the task finishes. If it is called on the UI thread, the
		// interface is frozen for as long as the check takes.
		task.execute();
		while (waiting) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt is only logged and the loop continues, so interruption never ends
				// the wait early.
				Log.e("CustomChannelsGridAdapter", e.getMessage());
			}
		}
		// Reset before returning so that the next call waits for its own task instead of returning
		// at once.
		waiting = true;
		return prirotorIpMap;
	}

	/**
	 * Exists only to run the IP request off the calling thread and hand back the map through the
	 * static field and flag.
	 */
	private final static class IPCheckAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			prirotorIpMap = TraxisLoginApiFactory.getInstance().isPrirotorIPAddress(true);
			// Cleared only after prirotorIpMap has been assigned, so the polling loop returns the new
			// result.
			waiting = false;
			return true;
		}

	}

	/**
	 * Runs the IP request on the calling thread and uses no static state. When Constants.TEST is
	 * set, it returns a fixed entitled map with type 0, and offline it returns the -2 / 0 map.
	 */
	public static Map<String, Integer> IPCheckAsyncTaskForLiveTv() {
		Map<String, Integer> prirotorIpMap;
		if (Constants.TEST) {
			prirotorIpMap = new HashMap<String, Integer>();
			prirotorIpMap.put("prirotorIpType", 0);
			prirotorIpMap.put("entitled", 1);
		} else if (!PrirotorEPGApp.isNetworkAvailable()) {
			prirotorIpMap = new HashMap<String, Integer>();
			prirotorIpMap.put("prirotorIpType", -2);
			prirotorIpMap.put("entitled", 0);
		} else {
			prirotorIpMap = TraxisLoginApiFactory.getInstance().isPrirotorIPAddress(true);
		}
		return prirotorIpMap;
	}

	/**
	 * Resolves both resource IDs from the activity and delegates to the String overload; the
	 * created dialog is not returned.
	 */
	public static void createErrorDialog(Activity context, int string, int title, OnAlertCallback onAltertLogoutCallback) {
		PlayStreamHelper.createErrorDialog(context.getResources().getString(string), context, context.getResources().getString(title), onAltertLogoutCallback);
	}
	
	/**
	 * With a null context nothing is built and the current static dialog, possibly null, is
	 * returned. A dialog is only shown when the context is an Activity; for other contexts it is
	 * built, replaces the static field and is returned without being shown.
	 */
	public static Dialog createErrorDialog(final String errorMessage, final Context context, final String titleString, final OnAlertCallback onAlertCallback) {
		if (context != null) {
			// Closes the previous tracked dialog before the field is overwritten, so at most one
			// tracked error dialog is open.
			dismissDialog();
			dialog = new Dialog(context, R.style.RegionSearchDialog);
			dialog.setContentView(R.layout.login_error_dialog_layout);
			if (titleString == null) {
				dialog.setTitle(R.string.live_tv_error_dialog_title);
			} else {
				dialog.setTitle(titleString);
			}

			TextView message = (TextView) dialog.findViewById(R.id.error_dialog_message);
			message.setText(errorMessage);

			dialog.setCanceledOnTouchOutside(true);
			dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					// Dismisses whatever the static field holds when clicked, logs an ALERTDISMISS
					// event with the title and message, and then invokes the optional callback.
					dialog.dismiss();
					AppUtils.sendEventAnalytics(AnalyticsEventCategory.ALERTDISMISS, titleString, errorMessage, null);
					if (onAlertCallback != null) {
						onAlertCallback.okPressed();
					}
				}
			});

			// Showing is posted to the UI thread so the method can be called from a background
			// thread; the ALERTSHOW event is sent only once the dialog is shown.
			try {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.show();
							AppUtils.sendEventAnalytics(AnalyticsEventCategory.ALERTSHOW, titleString, errorMessage, null);
						}
					});
				}
			} catch (Exception e) {
				Log.e(PlayStreamHelper.class.getSimpleName(), e.toString());
			}
		}
		return dialog;
	}
	
	/**
	 * Builds an untracked local dialog with an extra button that opens the account details screen.
	 * It is shown immediately on the calling thread, and the message is published through
	 * publishMessageToEvent rather than the analytics calls.
	 */
	public static void createAbonamnetErrorDialog(String errorMessage, final Context context, String titleString) {
		final Dialog dialog = new Dialog(context, R.style.RegionSearchDialog);
		dialog.setContentView(R.layout.live_tv_error_dialog_layout);
		if (titleString == null) {
			dialog.setTitle(R.string.live_tv_error_dialog_title);
		} else {
			dialog.setTitle(titleString);
		}

		TextView message = (TextView) dialog.findViewById(R.id.error_dialog_message);
		message.setText(errorMessage);

		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.goto_account).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built with the application context but started with the given
				// context.
				Intent intentLogin = new Intent(PrirotorEPGApp.getAppContext(), AccountDetailsActivity.class);
		        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intentLogin);
			    dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		AppUtils.publishMessageToEvent(errorMessage, titleString);
	}
	
	
	/**
	 * Reuses the subscription dialog layout and relabels its goto_account button so that it opens
	 * the FAQ screen instead.
	 */
	public static void createErrorDialogForOpenGL(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.RegionSearchDialog);
		dialog.setContentView(R.layout.live_tv_error_dialog_layout);
		dialog.setTitle(R.string.opengl_version_not_supported_error_message_title);

		TextView message = (TextView) dialog.findViewById(R.id.error_dialog_message);
		message.setText(R.string.opengl_version_not_supported_error_message);
		dialog.setCanceledOnTouchOutside(true);
		((Button) dialog.findViewById(R.id.goto_account)).setText(R.string.faq_app_menu_label);
		dialog.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.goto_account).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FaqActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		
		
		dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		AppUtils.publishMessageToEvent(context.getResources().getString(R.string.opengl_version_not_supported_error_message), context.getResources().getString(R.string.opengl_version_not_supported_error_message_title));
	}
	
	/**
	 * Only the GINGERBREAD and OpenGL ES 2.0 gate applies here: no login, debounce, network or IP
	 * check. liveTv is false.
	 */
	public static void playTrailer(Context context, String url){
		if (Compatibility.isCompatible(Build.VERSION_CODES.GINGERBREAD) && AppUtils.checkOpenGLES20(context)) {
			Intent intent = new Intent(context, PlayMovieFullScreenActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("liveTv", false);

			context.startActivity(intent);

		} else {
			PlayStreamHelper.createErrorDialogForOpenGL(context);
		}
	}
}
