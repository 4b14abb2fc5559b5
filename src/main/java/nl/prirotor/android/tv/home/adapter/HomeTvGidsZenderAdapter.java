/*
 * Shows today's remaining programs for one channel on the dashboard, headed by that channel's
 * large icon. The channel id is read from private shared preferences under the list type's name,
 * the channel is fetched by id, and its day's programs are loaded asynchronously; the listener
 * removes programs that have already ended and passes the rest to notifyDataSetChanged. That
 * method inserts a dummy program at index 0, and getItemViewType maps position 0 to a separator
 * type, so header and program rows come from two view types kept apart in recycling. Only the
 * ZENDER type loads anything.
 */
package nl.prirotor.android.tv.home.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.DashboardItemType;
import nl.prirotor.android.enums.DashboardListType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;

/**
 * 
 *Adapter class for Zender functionality in Dashboard page. 
 */
public class HomeTvGidsZenderAdapter extends BaseAdapter {

	/**
	 * Preferences holding one selected channel id per dashboard list, keyed by the list type's
	 * name.
	 */
	private SharedPreferences dbDashboardItemZenderValues;
	private LayoutInflater mInflator;
	private DashboardItemType type;
	
	private ImageLoader imageLoader;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Two view types, header and program row, so ListView never hands a header view to a program
	 * row or the other way round.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"HH:mm");
	private List<Program> channelPrograms;
	private DashboardListType listType;
	/**
	 * Set during the load and read by the header row for its large icon.
	 */
	private Channel selectedChannel;

	public HomeTvGidsZenderAdapter(Context context,
			DashboardItemType type, DashboardListType listType) {

		mInflator = LayoutInflater.from(context);
		
		this.type = type;
		this.listType = listType;
		channelPrograms = new ArrayList<Program>();

		imageLoader = PrirotorEPGApp.getImageLoader();

		updateTVGidZendersItems();
	}

	/**
	 * updateTVGidZendersItems will update the data based on the selection.
	 * 
	 */
	private void updateTVGidZendersItems() {

		switch (type) {
		case ZENDER:

			/**
			 * Getting the selected zender id from the preferences
			 */
			dbDashboardItemZenderValues = PrirotorEPGApp.getAppContext()
					.getSharedPreferences("homepage_dashboard_zender_selection", Context.MODE_PRIVATE);

			// Falls back to channel id 1 when no selection was saved for this list.
			int channelId = dbDashboardItemZenderValues.getInt(
					listType.getName(), 1);

			selectedChannel = PrirotorDataManagerFactory.getInstance()
					.getChannelsById(channelId);

			PrirotorDataManagerFactory.getInstance().getProgramsForChannelForDay(
					selectedChannel, AppUtils.getAndroidSystemDate(),
					new DataLoadListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onDataLoad(List<? extends PrirotorEntity> listOfPrograms) {

							// Filtering works on a copy so the loop can iterate the original list
							// while removing from the copy.
							List<Program> finalList = new ArrayList<Program>(
									(List<Program>) listOfPrograms);

							for (Program program : (List<Program>) listOfPrograms) {
								// Keeps programs ending now or later; only those whose end lies
								// before the current time are removed.
								if (program.getEndDateTimeObj().before(
										new Date())) {
									finalList.remove(program);
								}
							}
							notifyDataSetChanged(finalList);

						}

						@Override
						public void onError(Exception e) {

						}
					});

			break;

		default:
			// Other types start no load, so the adapter stays empty with no header row.
			break;
		}

	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 holds the dummy program inserted by notifyDataSetChanged, so it is drawn as
		// the channel header.
		return position == 0 ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getCount() {
		return channelPrograms.size();
	}

	@Override
	public Program getItem(int position) {
		return channelPrograms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int type = getItemViewType(position);

		switch (type) {

		case TYPE_SEPARATOR:
			// The header is inflated fresh on each call and never reuses convertView.
			view = mInflator.inflate(R.layout.home_zender_column_header_view,
					null);

			ViewHolderNew viewHolderNew = new ViewHolderNew();

			viewHolderNew.channelImage = (ImageView) view
					.findViewById(R.id.home_zender_colum_channel_img);
			if (viewHolderNew != null) {
				imageLoader.displayImage(selectedChannel.getIconLargeUrl(),
						viewHolderNew.channelImage,
						R.drawable.no_image_transparent);
			}
			break;

		case TYPE_ITEM:

			ViewHolder viewHolder = null;

			if (view == null) {
				view = mInflator.inflate(R.layout.home_tv_gid_zender_layout,
						null);
				viewHolder = new ViewHolder();
				viewHolder.txtProgramName = (TextView) view
						.findViewById(R.id.home_zender_txt_current_program);
				viewHolder.txtProgramTime = (TextView) view
						.findViewById(R.id.home_zender_program_time);
				viewHolder.progressBar = (ProgressBar) view
						.findViewById(R.id.home_zender_current_progress);

				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Positions from 1 on hold the real programs; the dummy at 0 never reaches this
			// branch.
			Program program = getItem(position);

			viewHolder.progressBar.setVisibility(View.VISIBLE);

			viewHolder.txtProgramName.setText(program.getTitle());

			viewHolder.txtProgramTime.setText(TIME_FORMAT
					.format(program.getStartDateTimeObj())
					+ " - "
					+ TIME_FORMAT.format(program.getEndDateTimeObj()));

			// The bar shows only while the program is airing, with its value from AppUtils;
			// otherwise it is hidden.
			if (AppUtils.isProgramRunning(program)) {

				viewHolder.progressBar.setProgress(AppUtils
						.getProgressForCurrentProgram(program));
			
				viewHolder.progressBar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.progressBar.setVisibility(View.GONE);
			}

			break;

		}

		return view;
	}

	/**
	 * notifyDataSetChanged will update the views and render the UI.
	 * 
	 * @param channelPrograms
	 *            - Prgoram for selected channel.
	 */
	public void notifyDataSetChanged(List<Program> channelPrograms) {
		// Keeps the caller's list and inserts into it, so each call adds one header entry at index
		// 0 and getCount is the program count plus one.
		this.channelPrograms = channelPrograms;
		this.channelPrograms.add(0, dummProgram());
		super.notifyDataSetChanged();
	}

	/**
	 * A program flagged as dummy that fills the header slot and carries no program data.
	 */
	private Program dummProgram() {
		Program program = new Program();
		program.setDummyProgram(true);
		return program;
	}

	private static final class ViewHolder {
		private TextView txtProgramName;
		private TextView txtProgramTime;
		private ProgressBar progressBar;
	}

	private static final class ViewHolderNew {

		private ImageView channelImage;
	}

}
