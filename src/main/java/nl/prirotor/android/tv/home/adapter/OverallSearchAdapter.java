/*
 * Fills the home page search suggestion list, drawing each result as either a broadcast program or
 * an ITV asset with an image, title and description line. getView reuses rows through a ViewHolder
 * and picks the branch by the row's exact class. notifyDataSetChanged(PopupWindow) resizes the
 * popup that hosts the list before refreshing it: a single result gets a short fixed height, more
 * results nearly the full screen height.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;

/**
 * 
 * Adapter class for the search suggestions in Home Page.
 * 
 */
public class OverallSearchAdapter extends ArrayAdapter<PrirotorEntity> {

	private LayoutInflater mInflater;
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"HH:mm");
	private ImageLoader imageLoader;
	private Context context;

	public OverallSearchAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = PrirotorEPGApp.getImageLoader();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		ViewHolder viewHolder;

		if (view == null) {
			view = mInflater.inflate(R.layout.search_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.programLogo = (ImageView) view
					.findViewById(R.id.search_row_image);
			// Keeping the image unfocusable leaves focus and clicks with the list row.
			viewHolder.programLogo.setFocusable(false);
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.search_row_label);
			viewHolder.descriptionView = (TextView) view
					.findViewById(R.id.search_row_date);
			viewHolder.titleView.setTextColor(Color.WHITE);
			viewHolder.descriptionView.setTextColor(Color.WHITE);
			view.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) view.getTag();
		}

		Object row = getItem(position);

		// Exact class comparison, so only Program and ITVAsset instances themselves match; rows of
		// any other class leave the view's texts and image unchanged.
		if (row.getClass() == Program.class) {

			viewHolder.titleView.setText(((Program) row).getTitle());
			// Program rows describe their time range, e.g. "20:30 - 21:15".
			viewHolder.descriptionView.setText(TIME_FORMAT
					.format(((Program) row).getStartDateTimeObj())
					+ " - "
					+ TIME_FORMAT.format(((Program) row).getEndDateTimeObj()));

			if (((Program) row).getChannel() != null) {
				// The channel is looked up again by id to get its icon URL rather than using the
				// channel object stored on the program.
				Channel channel = PrirotorDataManagerFactory.getInstance()
						.getChannelsById(((Program) row).getChannel().getId());
				imageLoader.displayImage(channel.getIconUrl(),
						viewHolder.programLogo,
						R.drawable.channel_logo_placeholder);
			} else {
				// With no channel the placeholder is set directly, so a recycled row does not keep
				// another channel's logo.
				viewHolder.programLogo
						.setImageResource(R.drawable.channel_logo_placeholder);
			}

		} else if (row.getClass() == ITVAsset.class) {

			viewHolder.titleView.setText(((ITVAsset) row).getTitle());

			// With no year, the description text is cleared.
			if (((ITVAsset) row).getYear() != null) {
				viewHolder.descriptionView.setText(((ITVAsset) row).getYear()
						.toString());
			} else {
				viewHolder.descriptionView.setText("");
			}
			imageLoader.displayImage(((ITVAsset) row).getThumbURL(),
					viewHolder.programLogo,
					R.drawable.channel_logo_placeholder);
		}

		return view;
	}

	public void notifyDataSetChanged(PopupWindow searchPopUpWindow) {
		// Change popup window height based on number of items count

		final float scale = PrirotorEPGApp.getAppContext().getResources()
				.getDisplayMetrics().density;

		// The default display height is the screen height in pixels, used to size the popup.
		WindowManager mWinMgr = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);

		int displayHeight = mWinMgr.getDefaultDisplay().getHeight();

		// One result: height becomes 100 dip converted with the display density, and the popup is
		// updated only if it is already showing.
		if (getCount() == 1) {
			searchPopUpWindow
					.setHeight(AppUtils.getScalePixelsFromDip(scale, 100));
			if (searchPopUpWindow.isShowing()) {
				searchPopUpWindow.update(searchPopUpWindow.getWidth(),
						searchPopUpWindow.getHeight());
			}
		} else {
			// Otherwise the popup is resized to 60 pixels less than the display height, e.g. 1860
			// for a 1920-pixel display, keeping its width.
			searchPopUpWindow.update(searchPopUpWindow.getWidth(),
					displayHeight - 60);
		}
		// The list refresh runs after the resize.
		super.notifyDataSetChanged();
	}

	private static final class ViewHolder {
		private ImageView programLogo;
		private TextView titleView;
		private TextView descriptionView;
	}

}
