package nl.prirotor.android.state.management;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.android.Facebook;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.aplication.exception.UnCaughtException;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.alarm.ProgramAlarmReceiver;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiImpl;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.Compatibility;
import nl.prirotor.android.utils.ImageLoader;

/**
 * This Class is global application class it's main task is to provide the app
 * context to any where and also it stores global variable which maintain the
 * global state of application. This global variables are provides by getter
 * methods of this class.
 * 
 */
public class PrirotorEPGApp extends Application {
	/**
	 * Stores the flag which tells view should be shown as per first time
	 * landing page after launch of the app or after login.
	 */
	private static boolean isInitialLoading = true;
	/**
	 * Stores the last selected or focused index of the TvTidsTab. This index is
	 * used in app flow for various reasons. Like when user first time lands on
	 * the app we have to set 'overnight' to be default selected and focused tab
	 * but when user comes back from anywhere it should not change(which by
	 * default does when come back from navigation). Also first time this tells
	 * that which tab is focused and selected. This tells you when you come from
	 * any where in the app in landing page click of the 'LivTV' NavigationBar
	 * button, which tab should be focused and selected.(if selected and focused
	 * is a kind of differenciation which suppose to be same)
	 */
	private static int tvgidsTabWidgetSelectedIndex = 0;

	/**
	 * Stores flag which tells program detail view is selected or not
	 * (actually loading or visible on UI)
	 */
	private static boolean programDetailSelected = false;
	/**
	 * Stores flag which tells FavManagment view is selected or not(actually
	 * loading or visible on UI)
	 */
	private static boolean favManagmentSelected = false;
	/**
	 * Stores flag which tells Kijk Tip detail view is selected or not(actually
	 * loading or visible on UI)
	 */
	private static boolean kijkTipDetailSelected = false;
	/**
	 * Stores flag which tells favorite and alarm view is selected or not
	 * (actually loading or visible on UI)
	 */
	private static boolean favoriteAndAlarmSelected = false;
	/**
	 * Stores flag which tells channel view is selected or not(actually loading
	 * or visible on UI)
	 */
	private static boolean channelSelected = false;

	/**
	 * Null until setPrirotorIpCheck is called. The getter returns the same map reference that was
	 * stored, so all callers share one map.
	 */
	private static Map<String, Integer> prirotorIpCheck;
	/**
	 * Holds reference to the {@link CarouselItem} for which
	 * kijkTipDetailSelected is true.
	 */
	private static CarouselItem cItem = null;
	/**
	 * Holds the last known posotion in the list of TvGids programs. This is
	 * used to restore in calendar screen the last position user was on
	 */
	private static int lastKnownTvGidsPostion = 0;

	public static Map<String, Integer> getPrirotorIpCheck() {
		return prirotorIpCheck;
	}

	public static void setPrirotorIpCheck(Map<String, Integer> prirotorIpCheck) {
		PrirotorEPGApp.prirotorIpCheck = prirotorIpCheck;
	}

	/**
	 * Holds the day for which last known instance of user in tvGids. This is
	 * used to restore in calendar screen the last position user was on in the
	 * list of program
	 */
	private static int lastKnownTvGidsDay = 1;
	/**
	 * Holds the position of the last tab item selected or focused in ondemand
	 * screen
	 */
	private static int ondemandSelectedTabIndex = 0;

	/**
	 * Holds the flag which tells filmDetail view is selected or not(actually
	 * loading or visible on UI)
	 */
	private static boolean onDemandFilmDetailSelected = false;
	/**
	 * Holds the flag which tells seriesDetail view is selected or not
	 * (actually loading or visible on UI)
	 */
	private static boolean onDemandSeriesDetailSelected = false;
	/**
	 * Holds the flag which tells musicDetail view is selected or not(actually
	 * loading or visible on UI)
	 */
	private static boolean onDemandMusicDetailsSelected = false;
	/**
	 * Holds refrence to the on demand detail item which is to be show like
	 * Movie,Serie and Music detail
	 */
	private static OnDemandItem selectedDemandItem;
	/**
	 * Holds the flag which tells if movie is playing in full screen or not
	 * while going out screen size of player remains as per this flag.
	 */
	private static boolean wasMoviePlayingInFullScreen = false;
	/**
	 * Holds the position of channel which is selected in liv TV's channel list
	 * while going to ondemand fragment
	 */
	private static int lastLivTvSelectedChannelPosition = 0;
	/**
	 * Holds flag which tells weather onDemand carousel is visibly showing or
	 * not.
	 */
	private static boolean onDemandCuroselVisible = true;
	/**
	 * Holds flag which tells weather tvGids(livtv's provider) carousel is
	 * visibly showing or not.
	 */
	private static boolean tvGidsCuroselVisible = true;
	/**
	 * Holds the movie asset id which is used to fetch the latest data from
	 * server while movie view comes back to foreground.
	 */
	private static int selectedFilmAssetId = 0;
	/**
	 * Holds the serie asset id which is used to fetch the latest data from
	 * server while serie view comes back to foreground.
	 */
	private static int selectedSerieAssetId = 0;
	/**
	 * Holds the music asset id which is used to fetch the latest data from
	 * server while music view comes back to foreground.
	 */
	private static int selectedMusicAssetId = 0;

	/**
	 * Holds flag which tells to show activity indicator while Spinner of Genre
	 * in Discover load data is first time loading
	 */
	private static boolean firstTimeSpinnerLoading = false;

