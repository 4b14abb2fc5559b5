/*
 * Checks that changing the server URL in PrirotorPreferenceActivity takes effect. After the
 * launcher has stored update dates, the URL text preference is set through the activity's
 * preference fragment and the activity is torn down. The test then asserts the new base URL, the
 * emptied update-date preferences, and a feedback request sent to the new host.
 */
package nl.prirotor.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The server URL setting: a changed URL is the API's base from then on, its update dates cleared. */
@RunWith(RobolectricTestRunner.class)
public class PrirotorPreferenceActivityTest {

    @Test
    public void changedServerUrlResetsTheUpdateDatesAndServesTheApi() throws Exception {
        StandIn.start();
        Activity starter = StandIn.launch();
        // The launch must have written at least one update date, or the later check that the dates
        // were cleared would prove nothing.
        assertTrue(starter.getSharedPreferences("db_last_update_date", Context.MODE_PRIVATE).getAll().size() > 0);
        ActivityController<PrirotorPreferenceActivity> settings = Robolectric.buildActivity(PrirotorPreferenceActivity.class).setup();
        // The preference fragment sits in the activity's content view, which is why it is looked
        // up by android.R.id.content.
        PreferenceFragment prefs = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        ((EditTextPreference) prefs.findPreference("prefServerUrl")).setText("https://staging.tvapps.example");
        // The assertions follow the full pause, stop and destroy sequence, so they hold whichever
        // of these lifecycle steps applies the new URL.
        settings.pause().stop().destroy();

        assertEquals("https://staging.tvapps.example", PrirotorEPGApp.getNewBaseURL());
        assertEquals(0, starter.getSharedPreferences("db_last_update_date", Context.MODE_PRIVATE).getAll().size());
        // The feedback call is expected to answer "ok", and the request log must show that it went
        // to the staging host.
        assertEquals("ok", StandIn.inBackground(() -> PrirotorDataManagerFactory.getInstance().sendFeedback("Goed")));
        assertTrue(StandInServer.requests().toString().contains("staging.tvapps.example /feedback?"));
    }
}
