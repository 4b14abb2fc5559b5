/*
 * A ListView that gives an optional GestureDetector the first look at each touch event. The
 * detector sees an event in onInterceptTouchEvent and, when the same event also reaches
 * onTouchEvent, the stored result is reused so no event is fed twice; whenever the detector
 * consumes an event, the list's own handling is skipped.
 */
package nl.prirotor.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that lets an optional {@link GestureDetector} consume touch events first.
 */
public class TvTipsListView extends ListView {

    private GestureDetector gestureDetector;
    private CustomScrollViewGestureInterceptor targetForCallback;
    /**
     * The last event fed to the detector during the current dispatch, with its result kept in
     * eventFedConsumed; null outside a dispatch.
     */
    private MotionEvent eventFedToDetector;
    private boolean eventFedConsumed;
    
    public TvTipsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TvTipsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvTipsListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } finally {
            // Cleared after every dispatch, since MotionEvent instances can be recycled and a
            // later event might be the same object and pick up an old result.
            eventFedToDetector = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // Same object as the one just seen in onInterceptTouchEvent: reuse its result;
            // otherwise, as for events sent straight here after an interception, feed the detector
            // now.
            boolean consumed = ev == eventFedToDetector ? eventFedConsumed : gestureDetector.onTouchEvent(ev);
            if (consumed) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector is fed from both this method and onTouchEvent; an event already fed here
        // is not fed again there.
        if (gestureDetector != null) {
            eventFedToDetector = ev;
            eventFedConsumed = gestureDetector.onTouchEvent(ev);
            if (eventFedConsumed) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * @return the gestureDetector
     */
    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /**
     * @param gestureDetector
     *            the gestureDetector to set
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }


    /**
     * @return the targetForCallback
     */
    public CustomScrollViewGestureInterceptor getTargetForCallback() {
        return targetForCallback;
    }
}
