/*
 * Collects stateless helpers and a few process-wide caches used across the TV guide: timeline
 * geometry for the EPG grid, the eight-entry day picker, reminder alarms, Google Analytics hits,
 * shared preferences, tab styling and error or login dialogs. The EPG helpers treat a "TV day" as
 * running from 06:00 to 06:00, so hours 0–5 belong to the previous day, and several read the
 * displayed date from PrirotorEPGApp's state manager. Alarm set and cancel calls share one
 * preferences file keyed by program id and must build the same PendingIntent to match. Error
 * dialogs and analytics call parseUrlForAnalytics, which depends on the base URL chosen by
 * chooseHttpEnvironment.
 */
package nl.prirotor.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.cyrarex.mobvolley.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import nl.prirotor.android.custom.TimeLine;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.DashboardItemType;
import nl.prirotor.android.enums.DashboardListType;
import nl.prirotor.android.enums.GenreType;
import nl.prirotor.android.enums.HttpEnvironment;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.TimeSlot;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DBSyncService;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.analytics.AnalyticsEventLabel;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.json.model.ErrorModel;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.parentalcontrol.HUDScreenActivity;
import nl.prirotor.android.tv.personalsuggestions.PersonalSuggestionActivity;
import nl.prirotor.android.tv.signupflow.LogoutAsyncTask;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.tv.signupflow.callback.LogoutCallback;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
    private static final String TAG = AppUtils.class.getName();

    /**
     * Tab tags recognised by getAssetTypeEnumForTabTag; any other tag maps to MOVIE.
     */
    private static final String TAB_TAG_SERIES = "series";
    private static final String TAB_TAG_MUSIC = "music";
    /**
     * Default reminder lead time in minutes, used by the setAlarmOn overloads that take no
     * duration.
     */
    private static final int ALARM_TEN_MINUTES = 10;
    /**
     * Lazily filled preference caches; each getter opens its file once and then returns the same
     * instance for the life of the process.
     */
    private static SharedPreferences pref;
    private static SharedPreferences loginPref;
    private static SharedPreferences defaultPref;
    /**
     * Cached user agent, rebuilt by getUserAgent while it is null or contains the text "null".
     */
    private static String userAgent;

    public static final String IH_VALUE = "InHome";
    public static final String OOH_VALUE = "OutOfHome";
    public static final String ABROAD_VALUE = "Abroad";
    /**
     * Custom dimension indices passed to Fields.customDimension; setCustomDimensionsAnalytics
     * takes such an index with one of the location values above.
     */
    public static final int CUSTOM_DIMENSION_LOGGED = 8;
    public static final int CUSTOM_DIMENSION_ENTITLED = 9;
    public static final int CUSTOM_DIMENSION_OOH = 10;
    private static boolean addToMySelection = false;
    private static final int DEFAULT_DASHBOARD_ITEM_POSITION_3 = 3;
    private static final int DEFAULT_DASHBOARD_ITEM_POSITION_4 = 4;

    /**
     * Inclusive upper bound for generateRandomNumber.
     */
    private static final int RANDOM_NUMBER_LIMIT = 10000;

    public static final Long GA_PLAYER = 95L;
    public static final Long GA_RATING = 8L;

    public static final String GA_TVGUIDE = "TV Gids";

    public static final String GA_ONDEMAND = "On Demand";

    public static List<Channel> getMeestBekeknList() {
        return meestBekeknList;
    }

    public static void setMeestBekeknList(List<Channel> meestBekeknList) {
        AppUtils.meestBekeknList = meestBekeknList;
    }

    /**
     * Plain static fields with no synchronization: every caller in the process reads and writes
     * the same value.
     */
    private static List<Channel> meestBekeknList;
    private static Program currentSelectedProgramForDeviceList;

    public static Program getCurrentSelectedProgramForDeviceList() {
        return currentSelectedProgramForDeviceList;
    }

    public static void setCurrentSelectedProgramForDeviceList(Program currentSelectedProgramForDeviceList) {
        AppUtils.currentSelectedProgramForDeviceList = currentSelectedProgramForDeviceList;
    }

    private static List<nl.prirotor.android.tv.model.Package> packages;

    /**
     * Get Available Customer Package List.
     */
    public static List<nl.prirotor.android.tv.model.Package> getPackages() {
        // An empty list is treated like a missing one, so a customer with no packages triggers a
        // new fetch from the data manager on every call.
        if (packages == null || packages.size() == 0) {
            packages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
        }

        return packages;
    }

    /**
     * 
     * This will update the internal package list.<br>
     * Allowed Package list now outdated, need to update it instantly
     */
    public static void updatePackages() {
        // Refetches unconditionally, unlike getPackages, so callers use it after entitlements
        // change.
        packages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
    }

    private static long startTime;

    public static long getStartTime() {
        return startTime;
    }

    public static void setStartTime(long startTime) {
        AppUtils.startTime = startTime;
    }

    public static boolean getAddToMySelection() {
        return addToMySelection;
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed into the
     * primitive field.
     */
    public static void setAddToMySelection(Boolean addToMySelection) {
        AppUtils.addToMySelection = addToMySelection;
    }

    private AppUtils() {

    }

    public static int getScalePixelsFromDip(float scale, int dip) {
        // Truncates toward zero, e.g. scale 1.5 and 15 dip give 22.5, returned as 22.
        int valuePixels = (int) (dip * scale);
        return valuePixels;
    }

    /**
     * Converts a time into a horizontal pixel offset on the timeline, where 06:00 of the displayed
     * day is offset 0 and each 30 minutes is WIDTH_OF_ONE_BLOCK (W) wide. Example: 20:45 on the
     * displayed day gives (20-6)*2*W + W*45/30 = 28W + 1.5W, with the last term using integer
     * division.
     */
    public static int getOffSetOnTimeLine(Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);

        Calendar selCalendar = Calendar.getInstance();

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        Date selectedDate = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getDisplayedDate();
        selCalendar.setTime(selectedDate);

        // Hours before 06:00 on a different weekday count as the tail of the displayed TV day
        // (01:30 the next morning becomes hour 25, giving 38W + W); before 06:00 on the same
        // weekday clamps to 06:00, offset 0. Days are compared by weekday only, and hour 6 itself
        // passes through unchanged.
        if (hour < 6) {
            if (cal.get(Calendar.DAY_OF_WEEK) != selCalendar.get(Calendar.DAY_OF_WEEK)) {
                hour = hour + 24;
            } else {
                hour = 6;
                min = 0;
            }
        } else if (hour > 6) {
            // A time after 06:00 on another weekday is pinned to 06:00, giving offset 0.
            if (cal.get(Calendar.DAY_OF_WEEK) != selCalendar.get(Calendar.DAY_OF_WEEK)) {
                hour = 6;
                min = 0;
            }
        }
        int toReturn = (hour - 6) * 2 * TimeLine.WIDTH_OF_ONE_BLOCK;
        return toReturn + (((TimeLine.WIDTH_OF_ONE_BLOCK * min) / 30));

    }

    public static int getOffsetForNow() {
        return getOffSetOnTimeLine(new Date());
    }

    /**
     * Width in pixels of a program block: minutes of duration divided by 30, times W, rounded.
     * Example: 20:00–21:15 is 75 minutes, 2.5 blocks, so 2.5W.
     */
    public static int getWidthFromDuration(long startTime, long endTime, boolean isFirstProgram) {
        int toReturn = 0;
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        Date dispalyDate = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getDisplayedDate();
        // An end that falls on another day of the month after 06:00 is cut back to 06:00 of its
        // own day, so the block stops at the edge of the TV day.
        if (end.get(Calendar.DATE) != dispalyDate.getDate() && end.get(Calendar.HOUR_OF_DAY) > 6) {
            end.set(Calendar.HOUR_OF_DAY, 6);
            end.set(Calendar.MINUTE, 0);
        }

        // Only the first program of a row is clipped at the start: one starting before 06:00 is
        // moved to 06:00 of its own day, and one starting after 06:00 on another date is moved to
        // 06:00 on the displayed day of the month.
        if (isFirstProgram && start.get(Calendar.HOUR_OF_DAY) < 6) {
            start.set(Calendar.HOUR_OF_DAY, 6);
            start.set(Calendar.MINUTE, 0);
        } else if (isFirstProgram && start.get(Calendar.HOUR_OF_DAY) > 6 && start.get(Calendar.DATE) != dispalyDate.getDate()) {
            start.set(Calendar.HOUR_OF_DAY, 6);
            start.set(Calendar.DATE, dispalyDate.getDate());
            start.set(Calendar.MINUTE, 0);
        }
        toReturn = Math.round(((((float) (end.getTimeInMillis() - start
                .getTimeInMillis())) / (1000 * 60)) / 30) * TimeLine.WIDTH_OF_ONE_BLOCK);
        return toReturn;
    }

    /**
     * Creates Day Spinner List datasource.
     * 
     * @param getShortFormat
     *            flag for short date format.
     * @return {@link String} dates in array.
     */
    public static String[] getDaySelectionItems(boolean getShortFormat) {

        // The day-name array is indexed by DAY_OF_WEEK - 1, so it must start at Sunday and hold at
        // least seven entries.
        String[] days = PrirotorEPGApp.getAppContext().getResources().getStringArray(R.array.dutchDayName);
        // Eight labels: index 0 is yesterday, index 1 the localized "today" string and indexes 2–7
        // the following six days.
        String[] toReturn = new String[8];

        Calendar cal = Calendar.getInstance();
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // Between 00:00 and 05:59 the TV day is still the previous calendar day, so the whole list
        // shifts back one day.
        if (hourOfDay >= 0 && hourOfDay < 6) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }

        StringBuilder sb = new StringBuilder();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        sb.append(days[cal.get(Calendar.DAY_OF_WEEK) - 1]);
        if (!getShortFormat) {
            // "dd MMM" is formatted with the default locale, so month abbreviations follow the
            // device language.
            sb.append(" ").append(new SimpleDateFormat("dd MMM").format(cal.getTime()));
        }
        toReturn[0] = sb.toString();

        cal.add(Calendar.DATE, 1);
        toReturn[1] = PrirotorEPGApp.getAppContext().getResources().getString(R.string.today);
        cal.add(Calendar.DATE, 1);

        for (int i = 2; i < toReturn.length; i++) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append(days[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            if (!getShortFormat) {
                sb1.append(" ").append(new SimpleDateFormat("dd MMM").format(cal.getTime()));
            }
            toReturn[i] = sb1.toString();
            cal.add(Calendar.DATE, 1);
        }

        return toReturn;

    }

    /**
     * Creates date list with date attached to corresponding spinner item.
     * 
     * @return array of {@link Date}.
     */
    public static Date[] getDaySelectionDates() {

        // Parallel to getDaySelectionItems: the same eight TV days, each at 02:00:00 with the
        // current milliseconds left as they are, so index i here matches label i there.
        Date[] toReturn = new Date[8];

        Calendar cal = Calendar.getInstance();
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay >= 0 && hourOfDay < 6) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }

        cal.set(Calendar.HOUR_OF_DAY, 2);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        cal.add(Calendar.DAY_OF_MONTH, -1);
        toReturn[0] = cal.getTime();

        cal.add(Calendar.DATE, 1);
        toReturn[1] = cal.getTime();
        cal.add(Calendar.DATE, 1);

        for (int i = 2; i < toReturn.length; i++) {
            toReturn[i] = cal.getTime();
            cal.add(Calendar.DATE, 1);
        }

        return toReturn;

    }

    /**
     * Provides {@link Date} object based on selected spinner item position.
     * 
     * @param selectedIndex
     *            positon of selected item.
     * @return {@link Date} object.
     */
    public static Date getDateFromSelectedDaySpinnerItem(int selectedIndex) {

        Calendar cal = Calendar.getInstance();
        // Index 1 returns the current moment; other indexes shift it by index - 1 days, so index 0
        // is this time yesterday and index 7 six days ahead, with no TV-day shift before 06:00.
        if (selectedIndex == 1) {

            return cal.getTime();
        }
        cal.add(Calendar.DATE, (selectedIndex - 1));
        return cal.getTime();
    }

    /**
     * Provides day spinner index number based on date and fixed datasource
     * first item present yesterday.
     * 
     * @param date
     *            {@link Date}.
     * @return day spinner index number.
     */
    public static int getIndexForDaySpinnerFromDate(Date date) {

        Date[] dates = getDaySelectionDates();
        for (int i = 0; i < dates.length; i++) {
            // Only the day of the month is compared, so the first entry with the same day number
            // wins whatever its month; with no match the method falls back to today's index.
            if (dates[i].getDate() == date.getDate()) {
                return i;
            }
        }
        return 1; // default index of today.
    }

    /**
     * Finds the id of the time slot that contains the hour of the given date.
     * 
     * @param date
     *            {@link Date}.
     * @return time slot id, or the last slot's id when no later slot starts after that hour.
     */
    public static int getTimeSlotIndexForDate(Date date) {
        // Assumes TimeSlot constants are declared in ascending start hour. Index 0 is never
        // tested, so the loop returns the slot before the first later slot whose start hour is
        // above the given hour, and falls back to the last slot when none is.
        int hour = date.getHours();
        TimeSlot[] timeSlots = TimeSlot.values();
        for (int i = 0; i < timeSlots.length; i++) {
            if (hour < timeSlots[i].getStartHour() && i != 0) {
                return timeSlots[i - 1].getId();
            }
        }
        return timeSlots[timeSlots.length - 1].getId();
    }

    public static boolean convertIntToBoolean(int intValue) {
        return intValue != 0;
    }

    public static void sendScreenNameAnalytics(String screenName) {
        Tracker tracker = PrirotorEPGApp.getGaTracker();
        // The screen name stays set on the shared tracker, so later hits also carry it until
        // disposeScreenNameAnalytics clears it.
        tracker.set(Fields.SCREEN_NAME, screenName);
        tracker.send(MapBuilder.createAppView().build());
    }

    public static void setCustomDimensionsAnalytics(int dimensionfield, String dimensionValue) {
        Tracker tracker = PrirotorEPGApp.getGaTracker();
        tracker.set(Fields.customDimension(dimensionfield), dimensionValue);
    }

    public static void sendEventAnalytics(AnalyticsEventCategory eventcategory, AnalyticsEventAction eventaction, String eventlabel, Long value) {
        Tracker tracker = PrirotorEPGApp.getGaTracker();
        tracker.send(MapBuilder.createEvent(eventcategory.getName(),eventaction.getName(),eventlabel, value).build());
    }

    public static void sendEventAnalytics(AnalyticsEventCategory eventcategory, String eventaction, String eventlabel, Long value) {
        Tracker tracker = PrirotorEPGApp.getGaTracker();
        tracker.send(MapBuilder.createEvent(eventcategory.getName(), eventaction, eventlabel, value).build());
    }

    public static void publishUncaughtException(Context context) {

        // Installs the Google Analytics ExceptionReporter only once; it wraps the previous default
        // handler, so it reports the crash and then passes it on to that handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            Tracker tracker = PrirotorEPGApp.getGaTracker();

            Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(tracker, GAServiceManager.getInstance(),
                    Thread.getDefaultUncaughtExceptionHandler(), context);

            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }

    public static void disposeScreenNameAnalytics() {
        PrirotorEPGApp.getGaTracker().set(Fields.SCREEN_NAME, null);
    }

    public static void publishStaticsInfo(ComScoreEvent event, AnalyticsEventCategory category,
            AnalyticsEventAction action, AnalyticsEventLabel label) {
        // Forwards to the Google Analytics event sender; a null label becomes a null event label.
        publishAnalyticsStatInfo(category, action, label);
    }

    private static void publishAnalyticsStatInfo(AnalyticsEventCategory category,
            AnalyticsEventAction action, AnalyticsEventLabel label) {
        Tracker tracker = PrirotorEPGApp.getGaTracker();
        tracker.send(MapBuilder.createEvent(category.getName(), action.getName(),
                label != null ? label.getName() : null, null).build());
    }

    private static Map<String, String> fixLabels;

    /**
     * Fills fixLabels with context, app version, app name and a device type taken from
     * PrirotorEPGApp.isTablet().
     */
    private static void populatefixLabels() {
        fixLabels = new HashMap<String, String>();
        fixLabels.put("zg_context", "android");
        fixLabels.put("zg_appver", getApplicationVersion());
        fixLabels.put("zg_appname", "ExampleTV");
        if (PrirotorEPGApp.isTablet()) {
            fixLabels.put("zg_dev_typ", "tablet");
        } else {
            fixLabels.put("zg_dev_typ", "phone");
        }
    }

    /**
     * Lowercases, then drops every run of characters other than letters, digits, dot, underscore
     * and hyphen; e.g. "Top 10: Films" becomes "top10films", and null becomes "".
     */
    public static String normalizeForSiteState(String label) {
        if (label == null)
            return "";

        return label.toLowerCase().replaceAll("[^a-zA-Z0-9._-]+", "");
    }

    public static void publishStaticsInfo(ComScoreEvent event, HashMap<String, String> labels,
            AnalyticsEventCategory category, AnalyticsEventAction action) {
        publishAnalyticStatInfo(category, action, labels);
    }

    public static void publishTimeInterval(String time, long loadTime, AnalyticsEventCategory category,
            AnalyticsEventAction action) {
        // Logged at error level; seconds use integer division, so 2500 ms prints as 2 seconds.
        Log.e("GA Tracker", "GA Time: " + time + " : " + loadTime + " ms , " + (loadTime / 1000) + " seconds");
        PrirotorEPGApp.getGaTracker().send(
                MapBuilder.createTiming(time, loadTime, category.getName(), action.getName()).build());
    }

    /**
     * Sends the given values as one "key=value" label of a single event.
     * 
     * @param category
     * @param action
     * @param values
     */
    private static void publishAnalyticStatInfo(AnalyticsEventCategory category, AnalyticsEventAction action,
            HashMap<String, String> values) {
        // A null map sends nothing. Entries are joined as key=value with "&", e.g. {a=1, b=2}
        // gives "a=1&b=2", in HashMap iteration order, which is unspecified.
        if (values != null) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey() + "=" + entry.getValue());
            }
            PrirotorEPGApp.getGaTracker().send(
                    MapBuilder.createEvent(category.getName(), action.getName(), sb.toString(), null).build());
        }
    }

    public static void publishMessageToEvent(String message, String title) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(ComScoreEvent.MESSAGE.getName(), message);
        param.put("title", title);

        // The message and title travel as custom dimensions 1 and 2 on a fixed UI/select/message
        // event.
        PrirotorEPGApp.getGaTracker().send(
                MapBuilder.createEvent(AnalyticsEventCategory.UI_CATEGORY.getName(), AnalyticsEventAction.SELECT.getName(),
                        AnalyticsEventLabel.MESSAGE.getName(), null).set(Fields.customDimension(1), message)
                        .set(Fields.customDimension(2), title).build());
    }

    public static String getApplicationVersion() {
        // "1.0" is returned when the package lookup throws for any reason.
        String version = "1.0";
        try {
            version = (PrirotorEPGApp.getAppContext().getPackageManager().getPackageInfo(
                    PrirotorEPGApp.getAppContext().getPackageName(), 0)).versionName;

        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return version;
    }

    public static float getTimeDiffBetweenDates(Date previousProgEndDate, Date nextProgramStartDate) {

        Calendar previousCal = Calendar.getInstance();
        Calendar nextCal = Calendar.getInstance();

        previousCal.setTime(previousProgEndDate);
        nextCal.setTime(nextProgramStartDate);

        // Minutes between the two dates as a float, e.g. 90 seconds apart gives 1.5; negative when
        // the second date is earlier.
        return (float) (nextCal.getTimeInMillis() - previousCal.getTimeInMillis()) / (1000 * 60);
    }

    public static String getUserAgent() {
        // Concatenating a null part yields the text "null", so such a value is rebuilt on the next
        // call once the device details are available.
        if (userAgent == null || userAgent.contains("null")) {
            userAgent = "Example TV; " + getApplicationVersion() + "; " + PrirotorEPGApp.getDevice() + "; "
                    + android.os.Build.VERSION.RELEASE + "; " + PrirotorEPGApp.getResolution();
        }
        return userAgent;
    }

    /**
     * Schedules a reminder broadcast for each program that has not started yet and records its
     * trigger time, in milliseconds as a string, under the program id in the
     * "programs_alarm_program_id" preferences. Programs already started are skipped.
     */
    public static void setAlarmOn(List<Program> seriesProgs, int duration) {
        AlarmManager am = (AlarmManager) PrirotorEPGApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        SharedPreferences shf = PrirotorEPGApp.getAppContext().getSharedPreferences("programs_alarm_program_id", 0);
        SharedPreferences.Editor keyValuesEditor = shf.edit();
        for (Program seriesProg : seriesProgs) {
            Date seriesProgDate = seriesProg.getStartDateTimeObj();
            Calendar cal = Calendar.getInstance();
            long tempTime = cal.getTimeInMillis();
            if (cal.getTimeInMillis() < seriesProgDate.getTime()) {
                cal.setTimeInMillis(seriesProgDate.getTime());
                // Trigger time is start minus the lead time; e.g. a 20:00 start with 10 minutes
                // gives 19:50.
                cal.add(Calendar.MINUTE, -duration);
                // All reminders use request code 95865 with FLAG_UPDATE_CURRENT; Android treats
                // two PendingIntents as the same when the request code and Intent.filterEquals
                // match (extras are ignored), so separate reminders depend on
                // newProgramAlarmIntent giving each id a distinct intent.
                PendingIntent sender = PendingIntent.getBroadcast(PrirotorEPGApp.getAppContext(), 95865,
                        PrirotorEPGApp.newProgramAlarmIntent(String.valueOf(seriesProg.getId())),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (!(shf.contains(String.valueOf(seriesProg.getId())))) {
                    // If the lead time has already passed, e.g. now 19:55 for a 19:50 trigger, the
                    // alarm fires immediately at the current time instead.
                    if (tempTime > cal.getTimeInMillis()) {
                        am.set(AlarmManager.RTC_WAKEUP, tempTime, sender);
                        keyValuesEditor.putString(String.valueOf(seriesProg.getId()), String.valueOf(tempTime));
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
                        keyValuesEditor.putString(String.valueOf(seriesProg.getId()), String.valueOf(cal.getTimeInMillis()));
                    }
                } else {
                    if (shf.contains(String.valueOf(seriesProg.getId()))) {
                        if (tempTime > cal.getTimeInMillis()) {
                            am.set(AlarmManager.RTC_WAKEUP, tempTime, sender);
                            keyValuesEditor.putString(String.valueOf(seriesProg.getId()), String.valueOf(tempTime));
                        } else {
                            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
                            keyValuesEditor.putString(String.valueOf(seriesProg.getId()), String.valueOf(cal.getTimeInMillis()));
                        }
                    }
                }
            }
        }

        // All preference writes are committed once after the loop, synchronously.
        keyValuesEditor.commit();

    }

    public static void setAlarmOn(Program prog) {
        List<Program> list = new ArrayList<Program>();
        list.add(prog);
        setAlarmOn(list, ALARM_TEN_MINUTES);
    }

    public static void setAlarmOn(Program prog, int duration) {
        List<Program> list = new ArrayList<Program>();
        list.add(prog);
        setAlarmOn(list, duration);
    }

    public static void setAlarmOn(Program selectedProgram, List<Program> seriesProgs) {
        // The selected program is not scheduled on its own; only the series list is, with the
        // ten-minute lead time.
        setAlarmOn(seriesProgs, ALARM_TEN_MINUTES);

    }

    public static void setAlarmOff(Program selectedProgram) {
        List<Program> list = new ArrayList<Program>();
        list.add(selectedProgram);
        setAlarmOff(list);

    }

    public static void setAlarmOff(List<Program> seriesProgs) {
        AlarmManager am = (AlarmManager) PrirotorEPGApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        SharedPreferences pref = PrirotorEPGApp.getAppContext().getSharedPreferences("programs_alarm_program_id", 0);
        SharedPreferences.Editor keyValuesEditor = pref.edit();
        for (Program seriesProg : seriesProgs) {
            Date seriesProgDate = seriesProg.getStartDateTimeObj();
            Calendar cal = Calendar.getInstance();

            // Only future programs that were recorded by setAlarmOn are cancelled; the
            // PendingIntent is rebuilt with the same request code and intent so
            // AlarmManager.cancel matches the scheduled one.
            if (cal.getTimeInMillis() < seriesProgDate.getTime() && pref.contains(String.valueOf(seriesProg.getId()))) {
                PendingIntent sender = PendingIntent.getBroadcast(PrirotorEPGApp.getAppContext(), 95865,
                        PrirotorEPGApp.newProgramAlarmIntent(String.valueOf(seriesProg.getId())),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(sender);
                keyValuesEditor.remove(String.valueOf(seriesProg.getId()));
            }

        }
        keyValuesEditor.commit();
    }

    public static boolean isValidUrl(String urlString) {
        // Accepts any string StringUtils.hasText accepts whose lowercase form starts with "http",
        // which covers both http and https.
        return StringUtils.hasText(urlString) && urlString.toLowerCase().startsWith("http");
    }

    public static boolean shouldDisplayListView(Genre genre) {

        return GenreType.ALL == genre.getType();
    }

    public static void setListOrGridView(ViewAnimator animator, Genre genre) {
        if (shouldDisplayListView(genre)) {
            // Child 1 of the animator is the list and child 0 the grid; the ALL genre shows the
            // list.
            animator.setDisplayedChild(1);

        } else {
            animator.setDisplayedChild(0);

        }
    }

    /**
     * 
     * @param channelPrograms
     * @return current displayed running program on basis of date.
     */
    public static Program getCurrentRunningProgram(List<Program> channelPrograms) {
        Program current = null;
        if (channelPrograms != null) {
            // Returns the first program in list order for which isProgramRunning holds, or null
            // for a null list or no match.
            for (Program p : channelPrograms) {
                if (isProgramRunning(p)) {
                    current = p;
                    break;
                }
            }
        }
        return current;
    }

    /**
     * 
     * @param currentProgram
     * @return progress of current running {@link Program}.
     */
    public static int getProgressForCurrentProgram(Program currentProgram) {
        // Integer percentage of elapsed time, e.g. 15 minutes into a 60-minute program gives 25.
        // It goes below 0 before the start and above 100 after the end, and a zero-length program
        // throws ArithmeticException from the long division.
        long totalDuration = currentProgram.getEndDateTimeObj().getTime()
                - currentProgram.getStartDateTimeObj().getTime();
        long duration = System.currentTimeMillis() - currentProgram.getStartDateTimeObj().getTime();
        long progress = (duration * 100 / totalDuration);
        return Long.valueOf(progress).intValue();
    }

    /**
     * 
     * @param currentProgram
     * @return true if program is running else false.
     */
    public static boolean isProgramRunning(Program currentProgram) {
        boolean toReturn = false;
        Date now = new Date(System.currentTimeMillis());
        // Both bounds are strict, so a program is not running at exactly its start or end instant.
        if (DateUtils.getDateForAppleTime(currentProgram.getStartDateTime()).compareTo(now) < 0
                && DateUtils.getDateForAppleTime(currentProgram.getEndDateTime()).compareTo(now) > 0) {
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * 
     * @param type
     * @return name of {@link DashboardListType}
     */
    public static String getDashBoardListName(DashboardListType type) {
        String s;
        // Returns a fixed name per list A–E and null for any other value.
        switch (type) {
        case LISTA:
            s = "dashboardItemListASelectedName";
            break;
        case LISTB:
            s = "dashboardItemListBSelectedName";
            break;
        case LISTC:
            s = "dashboardItemListCSelectedName";
            break;
        case LISTD:
            s = "dashboardItemListDSelectedName";
            break;
        case LISTE:
            s = "dashboardItemListESelectedName";
            break;
        default:
            s = null;
        }
        return s;
    }

    public static DashboardItemType getDashboardItemTypeByName(String str) {
        DashboardItemType[] temp = DashboardItemType.values();
        for (DashboardItemType type : temp) {
            // Case-insensitive match against each type's name; a null or unknown name returns
            // null.
            if (type.getName().equalsIgnoreCase(str)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Get {@link nl.prirotor.android.enums.DashboardItemType} using Item Name.
     * {@link #getTvDashBoardItemType(String)}
     * 
     * @param selectedItem
     *            selected item from spinner
     * @return Enum type {@link nl.prirotor.android.enums.DashboardItemType}
     */
    public static DashboardItemType getTvDashBoardItemType(String selectedItem) {
        DashboardItemType type = null;
        // Exact, case-sensitive matching of four TV types only; other names return null and a null
        // argument throws NullPointerException.
        if (selectedItem.equals(DashboardItemType.TVTIPS.getName())) {
            type = DashboardItemType.TVTIPS;
        } else if (selectedItem.equals(DashboardItemType.FILMSOPTV.getName())) {
            type = DashboardItemType.FILMSOPTV;
        } else if (selectedItem.equals(DashboardItemType.FAVORIETEN.getName())) {
            type = DashboardItemType.FAVORIETEN;
        } else if (selectedItem.equals(DashboardItemType.ZENDER.getName())) {
            type = DashboardItemType.ZENDER;
        }
        return type;
    }

    /**
     * Get {@link nl.prirotor.android.enums.DashboardItemType} using Item Name.
     * {@link #getOnDemandDashboardItemType(String)}
     * 
     * @param selectedItem
     *            selected item from spinner
     * @return Enum type {@link nl.prirotor.android.enums.DashboardItemType}
     */
    public static DashboardItemType getOnDemandDashboardItemType(String selectedItem) {
        DashboardItemType type = null;
        // Same matching as getTvDashBoardItemType but for the six on-demand film and series types.
        if (selectedItem.equals(DashboardItemType.FILMSTOP10.getName())) {
            type = DashboardItemType.FILMSTOP10;
        } else if (selectedItem.equals(DashboardItemType.FILMSPREMIERE.getName())) {
            type = DashboardItemType.FILMSPREMIERE;
        } else if (selectedItem.equals(DashboardItemType.FILMSVERWACHT.getName())) {
            type = DashboardItemType.FILMSVERWACHT;
        } else if (selectedItem.equals(DashboardItemType.SERIESNIEUW.getName())) {
            type = DashboardItemType.SERIESNIEUW;
        } else if (selectedItem.equals(DashboardItemType.SERIESTOP10.getName())) {
            type = DashboardItemType.SERIESTOP10;
        } else if (selectedItem.equals(DashboardItemType.SERIESLAATSTEKANS.getName())) {
            type = DashboardItemType.SERIESLAATSTEKANS;
        }
        return type;
    }

    /**
     * Returns Default {@link DashboardItemType} using
     * {@link nl.prirotor.android.enums.DashboardListType}
     * 
     * @param dashBoardListType
     *            {@link nl.prirotor.android.enums.DashboardListType}.
     * @return {@link nl.prirotor.android.enums.DashboardItemType}
     */
    public static DashboardItemType getDefaultDashboardItemType(DashboardListType dashBoardListType) {
        DashboardItemType type = null;

        switch (dashBoardListType) {
        case LISTA:
            type = DashboardItemType.NUSTRAKS;
            break;
        case LISTB:
            type = DashboardItemType.BEKIJKOPDEVICE;
            break;
        case LISTC:
            type = DashboardItemType.FILMSTOP10;
            break;
        case LISTD:
            type = DashboardItemType.TVTIPS;
            break;
        // LISTE ends in the empty default branch, which leaves MEDIANIEUWS as the result.
        case LISTE:
            type = DashboardItemType.MEDIANIEUWS;
        default:
            break;
        }
        return type;
    }

    /**
     * Returns Default position for View A, B,C, D and E from Dashboard.
     * 
     * @param tag
     *            name.
     * @return int type for Dashboard Layout views.
     */
    public static int getDefaultDashboardItemPosition(String tag) {
        // Default First RelativeLayout Position Zero,
        // Default Second RelativeLayout Position One,
        // Default Third RelativeLayout Position Two
        // Default Fourth RelativeLayout Position Three
        // Default Fifth RelativeLayout Position Four
        int defValue = -1;
        // Tags are compared with the tag_rellayout_a to _e string resources in order, giving 0 to
        // 4; any other tag gives -1 and a null tag throws.
        if (tag.equals(PrirotorEPGApp.getAppContext().getResources().getString(R.string.tag_rellayout_a))) {
            defValue = 0;
        } else if (tag.equals(PrirotorEPGApp.getAppContext().getResources().getString(R.string.tag_rellayout_b))) {
            defValue = 1;
        } else if (tag.equals(PrirotorEPGApp.getAppContext().getResources().getString(R.string.tag_rellayout_c))) {
            defValue = 2;
        } else if (tag.equals(PrirotorEPGApp.getAppContext().getResources().getString(R.string.tag_rellayout_d))) {
            defValue = 3;
        } else if (tag.equals(PrirotorEPGApp.getAppContext().getResources().getString(R.string.tag_rellayout_e))) {
            defValue = 4;

        }

        return defValue;
    }

    /**
     * It will check application is using WIFI or not.<br>
     * If WIFI is enable<br>
     * It will return true else false.
     * 
     * @param context
     *            context.
     * @return true or false.
     */
    public static boolean isNetworkConnectionTypeWifi(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only when there is an active network, it is Wi-Fi, and it is connected; no active
        // network gives false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? networkInfo
                .isConnected() : false;
    }

    /**
     * 
     * @return 02:00 of the current TV day; hours before 06:00 count as the
     *         previous day.
     */
    public static Date getAndroidSystemDate() {
        Date systemDate = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(systemDate);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // Example: 03:30 on the 5th returns 02:00 on the 4th, while 14:00 on the 5th returns 02:00
        // on the 5th.
        if (hourOfDay >= 0 && hourOfDay < 6) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.set(Calendar.HOUR_OF_DAY, 2);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 
     * Get the On Demand tab index using {@link DashboardItemType}.
     * 
     * @param itemType
     *            {@link DashboardItemType}
     * @return tab index, or -1 if none matches
     */
    public static int getOnDemandIndexToSelect(DashboardItemType itemType) {

        int toReturn = -1;
        // Film dashboard types map to the film tab and series types to the series tab; every other
        // type gives -1.
        switch (itemType) {

        case FILMSPREMIERE:
        case FILMSTOP10:
        case FILMSVERWACHT:
            toReturn = OnDemandFragment.getFilmTabIndex();
            break;
        case SERIESNIEUW:
        case SERIESLAATSTEKANS:
        case SERIESTOP10:
            toReturn = OnDemandFragment.getSeriesTabIndex();
            break;
        default:
            break;
        }

        return toReturn;
    }

    /**
     * 
     * @param type on demand type to be selected.
     * @return tab index, or -1 if none matches
     */
    public static int getOnDemandTabIndexToSelect(ITVAssetTypeEnum type) {

        int toReturn = -1;
        switch (type) {

        case MOVIE:
            toReturn = OnDemandFragment.getFilmTabIndex();
            break;
        case SERIE:
            toReturn = OnDemandFragment.getSeriesTabIndex();
            break;
        case GEMIST:
            toReturn = OnDemandFragment.getTvGemistTabIndex();
            break;
        case MUSIC:
            toReturn = OnDemandFragment.getMusicTabIndex();
            break;
        case SPORT:
            toReturn = OnDemandFragment.getSportTabIndex();
            break;
        
        default:
            break;
        }

        return toReturn;
    }
    
    /**
     * Get {@link Genre} using {@link DashboardItemType}.<br>
     * 
     * @param itemType
     *            {@link DashboardItemType}
     * @return {@link Genre}
     */
    public static Genre getOnDemandGenreSelected(DashboardItemType itemType) {
        Genre genres = null;
        // Each of the six on-demand dashboard types maps to its promo genre from GenreFactory; any
        // other type gives null.
        switch (itemType) {

        case FILMSPREMIERE:
            genres = GenreFactory.FILM_PROMO_GENRE_PREMIERE;
            break;
        case FILMSTOP10:
            genres = GenreFactory.FILM_PROMO_GENRE_TOP10_FILM;
            break;
        case FILMSVERWACHT:
            genres = GenreFactory.FILM_PROMO_GENRE_VERWARCHT;
            break;
        case SERIESNIEUW:
            genres = GenreFactory.SERIE_PROMO_GENRE_NIEUW;
            break;
        case SERIESLAATSTEKANS:
            genres = GenreFactory.SERIE_PROMO_GENRE_LAATSTEKANS;
            break;
        case SERIESTOP10:
            genres = GenreFactory.SERIE_PROMO_GENRE_TOP10_SERIES;
            break;
        default:
            break;
        }
        return genres;

    }
    
    @SuppressLint("NewApi")
    public static void setTabColor(TabHost tabHost) {
        // Styling reads isSelected() at call time, so it has to run again after the selected tab
        // changes.
        final int max = tabHost.getTabWidget().getChildCount();

        for (int i = 0; i < max; i++) {

            View view = tabHost.getTabWidget().getChildAt(i);

            // Tabs can use either the platform title view or the custom tabs_title view; tabs with
            // neither are left untouched.
            if (view.findViewById(android.R.id.title) != null || view.findViewById(R.id.tabs_title) != null) {
                TextView tv;
                if (view.findViewById(android.R.id.title) == null) {
                    tv = (TextView) view.findViewById(R.id.tabs_title);
                } else {
                    tv = (TextView) view.findViewById(android.R.id.title);
                }
                tv.setTypeface(view.isSelected() ? PrirotorEPGApp.getMuseoFontActiveState()
                        : PrirotorEPGApp.getMuseoFontSmallHeading());

                // setAllCaps exists from API 14, hence the version check together with the NewApi
                // suppression.
                if (Compatibility.isCompatible(14)) {
                    tv.setAllCaps(false); // deactivate
                }

                if (PrirotorEPGApp.isTablet()) {
                    view.setBackgroundResource(view.isSelected() ? R.color.action_bar_orange
                            : R.color.tablet_tab_inactiv_color);
                    // setTextSize with no unit is in scaled pixels.
                    tv.setTextSize(16);
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setTextColor(view.isSelected() ? Color.parseColor("#ED8800") : Color.GRAY);
                    view.setBackgroundResource(R.color.black);
                }

            }
        }
    }

    public static void setTabHeight(TabHost tabHost) {

        // Only tabs that have one of the two title views get the fixed tabs_height dimension,
        // converted from resources to pixels.
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {

            View view = tabHost.getTabWidget().getChildAt(i);

            if (view.findViewById(android.R.id.title) != null || view.findViewById(R.id.tabs_title) != null) {
                tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) PrirotorEPGApp.getAppContext()
                        .getResources().getDimension(R.dimen.tabs_height);
            }
        }

    }

    /**
     * Opens the IMDb app search for the title, or the IMDb website if the app
     * is not installed.
     */
    public static void startIMDbActivity(Context mContext, String title) {
        final Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the viewer.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String url = "imdb:///find?q=" + title;
        i.setData(Uri.parse(url));

        // resolveActivity returns null when no installed app handles the imdb: scheme, so the same
        // intent is reused with a web search URI.
        if (mContext.getPackageManager().resolveActivity(i, 0) != null) {
            mContext.startActivity(i);
        } else {
            i.setData(Uri.parse("http://www.imdb.com/find?q=" + title));
            mContext.startActivity(i);
        }
    }

    /**
     * Get On Demand Asset type by converting ITVAsset type.
     * 
     * @param assets
     *            Menu Category Item.
     * @return converted OnDemand Item.
     */
    public static OnDemandItem getOnDemandItemByITVAssetsType(ITVAsset assets) {

        OnDemandItem onDemandItem = new OnDemandItem();
        onDemandItem.setId(assets.getId());
        onDemandItem.setTitle(assets.getTitle());
        onDemandItem.setPosterUrl(assets.getPosterURL());
        onDemandItem.setThumbURL(assets.getThumbURL());
        onDemandItem.setDirectors(assets.getDirectors());
        onDemandItem.setActors(assets.getActors());
        onDemandItem.setYear(String.valueOf(assets.getYear()));
        // The asset type is converted by name lookup into ITVAssetTypeEnum; the year is turned
        // into a string with String.valueOf.
        onDemandItem.setType(ITVAssetTypeEnum.fromName(assets.getType().getName()));
        onDemandItem.setTrailerUrl(assets.getTrailerURL());
        onDemandItem.setGenrePlaceHolder(assets.getGenrePlaceHolder());
        return onDemandItem;
    }

    /**
     * Get On Demand Asset type by tab
     * 
     * @param tabTag
     *            tag of the selected tab.
     * @return asset type for the tab, {@link ITVAssetTypeEnum#MOVIE} by default.
     */
    public static ITVAssetTypeEnum getAssetTypeEnumForTabTag(String tabTag) {
        // Constants are on the left, so a null tag is handled and falls through to MOVIE.
        return TAB_TAG_MUSIC.equals(tabTag) ? ITVAssetTypeEnum.MUSIC : TAB_TAG_SERIES.equals(tabTag) ? ITVAssetTypeEnum.SERIE
                : ITVAssetTypeEnum.MOVIE;
    }

    public static void startDBSyncService(Context context) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // First run is tomorrow at 06:01:00, then every day after; the service runs just after the
        // 06:00 TV-day boundary.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(cal.getTimeInMillis());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 6);
        cal.set(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        long currentTime = cal.getTimeInMillis();
        Intent i = new Intent(context, DBSyncService.class);
        // FLAG_UPDATE_CURRENT with a fixed request code means repeated calls reuse one
        // PendingIntent, and setRepeating with a matching PendingIntent replaces the earlier
        // schedule instead of adding another.
        PendingIntent sender = PendingIntent.getService(context, 95865, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime, AlarmManager.INTERVAL_DAY, sender);
    }

    public static int generateRandomNumber() {

        Random rand = new Random();
        // nextInt(10001) gives 0 to 10000 inclusive.
        int randomNum = rand.nextInt((RANDOM_NUMBER_LIMIT - 0) + 1) + 0;
        return randomNum;
    }

    public static String getJSONString(JSONObject jsonObject, String propertyName) throws JSONException {
        // Returns null when the key is missing or its string value is empty; otherwise the string
        // value.
        if (jsonObject.has(propertyName) && jsonObject.getString(propertyName) != null
                && !jsonObject.getString(propertyName).equals("")) {
            return jsonObject.getString(propertyName);
        } else {
            return null;
        }
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String propertyName) throws JSONException {
        // Null only when the key is missing; a key that holds a non-array value still throws
        // JSONException.
        if (jsonObject.has(propertyName)) {
            return jsonObject.getJSONArray(propertyName);
        } else {
            return null;
        }
    }

    public static boolean checkOpenGLES20(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0 or newer.
        return (info.reqGlEsVersion >= 0x20000);
    }

    public static String getIpHash() {
        String endResult = null;
        try {
            WifiManager manager = (WifiManager) PrirotorEPGApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();

            // MAC address, integer IP and SSID are concatenated with a fixed suffix and hashed to
            // a 32-character MD5 hex string; any exception is logged and null is returned.
            String result = info.getMacAddress() + info.getIpAddress() + info.getSSID() + "WIFI_TOKEN_PLACEHOLDER";
            endResult = DigestUtils.md5Hex(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return endResult;
    }

    public static boolean isUserLoggedIn() {
        // Logged in means a stored login_token that StringUtils.hasText accepts; a missing token
        // reads as "".
        return StringUtils.hasText(AppUtils.getLoginPrefSharedPreference().getString(
                "login_token", ""));
    }

    public static boolean isUserVerified() {
        // The preference key is read exactly as spelled here, so a writer must use the same
        // spelling.
        return AppUtils.getLoginPrefSharedPreference().getBoolean("userveified", false);
    }

    public static SharedPreferences getGenralSharedPreference() {
        if (pref == null) {
            pref = PrirotorEPGApp.getAppContext().getSharedPreferences("Prirotor_Genral", 0);
        }

        return pref;

    }

    public static SharedPreferences getDefaultPreference() {
        if (defaultPref == null) {
            defaultPref = PreferenceManager.getDefaultSharedPreferences(PrirotorEPGApp.getAppContext());
        }

        return defaultPref;

    }

    public static SharedPreferences getLoginPrefSharedPreference() {
        if (loginPref == null) {
            loginPref = PrirotorEPGApp.getAppContext().getSharedPreferences("long_details", 0);
        }

        return loginPref;
    }

    public static String generateUniqueKeyForApp() {
        // Decimal form of a random long, which can be negative.
        return String.valueOf((new Random()).nextLong());

    }

    public static Program getCurrentProgram(Channel channel) {
        Program program = null;
        // Null when the channel or its id is null, when the cache has no programs for it, or when
        // none of them is running now.
        if (channel != null && channel.getId() != null) {
            List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());
            if (channelPrograms != null && channelPrograms.size() > 0) {
                program = AppUtils.getCurrentRunningProgram(channelPrograms);
            }
        }
        return program;
    }

    public static boolean isUserSubscribeForInternetAndTv() {
        return AppUtils.getLoginPrefSharedPreference().getBoolean("hasInternet", false)
                && AppUtils.getLoginPrefSharedPreference().getBoolean("hasTv", false);
    }

    @SuppressLint("NewApi")
    public static int[] getScreenSize(Context context) {
        Point size = new Point();
        WindowManager w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // getSize is used from API 13 on; older devices fall back to the deprecated width and
        // height getters. Both return pixels as {width, height}.
        if (Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);
            int measuredWidth = size.x;
            int measuredHeight = size.y;
            return new int[] { measuredWidth, measuredHeight };
        } else {
            Display d = w.getDefaultDisplay();
            int measuredWidth = d.getWidth();
            int measuredHeight = d.getHeight();
            return new int[] { measuredWidth, measuredHeight };
        }

    }
    
    public static float dpToPixels(Context ctx, int dp) {
        Resources resource = ctx.getResources();
        // Uses the display density, e.g. 10 dp at density 2.0 gives 20.0 pixels, without rounding.
        return TypedValue
          .applyDimension(
           TypedValue.COMPLEX_UNIT_DIP,
           dp, 
           resource.getDisplayMetrics());
       }
    
    public static void showSecurityCodeHudDialog(final Context contxt) {
    	// The themed builder constructor needs API 11; the dialog is not cancelable, so only the
    	// two buttons close it, and the cancel button just dismisses.
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(contxt, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    	alertDialog.setMessage(contxt.getString(R.string.alert_dialog_title_setting_desc)).setTitle(contxt.getString(R.string.alert_dialog_title_txt));
		alertDialog.setNegativeButton(contxt.getResources().getString(R.string.annuleren),
				null);
        alertDialog.setPositiveButton(contxt.getResources().getString(R.string.continue_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(contxt, HUDScreenActivity.class);
						contxt.startActivity(intent);
					}
				});
		AlertDialog dialog = alertDialog.create();
		dialog.setCancelable(false);
		dialog.show();

	}
    
    
    public static void showErrorDialog(final Context contxt, VolleyError error, String url) {
    	showErrorDialog(contxt, error, url, null);
    }
    
    public static void showErrorDialog(final Context contxt, VolleyError error, String url, DialogInterface.OnClickListener listener) {
    	ErrorModel errorModel = null;
    	// A null context shows nothing and sends no analytics.
    	if (contxt != null) {
        	// A 401 response starts a logout in the background with empty callbacks; the dialog
        	// below is still shown.
        	if(error != null && error.networkResponse != null && error.networkResponse.statusCode == 401){
         		new LogoutAsyncTask(new LogoutCallback(){
    				@Override
    				public void onLogout() {
    				}
    				@Override
    				public void onError(String errorTitle, String errorText) {
    				}
    			}).executeAsync();
    		}
        	
        	AlertDialog.Builder alertDialog = new AlertDialog.Builder(contxt, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        	// A ParseError always gets the generic title and message.
        	if(error instanceof ParseError){
        		alertDialog.setMessage(contxt.getString(R.string.dialog_error_message)).setTitle(contxt.getString(R.string.dialog_error_title));
        		sendEventAnalytics(AnalyticsEventCategory.SERVERERROR, AnalyticsEventAction.PARSE, parseUrlForAnalytics(url), null);
        		sendEventAnalytics(AnalyticsEventCategory.ALERTSHOW, contxt.getString(R.string.dialog_error_title), contxt.getString(R.string.dialog_error_message), null);
        	}
        	else if(error != null && error.networkResponse != null){
        		// With a response body, the code tries to read it as an ErrorModel; on success the
        		// server's own title and message are shown and reported, otherwise the generic
        		// text is used.
        		byte[] errorData = error.networkResponse.data;
        		InputStream myInputStream = new ByteArrayInputStream(errorData);
        		try {
        			errorModel = JsonUtils.parseJson(myInputStream, ErrorModel.class);
        		} catch (JsonParseException e) {
        			sendEventAnalytics(AnalyticsEventCategory.SERVERERROR, AnalyticsEventAction.GENERIC, parseUrlForAnalytics(url), null);
        		} catch (JsonMappingException e) {
        			sendEventAnalytics(AnalyticsEventCategory.SERVERERROR, AnalyticsEventAction.GENERIC, parseUrlForAnalytics(url), null);
    			} catch (IOException e) {
        			sendEventAnalytics(AnalyticsEventCategory.SERVERERROR, AnalyticsEventAction.GENERIC, parseUrlForAnalytics(url), null);
    			} 
        		if(errorModel != null){
        			String title = errorModel.getTitle();
        			String message = errorModel.getMessage();
        			alertDialog.setMessage(message).setTitle(title);
        			sendEventAnalytics(AnalyticsEventCategory.SERVERERROR, AnalyticsEventAction.SPECIFIC, createSpecificErrorMessage(errorModel,url), null);
        			sendEventAnalytics(AnalyticsEventCategory.ALERTSHOW, errorModel.getTitle(), errorModel.getMessage(), null);
        		} else {
        			alertDialog.setMessage(contxt.getString(R.string.dialog_error_message)).setTitle(contxt.getString(R.string.dialog_error_title));
        			sendEventAnalytics(AnalyticsEventCategory.SERVERERROR, AnalyticsEventAction.GENERIC, parseUrlForAnalytics(url), null);
        			sendEventAnalytics(AnalyticsEventCategory.ALERTSHOW, contxt.getString(R.string.dialog_error_title), contxt.getString(R.string.dialog_error_message), null);
        		}
        	}
        	else {
        		alertDialog.setMessage(contxt.getString(R.string.dialog_error_message)).setTitle(contxt.getString(R.string.dialog_error_title));
        		sendEventAnalytics(AnalyticsEventCategory.SERVERERROR, AnalyticsEventAction.GENERIC, parseUrlForAnalytics(url), null);
        		sendEventAnalytics(AnalyticsEventCategory.ALERTSHOW, contxt.getString(R.string.dialog_error_title), contxt.getString(R.string.dialog_error_message), null);
        	}
    		// The single OK button is the negative button; a null listener just dismisses.
    		alertDialog.setNegativeButton(contxt.getResources().getString(R.string.ok), listener);
    		AlertDialog dialog = alertDialog.create();
    		dialog.setCancelable(false);
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The dismiss event always reports the generic title and message resources.
					AppUtils.sendEventAnalytics(AnalyticsEventCategory.ALERTDISMISS, contxt.getString(R.string.dialog_error_title), contxt.getString(R.string.dialog_error_message), null);		
				}
        	});
    		dialog.show();

    	}
	}

    private static String createSpecificErrorMessage(ErrorModel errorModel, String url) {
		// Format is "code title path", with the path produced by parseUrlForAnalytics.
		return errorModel.getCode() + " " + errorModel.getTitle() + " " + parseUrlForAnalytics(url);
	}
	
	public static String parseUrlForAnalytics(String url) {
		if(url == null){
			url = "";
		} else {
			if(url.startsWith("http") && url.indexOf("//") != -1){
				url = url.substring(url.indexOf("//") + 2);
			} else {
				url = HttpRequests.WSL2_BASE_URL.substring(HttpRequests.WSL2_BASE_URL.indexOf("//") + 2)+ url;
			}
			if(url.indexOf("?") != -1) {
				url = url.substring(0, url.indexOf("?"));
			}
		}
		return url;
	}
	
	/**
	 * Not cancelable; the login button opens PreLoginActivity and the cancel button just
	 * dismisses.
	 */
	public static void showLoginAlert(final Context contxt) {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(contxt, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    	alertDialog.setMessage(contxt.getString(R.string.alert_dialog_login_desc)).setTitle(contxt.getString(R.string.alert_dialog_login_title_txt));
        alertDialog.setPositiveButton(contxt.getResources().getString(R.string.alert_dialog_login_title_txt),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(contxt, PreLoginActivity.class);
						contxt.startActivity(intent);
					}
				});
		alertDialog.setNegativeButton(contxt.getResources().getString(R.string.annuleren),
				null);
		AlertDialog dialog = alertDialog.create();
		dialog.setCancelable(false);
		dialog.show();

	}
	
	/**
	 * The context must be an Activity, since the continue handler casts it to finish it. With no
	 * negative button and no cancel, continue is the only way to close the dialog.
	 */
	public static void showTermsAlert(final Context contxt) {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(contxt, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    	alertDialog.setMessage(contxt.getString(R.string.alert_dialog_term_desc));
        alertDialog.setPositiveButton(contxt.getResources().getString(R.string.continue_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(contxt, PersonalSuggestionActivity.class);
						intent.putExtra("termscreen", true);
						contxt.startActivity(intent);
						((Activity) contxt).finish();
					}
				});
		AlertDialog dialog = alertDialog.create();
		dialog.setCancelable(false);
		dialog.show();

	}
	
	/**
	 * Sets the static base URLs for the chosen environment; ALPHA and any value other than BETA
	 * get the same alpha hosts, and BETA gets its https host.
	 */
	public static void chooseHttpEnvironment(HttpEnvironment environment) {
		switch (environment) {
			case ALPHA: 
				HttpRequests.WSL2_BASE_URL = "http://wsl2-ot.example/";
				HttpRequests.WEBAVANCE_BASE_URL = HttpRequests.ALPHA_WEBAVANCE_BASE_URL;
				break;
			case BETA:
				HttpRequests.WSL2_BASE_URL = "https://betatv-wsl2.example/";
				HttpRequests.WEBAVANCE_BASE_URL = HttpRequests.BETA_WEBAVANCE_BASE_URL;
				break;
			default:
				HttpRequests.WSL2_BASE_URL = "http://wsl2-ot.example/";
				HttpRequests.WEBAVANCE_BASE_URL = HttpRequests.ALPHA_WEBAVANCE_BASE_URL;
				break;
			}
		// Rebuilds the URLs derived from these bases, so requests built later use the new
		// environment.
		HttpRequests.refreshURL();
	}
}
