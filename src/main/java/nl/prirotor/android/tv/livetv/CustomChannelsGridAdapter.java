/*
 * Abstract ArrayAdapter over a list of channels that decides what happens when a channel is
 * picked. A click goes to onChannelClick, which takes the channel's current program from the
 * cache, asks ProgramPlayablePolicy for a verdict, and then either shows a one-button alert or
 * calls startPlay. startPlay checks for a mobile-data connection and the user's choices in the
 * "networkPref" preferences, then warns, blocks or calls playChannel. playChannel sends logged-out
 * users to PreLoginActivity; otherwise it starts the stream through PlayStreamHelper, marks the
 * channel selected and publishes analytics. The channelClick flag drops repeat clicks until
 * playChannel or an alert clears it.
 */
package nl.prirotor.android.tv.livetv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.settings.MobileNetworkSettingActivity;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public abstract class CustomChannelsGridAdapter extends ArrayAdapter<Channel> {

    protected static final String TAG = CustomChannelsGridAdapter.class.getSimpleName();
    protected final Context context;
    /**
     * The adapter's own reference to the data; getCount and getItem read this field, so a list
     * swapped in by onDataChanged takes effect even though the superclass still holds the list
     * given to the constructor.
     */
    protected List<Channel> channels;
    /**
     * Id of the channel last played or selected; it is stored here so that views can be redrawn
     * after setSelectedchannelId notifies.
     */
    protected int selectedChannelId;
    /**
     * True while one click is being handled; onChannelClick ignores clicks until playChannel or a
     * showAlert sets it back to false.
     */
    protected boolean channelClick = false;
    /**
     * Live-TV selection type, passed on to PlayStreamHelper and, as its code, to the login screen.
     */
    protected LiveTvEnumType selectedType;
    protected SharedPreferences mPrefs;

    public CustomChannelsGridAdapter(final Context context, final List<Channel> channels, final LiveTvEnumType selectedType) {
        super(context, R.layout.view_video_thumb, channels);
        this.selectedType = selectedType;
        this.context = context;
        this.channels = channels;
        // Private "networkPref" preferences from the application context; startPlay reads the
        // "allowTvViaMobileNetwork" and "warntowatchmobileNetwork" keys from it.
        this.mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences("networkPref", Context.MODE_PRIVATE);
    }

    protected void playChannel(final Channel channel, final boolean calledFromFav) {

        // A logged-out user is sent to PreLoginActivity, and the channel's look id, id, selection
        // type and favourite flag go along as extras.
        if (!AppUtils.isUserLoggedIn()) {

            Intent intentLogin = new Intent(context, PreLoginActivity.class);
            intentLogin.putExtra("url", channel.getLookID());
            intentLogin.putExtra("selectedChannelId", channel.getId());
            intentLogin.putExtra("fromMyAccount", true);
            intentLogin.putExtra("livetvselectiontype", selectedType.getCode());
            intentLogin.putExtra("calledFromFav", calledFromFav);
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing PreLoginActivity in
            // the task instead of stacking another copy on top.
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intentLogin);

        }
        else{
            // The selection, start time and analytics are updated only when playStream returns
            // true; on false, nothing here changes except channelClick.
            if (PlayStreamHelper.playStream(channel, context, calledFromFav, selectedType)) {
                AppUtils.setStartTime(System.currentTimeMillis());
                // Passing true makes the grid redraw so that the newly playing channel can be
                // shown as selected.
                setSelectedchannelId(channel.getId(), true);
                // The analytics parameters are the normalised channel name and the current
                // program's title, or an empty string when the channel has no current program.
                HashMap<String, String> para = new HashMap<String, String>();
                para.put("channel", AppUtils.normalizeForSiteState(channel.getName()));
                para.put("program",
                        AppUtils.normalizeForSiteState(channel.getCurrentProgram() != null ? AppUtils
                                .normalizeForSiteState(channel.getCurrentProgram().getTitle()) : ""));

                SparseArray<String> array = new SparseArray<String>();
                array.put(1, AppUtils.normalizeForSiteState(channel.getName()));

                array.put(3, AppUtils.normalizeForSiteState(channel.getCurrentProgram() != null ? AppUtils
                        .normalizeForSiteState(channel.getCurrentProgram().getTitle()) : ""));

                AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_PLAY_THUMB, para, AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.LIVETV_PLAY_THUMB);
            }
        }
        // Runs after both branches, so the next click is accepted whether the login screen opened,
        // playback started or playStream refused.
        channelClick = false;
    }

    /**
     * Replaces the list and the selection type together. AppUtils.updatePackages runs before
     * notifyDataSetChanged, so the views rebuilt by the notification come after that call.
     */
    public void onDataChanged(final List<Channel> channels, final LiveTvEnumType selectedEnumType) {
        this.channels = channels;
        this.selectedType = selectedEnumType;
        AppUtils.updatePackages();
        notifyDataSetChanged();
    }

    /**
     * With notifyChange false, only the field changes and the grid is not redrawn until something
     * else notifies.
     */
    public void setSelectedchannelId(final int channelId, final boolean notifyChange) {
        selectedChannelId = channelId;
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Channel getItem(final int position) {
        // Expects position from 0 to getCount() - 1 on a non-null list; List.get throws outside
        // that range.
        return channels.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the channel's hashCode widened to long, so ids are only as stable and distinct
        // as Channel.hashCode.
        return getItem(position).hashCode();
    }

    /**
     * Returns null when the channel or its id is null or when the cache has no programs for it;
     * otherwise AppUtils.getCurrentRunningProgram picks one from the cached list.
     */
    public Program getCurrentProgram(final Channel channel) {
        if (channel != null && channel.getId() != null) {
            List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());
            if (channelPrograms != null && channelPrograms.size() > 0) {
                return AppUtils.getCurrentRunningProgram(channelPrograms);
            }
        }
        return null;
    }

    protected void onChannelClick(OPTIONS option, Channel channel) {

        // Drops a second click that arrives while a previous one is still being handled.
        if (!channelClick) {
            channelClick = true;

            // The verdict depends on the channel and on its current program, which may be null
            // when the cache has nothing for it.
            switch (ProgramPlayablePolicy.getPolicyForChannelProgram(channel, getCurrentProgram(channel))) {

                case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:

                    showAlert(R.string.program_not_alloed_ooh_title, R.string.channel_not_available_on_ip_msg);
                    break;

                case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:

                    showAlert(R.string.playable_policy_inhome_title_error, R.string.program_not_allowed_inhome_msg);
                    break;

                case CUSTOMER_OUT_OF_COUNTRY:

                    showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
                    break;

                case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:

                    showAlert(R.string.channel_not_available_ooh_title, R.string.channel_not_available_ooh_msg);
                    break;

                case CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION:

                    showAlert(R.string.rooted_device_found_message_title, R.string.zender_niet_in_abonnement);
                    break;

                case CUSTOEMR_CHANNEL_NOT_AVAILABLE_ON_IP:

                    showAlert(R.string.channel_not_available_on_ip_title, R.string.channel_not_available_on_ip_msg);
                    break;

                case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:

                    showAlert(R.string.channel_not_available_ooh_title, R.string.channel_not_available_ooh_msg);
                    break;

                // The three allowed verdicts fall through to startPlay, which still applies the
                // mobile-data checks before anything plays.
                case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:

                case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:

                case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:

                    startPlay(channel);
                    break;

                case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:

                case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:

                    showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
                    break;

                case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:

                    showAlert(R.string.program_not_alloed_ooh_title, R.string.program_not_alloed_ooh_msg);
                    break;

                case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_IN_HOME:

                    showAlert(R.string.channel_not_available_on_ip_title, R.string.channel_not_available_on_ip_msg);
                    break;

                case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:

                    showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
                    break;

                // A logged-out user skips the mobile-data checks and goes straight to playChannel,
                // whose own login check then opens the login screen.
                case CUSTOMER_NOT_LOGIN:

                    playChannel(channel, false);
                    break;

                case CUSTOMER_LOGIN_NO_TV_INTERNET:

                    showAlert(R.string.rooted_device_found_message_title, R.string.no_internet_product_error_message);
                    break;

                // Both no-connection verdicts share one dialog.
                case NO_INTERNET:

                case NO_PRIROTOR_NETWORK_FOUND:

                    showAlert(R.string.lbl_geenverbinding, R.string.lbl_msg_possible_not_update);
                    break;

                default:
                    break;
            }
        }
    }

    private void startPlay(final Channel channel) {

        // Off mobile data, the channel plays at once. On mobile data with the allow key absent,
        // the first-time dialog appears; with allow false, the "not possible" dialog; with allow
        // true and warn true, the warning dialog; with allow true and warn false, playback starts
        // directly. For example, allow=true and warn=true show the warning, and its positive
        // button plays as OTHER_CHANNELS.
        if (PrirotorEPGApp.is3GConnected(context)) {

            if (mPrefs.contains("allowTvViaMobileNetwork")) {
                if (mPrefs.getBoolean("allowTvViaMobileNetwork", false)) {
                    // Without braces, the single showAlert call is the body of this if, and the
                    // following else belongs to it.
                    if (mPrefs.getBoolean("warntowatchmobileNetwork", false))

                        showAlert(R.string.mobile_tv_warn_title, R.string.mobile_tv_warn_detail,
                                R.string.mobile_tv_warn_cancel, R.string.mobile_tv_start,
                                channel, OPTIONS.OTHER_CHANNELS,
                                mPrefs.getBoolean("allowTvViaMobileNetwork", false),
                                mPrefs.getBoolean("warntowatchmobileNetwork", false));

                    else {
                        playChannel(channel, false);
                    }

                } else
                    showAlert(R.string.mobile_tv_watching_not_possible, R.string.mobile_tv_watching_not_possible_txt, R.string.lbl_ok,
                            R.string.mobile_tv_settings, channel, OPTIONS.OTHER_CHANNELS, mPrefs.getBoolean("allowTvViaMobileNetwork", false),
                            mPrefs.getBoolean("warntowatchmobileNetwork", false));
            } else
                showAlert(R.string.mobile_tv_first_time_title, R.string.mobile_tv_first_time_detail,
                        R.string.mobile_tv_warn_cancel, R.string.mobile_tv_settings, channel, OPTIONS.FIRST_TIME,
                        mPrefs.getBoolean("allowTvViaMobileNetwork", false),
                        mPrefs.getBoolean("warntowatchmobileNetwork", false));

        } else
            playChannel(channel, false);
    }

    /**
     * Two-button alert. Positive: with warnbeforeWatch and allowToWatch set, it plays as favourite or other
     * channel, or opens settings for FIRST_TIME. Independently, allowToWatch false opens settings.
     * In the first-time case the allow key is absent, so allowToWatch is false and settings open
     * from that check.
     */
    public void showAlert(final int titleId, final int msgId, final int leftBtn, final int rightBtn, final Channel channel,
            final OPTIONS option, final boolean allowToWatch, final boolean warnbeforeWatch) {

        // Both buttons and the title are resource ids resolved through context; the right button
        // is the positive one and the left button only dismisses.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(R.drawable.notification_icon);
        alertDialog.setPositiveButton(context.getResources().getString(rightBtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With option FAVORITE, playChannel runs with calledFromFav true; with
                // OTHER_CHANNELS it runs with false.
                if (warnbeforeWatch && allowToWatch) {

                    if (option == OPTIONS.FAVORITE)
                        playChannel(channel, true);

                    else if (option == OPTIONS.OTHER_CHANNELS)
                        playChannel(channel, false);

                    else if (option == OPTIONS.FIRST_TIME) {

                        context.startActivity(new Intent(context, MobileNetworkSettingActivity.class));
                    }
                }

                if (!allowToWatch)
                    context.startActivity(new Intent(context, MobileNetworkSettingActivity.class));
            }
        });

        alertDialog.setNegativeButton(context.getResources().getString(leftBtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setMessage(context.getResources().getString(msgId));
        // A TextView serves as the title so that it can have 50/40 padding, size 20, horizontal
        // centring and the alert title colour.
        TextView textView = new TextView(context);
        textView.setText(context.getResources().getString(titleId));
        textView.setPadding(50, 40, 50, 40);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(context.getResources().getColor(R.color.alert_title_color));
        alertDialog.setCustomTitle(textView);
        alertDialog.show();
        // Cleared as soon as the dialog is shown, not when it is answered, so another channel
        // click is accepted while the dialog is open.
        channelClick = false;
    }

    /**
     * One-button informational alert: its only button, labelled with R.string.ok, dismisses it. It
     * uses the same custom title styling as the two-button version.
     */
    private void showAlert(final int titleId, final int msgId) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(R.drawable.notification_icon);
        alertDialog.setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setMessage(context.getResources().getString(msgId));
        TextView textView = new TextView(context);
        textView.setText(context.getResources().getString(titleId));
        textView.setPadding(50, 40, 50, 40);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(context.getResources().getColor(R.color.alert_title_color));
        alertDialog.setCustomTitle(textView);
        alertDialog.show();
        channelClick = false;
    }

    /**
     * Tells the positive button of the two-button showAlert what to do. In this class, startPlay
     * passes OTHER_CHANNELS for the warning and "not possible" dialogs and FIRST_TIME for the
     * first-time dialog.
     */
    public enum OPTIONS {
        FAVORITE,
        OTHER_CHANNELS,
        FIRST_TIME
    }
}
