/*
 * Shows TV news items on the home page, each with a time or date, a title and a photo loaded by
 * the shared image loader. The constructor asks the data manager for news and keeps its return
 * value; the listener's later result replaces the list through notifyDataSetChanged(List). When
 * that list is empty, a single null entry is inserted so that getView draws a "no news available"
 * message row in its place.
 */
package nl.prirotor.android.tv.home.adapter;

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

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.ImageLoader;

public class HomeNewsAdapter extends BaseAdapter {

    private LayoutInflater mInflator;

    /**
     * May hold a single null entry standing for "no news"; getView treats a null item as that
     * placeholder.
     */
    private List<TVNews> newsList;

    private ImageLoader imageLoader;

    private Context mContext;

    public HomeNewsAdapter(Context context) {
        mInflator = LayoutInflater.from(context);
        newsList = new ArrayList<TVNews>();
        imageLoader = PrirotorEPGApp.getImageLoader();
        mContext = context;
        updateNewsItems();
    }

    private void updateNewsItems() {
        // The listener updates the adapter only when it receives at least one item; errors are
        // ignored, leaving whatever list getTVNews returned.
        newsList = PrirotorDataManagerFactory.getInstance().getTVNews(new DataLoadListener() {
            @Override
            public void onDataLoad(List<? extends PrirotorEntity> ret) {
                List<TVNews> newsList = (List<TVNews>) ret;
                if (newsList != null && newsList.size() > 0) {
                    notifyDataSetChanged(newsList);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public TVNews getItem(int position) {
        // Wraps the position around the list size, e.g. with 3 items position 4 gives item 1; an
        // empty list yields null, which getView draws as the placeholder row.
        return newsList.size() > 0 ? newsList.get(position % newsList.size()) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        TVNews news = getItem(position);

        if (news != null) {

            VideoNewsRowHolder holder = null;
            // A new row caches its three views in a holder stored as the tag, so a recycled row
            // reuses them without findViewById.
            if (row == null) {
                row = mInflator.inflate(R.layout.news_home_page, null);

                holder = new VideoNewsRowHolder();
                holder.newsItemTime = (TextView) row.findViewById(R.id.news_program_time);
                holder.newsItemTitle = (TextView) row.findViewById(R.id.news_program_title);
                holder.newsThumb = (ImageView) row.findViewById(R.id.hp_news_program_img);
                row.setTag(holder);
            } else {
                holder = (VideoNewsRowHolder) row.getTag();
            }
            // Formatting both dates as yyyyMMdd strips the time, so equal strings mean the same
            // calendar day in the device time zone.
            DateFormat sdfDay = new SimpleDateFormat("yyyyMMdd", new Locale("nl", "NL"));
            Date now = news.getDateTimeObj();
            Date now1 = new Date(System.currentTimeMillis());
            String currentDay = "";
            // The calendar date is compared with today's. A match shows the time as HH:mm;
            // anything else shows the full date with Dutch month names.
            if (now != null) {
                if (sdfDay.format(now1).equals(sdfDay.format(now))) {
                    DateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("nl", "NL"));
                    currentDay = sdf.format(now);
                    holder.newsItemTime.setText(currentDay);
                } else {
                    DateFormat sdfNL = new SimpleDateFormat("dd MMMM yyyy", new Locale("nl", "NL"));
                    currentDay = sdfNL.format(now);
                    holder.newsItemTime.setText(currentDay);
                }
            }
            holder.newsItemTitle.setText(news.getTitle());
            // The placeholder image is used while the photo loads or when none can be shown.
            imageLoader.displayImage(news.getPhoto(), holder.newsThumb, R.drawable.placeholder_news_photo);
        } else {
            row = mInflator.inflate(R.layout.home_live_tv_column_view, null);
            TextView txtView = (TextView) row.findViewById(R.id.home_live_tv_colum_message);
            txtView.setText(mContext.getResources().getString(R.string.lbl_no_news_available));
            txtView.setVisibility(View.VISIBLE);
        }
        return row;
    }

    /**
     * Swaps in the given list itself; an empty list gets a null at index 0, so getCount becomes 1
     * and getItem(0) returns null, giving the "no news" row.
     */
    public void notifyDataSetChanged(List<TVNews> newsitems) {
        this.newsList = newsitems;
        if (newsitems.size() == 0) {
            newsitems.add(0, null);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Holds the row's time, title and photo views between getView calls.
     */
    private static final class VideoNewsRowHolder {
        private TextView newsItemTime;
        private TextView newsItemTitle;
        private ImageView newsThumb;
    }
}
