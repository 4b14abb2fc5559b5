/*
 * Shows the signed-in user's account screen: user name, device name and a list of packages built
 * from the data manager's customer packages plus entries added from login preference flags.
 * onCreate does the setup once. It fixes the orientation and reads the first-time flag from the
 * intent. Then it either sends the user to PreLoginActivity when nobody is logged in, or fills the
 * list and picks which error text and views to show. The activity registers with the app's state
 * change manager in onCreate and unregisters in onDestroy, so a close-menu event naming this class
 * can finish it. Logging out starts an async task behind a progress dialog, resets live channel
 * data and finishes without waiting.
 */
package nl.prirotor.android.tv.signupflow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.common.PrirotorProgressDialog;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.TVPackageAdapter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Package;
import nl.prirotor.android.tv.signupflow.callback.LogoutCallback;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Activity show account details which includes package details and user information like user name and device name.
 */
public class AccountDetailsActivity extends ActionBarActivity implements View.OnClickListener, PrirotorTVStateChangeListener {

    /**
     * Indicates whether this is part of the first time signup flow or second time signup flow
     */
    private boolean firsttTimeflow = false;

    /**
     * List showing the packages assigned to customer
     */
    private ListView productList;

    /**
     * Button to finish the account details activity
     */
    private Button finishBtn;

    /**
     * Button to logout user from application
     */
    private Button logoutBtn;

    /**
     * PrirotorProgressDialog shown during the log out process
     */
    private PrirotorProgressDialog progressDialog;


    @Override
    protected void onStart() {
        super.onStart();
        // Sends the screen name for analytics each time the activity becomes visible; onStop
        // disposes it, so the two calls stay paired.
        AppUtils.sendScreenNameAnalytics(AccountDetailsActivity.class.getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dispose screen name analytics
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PrirotorEPGApp.isTablet()) {
            // Tablets may rotate between both landscape orientations, while phones are locked to
            // portrait; this is requested before the layout is inflated.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        hideKeyboard();
        setContentView(R.layout.account_details_layout);

        // The field keeps its default of false unless the extra is present and true, so a missing
        // extra means the normal, non-first-time flow.
        if (getIntent().getBooleanExtra("firsttimeaccount", false)) {
            firsttTimeflow = getIntent().getBooleanExtra("firsttimeaccount", false);
        }

        productList = (ListView) findViewById(R.id.product_list);
        productList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        finishBtn = (Button) findViewById(R.id.finish_button);
        logoutBtn = (Button) findViewById(R.id.logout_button);
        logoutBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);

        // In the first-time flow there is no logout button and no up arrow, so the finish button
        // is the only way out; otherwise the up arrow is handled in onOptionsItemSelected.
        if (firsttTimeflow) {
            logoutBtn.setVisibility(View.GONE);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.logged_title));
        TextView packageError = (TextView) findViewById(R.id.package_error);
        TextView userName = (TextView) findViewById(R.id.user);
        TextView deviceName = (TextView) findViewById(R.id.device_name);

        SharedPreferences loginPref = AppUtils.getLoginPrefSharedPreference();

        // Falls back to the hardware model name when no device name was stored at login.
        deviceName.setText(loginPref.getString("deviceName", Build.MODEL));

        // Registered before the login check so that the unregister in onDestroy always has a
        // matching registration, including on the redirect path that finishes immediately.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);

        // With no logged-in user the screen is never filled. It publishes
        // MEER_ACCOUNT_UITLOGELOGD, opens PreLoginActivity with CLEAR_TOP and the fromMyAccount
        // extra, and closes itself.
        if (!AppUtils.isUserLoggedIn()) {

            AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ACCOUNT_UITLOGELOGD, AnalyticsEventCategory.UI_CATEGORY,
                    AnalyticsEventAction.MEER_ACCOUNT_UITLOGELOGD, null);

            Intent intentLogin = new Intent(AccountDetailsActivity.this, PreLoginActivity.class);
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentLogin.putExtra("fromMyAccount", true);

            startActivity(intentLogin);

