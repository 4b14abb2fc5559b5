/*
 * Starts DiagActivity and presses its start button before each test, then reads each diagnosis
 * test's state and, when shown, its comment once the run is over. A phone shows the results in
 * ResultActivity, started from the diag screen's next intent; a tablet shows them in the same
 * screen. Results are checked by position, so the order of the tests matters.
 */
package nl.prirotor.android.tv.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The diagnosis as the help list opens it: its tests run against the stand-in and show state and comment. */
@RunWith(RobolectricTestRunner.class)
public class DiagTest {

    private DiagActivity diag;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        diag = Robolectric.buildActivity(DiagActivity.class, new Intent(StandIn.launch(), DiagActivity.class)).setup().get();
        diag.findViewById(R.id.diagnosis_button_start).performClick();
        // Idling the main looper lets the work posted by the start click run, such as starting the
        // result screen, before the tests look for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "state comment" of each test once all have run and the button that starts them again shows. */
    private static List<String> results(FragmentActivity screen, int again) throws Exception {
        // Waits until the button that starts the tests again is visible, taken as the sign that
        // all tests have run.
        StandIn.await(() -> screen.findViewById(again).getVisibility() == View.VISIBLE);
        ResultFragment result = (ResultFragment) screen.getSupportFragmentManager().findFragmentById(R.id.dignosis_result_frame);
        ListView list = result.getListView();
        Adapter adapter = list.getAdapter();
        List<String> states = new ArrayList<String>();
        // Footer views are left out so that each counted item is a DiagnosisTest: six adapter
        // items with one footer give five results.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            DiagnosisTest test = (DiagnosisTest) adapter.getItem(i);
            // Each entry is the state, plus a space and the comment only when the test shows it;
            // callers split on the space to compare the state alone.
            states.add(test.getState() + (test.isShowingComment() ? " " + test.getComment() : ""));
        }
        return states;
    }

    @Test
    public void phoneRunsTheTestsInTheResultScreen() throws Exception {
        Intent next = shadowOf(diag).getNextStartedActivity();
        List<String> states = results(Robolectric.buildActivity(ResultActivity.class, next).setup().get(), R.id.diagnosis_button_start_again);
        // Robolectric's network is a mobile one; no speed-test server; a known device
        assertEquals("SUCCESS " + diag.getString(R.string.diag_ooh_mobiel_netwerk), states.get(2));
        assertEquals("FAIL", states.get(3).split(" ")[0]);
        assertEquals("SUCCESS", states.get(4).split(" ")[0]);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheResultsBesideAndFailsTheDeviceCheckWithoutNetwork() throws Exception {
        // Removing the active network before the results are read makes the device check fail with
        // the not-connected message.
        shadowOf((ConnectivityManager) diag.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<String> states = results(diag, R.id.diagnosis_button_start);
        assertEquals("FAIL " + diag.getString(R.string.diag_niet_verbonden_met_internet), states.get(4));
    }
}
