/*
 * An image button that shows a play, stop or disabled state through its background drawable and
 * keeps a play flag that isPlay reports; dim and unDim fade or restore that background's alpha.
 */
package nl.prirotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import nl.prirotor.android.tv.R;

public class PlayButton extends ImageButton {

    /**
     * Volatile so that isPlay on another thread sees the latest write; setPlay and setNonPlay set
     * it true, and only setPause sets it false.
     */
    private volatile boolean play = false;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.play_button_padding);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setPadding(padding, padding, padding, padding);
        // Starting in the play state gives the button a background, which dim and unDim read.
        setPlay();
    }

    public void setPause() {
        setBackgroundResource(R.drawable.ic_stop);
        play = false;
    }

    public void setPlay() {
        setBackgroundResource(R.drawable.ic_sepg_play);
        play = true;
    }

    public void setNonPlay() {
        setBackgroundResource(R.drawable.ic_sepg_play_disabled);
        play = true;
    }

    public boolean isPlay() {
        return play;
    }

    /**
     * Changes only the drawable; the play flag keeps its last value.
     */
    public void setNotAvailable() {
        setBackgroundResource(R.drawable.ic_sepg_play_disabled);
    }

    public void dim() {
        android.graphics.drawable.Drawable background = getBackground();
        // Alpha runs from 0 to 255, so 40 leaves the icon about 16 percent opaque.
        background.setAlpha(40);
    }

    public void unDim() {
        android.graphics.drawable.Drawable background = getBackground();
        background.setAlpha(255);
    }

}
