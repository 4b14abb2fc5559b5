/*
 * Shows a list of TV tip carousel items on the home page, each row with a program image, channel
 * icon, title and time range. The constructor starts an asynchronous load through the data
 * manager, and its listener hands the result to the private notifyDataSetChanged, which replaces
 * the backing list and refreshes the view. An empty result is turned into one null entry, which
 * getView recognises and renders as a "no TV tips" message row instead of a program row. Only the
 * TVTIPS type triggers a load; other types keep an empty list.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.CarouselItemDataLoadListener;
import nl.prirotor.android.enums.DashboardItemType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.utils.ImageLoader;

/**
 * Adapter class for Home Prirotor TV Gids.
 * 
 * 
 */
public class HomeTVGidsAdapter extends BaseAdapter {
	/**
	 * Backing rows; starts empty so getCount is 0 until the load listener replaces it, and may
	 * hold a single null that marks "no tips".
	 */
	private List<CarouselItem> carouselItems;
	private DashboardItemType type;
	private LayoutInflater mInflator;
	private ImageLoader imageLoader;
	/**
	 * Shared by all instances to print times as 24-hour hours and minutes, for example 21:05.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"HH:mm");
	private Context mContext;

	public HomeTVGidsAdapter(Context context, DashboardItemType type) {
		mInflator = LayoutInflater.from(context);
		imageLoader = PrirotorEPGApp.getImageLoader();
		this.type = type;
		mContext = context;
		carouselItems = new ArrayList<CarouselItem>();
		// Runs last so the inflater, image loader and empty list are set before the listener can
		// deliver data.
		updateTVGidItems();
	}

	/**
	 * updateTVGidItems is used to update the selected values.
	 * 
	 * 
	 */
	private void updateTVGidItems() {

		switch (type) {
		case TVTIPS:
			PrirotorDataManagerFactory.getInstance().getTvTipCarouselItems(
									new CarouselItemDataLoadListener() {
										@Override
										public void onDataLoad(List<CarouselItem> result) {
											// Calls the one-argument private overload, not
											// BaseAdapter's notifyDataSetChanged, so the list is
											// swapped before the refresh.
											notifyDataSetChanged(result);
										}
									});
			break;

		default:
			// Any other type is only logged; the list stays empty and the adapter shows no rows.
			Log.e("CarouselAdapterType", "cannot find the adapter type");
			break;
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ViewHolder viewHolder = null;
		CarouselItem item = getItem(position);
		// A null item is the placeholder inserted for an empty result.
		if (item != null) {

			if (view == null) {
				view = mInflator.inflate(R.layout.tv_gid_home_page, null);
				viewHolder = new ViewHolder();
				viewHolder.imgLiveProgram = (ImageView) view
						.findViewById(R.id.hp_tv_gid_program_img);
				viewHolder.imgChanelIcon = (ImageView) view
						.findViewById(R.id.hp_tv_gid_channel_image);
				viewHolder.txtProgramTime = (TextView) view
						.findViewById(R.id.hp_tv_gid_program_time);
				viewHolder.txtProgramTitle = (TextView) view
						.findViewById(R.id.hp_tv_gid_program_title);

				view.setTag(viewHolder);

			} else {
				// Reuses the holder stored by setTag so findViewById is not repeated for recycled
				// rows.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			populateRow(item, viewHolder);

		} else {
			// The message view is inflated fresh on each call and gets no holder.
			view = mInflator.inflate(R.layout.home_live_tv_column_view, null);
			TextView txtView = (TextView) view
					.findViewById(R.id.home_live_tv_colum_message);

			txtView.setText(mContext.getResources().getString(
					R.string.lbl_no_tv_tips));
			txtView.setVisibility(View.VISIBLE);

		}

		return view;
	}

	/**
	 * populateRow used to update the UI.
	 * 
	 * @param carouselItem
	 *            - Data in the Carousel Item.
	 * @param viewHolder
	 *            - View Holder for UI operations
	 */
	private void populateRow(CarouselItem carouselItem, ViewHolder viewHolder) {

		if (carouselItem != null) {
			imageLoader.displayImage(carouselItem.getImageUrl(),
					viewHolder.imgLiveProgram, R.drawable.placeholder_tv_tips);
			imageLoader.displayImage(carouselItem.getChannelIconUrl(),
					viewHolder.imgChanelIcon,
					R.drawable.channel_logo_placeholder);
			viewHolder.txtProgramTitle.setText(carouselItem.getText());

			// A missing start or end leaves that side blank, e.g. an item with only an end of
			// 22:00 shows " - 22:00".
			String endtime = "";
			if (carouselItem.getEndTime() != null) {
				endtime = TIME_FORMAT.format(carouselItem.getEndTime());
			}
			String startTime = "";
			if (carouselItem.getStartTime() != null) {
				startTime = TIME_FORMAT.format(carouselItem.getStartTime());
			}
			viewHolder.txtProgramTime.setText(startTime + " - " + endtime);
		}
	}

	/**
	 * notifyDataSetChanged will update the data to the views based on the
	 * result.
	 * 
	 * @param carouselItems
	 *            - Data that need to set.
	 */
	private void notifyDataSetChanged(List<CarouselItem> carouselItems) {
		// Keeps the listener's own list object, so the null added below goes into that same list.
		this.carouselItems = carouselItems;
		// Adding null at index 0 makes getCount return 1 and getView draw the message row.
		if (carouselItems.size() == 0)
			carouselItems.add(0, null);
		super.notifyDataSetChanged();
	}

	/**
	 * 
	 * View holder to reduce the lag while scrolling.
	 * 
	 */
	private static final class ViewHolder {

		private ImageView imgLiveProgram;
		private ImageView imgChanelIcon;
		private TextView txtProgramTime;
		private TextView txtProgramTitle;
	}
}
