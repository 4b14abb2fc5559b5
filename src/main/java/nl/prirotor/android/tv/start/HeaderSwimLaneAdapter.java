/*
 * Fills a list-style view with SwimLaneItem entries. Each row shows an image loaded through
 * Volley's NetworkImageView and a text label. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag.
 */
package nl.prirotor.android.tv.start;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SwimLaneItem;

public class HeaderSwimLaneAdapter extends BaseAdapter
{

	private final LayoutInflater mInflator;
	private final Context context;
	/**
	 * Holds a reference to the caller's list, so later changes to that list show up on the next
	 * refresh. A null list counts as empty.
	 */
	private List<SwimLaneItem> headerSwimLaneList;

	public HeaderSwimLaneAdapter(Context pContext, List<SwimLaneItem> pHeaderSwimLaneList) 
	{
		context = pContext;
		headerSwimLaneList = pHeaderSwimLaneList;
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
        return (headerSwimLaneList != null) ? headerSwimLaneList.size() : 0;
    }

	@Override
	public SwimLaneItem getItem(int position) 
	{
		return headerSwimLaneList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so an id changes whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View blockView = convertView;
        ViewHolder holder;

        // A fresh view is inflated and its child views are looked up once. A recycled view gets
        // its holder back from the tag instead.
        if (blockView == null) 
        {
            holder = new ViewHolder();
            blockView = mInflator.inflate(R.layout.start_header_swimlane_item_view, parent, false);
            holder.headerImage = (NetworkImageView) blockView.findViewById(R.id.header_swimlane_image);
            holder.headerTitle = (TextView) blockView.findViewById(R.id.header_swimlane_label);

            blockView.setTag(holder);
        } 
        else 
        {
            holder = (ViewHolder) blockView.getTag();
        }

        // Get data from model.
        holder.headerImage.setDefaultImageResId(R.drawable.placeholder_header_swimlane_item);
        // The placeholder shows while loading and again if the download fails.
        holder.headerImage.setErrorImageResId(R.drawable.placeholder_header_swimlane_item);
		// The image URL is the item's image plus a suffix from the app. Setting a new URL on a
		// recycled view replaces the earlier one, so the row does not keep the previous item's
		// picture.
		holder.headerImage.setImageUrl(this.getItem(position).getImage() 
				                       + PrirotorEPGApp.getHeaderSwimLaneItemImageParam(), 
				                       MobHttpVolley.getImageLoader(this.context));
		
        holder.headerTitle.setText(this.getItem(position).getLabel());

       
        
        return blockView;
	}
	
	private static final class ViewHolder 
	{
        NetworkImageView headerImage;
        TextView headerTitle;
    }
	

}
