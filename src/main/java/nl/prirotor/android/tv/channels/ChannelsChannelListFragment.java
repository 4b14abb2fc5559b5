/*
 * Lists the user's selected channels and keeps the list in step with the shared TV state; it
 * registers as a listener in onActivityCreated and unregisters in onDestroy. On tablets the list
 * uses single choice to mark the selected channel, and a click is passed to the ZendersActivity
 * host. On phones a click records an analytics event and opens ChannelProgramListActivity, and
 * onStart fetches the programs airing now, caches them and redraws the rows. A change in channel
 * preferences reloads the list and selects the first channel.
 */
package nl.prirotor.android.tv.channels;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.activity.PrirotorFragmentActivity;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * This is fragment to show the list of selected channels.
 */
public class ChannelsChannelListFragment extends ListFragment implements
		PrirotorTVStateChangeListener {

	private List<Channel> channels;
	private ChannelsChannelListAdapter channelsChannelListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView lv = getListView();
		// populate must run before the listener is registered, because onStateChange and
		// selectChannelInListView use the adapter it creates.
		populate();
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);

		if (PrirotorEPGApp.isTablet()) {
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Checks the first row as a default; the channel selected in the state, if there is
			// one, then replaces it and is scrolled into view.
			lv.setItemChecked(0, true);
			Channel channel = PrirotorEPGApp.getPrirotorTVStateChangeManager()
					.getState().getChannel();
			if (channel != null) {
				selectChannelInListView(channel.getId(), true);
			}

		} else {
			lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
			// Phones keep no lasting selection, so the selector is made transparent.
			lv.setSelector(R.color.transparent);
			lv.setDivider(getActivity().getResources().getDrawable(
					R.drawable.genres_channels_seperator));
		}
	}

	/**
	 * loads the selected channels and sets the list adapter
	 * 
	 */
	public void populate() {

		// On SQLException the error is only printed and channels keeps its earlier value, or an
		// empty list when there is none yet.
		try {
			channels = PrirotorDataManagerFactory.getInstance()
					.getSelectedChannels();
		} catch (SQLException e) {
			e.printStackTrace();
			if (channels == null) {
				channels = new ArrayList<Channel>();
			}
		}

		// Each call builds a new adapter and replaces any earlier one.
		channelsChannelListAdapter = new ChannelsChannelListAdapter(
				getActivity(), R.layout.channels_channellistitem, channels);
		setListAdapter(channelsChannelListAdapter);
	}

	@Override
	public void onDestroy() {

		
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		super.onDestroy();
	}

	/**
	 * Reloads the channels into the existing adapter; on SQLException the list stays as it was.
	 */
	public void refresh() {
		try {
			channels = PrirotorDataManagerFactory.getInstance()
					.getSelectedChannels();
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		channelsChannelListAdapter.clear();
		for (Channel channel : channels) {
			channelsChannelListAdapter.add(channel);
		}

		channelsChannelListAdapter.notifyDataSetChanged();

	}

	@Override
	public void onListItemClick(android.widget.ListView l, View v,
			int position, long id) {
		Channel channel = channelsChannelListAdapter.getItem(position);
		// The shared state is updated before any navigation, because ChannelProgramListActivity
		// reads the selected channel from it.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannel(channel);
		// On tablets the cast requires the host activity to be a ZendersActivity.
		if (PrirotorEPGApp.isTablet()) {
			((ZendersActivity) getActivity()).selectChannel(channel);
		} else {
			// For mobile go to new activity
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("channel",
					AppUtils.normalizeForSiteState(channel.getName()));
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_ZENDER,
					para, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.TVGIDS_ZENDER);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChannelProgramListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {
		// A plain selection change only moves the check mark; the WITH_SCROLL variant also scrolls
		// the row into view.
		if (eventType == PrirotorTVStateChangeManager.EVENT_CHANNEL_SELECTION_CHANGED) {
			int selectedId = state.getChannel().getId();
			selectChannelInListView(selectedId, false);
		} else if (eventType == PrirotorTVStateChangeManager.EVENT_CHANNEL_SELECTION_CHANGED_WITH_SCROLL) {
			selectChannelInListView(state.getChannel().getId(), true);
		}

		if (eventType == PrirotorTVStateChangeManager.EVENT_CHANNEL_PREFERENCES_CHANGED) {

			refresh();
			// After the reload, the first of all channels becomes the selection. On tablets it is
			// also passed to the host and checked without scrolling.
			Channel channel = PrirotorDataManagerFactory.getInstance()
					.getAllChannels().get(0);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannel(channel);
			if (PrirotorEPGApp.isTablet()) {
				((ZendersActivity) getActivity()).selectChannel(channel);
				selectChannelInListView(channel.getId(), false);
			}
		}
	}

	/**
	 * Searches linearly by id, checks the first matching row and scrolls to it if asked. Nothing
	 * changes when the id is not in the list.
	 */
	public void selectChannelInListView(Integer selectedId, boolean scrollChannel) {
		for (int position = 0; position < channelsChannelListAdapter.getCount(); position++) {
			if (selectedId.equals(channelsChannelListAdapter.getItem(position)
					.getId())) {
				getListView().setItemChecked(position, true);
				if (scrollChannel) {
					getListView().setSelection(position);
				}
				break; // We need this only once, this will save some
						// iterations.
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only phones show the current program in each row, so only they prefetch it.
		if (PrirotorEPGApp.isTablet() == false) {
			preFetchData();
		}
	}

	private void preFetchData() {
		PrirotorDataManager db = PrirotorDataManagerFactory.getInstance();
		db.getCurrentRunningProgramsHome(db.getSelectedChannelIds(),
				new DataLoadListener() {

					@Override
					public void onError(Exception e) {
						// The fragment may already be detached when the load fails, so the alert
						// is only shown while an activity is attached.
						if (getActivity() != null) {
							((PrirotorFragmentActivity) getActivity()).showAlert(e);
						}
					}

					@Override
					public void onDataLoad(List<? extends PrirotorEntity> result) {
						// A null or empty result leaves the cache and the rows unchanged.
						if (null != result && result.size() > 0) {
							populateDataAndInit((List<Program>) result);
						}

					}
				});

	}

	/**
	 * Appends each fetched program not yet listed to its channel's cached current-program list,
	 * creating the list when absent. It then redraws the rows so getCurrentProgramText sees the
	 * new entries.
	 */
	private void populateDataAndInit(List<Program> programs) {
		for (Program program : programs) {
			Integer channelId = program.getChannel().getId();
			List<Program> chProgram = PrirotorCacheFactory.getInstance()
					.getCurrentPrograms(channelId);
			if (chProgram == null)
				chProgram = new ArrayList<Program>();
			if (!chProgram.contains(program))
				chProgram.add(program);
			PrirotorCacheFactory.getInstance().putCurrentPrograms(channelId,
					chProgram);

		}
		if (channelsChannelListAdapter != null)
			channelsChannelListAdapter.notifyDataSetChanged();
	}
}
