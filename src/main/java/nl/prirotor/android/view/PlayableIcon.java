/*
 * An image view that picks one of four play icons from two flags, playable and small, and sets
 * them from a policy's play-icon status; any other status hides the view instead.
 */
package nl.prirotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.prirotor.android.ooh.OOHPolicy;
import nl.prirotor.android.tv.R;

public class PlayableIcon extends ImageView {
    int playableIcon = R.drawable.ic_play;
    int playableIconSmall = R.drawable.epg_play_grey;
    int nonPlayableIcon = R.drawable.ic_play_disabled;
    int nonPlayableIconSmall = R.drawable.epg_play_grey_disabled;

    /**
     * Together with playable, this selects one of the four drawables in setIcon; both cases
     * handled in setPolicy pass false for it.
     */
    private boolean small = false;
    private boolean playable = true;

    public PlayableIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.play_button_padding);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Both flags are stored before setIcon reads them, so the icon reflects the latest pair.
     */
    private void setPlayable(boolean newPlayable, boolean newSmall) {
        playable = newPlayable;
        small = newSmall;
        setIcon();
    }

    /**
     * The four branches cover every combination of the two flags; for example, playable true and
     * small false gives playableIcon.
     */
    private void setIcon() {
        if(playable && !small) {
            setImageResource(playableIcon);
        } else if(playable && small) {
            setImageResource(playableIconSmall);
        } else if(!playable && !small) {
            setImageResource(nonPlayableIcon);
        } else if(!playable && small) {
            setImageResource(nonPlayableIconSmall);
        }
    }

    public void setPolicy(OOHPolicy policy) {
        switch(policy.getPlayIconStatus()) {
            case NOT_PLAYABLE_ICON:
                setPlayable(false, false);
                break;
            case PLAY_ICON:
                setPlayable(true, false);
                break;
            default:
                // Hides the view and leaves the flags and the current icon unchanged.
                setVisibility(View.GONE);
                break;
        }

        invalidate();
    }
}
