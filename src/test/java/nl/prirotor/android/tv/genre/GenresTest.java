/*
 * Opens the genres tab, picks the first genre and checks its icon, its programmes, the selection
 * on the running programme and, on a phone only, the next day. On the tablet, the programmes show
 * in a fragment beside the list inside GenresActivity. On the phone, the pick starts
 * GenreProgramListActivity, which the test builds from the recorded intent. Both paths yield a
 * GenreProgramListFragment for the remaining checks, and the two tests differ only by the
 * xlarge-land qualifier.
 */
package nl.prirotor.android.tv.genre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Date;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.epg.TvGuide;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The genres tab: a genre's programmes by day. */
@RunWith(RobolectricTestRunner.class)
public class GenresTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private void showsAGenresProgramsByDay() throws Exception {
        TvGidsFragment guide = TvGuide.open();
        // The genres tab is index 2 on a tablet and 3 on a phone.
        GenresActivity genres = TvGuide.tab(guide, PrirotorEPGApp.isTablet() ? 2 : 3, GenresActivity.class);
        GenreListFragment list = (GenreListFragment) genres.getSupportFragmentManager().findFragmentByTag("genreListFragment");
        // The genre is read before the click so its name and id can be checked afterwards.
        Genre genre = (Genre) list.getListAdapter().getItem(0);
        list.getListView().performItemClick(null, 0, 0);
        // the chosen genre's icon is marked on the tablet, where its programmes show beside the list
        ImageView icon = list.getListAdapter().getView(0, null, list.getListView()).findViewById(R.id.genreIcon);
        // The icon is compared by the resource id its drawable was created from: the active image
        // on a tablet, the inactive one on a phone.
        assertEquals((int) (PrirotorEPGApp.isTablet() ? GenreFactory.getGenreActiveImage(genre.getName(), true)
                : GenreFactory.getGenreInActiveImage(genre.getName(), true)), shadowOf(icon.getDrawable()).getCreatedFromResId());

        ActionBarActivity screen = genres;
        int place = R.id.genreProgramListFragment;
        if (!PrirotorEPGApp.isTablet()) {
            screen = Robolectric.buildActivity(GenreProgramListActivity.class,
                    shadowOf(genres).getNextStartedActivity()).setup().get();
            place = R.id.fragment_place;
        }
        GenreProgramListFragment programs = (GenreProgramListFragment) screen.getSupportFragmentManager()
                .findFragmentById(place);
        // Requiring the first programme's genre id to equal the chosen genre's id keeps a list
        // still showing some other genre from passing.
        StandIn.await(() -> TvGuide.first(programs.getListAdapter()) != null
                && TvGuide.first(programs.getListAdapter()).getGenre().getId().equals(genre.getId()));
        // the list stands on the first programme that runs now, where one does
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = programs.getListView();
        Date now = new Date();
        // Only the first programme spanning now is checked; if none runs now, nothing is asserted.
        for (int i = 0; i < rows.getCount(); i++) {
            Program program = rows.getItemAtPosition(i) instanceof Program ? (Program) rows.getItemAtPosition(i) : null;
            if (program != null && program.getStartDateTimeObj() != null
                    && program.getStartDateTimeObj().before(now) && program.getEndDateTimeObj().after(now)) {
                assertEquals(i, rows.getSelectedItemPosition());
                break;
            }
        }
        // nextDayOnPhone does nothing on a tablet; on a phone it clicks the next-day button and
        // waits for the following day's programmes.
        TvGuide.nextDayOnPhone(programs);
    }

    @Test
    public void phoneShowsAGenresProgramsByDay() throws Exception {
        showsAGenresProgramsByDay();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsAGenresProgramsByDay() throws Exception {
        showsAGenresProgramsByDay();
    }
}
