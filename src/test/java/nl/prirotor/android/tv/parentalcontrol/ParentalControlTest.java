/*
 * Tests the parental control screens for a signed-in account. Each test logs in its own account on
 * a background thread, then builds the screens directly with Robolectric. enterCodes waits until
 * the caller starts the code screen, types the codes and, if that screen finished, passes its
 * result back to the caller, because Robolectric does not deliver it. StandIn.await waits for the
 * conditions that depend on background answers. The checks read the request lines in
 * StandInServer.requests(), dialog messages and the age-limit label.
 */
package nl.prirotor.android.tv.parentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The parental control screens of a signed-in account, against the stand-in's context and pincodes paths. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {

    /**
     * Used only as the context for the intents that open the screens under test.
     */
    private Activity starter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        starter = StandIn.launch();
    }

    /** Each test has an account of its own, as the stand-in keeps the pin per account. */
    private static void login(String user, String password) throws Exception {
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin(user, password, null));
    }

    /** The code screen the activity started for result next, its codes typed in; its result goes back to the caller. */
    private static ParentalControlCodeActivity enterCodes(Activity caller, String... codes) throws Exception {
        // A one-slot array, so the lambda below can store the intent it finds.
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(caller).getNextStartedActivity()) != null);
        ParentalControlCodeActivity code = Robolectric.buildActivity(ParentalControlCodeActivity.class, next[0]).setup().get();
        type(code, codes);
        // Only a finished code screen has a result to return. After a wrong code the screen stays
        // open and the caller receives nothing, so the test can type again on the returned screen.
        if (code.isFinishing()) {
            shadowOf(caller).receiveResult(next[0], shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        }
        return code;
    }

    private static void type(ParentalControlCodeActivity code, String... codes) {
        // The codes are typed in order, each followed by a click on OK, so a pin and its repeat
        // take two entries.
        for (String typed : codes) {
            ((TextView) code.findViewById(R.id.parental_code_input)).setText(typed);
            code.findViewById(R.id.parental_code_ok).performClick();
        }
    }

    private static void resetWithPassword(FragmentActivity screen, String user, String password) {
        ((TextView) screen.findViewById(R.id.edt_user_name)).setText(user);
        ((TextView) screen.findViewById(R.id.edt_passowrd)).setText(password);
        // The user and password are filled in before the reset click reads them.
        screen.findViewById(R.id.btn_resetcode).performClick();
    }

    private static String ageLimit(Activity settings) {
        TextView limit = (TextView) settings.findViewById(R.id.block_age_textview);
        // Returns an empty string while the view is absent, so a polling await can keep checking
        // instead of throwing.
        return limit == null ? "" : limit.getText().toString();
    }

    @Test
    public void setsThePinAfterThePasswordRefusesAWrongOneAndSetsTheAgeLimit() throws Exception {
        login("kijker@example.com", "kijken123");
        ParentalControlDialogActivity settings = Robolectric.buildActivity(ParentalControlDialogActivity.class,
                new Intent(starter, ParentalControlDialogActivity.class)).setup().get();
        // no pin yet: the screen asks to set one, after the account's credentials
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new pin 1234 is entered twice, then the account's credentials are given.
        enterCodes(settings, "1234", "1234");
        resetWithPassword(settings, "kijker@example.com", "kijken123");
        // Waits until the label ends with the "off" string, meaning no age limit is set yet.
        StandIn.await(() -> ageLimit(settings).endsWith(settings.getString(R.string.label_off)));

        settings.findViewById(R.id.block_age_code).performClick();
        // 9999 is the wrong code, so this screen stays open and shows its error.
        ParentalControlCodeActivity code = enterCodes(settings, "9999");
        TextView error = (TextView) code.findViewById(R.id.parental_code_error);
        StandIn.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(code.getString(R.string.parental_code_incorrect), error.getText().toString());
        ((TextView) code.findViewById(R.id.parental_code_input)).setText("1234");
        // The right code is typed on the same screen, and it then starts the age screen.
        code.findViewById(R.id.parental_code_ok).performClick();
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(code).getNextStartedActivity()) != null);
        SettingAgeActivity ages = Robolectric.buildActivity(SettingAgeActivity.class, next[0]).setup().get();
        ExpandableListView list = (ExpandableListView) ages.findViewById(R.id.lvExp);
        // Expanding group 3 is what sends the request for age 12 with the current pin.
        list.expandGroup(3);
        StandIn.await(() -> StandInServer.requests().contains(
                "webtv-wsl2.tvservice.example /pincodes/age?pin=1234&age=12&oldpin=1234"));
        // A fresh settings screen reads the stored limit back from the server.
        Activity again = Robolectric.buildActivity(ParentalControlDialogActivity.class,
                new Intent(starter, ParentalControlDialogActivity.class)).setup().get();
        StandIn.await(() -> ageLimit(again).endsWith(again.getString(R.string.label_twelveyear)));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void changesAndResetsThePin() throws Exception {
        login("basis@example.com", "basis123");
        ResetParentalActivity reset = Robolectric.buildActivity(ResetParentalActivity.class,
                new Intent(starter, ResetParentalActivity.class)).setup().get();
        // Pin 1111 is set on the reset screen, and the reset is then confirmed with the password.
        enterCodes(reset, "1111", "1111");
        resetWithPassword(reset, "basis@example.com", "basis123");
        StandIn.await(reset::isFinishing);

        ParentalControlDialogActivity settings = Robolectric.buildActivity(ParentalControlDialogActivity.class,
                new Intent(starter, ParentalControlDialogActivity.class)).setup().get();
        settings.findViewById(R.id.change_parent_code).performClick();
        // The current dialog is kept so that the await below can tell when a new one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // a wrong current code: the server's refusal in the error dialog
        ParentalControlCodeActivity code = enterCodes(settings, "9999", "2222", "2222");
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("De pincode of het wachtwoord klopt niet. Probeer het opnieuw.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The same three entries are retried with the right current pin.
        type(code, "1111", "2222", "2222");
        StandIn.await(code::isFinishing);
        assertEquals("2222", shadowOf(code).getResultIntent().getStringExtra("pincode"));
        // The request carries the new pin, age 0 and the old pin 1111.
        assertTrue(StandInServer.requests().contains("webtv-wsl2.tvservice.example /pincodes/age?pin=2222&age=0&oldpin=1111"));
    }
}
