/*
 * Stores program reminders as one JSON array string under a single key in a private preferences
 * file, and schedules or cancels their AlarmManager broadcasts. Every change reads the whole list,
 * edits it in memory and writes all of it back. addAlarm only stores an entry; setAlarm must be
 * called separately to schedule it, and it deletes entries whose time has already passed.
 */
package nl.prirotor.android.tv.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmPreferencesHelper {

    private static final String ALARMS = "alarms";
    private static final String ALARM_PREFERENCES = "alarmPreferences";

    /**
     * A missing or empty string gives an empty list; on a JSON error, the entries parsed before
     * the error are still returned.
     */
    public static ArrayList<AlarmModel> retrieveAlarmList(Context context) {
        ArrayList<AlarmModel> alarmList = new ArrayList<AlarmModel>();

        SharedPreferences prefs = context.getSharedPreferences(ALARM_PREFERENCES, Context.MODE_PRIVATE);
        String alarms = prefs.getString(ALARMS, null);

        if (!TextUtils.isEmpty(alarms)) {
            JSONArray alarmsJson;
            try {
                alarmsJson = new JSONArray(alarms);
                for (int i = 0; i < alarmsJson.length(); i++) {
                    alarmList.add(new AlarmModel(alarmsJson.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return alarmList;
    }

    public static AlarmModel addAlarm(Context context, Program program, int minutesInAdvance) {
        ArrayList<AlarmModel> alarmList = retrieveAlarmList(context);
        // Removes at most one earlier entry for the program, matching ids case-insensitively, so
        // adding a program again replaces its reminder.
        for (int i = 0; i < alarmList.size(); i++) {
            if (alarmList.get(i).getProgramId().equalsIgnoreCase(program.getId())) {
                alarmList.remove(i);
                break;
            }
        }

        AlarmModel alarm = new AlarmModel();
        alarm.setProgramId(program.getId());
        alarm.setProgramName(program.getTitle());
        Calendar time = GregorianCalendar.getInstance();
        time.setTime(program.getStartDateTimeObj());
        // Example: a start of 20:00 with 10 minutes gives 19:50; a start of 00:05 with 10 minutes
        // rolls back to 23:55 on the previous day, and the year, month and day are read after
        // that.
        time.add(Calendar.MINUTE, -minutesInAdvance);
        alarm.setTimeHour(time.get(Calendar.HOUR_OF_DAY));
        alarm.setTimeMinute(time.get(Calendar.MINUTE));
        alarm.setYear(time.get(Calendar.YEAR));
        // Calendar months start at 0; setAlarm passes the value straight back to Calendar.set, so
        // the round trip stays consistent.
        alarm.setMonth(time.get(Calendar.MONTH));
        alarm.setDay(time.get(Calendar.DAY_OF_MONTH));
        // The id later becomes the PendingIntent request code, which tells this alarm's broadcast
        // apart from the others.
        int id = AppUtils.generateRandomNumber();
        alarm.setId(id);
        alarmList.add(alarm);
        saveAlarmList(context, alarmList);
        return alarm;
    }

    public static void removeAlarm(Context context, String programId) {
        ArrayList<AlarmModel> alarmList = retrieveAlarmList(context);
        for (int i = 0; i < alarmList.size(); i++) {
            // Only the first entry whose id matches, ignoring case, is removed; the list is saved
            // even when nothing matched.
            if (alarmList.get(i).getProgramId().equalsIgnoreCase(programId)) {
                alarmList.remove(i);
                break;
            }
        }
        saveAlarmList(context, alarmList);
    }

    private static void saveAlarmList(Context context, ArrayList<AlarmModel> alarmList) {
        SharedPreferences prefs = context.getSharedPreferences(ALARM_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray alarmListJson = new JSONArray();
        for (int i = 0; i < alarmList.size(); i++) {
            try {
                // An entry that fails to convert to JSON is left out, and the rest are still
                // saved.
                alarmListJson.put(alarmList.get(i).toJSON());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.putString(ALARMS, alarmListJson.toString());
        editor.commit();
    }

    public static void clearAlarms(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ALARM_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear removes every key in this preferences file, not only the alarm list.
        editor.clear();
        editor.commit();
    }

    public static void setAlarm(Context context, AlarmModel alarm) {
        // set event alarm
        Calendar cal = GregorianCalendar.getInstance();

        // set leaves the seconds and milliseconds of the current time: at 18:02:37.120 an alarm
        // for 19:50 is set for 19:50:37.120.
        cal.set(alarm.getYear(), alarm.getMonth(), alarm.getDay(), alarm.getTimeHour(), alarm.getTimeMinute());
        // Only a future time is scheduled; an alarm at or before now is deleted from the stored
        // list.
        if (GregorianCalendar.getInstance().getTimeInMillis() < cal.getTimeInMillis()) {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // From KitKat on, set() may be deferred, so setExact is used; before KitKat, set()
            // already fires at the given time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), createPendingIntent(context,
                        alarm));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), createPendingIntent(context, alarm));
            }
        } else {
            removeAlarm(context, alarm.getProgramId());
        }
    }

    private static PendingIntent createPendingIntent(Context context, AlarmModel alarm) {
        Intent alarmIntent = new Intent(PrirotorEPGApp.getAppContext(), ProgramAlarmReceiver.class);
        alarmIntent.putExtra("program_id", alarm.getProgramId());
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, and the
        // request code is the alarm id.
        return PendingIntent.getBroadcast(context, alarm.getId(), alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelAlarm(Context ctx, AlarmModel alarm) {
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // Cancels only if a PendingIntent with the same alarm id and an equal intent was
        // scheduled; otherwise nothing is cancelled.
        alarmManager.cancel(createPendingIntent(ctx, alarm));
    }
}
