/*
 * Builds the film genre menu as one SeparatedListAdapter with up to four sections: promo genres
 * under an invisible header, subscription package genres, regular categories and, when any are
 * active, studios. Each section has its own GenresListAdapter, and selectGenreOrPromoGenre marks
 * the chosen genre in one of them and clears the others with -1. The chosen genre is written to
 * the shared state of PrirotorTVStateChangeManager and passed to the hosting activity, which must
 * implement OnGenreSelected. The fragment listens for state changes from onActivityCreated until
 * onDestroy: a home-page item change re-selects the stored genre, and a login change rebuilds the
 * whole list.
 */
package nl.prirotor.android.tv.ondemand.films;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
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
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.SeparatedListAdapter;
import nl.prirotor.android.utils.SeparatedListHeader;

public class FilmGenreListFragment extends ListFragment implements PrirotorTVStateChangeListener {

    private GenresListAdapter genresAdapter;
    private ListView lv;
    /**
     * Regular category genres for films, loaded once in onActivityCreated and reused on every
     * rebuild.
     */
    private List<Genre> genres;
    private List<Genre> studioGenres;
    private List<Genre> promoGenres;
    /**
     * Stays null until a non-empty studio list is seen, which is why every use of it is
     * null-checked.
     */
    private GenresListAdapter studiosGenresAdapter;
    /**
     * Header text of the package section; findUserPackageGenres overwrites it with the logged-in
     * or logged-out wording, so that call must happen before this header is built.
     */
    private String packageGenreHeaderName = "Films bij abonnementen";
    /**
     * Combined adapter whose positions count header rows as well as genre rows.
     */
    private SeparatedListAdapter separatedListAdapter;
    private GenresListAdapter promoGenresAdapter;
    private GenresListAdapter packageGenresAdapter;

    @Override
    public void onDestroy() {
        // Unregisters so the manager no longer calls back into this fragment once it is destroyed.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
        promoGenres = GenreFactory.getPromoGenres(ITVAssetTypeEnum.MOVIE);
        genres = GenreFactory.getOnDemandGenres(ITVAssetTypeEnum.MOVIE, false);
        studioGenres = PrirotorDataManagerFactory.getInstance().getActiveITVStudiosGenre(ITVAssetTypeEnum.MOVIE);

        // getListView needs the fragment's view to exist, which is why this setup runs in
        // onActivityCreated rather than onCreate.
        lv= getListView();
         populate();

    }

