/*
 * Checks the daily clean-up end to end. Base data and one channel's programs for two days, four
 * days ago and today, are loaded into the database. A boot-completed broadcast must then schedule
 * a daily alarm at hour 6 whose pending intent targets DBSyncService. Running that service with
 * the saved intent must remove some of the stored programs but not all of them. The loaded list is
 * shared across load calls, so each call waits only for its own additions.
 */
package nl.prirotor.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.PrirotorEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily database clean-up: the boot broadcast sets its alarm, the alarm's service drops past programs. */
@RunWith(RobolectricTestRunner.class)
public class DBSyncServiceTest {

    /**
     * Every load call's listener fills this list, and load compares its size before and after a
     * request.
     */
    private final List<PrirotorEntity> loaded = new ArrayList<PrirotorEntity>();

    private void load(PrirotorDataManager data, Channel channel, Date day) throws Exception {
        // The size is captured before the request, so the wait ends on this call's entities and
        // not on the ones an earlier call already added.
        final int before = loaded.size();
        data.getProgramsForChannelForDay(channel, day, new DataLoadListener() {
            @Override
            public void onDataLoad(List<? extends PrirotorEntity> entities) {
                loaded.addAll(entities);
            }

            @Override
            public void onError(Exception ex) {
                throw new AssertionError(ex);
            }
        });
        StandIn.await(() -> loaded.size() > before);
    }

    @Test
    public void bootSetsTheDailyAlarmWhoseServiceRemovesPastPrograms() throws Exception {
        StandIn.start();
        PrirotorDataManager data = PrirotorDataManagerFactory.getInstance();
        data.updateBaseData();
        Channel channel = data.getAllChannels().get(0);
        Calendar past = Calendar.getInstance();
        // Four days back is a day the clean-up must drop, while today's programs must stay, so the
        // remaining count must end strictly between zero and the stored count.
        past.add(Calendar.DATE, -4);
        load(data, channel, past.getTime());
        load(data, channel, new Date());
        long stored = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO().countOf();

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, and idling it runs the receiver before
        // the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The hour comes from the trigger time in the default time zone, and the minute is not
        // checked.
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        // The alarm's pending intent keeps the intent it wraps, and that same intent starts the
        // service below.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DBSyncService.class.getName(), service.getComponent().getClassName());

        // a device with background data on, as every device since Android 4.1
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        // startCommand(0, 1) passes flags 0 and start id 1, and the service stopping itself is
        // what the test awaits as the sign that the clean-up is done.
        DBSyncService sync = Robolectric.buildService(DBSyncService.class, service).create().startCommand(0, 1).get();
        StandIn.await(() -> shadowOf(sync).isStoppedBySelf());
        long left = PrirotorDatabaseHelperFactory.getInstance().getProgramDAO().countOf();
        // Counting after the service stops shows that past programs went and today's stayed.
        assertTrue(left > 0 && left < stored);
    }
}
