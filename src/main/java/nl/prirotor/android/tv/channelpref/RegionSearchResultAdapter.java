/*
 * Shows regions as rows of white text, keeping each row's text view in a holder stored in the
 * row's tag so recycled rows skip the lookup.
 */
package nl.prirotor.android.tv.channelpref;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Regions;

public class RegionSearchResultAdapter extends ArrayAdapter<Regions>{

	private LayoutInflater mInflater;
	
	public RegionSearchResultAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * New rows are always inflated from region_search_list_item, whatever layout id the
	 * constructor received. A recycled row gets only its text replaced.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Regions item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.region_search_list_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
			viewHolder.titleView.setTextColor(Color.WHITE);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(item.getName());
		return convertView;
	}
	
	private static final class ViewHolder {
		private TextView titleView;
	}
}
