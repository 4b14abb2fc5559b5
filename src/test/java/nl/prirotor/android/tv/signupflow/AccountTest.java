package nl.prirotor.android.tv.signupflow;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The account screens as the app opens them: the menu's login, the device list, account details, register. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Starter starter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** The screen the activity started last, opened with its intent. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The menu's login button, then the pre-login screen's. */
    private LoginActivity openLogin(int orientation) throws Exception {
        starter = (Starter) StandIn.launch();
        starter.findViewById(R.id.auth_button).performClick();
        Activity preLogin = next(starter);
        assertEquals(orientation, preLogin.getRequestedOrientation());
        preLogin.findViewById(R.id.login_button).performClick();
        LoginActivity login = (LoginActivity) next(preLogin);
        assertEquals(orientation, login.getRequestedOrientation());
        return login;
    }

    private static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.do_login).performClick();
    }

    private static Activity awaitNext(Activity from) throws Exception {
        StandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    @Test
    public void knownAccountLogsInOnToTheParentalControlIntroThenAccountDetails() throws Exception {
        LoginActivity login = openLogin(SCREEN_ORIENTATION_PORTRAIT);
        submit(login, "kijker@example.com", "kijken123");
        Activity intro = awaitNext(login);
        assertTrue(intro instanceof ParentalControlDescActivity);
        assertTrue(AppUtils.isUserLoggedIn());
        assertEquals(2, PrirotorDataManagerFactory.getInstance().getCustomerPackages().size());
        assertTrue(PrirotorDataManagerFactory.getInstance().getChannelsById(6).isAllowedToWatch());

        intro.findViewById(R.id.next_button).performClick();
        Activity details = awaitNext(intro);
        assertTrue(details instanceof AccountDetailsActivity);
        assertEquals("kijker@example.com", ((TextView) details.findViewById(R.id.user)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void emptyFieldAndWrongPasswordShowTheAppsMessagesAndStayLoggedOut() throws Exception {
        LoginActivity login = openLogin(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        submit(login, "kijker@example.com", "");
        TextView error = (TextView) login.findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.error_message), error.getText().toString());

        submit(login, "kijker@example.com", "fout");
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("De gebruikersnaam of het wachtwoord is onjuist.",
                ((TextView) dialog.findViewById(R.id.error_dialog_message)).getText().toString());
        assertFalse(AppUtils.isUserLoggedIn());
    }
}
