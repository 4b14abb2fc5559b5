/*
 * Checks the watchlist screen for a signed-in account: on phones a category dialog filters the
 * list and a row's delete removes an item, on tablets a headings list does the filtering. setUp
 * launches the starter, whose context signInWith uses for its watchlist PUT requests; open then
 * builds a fresh WatchlistActivity and waits until its list is filled and laid out. Signed out,
 * the tablet test expects the list to have no adapter at all.
 */
package nl.prirotor.android.tv.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.network.HttpRequests;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The signed-in account's watchlist by category: filter, delete; signed out the server refuses it and nothing shows. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    /**
     * Launched anew for each test; its context sends every watchlist request.
     */
    private Activity starter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        starter = StandIn.launch();
    }

    /** Signs in and puts the assets on the account's watchlist, as the details' watchlist button does. */
    private void signInWith(String user, String password, int... assets) throws Exception {
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin(user, password, null));
        // A one-element array because the response lambda must change the count; each PUT is
        // awaited before the next is sent, so items are added in the order given.
        final int[] done = {0};
        for (int i = 0; i < assets.length; i++) {
            HttpRequests.toogleWatchList(starter, "https://webtv-wsl2.tvservice.example/experience/watchlist/" + assets[i],
                    Request.Method.PUT, response -> done[0]++, null);
            // A fresh final per turn so the lambda compares against this asset's count: for 101,
            // 201, 202 it waits for 1, then 2, then 3.
            final int added = i + 1;
            StandIn.await(() -> done[0] == added);
        }
    }

    /** The watchlist's list once it holds count items and, after a layout pass, shows them. */
    private ListView open(int list, int count) throws Exception {
        // setup takes the activity through create, start, postCreate, resume and visible.
        WatchlistActivity watchlist = Robolectric.buildActivity(WatchlistActivity.class).setup().get();
        ListView items = (ListView) watchlist.findViewById(list);
        // Width and children above zero mean a layout pass ran, not only that the adapter was
        // filled.
        StandIn.await(() -> items.getAdapter() != null && items.getAdapter().getCount() == count
                && items.getWidth() > 0 && items.getChildCount() > 0);
        return items;
    }

    @Test
    public void phoneFiltersByCategoryAndDeletes() throws Exception {
        // Three assets are added; the category option at position 2 leaves two of them.
        signInWith("kijker@example.com", "kijken123", 101, 201, 202);
        ListView items = open(R.id.search_result_list, 3);
        Button filter = (Button) ((WatchlistActivity) items.getContext()).getSupportActionBar().getCustomView()
                .findViewById(R.id.btnGenres);
        assertEquals("Alles", filter.getText().toString());
        filter.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.category_list)).performItemClick(null, 2, 2);
        assertEquals("Series", filter.getText().toString());
        assertEquals(2, items.getAdapter().getCount());

        items.getAdapter().getView(0, null, items).findViewById(R.id.watchlist_delete).performClick();
        // The row count drops at once and is checked without waiting, while the toast is awaited.
        assertEquals(1, items.getAdapter().getCount());
        StandIn.await(() -> "Verwijderd uit je kijklijst".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh screen listing two items shows the delete reached the server.
        ListView again = open(R.id.search_result_list, 2);

        // a change made elsewhere reloads the list, and the filter then picks from the new one
        HttpRequests.toogleWatchList(starter, "https://webtv-wsl2.tvservice.example/experience/watchlist/201", Request.Method.PUT,
                response -> PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_WATCHLIST_CHANGE), null);
        // The notifyChange of EVENT_WATCHLIST_CHANGE sent from the PUT's response is what makes
        // the open screen reload to three items.
        StandIn.await(() -> again.getAdapter().getCount() == 3);
        ((WatchlistActivity) again.getContext()).getSupportActionBar().getCustomView().findViewById(R.id.btnGenres).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.category_list)).performItemClick(null, 2, 2);
        // Filter position 2 now picks from the reloaded list and again leaves two of three.
        assertEquals(2, again.getAdapter().getCount());

        // a delete (of 201 again) whose answer comes after the screen is left
        ActivityController<WatchlistActivity> left = Robolectric.buildActivity(WatchlistActivity.class).setup();
        ListView rows = (ListView) left.get().findViewById(R.id.search_result_list);
        StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.watchlist_delete).performClick();
        // The screen is paused, stopped and destroyed right after the delete click, before its
        // answer can arrive.
        left.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 1000;
        // One second of wall-clock time passes so the answer lands after destroy; the test only
        // needs nothing to throw then.
        StandIn.await(() -> System.currentTimeMillis() > answered);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletListsTheCategoriesAsHeadingsAndShowsNothingSignedOut() throws Exception {
        WatchlistActivity signedOut = Robolectric.buildActivity(WatchlistActivity.class).setup().get();
        // The dialog shown on opening is awaited until it closes, and the list is then expected to
        // have no adapter.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ListView) signedOut.findViewById(R.id.search_result_list)).getAdapter());

        // Two assets on this account: the headings list has three entries and the items list
        // starts with two.
        signInWith("basis@example.com", "basis123", 101, 202);
        ListView headings = open(R.id.search_result_category, 3);
        ListView items = (ListView) ((Activity) headings.getContext()).findViewById(R.id.search_result_list);
        assertEquals(2, items.getAdapter().getCount());
        StandIn.await(() -> items.getWidth() > 0 && items.getChildCount() > 0);
        // Heading 1 narrows the items to one.
        headings.performItemClick(null, 1, 1);
        assertEquals(1, items.getAdapter().getCount());
    }
}
