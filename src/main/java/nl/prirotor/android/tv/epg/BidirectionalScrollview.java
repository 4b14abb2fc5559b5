package nl.prirotor.android.tv.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.custom.TvGidsScrollListener;

/**
 * Scroll view for the TV guide grid that scrolls horizontally and vertically at the same time. Its
 * single child may be larger than the view in both directions. Dragging scrolls, a fling keeps
 * scrolling with slowing speed, and the arrow keys scroll by half the view. Every change of the
 * scroll position is reported to all listeners.
 */
public class BidirectionalScrollview extends FrameLayout {

	private final List<TvGidsScrollListener> listeners = new ArrayList<TvGidsScrollListener>();

	private OverScroller scroller;

	private VelocityTracker velocityTracker;

	private int touchSlop;

	private int minimumVelocity;

	private int maximumVelocity;

	private float lastMotionX;

	private float lastMotionY;

	/**
	 * True once a touch has moved beyond the touch slop, so it scrolls instead of reaching a
	 * child.
	 */
	private boolean isBeingDragged = false;

	public BidirectionalScrollview(Context context) {
		super(context);
		init(context);
	}

	public BidirectionalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BidirectionalScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Adds a listener; each added listener is told of every scroll.
	 */
	public void setListener(TvGidsScrollListener listener) {
		listeners.add(listener);
	}

	/**
	 * The child gets all the room it wants in both directions.
	 */
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
	}

	private int getScrollRangeX() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int getScrollRangeY() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	/**
	 * Scrolling stops at the edges of the child: x stays within 0 and the child width minus the
	 * view width, and y likewise.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {
			x = Math.max(0, Math.min(x, getScrollRangeX()));
			y = Math.max(0, Math.min(y, getScrollRangeY()));
			if (x != getScrollX() || y != getScrollY()) {
				super.scrollTo(x, y);
			}
		}
	}

	/**
	 * Scrolls to (x, y) in a short animation instead of at once. A scroll that moves nothing starts
	 * no animation.
	 */
	public void smoothScrollTo(int x, int y) {
		if (getChildCount() > 0) {
			x = Math.max(0, Math.min(x, getScrollRangeX()));
			y = Math.max(0, Math.min(y, getScrollRangeY()));
			if (x != getScrollX() || y != getScrollY()) {
				scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
			}
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		for (TvGidsScrollListener listener : listeners) {
			listener.onScrollChanged(this, x, y, oldX, oldY);
			listener.onScroll(x, y);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			// a touch during a fling catches the content
			isBeingDragged = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged && (Math.abs(ev.getX() - lastMotionX) > touchSlop
					|| Math.abs(ev.getY() - lastMotionY) > touchSlop)) {
				isBeingDragged = true;
				lastMotionX = ev.getX();
				lastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		default:
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = lastMotionX - ev.getX();
			float deltaY = lastMotionY - ev.getY();
			if (!isBeingDragged && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
				isBeingDragged = true;
			}
			if (isBeingDragged) {
				lastMotionX = ev.getX();
				lastMotionY = ev.getY();
				scrollBy((int) deltaX, (int) deltaY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				int velocityY = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocityX) > minimumVelocity || Math.abs(velocityY) > minimumVelocity) {
					fling(-velocityX, -velocityY);
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private void endTouch() {
		isBeingDragged = false;
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private void fling(int velocityX, int velocityY) {
		scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getScrollRangeX(), 0, getScrollRangeY());
		invalidate();
	}

	/**
	 * The arrow keys scroll by half the view's width or height.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			smoothScrollTo(getScrollX(), getScrollY() - getHeight() / 2);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			smoothScrollTo(getScrollX(), getScrollY() + getHeight() / 2);
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			smoothScrollTo(getScrollX() - getWidth() / 2, getScrollY());
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			smoothScrollTo(getScrollX() + getWidth() / 2, getScrollY());
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
