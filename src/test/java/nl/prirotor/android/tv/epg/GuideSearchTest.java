/*
 * Drives the TV guide's search box under Robolectric against the StandIn server, once in the
 * default phone configuration and once as an xlarge landscape tablet. Each test opens the guide
 * with TvGuide.open, types a term and uses StandIn.await to wait for results. It then checks where
 * the results appear and what picking one does. On the phone, a ListView of results takes the
 * place of the tab host and a tap starts the details activity. On the tablet, the results come as
 * the box's own suggestions and a pick flips the guide's ViewFlipper to the detail page.
 */
package nl.prirotor.android.tv.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.time.Duration;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.TvGidsViewSwitcherContent;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The TV guide's search box: results from the stand-in, a result's details, an emptied search. */
@RunWith(RobolectricTestRunner.class)
public class GuideSearchTest {

    @Before
    public void setUp() throws Exception {
        // StandIn.start runs before each test, so the server is up before TvGuide.open is called.
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        // settle cancels the grids' minute timers, drops queued programme loads and waits for the
        // AsyncTask pool and main looper to go idle, so nothing from this test reaches the next.
        TvGuide.settle();
    }

    @Test
    public void phoneListsResultsInPlaceOfTheTabsAndClearsThem() throws Exception {
        TvGidsFragment guide = TvGuide.open();
        AutoCompleteTextView search = guide.getSearchEngine();
        ListView results = guide.getView().findViewById(R.id.listview_search_result_tvgids);
        // a tap on the laid-out box, which has the row to itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Widths stay 0 until a layout pass has run, which is why the looper is advanced before
        // this comparison.
        assertEquals(guide.getView().getWidth(), search.getWidth());
        // the phone's part-of-day spinner shows, above the box
        View slots = guide.getView().findViewById(R.id.time_slot_spinner);
        assertTrue(slots.isShown() && slots.getWidth() > 0);
        // Focus alone, before any text, must swap the tab host for the results list, as the next
        // two asserts check.
        assertTrue(search.requestFocus());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, guide.getTabHost().getVisibility());
        search.setText("journaal");
        // All three conditions are needed: the list can have an adapter with items and still no
        // child rows until it has been laid out.
        StandIn.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0 && results.getChildCount() > 0);
        // The server's request log must carry the typed term as the searchTerm parameter.
        assertTrue(StandInServer.requests().toString().contains("searchTerm=journaal"));
        // The first result's title only has to end with the term minus its first letter, so a
        // capitalised title still matches.
        assertTrue(((Program) results.getAdapter().getItem(0)).getTitle().endsWith("ournaal"));
        // while a term is typed the box shares its row with the clear button alone
        shadowOf(Looper.getMainLooper()).idle();
        // Once a term is typed, box width plus clear-button width equals the fragment's width: for
        // example, 480 px with a 48 px button leaves 432 px for the box.
        assertEquals(guide.getView().getWidth() - guide.getView().findViewById(R.id.btn_search_engine_cancel).getWidth(), search.getWidth());
        // The item click only records the intent it starts, and getNextStartedActivity reads that
        // intent back from the activity's shadow.
        results.performItemClick(null, 0, 0);
        assertEquals(ProgramDetailsActivity.class.getName(),
                shadowOf(guide.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // the clear button empties the box, and an empty search lists nothing
        guide.getView().findViewById(R.id.btn_search_engine_cancel).performClick();
        // Clearing must empty the adapter itself, not just hide the rows.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.GONE, guide.getView().findViewById(R.id.btn_search_engine_cancel).getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSuggestsResultsThatOpenTheirDetails() throws Exception {
        // The xlarge-land qualifier makes this configuration a tablet, so results come as
        // suggestions rather than as the list.
        TvGidsFragment guide = TvGuide.open();
        AutoCompleteTextView search = guide.getSearchEngine();
        search.setText("journaal");
        StandIn.await(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        assertTrue(((Program) search.getAdapter().getItem(0)).getTitle().endsWith("ournaal"));
        // The listener is invoked directly with position 0 instead of through a dropdown row,
        // which selects the first suggestion.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ViewFlipper details = guide.getView().findViewById(R.id.epg_tvgids_view_flipper);
        // PROGRAMDETAIL's code is the flipper's child index for the detail page.
        assertEquals(TvGidsViewSwitcherContent.PROGRAMDETAIL.getCode(), details.getDisplayedChild());
    }
}
