/*
 * Supplies TVNews rows to the news ListView and reuses inflated row views through a ViewHolder
 * stored in the view tag. The list starts empty and is swapped wholesale by
 * notifyDataSetChanged(List), which also tells the list to redraw. Each row shows a time, a title
 * and a thumbnail from the shared image loader.
 */
package nl.prirotor.android.tv.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.utils.ImageLoader;

public class NewsListAdapter extends BaseAdapter {
	private LayoutInflater mInflator;
	/**
	 * Kept by reference as passed in and empty at first, so getCount is 0 until the first refresh.
	 */
	private List<TVNews> newsList;

	private ImageLoader imageLoader;

	/**
	 * Constructor for the NewsListAdapter
	 */
	public NewsListAdapter(Context context) {
		mInflator = LayoutInflater.from(context);
		newsList = new ArrayList<TVNews>();
		imageLoader = PrirotorEPGApp.getImageLoader();
	}

	/**
	 * A recycled convertView skips inflation and lookups and takes its holder from the tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		View view = convertView;

		if (view == null) {
			view = mInflator.inflate(R.layout.news_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.newsItemTime = (TextView) view
					.findViewById(R.id.news_item_time);
			viewHolder.newsItemTitle = (TextView) view
					.findViewById(R.id.news_item_title);
			viewHolder.newsThumb = (ImageView) view
					.findViewById(R.id.news_item_thumb);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		TVNews news = getItem(position);
		// The full calendar date is compared. An item dated today shows HH:mm; other items show
		// the full Dutch date.
		DateFormat df = new SimpleDateFormat("yyyyMMdd", new Locale("nl", "NL"));
		Date newsDate = news.getDateTimeObj();
		Date currentDate = new Date(System.currentTimeMillis());
		if (newsDate != null) {
			// Comparing yyyyMMdd strings tests for the same calendar day in the default time zone.
			// A same-day item shows something like "14:05", and any other shows day, Dutch month
			// name and year.
			if (df.format(currentDate).equals(df.format(newsDate))) {
				DateFormat df1 = new SimpleDateFormat("HH:mm",
						new Locale("nl", "NL"));
				viewHolder.newsItemTime.setText(df1.format(newsDate));
			} else {
				DateFormat df1 = new SimpleDateFormat("dd MMMM yyyy",
						new Locale("nl", "NL"));
				viewHolder.newsItemTime.setText(df1.format(newsDate));
			}
		}
		viewHolder.newsItemTitle.setText(news.getTitle());
		imageLoader.displayImage(news.getThumb(), viewHolder.newsThumb,
				R.drawable.placeholder_news_thumb);
		return view;
	}

	public int getCount() {
		return newsList.size();
	}

	@Override
	public TVNews getItem(int position) {
		// Positions wrap modulo the size: with 5 items, position 7 gives item 2. An empty list
		// gives null.
		return newsList.size() > 0 ? newsList.get(position % newsList.size())
				: null;
	}

	/**
	 * Get the ID of a news item by the row position
	 * 
	 * @param position
	 *            the row position
	 * @return the id
	 */
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	/**
	 * Refresh the adapter with a new list
	 * 
	 * @param newsList
	 *            the new list
	 */
	public void notifyDataSetChanged(List<TVNews> newsList) {
		// Replaces the list reference and then tells observers to query it again.
		this.newsList = newsList;
		super.notifyDataSetChanged();
	}

	/**
	 * Holds a row's child views so getView does not look them up again on reuse.
	 */
	private static final class ViewHolder {
		private TextView newsItemTime;
		private TextView newsItemTitle;
		private ImageView newsThumb;
	}

}
