/*
 * A RelativeLayout subclass that adds no behaviour; each of its three constructors passes its
 * arguments straight to RelativeLayout.
 */
package nl.prirotor.android.tv.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DashboardItemView extends RelativeLayout
{

	public DashboardItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public DashboardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DashboardItemView(Context context) {
		super(context);
	}

}
