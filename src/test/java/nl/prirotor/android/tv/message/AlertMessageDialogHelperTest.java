/*
 * One test covers alert messages on opening the main screen. The first launch shows a Welkom
 * dialog whose positive button starts the FAQ screen and empties the data manager's message list.
 * A message built in the test with the TVGuide action is then shown through
 * AlertMessageDialogHelper.showMessage, and its button must bring up the TV guide tab. A final
 * relaunch must show no dialog, since the message was handled.
 */
package nl.prirotor.android.tv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.tv.start.StartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The server's alert messages, shown by the main screen when it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlertMessageDialogHelperTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void messageShowsWithItsActionAndOnceHandledDoesNotShowAgain() throws Exception {
        Activity starter = StandIn.launch();
        // The dialog is already shown when launch returns.
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welkom", ((TextView) welcome.findViewById(R.id.message_dialog_title)).getText().toString());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FaqActivity.class.getName(), shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
        // Handling the message removes it from the stored list, which is why the relaunch below
        // shows none.
        assertTrue(PrirotorDataManagerFactory.getInstance().getAlertMessages().isEmpty());

        // on a phone with the start page (menu item 0) loaded, a TV guide message's button opens the TV guide tab
        FragmentManager pages = ((Starter) starter).getSupportFragmentManager();
        // The guide action is tried once the start page is in place, so the test polls for
        // StartFragment.
        StandIn.await(() -> pages.findFragmentById(R.id.fragment_place) instanceof StartFragment);
        AlertMessage guide = new AlertMessage();
        guide.setTitle("Gids");
        guide.setAction("TVGuide");
        guide.setActionLabel("TV gids");
        guide.setCancellable(true);
        // The positive button switches tabs; the idle lets the fragment transaction run before the
        // guide fragment is looked up by the tab's enum name.
        AlertMessageDialogHelper.showMessage(starter, guide);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tvGuide = pages.findFragmentByTag(PrirotorActionBarTab.TVGIDS.name());
        assertTrue(tvGuide instanceof TvGidsFragment && tvGuide.isVisible());

        // The reset clears recorded dialogs, so any dialog from the relaunch would be the latest.
        ShadowAlertDialog.reset();
        StandIn.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
