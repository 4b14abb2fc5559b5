/*
 * Opens the TV guide with TvGuide.open and checks today's tips in two layouts. On the default
 * configuration, tab 0 is TvTipsActivity, whose list must hold four rows, and clicking one starts
 * TvTipDetailsActivity, whose text must contain that row's text. On xlarge-land, the guide's
 * ViewFlipper holds a carousel child, and clicking a tip flips to the KIJKTIP child showing it.
 * The flipper's children are found by the codes of TvGidsViewSwitcherContent.
 */
package nl.prirotor.android.tv.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.TvGidsViewSwitcherContent;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.epg.TvGuide;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Today's TV tips: the phone's tips tab and the tablet's carousel, each opening a tip's details. */
@RunWith(RobolectricTestRunner.class)
public class TvTipsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void phoneTipsTabListsTodaysTipsAndOpensOne() throws Exception {
        TvGidsFragment guide = TvGuide.open();
        TvTipsActivity tips = TvGuide.tab(guide, 0, TvTipsActivity.class);
        ListView list = (ListView) tips.findViewById(R.id.tv_tip_activity_categories_view);
        StandIn.await(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        // The row is read before the click so its text can be looked for on the details screen;
        // position 1 with id 1 is the second row.
        CarouselItem tip = (CarouselItem) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        Intent details = shadowOf(tips).getNextStartedActivity();
        TvTipDetailsActivity screen = Robolectric.buildActivity(TvTipDetailsActivity.class, details).setup().get();
        assertTrue(shadowOf(screen.getWindow().getDecorView()).innerText().contains(tip.getText()));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletCarouselListsTodaysTipsAndOpensOne() throws Exception {
        TvGidsFragment guide = TvGuide.open();
        ViewFlipper flipper = guide.getView().findViewById(R.id.epg_tvgids_view_flipper);
        ListView carousel = (ListView) flipper.getChildAt(TvGidsViewSwitcherContent.CAROUSELDETAIL.getCode());
        // The carousel's adapter must already be set when this runs; the wait is for its first
        // item to get a start time, taken as the sign that today's tips have loaded.
        StandIn.await(() -> ((CarouselItem) carousel.getAdapter().getItem(0)).getStartTime() != null);
        CarouselItem tip = (CarouselItem) carousel.getAdapter().getItem(0);
        // the carousel turns round today's three tips
        assertEquals(tip, carousel.getAdapter().getItem(3));
        carousel.performItemClick(null, 0, 0);
        // Clicking a carousel tip switches the flipper in place rather than starting an activity,
        // so the details are read from the flipper's current child.
        assertEquals(TvGidsViewSwitcherContent.KIJKTIP.getCode(), flipper.getDisplayedChild());
        assertTrue(shadowOf(flipper.getCurrentView()).innerText().contains(tip.getText()));
    }
}
