/*
 * A Spinner adding no behavior; both constructors require attributes and pass them, with any
 * default style, to Spinner.
 */
package nl.prirotor.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class PrirotorIcsSpinner extends Spinner {

	public PrirotorIcsSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrirotorIcsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
