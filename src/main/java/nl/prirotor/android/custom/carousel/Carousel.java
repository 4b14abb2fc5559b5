package nl.prirotor.android.custom.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of full-width images that moves exactly one image per swipe, however fast the swipe,
 * so each image comes to rest centred like a page.
 */
@SuppressWarnings("deprecation")
public class Carousel extends Gallery {

	public Carousel(Context context) {
		super(context);
	}

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Carousel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A fling is turned into one step to the previous or next image, the way the arrow keys move
	 * the gallery. A swipe to the right shows the previous image.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
