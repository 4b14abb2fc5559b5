/*
 * Shows the music genres as a single-choice list and reports the chosen genre to the hosting
 * activity, which must implement OnGenreSelected or the casts fail. onActivityCreated loads the
 * genres and then calls populate, which wraps a GenresListAdapter in a SeparatedListAdapter under
 * an invisible header and restores any genre saved in the shared state. A click stores the genre
 * in that shared state, marks it in the adapter and notifies the activity.
 */
package nl.prirotor.android.tv.ondemand.music;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.genre.GenresListAdapter;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.ondemand.OnGenreSelected;
import nl.prirotor.android.utils.SeparatedListAdapter;
import nl.prirotor.android.utils.SeparatedListHeader;

public class MusicGenreListFragment extends ListFragment {

	private List<Genre> genres;
	private GenresListAdapter genresAdapter;
	private SeparatedListAdapter separatedListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		genres = GenreFactory.getOnDemandGenres(ITVAssetTypeEnum.MUSIC, false);

		populate();
	}

	public void populate() {

		ListView lv = getListView();
		separatedListAdapter = new SeparatedListAdapter(getActivity());

		genresAdapter = new GenresListAdapter(getActivity(),
				R.layout.genres_genreslistitem, genres, false);

			// A previously saved genre is both highlighted and pushed to the activity, so the item
			// list shows that genre; with nothing saved, id 0 is marked as selected.
			if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
					.getSelectedMusicGenre() != null) {
				Genre genre = PrirotorEPGApp.getPrirotorTVStateChangeManager()
						.getState().getSelectedMusicGenre();
				genresAdapter.setSelectedGenreId(genre.getId());
				((OnGenreSelected) getActivity()).onSelectGenre(genre);
			} else {
				genresAdapter.setSelectedGenreId(0);
			}
		separatedListAdapter.addSection(SeparatedListHeader
				.createInvisibleHeader(), genresAdapter);

		setListAdapter(separatedListAdapter);

		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setCacheColorHint(0);
		// Position 1 is checked whatever genre was restored above.
		lv.setItemChecked(1, true);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {

		// The position goes unchanged to the separated adapter, since that adapter, not
		// genresAdapter, is the one set on the list.
		Genre selectedGenre = (Genre) separatedListAdapter.getItem(position);
		PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
				.setSelectedMusicGenre(selectedGenre);
		selectGenreOrPromoGenre(selectedGenre);
		((OnGenreSelected) getActivity()).onSelectGenre(selectedGenre);
	}

	private void selectGenreOrPromoGenre(Genre selectedGenre) {
		genresAdapter.setSelectedGenreId(selectedGenre.getId());
	}
}
