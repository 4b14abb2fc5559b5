/*
 * Shows one toggle that edits a single boolean, "timer_option", in the private preferences file
 * "programs_alarm_program_id", which it opens through the application context. onCreate loads the
 * stored value into the toggle, seeding it on first run, and each tap writes the value back with
 * commit. One editor, created once in onCreate, serves every write.
 */
package nl.prirotor.android.tv.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ToggleButton;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

public class SleepTimerSettingActivity extends ActionBarActivity {

    private SharedPreferences sleepTimerPref;
    private ToggleButton sleepTimer;
    private SharedPreferences.Editor keyValuesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.sleep_timer_label);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.sleep_timer_layout);
        sleepTimer = (ToggleButton) findViewById(R.id.sleep_timer_toggle_alarm);
        sleepTimerPref = PrirotorEPGApp.getAppContext().getSharedPreferences("programs_alarm_program_id", Context.MODE_PRIVATE);
        keyValuesEditor = sleepTimerPref.edit();
        // A checked toggle is stored as false in timer_option.
        // When nothing is stored yet, the toggle starts checked.
        if (sleepTimerPref.contains("timer_option")) {
            // The default of true is never used here, because contains() has already confirmed the
            // key exists.
            sleepTimer.setChecked(!sleepTimerPref.getBoolean("timer_option", true));
        } else {
            sleepTimer.setChecked(true);
            // Seeding the key means later launches take the contains branch and show the same
            // checked state.
            keyValuesEditor.putBoolean("timer_option", false);
            keyValuesEditor.commit();
        }
        sleepTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its checked state before the click listener runs, so
                // isChecked is the state after the tap. Turning it on stores false.
                if (sleepTimer.isChecked()) {
                    keyValuesEditor.putBoolean("timer_option", false);
                    keyValuesEditor.commit();
                } else {
                    keyValuesEditor.putBoolean("timer_option", true);
                    keyValuesEditor.commit();
                }
            }
        });
    }
}
