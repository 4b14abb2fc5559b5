/*
 * Builds one cell of the live-TV grid from an inflated FrameLayout and keeps references to its
 * child views so callers can toggle them. The cell stores itself as the layout's tag, so code
 * holding only the view can get back to this object. setChannel hands the channel to the embedded
 * VideoThumb, which fills in the current program and package bar, and loads the channel logo here.
 * setCurrentProgram then overwrites this cell's own time, title and progress fields. The overlay
 * and the favourite add, remove, added and empty-placeholder layouts start hidden; callers show
 * them through the public fields or getters.
 */
package nl.prirotor.android.tv.view;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import nl.prirotor.android.common.AppConstant;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.Compatibility;

/**
 * The Class GridThumb.
 */
public final class GridThumb {

    /**
     * Root of the cell, returned by getView so it can be placed in the grid.
     */
    private final FrameLayout view;
    private final LayoutInflater inflater;
    private final TextView programLabel, programTime;
    public final TextView packageLayout;
    public final View overlay;
    public final View emptyPlaceholder;
    private final TextView programTimeEnd;
    public final CheckBox liveTvCheckBox;
    private final ImageView channelIcon;
    private final ImageView removeFavoriteButton;
    /**
     * Null until setChannel runs, so getChannel returns null for a cell never given a channel.
     */
    private Channel channel;
    private VideoThumb videoThumb;
    private final View channelHolder;
    private final ProgressBar progressBar;
    private final View addFavoriteLayout;
    private final View removeFavoriteLayout;
    private final View addedFavoriteLayout;

    /**
     * Instantiates a new grid thumb.
     * 
     * @param context
     *            the context
     */
    public GridThumb(Context context, int position) {
        inflater = LayoutInflater.from(context);
        view = (FrameLayout) inflater.inflate(R.layout.live_tv_grid_row_image, null);
        // Lets code that holds only the view reach this object through getTag.
        view.setTag(this);
        videoThumb = (VideoThumb) view.findViewById(R.id.video_thumb);
        channelHolder = view.findViewById(R.id.live_tv_grid_item_img);

        packageLayout = (TextView) view.findViewById(R.id.live_tv_package_place_holder);
        // Alpha 0xc8 (200 of 255) is about 78% opaque, darker than the overlay's 0x96 (150, about
        // 59%).
        packageLayout.setBackgroundColor(0xc8000000); // semi-transparent black

        channelIcon = (ImageView) view.findViewById(R.id.live_tv_channel_thumb);

        overlay = view.findViewById(R.id.overlay);
        overlay.setVisibility(View.GONE);
        overlay.setBackgroundColor(0x96000000); // semi-transparent black
        // MATCH_PARENT in both directions makes the overlay cover the whole frame; invalidate asks
        // for a redraw with the new size and colour.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(params);
        overlay.invalidate();

        programLabel = (TextView) view.findViewById(R.id.live_tv_channel_label);
        programTime = (TextView) view.findViewById(R.id.live_tv_time_label);
        programTimeEnd = (TextView) view.findViewById(R.id.live_tv_time_label_end);
        progressBar = (ProgressBar) view.findViewById(R.id.live_tv_progress_bar);
        addFavoriteLayout = view.findViewById(R.id.live_tv_grid_add_layout);
        addFavoriteLayout.setVisibility(View.GONE);
        removeFavoriteLayout = view.findViewById(R.id.live_tv_grid_remove_layout);
        removeFavoriteLayout.setVisibility(View.GONE);
        emptyPlaceholder = view.findViewById(R.id.live_tv_grid_favorite_empty_placeholder_layout);
        emptyPlaceholder.setVisibility(View.GONE);
        removeFavoriteButton = (ImageView) view.findViewById(R.id.live_tv_grid_remove_button);
        liveTvCheckBox = (CheckBox) view.findViewById(R.id.live_tv_grid_check_box);
        addedFavoriteLayout = view.findViewById(R.id.live_tv_grid_added_to_favorite_layout);
        addedFavoriteLayout.setVisibility(View.GONE);
        // The check keeps the API 11 LayoutTransition call, kept apart in a @TargetApi method,
        // from running on older platforms. Where it runs, visibility changes of the children above
        // are animated.
        if (Compatibility.isHoneycombOrHigher()) {
            setLayoutTransitionHoneycomb();
        }
    }

    @TargetApi(11)
    private void setLayoutTransitionHoneycomb() {
        view.setLayoutTransition(new LayoutTransition());
    }

    /**
     * Gets the view.
     * 
     * @return the view
     */
    public FrameLayout getView() {
        return view;
    }

    /**
     * Update progress.
     * 
     * @param currentProgram
     *            the current program
     */
    public void setCurrentProgram(final Program currentProgram) {
        // A null program is ignored, so the labels and progress bar keep whatever they last showed
        // rather than being cleared.
        if (currentProgram != null) {
            programTime.setText(AppConstant.TIME_FORMAT.format(currentProgram.getStartDateTimeObj()));
            programTimeEnd.setText(AppConstant.TIME_FORMAT.format(currentProgram.getEndDateTimeObj()));
            programLabel.setText(currentProgram.getTitle());
            progressBar.setProgress(AppUtils.getProgressForCurrentProgram(currentProgram));
            // Made visible here; this class never hides the bar again.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the channel.
     * 
     * @return the channel
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     * Sets the channel.
     * 
     * @param channel
     *            the new channel
     */
    public void setChannel(Channel channel) {

        // channel must not be null: it is dereferenced below for its icon URL, and
        // VideoThumb.setChannel dereferences it too.
        this.channel = channel;
        // VideoThumb looks up the running program from the cache or the channel and chooses its
        // play icon or package bar from it.
        videoThumb.setChannel(channel);
        PrirotorEPGApp.getImageLoader().displayImage(channel.getIconUrl(), channelIcon,
                R.drawable.channel_logo_placeholder);
    }

    public View getAddFavoriteLayout() {
        return addFavoriteLayout;
    }

    public View getChannelHolder() {
        return channelHolder;
    }

    public View getRemoveFavoriteButton() {
        return removeFavoriteButton;
    }

    public View getEmptyPlaceholder() {
        return emptyPlaceholder;
    }

    public View getRemoveFavoriteLayout() {
        return removeFavoriteLayout;
    }

    public View getPackageLayout() {
        return packageLayout;
    }
}
