package nl.prirotor.android.tv.channelpref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;

/**
 * Shows each channel's name and box number in a row. The list is held by reference, so changes to
 * it appear after notifyDataSetChanged.
 */
public class RegionChannelListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private List<Channel> channels;

    public RegionChannelListAdapter(Context context, List<Channel> selectedChannels) {
        mLayoutInflater = LayoutInflater.from(context);
        channels = selectedChannels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        Channel channel = getItem(position);
        ViewHolder viewHolder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.regional_channel_row_layout, null);

            // Creates a ViewHolder and store references to the two children views
            // we want to bind data to.
            viewHolder = new ViewHolder();
            viewHolder.boxNumberView = (TextView) convertView.findViewById(R.id.box_number);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.channe_name);

            convertView.setTag(viewHolder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        viewHolder.titleView.setText(channel.getName());
        // Turned into text so setText never takes a numeric box number as a string resource id.
        viewHolder.boxNumberView.setText(channel.getBoxnumber() + "");

        return convertView;
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested from it.
        return channels == null ? 0 : channels.size();
    }

    /**
     * Replaces the held list rather than copying it; null is allowed and shows nothing.
     */
    public void addAllChannels(List<Channel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    /**
     * @return the channels
     */
    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Channel getItem(int position) {
        return channels.get(position);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when the list changes.
        return position;
    }

    private static final class ViewHolder {
        private TextView boxNumberView;

        private TextView titleView;
    }

}
