/*
 * Feeds a Gallery of channel cards for the full-screen player, and the Gallery repeats the
 * channels endlessly when there are two or more. Each card shows a channel's logo, name, play
 * state and its current and next programs. getView inflates or reuses a card, hands its play
 * button and program rows to the activity, then calls setup, which fills the program rows from an
 * asynchronous data-manager call. Because cards are recycled, each ViewHolder records the channel
 * it is bound to, and late results for another channel are ignored. On phones, PhoneCustomizer
 * resizes new cards and hides the next-program row.
 */
package nl.prirotor.android.tv.player;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.ooh.impl.PlayableIconEnum;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.view.PlayButton;

public class CustomFullScreenAdapter extends BaseAdapter {

	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	private final List<Channel> channels;
	private final LayoutInflater layoutInflater;
	/**
	 * Static, so each new adapter overwrites it; PhoneCustomizer's field initializers read it when
	 * a customizer is built.
	 */
	static Resources resources;
	private PhoneCustomizer phoneCustomizer;
	private PlayMovieFullScreenActivity activity;

	public CustomFullScreenAdapter(final PlayMovieFullScreenActivity context, final List<Channel> data) {
		channels = data;
		layoutInflater = LayoutInflater.from(context);
		// Must come before the next line, since PhoneCustomizer's fields read resources while it
		// is constructed.
		resources = context.getResources();
		phoneCustomizer = new PhoneCustomizer();
		activity = context;
	}

	@Override
	public int getCount() {
		// With zero or one channel the real size is returned, so a single card does not repeat;
		// with two or more the count is Integer.MAX_VALUE, so the Gallery scrolls without end and
		// positions are folded back by modulo.
		return channels.size() <= 1 ? channels.size() : Integer.MAX_VALUE;
	}

	@Override
	public Channel getItem(int position) {
		// Maps the virtual position onto the list: with 5 channels, position 12 gives 12 % 5 = 2,
		// the third channel.
		return channels != null && channels.size() > 0 ? channels.get(position % channels.size()) : null;
	}

