package nl.prirotor.android.tv.channelpref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.custom.dnd.DropListener;
import nl.prirotor.android.custom.dnd.RemoveListener;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.ImageLoader;

/**
 * Adapter for rendering the channel table row
 *
 */

public class ChannelPrefChannelAdapter extends ArrayAdapter<Channel> implements RemoveListener, DropListener {

    /**
     * Prints the box number as a plain whole number with no grouping separator, for example 1234
     * as "1234".
     */
    private static final NumberFormat BOX_FORMATTER = new DecimalFormat("###");

    /**
     * On phones, drag positions are one higher than adapter indexes, so onDrop subtracts 1.
     * Tablets use the positions as they are.
     */
    private static final int HEADER_COUNT = PrirotorEPGApp.isTablet() ? 0 : 1;
    private final List<nl.prirotor.android.tv.model.Package> allPakcageList;

    /**
     * ViewHolder Class for maintaining reference to view objects
     */
    private static final class ViewHolder {
        private TextView channelNumber;

        private TextView channelName;

        private ImageView channelLogo;

        private CheckBox checkBox;

        private View overlay;
    }

    /**
     * Only the first bind of position 0 bypasses the image cache. Every later bind uses the cache.
     */
    private boolean initialLoading = true;

    private LayoutInflater mInflator;

    private int resourceId;

    private Context mContext;
    // Listener for Channel Selection Callback
    private View.OnClickListener listener;
    private ImageLoader imageLoader = PrirotorEPGApp.getImageLoader();

    /**
     * ChannelPrefChannelAdapter Constructor Method
     *
     * @param context           - Activity Context
     * @param viewId            - Layout reference of the row
     * @param objects           - Object holding the values of a row , here its the Channel
     * @param selectChannelCall - CallBack for Channel Selection
     * @param allPackages       - All packages; an empty list is used when null
     */
    public ChannelPrefChannelAdapter(final Context context, final int viewId, final List<Channel> objects, final View.OnClickListener selectChannelCall, List<nl.prirotor.android.tv.model.Package> allPackages) {
        // ArrayAdapter works on the given list, so remove and insert here change the caller's list
        // too.
        super(context, viewId, objects);
        this.resourceId = viewId;
        this.mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = selectChannelCall;
        this.mContext = context;
        // A null argument becomes an empty list, so the field is never null.
        if (allPackages != null) {
            this.allPakcageList = allPackages;
        } else {
            allPakcageList = new ArrayList<nl.prirotor.android.tv.model.Package>();
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflator.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            // channelNumberTextView - reference to textview holding channel number
            viewHolder.channelNumber = (TextView) view.findViewById(R.id.channel_pref_channelNo);
            // channelNameTextView - reference to textview holding channel name
            viewHolder.channelName = (TextView) view.findViewById(R.id.channel_pref_channelName);
            // Channel Logo
            viewHolder.channelLogo = (ImageView) view.findViewById(R.id.channel_pref_channelLogo);
            // Channel Selection Checkbox
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.channel_pref_checkbox);
            // Overlay to make it inactive
            viewHolder.overlay = view.findViewById(R.id.channel_overlay);
            // The click listener is attached once per inflated row. Recycled rows keep it, and the
            // checkbox tag set below tells the listener which channel was clicked.
            viewHolder.checkBox.setOnClickListener(listener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Channel packageChannel = getItem(position);
        // If formatting fails, the error is only logged and a recycled row keeps the number from
        // its previous channel.
        try {
            // Setting the channel number
            viewHolder.channelNumber.setText(BOX_FORMATTER.format(packageChannel.getBoxnumber()));
        } catch (Exception e) {
            Log.e(ChannelPrefChannelAdapter.class.getSimpleName(), e.toString());
        }
        // Setting the channel name
        viewHolder.channelName.setText(packageChannel.getName());

        if (position == 0 && initialLoading) {
            // LOADING IMAGE WITHOUT CACHE
            imageLoader.downloadImageWithoutCache(packageChannel.getIconUrl(), viewHolder.channelLogo, R.drawable.channel_logo_placeholder);
            initialLoading = false;
        } else {
            // LOADING IMAGE WITH CACHING
            if (packageChannel.getIconUrl() != null)
                imageLoader.displayImage(packageChannel.getIconUrl(), viewHolder.channelLogo, R.drawable.channel_logo_placeholder);
            else
                viewHolder.channelLogo.setImageResource(R.drawable.channel_logo_placeholder);
        }

        // Checking the channel is live or not
        if (packageChannel.isLive()) {
            view.findViewById(R.id.live_channel_img).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.live_channel_img).setVisibility(View.GONE);
        }

        // Dynamic update of button background changes, based on user interaction
        viewHolder.checkBox.setChecked(packageChannel.isSelected());

        // If the channel is not selected , fetch the bg from proper drawable for button and show overlay
        if (packageChannel.isSelected()) {
            viewHolder.overlay.setVisibility(View.GONE);
            viewHolder.checkBox.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.orange_check_box_active));
        } else {
            // CHANNEL OVERLAY
            viewHolder.overlay.setVisibility(View.VISIBLE);
            // The overlay keeps its layout params, which align it to the top and bottom of the row.
            // 200 of 255 leaves the overlay mostly opaque, so the row reads as inactive.
            viewHolder.overlay.getBackground().setAlpha(200);
            viewHolder.checkBox.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.orange_check_box_inactive));
        }

        // Setting ID of the channel in the checkbox for keeping track of click position details later
        viewHolder.checkBox.setTag(packageChannel.getId());
        return view;
    }

    @Override
    public void onRemove(final int which) {
        // Indexes outside the list are ignored.
        if (which < 0 || which >= getCount()) return;
        Channel channel = getItem(which);
        remove(channel);
    }

    @Override
    public void onDrop(final int from, final int to) {
        try {
            // Converts the list position to an adapter index. On a phone, from 3 becomes item 2.
            Channel temp = getItem(from - HEADER_COUNT);
            remove(temp);
            // The channel is removed before this check, and the move is reported only for a
            // non-null channel.
            if (temp != null) {
                HashMap<String, String> para = new HashMap<String, String>();
                para.put("channel", temp.getName());
                AppUtils.publishStaticsInfo(
                        ComScoreEvent.TVGIDS_CHANNEL_MOVED, para,
                        AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.TVGIDS_CHANNEL_MOVED);
            }
            // On a phone, a drop at position 0 inserts at index 0 instead of -1. Tablets insert at
            // the position as given.
            if (to <= 0 && !PrirotorEPGApp.isTablet()) {
                insert(temp, to);
            }else{
                insert(temp, to - HEADER_COUNT);
            }
        } catch (Exception ex) {
            // Any failure while moving is logged and not rethrown.
            Log.e(getClass().getSimpleName(), ex.getMessage());
        }

    }
}
