/*
 * Every ACTION_DOWN records the touch x and starts a drag of the first child, anchoring it to the
 * right. Moves then set its right margin from the finger's horizontal travel, and up or cancel
 * ends the drag. Because a down always starts a drag, interception returns true from the first
 * event, so the rest of the gesture reaches onTouchEvent here instead of the children.
 */
package nl.prirotor.android.tv.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose first child can be dragged horizontally.
 * It intercepts touch events and moves the child by changing its right margin.
 */
@SuppressLint("NewApi")
public class DragNDropLinearLayout extends LinearLayout {
	
    private boolean mIsDragging;
	private View mDragView;

	private float mLastMotionX;
	private int mStartRightMargin;
	private int mStartX;
	
	public DragNDropLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DragNDropLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragNDropLinearLayout(Context context) {
		super(context);
	}

    /**
     * Needs mLastMotionX to be set first. For example, a width of 800 and a child right edge of
     * 700 give a start margin of 100, and the first doDrag keeps that gap with RIGHT gravity.
     */
    public void startDragging(View child) {
        mStartX = (int) mLastMotionX;

        final int width = getWidth();
        mStartRightMargin = width - child.getRight();

        mDragView = child;

        // Call doDrag right away so you don't have to move your finger to see
        // the pane
        doDrag(mStartX);

        mIsDragging = true;
    }

    void doDrag(float x) {

        View v = mDragView;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.gravity = Gravity.RIGHT;

        // For example, with a start x of 300, a start margin of 100 and the finger at 250, the
        // margin is (300-250)+100=150, so the child moves 50 left. Moving right lowers the margin,
        // which can go negative.
        params.rightMargin = (int) (mStartX - x) + mStartRightMargin;

        v.setLayoutParams(params);

    }

    /**
     * x is not used; the method only clears the flag.
     */
    protected void stopDragging(float x) {
        if (mIsDragging) {
            mIsDragging = false;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = x;
            startDragging(getChildAt(0));
            break;
        case MotionEvent.ACTION_UP:
            stopDragging(x);
            break;
        }

        return mIsDragging;
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	
    	boolean toReturn;
    	
        // When no drag is active, the event goes to LinearLayout's normal handling.
        if (!mIsDragging) {
        	toReturn = super.onTouchEvent(ev);
        } else {
        	final int action = ev.getAction();
            final float x = ev.getX();
            switch (action) { 
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDragging(x);
                break;
            case MotionEvent.ACTION_MOVE:
                doDrag(x);
                break; 
            }
            
            // always consume the event while dragging
        	toReturn = true;
        }

        return toReturn;
    }

}
