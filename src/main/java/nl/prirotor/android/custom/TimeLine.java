package nl.prirotor.android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.utils.AppUtils;

/**
 * The time bar above the TV guide grid. It runs from 06:00 for 24 hours in 48 blocks of 30
 * minutes, each WIDTH_OF_ONE_BLOCK wide, with the start time written at every block.
 */
public class TimeLine extends View {

	private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;

	/**
	 * Width in pixels of 30 minutes on the time line (200 dip).
	 */
	public static final int WIDTH_OF_ONE_BLOCK = AppUtils.getScalePixelsFromDip(SCALE, 200);

	/**
	 * Width in pixels of 20 minutes, two thirds of a block.
	 */
	public static final int WIDTH_OF_TWENTY_MIN_BLOCK = WIDTH_OF_ONE_BLOCK * 20 / 30;

	private static final int NUMBER_OF_BLOCKS = 48;

	private static final int FIRST_HOUR = 6;

	private static final int TEXT_SIZE_DIP = 12;

	private static final int TEXT_PADDING_DIP = 4;

	private final Paint linePaint = new Paint();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeLine(Context context) {
		super(context);
		init();
	}

	public TimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		linePaint.setColor(Color.GRAY);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(AppUtils.getScalePixelsFromDip(SCALE, TEXT_SIZE_DIP));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// always as wide as the whole day, whatever the parent offers
		setMeasuredDimension(WIDTH_OF_ONE_BLOCK * NUMBER_OF_BLOCKS,
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Block i starts at i * WIDTH_OF_ONE_BLOCK and is labelled with its time: block 0 is "06:00",
	 * block 3 is "07:30" and block 36 is "00:00" of the next day.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int padding = AppUtils.getScalePixelsFromDip(SCALE, TEXT_PADDING_DIP);
		for (int i = 0; i < NUMBER_OF_BLOCKS; i++) {
			int x = i * WIDTH_OF_ONE_BLOCK;
			int hour = (FIRST_HOUR + i / 2) % 24;
			String label = String.format("%02d:%02d", hour, (i % 2) * 30);
			canvas.drawLine(x, 0, x, height, linePaint);
			canvas.drawText(label, x + padding, height - padding, textPaint);
		}
	}
}
