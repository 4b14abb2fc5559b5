package nl.prirotor.android.tv.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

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
        // the phone's sorts are in the bar below, not in the action bar
        assertEquals(View.GONE, folders.getSupportActionBar().getCustomView().findViewById(R.id.sort_option_layout).getVisibility());
        // from the start the chosen sort (A-Z) and the other read on the bar's own dark background, each in its colour
        ViewGroup bar = (ViewGroup) folders.findViewById(R.id.sticky_bottom);
        int back = ((ColorDrawable) bar.getBackground()).getColor();
        int chosen = ((TextView) bar.getChildAt(0).findViewById(R.id.sort_text)).getCurrentTextColor();
        int other = ((TextView) bar.getChildAt(1).findViewById(R.id.sort_text)).getCurrentTextColor();
        assertTrue(chosen != other);
        for (int label : new int[] {chosen, other}) {
            assertTrue((Color.luminance(label) + .05) / (Color.luminance(back) + .05) >= 4.5);
        }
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
        // after a layout pass the tiles of a row have one height, titles of one line or two alike (as on a device,
        // where a long title wraps: this test's text measuring wraps none, so one title is given two lines)
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) grid.getChildAt(1).findViewById(R.id.cat_detail_title)).setText("Het Geheim\nvan de Molen");
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i < grid.getChildCount(); i++) {
            assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(i).getTop());
            assertEquals(grid.getChildAt(0).getHeight(), grid.getChildAt(i).getHeight());
        }
        assertTrue(folders.getSupportActionBar().getCustomView().findViewById(R.id.sort_option_layout).isShown());
        pick(R.id.btn_sort_filter, 1);
        assertEquals("Noorderlicht", first(grid));
        pick(R.id.btn_category_filter, 3);
        StandIn.await(() -> grid.getCount() == 1 && "Zomer in Zeeland".equals(first(grid)));
    }
}
