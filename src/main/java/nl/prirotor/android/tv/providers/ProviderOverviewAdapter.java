package nl.prirotor.android.tv.providers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.List;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SwimLaneItem;

/**
 * Grid adapter that shows one network image per provider item. It keeps a reference to the
 * caller's list rather than a copy.
 */
public class ProviderOverviewAdapter extends BaseAdapter {

    private Context context;

    private List<SwimLaneItem> providers;

    private LayoutInflater mInflator;

    /**
     * Instantiates a new provider adapter.
     *
     * @param context
     *         the context
     * @param providers
     *         list of providers
     */
    public ProviderOverviewAdapter(final Context context, final List<SwimLaneItem> providers) {
        this.mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.providers = providers;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // A null list counts as zero rows, so the grid renders empty instead of failing.
        return (null != providers) ? providers.size() : 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    public SwimLaneItem getItem(int pos) {
        return providers.get(pos);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The id is just the row position, so ids shift whenever the list is replaced.
        return position;
    }

    /**
     * The Class ViewHolder.
     */
    private static final class ViewHolder {

        /**
         * The image.
         */
        NetworkImageView image;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @SuppressLint("InflateParams")
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        // create a view holder only when no view is recycled
        if (null == view) {
            viewHolder = new ViewHolder();
            view = mInflator.inflate(R.layout.provider_overview_item, parent, false);
            viewHolder.image = (NetworkImageView) view.findViewById(R.id.provider_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Placeholders are set on every bind, for new and recycled views alike, so the cell shows
        // the thumbnail placeholder while its URL loads or if it fails.
        viewHolder.image.setDefaultImageResId(R.drawable.placeholder_thumbnail);
        viewHolder.image.setErrorImageResId(R.drawable.placeholder_thumbnail);
        // Items with an empty image URL start no image request; the view then shows the default
        // image instead of a recycled one.
        viewHolder.image.setImageUrl(getItem(position).getImage(), MobHttpVolley.getImageLoader(context));
        return view;
    }

    /**
     * Updates list.
     *
     * @param providers
     *            list of providers
     */
    public void notifyDataSetChanged(final List<SwimLaneItem> providers) {
        // A null list keeps the current data, but the grid is still told to redraw.
        if (null != providers) {
            this.providers = providers;
        }
        notifyDataSetChanged();
    }
}
