/*
 * Opens a theme through ZNavigationHandler with a "theme" action for "themes/2", builds the
 * started ThemeActivity by hand, and waits until its swim lane list has an adapter before checking
 * it. Both tests follow the same path in showsTheThemeAtItsUrl and differ only in the screen
 * qualifier and the orientation the page must request. The checks cover the title, the summary,
 * the first lane's items and the intent the how-to-order button starts.
 */
package nl.prirotor.android.tv.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.howtoorder.HowToOrderActivity;
import nl.prirotor.android.tv.json.model.ActionComponent;
import nl.prirotor.android.tv.json.model.SwimLaneComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A theme action opens the theme page: its header and swim lane from the stand-in, and how to order. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private void showsTheThemeAtItsUrl(int orientation) throws Exception {
        Activity starter = StandIn.launch();
        ActionComponent action = new ActionComponent();
        action.setComponent("theme");
        action.setUrl("themes/2");
        // Robolectric records the started intent instead of launching it, so it is taken from the
        // starter's shadow and built below.
        ZNavigationHandler.navigateToPage(starter, action);
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class,
                shadowOf(starter).getNextStartedActivity()).setup().get();
        ListView lanes = (ListView) theme.findViewById(R.id.theme_swimlane_list);
        // getAdapter returns null until the theme data arrives, and the getItem call below would
        // throw before then.
        StandIn.await(() -> lanes.getAdapter() != null);
        assertEquals(orientation, theme.getRequestedOrientation());
        assertEquals("Drama", theme.getTitle());
        // The summary count and the first lane's three items both come from the data served for
        // themes/2.
        assertEquals("3 titels", ((TextView) theme.findViewById(R.id.theme_summation)).getText().toString());
        SwimLaneComponent lane = (SwimLaneComponent) lanes.getAdapter().getItem(0);
        assertEquals(3, lane.getContent().getItems().size());
        assertEquals("Noorderlicht", lane.getContent().getItems().get(0).getLabel());

        theme.findViewById(R.id.theme_how_to_order_button).performClick();
        Intent order = shadowOf(theme).getNextStartedActivity();
        assertEquals(HowToOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the same theme title the page shows, "Drama".
        assertEquals("Drama", order.getStringExtra("order_title"));
    }

    @Test
    public void phoneShowsTheTheme() throws Exception {
        showsTheThemeAtItsUrl(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheTheme() throws Exception {
        showsTheThemeAtItsUrl(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
