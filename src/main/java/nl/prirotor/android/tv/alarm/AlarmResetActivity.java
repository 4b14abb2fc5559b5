/*
 * Re-arms program alarms from the "programs_alarm_program_id" preferences, then closes itself
 * without showing anything. onCreate goes through each stored program id, looks the program up,
 * and drops the entry when no program is returned. For each program that has not started yet, it
 * schedules a wake-up broadcast to ProgramAlarmReceiver at the stored time. resetAlarms repeats
 * the same steps.
 */
package nl.prirotor.android.tv.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Map;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.model.Program;

public class AlarmResetActivity extends Activity {

    private static final String TAG = AlarmResetActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The current time is read once, and every program's start is compared against this same
        // instant.
        Calendar cal = Calendar.getInstance();
        Intent alarmIntent = new Intent(PrirotorEPGApp.getAppContext(), ProgramAlarmReceiver.class);
        PendingIntent pending;

        SharedPreferences alarmProgramList = PrirotorEPGApp.getAppContext().getSharedPreferences("programs_alarm_program_id",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = alarmProgramList.edit();

        // Keys are program ids and values are alarm times in epoch milliseconds, both stored as
        // strings. Long.valueOf throws NumberFormatException on any non-numeric value.
        for (Map.Entry<String, String> entry : ((Map<String, String>) alarmProgramList.getAll()).entrySet()) {

            // The variable starts as null, so a failed lookup (SQLException) is treated like a
            // missing program and its preference entry is removed.
            Program program = null;
            try {
                program = PrirotorDataManagerFactory.getInstance().getProgramById(entry.getKey());
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage());
            }

            if (program == null) {
                // The removal is only staged in the editor until commit, so it does not change the
                // map being iterated.
                editor.remove(entry.getKey());
                continue;
            }

            // The start time only decides whether an alarm is set. The alarm fires at the stored
            // value, for example at 4000 when now is 1000 and the start is 5000. Entries whose
            // program has already started are kept but get no alarm.
            if (cal.getTimeInMillis() < program.getStartDateTimeObj().getTime()) {
                // Intent.filterEquals compares the data URI, so each program id gets its own
                // PendingIntent even though the request code is shared.
                alarmIntent.setData(Uri.parse("timer:" + program.getId()));
                alarmIntent.setAction("nl.prirotor.android.intent.action.alarmreceiver");

                // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so running this
                // again replaces the alarm rather than adding a second one.
                pending = PendingIntent.getBroadcast(PrirotorEPGApp.getAppContext(), 95865, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, Long.valueOf(entry.getValue()), pending);

            }
        }
        // commit writes synchronously, so the removals are stored before finish.
        editor.commit();

        finish();
    }

    /**
     * Performs the same steps as onCreate, including the finish call at the end.
     */
    private void resetAlarms() {
        final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        Intent alarmIntent = new Intent(PrirotorEPGApp.getAppContext(), ProgramAlarmReceiver.class);
        PendingIntent pending;

        SharedPreferences alarmProgramList = PrirotorEPGApp.getAppContext().getSharedPreferences("programs_alarm_program_id",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = alarmProgramList.edit();

        for (Map.Entry<String, String> entry : ((Map<String, String>) alarmProgramList.getAll()).entrySet()) {

            Program program = null;
            try {
                program = PrirotorDataManagerFactory.getInstance().getProgramById(entry.getKey());
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage());
            }

            if (program == null) {
                editor.remove(entry.getKey());
                continue;
            }

            if (cal.getTimeInMillis() < program.getStartDateTimeObj().getTime()) {
                alarmIntent.setData(Uri.parse("timer:" + program.getId()));
                alarmIntent.setAction("nl.prirotor.android.intent.action.alarmreceiver");

                pending = PendingIntent.getBroadcast(PrirotorEPGApp.getAppContext(), 95865, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, Long.valueOf(entry.getValue()), pending);

            }
        }
        editor.commit();

        finish();

    }

}
