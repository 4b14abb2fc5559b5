/*
 * Shows the series genre menu as one single-choice list made of sections: promo genres under an
 * invisible header, package genres, regular categories and, when any exist, studio genres. The
 * genre lists are loaded once when the activity is created, and populate() wraps each in its own
 * adapter and joins them in a SeparatedListAdapter. A click stores the genre as the shared state
 * manager's selected serie genre, highlights it in one section and hands it to the host activity,
 * which must implement OnGenreSelected. The fragment listens to that manager while alive:
 * home-page changes re-select a genre and login changes rebuild the list.
 */
package nl.prirotor.android.tv.ondemand.series;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PackageNameEnum;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.genre.GenresListAdapter;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.ondemand.OnGenreSelected;
import nl.prirotor.android.tv.ondemand.films.FilmGenreListFragment;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.SeparatedListAdapter;
import nl.prirotor.android.utils.SeparatedListHeader;

public class SerieGenreListFragment extends ListFragment implements PrirotorTVStateChangeListener {
    private GenresListAdapter promoGenresAdapter;

	private GenresListAdapter studiosGenresAdapter;

	private GenresListAdapter packageGenresAdapter;
	
	/**
	 * Header text for the package section; findUserPackageGenres overwrites it on every call,
	 * depending on login state and the matched package.
	 */
	private String packageGenreHeaderName = "Series bij abonnementen";

	private GenresListAdapter genresAdapter;

	private List<Genre> genres;

	private List<Genre> promoGenres;

	private List<Genre> studioGenres;


	private ListView lv;

