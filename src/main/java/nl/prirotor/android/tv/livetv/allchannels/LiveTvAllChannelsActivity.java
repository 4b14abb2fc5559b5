/*
 * Shows every channel as pages of AllChannelsTab, built by createPage, and shares one channel list
 * with them through getChannels; prepareCurrentProgram loads that list from DaoManager. State
 * events drive the rest: event 13 flips edit mode, and when edit mode is left it saves each
 * channel's favorite value by id and broadcasts event 14. Events 5 and 14 reset the current
 * channel and refresh the pages. The channel list must be loaded before edit mode is left, because
 * the save loop walks it.
 */
package nl.prirotor.android.tv.livetv.allchannels;

import android.util.Log;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.dao.DaoManager;
import nl.prirotor.android.state.management.StateEvent;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.livetv.AbstractLiveTvActivity;
import nl.prirotor.android.tv.livetv.LivePagerAdapter;
import nl.prirotor.android.tv.livetv.LiveTvPage;
import nl.prirotor.android.tv.model.Channels;

/**
 * Live TV tab with all channels.
 */
public class LiveTvAllChannelsActivity extends AbstractLiveTvActivity {

	/**
	 * Null until prepareCurrentProgram runs, then holds all channels loaded with argument false;
	 * read by getChannels and by the favorite-saving loops.
	 */
	private List<Channels> channels;

	/**
	 * Determine if we are editing or not.
	 */
	protected boolean editing = false;

	public LiveTvAllChannelsActivity() {
	}

	private static void hideKeyboard() {
	}

	/**
	 * When back is pressed, go back
	 */
	@Override
	public void onBackPressed() {
		((Starter) Starter.getInstance()).goBack();
	}

	/**
	 * Create the all channels tab
	 */
	private AllChannelsTab createAllChannelsTab(int pos) {
		AllChannelsTab star = new AllChannelsTab(this, pos);
		return star;
	}

	@Override
	protected final LiveTvPage createPage(int pos) {
		// Each pager position gets its own tab, built with this activity and that position.
		return createAllChannelsTab(pos);
	}

	@Override
	public final void onStateChanged(StateEvent stateEvent, int eventId) {
		// The superclass reacts first, so its handling runs before the edit toggle and refreshes
		// below.
		super.onStateChanged(stateEvent, eventId);
		// toggles the edit mode; leaving it saves the favorites
		if (eventId == 13) {
			editing = !editing;
			if (!editing) {
				try {
					// Maps channel id to its favorite value, which may be null; if two channels
					// share an id, the later one wins because put overwrites.
					Map<Integer, Integer> sequences = new HashMap<Integer, Integer>();
					for (Channels channel : channels) {
						sequences.put(channel.getId(), channel.getFavorite());
					}
					// If saving throws, event 14 is not sent, so only the refreshPages call below
					// updates the pages.
					DaoManager.getInstance().saveFavorites(sequences);
					// make sure everything get properly loaded
					PrirotorEPGApp.getInstance().notifyEvent(14);
				} catch (SQLException e) {
					Log.wtf(this.getClass().getSimpleName(), e);
				}
			}
			// The pages may not exist yet, so both are checked; every page is cast to
			// AllChannelsTab, so any other page type would throw ClassCastException.
			if (getPagerAdapter() != null
					&& getPagerAdapter().getPages() != null) {
				@SuppressWarnings("rawtypes")
				List<LivePagerAdapter.LivePage> livePage = getPagerAdapter()
						.getPages();
				for (@SuppressWarnings("rawtypes")
				LivePagerAdapter.LivePage page : livePage) {
					((AllChannelsTab) page.getPage()).setEditing(editing);
				}
			}

			// Runs on both entering and leaving edit mode.
			refreshPages();

		}

		if (eventId == 5 || eventId == 14) {
			resetCurrentChannel();
			refreshPages();
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.live_tv_tab;
	}

	@Override
	protected final void prepareCurrentProgram() {
		channels = DaoManager.getInstance().getAllChannels(false);
	}

	/**
	 * Repeats the save-and-notify steps of leaving edit mode, without toggling edit mode or
	 * touching the pages.
	 */
	private void schedulePeriodicRefresh() {
		try {
			Map<Integer, Integer> sequences = new HashMap<Integer, Integer>();
			for (Channels channel : channels) {
				sequences.put(channel.getId(), channel.getFavorite());
			}
			DaoManager.getInstance().saveFavorites(sequences);
			PrirotorEPGApp.getInstance().notifyEvent(14);
		} catch (SQLException e) {
			Log.wtf(this.getClass().getSimpleName(), e);
		}

	}

	/**
	 * Returns the shared list itself, so changes made by callers are what the next save writes.
	 */
	@Override
	public final List<Channels> getChannels() {
		return channels;
	}

}
