/*
 * Lists the music on-demand items of one genre and opens the detail of a tapped item through the
 * ONDEMAND fragment held by Starter. The genre comes from shared state and falls back to the
 * all-music genre. retrieveOnDemandItems picks the data manager query by genre type, then populate
 * switches the view animator to the list child, builds a fresh OnDemandListAdapter and hooks up
 * clicks. setSelectedGenre repeats that fetch and populate, so it needs the activity's views to
 * exist. The selected asset id is kept in PrirotorEPGApp so the highlight and scroll position
 * return when the fragment is recreated.
 */
package nl.prirotor.android.tv.ondemand.music;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.ondemand.OnDemandListAdapter;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;

public class MusicListFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    private OnDemandListAdapter onDemandListAdapter;
    /**
     * Filled in populate by a lookup on the activity, while musicListView comes from this
     * fragment's inflated view; both use the film_list id.
     */
    private AbsListView musicView;
    private ListView musicListView;
    private ITVAssetTypeEnum assetType = ITVAssetTypeEnum.MUSIC;
    /**
     * Child index of the list inside the film_view_switcher animator.
     */
    private static final int VIEW_ANIMATOR_LIST_INDEX = 1;

    /**
     * Items currently shown; scrollToAsset searches this list by id.
     */
    private List<OnDemandItem> onDemandItems;

    private Genre selectedGenre;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.ondemand_grid, container,
                false);

        musicListView = (ListView) view.findViewById(R.id.film_list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
                .getSelectedMusicGenre() != null) {
            selectedGenre = PrirotorEPGApp.getPrirotorTVStateChangeManager()
                    .getState().getSelectedMusicGenre();
        }

        if(selectedGenre == null){
        	selectedGenre = GenreFactory.ALL_MUSIC_GENRE;
        }

        onDemandItems = retrieveOnDemandItems(selectedGenre);
        populate(onDemandItems);


        // An asset id of 0 means nothing is selected, so no highlight or scroll happens.
        if (PrirotorEPGApp.getSelectedMusicAssetId() != 0) {
            onDemandListAdapter.setSelectedOndemandItemId(PrirotorEPGApp
                    .getSelectedMusicAssetId());
            scrollToAsset(PrirotorEPGApp.getSelectedMusicAssetId());
        }
    }

    /**
     * Counts positions through onDemandItems and positions the list one row before the match, e.g.
     * a match at index 5 selects and scrolls to 4; if no id matches, nothing changes.
     */
    private void scrollToAsset(int selectedMusicAssetId) {
        int index = 0;
        for (OnDemandItem item : onDemandItems) {
            if (item.getId() == selectedMusicAssetId) {
                musicView.setSelection(index - 1);
                musicView.smoothScrollToPosition(index - 1);
                break;
            }
            index++;
        }
    }

    /**
     * The switch branches on the genre argument, but the PROMO and REGULAR cases read the
     * selectedGenre field; both callers set that field to the same genre before calling.
     */
    private List<OnDemandItem> retrieveOnDemandItems(Genre genre) {
        List<OnDemandItem> onDemandItems = null;
        switch (genre.getType()) {
            case PROMO:
                onDemandItems = PrirotorDataManagerFactory.getInstance()
                        .getOnDemandItemsForPromoCategory(
                                selectedGenre.getPromoGenreNameKey(), assetType);
                break;
            case ALL:
                // A statistics event is published each time the all-music list is loaded,
                // including the default at fragment start.
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_ALLE,
                        AnalyticsEventCategory.UI_CATEGORY,
                        AnalyticsEventAction.ONDEMAND_SERIES_ALLE, null);
                onDemandItems = PrirotorDataManagerFactory.getInstance()
                        .getOnDemandItems(assetType);
                break;
            case REGULAR:
                onDemandItems = PrirotorDataManagerFactory.getInstance()
                        .getOnDemandItems(selectedGenre.getId(), assetType);
                break;
            // Any genre type other than PROMO, ALL and REGULAR throws.
            default:
                throw new IllegalArgumentException(
                        "Type not implemented in switch statement ["
                                + genre.getType() + "].");
        }
        return onDemandItems;
    }

    @SuppressLint("NewApi")
    public void populate(List<OnDemandItem> onDemandItems) {

        // Views are looked up on the activity, so this only works once the activity's layout
        // contains this fragment's view.
        musicView = getListOrGridView();

        ViewAnimator viewAnimator = (ViewAnimator) getActivity().findViewById(
                R.id.film_view_switcher);

        setListOrGridView(viewAnimator);

        createAndSetAdapter(musicView, onDemandItems);

        // Choice mode and cache colour hint are applied only when Compatibility.isCompatible(11)
        // holds.
        if (Compatibility.isCompatible(11)) {
            musicView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            musicView.setCacheColorHint(0);
        }

        musicView.setOnItemClickListener(this);
    }

    private AbsListView getListOrGridView() {
        // Only the list is used: the film_list view is cast to ListView.
        return (ListView) getActivity()
                .findViewById(R.id.film_list);
    }

    private void setListOrGridView(ViewAnimator viewAnimator) {
        viewAnimator.setDisplayedChild(VIEW_ANIMATOR_LIST_INDEX);
    }

    @SuppressLint("NewApi")
    private void createAndSetAdapter(AbsListView musicView,
                                     List<OnDemandItem> onDemandItem) {

        onDemandListAdapter = new OnDemandListAdapter(getActivity(),
                R.layout.ondemand_filmlist_item, onDemandItem, false);

        // Both branches set the same adapter; without the compatibility check it goes on the
        // reference taken in onCreateView instead of the activity lookup.
        if (Compatibility.isCompatible(11)) {
            musicView.setAdapter(onDemandListAdapter);
        } else {
            musicListView.setAdapter(onDemandListAdapter);
        }
    }

    public void setSelectedGenre(Genre selectedGenre) {
        this.selectedGenre = selectedGenre;
        onDemandItems = retrieveOnDemandItems(selectedGenre);
        populate(onDemandItems);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long rowId) {
        // The item id is saved in PrirotorEPGApp and marked in the adapter before the detail
        // opens, so a recreated list restores the highlight and scroll.
        OnDemandItem onDemandItem = (OnDemandItem) musicView
                .getItemAtPosition(position);
        PrirotorEPGApp.setSelectedMusicAssetId(onDemandItem.getId());
        onDemandListAdapter.setSelectedOndemandItemId(onDemandItem
                .getId());

        Starter starter = (Starter) Starter.getInstance();
        Fragment f = starter.getFragment(PrirotorActionBarTab.ONDEMAND);
        ((OnDemandFragment) f).onOndemandItemClick(onDemandItem);

    }
}
