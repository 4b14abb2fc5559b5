package nl.prirotor.android.tv.discover.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * ImageView that scales its drawable with a matrix. The matrix is computed once, after the first
 * layout pass that finds a drawable set.
 */
public class RightCropImageView extends ImageView {

	public RightCropImageView(Context context) {
		super(context);
		setup();
	}

	public RightCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public RightCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		// Set ScaleType.MATRIX on this ImageView
		setScaleType(ImageView.ScaleType.MATRIX);
		// Wait for the layout pass so the measured sizes are known before the matrix is computed
		ViewTreeObserver vto = getViewTreeObserver();
		// The listener removes itself on its first call with a drawable set, so a later change of
		// drawable or view size does not recompute the matrix.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Wait for a later layout pass until a drawable has been set
				if (getDrawable() == null) {
					return;
				}
				// Make sure the first execution with a drawable is the only one executed
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The ImageView width
				int layoutWidth = getMeasuredWidth();
				// The ImageView height
				int layoutHeight = getMeasuredHeight();
				// Get the ImageView Matrix
				Matrix matrix = getImageMatrix();
				// The Horizontal Padding
				int horizontalPadding = getPaddingLeft() + getPaddingRight();
				// The View Width without the padding
				int viewWidth = layoutWidth - horizontalPadding;
				Log.d("RIGHTCROP", "view width " + viewWidth);
				// The Vertical Padding
				int verticalPadding = getPaddingTop() + getPaddingBottom();
				// The View Height without the padding
				int viewHeight = layoutHeight - verticalPadding;
				Log.d("RIGHTCROP", "view height " + viewHeight);
				// The Width of the Drawable
				int drawableWidth = getDrawable().getIntrinsicWidth();
				Log.d("RIGHTCROP", "view drawable width " + drawableWidth);
				// THe Height of the Drawable
				int drawableHeight = getDrawable().getIntrinsicHeight();
				Log.d("RIGHTCROP", "view drawable height " + drawableHeight);
				// The Scale
				float scale;

				// Compares aspect ratios by cross-multiplying, which avoids integer division. It
				// is true when the drawable is relatively wider than the view. Example: drawable
				// 400x200 and view 100x100 give 40000 > 20000, so scale = 100 / 200 = 0.5.
				if ((drawableWidth * viewHeight) > (drawableHeight * viewWidth)) {
					// Then here Drawable Scale Factor is the View Height Ratio
					// So the Height will match the ImageView Height
					scale = (float) viewHeight / (float) drawableHeight;
					Log.d("RIGHTCROP", "scale height " + scale);
				} else {
					// Otherwise here Drawable Scale Factor is the View Width Ratio
					// So the Width will match the ImageView Width
					scale = (float) viewWidth / (float) drawableWidth;
					Log.d("RIGHTCROP", "scale width " + scale);
				}

				// Source size is the view size divided by scale. With the numbers above that
				// is 100 / 0.5 = 200, so a 200x200 source is mapped onto the 100x100 view.
				RectF rectDrawable = new RectF(0f, 0f, viewWidth / scale, viewHeight / scale);
				Log.d("RIGHTCROP", "new width " + (viewWidth / scale));
				RectF rectView = new RectF(0f, 0f, viewWidth, viewHeight);

				// We Set the Matrix to the target and the source Rect
				matrix.setRectToRect(rectDrawable, rectView, Matrix.ScaleToFit.START);
				// Finally set this matrix to the ImageView
				setImageMatrix(matrix);
				// And Redraw the ImageView with the new Matrix
				invalidate();
			}

		});
	}

}
