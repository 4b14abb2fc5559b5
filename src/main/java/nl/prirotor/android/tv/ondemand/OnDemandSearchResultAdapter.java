/*
 * Shows search results as rows with a thumbnail, a white title and a white description line. For
 * movies the description is a localized film label followed by the year; for other types it is
 * just the year. The adapter starts empty, so results must be added through the ArrayAdapter
 * methods before any rows appear.
 */
package nl.prirotor.android.tv.ondemand;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.utils.ImageLoader;

public class OnDemandSearchResultAdapter extends ArrayAdapter<OnDemandItem> {

    private ImageLoader imageLoader;
    private Context mContext;
    private LayoutInflater mInflater;

    public OnDemandSearchResultAdapter(Context context, int textViewResourceId) {
        // The resource id goes to the superclass only; getView inflates search_list_item for every
        // new row.
        super(context, textViewResourceId);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = PrirotorEPGApp.getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnDemandItem item = getItem(position);
        View row = convertView;
        ViewHolder viewHolder;
        if (row == null) {
            row = mInflater.inflate(R.layout.search_list_item, null);
            viewHolder = new ViewHolder();
            row.setTag(viewHolder);
            viewHolder.thumb = (ImageView) row.findViewById(R.id.search_row_image);
            viewHolder.titleView = (TextView) row.findViewById(R.id.search_row_label);
            viewHolder.descriptionView = (TextView) row.findViewById(R.id.search_row_date);
            // Text colours are set only when a row is first inflated; recycled rows keep them
            // because no bind changes them.
            viewHolder.titleView.setTextColor(Color.WHITE);
            viewHolder.descriptionView.setTextColor(Color.WHITE);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        viewHolder.titleView.setText(item.getTitle());
        // Types are compared by their name strings rather than by enum identity.
        if (ITVAssetTypeEnum.MOVIE.getName().equals(item.getType().getName())) {
            viewHolder.descriptionView.setText(mContext.getResources().getString(R.string.lbl_film_string) + " " + item.getYear());
        } else {
            viewHolder.descriptionView.setText(item.getYear());
        }

        // Runs on every bind so a recycled row gets this item's thumbnail.
        imageLoader.displayImage(item.getThumbURL(), viewHolder.thumb, R.drawable.channel_logo_placeholder);
        return row;
    }

    private static final class ViewHolder {
        private ImageView thumb;
        private TextView titleView;
        private TextView descriptionView;
    }

}
