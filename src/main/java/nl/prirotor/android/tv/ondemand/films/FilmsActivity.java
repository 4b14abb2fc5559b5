/*
 * Hosts the films tab. On tablets it keeps the FilmListFragment from the layout and forwards each
 * genre picked in the genre list to it. On creation it reopens a film detail that PrirotorEPGApp
 * still marks as selected, and the back key exits through Starter.
 */
package nl.prirotor.android.tv.ondemand.films;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.ondemand.OnGenreSelected;

public class FilmsActivity extends FragmentActivity implements OnGenreSelected {

    private FilmListFragment filmListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.films_tab);

        if (PrirotorEPGApp.isTablet()) {
            // The list fragment is looked up from the layout only when PrirotorEPGApp reports a
            // tablet.
            filmListFragment = (FilmListFragment) getSupportFragmentManager().findFragmentById(R.id.filmListFragment);
        }
        // Shows the stored film again through the OnDemandFragment of Starter's on-demand tab.
        if (PrirotorEPGApp.isOnDemandFilmDetailSelected()) {
            final Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.ONDEMAND);
            ((OnDemandFragment) f).onOndemandItemClick(PrirotorEPGApp.getSelectedDemandItem());
        }
    }

    @Override
    public void onBackPressed() {
        final Starter instance = (Starter) Starter.getInstance();
        // Back does not go to the previous screen; it hands the exit to Starter.doExit.
        instance.doExit();
    }

    @Override
    public void onSelectGenre(Genre selectedGenre) {
        // setSelectedGenre fetches the films for the new genre and repopulates the list or grid.
        filmListFragment.setSelectedGenre(selectedGenre);
    }
}
