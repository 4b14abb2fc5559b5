package nl.prirotor.android.custom;

import android.view.MotionEvent;

/**
 * Callback contract for gesture events forwarded from a scrolling view.
 */
public interface CustomScrollViewGestureInterceptor {

	/**
	 * This callback is invoked when a fling gesture is detected.
	 * 
	 * @param e1
	 *            - The down MotionEvent that started the fling.
	 * @param e2
	 *            - The move MotionEvent that triggered the fling.
	 * @param velocityX
	 *            - The horizontal velocity of the fling.
	 * @param velocityY
	 *            - The vertical velocity of the fling.
	 * @return - This method will return TRUE when it needs to consume MotionEvent,
	 *         otherwise FALSE.
	 */
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,final float velocityX, final float velocityY);

    /**
     * Like onFling, returning TRUE means the tap event is consumed and goes no further.
     */
    public boolean onSingleTapConfirmed(final MotionEvent e);
    
}
