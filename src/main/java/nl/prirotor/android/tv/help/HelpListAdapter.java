/*
 * Adapts a list of strings to rows that show a category title, with each row's id equal to its
 * position. On tablets the row at the selected position gets the text_unselector_category colors
 * and every other row gets text_selector_category; on phones all rows get text_selector_category.
 * setSelectedPosition moves the highlight and redraws the list.
 */
package nl.prirotor.android.tv.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;

public class HelpListAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private List<String> profileList;
	/**
	 * Defaults to 0, so on tablets the first row is highlighted until setSelectedPosition is
	 * called.
	 */
	private int selectedPosition;
	private Context context;

	public HelpListAdapter(Context context, List<String> profileList) {
		this.profileList = profileList;
		this.context = context;
		mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return profileList.size();
	}

	public String getItem(int position) {
		return profileList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so layout attributes on the row's root element are not
			// applied relative to the list.
			view = mInflator.inflate(R.layout.category_list_item_layout, null);
			viewHolder.title = (TextView) view.findViewById(R.id.category_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The color is set on every bind because rows are recycled; otherwise a reused row would
		// keep its previous color.
		if (selectedPosition == position && PrirotorEPGApp.isTablet()) {
			viewHolder.title.setTextColor(context.getResources().getColorStateList(R.color.text_unselector_category));
		} else {
			viewHolder.title.setTextColor(context.getResources().getColorStateList(R.color.text_selector_category));
		}
		viewHolder.title.setText(getItem(position));
		return view;
	}

	private static final class ViewHolder {
		TextView title;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// notifyDataSetChanged rebinds the visible rows, so the highlight moves at once.
		notifyDataSetChanged();
	}
}
