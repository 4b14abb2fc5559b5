/*
 * Runs searches the way a search action does: an ActionComponent with component search, a query
 * and a mode goes through ZNavigationHandler, and the started intent builds a
 * SearchResultActivity. The phone test filters VOD results through the category dialog, opens a
 * row, searches the TV guide and checks a query with no hits. The tablet test filters through the
 * headings list and switches mode inside the same fragment through refreshSearch.
 */
package nl.prirotor.android.tv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.discover.details.DiscoverDetailActivity;
import nl.prirotor.android.tv.epg.ProgramDetailsActivity;
import nl.prirotor.android.tv.json.model.ActionComponent;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.menu.SearchModeEnum;
import nl.prirotor.android.tv.model.Program;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A search action opens the results of a VOD or TV-guide query: headings, items, and nothing for no hits. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    private Activity starter;

    /**
     * Replaced by each search, so list and header read the latest results screen.
     */
    private SearchResultActivity results;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        starter = StandIn.launch();
    }

    private ListView list(int id) {
        return (ListView) results.findViewById(id);
    }

    private String header() {
        return ((TextView) results.findViewById(R.id.header_text)).getText().toString();
    }

    /** After a layout pass the list is on screen with rows. */
    private static void shown(ListView list) throws Exception {
        // Width and children above zero mean the list was laid out with rows.
        StandIn.await(() -> list.getWidth() > 0 && list.getChildCount() > 0);
    }

    /** Searches as a search action does and waits until the results are in. */
    private void search(String query, String mode) throws Exception {
        ActionComponent action = new ActionComponent();
        action.setComponent("search");
        action.setQuery(query);
        action.setSearchMode(mode);
        ZNavigationHandler.navigateToPage(starter, action);
        // Navigation only records the intent on the starter; the activity is built from it here.
        results = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(starter).getNextStartedActivity())
                .setup().get();
        // Expects a dialog to have been shown while loading and waits until it has closed.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void phoneShowsVodResultsByCategoryFilterAndTvGuideResultsAndNoHits() throws Exception {
        search("de", "vod");
        // Three VOD hits; category option 2 leaves one.
        assertEquals("3 resultaten voor de", header());
        View filter = results.getSupportActionBar().getCustomView().findViewById(R.id.btnGenres);
        assertEquals("Films", ((TextView) filter).getText().toString());
        filter.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.category_list)).performItemClick(null, 2, 2);
        assertEquals("1 resultaten voor de", header());
        assertEquals("Voetbal: De Klassieker", ((SwimLaneItem) list(R.id.search_result_list).getItemAtPosition(0)).getLabel());
        shown(list(R.id.search_result_list));
        // the on-demand row has room for its title beside the poster
        assertTrue(list(R.id.search_result_list).getChildAt(0).findViewById(R.id.search_title).getWidth() > 0);
        // A VOD row opens the discover detail screen.
        list(R.id.search_result_list).performItemClick(null, 0, 0);
        assertEquals(DiscoverDetailActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        search("journaal", "tvguide");
        assertTrue(header(), header().endsWith("resultaten voor journaal"));
        // endsWith leaves the first letter's case open.
        assertTrue(((Program) list(R.id.search_result_list).getItemAtPosition(0)).getTitle().endsWith("ournaal"));
        shown(list(R.id.search_result_list));

        search("xyz", "vod");
        // No hits leave the header empty and the list invisible rather than gone.
        assertEquals("", header());
        assertEquals(View.INVISIBLE, list(R.id.search_result_list).getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletListsTheCategoriesAsHeadings() throws Exception {
        search("de", "vod");
        ListView headings = list(R.id.search_result_category);
        // Four headings for the VOD query; heading 3's first item is checked.
        assertEquals(4, headings.getCount());
        headings.performItemClick(null, 3, 3);
        assertEquals("Live in de Kleine Zaal", ((SwimLaneItem) list(R.id.search_result_list).getItemAtPosition(0)).getLabel());
        shown(headings);
        shown(list(R.id.search_result_list));
        assertTrue(list(R.id.search_result_list).getChildAt(0).findViewById(R.id.search_title).getWidth() > 0);

        // a TV-guide search in the same screen: its heading tap leaves the TV-guide rows, which open their details
        ((SearchResultFragment) results.getSupportFragmentManager().findFragmentById(R.id.fragmentContent))
                .refreshSearch("journaal", SearchModeEnum.TVGUIDE);
        StandIn.await(() -> list(R.id.search_result_list).getAdapter() != null);
        // A heading tap after the TV-guide search keeps Program rows, which open program details
        // rather than the discover screen.
        headings.performItemClick(null, 0, 0);
        assertTrue(list(R.id.search_result_list).getItemAtPosition(0) instanceof Program);
        list(R.id.search_result_list).performItemClick(null, 0, 0);
        assertEquals(ProgramDetailsActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        search("journaal", "tvguide");
        // A new TV-guide search screen has a single heading.
        assertEquals(1, list(R.id.search_result_category).getCount());
    }
}
