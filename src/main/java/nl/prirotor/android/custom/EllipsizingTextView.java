package nl.prirotor.android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that ends text running past its maximum number of lines with an ellipsis. The platform
 * TextView only does this reliably for a single line; here the full text is kept and the shown
 * text is cut again whenever the text, the line limit or the width changes.
 */
public class EllipsizingTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";

	/**
	 * The text as set by the caller, before any cutting. Fields get no initial values, because
	 * TextView already calls setText and setMaxLines from its constructor.
	 */
	private CharSequence fullText;

	/**
	 * Zero means no limit.
	 */
	private int maxLines;

	private boolean stale;

	/**
	 * Set while this view puts the cut text, so that setText does not take it as new full text.
	 */
	private boolean programmaticChange;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		stale = true;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!programmaticChange) {
			fullText = text == null ? "" : text;
			stale = true;
		}
		super.setText(text, type);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		stale = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (stale) {
			resetText();
		}
		super.onDraw(canvas);
	}

	/**
	 * Drops words from the end until the text plus the ellipsis fits in maxLines lines. Example:
	 * with two lines, "Een hele lange titel die niet past" may become "Een hele lange titel die…".
	 */
	private void resetText() {
		stale = false;
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (maxLines < 1 || width <= 0) {
			return;
		}
		String workingText = fullText == null ? "" : fullText.toString();
		if (createLayout(workingText, width).getLineCount() > maxLines) {
			Layout layout = createLayout(workingText, width);
			workingText = workingText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
			while (workingText.length() > 0
					&& createLayout(workingText + ELLIPSIS, width).getLineCount() > maxLines) {
				int lastSpace = workingText.lastIndexOf(' ');
				// a single word that is too long loses characters instead
				workingText = lastSpace > 0 ? workingText.substring(0, lastSpace).trim()
						: workingText.substring(0, workingText.length() - 1);
			}
			workingText = workingText + ELLIPSIS;
		}
		if (!workingText.equals(getText().toString())) {
			programmaticChange = true;
			try {
				setText(workingText);
			} finally {
				programmaticChange = false;
			}
		}
	}

	private Layout createLayout(String text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), false);
	}
}
