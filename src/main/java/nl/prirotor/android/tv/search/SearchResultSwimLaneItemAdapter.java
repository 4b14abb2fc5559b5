/*
 * Backs a search-results ListView with swim-lane items, drawing each row as a poster or thumbnail
 * layout chosen from the item's component string, and fetching further pages as the user scrolls.
 * The constructor takes the first page, installs the scroll listener and attaches the footer view.
 * On each scroll, onScroll asks load whether a next page exists and few rows remain, sets loading
 * and calls getItems, which requests the next page with this adapter as both listener and error
 * listener. onResponse swaps in the new page and appends its items; onErrorResponse removes the
 * footer; both clear loading, the flag shared with the scroll callback.
 */
package nl.prirotor.android.tv.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.enums.SwimLaneType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SwimLaneContent;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.network.HttpRequests;

public class SearchResultSwimLaneItemAdapter extends BaseAdapter implements Response.Listener<SwimLaneContent>,
		Response.ErrorListener {

	private final Context context;
	private final LayoutInflater mInflator;
	/**
	 * Holds the most recently received page, not the whole result; its next-page value decides
	 * whether scrolling fetches more.
	 */
	private SwimLaneContent swimLaneContent;
	/**
	 * Accumulates the items of every page received so far; getCount and getItem read only from
	 * this list.
	 */
	private List<SwimLaneItem> swimItemsList;
	/**
	 * Set just before a next-page request and cleared by either network callback, so continued
	 * scrolling does not start a second request while one is pending.
	 */
	protected boolean loading;
	private ListView listView;
	private ViewGroup footerView;

	private final static int TYPE_POSTER_ITEM = 0;
	private final static int TYPE_THUMB_ITEM = 1;

	private static final int TYPE_MAX_COUNT = 2;

	public SearchResultSwimLaneItemAdapter(Context context, ListView listView, SwimLaneContent swimLaneContent,
			ViewGroup footerView) {
		this.context = context;
		this.mInflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.swimLaneContent = swimLaneContent;
		this.listView = listView;
		// With null content or null items the adapter starts empty and shows no rows until a page
		// arrives.
		if (swimLaneContent != null && swimLaneContent.getItems() != null) {
			this.swimItemsList = swimLaneContent.getItems();
		}
		else {
			this.swimItemsList = new ArrayList<SwimLaneItem>();
		}
		this.footerView = footerView;
		// Registering here means onScroll can fire as soon as the list lays out its first rows.
		this.listView.setOnScrollListener(onScrollListener);
		// The footer stays attached until load finds no next page or a request fails.
		showFooterView();

	}

	@Override
	public int getCount() {
		return swimItemsList.size();
	}

	@Override
	public SwimLaneItem getItem(int position) {
		return swimItemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder vh;
		// An item whose component matches neither name gets -1 and reaches the default branch,
		// which inflates the thumbnail layout and leaves the holder's fields unset.
		int type = getItemViewType(position);

		// Because getViewTypeCount reports two types, ListView only hands back a recycled row of
		// the same type, so the cached holder matches the layout.
		if (rowView == null) {
			vh = new ViewHolder();
			switch (type) {
				case TYPE_POSTER_ITEM:
					rowView = mInflator.inflate(R.layout.search_poster_list_item, parent, false);
					vh.programViewImage = (NetworkImageView) rowView.findViewById(R.id.image_program);
					vh.title = (TextView) rowView.findViewById(R.id.search_title);
					vh.price = (TextView) rowView.findViewById(R.id.search_price);
					vh.description = (TextView) rowView.findViewById(R.id.search_details);
					vh.showSeriesIcon = (ImageView) rowView.findViewById(R.id.show_series_icon);
					vh.myprimeIcon = (ImageView) rowView.findViewById(R.id.show_myprime_icon);
					break;

				case TYPE_THUMB_ITEM:
					rowView = mInflator.inflate(R.layout.search_thumb_list_item, parent, false);
					vh.programViewImage = (NetworkImageView) rowView.findViewById(R.id.image_program);
					vh.title = (TextView) rowView.findViewById(R.id.search_title);
					vh.price = (TextView) rowView.findViewById(R.id.search_price);
					vh.description = (TextView) rowView.findViewById(R.id.search_details);
					break;

				default:
					rowView = mInflator.inflate(R.layout.search_thumb_list_item, parent, false);
					break;
			}
			rowView.setTag(vh);
		}
		else {
			vh = (ViewHolder) rowView.getTag();
		}
		switch (type) {
			case TYPE_POSTER_ITEM:
				vh.programViewImage.setDefaultImageResId(R.drawable.placeholder_poster);
				vh.programViewImage.setErrorImageResId(R.drawable.placeholder_poster);

				// The poster size parameter is appended to the item's image URL; the placeholder
				// shows while loading and when the load fails.
				vh.programViewImage.setImageUrl(getItem(position).getImage()
						+ PrirotorEPGApp.getPosterDiscoverImageParam(), MobHttpVolley.getImageLoader(context));

				vh.title.setText(getItem(position).getLabel());
				vh.description.setText(getItem(position).getDescriptionLabel());
				vh.price.setText(getItem(position).getPriceLabel());
				// The prime icon goes INVISIBLE and keeps its space, while the series icon goes
				// GONE and frees it.
				if (getItem(position).getShowMyPrimeIcon()) {
					vh.myprimeIcon.setVisibility(View.VISIBLE);
				} else {
					vh.myprimeIcon.setVisibility(View.INVISIBLE);
				}
				
				if (getItem(position).getShowSeriesIcon()) {
					vh.showSeriesIcon.setVisibility(View.VISIBLE);
				}
				else {
					vh.showSeriesIcon.setVisibility(View.GONE);
				}
				break;

			case TYPE_THUMB_ITEM:
				
				vh.programViewImage.setDefaultImageResId(R.drawable.placeholder_thumbnail);
				vh.programViewImage.setErrorImageResId(R.drawable.placeholder_thumbnail);

				vh.programViewImage.setImageUrl(getItem(position).getImage()
						+ PrirotorEPGApp.getThumbDiscoverImageParam(), MobHttpVolley.getImageLoader(context));
				vh.title.setText(getItem(position).getLabel());
				vh.description.setText(getItem(position).getDescriptionLabel());
				vh.price.setText(getItem(position).getPriceLabel());
				break;
		}

		return rowView;
	}

	/** Maps the item's component to the poster or thumbnail row type, -1 when it is neither. */
	@Override
	public int getItemViewType(int position) {
		return SwimLaneType.SEARCHRESULTPOSTER.name().equalsIgnoreCase(getItem(position).getComponent()) ?
				TYPE_POSTER_ITEM :
				(SwimLaneType.SEARCHRESULTTHUMB.name().equalsIgnoreCase(getItem(position).getComponent()) ?
						TYPE_THUMB_ITEM : -1);
	}

	/**
	 * ListView sizes its recycle pool from this, so it must cover every non-negative value
	 * getItemViewType returns.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	private static final class ViewHolder {
		NetworkImageView programViewImage;
		TextView title;
		TextView description;
		TextView price;
		ImageView showSeriesIcon;
		ImageView myprimeIcon;
	}

	/**
	 * Returns true only when a next page exists, at most three loaded rows lie below the visible
	 * window, and no request is pending. Example: 20 items, first visible 12, 5 visible gives 20 -
	 * 17 = 3, so it loads. With no next page it removes the footer and returns false.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!TextUtils.isEmpty(swimLaneContent.getNextPage())) {
			if ((getCount() - (firstVisibleItem + visibleItemCount)) <= 3 && !loading) {
				return true;
			}
		}
		else {
			hideFooterView();
		}
		return false;
	}

	private void getItems() {

		// Passing this twice routes the reply to onResponse or onErrorResponse.
		HttpRequests.getSwimLaneContent(context, swimLaneContent.getNextPage(), this, this, null);

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("Cyrarex", "Error ZHListView-ContentData " + error.getMessage());
		loading = false;
		hideFooterView();
	}

	@Override
	public void onResponse(SwimLaneContent response) {
		// Replacing the page moves the next-page pointer forward, while appending rather than
		// replacing keeps earlier rows in place.
		swimLaneContent = response;
		if (swimLaneContent.getItems() != null) {
			swimItemsList.addAll(swimLaneContent.getItems());
		}
		notifyDataSetChanged();
		loading = false;
	}

	/**
	 * Removes footerView first, then adds it only when the list has no footers left, so repeated
	 * calls do not attach it twice.
	 */
	private void showFooterView() {

		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}

		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
	}

	private void hideFooterView() {

		// The null check lets the adapter be built without a footer.
		if (footerView != null && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}

	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The constructor accepts null content, and load reads swimLaneContent without
			// checking, so this guard keeps scrolling from failing.
			if (swimLaneContent != null) {
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					loading = true;
					getItems();
				}
			}

		}
	};
}
