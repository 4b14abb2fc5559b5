/*
 * Serves as the screen before login, with a login button, a terms link and forgot-username and
 * forgot-password links. Each click first publishes an analytics event, picked by whether the
 * screen was opened from the account area. It then opens LoginActivity, AboutActivity, or a
 * browser page whose address is read from the login preferences. Playback extras from the incoming
 * intent are kept in fields and passed on to the login screen. The activity registers with the
 * app's state change manager in onCreate and unregisters in onDestroy. In between, it closes
 * itself when a close-menu event names this class.
 */
package nl.prirotor.android.tv.signupflow;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.help.AboutActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class PreLoginActivity extends ActionBarActivity implements View.OnClickListener, PrirotorTVStateChangeListener {
    private TextView forgetPassword;
    private TextView forgetUserName;

    private Button loginButton;

    /**
     * Read from the "fromMyAccount" extra. It picks the account-area or the signup variant of each
     * event and decides whether the playback extras are read.
     */
    private boolean isMyAccount = false;
    private boolean isFromLeftMenu = false;

    /**
     * These three are read only when isMyAccount is false, with -1 for missing ints. Otherwise
     * they keep the Java defaults (null, 0, 0) and are still forwarded to LoginActivity.
     */
    private String streamUrl;
    private int selectionType;
    private int channelId;

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the screen-name send in onCreate and onRestart, so each visible period is
        // reported once.
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.sendScreenNameAnalytics(PreLoginActivity.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Balances the registerListener call in onCreate, so the manager does not keep calling a
        // destroyed activity.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the soft input mode before the content is shown, so the keyboard does not open on
        // entry.
        hideKeyboard();

        setContentView(R.layout.pre_login_layout);

        AppUtils.sendScreenNameAnalytics(PreLoginActivity.class.getSimpleName());

        if (PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        isMyAccount = getIntent().getBooleanExtra("fromMyAccount", false);
        isFromLeftMenu = getIntent().getBooleanExtra("fromLeftMenu", false);

        PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);

        if (!isMyAccount) {
            Intent intent = getIntent();
            streamUrl = intent.getStringExtra("url");
            selectionType = intent.getIntExtra("livetvselectiontype", -1);
            channelId = intent.getIntExtra("selectedChannelId", -1);


        }

        getSupportActionBar().hide();


        TextView termsCondition = (TextView) findViewById(R.id.terms_condition);
        // The string resource holds HTML markup, which fromHtml turns into styled text for the
        // view.
        termsCondition.setText(Html.fromHtml(getResources().getString(R.string.lbl_terms_and_condition)));
        termsCondition.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        AppUtils.publishStaticsInfo(ComScoreEvent.SIGNUP_SIGNUP,
                AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.SIGNUP_SIGNUP, null);
        forgetUserName = (TextView) findViewById(R.id.forgot_username);
        forgetPassword = (TextView) findViewById(R.id.forgot_password);

        forgetUserName.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, because this one listener serves all four clickable views.
        if (v.getId()==loginButton.getId()) {
            if (isMyAccount) {
                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ACCOUNT_INLOGGEN,
                        AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.MEER_ACCOUNT_INLOGGEN, null);
            } else {
                AppUtils.publishStaticsInfo(ComScoreEvent.SIGNUP_INLOGGEN,
                        AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.SIGNUP_INLOGGEN, null);
            }

            Intent intentLogin = new Intent(this, LoginActivity.class);
            // The current playback context is forwarded, and this screen is finished so back from
            // the login screen does not land here again.
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentLogin.putExtra("fromMyAccount", isMyAccount);
            intentLogin.putExtra("fromLeftMenu", isFromLeftMenu);
            intentLogin.putExtra("url", streamUrl);
            intentLogin.putExtra("selectedChannelId", channelId);
            intentLogin.putExtra("livetvselectiontype", selectionType);
            // Passed straight through from the incoming intent, false when absent.
            intentLogin.putExtra("calledFromFav", getIntent().getBooleanExtra("calledFromFav", false));
            startActivity(intentLogin);
            finish();
        } else if (v.getId()==R.id.terms_condition) {
            AppUtils.publishStaticsInfo(ComScoreEvent.SIGNUP_ALGEMENEVOORWAARDEN,
                    AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.SIGNUP_ALGEMENEVOORWAARDEN, null);
            Intent intent = new Intent(this, AboutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId()==forgetPassword.getId()) {
            if (isMyAccount) {
                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ACCOUNT_VERGETEN,
                        AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.MEER_ACCOUNT_VERGETEN, null);
            } else {
                AppUtils.publishStaticsInfo(ComScoreEvent.SIGNUP_WVERGETEN,
                        AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.SIGNUP_WVERGETEN, null);
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AppUtils.getLoginPrefSharedPreference().getString("PrirotorURLResetPassword", "")));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                // no page stored, or no browser to show it
            }

        } else if (v.getId()==forgetUserName.getId()) {
            // The account area reports the same forgotten event for username and password, while
            // the signup flow reports separate events for each.
            if (isMyAccount) {
                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ACCOUNT_VERGETEN,
                        AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.MEER_ACCOUNT_VERGETEN, null);
            } else {
                AppUtils.publishStaticsInfo(ComScoreEvent.SIGNUP_GVERGETEN,
                        AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.SIGNUP_GVERGETEN, null);
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AppUtils.getLoginPrefSharedPreference().getString("PrirotorURLRetrieveAccount", "")));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                // no page stored, or no browser to show it
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The cancel event is sent before the default back handling closes the screen.
        AppUtils.publishStaticsInfo(ComScoreEvent.SIGNUP_ANNULEREN,
                AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.SIGNUP_ANNULEREN, null);
        super.onBackPressed();
    }

    private void hideKeyboard() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onStateChange(EPGTVGidsState epgState, int responseType) {
        // Only the close-menu event is handled; it finishes this screen when the named class
        // matches this one, ignoring case. All other event types are ignored.
        switch (responseType) {
            case PrirotorTVStateChangeManager.EVENT_CLOSE_MENU_SCREEN_ACTIVITY:
                if (epgState.getCloseMenuOption().equalsIgnoreCase(PreLoginActivity.class.getName())) {
                    finish();
                }
                break;
        }
    }
}
