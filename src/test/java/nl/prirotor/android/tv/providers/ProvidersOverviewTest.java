/*
 * Opens the providers entry, position 3 of the starter's menu, and checks the providers grid: two
 * providers, in two columns on a phone and four on an xlarge landscape screen. Tapping the second
 * provider must start the theme activity with providers/2 as its URL extra.
 */
package nl.prirotor.android.tv.providers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.common.Constants;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.menu.MenuListAdapter;
import nl.prirotor.android.tv.theme.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The menu's providers entry: the providers grid from the stand-in, a tap opens the provider's theme page. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersOverviewTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Both tests run this; only the expected column count differs.
     */
    private void showsProvidersAndOpensTheTapped(int columns) throws Exception {
        Starter starter = (Starter) StandIn.launch();
        ListView menu = (ListView) starter.findViewById(R.id.menuListView);
        // More than three entries must be loaded so position 3 exists before its label is read.
        StandIn.await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 3);
        assertEquals("Aanbieders", ((MenuListAdapter) menu.getAdapter()).getItem(3).getLabel());
        menu.performItemClick(null, 3, 3);
        // Idling runs the posted fragment change so the grid is among the starter's views.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) starter.findViewById(R.id.provider_grid_view);
        StandIn.await(() -> grid.getAdapter() != null);
        assertEquals(columns, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is expected to yield providers/2 in the started intent.
        grid.performItemClick(null, 1, 1);
        Intent theme = shadowOf(starter).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("providers/2", theme.getStringExtra(Constants.URL));
    }

    @Test
    public void phoneShowsTwoColumns() throws Exception {
        showsProvidersAndOpensTheTapped(2);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsFourColumns() throws Exception {
        showsProvidersAndOpensTheTapped(4);
    }
}
