/*
 * Drives TvTipsActivity through simulated network changes and counts the alerts it raises. A first
 * alert is shown and closed with OK, then the active network is set to none, and a Wi-Fi state
 * broadcast followed by 5 s of looper time must raise a new alert. Dismissing that alert with the
 * negative button keeps later changes from raising another one until the screen is paused and
 * resumed. Looper time and real time are advanced together so that work finishing off the main
 * thread can post back in between.
 */
package nl.prirotor.android.network.impl;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.tips.TvTipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A lost connection reaches the app's screens through the network state manager: one alert per disconnect. */
@RunWith(RobolectricTestRunner.class)
public class PrirotorNetworkStateManagerImplTest {

    /** A network change, then 5 s of the app's time passing with real time. */
    private static void networkChanges(Activity screen) throws Exception {
        screen.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // 250 rounds of 20 ms make 5 s, and each round advances the main looper's clock and sleeps
        // the same real time so both clocks move in step.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void lostConnectionShowsOneAlertPerDisconnect() throws Exception {
        StandIn.start();
        ActivityController<TvTipsActivity> controller = Robolectric.buildActivity(TvTipsActivity.class).setup();
        TvTipsActivity tips = controller.get();
        // an earlier alert, closed with its OK, keeps none from showing
        tips.showAlert("Fout");
        Dialog before = ShadowDialog.getLatestDialog();
        ((AlertDialog) before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null active network info is how the shadow connectivity manager reports that there is
        // no connection.
        shadowOf((ConnectivityManager) tips.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        networkChanges(tips);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, alert);
        assertTrue(alert.isShowing());
        // The negative button is the choice expected to silence later changes, so after the next
        // network change this alert must still be the latest dialog.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        networkChanges(tips);
        assertSame(alert, ShadowDialog.getLatestDialog());

        // back in front, a disconnect alerts again
        controller.pause().resume();
        // After pause and resume, 4 s of looper time is allowed for the resumed screen's alert,
        // which must be a new dialog that is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotSame(alert, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
