/*
 * Binds SwimLaneItem entries to RecyclerView rows with the same layout and image/label binding as
 * the list adapter. It can also report taps to an OnItemClickListener. onCreateViewHolder inflates
 * a row and caches its child views in ViewHolder, and onBindViewHolder fills it for a position.
 */
package nl.prirotor.android.tv.start;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.util.List;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SwimLaneItem;

public class HeaderSwimLaneRecyclerAdapter extends RecyclerView.Adapter<HeaderSwimLaneRecyclerAdapter.ViewHolder>
{

	private final LayoutInflater mInflator;
	private final Context context;
	private List<SwimLaneItem> headerSwimLaneList;
	/**
	 * May be null, in which case no click handler is ever attached to the rows.
	 */
	private OnItemClickListener clickListener; 


	
	
	public HeaderSwimLaneRecyclerAdapter(Context pContext, List<SwimLaneItem> pHeaderSwimLaneList, OnItemClickListener pClickListener) 
	{
		this.context = pContext;
		this.headerSwimLaneList = pHeaderSwimLaneList;
        this.clickListener = pClickListener;
		mInflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	
	@Override
	public int getItemCount() {
		// A null list counts as empty, so nothing gets bound.
		return (this.headerSwimLaneList != null) ? this.headerSwimLaneList.size() : 0;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) 
	{
		
		holder.headerImage.setDefaultImageResId(R.drawable.placeholder_header_swimlane_item);
        holder.headerImage.setErrorImageResId(R.drawable.placeholder_header_swimlane_item);
        // The image URL is the item's image plus a suffix from the app, loaded with the shared
        // Volley image loader. The placeholder covers both loading and failure.
        holder.headerImage.setImageUrl(this.headerSwimLaneList.get(position).getImage() 
   	                                          + PrirotorEPGApp.getHeaderSwimLaneItemImageParam(), 
   	                                          MobHttpVolley.getImageLoader(this.context));
        holder.headerTitle.setText(this.headerSwimLaneList.get(position).getLabel());
        if (this.clickListener != null)
        {
			// The handler keeps the position from bind time and looks up the item in the list only
			// when the row is clicked.
			holder.itemView.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					clickListener.onItemClick(position, headerSwimLaneList.get(position));
					
				}
			});
        }
       
			
		
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int pViewType) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		View itemView = mInflator.inflate(R.layout.start_header_swimlane_item_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
	}
	

	
	
	
    /**
     * Looks up the image and label views once per row, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private NetworkImageView headerImage;
        private TextView headerTitle; 
        
        public ViewHolder(View pItem) {
          super(pItem);
          headerImage = (NetworkImageView) pItem.findViewById(R.id.header_swimlane_image);
          headerTitle = (TextView) pItem.findViewById(R.id.header_swimlane_label);
        }
        
        
    }
    
    /**
     * Receives the tapped row's position and its SwimLaneItem.
     */
    public interface OnItemClickListener {
    	 void onItemClick(int pPosition, SwimLaneItem pSwimLaneItem); 
    }
   

}