            finish();
        } else {

            userName.setText(loginPref.getString("userName", ""));

            List<Package> packages = new ArrayList<>();

            // add packages if exists
            List<Package> customerPackages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
            // A null package list from the data manager is treated as empty rather than failing.
            if (customerPackages != null) {
                packages.addAll(customerPackages);
            }

            boolean myPrime = false;
            Package internetPackage;

            // Synthetic entries are placed after the first customer package. For example, customer
            // packages [A, B] with both flags set become [A, MyPrime, Internet, B].
            if (AppUtils.getLoginPrefSharedPreference().getBoolean("hasMyPrime", false)) {

                internetPackage = new Package();

                internetPackage.setName(getResources().getString(R.string.my_prime));

                if (packages.size() > 0) {
                    packages.add(1, internetPackage);
                } else {
                    packages.add(internetPackage);
                }

                myPrime = true;
            }

            if (AppUtils.getLoginPrefSharedPreference().getBoolean("hasInternet", false)) {
                internetPackage = new Package();
                internetPackage.setName(getResources().getString(R.string.internet_product));

                // The index depends on what is already in the list. With no customer packages and
                // MyPrime set, the size is 1, so the Internet entry is appended, giving [MyPrime,
                // Internet]. With neither, the list becomes [Internet].
                if (packages.size() > 0 && !myPrime) {
                    packages.add(1, internetPackage);
                } else if (packages.size() > 1 && myPrime) {
                    packages.add(2, internetPackage);
                } else {
                    packages.add(internetPackage);
                }
            }

            // Entitled users see the list with no error text.
            if (AppUtils.getLoginPrefSharedPreference().getBoolean("userIsEntitled", false)) {

                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ACCOUNT_INGELOGD, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.MEER_ACCOUNT_INGELOGD, null);

                packageError.setVisibility(View.GONE);
                findViewById(R.id.product_text).setVisibility(View.VISIBLE);

                TVPackageAdapter adapter = new TVPackageAdapter(this, R.layout.package_list_item_layout, packages,
                        true);
                productList.setAdapter(adapter);

            } else if (packages.size() > 0) {

                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ACCOUNT_INGELOGD, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.MEER_ACCOUNT_INGELOGD, null);

                packageError.setVisibility(View.VISIBLE);

                packageError.setText(Html.fromHtml(getResources().getString(R.string.lbl_account_details_text2)));
                findViewById(R.id.product_text).setVisibility(View.VISIBLE);

                TVPackageAdapter adapter = new TVPackageAdapter(this, R.layout.package_list_item_layout, packages,
                        true);
                productList.setAdapter(adapter);
            } else {
                AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ACCOUNT_INGELOGD_GEENLIVETV,
                        AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.MEER_ACCOUNT_INGELOGD_GEENLIVETV, null);

                packageError.setVisibility(View.VISIBLE);
                packageError.setText(Html.fromHtml(getResources().getString(R.string.lbl_account_details_text2)));
                productList.setVisibility(View.GONE);

                findViewById(R.id.product_text).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {

        // Unregistering first stops close-menu events from reaching an activity that is being
        // destroyed.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);

        // The dialog is dismissed here because logOut finishes the activity while the logout task
        // may still be running.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();

    }

    @Override
    public void onClick(View v) {

        // A click on the finish button just closes the screen. A click on the logout button also
        // closes it, but only after starting the logout work.
        switch (v.getId()) {
            case R.id.logout_button:
                logOut();
                break;
            case R.id.finish_button:
                finish();
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onStateChange(EPGTVGidsState state, int eventType) {

        // Only close-menu events are handled, and only when the requested class name matches this
        // activity's fully qualified name, ignoring case.
        if (eventType == PrirotorTVStateChangeManager.EVENT_CLOSE_MENU_SCREEN_ACTIVITY) {

            if (state.getCloseMenuOption().equalsIgnoreCase(
                    AccountDetailsActivity.class.getName())) {
                finish();
            }
        }
    }


    private void logOut() {
        // Reuses an existing dialog so that repeated clicks do not stack several dialogs.
        if (progressDialog == null) {
            progressDialog = PrirotorProgressDialog.show(AccountDetailsActivity.this, "", "");
        }
        LogoutAsyncTask logoutAsync = new LogoutAsyncTask(
                new LogoutCallback() {

                    @Override
                    public void onLogout() {
                        // Both callbacks only dismiss the dialog. The null checks cover the case
                        // where onDestroy has already dismissed it, which can happen because
                        // finish runs before the task reports back.
                        if (progressDialog != null && AccountDetailsActivity.this != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    @Override
                    public void onError(String errorTitle, String errorText) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                });
        // The task runs in the background; the resets, the analytics event and finish below run
        // right away without waiting for its result.
        logoutAsync.executeAsync();

        // reset the live channel package
        PrirotorDataManagerFactory.getInstance().resetLiveChannelPackage();

        // reset the live channel
        PrirotorDataManagerFactory.getInstance().resetLiveChannel();

        AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ACCOUNT_UITLOGGEN, AnalyticsEventCategory.UI_CATEGORY,
                AnalyticsEventAction.MEER_ACCOUNT_UITLOGGEN, null);

        finish();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {
            // The up arrow is only enabled outside the first-time flow; it publishes its analytics
            // event and closes the screen.
            case android.R.id.home:
                AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.ZIGGOLOGO, null);
                this.finish();
                handled = true;
                break;
            default:
                // Any other menu item falls through to the default handling and uses its result.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