	/**
	 * Holds reference to the stored date for comparing the last application
	 * open date.
	 */
	private static Date lastAppOpenDate = AppUtils.getAndroidSystemDate();

	/**
	 * Holds sdk,resolution and type which will be sent to the server for
	 * getting the resolution specific content.
	 */
	private static String device = "Android_";

	/**
	 * Holds flag whether the device is treated as a 10 inch tablet.
	 */
	private static boolean is10InchTab = false;

	/**
	 * Holds the context of application.
	 */
	private static Context context;
	private static PrirotorTVStateChangeManager prirotorTVStateChangeManager;

	private static ImageLoader imageLoader;
	private static boolean isTablet = false;

	/**
	 * Holds the register listeners.
	 */
	private static List<LoginListener> listeners = new LinkedList<LoginListener>();
	/**
	 * Holds flag which help in conditionally showing update notifications
	 */
	private static boolean notificationOn = false;

	/** Holds facebook reference. */
	private static Facebook facebook;
	/**
	 * Holds the display width for on demand screen. This needs to be saved
	 * before hand for fetch images of required width. As images are fetched and
	 * loaded async so we might not get the width at time of loading as we get
	 * inside grid view.
	 */
	private static int displayWidthForonDemand;

	/**
	 * Holds the value of resolution of device e.g. 864x480
	 */
	private static String resolution;

	/**
	 * Holds the server url stored in the preferences.
	 */
	private static String newBaseURL;

	/**
	 * Holds the max allowed ip's which are used for storing the value received
	 * from autorization call.
	 */
	private static int maxDeviceCount;

	/**
	 * Holds width,height information which is appended with the image url string
	 * for getting exact width,height image.
	 */
	private static String heroImageParam;
	private static String posterDetailImageParam;
	private static String highlightImageParam;
	private static String thumbDeatilImageParam;
	private static String indicatorImageParam;
	private static String headerSwimLaneItemImageParam;
	private static String providerImageParam;
	private static String posterDiscoverImageParam;
	private static String posterGenreImageParam;
	private static String thumbDiscoverImageParam;

	/**
	 * Stores the last millis when user click on the channel.
	 */
	private static long channelClickTime;
	private static boolean isDebuggable;
	/**
	 * To store users network type, either Prirotor Public Ip address or ziggos own
	 * network ip address, based on which app is restricting user to access the
	 * content of LiveTV and VOD(on Demand) etc
	 */
	private static PrirotorIpType networkType;

    /** watchlist url */
    private static String watchListURL;

    /** search url */
    private static String searchURL;

	/**
	 * Returns whether the sleep timer is open.
	 * 
	 * @return - returns true if open else false.
	 */
	public static boolean isSleepTimerOpen() {
		return sleepTimerOpen;
	}

	/**
	 * It sets true or false, letting user know whether the sleep timer is open
	 * or not.
	 * 
	 * @param sleepTimerOpen
	 *            - true or false
	 */

	public static void setSleepTimerOpen(boolean sleepTimerOpen) {
		PrirotorEPGApp.sleepTimerOpen = sleepTimerOpen;
	}

	/** Describes the time span in which analytics parcels are sent to the server */
	private static final int GA_DISPATCH_PERIOD = 60;

	/**
	 * When true, no data is sent to the server.
	 */
	private static final boolean GA_IS_DRY_RUN = false;

	/** Ga application property id */
	private static String GA_PROPERTY_ID;

	/** The log level in the google analytics lib */
	private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;

	/** Stores a flag depending on the current uiStability. */
	private static boolean uiRunning;

	/** Stores a flag whether the current activity is visible or not. */
	private static boolean activityVisible;

	/** The tracker for analytics */
	private static Tracker mTracker;

	/** The google analytics lib instance */
	private static GoogleAnalytics mGa;

	/** Preference key of the user's tracking opt-out setting. */
	private static final String TRACKING_PREF_KEY = "trackingPreference";

	/** Keeps the tracking preference listener strongly reachable. */
	private static SharedPreferences.OnSharedPreferenceChangeListener trackingPrefListener;

	/** Stores a flag whether sleep timer is open or not */
	private static boolean sleepTimerOpen;

