/*
 * Shows the favorite channels as pages of FavoriteTab and lets the user reorder them by dragging
 * while in edit mode. prepareCurrentProgram copies the favorites from DaoManager into a LinkedList
 * and shows an empty view when there are none. onCreate connects a FavoriteDragController to the
 * drag layer and pager, and registers this activity as the drag layer's grid provider. Long clicks
 * start a drag only in edit mode. Event 16 switches every page's edit mode; leaving edit mode
 * saves the order, clears the removed list and broadcasts event 14, and events 14 and 5 refresh
 * the pages.
 */
package nl.prirotor.android.tv.livetv.favorite;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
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
import nl.prirotor.android.tv.livetv.favorite.DropTargetResolver.GridViewProvider;
import nl.prirotor.android.tv.model.Channels;

/**
 * 
 * Favorites tab
 * 
 */
public class LiveTvFavoriteChannelsActivity extends AbstractLiveTvActivity
		implements View.OnLongClickListener, GridViewProvider {

	/** Whether the favorites are being edited. */
	private boolean editMode;

	/**
	 * Owned here and, in edit mode, handed to the pages as the live list, so their reordering
	 * edits it directly.
	 */
	private LinkedList<Channels> favorites;

	private LinearLayout emptyView;

	RelativeLayout container;

	/**
	 * DRAG
	 */
	private FavoriteDragController controller;
	/**
	 * Channels dropped from favorites during editing; on save each one is written with a null
	 * favorite value.
	 */
	private final List<Channels> removedChannels = new ArrayList<Channels>();

	@Override
	protected final LiveTvPage createPage(int pos) {
		return createFavoriteTab(pos);
	}

	private FavoriteTab createFavoriteTab(int pos) {
		FavoriteTab tab = new FavoriteTab(this, pos);
		return tab;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final List getChannels() {

		LinkedList<Channels> fav;
		// In edit mode the live list is returned; otherwise it is a copy with one blank Channels
		// appended at the end. For example, 3 favorites give 4 entries outside edit mode and 3
		// inside it.
		if (editMode) {
			fav = this.favorites;
		} else {
			fav = new LinkedList<Channels>(this.favorites);
			fav.add(new Channels());
		}
		return fav;
	}

	public final List<Channels> getRemovedChannels() {
		return removedChannels;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.live_tv_tab_fav;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewPager viewPager = (ViewPager) findViewById(R.id.live_tv_view_pager);
		DragLayer dragLayer = (DragLayer) findViewById(R.id.live_tv_drag_layer);
		// The drag layer and pager must be in the layout set by getLayoutId, and they must be
		// looked up after super.onCreate, which is expected to set that layout.
		controller = new FavoriteDragController(this, dragLayer, viewPager);
		dragLayer.setResolver(this);
	}

	/**
	 * When back is pressed, go back
	 */
	@Override
	public void onBackPressed() {
		((Starter) Starter.getInstance()).goBack();
	}

	@Override
	public boolean onLongClick(View v) {
		if (editMode) {
			boolean handled;
			// The clicked view's tag is the view that gets dragged, and it must be a ChannelView
			// because the cast passes it as both of the controller's last two arguments.
			View draggedView = (View) v.getTag();

			ChannelView cv = (ChannelView) draggedView;
			controller.startDrag(draggedView, cv, cv);
			handled = true;

			return handled;
		}
		return false;

	}

	@Override
	public final void onStateChanged(StateEvent stateEvent, int eventId) {
		super.onStateChanged(stateEvent, eventId);

		if (eventId == 14 || eventId == 5) {
			resetCurrentChannel();
			refreshPages();
		}
		// toggles the edit mode; leaving it saves the favorites
		if (eventId == 16) {
			editMode = !editMode;

			@SuppressWarnings({ "unchecked" })
			List<LivePagerAdapter.LivePage> pages = getPagerAdapter()
					.getPages();
			// No null check here, unlike the all-channels tab: the adapter and its pages must
			// exist, and every page must be a FavoriteTab.
			for (LivePagerAdapter.LivePage page : pages) {
				((FavoriteTab) page.getPage()).setEditMode(editMode);

			}
			if (!editMode) {
				try {
					Map<Integer, Integer> sequences = new HashMap<Integer, Integer>();

					// Only favorites that have a sequence value are written; a null value is
					// skipped rather than saved.
					for (Channels channel : this.favorites) {
						if (channel.getFavorite() != null) {
							sequences.put(channel.getId(), channel.getFavorite());
						}
					}

					// Removed channels are written after the favorites, so a channel in both lists
					// ends with a null value, because put overwrites the earlier entry.
					for (Channels channel : this.removedChannels) {
						sequences.put(channel.getId(), null);
					}
					DaoManager.getInstance().saveFavorites(sequences);
					// Cleared only after a successful save; if saving throws, the removed channels
					// are kept for the next save.
					this.removedChannels.clear();
					// make sure everything get properly loaded
					PrirotorEPGApp.getInstance().notifyEvent(14);

				} catch (SQLException e) {
					Log.wtf(this.getClass().getSimpleName(), e);
				}
			} else {
				// invoke reset to remove all empty views
				refreshPages();
			}
		}
	}

	private void initLiveTv() {

		// The empty view is looked up once and then cached.
		if (emptyView == null) {
			emptyView = (LinearLayout) findViewById(R.id.live_tv_favorite_empty);
		}

		emptyView.setVisibility(favorites.size() == 0 ? View.VISIBLE
				: View.GONE);
	}

	@Override
	protected final void prepareCurrentProgram() {
		// The DAO list is copied into a new LinkedList, so reordering never changes the DAO's own
		// list object, although the Channels elements are shared.
		favorites = new LinkedList<Channels>(DaoManager.getInstance()
				.getFavoriteChannels(false));
		if (emptyView == null) {
			emptyView = (LinearLayout) findViewById(R.id.live_tv_favorite_empty);
		}
		emptyView.setVisibility(favorites.size() == 0 ? View.VISIBLE
				: View.GONE);
		for (Channels ch : favorites) {
			// getId() must not be null here, or toString throws.
			Log.d("favorite on refresh", ch.getId().toString() + " "
					+ (ch.getFavorite() == null ? "null" : ch.getFavorite()));
		}
	}

	@SuppressWarnings("unused")
	private boolean startDrag(View v) {
		ChannelView cv = (ChannelView) v;
		controller.startDrag(v, cv, cv);
		return true;
	}

	/**
	 * Same save sequence as leaving edit mode: non-null favorites, then nulls for removed
	 * channels, then clearing and event 14.
	 */
	private void initCurrentProgramViews() {
		try {
			Map<Integer, Integer> sequences = new HashMap<Integer, Integer>();
			for (Channels channel : this.favorites) {
				if (channel.getFavorite() != null) {
					sequences.put(channel.getId(), channel.getFavorite());
				}
			}
			for (Channels channel : this.removedChannels) {
				sequences.put(channel.getId(), null);
			}
			DaoManager.getInstance().saveFavorites(sequences);

			this.removedChannels.clear();
			// make sure everything get properly loaded
			PrirotorEPGApp.getInstance().notifyEvent(14);

		} catch (SQLException e) {
			Log.wtf(this.getClass().getSimpleName(), e);
		}

	}

	/**
	 * Builds the same list as getChannels, typed as LinkedList.
	 */
	private LinkedList<Channels> applyLayoutTransition() {
		LinkedList<Channels> fav;
		if (editMode) {
			fav = this.favorites;
		} else {
			fav = new LinkedList<Channels>(this.favorites);
			fav.add(new Channels());
		}
		return fav;
	}

	/**
	 * Returns the live favorites list, not a copy.
	 */
	public final LinkedList<Channels> schedulePeriodicRefresh() {
		return favorites;
	}

	@Override
	public final List<GridView> getGridViews() {
		// One GridView per pager page, in the adapter's page order.
		List<GridView> gridViews = new ArrayList<GridView>();

		@SuppressWarnings({ "unchecked", "rawtypes" })
		List<LivePagerAdapter.LivePage> list = ((LivePagerAdapter) viewPager
				.getAdapter()).getPages();
		for (LivePagerAdapter.LivePage adapter : list) {
			gridViews.add(adapter.getGridView());
		}
		return gridViews;
	}

}
