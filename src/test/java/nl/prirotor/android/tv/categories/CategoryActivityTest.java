package nl.prirotor.android.tv.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The menu's folder browser: a folder's items, a sort and a genre filter from the stand-in, the next page on scroll. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private CategoryActivity folders;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Activity starter = StandIn.launch();
        ListView menu = (ListView) starter.findViewById(R.id.menuListView);
        StandIn.await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 4);
        menu.performItemClick(null, 4, 4);
        folders = Robolectric.buildActivity(CategoryActivity.class, shadowOf(starter).getNextStartedActivity()).setup().get();
    }

    private static String first(AbsListView items) {
        return ((SwimLaneItem) items.getItemAtPosition(0)).getLabel();
    }

    /** Picks an entry of the popup that the filter or sort button of the action bar opens. */
    private void pick(int button, int entry) {
        folders.getSupportActionBar().getCustomView().findViewById(button).performClick();
        ListView popup = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.category_list);
        popup.performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneOpensAFolderSortsFiltersAndPages() throws Exception {
        ListView list = (ListView) folders.findViewById(R.id.category_list);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // after a layout pass the phone's single pane has the whole width
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(folders.getWindow().getDecorView().getWidth(), folders.findViewById(R.id.fragment_list).getWidth());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = (ListView) folders.findViewById(R.id.category_detail_listview);
        StandIn.await(() -> items.getAdapter() != null);
        assertEquals("De Laatste Trein", first(items));
        // after a layout pass the row has room for its title beside the poster
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(items.getChildAt(0).findViewById(R.id.cat_detail_title).getWidth() > 0);
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        StandIn.await(() -> items.getCount() - items.getFooterViewsCount() == 4);
        assertTrue(StandInServer.requests().contains("webtv-wsl2.tvservice.example /experience/folder/Movie/items?sort=title&page=2"));

        ((ViewGroup) folders.findViewById(R.id.sticky_bottom)).getChildAt(1).performClick();
        assertEquals("Noorderlicht", first(items));
        // the newest sort pages on from its own next page
        StandIn.await(() -> items.getCount() - items.getFooterViewsCount() == 4);
        assertTrue(StandInServer.requests().contains("webtv-wsl2.tvservice.example /experience/folder/Movie/items?sort=new&page=2"));

        pick(R.id.btn_category_filter, 2);
        StandIn.await(() -> StandInServer.requests().contains("webtv-wsl2.tvservice.example /experience/folder/Movie?genre=2")
                && items.getCount() - items.getFooterViewsCount() == 1);
        assertEquals("Noorderlicht", first(items));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheDefaultFolderAndSortsAndFiltersByPopup() throws Exception {
        AbsListView grid = (AbsListView) folders.findViewById(R.id.category_detail_gridview);
        StandIn.await(() -> grid.getAdapter() != null);
        assertEquals("De Laatste Trein", first(grid));
        pick(R.id.btn_sort_filter, 1);
        assertEquals("Noorderlicht", first(grid));
        pick(R.id.btn_category_filter, 3);
        StandIn.await(() -> grid.getCount() == 1 && "Zomer in Zeeland".equals(first(grid)));
    }
}
