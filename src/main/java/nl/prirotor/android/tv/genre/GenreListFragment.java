/*
 * Shows the genre list and keeps the selected genre in the shared app state. onActivityCreated
 * loads the genres, splits off the top-level ones, and then builds the adapter in populate, which
 * needs that split first because it appends to topLevelGenres. On tablets the fragment registers
 * as a state listener and keeps the checked row, the adapter's highlight and GenresActivity in
 * step with the state's selected genre. On phones a click stores the genre in the state, sends an
 * analytics event and opens GenreProgramListActivity, which reads the genre back from the state.
 */
package nl.prirotor.android.tv.genre;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class GenreListFragment extends ListFragment implements PrirotorTVStateChangeListener {

	private List<Genre> genres;
	private List<Genre> topLevelGenres;
	/**
	 * Read once in the constructor; it picks between the tablet and phone behaviour everywhere
	 * else.
	 */
	private boolean mTablet;
	private GenresListAdapter genresAdapter;
	
	public GenreListFragment() {

		mTablet = PrirotorEPGApp.isTablet();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		genres = PrirotorDataManagerFactory.getInstance().getGenres();
		extractTopLevelGenres();

		populate();
		
		ListView lv = getListView();
		if (mTablet) {
			PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setItemsCanFocus(false);

			// The same state genre is looked up again for each comparison; the loop checks and
			// scrolls to the first row whose id matches.
			if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre()!=null){
				genresAdapter.setSelectedGenreId(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre().getId());
				for(int i = 0; i < genresAdapter.getCount(); i++){
					if(genresAdapter.getItem(i).getId() == PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre().getId()){
						lv.setItemChecked(i, true);
						lv.setSelection(i);
						break;
					}
				}
			} else {
				// Check the first item if nothing was selected yet
				lv.setItemChecked(0, true);
				lv.setSelection(0);
				// populate already highlighted the first row in the adapter; storing that genre
				// here keeps the state in step with it.
				PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setSelectedGenre(genresAdapter.getItem(0));
			}
		} else {
			lv.setSelector(R.color.transparent);
			lv.setDivider(getActivity().getResources().getDrawable(R.drawable.genres_channels_seperator));
			lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
			lv.setItemsCanFocus(true);
		}

		
	}
	@Override
	public void onDestroy() {
		// Unregisters only on tablets, because only tablets registered in onActivityCreated.
		if (mTablet) {
			PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		}
		super.onDestroy();
	}

	public void populate() {
	
		// Puts the genres that are not top level after the top-level ones. For example, with
		// genres [A, Overig, B] where A and B have images, topLevelGenres is [A, B], genres is
		// [Overig], and the list shows [A, B, Overig].
		topLevelGenres.addAll( genres);		
		genresAdapter = new GenresListAdapter(getActivity(),R.layout.genres_genreslistitem,topLevelGenres,true);
		
		if (mTablet)
		{
			if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre()!=null){
				Genre genre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre();
				genresAdapter.setSelectedGenreId(genre.getId());
				((GenresActivity) getActivity()).selectGenre(genre);
			}
			else				
			if(topLevelGenres.size() > 0) {
				// Only highlights the row in the adapter; onActivityCreated then stores this genre
				// in the state.
				genresAdapter.setSelectedGenreId(topLevelGenres.get(0).getId());
			}
		}

		setListAdapter(genresAdapter);
	}

	private void extractTopLevelGenres() {

		topLevelGenres = new ArrayList<Genre>();

		for (int j = 0; j < genres.size(); j++) {
			Genre genre = genres.get(j);
			// A null result means the factory has no inactive image for this name, so the genre is
			// not treated as top level.
			Integer genreImageResource = GenreFactory.getGenreInActiveImage(genre.getName(), true);
			if (genreImageResource != null && !genre.getName().equalsIgnoreCase("Overig")) {				
				topLevelGenres.add(genre);					
			} 
		}

		// Removing them stops populate's addAll from listing the top-level genres twice.
		genres.removeAll(topLevelGenres);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Genre genre = genresAdapter.getItem(position);

		genresAdapter.setSelectedGenreId(genre.getId());
		// Set before branching, because both the tablet callback and GenreProgramListActivity read
		// the genre from the state.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setSelectedGenre(genre);
		
		if (mTablet)
		{
			((GenresActivity) getActivity()).selectGenre(genre);
		}
		else {
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("genre", AppUtils.normalizeForSiteState(genre.getName()));
			AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_GENRE, para, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.TVGIDS_GENRE);
			Intent myIntent = new Intent();
			// The intent carries no extras; the next screen gets the genre from the shared state.
			myIntent.setClass(getActivity(), GenreProgramListActivity.class);
			startActivity(myIntent);
		}

	}

	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {
		// 22: the selected genre changed
		if(eventType == PrirotorTVStateChangeManager.EVENT_GENRE_SELECTION_CHANGE){
			((GenresActivity) getActivity()).selectGenre(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre());
			// Only tablets registered, so this resync runs only there; it mirrors the selection
			// loop in onActivityCreated.
			genresAdapter.setSelectedGenreId(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre().getId());
			for(int i = 0; i < genresAdapter.getCount(); i++){
				if(genresAdapter.getItem(i).getId() == PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedGenre().getId()){
					getListView().setItemChecked(i, true);
					getListView().setSelection(i);
					break;
				}
			}
		}

	}

}
