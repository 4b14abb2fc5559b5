/*
 * Supplies a spinner with SearchOptionEnum entries, either every value or the music subset from
 * getValueForMusic(), depending on which constructor is used. Each entry is shown as a TextView
 * reading the lbl_result_for string, a space, then the option's display text.
 */
package nl.prirotor.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import nl.prirotor.android.enums.SearchOptionEnum;
import nl.prirotor.android.tv.R;

public class PrirotorSearchOptionAdapter extends ArrayAdapter<SearchOptionEnum> {

	private Context context;

	public PrirotorSearchOptionAdapter(Context context) {
		super(context, R.array.searchOptionsValue, SearchOptionEnum.values());
		this.context = context;
	}

	/**
	 * The boolean is not read; calling this overload is what picks the music subset.
	 */
	public PrirotorSearchOptionAdapter(Context context, boolean isMusicSearch) {

		super(context, R.array.searchOptionsForMusicInPhone,
				SearchOptionEnum.getValueForMusic());
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			TextView tv = new TextView(context);
			view = tv;
			tv.setText(context.getResources()
					.getString(R.string.lbl_result_for)
					+ " " + getItem(position).getDisplay());
		}
		return view;
	}

}
