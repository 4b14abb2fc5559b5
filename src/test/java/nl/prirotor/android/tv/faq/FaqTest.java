/*
 * Opens the FAQ activity on a phone and on a tablet after StandIn.launch has started the app, so
 * stored questions exist. On a phone, picking a question starts AnswerActivity with that question
 * as an extra, and the test builds it from the recorded intent. On a tablet, a FAQ_ID extra shows
 * that question's answer in a fragment beside the list.
 */
package nl.prirotor.android.tv.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The FAQ as the help list opens it, with the questions the splash screen stored from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    private Activity starter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The launched activity also serves as the context for the FAQ intents.
        starter = StandIn.launch();
    }

    private FaqActivity open(Intent intent) {
        // setup takes the activity through create, start and resume, so its list and fragments
        // exist on return.
        return Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneOpensTheChosenAnswerInItsOwnScreen() throws Exception {
        FaqActivity faq = open(new Intent(starter, FaqActivity.class));
        ListView questions = (ListView) faq.findViewById(android.R.id.list);
        // More than one question is required because the click below picks position 1.
        StandIn.await(() -> questions.getAdapter().getCount() > 1);
        questions.performItemClick(null, 1, 1);
        Intent answer = shadowOf(faq).getNextStartedActivity();
        // The started intent's question extra must equal the list's item at the clicked position.
        assertEquals(questions.getAdapter().getItem(1), answer.getStringExtra("question"));
        AnswerActivity screen = Robolectric.buildActivity(AnswerActivity.class, answer).setup().get();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        assertEquals(answer.getStringExtra("question"), text(shown.getView(), R.id.faq_detail_question));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheAnswerOfTheFaqIdBesideTheQuestions() throws Exception {
        // FAQ_ID 2 chooses the question, and the expected text below is the question stored under
        // that id.
        FaqActivity faq = open(new Intent(starter, FaqActivity.class).putExtra("FAQ_ID", 2));
        Fragment answer = faq.getSupportFragmentManager().findFragmentById(R.id.faq_answer);
        assertEquals("Kan ik onderweg kijken?", text(answer.getView(), R.id.faq_detail_question));
    }
}
