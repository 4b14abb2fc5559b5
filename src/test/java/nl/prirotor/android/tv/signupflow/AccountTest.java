/*
 * Walks the account screens as a user would. Each click records an intent on its activity, and
 * next builds the recorded screen from it with setup, so the chain from starter to pre-login,
 * login and onward is followed one activity at a time. The tests check the requested orientation
 * per device type, login success and errors, the device list at the account's limit, account
 * details with logout, the register and reset links, and a session the server refuses. starter
 * keeps the launched activity so tests can use its views afterwards.
 */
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
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.personalsuggestions.PersonalSuggestionActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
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
        // Class.forName on the component name, narrowed with asSubclass, builds any recorded
        // screen without the test naming its type.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The menu's login button. */
    private Activity openPreLogin(int orientation) throws Exception {
        starter = (Starter) StandIn.launch();
        starter.findViewById(R.id.auth_button).performClick();
        Activity preLogin = next(starter);
        // Portrait on a phone, sensor landscape on xlarge landscape, as each test passes in.
        assertEquals(orientation, preLogin.getRequestedOrientation());
        return preLogin;
    }

    /** The menu's login button, then the pre-login screen's. */
    private LoginActivity openLogin(int orientation) throws Exception {
        Activity preLogin = openPreLogin(orientation);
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
        // peek leaves the intent recorded, so next can still take it once it appears.
        StandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    @Test
    public void knownAccountLogsInOnToTheParentalControlIntroPersonalSuggestionsThenAccountDetails() throws Exception {
        LoginActivity login = openLogin(SCREEN_ORIENTATION_PORTRAIT);
        // the live TV tiles listen for the login
        starter.openTabByNumber(PrirotorActionBarTab.LIVETV);
        StandIn.await(() -> starter.findViewById(R.id.live_tv_hp_program_end_time) != null);
        submit(login, "kijker@example.com", "kijken123");
        // A successful login leads to the parental-control intro.
        Activity intro = awaitNext(login);
        assertTrue(intro instanceof ParentalControlDescActivity);
        assertEquals("Stel een kinderslot in", ((TextView) intro.findViewById(R.id.title_header)).getText().toString());
        assertTrue(AppUtils.isUserLoggedIn());
        assertEquals(2, PrirotorDataManagerFactory.getInstance().getCustomerPackages().size());
        // After login the data manager holds two packages and channel 6 may be watched.
        assertTrue(PrirotorDataManagerFactory.getInstance().getChannelsById(6).isAllowedToWatch());

        intro.findViewById(R.id.next_button).performClick();
        // not chosen yet: the first-time suggestions screen
        Activity suggestions = awaitNext(intro);
        assertTrue(suggestions instanceof PersonalSuggestionActivity);
        suggestions.findViewById(R.id.agreement_button).performClick();
        Activity details = awaitNext(suggestions);
        assertTrue(details instanceof AccountDetailsActivity);
        assertEquals("kijker@example.com", ((TextView) details.findViewById(R.id.user)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void emptyFieldAndWrongPasswordShowTheAppsMessagesAndStayLoggedOut() throws Exception {
        LoginActivity login = openLogin(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // An empty password shows the inline message, checked without waiting.
        submit(login, "kijker@example.com", "");
        TextView error = (TextView) login.findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.error_message), error.getText().toString());

        submit(login, "kijker@example.com", "fout");
        // A wrong password gets its answer in a dialog, awaited until that dialog has its message
        // view.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("De gebruikersnaam of het wachtwoord is onjuist.",
                ((TextView) dialog.findViewById(R.id.error_dialog_message)).getText().toString());
        assertFalse(AppUtils.isUserLoggedIn());
    }

    /**
     * Sets ANDROID_ID and then calls refreshDeviceId; the test uses a different id before each
     * login so the account sees two devices.
     */
    private static void useDeviceId(String id) {
        Settings.Secure.putString(PrirotorEPGApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        TraxisLoginApiFactory.getInstance().refreshDeviceId();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void atTheDeviceLimitTheDeviceListRemovesADeviceBeforeThisOneIsAdded() throws Exception {
        LoginActivity login = openLogin(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        useDeviceId("tv-woonkamer");
        // A login and logout under the first id put that device on the account before this one
        // tries.
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("gezin@example.com", "gezin123", null));
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().logout());
        useDeviceId("tablet-keuken");
        submit(login, "gezin@example.com", "gezin123");
        DeviceListActivity devices = (DeviceListActivity) awaitNext(login);
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, devices.getRequestedOrientation());
        ListView list = (ListView) devices.findViewById(R.id.device_list);
        Button add = (Button) devices.findViewById(R.id.login_button);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Two devices listed and the add button disabled: the account is at its limit.
        assertFalse(add.isEnabled());

        // Deleting the row at position 1 leaves one device and enables the add button.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_device).performClick();
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(add.isEnabled());
        add.performClick();
        assertTrue(awaitNext(devices) instanceof AccountDetailsActivity);
        // The device list read afterwards starts with this device's id, so adding registered it.
        assertEquals("tablet-keuken", StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().getDeviceList()).get(0).getId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void accountDetailsShowTheAccountsPackagesAndLogOut() throws Exception {
        starter = (Starter) StandIn.launch();
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("kijker@example.com", "kijken123", null));
        // as the parental-control intro and the device list open it
        Activity details = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, details.getRequestedOrientation());
        // two packages and internet
        assertEquals(3, ((ListView) details.findViewById(R.id.product_list)).getAdapter().getCount());

        details.findViewById(R.id.logout_button).performClick();
        // Logging out is awaited, and the details screen finishes.
        StandIn.await(() -> !AppUtils.isUserLoggedIn());
        assertTrue(details.isFinishing());
        starter.findViewById(R.id.auth_button).performClick();
        // Logged out, the menu's login button leads to the pre-login screen again.
        assertEquals(PreLoginActivity.class.getName(), shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerAndAccountLinksOpenTheConfiguredPages() throws Exception {
        Activity preLogin = openPreLogin(SCREEN_ORIENTATION_PORTRAIT);
        preLogin.findViewById(R.id.forgot_password).performClick();
        assertEquals("https://webtv-wsl2.tvservice.example/account/reset-password",
                shadowOf(preLogin).getNextStartedActivity().getDataString());
        preLogin.findViewById(R.id.login_button).performClick();
        Activity login = next(preLogin);
        login.findViewById(R.id.forgot_username).performClick();
        assertEquals("https://webtv-wsl2.tvservice.example/account/retrieve",
                shadowOf(login).getNextStartedActivity().getDataString());

        // With fromMyAccount set, back leads to pre-login and carries the flag on.
        Activity register = Robolectric.buildActivity(RegisterAccountActivity.class,
                new Intent().putExtra("fromMyAccount", true)).setup().get();
        WebView page = (WebView) register.findViewById(R.id.register_webview);
        assertEquals("https://webtv-wsl2.tvservice.example/account/register", shadowOf(page).getLastLoadedUrl());
        register.onBackPressed();
        Intent back = shadowOf(register).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("fromMyAccount", false));
    }

    @Test
    public void anExpiredSessionIsLoggedOutOnTheServersRefusal() throws Exception {
        // A stored token and secret make the app start as logged in; after launch the test waits
        // until it is logged out.
        AppUtils.getLoginPrefSharedPreference().edit().putString("login_token", "verlopen")
                .putString("login_token_secret", "geheim").commit();
        StandIn.launch();
        StandIn.await(() -> !AppUtils.isUserLoggedIn());
        // the error dialog that logged out
        assertEquals("Je sessie is verlopen. Log opnieuw in.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
