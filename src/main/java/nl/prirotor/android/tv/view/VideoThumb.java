package nl.prirotor.android.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import nl.prirotor.android.common.AppConstant;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.state.management.LoginListener;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.view.PlayableIcon;

/**
 * The Class VideoThumb.
 */
public class VideoThumb extends RelativeLayout implements LoginListener {

    /**
     * This is a live-TV tile for one channel. It registers itself as a login listener on attach
     * and unregisters on detach, so package rights can be re-shown after login.
     */
    private Channel channel;
    private Program currentProgram;
    private ImageView imgLiveProgram;
    private ImageView imgChanelIcon;
    private TextView txtProgramTitle;
    private TextView txtStartTime;
    private TextView txtEndTime;
    private View nonPlayableView;
    private TextView packageLayout;
    private ProgressBar progressBar;
    private Context context;
    private ImageLoader imageLoader;
    private PlayableIcon playIcon;

    /**
     * Instantiates a new video thumb.
     * 
     * @param context
     *            the context
     */
    public VideoThumb(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Instantiates a new video thumb.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public VideoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Inflates the layout and looks up the child views.
     */
    private void init() {
        final String inflater = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(inflater);
        // attachToRoot is true, so the layout's children become children of this RelativeLayout,
        // and the findViewById calls below search this view.
        li.inflate(R.layout.view_video_thumb, this, true);
        imageLoader = PrirotorEPGApp.getImageLoader();
        imgLiveProgram = (ImageView) findViewById(R.id.live_tv_hp_live_program);
        imgChanelIcon = (ImageView) findViewById(R.id.live_tv_hp_channel_image);
        txtProgramTitle = (TextView) findViewById(R.id.live_tv_hp_programname);
        playIcon = (PlayableIcon) findViewById(R.id.play_icon);
        txtStartTime = (TextView) findViewById(R.id.live_tv_hp_program_start_time);
        progressBar = (ProgressBar) findViewById(R.id.live_tv_hp_program_current_progress);
        // The progress bar stays hidden until a current program is known.
        progressBar.setVisibility(View.INVISIBLE);
        txtEndTime = (TextView) findViewById(R.id.live_tv_hp_program_end_time);
        nonPlayableView = findViewById(R.id.live_tv_non_playable);
        packageLayout = (TextView) findViewById(R.id.live_tv_package_place_holder);
        int imagewidth = getWidth();
        if (imagewidth == 0) {
            // we don't have a width from the view yet. Calculate it
            imagewidth = context.getResources().getDimensionPixelSize(R.dimen.liveTv_column_image_width);
        }
    }

    /**
     * Gets the current program.
     * 
     * @param channel
     *            the channel
     * @return the current program
     */
    public Program getCurrentProgram(final Channel channel) {
        // The result is null when the channel or its id is null, or when the cache holds no
        // programs for it.
        Program currentProgram = null;
        if ((channel != null) && channel.getId() != null) {
            List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(
                    channel.getId());

            if ((channelPrograms != null) && channelPrograms.size() > 0) {
                currentProgram = AppUtils.getCurrentRunningProgram(channelPrograms);
            }
        }
        return currentProgram;
    }

    /**
     * Sets the channel.
     * 
     * @param c
     *            the new channel
     */
    public void setChannel(Channel c) {
        // get latest program
        channel = c;
        // The cache is checked first, with the program carried on the channel as a fallback; both
        // may give null. The channel must be non-null here.
        currentProgram = getCurrentProgram(channel);
        if (currentProgram == null) {
            currentProgram = channel.getCurrentProgram();
        }
        // get latest channel image
        imageLoader.displayImage(channel.getIconUrl(), imgChanelIcon, R.drawable.channel_logo_placeholder);

        // get latest program thumb (refresh if needed)
        if (((txtStartTime.getTag() != null)
                && ((new Date().getTime() - ((Long) txtStartTime.getTag())) > 60000))
                || (txtStartTime.getTag() == null)) {
            // A forced reload happens when no load time is stored yet or the last one was over
            // 60000 ms (one minute) ago. The time is kept as a Long in txtStartTime's tag.
            imageLoader.refreshImage(channel.getThumbUrl(), imgLiveProgram, R.drawable.placeholder_tv_tips);
            txtStartTime.setTag(new Date().getTime());
        } else {
            imageLoader.displayImage(channel.getThumbUrl(), imgLiveProgram, R.drawable.placeholder_tv_tips);
            // The timestamp is reset on every call, so a refresh needs a one-minute gap since the
            // previous call. Calls at 0 s, 50 s and 100 s refresh only at 0 s.
            txtStartTime.setTag(new Date().getTime());
        }
        // Without a program the time, title and progress from an earlier channel are cleared.
        if (currentProgram != null) {
            txtStartTime.setText(AppConstant.TIME_FORMAT.format(currentProgram.getStartDateTimeObj()));
            txtEndTime.setText(AppConstant.TIME_FORMAT.format(currentProgram.getEndDateTimeObj()));
            txtProgramTitle.setText(currentProgram.getTitle());
            progressBar.setProgress(AppUtils.getProgressForCurrentProgram(currentProgram));
            progressBar.setVisibility(View.VISIBLE);

        } else {
            txtStartTime.setText("");
            txtEndTime.setText("");
            txtProgramTitle.setText("");
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The package bar is evaluated even when no program was found.
        setPackageBar(channel, currentProgram);
        invalidate();
    }

    /**
     * Sets the package bar.
     * 
     * @param channel
     *            the channel
     * @param currentProgram
     *            the current program
     */
    private void setPackageBar(Channel channel, Program currentProgram) {

        // if channel is null get the channel from the program
        if ((channel == null) && (currentProgram != null)) {
            // A null channel can arrive through onLogin before setChannel has ever run.
            channel = currentProgram.getChannel();
        }
        // A thumb with neither, such as the favourites grid's add cell, has no bar to show.
        if (channel == null) {
            return;
        }

        // Each case sets all three indicators, so no state from a previous channel or login
        // survives.
        switch (ProgramPlayablePolicy.getProgramIcon(channel, currentProgram)) {
            case NO_ICON:
                nonPlayableView.setVisibility(View.GONE);
                packageLayout.setVisibility(GONE);
                playIcon.setVisibility(GONE);
                break;
            case PLAY_ICON:
                nonPlayableView.setVisibility(View.GONE);
                packageLayout.setVisibility(GONE);
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                break;
            case NON_PLAY_ICON:
                nonPlayableView.setVisibility(View.VISIBLE);
                packageLayout.setVisibility(GONE);
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_disabled));
                break;
            case SUBSCRIPTION_BAR:
                nonPlayableView.setVisibility(View.GONE);
                playIcon.setVisibility(GONE);
                packageLayout.setVisibility(VISIBLE);
                // With no package names the bar is visible with empty text.
                if ((channel.getPackageNames() != null) && channel.getPackageNames().size() > 0) {
                    // The priority order is Standaard, then Royaal, then Plus, then Extra, then
                    // the first listed name. Only Royaal uses a substring test; the others need an
                    // exact list entry.
                    if (channel.getPackageNames().contains(PackageNameEnum.TV_STANDAARD.getType())) {
                        packageLayout.setText(PackageNameEnum.TV_STANDAARD.getType());
                    } else if (containTVRoyaal(channel.getPackageNames())) {
                        packageLayout.setText(PackageNameEnum.TV_ROYAL.getType());
                    } else if (channel.getPackageNames().contains(PackageNameEnum.TV_PLUS.getType())) {
                        packageLayout.setText(PackageNameEnum.TV_PLUS.getType());
                    } else if (channel.getPackageNames().contains(PackageNameEnum.TV_EXTRA.getType())) {
                        packageLayout.setText(PackageNameEnum.TV_EXTRA.getType());
                    } else {
                        // we got a package that is not listed. Show first
                        // entry
                        packageLayout.setText(channel.getPackageNames().get(0));
                    }
                    // setCompoundDrawablePadding takes pixels, so this is 20 px regardless of
                    // screen density.
                    packageLayout.setCompoundDrawablePadding(20);

                } else {
                    packageLayout.setText("");
                }
                break;
        }
    }

    /**
     * Contain tv royaal.
     * 
     * @param packageNames
     *            the package names
     * @return true, if successful
     */
    private boolean containTVRoyaal(List<String> packageNames) {
        // This returns true if any name contains the TV_ROYAL text anywhere, not only as an exact
        // match. An empty list gives false.
        boolean packageFound = false;
        for (int i = 0; i < packageNames.size(); i++) {
            if (packageNames.get(i).contains(PackageNameEnum.TV_ROYAL.getType())) {
                packageFound = true;
                break;
            }
        }
        return packageFound;

    }

    /**
     * Login can change which packages the user holds, so the bar is re-evaluated. The last channel
     * and program are reused without a new cache lookup.
     */
    @Override
    public void onLogin() {
        // update video thumb to reflect current channel package rights
        setPackageBar(channel, currentProgram);

    }

    /**
     * Registering on attach pairs with the unregister in onDetachedFromWindow, so a re-attached
     * tile gets login callbacks again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PrirotorEPGApp.registerLoginListener(this);
    }

    /**
     * Unregistering stops login callbacks from reaching a tile that is no longer on screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PrirotorEPGApp.unRegisterLoginListener(this);
    }

}