	private SeparatedListAdapter separatedListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so state events arrive only while the fragment
        // exists; onStateChange may call populate, which relies on the lists loaded below.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
        genres = GenreFactory.getOnDemandGenres(ITVAssetTypeEnum.SERIE,false);
        promoGenres = GenreFactory.getPromoGenres(ITVAssetTypeEnum.SERIE);
        // Studio genres may be null or empty; populate then leaves the studio section out and
        // studiosGenresAdapter stays null.
        studioGenres = PrirotorDataManagerFactory.getInstance().getActiveITVStudiosGenre(ITVAssetTypeEnum.SERIE);
        lv = getListView();
		populate();
    }

    @Override
    public void onDestroy() {
        PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
    	super.onDestroy();
    }


    /**
     * Rebuilds every adapter from the already loaded lists, so it can run again after a login
     * change; only the package section is computed anew, from the current customer packages.
     */
    public void populate() {
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lv.setLayoutParams(listParams);
        
        separatedListAdapter = new SeparatedListAdapter(getActivity());
        promoGenresAdapter = new GenresListAdapter(getActivity(),R.layout.genres_genreslistitem, promoGenres , false);
        genresAdapter = new GenresListAdapter(getActivity(), R.layout.genres_genreslistitem, genres, false);
        // findUserPackageGenres also sets packageGenreHeaderName, so it must run before the
        // package header is created below.
        packageGenresAdapter = new GenresListAdapter(getActivity(), R.layout.genres_genreslistitem, findUserPackageGenres(), false);
        separatedListAdapter.addSection(SeparatedListHeader.createInvisibleHeader(),
        		promoGenresAdapter); 
        // TOEVOEGEN PAKKET
        separatedListAdapter.addSection(new SeparatedListHeader(packageGenreHeaderName),
        		packageGenresAdapter);
        separatedListAdapter.addSection(new SeparatedListHeader(getResources().getString(R.string.lbl_category)),
        		genresAdapter);
        if(null!=studioGenres && studioGenres.size()>0) {
            studiosGenresAdapter = new GenresListAdapter(getActivity(), R.layout.genres_genreslistitem, studioGenres, false);
            separatedListAdapter.addSection(new SeparatedListHeader(getResources().getString(R.string.lbl_studio)), studiosGenresAdapter);	
        } 

        // A genre remembered in shared state takes priority over the default selection and is also
        // forwarded to the activity so its content shows that genre.
        Genre genre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedSerieGenre();
		if(null != genre) {
	        selectGenreOrPromoGenre(genre);
	        OnGenreSelected selectedGenre = (OnGenreSelected)getActivity();
	        selectedGenre.onSelectGenre(genre);
		} else {
			genresAdapter.setSelectedGenreId(-1);
			// The default selection is the first promo genre, so promoGenres must hold at least
			// one entry.
			promoGenresAdapter.setSelectedGenreId(promoGenres.get(0).getId());
			packageGenresAdapter.setSelectedGenreId(-1);
        }
		setListAdapter(separatedListAdapter);
        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv.setCacheColorHint(0);
        if (null != genre) {
        	// The row is looked up in the separated adapter, so header rows are counted too.
        	int position = FilmGenreListFragment.findGenrePosition(separatedListAdapter, genre);
        	if (position >= 0) {
        		lv.setItemChecked(position, true);
        	}
        } else {
        	// Row 0 is the invisible promo header, so row 1 is the first promo genre, the one
        	// given the selection id above.
        	lv.setItemChecked(1, true);
        }
    }

	/**
	 * Keeps one highlighted genre: the section that matches the genre's flags gets its id and the
	 * others are cleared with -1. Flags are tested in the order promo, package, studio, so a genre
	 * with several flags is handled by the first that holds; a genre with none counts as a regular
	 * category.
	 */
	private void selectGenreOrPromoGenre(Genre selectedGenre) {
		if(selectedGenre.isPromoGenre()) {
			packageGenresAdapter.setSelectedGenreId(-1);
			genresAdapter.setSelectedGenreId(-1);
			promoGenresAdapter.setSelectedGenreId(selectedGenre.getId());
			if(null != studiosGenresAdapter) {
				packageGenresAdapter.setSelectedGenreId(-1);
			}
		} else 
		if(selectedGenre.isPackageGenre()) {
			packageGenresAdapter.setSelectedGenreId(selectedGenre.getId());
			promoGenresAdapter.setSelectedGenreId(-1);
			genresAdapter.setSelectedGenreId(-1);
			if(null != studiosGenresAdapter) {
				packageGenresAdapter.setSelectedGenreId(-1);
			}
		} else if (selectedGenre.isStudioGenre()) {
			packageGenresAdapter.setSelectedGenreId(-1);
			promoGenresAdapter.setSelectedGenreId(-1);
			genresAdapter.setSelectedGenreId(-1);
			if(null != studiosGenresAdapter) {
				studiosGenresAdapter.setSelectedGenreId(selectedGenre.getId());
			}
		} else {
			packageGenresAdapter.setSelectedGenreId(-1);
			promoGenresAdapter.setSelectedGenreId(-1);
			genresAdapter.setSelectedGenreId(selectedGenre.getId());
		}
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		// The position counts header rows too; the cast expects a genre row to have been clicked.
		Genre selectedGenre = (Genre) separatedListAdapter.getItem(position);
        // Stored in shared state so that a later populate and SerieListFragment pick up the same
        // genre.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setSelectedSerieGenre(selectedGenre);
		selectGenreOrPromoGenre(selectedGenre);
        OnGenreSelected onGenreSelected = (OnGenreSelected)getActivity();
        onGenreSelected.onSelectGenre(selectedGenre);
    }

	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {
		// Only home-page driven changes that leave a genre set are mirrored here; the list is not
		// rebuilt, only the highlight and the checked row change, and a genre not found in the
		// adapter leaves the checked row as it was.
		if((eventType==PrirotorTVStateChangeManager.EVENT_ONDEMAND_ITEM_CHANGE_BY_HOMEPAGE) &&
				 PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedSerieGenre()!=null) {
			Genre selectedGenre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedSerieGenre();
			selectGenreOrPromoGenre(selectedGenre);
			OnGenreSelected onGenreSelected = (OnGenreSelected)getActivity();
			onGenreSelected.onSelectGenre(selectedGenre);
			int position = FilmGenreListFragment.findGenrePosition(separatedListAdapter, selectedGenre);
			if (position >= 0) {
				lv.setItemChecked(position, true);
			}
		}
		// Logging in or out changes which package genres and header apply, so the whole list is
		// rebuilt.
		if(eventType==PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED) {
			populate();
		}
	}
	
	/**
	 * Returns the one series genre for the first customer package whose name matches the TV
	 * standard, plus or extra type, compared case-insensitively, and labels the section as the
	 * user's own subscription. When logged out, or when no package matches, it falls back to the
	 * full list from GenreFactory.getPackageGenres with the general header. Packages with a null
	 * name are skipped.
	 */
	private List<Genre> findUserPackageGenres() {
		List<Genre> packageGenres = null;
			
		if(AppUtils.isUserLoggedIn()) {
			packageGenreHeaderName = "Series in mijn abonnement";
			final List<nl.prirotor.android.tv.model.Package> packages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
			for (final nl.prirotor.android.tv.model.Package pack : packages) {
				if(pack.getName() != null) {
					
					if(pack.getName().equalsIgnoreCase(PackageNameEnum.TV_STANDAARD.getType())) {
						packageGenres = new ArrayList<Genre>();
						packageGenres.add(GenreFactory.SERIES_GENRE_TV_STANDARD);
						break;
					} else if (pack.getName().equalsIgnoreCase(PackageNameEnum.TV_PLUS.getType())) {
						packageGenres = new ArrayList<Genre>();
						packageGenres.add(GenreFactory.SERIES_GENRE_TV_PLUS);
						break;
					} else if (pack.getName().equalsIgnoreCase(PackageNameEnum.TV_EXTRA.getType())) {
						packageGenres = new ArrayList<Genre>();
						packageGenres.add(GenreFactory.SERIES_GENRE_TV_EXTRA);
						break;
					} 
				}
			}
		} 
		if(packageGenres==null) {
			packageGenreHeaderName = "Series bij abonnementen";
			packageGenres = GenreFactory.getPackageGenres();
		}

		return packageGenres;
	}
}
