package nl.prirotor.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import nl.prirotor.android.enums.TimeSlot;
import nl.prirotor.android.tv.R;

/**
 * Adapter used to customize the spinner which displays the time slots.<br>
 *
 * It extends {@link ArrayAdapter}.
 *
 */
public class PrirotorTimeSlotAdapter extends ArrayAdapter<TimeSlot> {

	private Context context;

	public PrirotorTimeSlotAdapter(Context context) {
		// Items are all TimeSlot values in declaration order.
		super(context, R.array.dutchDayName, TimeSlot.values());
		this.context = context;
	}

	/**
	 * Returns a view that displays the data at the specified position in the data set.
	 * 
	 * @param position,
	 *            the position of the item whose data we want within the adapter's data set
	 * @param convertView
	 *            , the old view to reuse, if it is possible for displaying data
	 * @param parent
	 *            , parent that this view will be attached to
	 * @return a view that displays the data at the specified position in the data set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Text is set only when a new 16sp TextView is built; a reused convertView keeps the slot
		// it already shows.
		if (view == null) {
			TextView tv = new TextView(context);
			view = tv;
			tv.setTextSize(16);
			tv.setText(getItem(position).getDisplay());
		}
		return view;
	}
}
