/*
 * Adapter for a search drop-down that mixes programs and on-demand assets, with a header row at
 * position 0 and an optional add-more footer as the last row. Callers replace the whole result
 * list and the footer flag through notifyDataSetChanged(List, boolean), and can resize the
 * drop-down through notifyDataSetChanged(AutoCompleteTextView) based on the current row count.
 * getItemViewType picks the row kind from the position and the footer flag, and getView builds
 * that kind. Its filter returns empty results and publishes nothing, so the rows shown are only
 * what callers pass in.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;

public class HomeOverallSearchAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private List<PrirotorEntity> searchPrograms;
	private Context context;
	private View.OnClickListener listener;

	/**
	 * When true, the last position is drawn as the footer button instead of an entity;
	 * getItemViewType reads it.
	 */
	private boolean isFooterEnable;

	/**
	 * @return the isFooterEnable
	 */
	public boolean isFooterEnable() {
		return isFooterEnable;
	}

	/**
	 * @param isFooterEnable the isFooterEnable to set
	 */
	public void setFooterEnable(boolean isFooterEnable) {
		this.isFooterEnable = isFooterEnable;
	}

	private static final int TYPE_HEADER_ITEM = 0;
	private static final int TYPE_ITEMS = 1;
	private static final int TYPE_FOOTER_ITEM = 2;

	/**
	 * Three row kinds, so the list view keeps a separate recycle pool for each and never hands a
	 * header view to an item row.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_FOOTER_ITEM + 1;
	/**
	 * Formats program start and end as 24-hour clock times, for example "20:30 - 21:15".
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public HomeOverallSearchAdapter(Context context, View.OnClickListener addMoreBtnClickListener) {
		mInflater = LayoutInflater.from(context);
		imageLoader = PrirotorEPGApp.getImageLoader();
		this.context = context;
		this.listener = addMoreBtnClickListener;
		searchPrograms = new ArrayList<PrirotorEntity>();

	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_ITEMS;
		if (position == 0) {
			type = TYPE_HEADER_ITEM;
		} else if (position == (getCount() - 1) && isFooterEnable) {
			type = TYPE_FOOTER_ITEM;
		} else if (position == (getCount() - 1) && !isFooterEnable) {
			type = TYPE_ITEMS;
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View row = convertView;
		int type = getItemViewType(position);

		switch (type) {
		case TYPE_HEADER_ITEM:
			// Header and footer rows are inflated anew on every call and ignore convertView.
			row = mInflater.inflate(R.layout.search_header, null);

			break;
		case TYPE_ITEMS:
			ViewHolder viewHolder;
			if (row == null) {

				row = mInflater.inflate(R.layout.search_list_item, null);

				viewHolder = new ViewHolder();
				viewHolder.programLogo = (ImageView) row.findViewById(R.id.search_row_image);
				viewHolder.programLogo.setFocusable(false);
				viewHolder.titleView = (TextView) row.findViewById(R.id.search_row_label);
				viewHolder.descriptionView = (TextView) row.findViewById(R.id.search_row_date);

				viewHolder.titleView.setTextColor(Color.WHITE);
				viewHolder.descriptionView.setTextColor(Color.WHITE);

				row.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) row.getTag();
			}

			PrirotorEntity obj = getItem(position);

			// Exact class comparison: subclasses of Program or ITVAsset match neither branch.
			if (obj.getClass() == Program.class) {
				viewHolder.titleView.setText(((Program) obj).getTitle());
				viewHolder.descriptionView.setText(TIME_FORMAT.format(((Program) obj).getStartDateTimeObj()) + " - "
						+ TIME_FORMAT.format(((Program) obj).getEndDateTimeObj()));

				if (((Program) obj).getChannel() != null) {

					// The channel is looked up again by id to get its icon URL, rather than read
					// from the program's own channel object.
					Channel channel = PrirotorDataManagerFactory.getInstance().getChannelsById(
							((Program) obj).getChannel().getId());
					imageLoader.displayImage(channel.getIconUrl(), viewHolder.programLogo,
							R.drawable.channel_logo_placeholder);

				} else {
					viewHolder.programLogo.setImageResource(R.drawable.channel_logo_placeholder);
				}
			} else if (obj.getClass() == ITVAsset.class) {
				viewHolder.titleView.setText(((ITVAsset) obj).getTitle());
				// Year and thumbnail are only set when present. Otherwise the description is
				// cleared and the placeholder image is shown.
				if (((ITVAsset) obj).getYear() != null) {
					viewHolder.descriptionView.setText(context.getResources().getString(R.string.lbl_film_string) + " "
							+ ((ITVAsset) obj).getYear().toString());
				} else {
					viewHolder.descriptionView.setText("");
				}
				if (((ITVAsset) obj).getThumbURL() != null) {
					String iconUrl = ((ITVAsset) obj).getThumbURL();
					imageLoader.displayImage(iconUrl, viewHolder.programLogo, R.drawable.channel_logo_placeholder);

				} else {
					viewHolder.programLogo.setImageResource(R.drawable.channel_logo_placeholder);
				}
			}

			break;
		case TYPE_FOOTER_ITEM:
			row = mInflater.inflate(R.layout.overall_search_footer_btn, null);
			ViewHolderFooter viewHolderFooter = new ViewHolderFooter();
			viewHolderFooter.addMoreBtn = (Button) row.findViewById(R.id.overall_search_footer_addmore_btn);
			// The footer button forwards clicks to the listener given at construction.
			viewHolderFooter.addMoreBtn.setOnClickListener(listener);

			break;

		default:
			break;
		}
		return row;

	}

	/**
	 * Replaces the list and the footer flag together, so getCount and getItemViewType agree on the
	 * next layout pass.
	 */
	public void notifyDataSetChanged(List<PrirotorEntity> result, boolean isFooterEnable) {

		this.searchPrograms = result;
		this.isFooterEnable = isFooterEnable;
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(AutoCompleteTextView searchEngine) {
		final float scale = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;

		WindowManager mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int displayHeight = mWinMgr.getDefaultDisplay().getHeight();

		// A single row, which is only the header, gets a 100 dip drop-down; otherwise the
		// drop-down fills the display height minus 60 dip, both converted with the display
		// density.
		if (getCount() == 1) {
			searchEngine.setDropDownHeight(AppUtils.getScalePixelsFromDip(scale, 100));
		} else {
			searchEngine.setDropDownHeight(displayHeight - AppUtils.getScalePixelsFromDip(scale, 60));
		}

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No null check here, so notifyDataSetChanged(List, boolean) must be given a non-null
		// list.
		return searchPrograms.size();
	}

	@Override
	public PrirotorEntity getItem(int pos) {

		return searchPrograms.get(pos);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				return filterResults;
			}
		};

		return filter;

	}

	private static final class ViewHolder {

		private ImageView programLogo;
		private TextView titleView;
		private TextView descriptionView;
	}

	private static final class ViewHolderFooter {
		private Button addMoreBtn;

	}

}
