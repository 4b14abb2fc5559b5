/*
 * Header row for a sectioned list that shows a ChannelPrefHeader's title and, only when the header
 * asks for one, its tri-state checkbox. Its children are looked up by id, so it must be inflated
 * from a layout that contains both views.
 */
package nl.prirotor.android.tv.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.channelpref.ChannelPrefHeader;
import nl.prirotor.android.tv.epg.mockmodel.model.TriStateCheckBox;

public class DashboardSeperatedListHeaderItem extends LinearLayout {

	public DashboardSeperatedListHeaderItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DashboardSeperatedListHeaderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DashboardSeperatedListHeaderItem(Context context) {
		super(context);
	}

	/**
	 * Call this only after inflation, because the findViewById results are not checked for null.
	 */
	public void setHeader(ChannelPrefHeader header) {

		TextView tv = (TextView) findViewById(R.id.channelPrefListHeaderString);
		tv.setText(header.getTitle());

		TriStateCheckBox triStateCheckBox = (TriStateCheckBox) findViewById(R.id.channelPrefListHeaderTriStateCheckBox);

		if (header.hasCheckBox()) {
			// The title is stored as the tag so code handling the checkbox can tell which header
			// it belongs to.
			triStateCheckBox.setTag(header.getTitle());
			triStateCheckBox.setState(header.getState());
			triStateCheckBox.setVisibility(VISIBLE);
		} else {
			// GONE takes the checkbox out of the layout so it leaves no empty space.
			triStateCheckBox.setVisibility(GONE);
		}
	}
}
