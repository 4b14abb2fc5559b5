package nl.prirotor.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that lets an optional {@link GestureDetector} see touch events first. An event the
 * detector consumes, such as a fling it turns into a one-item step, does not reach the gallery.
 */
@SuppressWarnings("deprecation")
public class CustomGalleryView extends Gallery {

	/**
	 * When null, touch handling is plain Gallery behaviour.
	 */
	private GestureDetector gestureDetector;

	public CustomGalleryView(Context context) {
		super(context);
	}

	public CustomGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
}
