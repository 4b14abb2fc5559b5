/*
 * Feeds a list of SeasonModel entries to a list widget as single-title rows. Rows are recycled
 * through a ViewHolder kept in each row's tag. Each row shows the season's full label on tablets
 * and its short label on phones.
 */
package nl.prirotor.android.tv.discover.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SeasonModel;

public class SeasonListAdapter extends BaseAdapter {
	private Context context;
	private List<SeasonModel> seasons = new ArrayList<SeasonModel>();
	private LayoutInflater mInflator;

	/**
	 * The list is stored as given, not copied, and a null list would fail on the first getCount.
	 */
	public SeasonListAdapter(Context context, ArrayList<SeasonModel> seasons) {
		this.context = context;
		this.mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.seasons = seasons;
	}

	@Override
	public int getCount() {
		return seasons.size();
	}

	@Override
	public SeasonModel getItem(int position) {
		return seasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it identifies a row only for as long as the list keeps
		// its order.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// With a null root the layout's own root layout params are not applied, and the list
			// widget supplies its own.
			view = mInflator.inflate(R.layout.session_list_view, null);
			viewHolder.title = (TextView) view.findViewById(R.id.seassionTitle);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The background and text colour are set on every call, whether the row is new or
		// recycled.
		view.setBackgroundResource(R.drawable.list_selector);
		viewHolder.title.setTextColor(context.getResources().getColorStateList(
				R.color.text_selector));

		// Tablets have room for the full label, while phones use the short label.
		if (PrirotorEPGApp.isTablet()) {
			viewHolder.title.setText(getItem(position).getLabel());
		} else {
			viewHolder.title.setText(getItem(position).getShortLabel());
		}

		return view;
	}

	private static final class ViewHolder {
		TextView title;
	}
}
