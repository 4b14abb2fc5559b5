/*
 * Tests of tapping a channel in the live TV grid, with StandIn set to Wi-Fi with OpenGL before
 * each test. open launches the app, logs in on a background thread when a user is given, opens the
 * tab and lays the grid out once six channels are loaded. tap waits for the expected network type,
 * clicks a cell's image and returns the next intent the Starter started, or null when none was.
 * The system property standin.location, set to "out" in one test, is cleared after every test.
 */
package nl.prirotor.android.tv.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.player.PlayMovieFullScreenActivity;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Playing a channel from the live TV tab's grid, as the out-of-home policy allows or refuses it. */
@RunWith(RobolectricTestRunner.class)
public class PlayStreamHelperTest {

    private Starter starter;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.onWifiWithOpenGl();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.location");
    }

    /** Launches the app, signed in as user when given, and opens the live TV tab. */
    private void open(String user, String password) throws Exception {
        starter = (Starter) StandIn.launch();
        if (user != null) {
            StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin(user, password, null));
        }
        starter.openTabByNumber(PrirotorActionBarTab.LIVETV);
        shadowOf(Looper.getMainLooper()).idle();
        grid = starter.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getView()
                .findViewById(R.id.live_tv_item_grids);
        // The grid is measured at 800 by 1200 px and laid out so that getChildAt in tap finds the
        // cells.
        StandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1200);
    }

    /** Taps the channel at position once the network check has found the device where expected. */
    private Intent tap(int position, PrirotorIpType where) throws Exception {
        // A null type skips the wait; the logged-out case passes null.
        StandIn.await(() -> where == null || PrirotorEPGApp.getNetworkType() == where);
        grid.getChildAt(position).findViewById(R.id.live_tv_grid_item_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(starter).getNextStartedActivity();
    }

    @Test
    public void entitledChannelAtHomeOpensThePlayer() throws Exception {
        open("kijker@example.com", "kijken123");
        Intent play = tap(0, PrirotorIpType.PRIROTOR_NETWORK);
        assertEquals(PlayMovieFullScreenActivity.class.getName(), play.getComponent().getClassName());
        // The extras carry the channel's stream url, here "1", the channel id 1 and the live flag.
        assertEquals("1", play.getStringExtra("url"));
        assertEquals(1, play.getIntExtra("selectedChannelId", 0));
        assertTrue(play.getBooleanExtra("liveTv", false));
    }

    @Test
    public void refusesLoggedOutViewersAndChannelsNotAllowedOutOfHome() throws Exception {
        open(null, null);
        Intent login = tap(0, null);
        assertEquals(PreLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("selectedChannelId", 0));

        // Set before StandIn.start and the relaunch; the tap below then waits for OUT_OF_HOME.
        System.setProperty("standin.location", "out");
        StandIn.start();
        open("kijker@example.com", "kijken123");
        // TV Drie may only be watched at home
        assertEquals(null, tap(2, PrirotorIpType.OUT_OF_HOME));
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(starter.getString(R.string.channel_not_available_ooh_msg),
                shadowOf(refusal).getMessage().toString());
    }
}
