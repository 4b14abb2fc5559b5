package nl.prirotor.android.tv.personalsuggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal suggestions setting of a signed-in account, kept by the stand-in's useRecommendations path. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSuggestionsTest {

    /** The settings screen's switch once the stored setting has come: on, or off with its "on" panel gone. */
    private static ToggleButton open(Activity starter) throws Exception {
        Activity settings = Robolectric.buildActivity(PersonalSuggestionSettingsActivity.class,
                new Intent(starter, PersonalSuggestionSettingsActivity.class)).setup().get();
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.toggel_button);
        StandIn.await(() -> toggle.isChecked() || settings.findViewById(R.id.toggel_on).getVisibility() == View.GONE);
        return toggle;
    }

    @Test
    public void switchesRecommendationsOffAndOnAgainThroughTheTerms() throws Exception {
        StandIn.start();
        Activity starter = StandIn.launch();
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("basis@example.com", "basis123", null));
        ToggleButton toggle = open(starter);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        StandIn.await(() -> StandInServer.requests().contains(
                "webtv-wsl2.tvservice.example /customer/settings/useRecommendations/false"));
        ToggleButton off = open(starter);
        assertFalse(off.isChecked());

        // switching on again goes through the terms screen, which sends the choice
        off.performClick();
        Activity settings = (Activity) off.getContext();
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertTrue(terms.getBooleanExtra("switch", false));
        PersonalSuggestionActivity agree = Robolectric.buildActivity(PersonalSuggestionActivity.class, terms).setup().get();
        agree.findViewById(R.id.agreement_button).performClick();
        StandIn.await(agree::isFinishing);
        assertEquals(922, shadowOf(agree).getResultCode());
        shadowOf(settings).receiveResult(terms, 922, null);
        assertTrue(off.isChecked());
        assertTrue(open(starter).isChecked());
    }
}
