/*
 * Robolectric tests of two help screens, each built from an intent whose context is the activity
 * StandIn.launch returns in setUp. The feedback test presses send twice on one screen, first with
 * an empty text area and then with typed text, and checks the confirmation text, the request
 * StandInServer lists and the send button's state. It also sends from a second screen that is
 * destroyed before the reply arrives. The About test runs under the xlarge-land qualifier and
 * reads the screen's title and intro text.
 */
package nl.prirotor.android.tv.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Feedback and About as the help list opens them. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private Activity starter;

    @Before
    public void setUp() throws Exception {
        // StandIn.start runs before launch in every test; the launched activity only serves as the
        // context for the intents below.
        StandIn.start();
        starter = StandIn.launch();
    }

    @Test
    public void feedbackSendsTheTypedMessageAndNotAnEmptyOne() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent(starter, FeedbackActivity.class)).setup().get();
        assertEquals(feedback.getString(R.string.feedback_from_menu_label), feedback.getTitle());
        View send = feedback.findViewById(R.id.feedback_button_verstuur);
        TextView message = (TextView) feedback.findViewById(R.id.feedback_message);
        // First click with the text area still empty: once the main looper has run its queued work
        // the button must still be enabled.
        send.performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isEnabled());

        ((TextView) feedback.findViewById(R.id.feedback_textarea)).setText("Mooie app");
        send.performClick();
        // The send completes asynchronously, so the test polls until the message view turns
        // visible rather than idling once.
        StandIn.await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(feedback.getString(R.string.feedback_mail_sent), message.getText().toString());
        // The request list's text must hold a /feedback? path whose query, before any comma, has
        // message=Mooie+app, the space form-encoded as a plus.
        assertTrue(StandInServer.requests().toString().matches(".*/feedback\\?[^,]*message=Mooie\\+app.*"));
        // After a successful send the button stays disabled.
        assertFalse(send.isEnabled());

        // a screen left before the answer comes takes it without failing
        ActivityController<FeedbackActivity> left = Robolectric.buildActivity(FeedbackActivity.class, new Intent(starter, FeedbackActivity.class)).setup();
        ((TextView) left.get().findViewById(R.id.feedback_textarea)).setText("Tot ziens");
        left.get().findViewById(R.id.feedback_button_verstuur).performClick();
        // The controller takes this second screen through pause, stop and destroy while its send
        // is still under way.
        left.pause().stop().destroy();
        // Waits until the second message has reached StandInServer, then keeps the test running
        // about one more second so the reply arrives at the destroyed screen within this test.
        StandIn.await(() -> StandInServer.requests().toString().contains("message=Tot+ziens"));
        long answered = System.currentTimeMillis() + 1000;
        StandIn.await(() -> System.currentTimeMillis() > answered);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aboutShowsTheAppTextAndVersionUnderTheHelpTitleOnTablets() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(starter, AboutActivity.class)).setup().get();
        // On the xlarge-land configuration the title must read Help; the intro text is passed as
        // the assertion message so a failure shows it.
        assertEquals("Help", about.getTitle());
        String text = ((TextView) about.findViewById(R.id.about_intro)).getText().toString();
        assertTrue(text, text.contains("Versie 1.0"));
    }
}
