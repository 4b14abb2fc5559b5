/*
 * Lets the user choose which TV channels to keep, through two fragments that this activity keeps
 * in step: a channel list and a package list. prepare loads the packages first and hands them to
 * the channel fragment. Clicks on channel checkboxes, package tri-state boxes and the header box
 * go through onClick, which updates both fragments and marks a change. Leaving by back, the home
 * button, a close event or destruction runs saveState. saveState writes channels and packages
 * through the data manager and finishes with a result, unless no channel is selected, in which
 * case a warning dialog keeps the screen open. Events from the shared state manager can restore
 * the defaults, close the screen or reselect the user's packages.
 */
package nl.prirotor.android.tv.channelpref;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Collection;
import java.util.List;

import nl.prirotor.android.custom.OneSelectionButton;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.model.TriStateCheckBox;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Package;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ChannelPrefChangeListener;
import nl.prirotor.android.utils.ComScoreEvent;

public class ChannelPreferencesActivity extends DrawerMenuActivity implements View.OnClickListener, ChannelPrefChangeListener,
        PrirotorTVStateChangeListener {

    private static final int TOAST_DURATION = Toast.LENGTH_SHORT;
    private ChannelPrefChannelListFragment channelPrefChannelListFragment;
    private OneSelectionButton channelToggle;
    private OneSelectionButton packageToggle;
    private ChannelsPrefPackageListFragment channelsPrefPackageListFragment;
    private LinearLayout channelView;
    private LinearLayout packageView;
    /**
     * Doubles as the empty-selection count tested in saveState and as the id of the warning dialog
     * built in onCreateDialog.
     */
    private static final int ZERO_SELECTED_CHANNELS_ID = 0;
    /**
     * Set by restoreDefaultChannels and dismissed when the reset loads, when it fails, or in
     * onDestroy if it is still showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Becomes true once saveState reaches its save branch, so onDestroy does not save a second
     * time; it is set even if the write threw.
     */
    private boolean preferencesSaved = false;
    /**
     * Set by any selection click or fragment callback; on back press it only decides whether a
     * toast appears before the save.
     */
    private boolean preferenceChanged = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onRestart: screen-name tracking is dropped when the screen is hidden and
        // sent again when it returns, because onCreate sends it only once.
        AppUtils.disposeScreenNameAnalytics();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.channel_preferences_menu_label));
    }

    /**
     * Initializes channel preference activity.
     * 
     * @param savedInstanceState Instance of Bundle class
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same title, leading space included, is set again in onSearchBack so it comes back
        // when the search callback fires.
        setTitle(" " + this.getResources().getString(R.string.channel_preferences_menu_label));
        setContentView(R.layout.channelpreference_layout);
        initDrawerMenu(new OnSearchBackListener() {

            @Override
            public void onSearchBack() {
                setTitle(" " + getResources().getString(R.string.channel_preferences_menu_label));

            }
        });

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.channel_preferences_menu_label));
        AppUtils.publishStaticsInfo(ComScoreEvent.MEER_ZENDERS, AnalyticsEventCategory.UI_CATEGORY,
                AnalyticsEventAction.MEER_ZENDERS, null);
        // prepare runs before the listener is registered, so state events only arrive once both
        // fragment fields are set and populated.
        prepare();
        PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);

        // The toggle buttons and the two layouts are looked up only on phones, where one list is
        // shown at a time; on tablets these fields stay null and orientation follows the landscape
        // sensor.
        if (!PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            channelToggle = (OneSelectionButton) this.findViewById(R.id.channel_view_button);
            channelToggle.setOnClickListener(this);
            packageToggle = (OneSelectionButton) this.findViewById(R.id.package_view_button);
            packageToggle.setOnClickListener(this);
            channelView = (LinearLayout) this.findViewById(R.id.channl_pref_layout);
            packageView = (LinearLayout) this.findViewById(R.id.package_pref_layout);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void prepare() {
        // The package fragment must populate first, because the package list it returns is handed
        // to the channel fragment.
        channelsPrefPackageListFragment = (ChannelsPrefPackageListFragment) getSupportFragmentManager().findFragmentById(
                R.id.channelsPrefPackageListFragment);
        List<Package> allPakcageList = channelsPrefPackageListFragment.populate(this);
        channelPrefChannelListFragment = (ChannelPrefChannelListFragment) getSupportFragmentManager().findFragmentById(
                R.id.channelPrefChannelListFragment);
        channelPrefChannelListFragment.populate(this, allPakcageList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only tablets inflate the channel preference action items; phones get just what the
        // superclass adds.
        if (PrirotorEPGApp.isTablet()) {
            getMenuInflater().inflate(R.menu.channel_pref_actionbar_items, menu);
            final int size = menu.size();
            MenuItem item;
            SpannableString spanString;
            for (int i = 0; i < size; i++) {
                item = menu.getItem(i);
                // Each title is rebuilt as a span that colours its whole length black.
                spanString = new SpannableString(menu.getItem(i).getTitle().toString());
                spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
                item.setTitle(spanString);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * this method will called, when restore default channels menu is selected
     */
    public void restoreDefaultChannels() {
        // The dialog stays up until the reset reports back: onDataLoad dismisses it through
        // updateToDefaultChannels, and onError dismisses it directly and leaves the lists
        // unchanged.
        this.progressDialog = ProgressDialog.show(this, "", "Loading...");
        PrirotorDataManagerFactory.getInstance().resetChannelPreference(new DataLoadListener() {

            @Override
            public void onError(Exception e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onDataLoad(List<? extends PrirotorEntity> result) {
                updateToDefaultChannels();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_val = true;
        // While a drag is in progress in the channel list, every menu item, home included, is
        // ignored and reported as not handled.
        if (channelPrefChannelListFragment.isDrapInProgress())
            return_val = false;
        else {
            switch (item.getItemId()) {

            case android.R.id.home:
                AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.ZIGGOLOGO, null);
                // saveState closes the screen once the state is saved; with no channel selected it
                // stays open behind the warning.
                saveState();
                // The search field may not be found, hence the null check before hiding the
                // keyboard.
                EditText searchTxt = (EditText) this.findViewById(R.id.search_chanel);
                if (searchTxt != null) {
                    hideKeyboard(searchTxt);
                }
                break;

            case R.id.preferences_menu_default_channels:
                restoreDefaultChannels();
                break;
            default:
                return_val = super.onOptionsItemSelected(item);
            }
        }
        return return_val;

    }

    private void hideKeyboard(EditText searchTxt) {
        // Hides the soft keyboard attached to the search field's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
    }

    private void closeMe(boolean dataChanged) {
        Intent intent = new Intent();
        // The result carries CHANNEL_PREF_CHANGED as -4 when data changed and 0 otherwise;
        // saveState always passes true, so -4 is what a save returns.
        intent.putExtra("CHANNEL_PREF_CHANGED", dataChanged ? -4 : 0);
        this.setResult(RESULT_OK, intent);
        this.finish();

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a drag runs. super is never called, so leaving depends on
        // saveState finishing the activity, and with no channel selected the screen stays open.
        if (!this.channelPrefChannelListFragment.isDrapInProgress()) {
            if (preferenceChanged) {
                // The only effect of a pending change is this toast before the save.
                Toast.makeText(this,
                        this.getResources().getString(R.string.channel_pref_alert_dialog_preference_adjust_message),
                        TOAST_DURATION).show();
                saveState();
            } else {
                saveState();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Saves on destroy only if no earlier saveState call reached its save branch.
        if (!this.preferencesSaved) {
            this.saveState();
        }
        PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
        // A progress dialog still showing from a restore is dismissed before the activity's window
        // goes away.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void updateToDefaultChannels() {
        // Both fragments reload before the dialog is dismissed and the subscription button is
        // reset; the restore is then logged to analytics.
        this.channelsPrefPackageListFragment.refresh();
        this.channelPrefChannelListFragment.refresh();
        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }
        this.channelsPrefPackageListFragment.resetSubscriptionButtonState();
        AppUtils.publishStaticsInfo(ComScoreEvent.MEER_HERSTEL_ZENDERS, AnalyticsEventCategory.UI_CATEGORY,
                AnalyticsEventAction.HERSTEL_ZENDERS, null);
    }

    private void saveState() {
        List<Integer> selectedIds = channelPrefChannelListFragment.getSelectedChannels();
        // An empty selection (count 0) shows the warning dialog instead of saving, so nothing is
        // written and the screen does not close.
        if (selectedIds.size() == ZERO_SELECTED_CHANNELS_ID) {

            showDialog(ZERO_SELECTED_CHANNELS_ID);

        } else {
            try {
                // Every package's channels are passed here, not just the selected ids fetched
                // above.
                List<Channel> channels = channelPrefChannelListFragment.getAllPackageChannels();
                PrirotorDataManagerFactory.getInstance().updateChannelsListForChannelPreference(channels);
                PrirotorDataManagerFactory.getInstance().saveOrUpdatePackages(
                        channelsPrefPackageListFragment.getPackages());
            } catch (Exception e) {
                Log.e("ChannelPreferencesActivity", e.getMessage());
            }
            preferencesSaved = true;
            AppUtils.publishStaticsInfo(ComScoreEvent.MEER_CHANGE_ZENDERS, AnalyticsEventCategory.UI_CATEGORY,
                    AnalyticsEventAction.CHANGE_ZENDERS, null);
            closeMe(true);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
        // OK on the empty-selection warning selects the first channel in the list and has the
        // package fragment update its first subscription to match.
        case ZERO_SELECTED_CHANNELS_ID:
            dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.channel_pref_alert_dialog_title)
                    .setMessage(R.string.channel_pref_alert_dialog_error_message)
                    .setPositiveButton(R.string.channel_pref_alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    channelPrefChannelListFragment.selectFirstChannel();
                                    channelsPrefPackageListFragment.updatedFirstAbonnament();
                                }
                            }).create();

            break;

        // Id 1 is a success notice whose OK listener does nothing, so the button only closes the
        // dialog; any other id yields null.
        case 1:
            dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.channel_pref_alert_dialog_title)
                    .setMessage(R.string.channel_pref_alert_dialog_sucess_message)
                    .setPositiveButton(R.string.channel_pref_alert_dialog_ok, new AlertDialogOnClickListener())
                    .create();
            break;
        }
        return dialog;

    }

    /**
     * No-op listener used only by the success dialog's OK button.
     */
    private static final class AlertDialogOnClickListener implements DialogInterface.OnClickListener {
        public AlertDialogOnClickListener() {

        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {

        }

    }

    @Override
    public void onClick(View v) {

        // Clicks are dispatched by view id, and each branch checks the view type before casting,
        // so a matching id on another kind of view is ignored.
        switch (v.getId()) {
        case R.id.channel_pref_checkbox:
            if (v instanceof CheckBox) {
                CheckBox selectedBtn = (CheckBox) v;
                // The checkbox tag carries the channel id. Both fragments receive the new checked
                // state, then the channel header is refreshed.
                Integer channelId = (Integer) selectedBtn.getTag();
                channelsPrefPackageListFragment.changeStateOnChannelSelection(channelId, selectedBtn.isChecked());
                channelPrefChannelListFragment.changeChannelState(channelId, selectedBtn.isChecked());
                channelPrefChannelListFragment.updatedHeaderText();
                preferenceChanged = true;
                // The background drawable is swapped by hand to match the checked state.
                if (selectedBtn.isChecked()) {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_check_box_active));
                } else {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_check_box_inactive));
                }
                channelsPrefPackageListFragment.resetSubscriptionButtonState();
            }
            break;
        case R.id.channelPrefListHeaderTriStateCheckBox:
            if (v instanceof TriStateCheckBox) {
                TriStateCheckBox triStateCheckBox = (TriStateCheckBox) v;
                // The header tri-state box is handled entirely by the package fragment; this
                // branch only refreshes the channel header, marks a change and resets the
                // subscription button.
                channelsPrefPackageListFragment.handlePackageHeaderClick(triStateCheckBox);
                channelPrefChannelListFragment.updatedHeaderText();
                preferenceChanged = true;
                channelsPrefPackageListFragment.resetSubscriptionButtonState();
            }
            break;
        case R.id.channel_pref_package:
            if (v instanceof TriStateCheckBox) {
                TriStateCheckBox packageStateCheckBox = (TriStateCheckBox) v;
                // Requires the tag to hold a non-null Integer package id, since it is unboxed to
                // int.
                int packageId = (Integer) packageStateCheckBox.getTag();

                // state 1: all channels selected, state 0: none selected
                if (packageStateCheckBox.getState() == 1) {
                    updatePackageChannelsSelection(channelsPrefPackageListFragment.getPackageChannel(packageId), true);
                    channelsPrefPackageListFragment.selectAllChannelsOfPack(packageId, channelPrefChannelListFragment);
                } else if (packageStateCheckBox.getState() == 0) {
                    updatePackageChannelsSelection(channelsPrefPackageListFragment.getPackageChannel(packageId), false);
                    channelsPrefPackageListFragment.deSelectAllChannelsOfPack(packageId);
                }
                // Reached for every state, including states other than 1 and 0; those change no
                // selection but still refresh both headers and set the change flag.
                channelsPrefPackageListFragment.updatePackageHeaderCheckBox();
                channelPrefChannelListFragment.updatedHeaderText();
                preferenceChanged = true;
                channelsPrefPackageListFragment.resetSubscriptionButtonState();
            }
            break;
        case R.id.channel_view_button:
            // Each toggle passes which list to show.
            this.toggleChannelAndPackageView(true);
            break;
        case R.id.package_view_button:
            this.toggleChannelAndPackageView(false);
            break;
        default:
            Log.e("PrirotorChannelPreferencesActivity", "view not found");
            break;
        }
    }

    /**
     * Only the other toggle is unchecked here; the clicked one keeps whatever state
     * OneSelectionButton gave it. Uses fields that are set only on phones.
     */
    private void toggleChannelAndPackageView(boolean channel) {
        if (channel) {
            packageToggle.setChecked(false);
            channelView.setVisibility(View.VISIBLE);
            packageView.setVisibility(View.GONE);
        } else {
            channelToggle.setChecked(false);
            channelView.setVisibility(View.GONE);
            packageView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Forwards a package's channel ids to the channel list, checking or unchecking all of them.
     */
    public void updatePackageChannelsSelection(List<Integer> channelIds, boolean state) {
        channelPrefChannelListFragment.changePackageChannelsSelection(channelIds, state);
    }

    @Override
    public void onPreferenceChangeListener(boolean isPrefChanged) {
        // Can also clear the flag when a fragment reports false.
        preferenceChanged = isPrefChanged;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStateChange(EPGTVGidsState state, int eventId) {
        // 7: restore defaults, 25: close request, 26: subscription status updated
        if (eventId == PrirotorTVStateChangeManager.EVENT_REFRESH_CHANNEL_PREFERENCE) {
            updateToDefaultChannels();
        } else if (eventId == PrirotorTVStateChangeManager.EVENT_CLOSE_MENU_SCREEN_ACTIVITY
                && state.getCloseMenuOption().equalsIgnoreCase(ChannelPreferencesActivity.class.getName())) {
            this.onBackPressed();
        } else if (eventId == PrirotorTVStateChangeManager.EVENT_SELECT_USER_PACKAGES) {

            // Every package's channels are cleared first, and only then are the user's packages
            // selected again. A channel shared with another package therefore ends up selected
            // whenever any user package holds it.
            Collection<Package> allPackages = channelsPrefPackageListFragment.getPackages();
            for (Package pack : allPackages) {
                updatePackageChannelsSelection(channelsPrefPackageListFragment.getPackageChannel(pack.getId()), false);
            }
            channelsPrefPackageListFragment.deSelectAllChannelsOfAllPack();

            for (Package pack : channelsPrefPackageListFragment.userPackages) {
                updatePackageChannelsSelection(channelsPrefPackageListFragment.getPackageChannel(pack.getId()), true);
                channelsPrefPackageListFragment.selectAllChannelsOfPack(pack.getId(), channelPrefChannelListFragment);
            }
            channelsPrefPackageListFragment.updatePackageHeaderCheckBox();
            channelPrefChannelListFragment.updatedHeaderText();
            // The reselection counts as a user change, just as a click would.
            preferenceChanged = true;

        }
    }

}
