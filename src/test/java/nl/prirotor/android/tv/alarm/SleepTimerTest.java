/*
 * Opens SleepTimerSettingActivity and checks the boolean "timer_option" in the
 * programs_alarm_program_id preferences: false before any click and true after one click on the
 * toggle.
 */
package nl.prirotor.android.tv.alarm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sleep timer's setting: on at first, stored as the toggle is switched. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void settingIsStoredAsItIsSwitched() throws Exception {
        SleepTimerSettingActivity setting = Robolectric.buildActivity(SleepTimerSettingActivity.class).setup().get();
        SharedPreferences stored = setting.getSharedPreferences("programs_alarm_program_id", Context.MODE_PRIVATE);
        View toggle = setting.findViewById(R.id.sleep_timer_toggle_alarm);
        // Each read uses the opposite default, so the assertions hold only if the key is stored: a
        // missing key fails both the false check here and the true check after the click.
        assertFalse(stored.getBoolean("timer_option", true));
        toggle.performClick();
        assertTrue(stored.getBoolean("timer_option", false));
    }
}