	@Override
	public long getItemId(int position) {
		// Same fold as getItem, so repeated cards of one channel share an id; an empty or null
		// list returns the raw position.
		return channels != null && channels.size() > 0 ? position % channels.size() : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// There is no empty-list guard here; getCount returns 0 then, so the Gallery asks for no
		// views.
		final Channel channel = channels.get(position % channels.size());

		if (convertView != null) {
			view = convertView;
			// Reused cards keep the layout they got when inflated, including the phone
			// customisation.
			holder = (ViewHolder) view.getTag();
		} else {
			view = layoutInflater.inflate(R.layout.live_tv_overlay_channel, null);
			if (PrirotorEPGApp.isTablet() == false) {
				// Applied only to freshly inflated cards, before ViewHolder looks up the children.
				phoneCustomizer.customize(view);
			}
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		final PlayButton playPauseButton = (PlayButton) view.findViewById(R.id.full_screen_play_pause);
		playPauseButton.setPause();
		// A new listener on every bind captures this position's channel, so a recycled card never
		// acts on the channel it showed before.
		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onPlayPauseClick(playPauseButton, channel);
			}
		});
		// The final icon is pause while the channel plays, non-playable when the policy gives
		// anything but PLAY_ICON for the current program, and play otherwise.
		if (channel.isPlaying()) {
			playPauseButton.setPause();
		} else if (ProgramPlayablePolicy.getProgramIcon(channel, channel.getCurrentProgram()) != PlayableIconEnum.PLAY_ICON) {
			playPauseButton.setNonPlay();
		} else {
			playPauseButton.setPlay();
		}
		// The activity handles the current and next rows and the share button of the selected
		// channel, also on a view built anew after its refresh, when no selection fires.
		view.findViewById(R.id.full_screen_current_data).setOnClickListener(activity);
		view.findViewById(R.id.full_screen_next_data).setOnClickListener(activity);
		holder.shareButton.setOnClickListener(activity);
		PrirotorEPGApp.getImageLoader().displayImage(channel.getIconUrl(), holder.channelIcon, R.drawable.channel_logo_placeholder);

		setup(channel, holder);

		return view;
	}

	private void setup(final Channel channel, final ViewHolder holder) {
		holder.channelTitleView.setText(channel.getName());
		// Records which channel this card now shows, so the asynchronous callback below can tell
		// whether the card was recycled in the meantime.
		holder.boundChannel = channel;
		PrirotorDataManagerFactory.getInstance().getCurrentRunningProgramHome(channel, new DataLoadListener() {

			@Override
			public void onDataLoad(List<? extends PrirotorEntity> channelList) {

				// A reused card may already show another channel by the time data arrives; writing
				// then would put this channel's programs on it.
				if (holder.boundChannel != channel) {
					return;
				}
				if (channelList != null && channelList.size() > 0) {
					// The callback delivers PrirotorEntity items, so the list is cast to Program
					// to pick the running one.
					List<Program> programList = (List<Program>) channelList;
					Program program = AppUtils.getCurrentRunningProgram(programList);
					if (program != null) {
						// Times are rendered as start - end in 24-hour form, for example 20:30 -
						// 21:15.
						holder.currentProgramTimeView.setText(TIME_FORMAT.format(program.getStartDateTimeObj()) + " - " + TIME_FORMAT.format(program.getEndDateTimeObj()));
						holder.currentProgramView.setText(program.getTitle());
						holder.progressBar.setProgress(AppUtils.getProgressForCurrentProgram(program));
						// Stored on the channel so that getView's play-state check sees it on
						// later binds; sharing is enabled only from this point.
						channel.setCurrentProgram(program);
						holder.shareButton.setEnabled(true);
						// find next program
						int location = programList.indexOf(program);

						// The next program is the list entry after the current one; when the
						// current one is last, the next row is left unchanged.
						if (location + 1 < programList.size()) {
							Program nextProgram = programList.get(location + 1);
							holder.nextProgramTimeView.setText(TIME_FORMAT.format(nextProgram.getStartDateTimeObj()) + " - "
									+ TIME_FORMAT.format(nextProgram.getEndDateTimeObj()));
							holder.nextProgramView.setText(nextProgram.getTitle());
							channel.setNextProgram(nextProgram);
						}
					}
				}
			}

			// Failures leave the rows and the disabled share button as they were.
			@Override
			public void onError(Exception e) {
			}
		});
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<Channel> getChannels() {
		return channels;
	}

	/**
	 * Caches a card's child views; it is stored as the card's tag and recovered from it on reuse.
	 */
	static final class ViewHolder {

		private final ImageView channelIcon;
		private final TextView channelTitleView;
		private final TextView currentProgramView;
		private final TextView currentProgramTimeView;
		private final TextView nextProgramTimeView;
		private final TextView nextProgramView;
		private final ProgressBar progressBar;
		private final View shareButton;
		/**
		 * The only mutable field; setup's callback compares it by identity.
		 */
		private Channel boundChannel;

		ViewHolder(View view) {
			channelIcon = (ImageView) view.findViewById(R.id.full_screen_channel_icon);
			channelTitleView = (TextView) view.findViewById(R.id.full_screen_channel_title);
			currentProgramView = (TextView) view.findViewById(R.id.full_screen_current_program_title);
			currentProgramTimeView = (TextView) view.findViewById(R.id.full_screen_current_duration);
			nextProgramTimeView = (TextView) view.findViewById(R.id.full_screen_next_duration);
			nextProgramView = (TextView) view.findViewById(R.id.full_screen_next_program_title);
			progressBar = (ProgressBar) view.findViewById(R.id.full_screen_progress_bar);
			shareButton = view.findViewById(R.id.live_tv_share_button);
			// Sharing stays off until a current program has loaded for this card.
			shareButton.setEnabled(false);
		}
	}

	/**
	 * Builds the phone layout params once and shares the same instances among all phone cards.
	 */
	private class PhoneCustomizer {

		Gallery.LayoutParams lpGallery = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
			resources.getDimensionPixelSize(R.dimen.live_tv_gallery_height_phone));

		FrameLayout.LayoutParams lpTable = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
			resources.getDimensionPixelSize(R.dimen.live_tv_gallery_height_phone));

		LinearLayout.LayoutParams lpChanngeIcon = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.channel_image_width_phone),
			resources.getDimensionPixelSize(R.dimen.channel_image_height_phone));

		int galleryPaddingLeft;

		public PhoneCustomizer() {
			lpChanngeIcon.gravity = Gravity.CENTER_VERTICAL;
			galleryPaddingLeft = resources.getDimensionPixelSize(R.dimen.live_tv_gallery_table_padding_left);
		}

		/**
		 * Sizes the card and its table and shadow layers to the phone gallery height, shrinks the
		 * logo, adds left padding and hides the next-program row with its separator.
		 */
		public void customize(View view) {
			view.setLayoutParams(lpGallery);
			view.findViewById(R.id.live_tv_gallery_table).setLayoutParams(lpTable);
			view.findViewById(R.id.live_tv_gallery_shdow_layout).setLayoutParams(lpTable);
			view.findViewById(R.id.full_screen_channel_icon).setLayoutParams(lpChanngeIcon);
			view.findViewById(R.id.live_tv_gallery_table).setPadding(galleryPaddingLeft, 0, 0, 0);
			view.findViewById(R.id.full_screen_next_data).setVisibility(View.GONE);
			view.findViewById(R.id.full_screen_next_data_separator).setVisibility(View.GONE);
		}
	}
}
