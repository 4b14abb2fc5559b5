/*
 * Renders channel rows with a logo, box number and name. On phones each row also shows the title
 * of the program airing now, taken from the current-program cache. On tablets that text is not
 * set, and an arrow marks the row of the channel selected in the shared TV state.
 */
package nl.prirotor.android.tv.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ImageLoader;

public class ChannelsChannelListAdapter extends ArrayAdapter<Channel> {

	private LayoutInflater mInflator;
	private int resource;

	private ImageLoader imageLoader = PrirotorEPGApp.getImageLoader();

	public ChannelsChannelListAdapter(Context context, int resource,
			List<Channel> objects) {
		super(context, resource, objects);
		this.mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel channel = getItem(position);

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflator.inflate(this.resource, parent, false);

			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.imgChannelIcon = (ImageView) convertView
					.findViewById(R.id.channels_channelIcon);
			viewHolder.imgArrow = (ImageView) convertView
					.findViewById(R.id.arrow);
			viewHolder.txtChannelNumber = (TextView) convertView
					.findViewById(R.id.channels_channelNumber);

			viewHolder.txtChannelDesc = (TextView) convertView
					.findViewById(R.id.channels_channelDescription);
			viewHolder.txtChannelProgram = (TextView) convertView
					.findViewById(R.id.channels_channelProgram);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		imageLoader.displayImage(channel.getIconUrl(),
				viewHolder.imgChannelIcon, R.drawable.channel_logo_placeholder);

		if (PrirotorEPGApp.isTablet()) {
			// With no channel selected the arrow is left untouched, so a recycled row keeps its
			// earlier arrow state.
			if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
					.getChannel() != null) {
				if (channel.getId().equals(
						PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
								.getChannel().getId())) {
					viewHolder.imgArrow.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imgArrow.setVisibility(View.INVISIBLE);
				}
			}
		}

		viewHolder.txtChannelNumber.setText(channel.getBoxnumber().toString());
		String channelName = channel.getName();
		// Puts spaces around slashes, so "A/B" becomes "A / B"; names without a slash are left as
		// they are.
		if (channelName.contains("/")) {
			channelName = channelName.replace("/", " / ");
		}
		viewHolder.txtChannelDesc.setText(channelName);
		// Only phones show the current program text; on tablets the field is not set here.
		if (PrirotorEPGApp.isTablet() == false) {
			viewHolder.txtChannelProgram.setText(getCurrentProgramText(channel
					.getId()));
		}
		return convertView;
	}

	/**
	 * Returns the title of the running program among the channel's cached current programs, which
	 * ChannelsChannelListFragment's prefetch fills. Returns null when the cache has no programs
	 * for the channel or none of them is running.
	 */
	public String getCurrentProgramText(Integer channelId) {
		List<Program> channelPrograms = PrirotorCacheFactory.getInstance()
				.getCurrentPrograms(channelId);
		String programName = null;
		if (channelPrograms != null && channelPrograms.size() > 0) {
			Program currentProgram = AppUtils
					.getCurrentRunningProgram(channelPrograms);

			if (currentProgram != null) {
				programName = currentProgram.getTitle();
			}
		}
		return programName;
	}

	private static final class ViewHolder {
		private ImageView imgChannelIcon;
		private ImageView imgArrow;
		private TextView txtChannelNumber;
		private TextView txtChannelDesc;
		private TextView txtChannelProgram;
	}

}
