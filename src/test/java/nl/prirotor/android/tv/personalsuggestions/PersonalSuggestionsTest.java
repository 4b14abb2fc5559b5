/*
 * Walks the personal suggestions setting for one account: off at first, switched on through the
 * terms screen, then switched off. open builds a fresh settings screen and waits for its latest
 * dialog to close, so each reopening reads the stored value. Robolectric does not return the terms
 * screen's result, so the test hands it back with receiveResult.
 */
package nl.prirotor.android.tv.personalsuggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal suggestions setting of a signed-in account, kept by the stand-in's useRecommendations path. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSuggestionsTest {

    /** The settings screen's switch once the stored setting has come (its loader closed). */
    private static ToggleButton open(Activity starter) throws Exception {
        Activity settings = Robolectric.buildActivity(PersonalSuggestionSettingsActivity.class,
                new Intent(starter, PersonalSuggestionSettingsActivity.class)).setup().get();
        // The latest dialog right after setup is taken to be the loader.
        Dialog loader = ShadowDialog.getLatestDialog();
        StandIn.await(() -> !loader.isShowing());
        return (ToggleButton) settings.findViewById(R.id.toggel_button);
    }

    @Test
    public void choosesThroughTheTermsFirstThenSwitchesOffAndOn() throws Exception {
        StandIn.start();
        Activity starter = StandIn.launch();
        // Logs in on a background thread before the settings screen is built.
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("basis@example.com", "basis123", null));
        // not chosen yet: off, and switching on goes through the terms screen, which sends the choice
        ToggleButton toggle = open(starter);
        assertFalse(toggle.isChecked());
        // and only "staan uit" shows under it
        assertFalse(toggle.getRootView().findViewById(R.id.toggel_on).isShown());
        assertTrue(toggle.getRootView().findViewById(R.id.toggel_off).isShown());
        toggle.performClick();
        // The toggle's context is the settings activity that recorded the start of the terms
        // screen.
        Activity settings = (Activity) toggle.getContext();
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertTrue(terms.getBooleanExtra("switch", false));
        PersonalSuggestionActivity agree = Robolectric.buildActivity(PersonalSuggestionActivity.class, terms).setup().get();
        assertEquals("Voorwaarden", ((TextView) agree.findViewById(R.id.header_title)).getText().toString());
        agree.findViewById(R.id.agreement_button).performClick();
        StandIn.await(agree::isFinishing);
        // The terms screen finishes with code 922, and that code is then passed back with no data.
        assertEquals(922, shadowOf(agree).getResultCode());
        shadowOf(settings).receiveResult(terms, 922, null);
        // The toggle becomes checked only once that result has been received.
        assertTrue(toggle.isChecked());

        // A freshly opened screen shows on, so the choice was stored.
        ToggleButton on = open(starter);
        assertTrue(on.isChecked());
        on.performClick();
        // Switching off sends a request that ends in useRecommendations/false.
        StandIn.await(() -> StandInServer.requests().contains(
                "webtv-wsl2.tvservice.example /customer/settings/useRecommendations/false"));
        assertFalse(open(starter).isChecked());
    }
}
