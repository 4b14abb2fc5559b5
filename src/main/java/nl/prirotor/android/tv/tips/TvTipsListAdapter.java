/*
 * Binds a list of CarouselItem entries to list rows, one row per item, using the ArrayAdapter's
 * own item storage. getView reuses a recycled row when one is passed in. It keeps that row's child
 * views in a ViewHolder stored as the row's tag, so the lookups run once per inflated row. Tip
 * items show a start–end time and a channel icon loaded by URL. Other items hide the time and show
 * a genre image from a resource.
 */
package nl.prirotor.android.tv.tips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.custom.EllipsizingTextView;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.utils.DateUtils;
import nl.prirotor.android.utils.ImageLoader;

/**
 * The Class TvTipsListAdapter.
 */
public class TvTipsListAdapter extends ArrayAdapter<CarouselItem> {

    /**
     * The Class ViewHolder.
     */
    private static final class ViewHolder {
        /**
         * Child views of one row, cached so a recycled row skips the findViewById calls.
         */
        private EllipsizingTextView title;
        private ImageView thumb;
        private ImageView channelImage;
        private TextView time;
    }

    private final LayoutInflater layoutInflater;
    /**
     * Shared loader from the app, used for both thumbnails and channel icons with a transparent
     * drawable as the fallback.
     */
    private ImageLoader imageLoader;

    /**
     * Instantiates a new tv tips list adapter.
     * 
     * @param context
     *            the context
     * @param itemLayout
     *            the item layout
     * @param texts
     *            the texts
     */
    public TvTipsListAdapter(Context context, int itemLayout, List<CarouselItem> texts) {
        super(context, itemLayout, texts);
        this.layoutInflater = LayoutInflater.from(context);
        imageLoader = PrirotorEPGApp.getImageLoader();

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View listViewItem, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so one is inflated and its children
        // cached. Otherwise the tag set below holds the holder, which only works for rows that
        // came through this branch.
        if (listViewItem == null) {
            listViewItem = layoutInflater.inflate(R.layout.epg_tvtiplist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (EllipsizingTextView) listViewItem.findViewById(R.id.tv_tip_title);
            // Set once at inflation; the two-line limit survives reuse because nothing else
            // changes it.
            viewHolder.title.setMaxLines(2);
            viewHolder.time = (TextView) listViewItem.findViewById(R.id.tv_tip_time);
            viewHolder.thumb = (ImageView) listViewItem.findViewById(R.id.tv_tip_thumb);
            viewHolder.channelImage = (ImageView) listViewItem.findViewById(R.id.channel_img);
            listViewItem.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) listViewItem.getTag();
        }

        final CarouselItem item = getItem(position);
        viewHolder.title.setText(item.getText());
        // Both branches set the shadow because a recycled row may still carry the visibility from
        // an earlier position; only the first row shows it.
        if (position == 0) {
            listViewItem.findViewById(R.id.tip_shadow).setVisibility(View.VISIBLE);
        } else {
            listViewItem.findViewById(R.id.tip_shadow).setVisibility(View.GONE);
        }
        if (item.isTip()) {
            // Visibility is set again here because the non-tip branch hides the time, and the same
            // row may later be reused for a tip.
            viewHolder.time.setVisibility(View.VISIBLE);
            // With no start time the time text is cleared.
            if (item.getStartTime() != null) {
                viewHolder.time.setText(DateUtils.formatStartEnd(item.getStartTime(), item.getEndTime()));
            } else {
                viewHolder.time.setText("");
            }
            imageLoader.displayImage(item.getThumbURL(), viewHolder.thumb, R.drawable.no_image_transparent);
            imageLoader.displayImage(item.getChannelIconUrl(), viewHolder.channelImage,
                    R.drawable.no_image_transparent);
        } else {
            imageLoader.displayImage(item.getThumbURL(), viewHolder.thumb, R.drawable.no_image_transparent);
            // Uses a local genre resource instead of a URL, replacing any channel icon a recycled
            // tip row left behind.
            viewHolder.channelImage.setImageResource(item.getGenreImageResource());
            viewHolder.time.setVisibility(View.GONE);

        }
        return listViewItem;
    }

}