    /**
     * Rebuilds every section adapter from scratch and installs them; it runs at start and again
     * after a login change, so the package section follows the current login. It then restores the
     * stored genre or falls back to the first promo genre.
     */
    private void populate() {
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


        lv.setLayoutParams(listParams);
        separatedListAdapter = new SeparatedListAdapter(getActivity());
        promoGenresAdapter = new GenresListAdapter(getActivity(), R.layout.genres_genreslistitem, promoGenres, false);
        // Calling findUserPackageGenres here sets packageGenreHeaderName before the package header
        // below reads it.
        packageGenresAdapter = new GenresListAdapter(getActivity(), R.layout.genres_genreslistitem, findUserPackageGenres(), false);
        genresAdapter = new GenresListAdapter(getActivity(), R.layout.genres_genreslistitem, genres, false);

        // The promo header is invisible but still takes row 0 of the combined list.
        separatedListAdapter.addSection(SeparatedListHeader.createInvisibleHeader(), promoGenresAdapter);
        separatedListAdapter.addSection(new SeparatedListHeader(packageGenreHeaderName), packageGenresAdapter);
        separatedListAdapter.addSection(new SeparatedListHeader(getResources().getString(R.string.lbl_category)), genresAdapter);
        // The studio section is added only when the data manager returns a non-empty list.
        if (studioGenres != null && studioGenres.size() > 0) {
            studiosGenresAdapter = new GenresListAdapter(getActivity(), R.layout.genres_genreslistitem, studioGenres, false);
            separatedListAdapter.addSection(new SeparatedListHeader(getResources().getString(R.string.lbl_studio)), studiosGenresAdapter);
        }


        //checking to see if a genre was selected before the fragment genre is created..
        Genre genre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedFilmGenre();
        // A genre stored earlier, for example from the home page, is marked and also pushed to the
        // activity so the film list loads it.
        if (genre != null) {
            selectGenreOrPromoGenre(genre);
            ((OnGenreSelected)getActivity()).onSelectGenre(genre);
        } else {
            // get(0) requires at least one promo genre; the first one becomes the default
            // selection.
            promoGenresAdapter.setSelectedGenreId(promoGenres.get(0).getId());
            genresAdapter.setSelectedGenreId(-1);
            packageGenresAdapter.setSelectedGenreId(-1);
        }
        setListAdapter(separatedListAdapter);
        // Single choice, so checking a row unchecks the previously checked one.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setCacheColorHint(0x00000000);
        if (genre != null) {
            lv.setItemChecked(findGenrePosition(separatedListAdapter, genre), true);
        } else {
            // Row 1 is the first promo genre, because the invisible promo header fills row 0; this
            // matches the id marked above.
            lv.setItemChecked(1, true);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The position counts header rows, so the combined adapter, not any section adapter,
        // resolves it.
        final Genre selectedGenre = (Genre) separatedListAdapter.getItem(position);
        // Stored in shared state first, so FilmListFragment and later rebuilds of this list can
        // restore it.
        PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setSelectedFilmGenre(selectedGenre);
        selectGenreOrPromoGenre(selectedGenre);
        ((OnGenreSelected)getActivity()).onSelectGenre(selectedGenre);

    }

    /**
     * The flags are tested in order promo, package, studio; any genre with none of them set is
     * treated as a regular category. Only the matching section gets the id.
     */
    private void selectGenreOrPromoGenre(Genre selectedGenre) {
        if (selectedGenre.isPromoGenre()) {
            genresAdapter.setSelectedGenreId(-1);
            packageGenresAdapter.setSelectedGenreId(-1);
            if (studiosGenresAdapter != null) {
                studiosGenresAdapter.setSelectedGenreId(-1);
            }
            promoGenresAdapter.setSelectedGenreId(selectedGenre.getId());

        } else if (selectedGenre.isPackageGenre()) {
            packageGenresAdapter.setSelectedGenreId(selectedGenre.getId());
            promoGenresAdapter.setSelectedGenreId(-1);
            genresAdapter.setSelectedGenreId(-1);
            if (studiosGenresAdapter != null) {
                studiosGenresAdapter.setSelectedGenreId(-1);
            }
        } else if (selectedGenre.isStudioGenre()) {
            packageGenresAdapter.setSelectedGenreId(-1);
            promoGenresAdapter.setSelectedGenreId(-1);
            genresAdapter.setSelectedGenreId(-1);
            // Without a studio section, a studio genre leaves every section unmarked.
            if (studiosGenresAdapter != null) {
                studiosGenresAdapter.setSelectedGenreId(selectedGenre.getId());
            }
        } else {
            packageGenresAdapter.setSelectedGenreId(-1);
            promoGenresAdapter.setSelectedGenreId(-1);
            genresAdapter.setSelectedGenreId(selectedGenre.getId());
            if (studiosGenresAdapter != null) {
                studiosGenresAdapter.setSelectedGenreId(-1);
            }
        }
    }


    /**
     * Returns the row of the genre in the separated adapter, header rows included, matching id and
     * section kind, or -1 when it is not listed.
     */
    public static int findGenrePosition(SeparatedListAdapter separatedListAdapter, Genre genre) {
        // Scans every row, headers included, so the index can be passed straight to
        // ListView.setItemChecked.
        for (int i = 0; i < separatedListAdapter.getCount(); i++) {
            Object item = separatedListAdapter.getItem(i);
            if (item instanceof Genre) {
                Genre g = (Genre) item;
                // Matching on id alone is not enough: a category and a studio could both have id
                // 3, so the promo, package and studio flags must agree too.
                if (genre.getId().equals(g.getId()) && g.isPromoGenre() == genre.isPromoGenre()
                        && g.isPackageGenre() == genre.isPackageGenre() && g.isStudioGenre() == genre.isStudioGenre()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onStateChange(EPGTVGidsState state, int eventType) {
        // Acts only when the home page changed the on-demand item and a film genre is stored. It
        // re-marks the sections, informs the activity and checks the matching row.
        if (eventType == PrirotorTVStateChangeManager.EVENT_ONDEMAND_ITEM_CHANGE_BY_HOMEPAGE && PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedFilmGenre() != null) {
            final Genre selectedGenre = PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedFilmGenre();
            selectGenreOrPromoGenre(selectedGenre);
            ((OnGenreSelected)getActivity()).onSelectGenre(selectedGenre);
            lv.setItemChecked(findGenrePosition(separatedListAdapter, selectedGenre), true);
        }

        if (eventType == PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED) {
            // The package section and its header depend on login, so the whole list is rebuilt.
            populate();
        }

    }


    /**
     * When logged in, walks the customer packages in order and stops at the first whose name
     * matches standard, plus or extra (ignoring case), returning a one-item list with that package
     * genre. For packages [X, TV plus] it returns just SERIES_GENRE_TV_PLUS with the "mijn
     * abonnement" header. If the user is logged out or nothing matches, all package genres are
     * returned under the generic header.
     */
    private List<Genre> findUserPackageGenres() {

        List<Genre> packageGenres = null;
        if (AppUtils.isUserLoggedIn()) {
            // Set before the search; it is reset below if no package matched.
            packageGenreHeaderName = "Films in mijn abonnement";
            final List<nl.prirotor.android.tv.model.Package> packages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
            for (nl.prirotor.android.tv.model.Package pack : packages) {
                // Packages without a name are skipped.
                if (pack.getName() != null) {
                    if (pack.getName().equalsIgnoreCase(PackageNameEnum.TV_STANDAARD.getType())) {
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

        if (packageGenres == null) {
            packageGenreHeaderName = "Films bij abonnementen";
            packageGenres = GenreFactory.getPackageGenres();
        }
        return packageGenres;
    }
}
