/*
 * Builds list rows for programs, either for one channel or for a mixed list where each row also
 * shows its channel's logo. getView fills a recycled row through a ViewHolder and sets the title,
 * the time range and either the logo or a load-more arrow. It shows a progress bar for programs
 * airing now. The program selected in the shared TV state gets an orange background, and
 * updateProgressBarDrawable and setPlayableIcon give it the selected variants of the progress bar
 * and play icon.
 */
package nl.prirotor.android.tv.channels;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.DateUtils;
import nl.prirotor.android.utils.ImageLoader;
import nl.prirotor.android.view.PlayableIcon;

public class ChannelProgramListAdapter extends ArrayAdapter<Program> {

	private LayoutInflater mInflator;
	private int resource;
	/**
	 * True for a single channel's list, which hides the per-row channel logo.
	 */
	private boolean isChanelProgramList = false;

	private ImageLoader imageLoader = PrirotorEPGApp.getImageLoader();
	private Context mContext;
	private Channel selectedChannel;

	public ChannelProgramListAdapter(Context context, int resource,
			List<Program> objects, boolean isChanelProgramList, Channel channel) {
		super(context, resource, objects);
		this.mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		this.isChanelProgramList = isChanelProgramList;
		mContext = context;
		this.selectedChannel = channel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Program program = getItem(position);

		ViewHolder viewHolder = null;

		// Rows are recycled. A new row is inflated and its views cached in a ViewHolder tag;
		// otherwise the cached holder is reused. Visibilities are therefore set again below so the
		// previous program's state does not carry over.
		if (convertView == null) {
			convertView = mInflator.inflate(this.resource, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.progName = (TextView) convertView
					.findViewById(R.id.channels_programName);
			viewHolder.channelImage = (ImageView) convertView
					.findViewById(R.id.genre_channel_image);

			viewHolder.playIndicator = (PlayableIcon) convertView
					.findViewById(R.id.play_indicator);

			viewHolder.progtime = (TextView) convertView
					.findViewById(R.id.channels_programTime);
			viewHolder.bar = (ProgressBar) convertView
					.findViewById(R.id.channels_programProgressBar);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Stays null unless the mixed-list branch looks the channel up; setPlayableIcon then falls
		// back to the program's own channel.
		Channel channel = null;
		viewHolder.progName.setText(program.getTitle());
		viewHolder.channelImage.setVisibility(View.VISIBLE);
		viewHolder.progtime.setVisibility(View.VISIBLE);

		// A row whose title ends with the load-more marker is a paging entry. It shows no time,
		// and isLoadNextPrograms picks the next or previous arrow.
		if (program.getTitle() != null
				&& program.getTitle().endsWith("Laad meer")) {
			viewHolder.channelImage.setScaleType(ImageView.ScaleType.CENTER);
			viewHolder.progtime.setVisibility(View.GONE);
			if (!program.isLoadNextPrograms())
				viewHolder.channelImage.setImageResource(R.drawable.loadprevious);
			else
				viewHolder.channelImage.setImageResource(R.drawable.loadnext);
		}

		else if (!isChanelProgramList && !TextUtils.isEmpty(program.getId())) {
			// Mixed list with a real program: the logo comes from the channel found by the
			// program's channel id. The placeholder is used when that channel or its icon URL is
			// missing.
			channel = PrirotorDataManagerFactory.getInstance().getChannelsById(
					program.getChannel().getId());
			if (channel != null && channel.getIconUrl() != null) {
				imageLoader.displayImage(channel.getIconUrl(),
						viewHolder.channelImage,
						R.drawable.channel_logo_placeholder);
			}
			else {
				viewHolder.channelImage
						.setImageResource(R.drawable.channel_logo_placeholder);
			}
		} else {
			// Single-channel list or a row without an id: no logo. A row without an id also hides
			// its time and progress bar.
			viewHolder.channelImage.setVisibility(View.GONE);
			if (TextUtils.isEmpty(program.getId())) {
				viewHolder.bar.setVisibility(View.GONE);
				viewHolder.progtime.setVisibility(View.GONE);
			}
		}

		Program selectedProgram = PrirotorEPGApp.getPrirotorTVStateChangeManager()
				.getState().getProgram();

		// Without both a start and an end time there is no range to show, so the bar and play
		// indicator are hidden.
		if (program.getStartDateTimeObj() != null
				&& program.getEndDateTimeObj() != null) {
			viewHolder.progtime.setText(DateUtils
					.getTime2DisplayString(program.getStartDateTimeObj()
							.getTime())
					+ " - "
					+ DateUtils.getTime2DisplayString(program.getEndDateTimeObj()
							.getTime()));

			Date now = new Date();
			// Both comparisons are strict, so at the exact start or end instant the program does
			// not count as airing and the bar is hidden.
			if (program.getStartDateTimeObj().before(now)
					&& program.getEndDateTimeObj().after(now)) {
				viewHolder.bar.setVisibility(View.VISIBLE);
				// Selection is matched by program id, so a different instance of the same program
				// still shows as selected.
				if (selectedProgram != null
						&& selectedProgram.getId()
								.equals(program.getId())) {
					updateProgressBarDrawable(channel, program, viewHolder.playIndicator, viewHolder.bar, true);
				}
				else {
					updateProgressBarDrawable(channel, program, viewHolder.playIndicator, viewHolder.bar, false);
				}
				viewHolder.bar.setProgress(AppUtils
						.getProgressForCurrentProgram(program));
				
			} else {
				viewHolder.bar.setVisibility(View.GONE);
				viewHolder.playIndicator.setVisibility(View.GONE);
			}
		} else {
			viewHolder.bar.setVisibility(View.GONE);
			viewHolder.playIndicator.setVisibility(View.GONE);
		}

		// The background is set for every row so that a recycled, previously selected row goes
		// back to grey.
		if (selectedProgram != null
				&& selectedProgram.getId().equals(program.getId())) {
			convertView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.orange_listitem));
		} else {
			convertView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.grey_listitem));
		}

		return convertView;
	}
	
	/**
	 * Asks ProgramPlayablePolicy which icon applies and shows the play or disabled-play icon, in
	 * its selected or normal variant. For any other result the indicator is hidden and -1 is
	 * returned.
	 */
	private int setPlayableIcon(Channel channel,Program currentProgram, boolean selected, PlayableIcon playIndicator) {
		int resourceId = -1; 
		
		if (channel == null && currentProgram != null)
			channel = currentProgram.getChannel();
		
		switch(ProgramPlayablePolicy.getProgramIcon(channel, currentProgram)) {
		case PLAY_ICON :
			if (selected)
				resourceId = R.drawable.ic_lists_play_selected;
			else
				resourceId = R.drawable.ic_lists_play;
			playIndicator.setImageResource(resourceId);
			playIndicator.setVisibility(View.VISIBLE);
			break;
		case NON_PLAY_ICON :
			if (selected)
				resourceId = R.drawable.ic_lists_play_disabled_selected;
			else
				resourceId = R.drawable.ic_lists_play_disabled;	
			playIndicator.setImageResource(resourceId);
			playIndicator.setVisibility(View.VISIBLE);
			break;
		default:
			playIndicator.setVisibility(View.GONE);
		}
		
		return resourceId;
	}
	
	private void updateProgressBarDrawable(Channel channel, Program program, PlayableIcon playIndicator, ProgressBar progressbar, boolean isSelected) {
		Drawable d;
		if (isSelected) {
			d = mContext.getResources().getDrawable(
					R.drawable.progressbar_selected);
		}
		else {
			d = mContext.getResources().getDrawable(
					R.drawable.progressbar);
		}
		
		// A freshly loaded drawable has no bounds yet, so the old drawable's bounds are copied
		// onto it to keep the bar drawn at its laid-out size.
		Rect bounds = progressbar.getProgressDrawable().getBounds(); 
		progressbar.setProgressDrawable(d);
		progressbar.getProgressDrawable().setBounds(bounds);
		
		// The play indicator is only updated for logged-in users; otherwise it keeps the
		// visibility it already had.
		if(AppUtils.isUserLoggedIn()){
			setPlayableIcon(channel, program, isSelected, playIndicator);
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is inflated.
	 */
	private static final class ViewHolder {
		private TextView progName;
		private TextView progtime;
		private ImageView channelImage;
		private ProgressBar bar;
		private PlayableIcon playIndicator;
	}

}
