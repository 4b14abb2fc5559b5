package nl.prirotor.android.tv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.faq.FaqActivity;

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
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welkom", ((TextView) welcome.findViewById(R.id.message_dialog_title)).getText().toString());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FaqActivity.class.getName(), shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrirotorDataManagerFactory.getInstance().getAlertMessages().isEmpty());

        ShadowAlertDialog.reset();
        StandIn.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
