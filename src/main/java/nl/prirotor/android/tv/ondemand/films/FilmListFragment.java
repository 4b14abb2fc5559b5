/*
 * Loads the films of one genre from the data manager and shows them in the activity's list or
 * grid, chosen per genre by AppUtils.shouldDisplayListView. The genre comes from shared state on
 * start, falling back to the premiere promo genre, and later from setSelectedGenre, which fetches
 * again and repopulates. Each fetch also publishes an analytics event for that kind of genre. A
 * tapped film is marked in the adapter and handed to the OnDemandFragment. Carousel open and close
 * events switch the grid between a fixed column count and auto-fit.
 */
package nl.prirotor.android.tv.ondemand.films;

import android.annotation.TargetApi;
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

import java.util.ArrayList;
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

/**
 * Shows the films of the selected genre in either a list or a grid. Both views are found in the
 * activity layout. The picked film id lives in PrirotorEPGApp, so it survives genre changes.
 */
@TargetApi(11)
public class FilmListFragment extends android.support.v4.app.Fragment implements AdapterView.OnItemClickListener, PrirotorTVStateChangeListener {

    private Genre selectedGenre;
    /**
     * Each populate builds only one of these two adapters, depending on list or grid; the other
     * keeps whatever value it had.
     */
    private OnDemandListAdapter onDemandListAdapter;
    private OnDemandGridAdapter onDemandGridAdapter;
    private ITVAssetTypeEnum assetType = ITVAssetTypeEnum.MOVIE;
    /**
     * The list or grid that populate picked for the current genre.
     */
    private AbsListView filmsView;
    /**
     * The last fetched items, which scrollToAsset searches to turn a film id into a row index.
     */
    private List<OnDemandItem> onDemandItems;
    /**
     * The grid found in this fragment's own inflated layout, whose column setup follows the
     * carousel state.
     */
    private GridView filmGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        final View view = inflater.inflate(R.layout.ondemand_grid, container, false);
        filmGridView = (GridView) view.findViewById(R.id.film_grid);
        filmGridView.setHorizontalSpacing(35);
        // Carousel open means a fixed column count from PrirotorEPGApp, no stretching and padding
        // 20. Closed means as many stretched columns as fit and padding 30. onStateChange applies
        // the same two setups, so both places must be kept in step.
        if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().isOndemandCarouselOpen()) {
            filmGridView.setNumColumns(PrirotorEPGApp.ondemandGridCoumnCount());
            filmGridView.setStretchMode(GridView.NO_STRETCH);
            filmGridView.setPadding(20,0,0,0);
        } else {
            filmGridView.setNumColumns(GridView.AUTO_FIT);
            filmGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            filmGridView.setPadding(30,0,0,0);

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
        // A genre stored in shared state wins; without one, the premiere promo genre is shown.
        if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedFilmGenre() != null) {
            selectedGenre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedFilmGenre();
        }
        if (selectedGenre == null) {
            selectedGenre = GenreFactory.FILM_PROMO_GENRE_PREMIERE;
        }
        // This runs here because populate looks up the list and grid through
        // getActivity().findViewById.
        onDemandItems = retrieveOnDemandItems(selectedGenre);
        populate(onDemandItems);
    }

    /**
     * Dispatches on the genre type: each case publishes an analytics event and then fetches the
     * films. The result may be null, which createAndSetAdapter turns into an empty list. Any type
     * without a case throws IllegalArgumentException.
     */
    private List<OnDemandItem> retrieveOnDemandItems(Genre genre) {

        List<OnDemandItem> items = null;
        final HashMap<String, String> para = new HashMap<String, String>();
        switch (genre.getType()) {
            case PROMO:
                // This case reads the field selectedGenre; both callers assign the field to the
                // argument before calling, so it is the same genre. Premiere and top 10 get their
                // own events, and every other promo counts as the "verwacht" event.
                if ("Premiere Movie".equals(selectedGenre.getPromoGenreNameKey())) {
                    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_PREMIERE, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_PREMIERE, null);
                } else if ("Top 10 Movie".equals(selectedGenre.getPromoGenreNameKey())) {
                    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_TOP10, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_TOP10, null);
                } else {
                    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_VERWACHT, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_VERWACHT, null);
                }

                items = PrirotorDataManagerFactory.getInstance().getOnDemandItemsForPromoCategory(selectedGenre.getPromoGenreNameKey(), assetType);
                break;
            case ALL:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_ALLEFILMS, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_ALLEFILMS, null);
                items = PrirotorDataManagerFactory.getInstance().getOnDemandItems(assetType);
                break;
            case REGULAR:
                // The normalised name only feeds the analytics parameter; the fetch goes by genre
                // id.
                para.put("genre", AppUtils.normalizeForSiteState(genre.getName()));
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_GENRE, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_GENRE);
                items = PrirotorDataManagerFactory.getInstance().getOnDemandItems(selectedGenre.getId(), assetType);
                break;
            case PACKAGE:
                para.put("abonnement", AppUtils.normalizeForSiteState(genre.getName()));
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_ABONNEMENT, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_ABONNEMENT);
                // Package films are fetched by the package genre's name, not its id.
                items = PrirotorDataManagerFactory.getInstance().getOnDemandItemsOnPackage(genre.getName(), assetType);
                break;
            case TRAILER:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_TRAILERS, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_TRAILERS, null);
                items = PrirotorDataManagerFactory.getInstance().getOnDemandItemsTrailer(assetType);
                break;
            case STUDIO:
                // Studios reuse the genre analytics event and "genre" parameter, but fetch by
                // studio id.
                para.put("genre", AppUtils.normalizeForSiteState(genre.getName()));
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_GENRE, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_GENRE);
                items = PrirotorDataManagerFactory.getInstance().getOnDemandItemsForStudio(genre.getId(), assetType);
                break;
            default:
                throw new IllegalArgumentException("Type not implemented in switch statement [" + genre.getType() + "].");
        }
        return items;
    }

    /**
     * Picks the view, switches the ViewAnimator to it, builds and sets a matching adapter, and
     * then marks and scrolls to the film picked earlier, if any.
     */
    public void populate(List<OnDemandItem> items) {
        filmsView = getListOrGridView(selectedGenre);
        final ViewAnimator viewAnimator = (ViewAnimator) getActivity().findViewById(R.id.film_view_switcher);
        AppUtils.setListOrGridView(viewAnimator, selectedGenre);

        createAndSetAdapter(filmsView, selectedGenre, items);

        this.filmsView.setOnItemClickListener(this);
        this.filmsView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        filmsView.setCacheColorHint(0x00000000);

        // An id of 0 means no film has been picked yet.
        if (PrirotorEPGApp.getSelectedFilmAssetId() != 0) {
            // The mark goes into whichever adapter was just built, using the same list-or-grid
            // test.
            if (AppUtils.shouldDisplayListView(selectedGenre)) {
                onDemandListAdapter.setSelectedOndemandItemId(PrirotorEPGApp.getSelectedFilmAssetId());
            } else {
                onDemandGridAdapter.setSelectedOndemandItemId(PrirotorEPGApp.getSelectedFilmAssetId());
            }
            scrollToAsset(PrirotorEPGApp.getSelectedFilmAssetId());
        }
    }

    private void createAndSetAdapter(AbsListView view, Genre genre, List<OnDemandItem> items) {
        // Replaces null with an empty list, so the adapter always gets a list.
        if (items == null) {
            items = new ArrayList<OnDemandItem>();
        }
        if (AppUtils.shouldDisplayListView(genre)) {
            onDemandListAdapter = new OnDemandListAdapter(getActivity(), R.layout.ondemand_filmlist_item, items);
            view.setAdapter(onDemandListAdapter);
        } else {
            onDemandGridAdapter = new OnDemandGridAdapter(getActivity(), R.layout.ondemand_grid_item, items);
            view.setAdapter(onDemandGridAdapter);
        }
    }

    /**
     * Called through FilmsActivity.onSelectGenre. The field must be set first, because
     * retrieveOnDemandItems and populate read the field.
     */
    public void setSelectedGenre(Genre selectedGenre) {
        this.selectedGenre = selectedGenre;
        onDemandItems = retrieveOnDemandItems(selectedGenre);
        populate(onDemandItems);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The item comes from the view's own position mapping, so it matches the row that was
        // tapped.
        final OnDemandItem item = (OnDemandItem) filmsView.getItemAtPosition(position);
        PrirotorEPGApp.setSelectedFilmAssetId(item.getId());
        // The film detail is shown by the OnDemandFragment that Starter keeps for the on-demand
        // tab.
        final Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.ONDEMAND);
        ((OnDemandFragment) f).onOndemandItemClick(item);
        if (AppUtils.shouldDisplayListView(selectedGenre)) {
            onDemandListAdapter.setSelectedOndemandItemId(item.getId());
            // notifyDataSetChanged redraws the rows, so the mark moves to the tapped film.
            onDemandListAdapter.notifyDataSetChanged();
        } else {
            onDemandGridAdapter.setSelectedOndemandItemId(item.getId());
            onDemandGridAdapter.notifyDataSetChanged();
            // Only the grid path scrolls after a tap.
            scrollToAsset(PrirotorEPGApp.getSelectedFilmAssetId());
        }
    }


    /**
     * Finds the film's index in onDemandItems by id, then selects and smooth-scrolls to the row
     * one before it. A film at index 5 leads to row 4. If no item has the id, nothing moves.
     */
    private void scrollToAsset(int selectedFilmAssetId) {
        int index = 0;
        // Nothing has been fetched yet, so there is nothing to scroll to.
        if (onDemandItems == null) {
            return;
        }
        for (OnDemandItem item : onDemandItems) {
            if (item.getId() == selectedFilmAssetId) {
                filmsView.setSelection(index - 1);
                filmsView.smoothScrollToPosition(index - 1);
                break;
            }
            index++;
        }
    }

    @Override
    public void onStateChange(EPGTVGidsState state, int eventType) {
        // Only carousel events are handled; the column setup repeats the one in onCreateView.
        if (eventType == PrirotorTVStateChangeManager.EVENT_ONDEMAND_CAROUSEL_CHANGE) {
            if (state.isOndemandCarouselOpen()) {
                filmGridView.setNumColumns(PrirotorEPGApp.ondemandGridCoumnCount());
                filmGridView.setStretchMode(GridView.NO_STRETCH);
                filmGridView.setPadding(20,0,0,0);
            } else {
                filmGridView.setNumColumns(GridView.AUTO_FIT);
                filmGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                filmGridView.setPadding(30, 0, 0, 0);
            }

        }
    }

    private AbsListView getListOrGridView(Genre genre) {
        // Uses the same test as createAndSetAdapter, so the view type and the adapter type always
        // agree.
        return (AppUtils.shouldDisplayListView(genre) ? ((ListView) getActivity().findViewById(R.id.film_list)) : (GridView) getActivity().findViewById(R.id.film_grid));
    }
}
