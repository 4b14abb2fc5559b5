/*
 * A ListView that watches touch gestures without intercepting them and skips its own touch
 * handling once a move has been seen. onInterceptTouchEvent sets mIsScrolling to true on down and
 * false on move, and always returns false, so children still get the events; onTouchEvent then
 * consumes events without scrolling while the flag is false.
 */
package nl.prirotor.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that swallows its own touch handling once a move gesture has been intercepted.
 */
public class CustomChannelListView extends ListView {

	private boolean mIsScrolling;
	
	public CustomChannelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomChannelListView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsScrolling) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mIsScrolling = true;
			break;

		 case MotionEvent.ACTION_MOVE:
             mIsScrolling = false;
             break;

		case MotionEvent.ACTION_UP:
			if (!mIsScrolling) {
				mIsScrolling = false;
			}
			break;
		}
		return false;
	}
}
