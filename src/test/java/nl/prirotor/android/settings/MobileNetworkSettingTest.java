/*
 * Tests MobileNetworkSettingActivity, opened with an intent from the launched starter screen. The
 * first test clicks the allow and warn toggles and, after each click, checks the warning layout's
 * visibility and the booleans stored in the networkPref preferences. The second test runs a menu
 * search, closes it with back and then cancel, picks a menu entry, and expects Starter to be the
 * next activity started.
 */
package nl.prirotor.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.time.Duration;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.menu.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TV over a mobile network, allowed or forbidden, with its warning, as the players' callers open the screen. */
@RunWith(RobolectricTestRunner.class)
public class MobileNetworkSettingTest {

    @Test
    public void allowingTvOverMobileShowsTheWarningOnAndForbiddingHidesIt() throws Exception {
        StandIn.start();
        Activity starter = StandIn.launch();
        Activity screen = Robolectric.buildActivity(MobileNetworkSettingActivity.class,
                new Intent(starter, MobileNetworkSettingActivity.class)).setup().get();
        ToggleButton allow = (ToggleButton) screen.findViewById(R.id.toggle_allow_via_mobile_network);
        ToggleButton warn = (ToggleButton) screen.findViewById(R.id.toggle_network_warning);
        View warning = screen.findViewById(R.id.toggle_warning_layout);
        SharedPreferences prefs = screen.getSharedPreferences("networkPref", Context.MODE_PRIVATE);
        // The screen starts in the forbidden state, with allow unchecked and the warning hidden,
        // so the clicks below take it off, then on, then off.
        assertFalse(allow.isChecked());
        assertEquals(View.GONE, warning.getVisibility());

        allow.performClick();
        assertEquals(View.VISIBLE, warning.getVisibility());
        // One allow click must turn the warning preference on as well, and the false defaults make
        // an absent key fail the check.
        assertTrue(prefs.getBoolean("allowTvViaMobileNetwork", false) && prefs.getBoolean("warntowatchmobileNetwork", false));
        warn.performClick();
        // The default here is true, so only a stored false passes.
        assertFalse(prefs.getBoolean("warntowatchmobileNetwork", true));

        allow.performClick();
        assertEquals(View.GONE, warning.getVisibility());
        // Forbidding must hide the warning layout again and store false, again checked against a
        // true default.
        assertFalse(prefs.getBoolean("allowTvViaMobileNetwork", true));
    }

    @Test
    public void menuOpensItsChoiceAfterASearchIsClosed() throws Exception {
        StandIn.start();
        Activity screen = Robolectric.buildActivity(MobileNetworkSettingActivity.class,
                new Intent(StandIn.launch(), MobileNetworkSettingActivity.class)).setup().get();
        MenuFragment menu = (MenuFragment) ((ActionBarActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.left_drawer);
        ListView entries = (ListView) menu.getView().findViewById(R.id.menuListView);
        // More than one entry is required because the click below selects the second row.
        StandIn.await(() -> entries.getAdapter() != null && entries.getAdapter().getCount() > 1);
        menu.getSearchView().setQuery("trein", false);
        menu.getView().findViewById(R.id.BtnSearch).performClick();
        // One second of looper time lets the search's delayed work run before back and cancel
        // close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.onBackPressed();
        menu.getView().findViewById(R.id.btnCancel).performClick();
        // Position and id 1 select the second menu row, and with a null view performItemClick goes
        // straight to the list's item click listener.
        entries.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Starter.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
