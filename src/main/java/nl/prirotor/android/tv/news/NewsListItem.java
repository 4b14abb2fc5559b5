/*
 * A LinearLayout row that fills its time, title and thumbnail child views from a TVNews when
 * setNewsItem is called; its three constructors only pass their arguments to LinearLayout.
 */
package nl.prirotor.android.tv.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.utils.ImageLoader;

/*
 * @brief This class is a row of the news list
 */
@SuppressLint("NewApi")
public class NewsListItem extends LinearLayout {

	/**
	 * Taken from the app when the row is constructed.
	 */
	private ImageLoader imageLoader = PrirotorEPGApp.getImageLoader();

	public NewsListItem(Context context) {
		super(context);
	}

	public NewsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Looks up the children on each call, so it must run after they are inflated into this row.
	 * The date must be non-null and is shown with Date.toString, not with the Dutch formats used
	 * by the adapter.
	 */
	public void setNewsItem(TVNews news) {
		// Initialize the components
		TextView newsItemTime = (TextView) findViewById(R.id.news_item_time);

		TextView newsItemTitle = (TextView) findViewById(R.id.news_item_title);

		ImageView newsThumb = (ImageView) findViewById(R.id.news_item_thumb);

		// Set the time
		newsItemTime.setText(news.getDateTimeObj().toString());

		// set the title
		newsItemTitle.setText(news.getTitle());

		// get the thumb
		imageLoader.displayImage(news.getThumb(), newsThumb,
				R.drawable.placeholder_news_thumb);
	}
}
