/*
 * Drives one reminder through the guide's favourite-and-alarm dialog and checks each stage in
 * order: the stored trigger time and its scheduled alarm, re-arming by AlarmResetActivity after
 * the alarm is cancelled, the notification the fired alarm posts, and AlarmNotificationActivity
 * opening Starter on the programme. The reminder helper looks the alarm up again at each stage by
 * the data of its pending intent, so it always sees the current schedule. All stages share one
 * ShadowAlarmManager and one SharedPreferences file, and each needs the one before: the re-arm
 * reads the stored entry, and the notification comes from the re-armed alarm.
 */
package nl.prirotor.android.tv.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.epg.TvGuide;
import nl.prirotor.android.tv.epg.favorites.SetFavoriteAndAlarmDialogActivity;
import nl.prirotor.android.tv.model.Program;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** A reminder: stored and armed, re-armed, its notification and the screen that opens its programme. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        TvGuide.settle();
    }

    /** The programme's reminder among the scheduled alarms. */
    private static ShadowAlarmManager.ScheduledAlarm reminder(ShadowAlarmManager alarms, Program program) {
        // Walks every scheduled alarm and matches on the data of the intent saved in its
        // PendingIntent; a programme with id 42 matches the data "timer:42". Alarms with no
        // operation are skipped, so shadowOf is never handed null.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null
                    && ("timer:" + program.getId()).equals(String.valueOf(shadowOf(alarm.operation).getSavedIntent().getData()))) {
                return alarm;
            }
        }
        // With no match the result is null, so a caller that reads triggerAtTime fails with a
        // NullPointerException rather than an assertion message.
        return null;
    }

    @Test
    public void reminderIsArmedReArmedNotifiedAndOpensItsProgram() throws Exception {
        SetFavoriteAndAlarmDialogActivity dialog = TvGuide.favoriteAndAlarm(TvGuide.open());
        Program program = (Program) dialog.getIntent().getSerializableExtra("program");
        dialog.findViewById(R.id.program_toggle_alarm).performClick();
        dialog.findViewById(R.id.fav_alarm_save_button).performClick();
        SharedPreferences stored = dialog.getSharedPreferences("programs_alarm_program_id", Context.MODE_PRIVATE);
        // The reminder time is stored as a decimal string of epoch milliseconds under the
        // programme id; the default "0" makes a missing entry fail the next assertion instead of
        // throwing.
        long at = Long.parseLong(stored.getString(program.getId(), "0"));
        // Expects ten minutes before the start, within one minute: a start of 3,600,000 ms gives
        // 3,000,000, and any stored value from 2,940,000 to 3,060,000 passes.
        assertEquals(program.getStartDateTimeObj().getTime() - 10 * 60000, at, 60000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) dialog.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = reminder(alarms, program);
        // The alarm must fire at exactly the stored time, which ties the preference and the
        // schedule together.
        assertEquals(at, alarm.triggerAtTime);

        // lost alarms (a restart) are armed again from the stored reminders
        ((AlarmManager) dialog.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // Setting up AlarmResetActivity is what arms the alarm again; the same alarms shadow then
        // shows the new entry.
        Robolectric.buildActivity(AlarmResetActivity.class).setup();
        assertEquals(at, reminder(alarms, program).triggerAtTime);

        // The re-armed alarm is looked up anew, since the earlier one was cancelled; idling the
        // main looper lets the fired alarm's handling post its notification before it is read.
        alarms.fireAlarm(reminder(alarms, program));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) dialog.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The first action's PendingIntent holds the intent that opens the alarm screen; it is
        // reused below to launch that screen directly.
        Intent details = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(program.getId(), details.getStringExtra("alarmNotificationProgramId"));

        // while the app runs, the alarm screen shows the programme and opens the main screen on it
        AlarmNotificationActivity screen = Robolectric.buildActivity(AlarmNotificationActivity.class, details).setup().get();
        assertEquals(program.getTitle(), ((TextView) screen.findViewById(R.id.alarm_prog_txt)).getText().toString());
        screen.findViewById(R.id.alarm_prog_btn_progdetail).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(Starter.class.getName(), main.getComponent().getClassName());
        assertEquals(program.getId(), main.getStringExtra("alarmNotificationProgramId"));
        // Opening the programme from the alarm screen also removes its stored reminder entry.
        assertTrue(!stored.contains(program.getId()));
    }
}
