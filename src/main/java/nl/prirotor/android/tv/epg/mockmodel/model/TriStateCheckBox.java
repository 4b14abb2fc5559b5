/*
 * A button that draws itself as a three-state check box, swapping its background drawable to match
 * an int state of OFF, ON or SOME_ON. Clicks toggle between OFF and ON, while SOME_ON can only be
 * entered through setState and moves to OFF on the next click.
 */
package nl.prirotor.android.tv.epg.mockmodel.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import nl.prirotor.android.tv.R;

public class TriStateCheckBox extends Button {
    private int state;
    private Context context;
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int SOME_ON = 2;

    /**
     * Each constructor sets the inactive drawable so the first look matches the default state 0,
     * which is OFF.
     */
    public TriStateCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.orange_check_box_inactive));
    }

    public TriStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.orange_check_box_inactive));

    }

    public TriStateCheckBox(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.orange_check_box_inactive));
    }

    @Override
    public boolean performClick() {
        // The state advances before super.performClick runs, so a click listener called from there
        // already reads the new state.
        moveToNextState();
        return super.performClick();
    }

    private void moveToNextState() {
        if (this.state == SOME_ON) {
            this.state = OFF;
        } else if (this.state == ON) {
            this.state = OFF;
        } else if (this.state == OFF) {
            this.state = ON;
        }
        changeState();
    }

    private void changeState() {
        if (this.state == OFF) {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.orange_check_box_inactive));
        } else if (this.state == ON) {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.orange_check_box_active));
        } else if (this.state == SOME_ON) {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.orange_check_box_some_on));
        }
    }

    public void setState(int state) {
        // Values outside 0 to 2 are ignored and the current state is kept, but the background is
        // still redrawn from it.
        if (state > -1 && state <= 2) {
            this.state = state;
        }
        changeState();
    }

    public int getState() {
        return this.state;
    }
}
