package nl.prirotor.android.tv.epg;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the long-press menu of a program in the TV guide. The row layout is a single TextView
 * that shows the action label; the label is also the item the click listener receives.
 */
public class LongPressAdapter extends ArrayAdapter<String> {

	public LongPressAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
	}
}
