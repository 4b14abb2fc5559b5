package nl.prirotor.android.tv.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SwimLaneItem;

/**
 * <p/>
 * Rows of the watch list: poster, title, description and price, plus a delete button that is
 * passed on to the {@link OnDeleteItemClick} listener.
 */
public class WatchListAdapter extends BaseAdapter {

	/**
	 * Receives the position of the row whose delete button was pressed.
	 */
	public interface OnDeleteItemClick {
		void onDeleteClicked(int pos);
	}

	private final Context mContext;
	private final LayoutInflater mInflator;
	/**
	 * The caller's list, kept as given; the fragment removes and restores items in it directly.
	 */
	private List<SwimLaneItem> mItems;
	private final OnDeleteItemClick mDeleteListener;

	public WatchListAdapter(Context context, List<SwimLaneItem> items, OnDeleteItemClick deleteListener) {
		this.mContext = context;
		this.mItems = items;
		this.mDeleteListener = deleteListener;
		this.mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public SwimLaneItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<SwimLaneItem> getItems() {
		return mItems;
	}

	/**
	 * Shows another category's items.
	 */
	public void notifyDataSetChanged(List<SwimLaneItem> items) {
		this.mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder vh;

		if (rowView == null) {
			vh = new ViewHolder();
			rowView = mInflator.inflate(R.layout.watchlist_list_item, parent, false);
			vh.programViewImage = (NetworkImageView) rowView.findViewById(R.id.image_program);
			vh.title = (TextView) rowView.findViewById(R.id.watchlist_title);
			vh.description = (TextView) rowView.findViewById(R.id.watchlist_details);
			vh.price = (TextView) rowView.findViewById(R.id.watchlist_price);
			vh.delete = (ImageButton) rowView.findViewById(R.id.watchlist_delete);
			rowView.setTag(vh);
		} else {
			vh = (ViewHolder) rowView.getTag();
		}

		SwimLaneItem item = getItem(position);
		vh.programViewImage.setDefaultImageResId(R.drawable.placeholder_poster);
		vh.programViewImage.setErrorImageResId(R.drawable.placeholder_poster);
		vh.programViewImage.setImageUrl(item.getImage() + PrirotorEPGApp.getPosterDiscoverImageParam(),
				MobHttpVolley.getImageLoader(mContext));
		vh.title.setText(item.getLabel());
		vh.description.setText(item.getDescriptionLabel());
		vh.price.setText(item.getPriceLabel());
		// The listener is set on every bind, so a recycled row reports its current position.
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteListener.onDeleteClicked(position);
			}
		});
		return rowView;
	}

	private static final class ViewHolder {
		NetworkImageView programViewImage;
		TextView title;
		TextView description;
		TextView price;
		ImageButton delete;
	}
}
