/*
 * Shows the channel list as rows with a logo and box number, reusing row views through a
 * ViewHolder stored in each view's tag. The adapter is also every row's click listener. A click
 * looks up the channel by the id in the holder and selects it in the state manager. On tablets it
 * switches the TV guide fragment's tab. On phones it sends an analytics event and opens
 * ChannelProgramListActivity.
 */
package nl.prirotor.android.tv.epg;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.channels.ChannelProgramListActivity;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.ImageLoader;

/**
 * The Class EPGChannelListAdapter.
 */
public class EPGChannelListAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mLayoutInflater;
	private ImageLoader imageLoader;
	private List<Channel> channels;
	private Context mContext;

	/**
	 * Instantiates a new ePG channel list adapter.
	 *
	 * @param context            the context
	 * @param selectedChannels   the selected channels
	 */
	public EPGChannelListAdapter(Context context, List<Channel> selectedChannels) {
		super();
		mLayoutInflater = LayoutInflater.from(context);
		imageLoader = PrirotorEPGApp.getImageLoader();
		// Keeps the given list reference; getCount treats null as empty, so no rows are requested.
		this.channels = selectedChannels;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel channel = getItem(position);
		ViewHolder viewHolder = null;
		View view = convertView;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.channel_row_custom, null);
			// Only freshly inflated rows get the listener and holder; reused rows already carry
			// both.
			view.setOnClickListener(this);
			viewHolder = new ViewHolder();
			viewHolder.programLogo = (ImageView) view.findViewById(R.id.image);
			viewHolder.titleView = (TextView) view.findViewById(R.id.label);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Rebound on every call, so a reused row's click resolves to the channel it now shows.
		viewHolder.channelId = channel.getId();
		// The box number must be non-null, because toString is called on it directly.
		viewHolder.titleView.setText(channel.getBoxnumber().toString());
		imageLoader.displayImage(channel.getIconUrl(), viewHolder.programLogo, R.drawable.channel_logo_placeholder);
		return view;
	}

	private static final class ViewHolder {
		private ImageView programLogo;
		private TextView titleView;
		private int channelId;
	}

	public void onClick(View v) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		// The lookup may yield null. selectChannel still receives it, while the selection and
		// scrolling below run only for a found channel.
		Channel channel = PrirotorDataManagerFactory.getInstance().getChannelsById(viewHolder.channelId);
		PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannel(channel);
		Fragment frag = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
		if(channel != null) {
			PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannelAndScrollToChannel(channel);
			if(PrirotorEPGApp.isTablet()){
				((TvGidsFragment)frag).getEpgTvGidChannelDetail().setChannelDetails();
			}
			PrirotorEPGApp.setChannelSelected(true);
			
		}
		// On tablets, the fragment's tab host switches to tab index 1. On phones, a found channel
		// is reported to analytics and its program list opens in a new activity.
		if (PrirotorEPGApp.isTablet()) {
			((TvGidsFragment) frag).getTabHost().setCurrentTab(PrirotorEPGApp.isTablet() ? 1:2);
		} else if (channel != null) {
			HashMap<String, String> para = new HashMap<String, String>();

			para.put("channel", AppUtils.normalizeForSiteState(channel.getName()));
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_ZENDER, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_ZENDER);
			Intent intent = new Intent();
			intent.setClass(mContext, ChannelProgramListActivity.class);
			mContext.startActivity(intent);
		}
	}

	@Override
	public int getCount() {
		return (channels == null) ? 0 : channels.size();
    }

	/**
	 * Replaces the list reference and redraws the rows.
	 */
	public void addAllChannels(List<Channel> channels) {
		this.channels = channels;
		notifyDataSetChanged();
	}

	@Override
	public Channel getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the list is replaced.
		return position;
	}
}
