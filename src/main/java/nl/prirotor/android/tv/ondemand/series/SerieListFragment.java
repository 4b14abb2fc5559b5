/*
 * Shows the on-demand series for one selected genre, as a list or as a grid depending on the
 * genre. The genre comes from the shared state manager, or defaults to the new-series promo genre,
 * and setSelectedGenre switches it later; each switch fetches the items from the data manager,
 * publishes an analytics event for most types and rebuilds the adapter. Clicking an item records
 * its id in PrirotorEPGApp, forwards it to the ONDEMAND tab's OnDemandFragment and highlights it.
 * Carousel events from the state manager change the grid's columns and padding.
 */
package nl.prirotor.android.tv.ondemand.series;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.ondemand.OnDemandGridAdapter;
import nl.prirotor.android.tv.ondemand.OnDemandListAdapter;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;

@SuppressLint("NewApi")
public class SerieListFragment extends Fragment implements AdapterView.OnItemClickListener, PrirotorTVStateChangeListener {
	/**
	 * Views from this fragment's own inflated layout; they receive the adapter when
	 * Compatibility.isCompatible(11) is false, and the grid is resized on carousel changes.
	 */
	private GridView serieGridView;
	private ListView serieListView;
	private OnDemandGridAdapter serieGridAdapter;
	private OnDemandListAdapter serieListAdapter;
	private List<OnDemandItem> onDemandSerieItems;
	private Genre selectedSerieGenre;
	private ITVAssetTypeEnum assetType = ITVAssetTypeEnum.SERIE;
	/**
	 * The list or grid found in the activity for the current genre; clicks and scrolling go
	 * through it.
	 */
	private AbsListView serieView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ondemand_grid, container, false);
		serieGridView = (GridView) view.findViewById(R.id.film_grid);
		serieListView = (ListView) view.findViewById(R.id.film_list);
		// In landscape the grid layout depends on the carousel: when it is open the grid uses a
		// fixed column count from PrirotorEPGApp without stretching, otherwise it fits as many
		// columns as it can and stretches them.
		if(PrirotorEPGApp.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			serieGridView.setHorizontalSpacing(35);
			if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().isOndemandCarouselOpen()) {
				serieGridView.setNumColumns(PrirotorEPGApp.ondemandGridCoumnCount());
				serieGridView.setStretchMode(GridView.NO_STRETCH);
				serieGridView.setPadding(20, 0, 0, 0);
			} else {
				serieGridView.setNumColumns(GridView.AUTO_FIT);
				serieGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				serieGridView.setPadding(30, 0, 0, 0);
			}
		} else {
			serieGridView.setPadding(30, 0, 0, 0);
		}
		return view;
	}



	@Override
	public void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		super.onDestroy();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
		// A genre in shared state wins over any genre set earlier; with neither, the new-series
		// promo genre is shown.
		if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedSerieGenre() != null) {
			selectedSerieGenre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedSerieGenre();
		}
		if (selectedSerieGenre == null) {
			selectedSerieGenre = GenreFactory.SERIE_PROMO_GENRE_NIEUW;
		}
		this.onDemandSerieItems = retrieveSerieItems(selectedSerieGenre);
		populate(onDemandSerieItems);
	}	

	/**
	 * Fetches the items for a genre from the data manager through the call that matches its type,
	 * publishing an analytics event first for every type except TRAILER. The PROMO and REGULAR
	 * branches read the selectedSerieGenre field instead of the argument; both callers assign the
	 * field to that genre beforehand. A type outside these six cases throws
	 * IllegalArgumentException.
	 */
	private List<OnDemandItem> retrieveSerieItems(Genre genre) {
		List<OnDemandItem> onDemandSerieItems;
		HashMap<String, String> para = new HashMap<String, String>();
		switch (genre.getType()) {
		case STUDIO:
			para.put("genre", AppUtils.normalizeForSiteState(genre.getName()));
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_GENRE, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_GENRE);
			onDemandSerieItems = PrirotorDataManagerFactory.getInstance().getOnDemandItemsForStudio(genre.getId(), assetType);
			break;
		case ALL:
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_ALLE, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_ALLE, null);
			onDemandSerieItems = PrirotorDataManagerFactory.getInstance().getOnDemandItems(assetType);
			break;
		case PROMO:
			// The promo name key picks the analytics event: "Nieuw Serie" and "Top 10 Serie" have
			// their own, and any other key is counted as last chance.
			if("Nieuw Serie".equals(selectedSerieGenre.getPromoGenreNameKey())) {
				AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_NIEUW, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_NIEUW, null);
			} else if ("Top 10 Serie".equals(selectedSerieGenre.getPromoGenreNameKey())) {
				AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_TOP10, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_TOP10, null);
			} else {
				AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_LAATSTEKANS, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_LAATSTEKANS, null);
			}
			onDemandSerieItems = PrirotorDataManagerFactory.getInstance().getOnDemandItemsForPromoCategory(selectedSerieGenre.getPromoGenreNameKey(), assetType);
			break;
		case REGULAR:
			para.put("genre", AppUtils.normalizeForSiteState(genre.getName()));
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_GENRE, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_GENRE);
			onDemandSerieItems = PrirotorDataManagerFactory.getInstance().getOnDemandItems(selectedSerieGenre.getId(), assetType);
			break;
		case PACKAGE:
			para.put("abonnement", AppUtils.normalizeForSiteState(genre.getName()));
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_ABONNEMENT, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_ABONNEMENT);
			// Package items are fetched by the genre's name, not its id.
			onDemandSerieItems = PrirotorDataManagerFactory.getInstance().getOnDemandItemsOnPackage(genre.getName(), assetType);
			break;
		case TRAILER:
			onDemandSerieItems = PrirotorDataManagerFactory.getInstance().getOnDemandItemsTrailer(assetType);
			break;
		default:
			throw new IllegalArgumentException("Type not implemented in switch statement [" + genre.getType() + "].");
		}
		return onDemandSerieItems;
	}

	/**
	 * Binds the view that fits selectedSerieGenre, so that field must be set before this runs; the
	 * view animator is switched to the same view.
	 */
	private void populate(List<OnDemandItem> onDemandSerieItems) {
		serieView = getListOrGridView(selectedSerieGenre);
		ViewAnimator viewAnimator = (ViewAnimator) getActivity().findViewById(R.id.film_view_switcher);
		AppUtils.setListOrGridView(viewAnimator, selectedSerieGenre);

		createAndSetAdapter(serieView, selectedSerieGenre, onDemandSerieItems);
		serieView.setOnItemClickListener(this);
		if (Compatibility.isCompatible(11)) {
			serieView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			serieView.setCacheColorHint(0);
		}
		// An asset id of 0 means no asset is selected, so nothing is highlighted or scrolled to.
		if (PrirotorEPGApp.getSelectedSerieAssetId() != 0) {
			if (AppUtils.shouldDisplayListView(selectedSerieGenre)) {
				serieListAdapter.setSelectedOndemandItemId(PrirotorEPGApp.getSelectedSerieAssetId());
			} else {
				serieGridAdapter.setSelectedOndemandItemId(PrirotorEPGApp.getSelectedSerieAssetId());
			}
			scrollToAsset(PrirotorEPGApp.getSelectedSerieAssetId());
		}
	}

	private AbsListView getListOrGridView(Genre genre) {
		return AppUtils.shouldDisplayListView(genre) ? 
				(ListView) getActivity().findViewById(R.id.film_list) : (GridView) getActivity().findViewById(R.id.film_grid);
	}

	/**
	 * Creates a new list or grid adapter for the items and keeps it in serieListAdapter or
	 * serieGridAdapter, which populate and onItemClick later use for highlighting. Any exception
	 * thrown here is caught and ignored.
	 */
	private void createAndSetAdapter(AbsListView serieView, Genre selectedGenre, List<OnDemandItem> onDemandSerieItems) {
		try { 
			if (AppUtils.shouldDisplayListView(selectedGenre)) {
				serieListAdapter = new OnDemandListAdapter(getActivity(), R.layout.ondemand_filmlist_item, onDemandSerieItems);
				if (Compatibility.isCompatible(11)) {
					serieView.setAdapter(serieListAdapter);
				} else {
					serieListView.setAdapter(serieListAdapter);
				}
			} else {
				serieGridAdapter = new OnDemandGridAdapter(getActivity(), R.layout.ondemand_grid_item, onDemandSerieItems);
				if (Compatibility.isCompatible(11)) {
					serieView.setAdapter(serieGridAdapter);
				} else {
					serieGridView.setAdapter(serieGridAdapter);
				}
			} 
		} catch(Exception e) {}
	}

	/**
	 * Stores the new genre, fetches its items and rebuilds the view, in that order, because
	 * populate reads both the field and the fetched list.
	 */
	public void setSelectedGenre(Genre genre) {
		this.selectedSerieGenre = genre;
		this.onDemandSerieItems = retrieveSerieItems(selectedSerieGenre);
		populate(onDemandSerieItems);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The item is read from serieView, the view bound in populate, not from the parent
		// argument.
		OnDemandItem onDemandItem = (OnDemandItem) serieView.getItemAtPosition(position); 
		// Kept app-wide so a later populate can highlight and scroll back to this asset.
		PrirotorEPGApp.setSelectedSerieAssetId(onDemandItem.getId());
		Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.ONDEMAND);
		((OnDemandFragment)f).onOndemandItemClick(onDemandItem);
		// Only the grid scrolls to the clicked item; the list only marks it.
		if (AppUtils.shouldDisplayListView(selectedSerieGenre)) {
			serieListAdapter.setSelectedOndemandItemId(onDemandItem.getId());
		} else {
			serieGridAdapter.setSelectedOndemandItemId(onDemandItem.getId());
			scrollToAsset(PrirotorEPGApp.getSelectedSerieAssetId());
		}
	}

	/**
	 * Walks onDemandSerieItems until an id matches and selects and scrolls to the position one
	 * before it: a match at index 3 goes to position 2. When no id matches, nothing moves.
	 */
	private void scrollToAsset(int selectedAssetId) {
		int pos=0;
		for(final OnDemandItem item : onDemandSerieItems) {
			if(item.getId() == selectedAssetId) {
				serieView.setSelection(pos-1);
				serieView.smoothScrollToPosition(pos-1);
				break;
			}
			pos++;
		}
	}

	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {
		// Only carousel changes matter here; the grid gets the same two settings onCreateView uses
		// in landscape, whatever the current orientation.
		if(eventType == PrirotorTVStateChangeManager.EVENT_ONDEMAND_CAROUSEL_CHANGE) {
			if (state.isOndemandCarouselOpen()) {
				serieGridView.setNumColumns(PrirotorEPGApp.ondemandGridCoumnCount());
				serieGridView.setStretchMode(GridView.NO_STRETCH);
				serieGridView.setPadding(20, 0, 0, 0);
			} else {
				serieGridView.setNumColumns(GridView.AUTO_FIT);
				serieGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				serieGridView.setPadding(30, 0, 0, 0);
			}
		}
	}
}
