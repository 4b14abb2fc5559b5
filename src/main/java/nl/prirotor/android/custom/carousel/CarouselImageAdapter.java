/*
 * Supplies views for an endlessly repeating carousel of CarouselItem entries, of one
 * CarouselAdapterType fixed at construction. TV_GIDS items arrive through a listener passed to the
 * data manager, which stores them via populateData; the on-demand types are fetched directly, and
 * an empty or missing list is replaced by a single placeholder item. Every notifyDataSetChanged
 * call reloads the items before refreshing, and getView picks the layout from the type.
 */
package nl.prirotor.android.custom.carousel;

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
import nl.prirotor.android.utils.DateUtils;
import nl.prirotor.android.utils.ImageLoader;

public class CarouselImageAdapter extends BaseAdapter {

	private List<CarouselItem> carouselItems;
	private final LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private CarouselAdapterType type;

	public CarouselImageAdapter(final Context c, final CarouselAdapterType type) {
		this.type = type;
		this.imageLoader = PrirotorEPGApp.getImageLoader();
		layoutInflater = LayoutInflater.from(c);
		updateCarouselItems();
	}

	@Override
	public void notifyDataSetChanged() {
		updateCarouselItems();
		super.notifyDataSetChanged();
	}

	private void updateCarouselItems() {
		switch (type) {
		case TV_GIDS:

			// The listener stores whatever list arrives and refreshes through
			// super.notifyDataSetChanged, skipping this class's override so the arrival does not
			// start another load.
			PrirotorDataManagerFactory.getInstance().getTvTipCarouselItems(new CarouselItemDataLoadListener() {
				
				@Override
				public void onDataLoad(List<CarouselItem> carouselItems) {
					populateData(carouselItems);
				}
			});
			break;
		case ON_DEMAND_FILM:
		    carouselItems = PrirotorDataManagerFactory.getInstance().getOnDemandCarouselItems(CarouselAdapterType.ON_DEMAND_FILM);
			break;
		case ON_DEMAND_SERIE:
			carouselItems = PrirotorDataManagerFactory.getInstance().getOnDemandCarouselItems(CarouselAdapterType.ON_DEMAND_SERIE);
			break;
		case ON_DEMAND_MUSIC:
			carouselItems = PrirotorDataManagerFactory.getInstance().getOnDemandCarouselItems(CarouselAdapterType.ON_DEMAND_MUSIC);
			break;
		default:
			Log.e("CarouselAdapterType", "cannot find the adapter type");
			break;
		}
		
		// For TV_GIDS, carouselItems here is whatever the listener has stored so far, possibly
		// null, in which case the placeholder shows until populateData replaces it; populateData
		// itself stores the list without this fallback.
		if (carouselItems == null || carouselItems.size() == 0) {
		    //just add a dummy to just spin the empty image view
	        CarouselItem item = new CarouselItem();
	        item.setImageUrl("");
	        item.setText("Geen afbeelding beschikbaar");
	        carouselItems = new ArrayList<CarouselItem>();
	        carouselItems.add(item);
		}
		
	}
	
	
	private void populateData(List<CarouselItem> carouselItems) {
		this.carouselItems = carouselItems;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reported as effectively endless so the carousel can keep moving; positions are mapped
		// back to real items by modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public CarouselItem getItem(int position) {
		// With three items, position 7 gives item 7 % 3 = 1; with no list or an empty one, null.
		return carouselItems != null && carouselItems.size() > 0 ? carouselItems.get(position % carouselItems.size()) : null;
	}

	@Override
	public long getItemId(int position) {
		// Same modulo as getItem, so repeated positions of one item share an id; with no items the
		// raw position is the id.
		return carouselItems != null && carouselItems.size() > 0 ? position % carouselItems.size() : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarouselItem item = getItem(position);
		// The type never changes after construction, so a recycled convertView always comes from
		// the same layout as the one being filled.
		return type == CarouselAdapterType.TV_GIDS ? getTvGidsView(item, convertView) : getOndeamndView(item, convertView);
	}

	private View getTvGidsView(CarouselItem item, View convertView) {
		ViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.tv_gids_carousel_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.programImage = (ImageView) view.findViewById(R.id.image);
			viewHolder.channelLogo = (ImageView) view.findViewById(R.id.channel_logo);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// A null item leaves the recycled view's old contents in place.
		if (item != null) {
			imageLoader.displayImage(item.getImageUrl(), viewHolder.programImage, R.drawable.placeholder_tv_tips);
			viewHolder.title.setText(item.getText());

			imageLoader.displayImage(item.getChannelIconUrl(), viewHolder.channelLogo,
					R.drawable.channel_logo_placeholder);
			// When there is no start time, the time text is cleared so a recycled row's value is not
			// shown.
			if (item.getStartTime() != null) {
				viewHolder.time.setText(DateUtils.formatStartEnd(item.getStartTime(), null));
			} else {
				viewHolder.time.setText("");
			}
		}
		return view;
	}

	private View getOndeamndView(CarouselItem item, View convertView) {
		ViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			// This layout has only title and image, so the ViewHolder's time and channelLogo stay
			// null for these rows.
			view = layoutInflater.inflate(R.layout.ondemand_carousel_item_tablet, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.programImage = (ImageView) view.findViewById(R.id.image);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (item != null) {
			imageLoader.displayImage(item.getImageUrl(), viewHolder.programImage, R.drawable.placeholder_tv_tips);
			viewHolder.title.setText(item.getText());
		}
		return view;
	}

	private static final class ViewHolder {
		private TextView title;
		private ImageView channelLogo;
		private TextView time;
		private ImageView programImage;
	}

	public CarouselAdapterType getType() {
		return type;
	}


	public List<CarouselItem> getCarouselItems() {
		return carouselItems;
	}

}
