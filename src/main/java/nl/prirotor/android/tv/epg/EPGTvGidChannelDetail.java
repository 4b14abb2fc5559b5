/*
 * Custom LinearLayout that shows one channel's logo, image, name and description. Only the
 * single-argument constructor inflates the layout and looks up the child views, and the
 * AttributeSet constructors only call super. setChannelDetails takes the channel from the shared
 * state and falls back to the first selected channel from the data manager.
 */
package nl.prirotor.android.tv.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.utils.ImageLoader;

@SuppressLint("NewApi")
public class EPGTvGidChannelDetail extends LinearLayout {

	private TextView title;
	private TextView channelDescription;
	private ImageView imgChannelIcon;
	private ImageView imgChannel;
	private ImageLoader imageLoader;

	public EPGTvGidChannelDetail(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.epg_channeldetail_layout, this, true);
		imageLoader = PrirotorEPGApp.getImageLoader();
		setView();
	}

	private void setView() {

		imgChannel = (ImageView) findViewById(R.id.epg_tvgids_channeldetail_img_program);
		channelDescription = (TextView) findViewById(R.id.epg_tvgids_channeldetail_txt_programdescription);
		imgChannelIcon = (ImageView) findViewById(R.id.epg_tvgids_channeldetail_img_channelIcon);
		title = (TextView) findViewById(R.id.epg_tvgids_txt_channelname);

	}

	public void setChannelDetails() {
		Channel channel = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getChannel();
		// With no channel in the state, the first selected channel is used.
		if (channel==null) {
			List<Channel> channels =null;
			try {
				channels = PrirotorDataManagerFactory.getInstance().getSelectedChannels();
			} catch (SQLException e) {
				// On a database error the channels stay null and the views are not changed.
				e.printStackTrace();
			}
			if (channels != null && channels.size() > 0) {
				channel = channels.get(0);
			}
		}

		// If no channel is found, the views keep whatever they showed before.
		if (channel != null) {
			imageLoader.displayImage(channel.getIconUrl(), imgChannelIcon, R.drawable.channel_logo_placeholder);
			imageLoader.displayImage(channel.getImageUrl(), imgChannel, R.drawable.placeholder_channel_details);
			title.setText(channel.getName());
			channelDescription.setText(channel.getDescription());
		}

	}

	/**
	 * Nothing is inflated here, so the view fields stay null and setChannelDetails needs the
	 * context-only constructor.
	 */
	public EPGTvGidChannelDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EPGTvGidChannelDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
