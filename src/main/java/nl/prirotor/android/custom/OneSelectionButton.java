/*
 * A RadioButton that, after its standard drawing, sets up a Paint with a one-pixel black shadow
 * offset upward, anti-aliasing, and the button's typeface, default text color and a font size from
 * the radio_button_font_size dimension, centered.
 */
package nl.prirotor.android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.widget.RadioButton;

import nl.prirotor.android.tv.R;

public class OneSelectionButton extends RadioButton{

	/**
	 * Created once per button and reconfigured on each onDraw call.
	 */
	private Paint textPaint = new Paint();

	public OneSelectionButton(Context context) {
		super(context);
	}

	public OneSelectionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneSelectionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		textPaint.setShadowLayer(1.0f, 0, -1.0f, Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(getTypeface());
		textPaint.setColor(getTextColors().getDefaultColor());
		textPaint.setTextSize(getResources().getDimension(R.dimen.radio_button_font_size));
		textPaint.setTextAlign(Align.CENTER);
	}

}
