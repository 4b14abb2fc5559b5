/*
 * Turns an ActionComponent into navigation inside the app. For page components it builds an Intent
 * carrying the action's URL or query and starts the matching activity. For the live TV player it
 * finds the channel by look ID, loads its programs asynchronously and picks the one running now.
 * It then asks ProgramPlayablePolicy whether that channel and program may be watched. A playable
 * result starts the stream and publishes an analytics event; a blocked result shows an alert built
 * on the UI thread, with an OK button and a button that opens the FAQ.
 */
package nl.prirotor.android.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.activity.PrirotorFragmentActivity;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.custom.CustomAlertDialog;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.ComponentType;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.categories.CategoryActivity;
import nl.prirotor.android.tv.discover.details.DiscoverDetailActivity;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.json.model.ActionComponent;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.menu.SearchModeEnum;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.search.SearchResultActivity;
import nl.prirotor.android.tv.theme.ThemeActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * The Class ZNavigationHandler.
 *
 */
public final class ZNavigationHandler {

    /**
     * Navigate to page.
     *
     * @param mContext the m context
     * @param action   the action
     */
    public static final void navigateToPage(final Context mContext, ActionComponent action) {

        // A null action does nothing. Otherwise the component name is mapped to a ComponentType,
        // and any type without a case below also does nothing.
        if (action != null) {
            Intent intent;
            Bundle bundle;
            switch (ComponentType
                    .getComponentByName(action.getComponent())) {
                case SEARCH:
                    bundle = new Bundle();
                    // The search screen reads the raw query under "search_query" and the search
                    // mode enum, stored as a Serializable, under "search_mode".
                    bundle.putString("search_query", action.getQuery());
                    bundle.putSerializable("search_mode", SearchModeEnum.getSearchModeByComponentName(action.getSearchMode()));
                    intent = new Intent(mContext, SearchResultActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case FOLDERBROWSER:
                    // Folder browser, detail, theme and provider each pass only the action URL
                    // under Constants.URL; the receiving activity loads its own content from it.
                    intent = new Intent(mContext, CategoryActivity.class);
                    bundle = new Bundle();
                    bundle.putString(Constants.URL, action.getUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case DETAIL:
                    intent = new Intent(mContext, DiscoverDetailActivity.class);
                    bundle = new Bundle();
                    bundle.putString(Constants.URL, action.getUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case THEME:
                    intent = new Intent(mContext, ThemeActivity.class);
                    bundle = new Bundle();
                    bundle.putString(Constants.URL, action.getUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                // PROVIDER opens the same ThemeActivity with the same extras as THEME, so both
                // show a provider URL in the theme screen.
                case PROVIDER:
                    intent = new Intent(mContext, ThemeActivity.class);
                    bundle = new Bundle();
                    bundle.putString(Constants.URL, action.getUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case LIVETVPLAYER:
                    // TextUtils.isEmpty is true for both null and "", so an action without a look
                    // ID is skipped before any data manager lookup.
                    if (!TextUtils.isEmpty(action.getLookID())) {
                        final Channel channel = PrirotorDataManagerFactory.getInstance().getChannelByLookId(action.getLookID());
                        // An unknown look ID yields no channel, and the action then ends without
                        // any message to the user.
                        if (channel != null) {
                            // The program list is loaded asynchronously, so playback or an alert
                            // happens later in the callback. That is why channel and mContext are
                            // final and captured by the listener.
                            PrirotorDataManagerFactory.getInstance().getCurrentRunningProgramHome(channel, new DataLoadListener() {

                                @Override
                                public void onError(Exception ex) {
                                    // A load failure is only logged, with the exception message as
                                    // text; the user gets no alert and nothing plays.
                                    Log.e("Error Geting Program", ex.getMessage());
                                }

                                @Override
                                @SuppressWarnings("unchecked")
                                public void onDataLoad(
                                        List<? extends PrirotorEntity> dataObj) {
                                    // A null or empty program list ends the action silently, the
                                    // same as the error path.
                                    if (dataObj != null && dataObj.size() > 0) {

                                        // The unchecked cast relies on
                                        // getCurrentRunningProgramHome delivering Program objects;
                                        // the elements are not checked here, so any other entity
                                        // type would fail where an element is first used as a
                                        // Program.
                                        List<Program> programList = (List<Program>) dataObj;

                                        // AppUtils chooses from the loaded list the program that
                                        // is on air now, and that program is what the playback
                                        // policy judges together with the channel.
                                        Program currrunningProgram = AppUtils
                                                .getCurrentRunningProgram(programList);


                                        playChannel(mContext, channel, currrunningProgram);

                                    }
                                }
                            });
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Play channel.
     *
     * @param mContext the m context
     * @param channel  the channel
     */
    private static void playChannel(final Context mContext,
                                    final Channel channel, final Program currrunningProgram) {
        // Each policy result maps to one title and message string pair. Several results share a
        // pair. For example, NO_INTERNET, CUSTOMER_NOT_LOGIN and NO_PRIROTOR_NETWORK_FOUND all
        // show the "geen verbinding" title with the possibly-not-updated message.
        switch (ProgramPlayablePolicy.getPolicyForChannelProgram(
                channel, currrunningProgram)) {
            case NO_INTERNET:
                showAlert(mContext, R.string.lbl_geenverbinding,
                        R.string.lbl_msg_possible_not_update);
                break;
            case CUSTOMER_NOT_LOGIN:
                showAlert(mContext, R.string.lbl_geenverbinding,
                        R.string.lbl_msg_possible_not_update);
                break;
            case CUSTOMER_LOGIN_NO_TV_INTERNET:
                // A logged-in customer without the needed TV or internet product gets its own
                // message, under the title reused from the rooted-device alert.
                showAlert(mContext, R.string.rooted_device_found_message_title, R.string.no_internet_product_error_message);
                break;
            case CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION:
                showAlert(mContext, R.string.rooted_device_found_message_title, R.string.zender_niet_in_abonnement);
                break;
            case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_IN_HOME:
                showAlert(mContext, R.string.channel_not_available_on_ip_title,
                        R.string.channel_not_available_on_ip_msg);
                break;
            case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
                showAlert(mContext, R.string.channel_not_available_ooh_title,
                        R.string.channel_not_available_ooh_msg);
                break;
            case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
                showAlert(mContext, R.string.ooh_channel_title,
                        R.string.zender_niet_in_buitenland);
                break;
            // The three allowed results (in home, out of home, out of country) share one path:
            // start the stream and, only if that succeeds, report the play.
            case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:
            case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
            case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
                // The stream starts without the extra flag set, under the MIJN_ABONNEMENT live TV
                // type. Its boolean result decides whether the play counts for analytics.
                if (PlayStreamHelper.playStream(channel, mContext, false,
                        LiveTvEnumType.MIJN_ABONNEMENT)) {
                    // The analytics payload has two keys, "channel" and "program". Both values are
                    // passed through normalizeForSiteState before publishing.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("channel", AppUtils.normalizeForSiteState(channel.getName()));
                    hashMap.put("program", AppUtils.normalizeForSiteState(currrunningProgram.getTitle()));
                    // One call reports the event both as the ComScore TVGIDS_PLAY event and under
                    // the UI category with the TVGIDS_PLAY action.
                    AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_PLAY, hashMap, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_PLAY);
                }
                break;
            case CUSTOEMR_CHANNEL_NOT_AVAILABLE_ON_IP:
                showAlert(mContext, R.string.channel_not_available_on_ip_title,
                        R.string.channel_not_available_on_ip_msg);
                break;
            case CUSTOMER_OUT_OF_COUNTRY:
                showAlert(mContext, R.string.ooh_channel_title,
                        R.string.zender_niet_in_buitenland);
                break;
            // Here the channel may be watched out of home but the current program may not. The
            // message is about the program, not the channel.
            case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
                showAlert(mContext, R.string.ooh_not_in_home_title,
                        R.string.program_not_alloed_ooh_msg);
                break;
            case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
                showAlert(mContext, R.string.channel_not_available_ooh_title,
                        R.string.customer_channel_allow_program_not_allow_ooh);
                break;
            case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
                showAlert(mContext, R.string.program_not_alloed_ooh_title,
                        R.string.channel_not_available_on_ip_msg);
                break;
            case NO_PRIROTOR_NETWORK_FOUND:
                showAlert(mContext, R.string.lbl_geenverbinding,
                        R.string.lbl_msg_possible_not_update);
                break;
            // Both out-of-country denials, whether for the channel or only for the program, show
            // the same out-of-country alert as CUSTOMER_OUT_OF_COUNTRY.
            case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
            case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
                showAlert(mContext, R.string.ooh_channel_title,
                        R.string.zender_niet_in_buitenland);
                break;
            case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:
                // After this alert control runs into default, which only breaks, so nothing else
                // happens.
                showAlert(mContext, R.string.playable_policy_inhome_title_error,
                        R.string.program_not_allowed_inhome_msg);
            // Policy results without a case here neither play nor alert.
            default:
                break;
        }
    }

    /**
     * Show alert.
     *
     * @param mContext the m context
     * @param titleId  the title id
     * @param msgId    the msg id
     */
    private static void showAlert(final Context mContext, final int titleId,
                                  final int msgId) {

        // The dialog is created on the calling thread and then shown through runOnUiThread. This
        // runs from the data callback, and the cast requires mContext to be an Activity. The cast
        // and the runOnUiThread call sit outside the try below, so a non-Activity context fails
        // before any logging.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (alertDialog != null) {
                        if (!alertDialog.isShowing()) {
                            alertDialog.setIcon(R.drawable.notification_icon);
                            // The alert cannot be cancelled, so the user must close it with OK or
                            // the FAQ button.
                            alertDialog.setCancelable(false);
                            // The negative button is labelled with R.string.ok and only dismisses
                            // the dialog.
                            alertDialog.setNegativeButton(mContext
                                            .getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            alertDialog.dismiss();
                                        }
                                    });
                            // The positive button starts FaqActivity first and then dismisses the
                            // dialog, sending the user to help for the problem just shown.
                            alertDialog
                                    .setPositiveButton(
                                            mContext.getResources().getString(
                                                    R.string.faq_app_menu_label),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    Intent faqIntent = new Intent(
                                                            mContext,
                                                            FaqActivity.class);
                                                    mContext.startActivity(faqIntent);
                                                    alertDialog.dismiss();

                                                }
                                            });
                            // The message is resolved from its resource ID here, while the title
                            // goes into the custom TextView below instead of the standard dialog
                            // title.
                            alertDialog.setMessage(mContext.getString(msgId));

                            // The custom title is centred horizontally, with padding of 50 px left
                            // and right and 40 px top and bottom. setTextSize(20) is in scaled
                            // pixels, so it grows with the user's font size setting.
                            TextView textView = new TextView(mContext);
                            textView.setText(mContext.getString(titleId));
                            textView.setPadding(50, 40, 50, 40);
                            textView.setTextSize(20);
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                            textView.setTextColor(mContext.getResources().getColor(
                                    R.color.alert_title_color));
                            // The TextView replaces the dialog's default title area, so the title
                            // string and its colour come only from this view.
                            alertDialog.setCustomTitle(textView);
                            if (mContext != null) {
                                alertDialog.show();
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Any exception during setup or show is logged under PrirotorFragmentActivity's
                    // simple name and not rethrown, so the user simply sees no alert.
                    Log.e(PrirotorFragmentActivity.class.getSimpleName(),
                            exception.getMessage()
                    );
                }

            }
        });
    }
}
