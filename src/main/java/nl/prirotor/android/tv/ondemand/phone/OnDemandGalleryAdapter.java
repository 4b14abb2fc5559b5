/*
 * Supplies the views for a carousel from a list of CarouselItem chosen by the CarouselAdapterType
 * given at construction. The constructor loads the items right away. The on-demand types fill the
 * list synchronously from the data manager. TV_GIDS instead registers a listener whose callback
 * replaces the list and calls notifyDataSetChanged. If the list is null or empty after loading, a
 * single placeholder item takes its place. getView inflates the item layout only when no recycled
 * view is offered and keeps its title and image views in a ViewHolder tag.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.CarouselItemDataLoadListener;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.utils.ImageLoader;

public class OnDemandGalleryAdapter extends BaseAdapter
{

	// Base objects
	private final LayoutInflater layoutInflater;
	/**
	 * Starts as an empty list, so for TV_GIDS it stays empty unless the listener has already
	 * delivered items, and the placeholder check then fills it.
	 */
	private List<CarouselItem> carouselItems = new ArrayList<CarouselItem>();
    private ImageLoader imageLoader;
	
	private CarouselAdapterType type;

	/**
	 * Default Constructor
	 * 
	 * @param c
	 *            Context of the activity
	 */
	public OnDemandGalleryAdapter(final Context c, final CarouselAdapterType type)
	{
		super();
		this.type = type;
		layoutInflater = LayoutInflater.from(c);
		imageLoader = PrirotorEPGApp.getImageLoader();
		updatedCarouselItems();


	}

	/**
	 * Picks the data source by type; only TV_GIDS is asynchronous, while the other branches assign
	 * the returned list directly.
	 */
	private void updatedCarouselItems() {
		
		switch (type) {

		case TV_GIDS:
			
			PrirotorDataManagerFactory.getInstance().getTvTipCarouselItems(
					new CarouselItemDataLoadListener() {

						@Override
						public void onDataLoad(List<CarouselItem> result) {
							populateData(result);

						}
					});
			
			break;
			
		case ON_DEMAND_FILM:
			
			this.carouselItems = PrirotorDataManagerFactory.getInstance().getOnDemandCarouselItems(CarouselAdapterType.ON_DEMAND_FILM);
			
			break;
			
		case ON_DEMAND_SERIE:
			
			this.carouselItems = PrirotorDataManagerFactory.getInstance().getOnDemandCarouselItems(CarouselAdapterType.ON_DEMAND_SERIE);
			
			break;
			
		case ON_DEMAND_MUSIC:
			
			this.carouselItems = PrirotorDataManagerFactory.getInstance().getOnDemandCarouselItems(CarouselAdapterType.ON_DEMAND_MUSIC);
			break;
			
			
		case ON_DEMAND_LANDING_PAGE:
			
			this.carouselItems = PrirotorDataManagerFactory.getInstance().getOnDemandCarouselItems(CarouselAdapterType.ON_DEMAND_LANDING_PAGE);
			break;
			
		default:

			Log.e("CarouselAdapterType", "cannot find the adapter type");
			break;
		}
		
		// Runs for every type, including the default branch, so getCount is at least 1 on return;
		// for example, an empty on-demand list becomes one item with an empty image URL and the
		// fallback text.
		if (this.carouselItems == null || this.carouselItems.size() == 0) {
			CarouselItem i = new CarouselItem();
			i.setImageUrl("");
			i.setText("Geen afbeelding beschikbaar");
			carouselItems = new ArrayList<CarouselItem>();
			carouselItems.add(i);
		}
	}
	
	/**
	 * Called from the TV_GIDS listener; it replaces the whole list, placeholder included, and
	 * notifyDataSetChanged makes the carousel call getCount and getView again.
	 */
	private void populateData(List<CarouselItem> items) {
		this.carouselItems = items;
		// Inform visual component we have new data
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return carouselItems.size();
	}

	@Override
	public CarouselItem getItem(int position) {
		return carouselItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is replaced.
		return position;
	}
	
	/** {@inheritDoc} */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		ViewHolder holder;

		View convertViewInner = convertView;
		
		// Check convertView 
		if (convertViewInner == null)
		{
			convertViewInner = layoutInflater.inflate(R.layout.ondemand_carousel_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertViewInner.findViewById(R.id.title);
			holder.programImage = (ImageView) convertViewInner.findViewById(R.id.image);
			// The tag carries the holder, so recycled views skip the findViewById lookups in the
			// else branch.
			convertViewInner.setTag(holder);

		}
		else
		{
			// get holder back
			holder = (ViewHolder) convertViewInner.getTag();
		}
		

		CarouselItem ci = getItem(position);
				
		// Every item gets the same placeholder drawable resource as the third argument, whatever
		// the adapter type.
		imageLoader.displayImage(ci.getImageUrl(), holder.programImage, R.drawable.placeholder_tv_tips);
		holder.title.setText(ci.getText());
		
		return convertViewInner;
	}
		
	/**
	 * View Holder class
	 */
	private static final class ViewHolder
	{
		private ImageView programImage;
		private TextView title;
	}
	


}