	/** Initializes the analytics */
	private void initializeGa() {
		// initialize google analytics
		mGa = GoogleAnalytics.getInstance(this);
		// set tracker for which to send event
		mTracker = mGa.getTracker(GA_PROPERTY_ID);

		// The period is given in seconds, so queued hits are dispatched about once a minute.
		GAServiceManager.getInstance().setLocalDispatchPeriod(
				GA_DISPATCH_PERIOD);
		// false means hits are really sent to the analytics server.
		mGa.setDryRun(GA_IS_DRY_RUN);
		mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

		// Will respect the user's tracking preference setting.
		SharedPreferences userPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		mGa.setAppOptOut(userPrefs.getBoolean(TRACKING_PREF_KEY, false));
		// updates the opt-out whenever the setting changes
		trackingPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				// Only changes made after registration reach this listener. The stored opt-out
				// value is applied at startup above, and a missing value counts as false, meaning
				// not opted out.
				if (key.equals(TRACKING_PREF_KEY)) {
					GoogleAnalytics.getInstance(getApplicationContext())
							.setAppOptOut(
									sharedPreferences.getBoolean(key, false));
				}
			}
		};
		userPrefs.registerOnSharedPreferenceChangeListener(trackingPrefListener);
	}

	public static Tracker getGaTracker() {
		return mTracker;
	}

	public static GoogleAnalytics getGaInstance() {
		return mGa;
	}

    /**
     * Returns if Tablet format is being used.
     * @return
     */
    public static boolean isTablet() {
        return isTablet;
    }


	/**
	 * Initializes the global application state.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigns the string from strings.xml.
		GA_PROPERTY_ID = getString(R.string.ga_trackingId);
		// Must run before the ImageLoader is built at setImageLoader, which reads getAppContext().
		// The connectivity helpers also depend on this context being set.
		setContext(getApplicationContext());
		initializeGa();
		String reporting = AppUtils.getLoginPrefSharedPreference().getString(
				"crashReportingEnable", "");
		// Tests the FLAG_DEBUGGABLE bit of the manifest flags. Debuggable builds skip the whole
		// crash-reporting block below, so neither handler is installed for them.
		isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		if (!isDebuggable) {
			// The stored value defaults to an empty string. When the key is missing or holds
			// anything other than "YES" in any case, the else branch runs instead.
			if ((reporting != null)
					&& (reporting
							.equalsIgnoreCase("YES"))) {
				// The handler is replaced only when it is not already an UnCaughtException. A
				// second onCreate in the same process therefore keeps the existing instance
				// instead of installing another one.
				if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof UnCaughtException)) {
					Thread.setDefaultUncaughtExceptionHandler(
							new UnCaughtException(this));
				}

			} else {
				AppUtils.publishUncaughtException(this);
			}

		}
		// Create the facebook object
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		setPrirotorTVStateChangeManager(new PrirotorTVStateChangeManager());
		setImageLoader(new ImageLoader(getAppContext()));
		// The preference defaults to an empty string when no server url is stored.
		setNewBaseURL(AppUtils.getDefaultPreference().getString(
				"prefServerUrl", ""));

		setMuseoFontSmallHeading(Typeface.createFromAsset(
				getApplicationContext().getAssets(),
				"fonts/MuseoSans_300.ttf"));
		setMuseoFontActiveState(Typeface.createFromAsset(
				getApplicationContext().getAssets(),
				"fonts/MuseoSans_700.ttf"));
		setMuseoFontTopHeading(Typeface.createFromAsset(
				getApplicationContext().getAssets(),
				"fonts/MuseoSans_500.ttf"));

		SharedPreferences prefs = getSharedPreferences(
				"Prirotor_Genral", MODE_PRIVATE);
		// The key is written only when it is absent, so it stays fixed for the life of the stored
		// preferences. Any exception from getDeviceId falls back to a key generated by AppUtils.
		if (!prefs.contains("unique_key_device_specific")) {
			SharedPreferences.Editor editor = getSharedPreferences(
					"Prirotor_Genral", MODE_PRIVATE).edit();
			try {
				String deviceId = TraxisLoginApiImpl.getDeviceId();
				editor.putString("unique_key_device_specific", deviceId);
			} catch (Exception e) {
				String deviceId = AppUtils.generateUniqueKeyForApp();
				editor.putString("unique_key_device_specific", deviceId);
			}
			// commit writes synchronously, so the key is on disk before onCreate continues.
			editor.commit();
		}

		float density = this.getResources().getDisplayMetrics().density;

		// getDimension returns pixels already scaled by the screen density, and the cast drops the
		// fraction. For example, a 300dp by 200dp size at density 1.5 gives "w=450&h=300". The
		// same pattern fills each image param below.
		int width = (int) this.getResources()
				.getDimension(R.dimen.hero_image_width);
		int height = (int) this.getResources()
				.getDimension(R.dimen.hero_image_height);
		setHeroImageParam("w=" + width + "&h=" + height);

		width = (int) this.getResources()
				.getDimension(R.dimen.highlight_image_width);
		height = (int) this.getResources()
				.getDimension(R.dimen.highlight_image_height);
		setHighlightImageParam("w=" + width + "&h=" + height);

		width = (int) this.getResources()
				.getDimension(R.dimen.thumb_detail_image_width);
		height = (int) this.getResources()
				.getDimension(R.dimen.thumb_detail_image_height);
		setThumbDeatilIImageParam("w=" + width + "&h=" + height);

		width = (int) this.getResources()
				.getDimension(R.dimen.indicator_image_width);
		height = (int) this.getResources()
				.getDimension(R.dimen.indicator_image_height);
		setIndicatorImageParam("w=" + width + "&h=" + height);

		width = (int) this.getResources()
				.getDimension(R.dimen.header_swimlane_item_image_width);
		height = (int) this.getResources()
				.getDimension(R.dimen.header_swimlane_item_image_height);
		setHeaderSwimLaneItemImageParam("w=" + width + "&h=" + height);

		width = (int) this.getResources()
				.getDimension(R.dimen.poster_discover_image_width);
		height = (int) this.getResources()
				.getDimension(R.dimen.poster_discover_image_height);
		setPosterDiscoverImageParam("w=" + width + "&h=" + height);

		width = (int) this.getResources()
				.getDimension(R.dimen.poster_genre_image_width);
		height = (int) this.getResources()
				.getDimension(R.dimen.poster_genre_image_height);
		setPosterGenreImageParam("w=" + width + "&h=" + height);

		width = (int) this.getResources()
				.getDimension(R.dimen.poster_detail_image_width);
		height = (int) this.getResources()
				.getDimension(R.dimen.poster_detail_image_height);
		setPosterDetailImageParam("w=" + width + "&h=" + height);

		width = (int) this.getResources()
				.getDimension(R.dimen.thumb_discover_image_width);
		height = (int) this.getResources()
				.getDimension(R.dimen.thumb_discover_image_height);
		setThumbDiscoverImageParam("w=" + width + "&h=" + height);

	}

	/**
	 * The context must be an Activity, because isTabletDevice casts it. Until this is called,
	 * isTablet() returns false.
	 */
	public static void setIsTablet(Context context){
        isTablet = isTabletDevice(context);
    }
	/**
	 * This method returns the context of application.
	 * 
	 * @return - returns the context of application.
	 */
	public static Context getAppContext() {
		return context;
	}

	/**
	 * This method returns the image loader instance of the application.
	 * 
	 * @return - returns the image loader instance of application.
	 */
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * This method returns the state change manager instance of application.
	 * 
	 * @return - returns the state change manager instance of application.
	 */
	public static PrirotorTVStateChangeManager getPrirotorTVStateChangeManager(){
		return prirotorTVStateChangeManager;
	}

	/**
	 * 10-inch tablets show three on-demand grid columns; every other device shows two.
	 */
	public static int ondemandGridCoumnCount() {
		if (isIs10InchTab())
			return 3;
		else
			return 2;
	}

	public static int getSlidingDrawerWidth() {
		// 10-inch tablets take the width from the sliding_drawer_width dimension. Other devices
		// use 390 dip converted with the current display density.
		return isIs10InchTab() ? (int) getAppContext().getResources()
				.getDimension(R.dimen.sliding_drawer_width) : AppUtils
				.getScalePixelsFromDip(getAppContext().getResources().getDisplayMetrics().density,390);
	}

	/**
	 * Creates a new Intent for programAlarms
	 *
	 * @param programId
	 *            the programId
	 * @return the new Intent for programAlarms
	 */
	public static Intent newProgramAlarmIntent(String programId) {
		// programId goes into the data URI, so each program gets an Intent that differs under
		// Intent.filterEquals. PendingIntents for different programs do not overwrite each other,
		// and the same id matches again when cancelling. A null id yields "timer:null".
		Intent intent = new Intent(getAppContext(), ProgramAlarmReceiver.class);
		intent.setData(Uri.parse("timer:" + programId));
		intent.setAction("nl.prirotor.android.intent.action.alarmreceiver");

		return intent;
	}

	/**
	 * Checks if the network connection is available
	 *
	 * @return true if network is connected or connecting
	 */
	public static boolean isNetworkAvailable() {
		// Uses the static context, so this throws NullPointerException if called before onCreate
		// has run setContext. A connecting network also counts as available.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Sets whether the program detail view is open and clears the other
	 * detail selection states.
	 * 
	 * @param isOpen
	 *            The state of the view
	 */
	public static void setProgramDetailState(boolean isOpen) {
		// Keeps at most one of the five selection flags true. The other four are cleared and cItem
		// is dropped, since cItem belongs to the kijk tip view only.
		programDetailSelected = isOpen;
		favManagmentSelected = false;
		favoriteAndAlarmSelected = false;
		channelSelected = false;
		kijkTipDetailSelected = false;
		cItem = null;
	}

	/**
	 * Sets whether the favorite management view is open and clears the other
	 * selection states (ProgramDetailSelected, Channelselected,
	 * kijkTipSelected).
	 * 
	 * @param isOpen
	 */
	public static void setFavManagmentSelectd(boolean isOpen) {
		favManagmentSelected = isOpen;
		favoriteAndAlarmSelected = false;
		programDetailSelected = false;
		channelSelected = false;
		kijkTipDetailSelected = false;
		cItem = null;
	}

	/**
	 * Same exclusion as setProgramDetailState: the favorite and alarm flag is set, and every other
	 * selection flag plus cItem is cleared.
	 */
	public static void setFavoriteAndAlarmSelectd(boolean isOpen) {
		favoriteAndAlarmSelected = isOpen;
		favManagmentSelected = false;
		programDetailSelected = false;
		channelSelected = false;
		kijkTipDetailSelected = false;
		cItem = null;
	}

	/**
	 * Same exclusion rule for the channel view: the other four flags are cleared and cItem is
	 * dropped.
	 */
	public static void setChannelSelected(boolean isSelected){
		channelSelected = isSelected;
		programDetailSelected = false;
		favManagmentSelected = false;
		favoriteAndAlarmSelected = false;
		kijkTipDetailSelected = false;
		cItem = null;
	}
	/**
	 * Sets whether the kijktip detail view is open for the given item and
	 * clears the other selection states.
	 * 
	 * @param isOpen
	 *            Stores if the view ki ktip detail must be opened
	 * @param cItem
	 *            Stores the actual item to be shown
	 */
	public static void setKykTipDetailSelected(boolean isOpen, CarouselItem cItem) {
		// cItem is stored even when isOpen is false. The four other flags are always cleared.
		kijkTipDetailSelected = isOpen;
		PrirotorEPGApp.cItem = cItem;
		channelSelected = false;
		programDetailSelected = false;
		favManagmentSelected = false;
		favoriteAndAlarmSelected = false;

	}

	public static boolean isInitialLoading() {
		return isInitialLoading;
	}

	public static void setInitialLoading(boolean isInitialLoading) {
		PrirotorEPGApp.isInitialLoading = isInitialLoading;
	}

	public static boolean isProgramDetailSelected() {
		return programDetailSelected;
	}

	/**
	 * Sets only this flag. Unlike setProgramDetailState, it leaves the other selection flags and
	 * cItem as they are, so exclusion is not kept through this setter.
	 */
	public static void setProgramDetailSelected(boolean programDetailSelected) {
		PrirotorEPGApp.programDetailSelected = programDetailSelected;
	}

	public static boolean isFavManagmentSelected() {
		return favManagmentSelected;
	}

	/**
	 * Plain setter; does not clear the other selection flags or cItem.
	 */
	public static void setFavManagmentSelected(boolean favManagmentSelected) {
		PrirotorEPGApp.favManagmentSelected = favManagmentSelected;
	}

	public static boolean isFavoriteAndAlarmSelected() {
		return favoriteAndAlarmSelected;
	}

	public static void setFavoriteAndAlarmSelected(
			boolean favoriteAndAlarmSelected) {
		// Plain setter; does not clear the other selection flags or cItem.
		PrirotorEPGApp.favoriteAndAlarmSelected = favoriteAndAlarmSelected;
	}

	public static boolean isKijkTipDetailSelected() {
		return kijkTipDetailSelected;
	}

	public static void setKijkTipDetailSelected(boolean kijkTipDetailSelected) {
		// Plain setter; cItem and the other flags keep their current values.
		PrirotorEPGApp.kijkTipDetailSelected = kijkTipDetailSelected;
	}

	public static CarouselItem getcItem() {
		return cItem;
	}

	public static void setcItem(CarouselItem cItem) {
		PrirotorEPGApp.cItem = cItem;
	}

	public static int getLastKnownTvGidsPostion() {
		return lastKnownTvGidsPostion;
	}

	public static void setLastKnownTvGidsPostion(int lastKnownTvGidsPostion) {
		PrirotorEPGApp.lastKnownTvGidsPostion = lastKnownTvGidsPostion;
	}

	public static int getLastKnownTvGidsDay() {
		return lastKnownTvGidsDay;
	}

	public static void setLastKnownTvGidsDay(int lastKnownTvGidsDay) {
		PrirotorEPGApp.lastKnownTvGidsDay = lastKnownTvGidsDay;
	}

	/**
	 * Returns the value of onDemandFilmDetailSelected
	 * 
	 * @return
	 */
	public static boolean isOnDemandFilmDetailSelected() {
		return onDemandFilmDetailSelected;
	}

	/**
	 * Sets the value of onDemandFilmDetailSelected to the value provided
	 * 
	 * @param boolean the value to be set
	 */
	public static void setOnDemandFilmDetailSelected(
			boolean onDemandFilmDetailSelected) {
		PrirotorEPGApp.onDemandFilmDetailSelected = onDemandFilmDetailSelected;
	}

	/**
	 * Returns the value of onDemandSeriesDetailSelected
	 * 
	 * @return
	 */
	public static boolean isOnDemandSeriesDetailSelected() {
		return onDemandSeriesDetailSelected;
	}

	/**
	 * Sets the value of onDemandSeriesDetailSelected to the value provided
	 * 
	 * @param boolean the value to be set
	 */
	public static void setOnDemandSeriesDetailSelected(
			boolean onDemandSeriesDetailSelected) {
		PrirotorEPGApp.onDemandSeriesDetailSelected = onDemandSeriesDetailSelected;
	}

	/**
	 * Returns the value of onDemandMusicDetailsSelected
	 * 
	 * @return
	 */
	public static boolean isOnDemandMusicDetailsSelected() {
		return onDemandMusicDetailsSelected;
	}

	/**
	 * Sets the value of onDemandMusicDetailsSelected to the value provided
	 * 
	 * @param boolean the value to be set
	 */
	public static void setOnDemandMusicDetailsSelected(
			boolean onDemandMusicDetailsSelected) {
		PrirotorEPGApp.onDemandMusicDetailsSelected = onDemandMusicDetailsSelected;
	}

	public static OnDemandItem getSelectedDemandItem() {
		return selectedDemandItem;
	}

	public static void setSelectedDemandItem(OnDemandItem selectedDemandItem) {
		PrirotorEPGApp.selectedDemandItem = selectedDemandItem;
	}

	public static boolean isWasMoviePlayingInFullScreen() {
		return wasMoviePlayingInFullScreen;
	}

	public static void setWasMoviePlayingInFullScreen(
			boolean wasMoviePlayingInFullScreen) {
		PrirotorEPGApp.wasMoviePlayingInFullScreen = wasMoviePlayingInFullScreen;
	}

	public static int getLastLivTvSelectedChannelPosition() {
		return lastLivTvSelectedChannelPosition;
	}

	public static void setLastLivTvSelectedChannelPosition(
			int lastLivTvSelectedItemPosition) {
		PrirotorEPGApp.lastLivTvSelectedChannelPosition = lastLivTvSelectedItemPosition;
	}

	/**
	 * Returns the flag which tells about visibility of carousel on onDemand
	 * pages
	 * 
	 * @return
	 */
	public static boolean isOnDemandCuroselVisible() {
		return onDemandCuroselVisible;
	}

	public static void setOnDemandCuroselVisible(boolean onDemandCuroselVisible) {
		PrirotorEPGApp.onDemandCuroselVisible = onDemandCuroselVisible;
	}

	public static boolean isTvGidsCuroselVisible() {
		return tvGidsCuroselVisible;
	}

	public static void setTvGidsCuroselVisible(boolean tvGidsCuroselVisible) {
		PrirotorEPGApp.tvGidsCuroselVisible = tvGidsCuroselVisible;
	}

	public static int getSelectedFilmAssetId() {
		return selectedFilmAssetId;
	}

	public static void setSelectedFilmAssetId(int selectedFilmAssetId) {
		PrirotorEPGApp.selectedFilmAssetId = selectedFilmAssetId;
	}

	public static int getSelectedSerieAssetId() {
		return selectedSerieAssetId;
	}

	public static void setSelectedSerieAssetId(int selectedSerieAssetId) {
		PrirotorEPGApp.selectedSerieAssetId = selectedSerieAssetId;
	}

	public static int getSelectedMusicAssetId() {
		return selectedMusicAssetId;
	}

	public static void setSelectedMusicAssetId(int selectedMusicAssetId) {
		PrirotorEPGApp.selectedMusicAssetId = selectedMusicAssetId;
	}

	public static boolean isFirstTimeSpinnerLoading() {
		return firstTimeSpinnerLoading;
	}

	public static void setFirstTimeSpinnerLoading(
			boolean firstTimeSpinnerLoading) {
		PrirotorEPGApp.firstTimeSpinnerLoading = firstTimeSpinnerLoading;
	}

	public static boolean isChannelSelected() {
		return channelSelected;
	}

	public static int getTvgidsTabWidgetSelectedIndex() {
		return tvgidsTabWidgetSelectedIndex;
	}

	public static void setTvgidsTabWidgetSelectedIndex(
			int tvgidsTabWidgetSelectedIndex) {
		PrirotorEPGApp.tvgidsTabWidgetSelectedIndex = tvgidsTabWidgetSelectedIndex;
	}

	public static int getOndemandSelectedTabIndex() {
		return ondemandSelectedTabIndex;
	}

	public static void setOndemandSelectedTabIndex(int ondemandSelectedTabIndex) {
		PrirotorEPGApp.ondemandSelectedTabIndex = ondemandSelectedTabIndex;
	}

	/**
	 * Sets the context.
	 * 
	 * @param context
	 *            the new context
	 */
	public static void setContext(Context context) {
		PrirotorEPGApp.context = context;
	}

	/**
	 * Sets the state change manager for the app.
	 *
	 * @param epgTVGIDsStateChangeManager
	 *            the new state change manager for the app.
	 */
	private static void setPrirotorTVStateChangeManager(
			PrirotorTVStateChangeManager epgTVGIDsStateChangeManager) {
		PrirotorEPGApp.prirotorTVStateChangeManager = epgTVGIDsStateChangeManager;
	}

	/**
	 * Sets the image loader instance for the app.
	 * 
	 * @param imageLoader
	 *            the new image loader for the app .
	 */
	private static void setImageLoader(ImageLoader imageLoader) {
		PrirotorEPGApp.imageLoader = imageLoader;
	}

	/**
	 * Checks if the device is a tablet or not.
	 * 
	 * @param activityContext
	 *            the activity context.
	 * @return - true if the device is a tablet, otherwise false.
	 */
	private static boolean isTabletDevice(Context activityContext) {
		boolean result = false;
		// On releases before Honeycomb, these two device ids always count as phones, whatever
		// screen layout they report.
		String[] DEVICE_GALAXY_NOTE = { "SGH-I717", "GT-N7000" };
		if (!Compatibility.isHoneycombOrHigher()) {
			for (String id : DEVICE_GALAXY_NOTE) {
				if (Build.DEVICE.equals(id)) {
					return result;
				}
			}
		}
		// Masks out the size bits of screenLayout. Either the xlarge or the large size class
		// passes this check.
		boolean xlargeOrLarge = (activityContext.getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		if (!xlargeOrLarge)
			xlargeOrLarge = (activityContext.getResources()
					.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		if (xlargeOrLarge) {

			// activityContext must be an Activity, otherwise this cast throws ClassCastException.
			// An application context cannot be passed here.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) activityContext).getWindowManager()
					.getDefaultDisplay().getMetrics(metrics);
			// Only the listed densities mark a device as a tablet. A large screen at any other
			// density, such as low or xxhigh, returns false.
			if ((metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT)
					|| (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
					|| (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
					|| (metrics.densityDpi == DisplayMetrics.DENSITY_TV)
					|| (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Gives whether the ui is currently stable or not.
	 * 
	 * @return <code>true</code> if the ui is stable otherwise
	 *         <code>false</code>.
	 */
	public static boolean isUiRunning() {
		return uiRunning;
	}

	/**
	 * Sets a flag that indicates whether the current ui is stable or not.
	 * 
	 * @param uiRunning
	 *            flag whether the ui is stable or not.
	 */
	public static void setUiRunning(boolean uiRunning) {
		PrirotorEPGApp.uiRunning = uiRunning;
	}

	/**
	 * Returns whether the current activity is visible or not.
	 * 
	 * @return <code>true</code> if the current activity is visible otherwise
	 *         <code>false</code>.
	 */
	public static boolean isActivityVisible() {
		return activityVisible;
	}

	/**
	 * Marks the current activity as visible.
	 */
	public static void activityResumed() {
		// A single flag shared by all activities. Each activity must pair activityResumed with
		// activityPaused, otherwise the value belongs to whichever activity called last.
		activityVisible = true;
	}

	/**
	 * Marks the current activity as invisible.
	 */
	public static void activityPaused() {
		activityVisible = false;
	}

	/**
	 * Gives either the current tablet or handset.
	 * 
	 * @return currently {@link String} to access either on a tablet or on a
	 *         phone.
	 */
	public static String getDevice() {
		return device;
	}

	/**
	 * Sets the current device.
	 * 
	 * @param currentDeviceDPI
	 *            which tells the device resolution like hdpi, xhdpi.
	 */
	public static void setDevice(String currentDeviceDPI) {
		// Only appended once, while the device string still ends with "_"
		if (device.endsWith("_")) {
			// Runs only while device still ends with "_", so the suffix is appended once per
			// process. A tablet that is not 10 inch gets "Android_large". A phone with "xhdpi"
			// gets "Android_xhdpi". A phone passing an empty string keeps the trailing "_", so a
			// later call appends again.
			if (isTablet() && !is10InchTab)
				device += "large";
			else if (isTablet()) {
				// 10-inch tablets get the screen_size string. The dpi is added with another "_"
				// only when it contains "hdpi", which also matches "xhdpi" and "xxhdpi". A null
				// currentDeviceDPI throws here, while on the phone branch it appends "null".
				device += context.getResources().getString(R.string.screen_size);
				// appends the hdpi / xhdpi qualifier for these tablets
				if (currentDeviceDPI.toLowerCase().contains("hdpi"))
				    device += "_" + currentDeviceDPI;
			}
			else
				device += currentDeviceDPI;
		}
	}

	private static Typeface museoFontSmallHeading;

	public static Typeface getMuseoFontSmallHeading() {
		return museoFontSmallHeading;
	}

	public static void setMuseoFontSmallHeading(Typeface museoFont) {
		PrirotorEPGApp.museoFontSmallHeading = museoFont;
	}

	private static Typeface museoFontTopHeading;

	/**
	 * Set by onCreate.
	 */
	public static Typeface getMuseoFontTopHeading() {
		return museoFontTopHeading;
	}

	public static void setMuseoFontTopHeading(Typeface museoFont) {
		PrirotorEPGApp.museoFontTopHeading = museoFont;
	}

	private static Typeface museoFontActiveState;

	public static Typeface getMuseoFontActiveState() {
		return museoFontActiveState;
	}

	public static void setMuseoFontActiveState(Typeface museoFont) {
		PrirotorEPGApp.museoFontActiveState = museoFont;
	}

	private static int displayWidth;

	public static int getDisplayWidth() {
		return displayWidth;
	}

	public static void setDisplayWidth(int displayWidth) {
		PrirotorEPGApp.displayWidth = displayWidth;
	}

	public static boolean isNotificationOn() {
		return notificationOn;
	}

	public static void setNotificationOn(boolean notificationOn) {
		PrirotorEPGApp.notificationOn = notificationOn;
	}

	public static Date getLastAppOpenDate() {
		return lastAppOpenDate;
	}

	public static void setLastAppOpenDate(Date lastAppOpenDate) {
		PrirotorEPGApp.lastAppOpenDate = lastAppOpenDate;
	}

	/**
	 * Returns if the tab is treated as a 10 inch tablet or not
	 * 
	 * @return
	 */
	public static boolean isIs10InchTab() {
		return is10InchTab;
	}

	public static void setIs10InchTab(boolean is10InchTab) {
		PrirotorEPGApp.is10InchTab = is10InchTab;
	}

	/**
	 * Returns the saved facebook reference.
	 * 
	 * @return
	 */
	public static Facebook getFacebook() {
		return facebook;
	}

	public static void setFacebook(Facebook facebook) {
		PrirotorEPGApp.facebook = facebook;
	}

	/**
	 * Returns the resolution of the device
	 * 
	 * @return
	 */
	public static String getResolution() {
		return resolution;
	}

	public static void setResolution(String resolution) {
		PrirotorEPGApp.resolution = resolution;
	}

	/**
	 * Returns the max value of allowed ip count.
	 */
	public static int getMaxDeviceCount() {
		return maxDeviceCount;
	}

	/**
	 * A null value leaves the previous count in place instead of failing on unboxing. The count
	 * starts at 0.
	 */
	public static void setMaxDeviceCount(Integer maxDeviceCount) {
		if (maxDeviceCount != null)
			PrirotorEPGApp.maxDeviceCount = maxDeviceCount;
	}

	/**
	 * The API base set from the prefServerUrl setting; the default base while none is set.
	 */
	public static String getNewBaseURL() {

		return TextUtils.isEmpty(newBaseURL) ? HttpRequests.WEBAVANCE_BASE_URL : newBaseURL;
	}

	public static void setNewBaseURL(String newBaseURL) {
		PrirotorEPGApp.newBaseURL = newBaseURL;
	}

	/**
	 * Returns channel click time
	 * 
	 * @return
	 */
	public static long getChannelClickTime() {
		return channelClickTime;
	}

	public static void setChannelClickTime(long channelClickTime) {
		PrirotorEPGApp.channelClickTime = channelClickTime;
	}

	public static boolean isDebuggable() {
		return isDebuggable;
	}

	/**
	 * Getter represents the networkType, storing user's private or public ip
	 * address.
	 * 
	 * @return networkType , stores user's network type
	 */

	public static PrirotorIpType getNetworkType() {
		return networkType;
	}

	/**
	 * Setter stores the value of network to know whether it is Prirotor's own
	 * network or public ip address
	 * 
	 * @param networkType
	 *            , stores the type of ip address
	 */

	public static void setNetworkType(PrirotorIpType networkType) {
		PrirotorEPGApp.networkType = networkType;
	}

	/**
	 * Gives whether a network connection is available or not.
	 * 
	 * @return <code>true</code> if the connection is available otherwise
	 *         <code>false</code>.
	 */
	public static boolean isOnline() {
		// Gives the same result as isNetworkAvailable: true for any active network that is
		// connected or still connecting.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * This method checks whether 3G is connected or not.
	 *
	 * @param context
	 *            - The context of application.
	 * @return - true if 3G is connected otherwise false.
	 */
	public static boolean is3GConnected(Context context) {
		// Looks only at the mobile network; Wi-Fi is ignored. The mobile network must be both
		// available and fully connected. Any exception is logged and reported as not connected.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null) {
				if (mobNetInfo.isAvailable() && mobNetInfo.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(PrirotorEPGApp.class.getName(), "3G exception");
		}
		return false;
	}

	/**
	 * Calls the onLogin method for each {@link LoginListener} object that is
	 * registered prior.
	 */
	public static void onLogin() {
		// Iterates the LinkedList directly. A listener that registers or unregisters during this
		// loop causes ConcurrentModificationException. The list has no synchronization, so all
		// calls must come from one thread.
		for (LoginListener listener : listeners) {
			listener.onLogin();
		}
	}

	/**
	 * Adds the appropriate listener to the current listeners.
	 *
	 * @param listener
	 *            the data to add
	 */
	public static void registerLoginListener(LoginListener listener) {
		// Duplicates are allowed: a listener added twice is notified twice, and each remove takes
		// out only one occurrence.
		listeners.add(listener);
	}

	/**
	 * Removes the appropriate listener from the current listeners.
	 *
	 * @param listener
	 *            the data to remove
	 */
	public static void unRegisterLoginListener(LoginListener listener) {
		listeners.remove(listener);
	}

	public static int getOnDemandDisplayWidth() {
		return displayWidthForonDemand;
	}

	public static void setOnDemandDisplayWidth(int displayWidth) {
		PrirotorEPGApp.displayWidthForonDemand = displayWidth;
	}

	public static String getHeroImageParam() {
		return heroImageParam;
	}

	public static void setHeroImageParam(String heroImageParam) {
		PrirotorEPGApp.heroImageParam = heroImageParam;
	}

	public static String getPosterDetailImageParam() {
		return posterDetailImageParam;
	}

	public static void setPosterDetailImageParam(String posterDetailImageParam) {
		PrirotorEPGApp.posterDetailImageParam = posterDetailImageParam;
	}

	public static String getHighlightImageParam() {
		return highlightImageParam;
	}

	public static void setHighlightImageParam(String highlightImageParam) {
		PrirotorEPGApp.highlightImageParam = highlightImageParam;
	}

	public static String getThumbDeatilIImageParam() {
		return thumbDeatilImageParam;
	}

	public static void setThumbDeatilIImageParam(String thumbDeatilImageParam) {
		PrirotorEPGApp.thumbDeatilImageParam = thumbDeatilImageParam;
	}

	public static String getIndicatorImageParam() {
		return indicatorImageParam;
	}

	public static void setIndicatorImageParam(String indicatorImageParam) {
		PrirotorEPGApp.indicatorImageParam = indicatorImageParam;
	}

	public static String getHeaderSwimLaneItemImageParam() {
		return headerSwimLaneItemImageParam;
	}

	public static void setHeaderSwimLaneItemImageParam(
			String headerSwimLaneItemImageParam) {
		PrirotorEPGApp.headerSwimLaneItemImageParam = headerSwimLaneItemImageParam;
	}

	/**
	 * Nothing in this class assigns this param, so it is null until setProviderImageParam is
	 * called.
	 */
	public static String getProviderImageParam() {
		return providerImageParam;
	}

	public static void setProviderImageParam(String providerImageParam) {
		PrirotorEPGApp.providerImageParam = providerImageParam;
	}

	public static String getPosterDiscoverImageParam() {
		return posterDiscoverImageParam;
	}

	public static void setPosterDiscoverImageParam(
			String posterDiscoverImageParam) {
		PrirotorEPGApp.posterDiscoverImageParam = posterDiscoverImageParam;
	}

	public static String getPosterGenreImageParam() {
		return posterGenreImageParam;
	}

	public static void setPosterGenreImageParam(String posterGenreImageParam) {
		PrirotorEPGApp.posterGenreImageParam = posterGenreImageParam;
	}

	public static String getThumbDiscoverImageParam() {
		return thumbDiscoverImageParam;
	}

	public static void setThumbDiscoverImageParam(
			String thumbDiscoverImageParam) {
		PrirotorEPGApp.thumbDiscoverImageParam = thumbDiscoverImageParam;
	}

    public static String getWatchListURL() {
        return watchListURL;
    }

    public static void setWatchListURL(String watchListURL) {
        PrirotorEPGApp.watchListURL = watchListURL;
    }

    public static String getSearchURL() {
        return searchURL;
    }

    public static void setSearchURL(String searchURL) {
        PrirotorEPGApp.searchURL = searchURL;
    }
}
