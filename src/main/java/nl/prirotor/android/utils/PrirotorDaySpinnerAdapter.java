/*
 * Feeds a spinner the day strings returned by AppUtils.getDaySelectionItems(false), showing each
 * as a plain TextView at text size 16 created from the stored context.
 */
package nl.prirotor.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import nl.prirotor.android.tv.R;

public class PrirotorDaySpinnerAdapter extends ArrayAdapter<String> {

	private Context context;

	public PrirotorDaySpinnerAdapter(Context context) {
		super(context, R.array.dutchDayName, AppUtils
				.getDaySelectionItems(false));
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled convertView is returned unchanged and keeps its earlier text.
		if (view == null) {
			TextView tv = new TextView(context);
			view = tv;
			tv.setTextSize(16);
			tv.setText(getItem(position));
		}
		return view;
	}

}
