package nl.prirotor.android.tv.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.LocalDate;
import java.util.Calendar;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.TimeSlot;
import nl.prirotor.android.enums.TvGidsViewSwitcherContent;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide grid tab: channels by time for a day, another day, a program's details. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideGridTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        TvGuide.settle();
    }

    private static Program first(ListView programs) {
        ViewGroup row = (ViewGroup) programs.getChildAt(0);
        return row == null || row.getChildCount() == 0 ? null : (Program) row.getChildAt(0).getTag();
    }

    private static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    private void showsDaysAndOpensAProgram() throws Exception {
        TvGidsFragment guide = TvGuide.open();
        TvGidsActivity grid = TvGuide.tab(guide, PrirotorEPGApp.isTablet() ? 0 : 1, TvGidsActivity.class);
        ListView programs = (ListView) grid.findViewById(R.id.epg_program_list);
        StandIn.await(() -> first(programs) != null);
        assertEquals(5, programs.getAdapter().getCount());
        // centred on now (the first tick of the guide's minute timer), the grid still shows now after a frame
        BidirectionalScrollview scroller = (BidirectionalScrollview) grid.findViewById(R.id.epg_scroller);
        StandIn.await(() -> scroller.getScrollX() > 0);
        View root = grid.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        int now = AppUtils.getOffsetForNow();
        int x = scroller.getScrollX();
        assertTrue(x + " " + now, x <= now && now < x + scroller.getWidth());
        // each row's channel logo (60x40) and number stand beside it; times stand above their cells; the now-line at now
        ViewGroup channel = (ViewGroup) ((ViewGroup) grid.findViewById(R.id.epg_channel_list)).getChildAt(1);
        View number = channel.getChildAt(1);
        assertTrue(channel.getChildAt(0).getWidth() == 60 && number.getWidth() > 0 && number.getRight() <= channel.getWidth());
        assertEquals(at(programs.getChildAt(1))[1], at(channel)[1]);
        View timeLine = grid.findViewById(R.id.timeLine);
        assertEquals(at(programs)[0], at(timeLine)[0] - timeLine.getScrollX());
        View line = ((ViewGroup) grid.findViewById(R.id.include_timeline)).getChildAt(0);
        // where now lies under the tablet's open drawer (the TV day's last hour) the grid shows the arrow on now's side
        int drawerWidth = PrirotorEPGApp.isTablet() ? PrirotorEPGApp.getSlidingDrawerWidth() : 0;
        if (now + (int) grid.getResources().getDimension(R.dimen.nu_line_padding) > x + scroller.getWidth() - drawerWidth) {
            View ahead = grid.findViewById(R.id.epg_tvgids_imgview_nuright);
            assertTrue(!line.isShown() && ahead.isShown());
            assertEquals(at(scroller)[0] + scroller.getWidth() - drawerWidth, at(ahead)[0] + ahead.getWidth());
        } else {
            assertTrue(line.isShown() && line.getWidth() > 0);
            assertEquals(at(programs)[0] + now, at(line)[0], 7);
        }
        // the day row is the phone's; a day's name ("Donderdag 17 Dec") may take two lines
        assertEquals(!PrirotorEPGApp.isTablet(), grid.findViewById(R.id.next_button).isShown());
        assertEquals(2, ((TextView) grid.findViewById(R.id.current_period_title)).getMaxLines());
        LocalDate today = TvGuide.day(first(programs).getStartDateTimeObj());
        // the tablet's time spinner starts on the slot of the clock's hour: at 21:28, Avond
        Calendar evening = Calendar.getInstance();
        evening.set(Calendar.HOUR_OF_DAY, 21);
        evening.set(Calendar.MINUTE, 28);
        assertEquals(TimeSlot.EVENING.getId(), AppUtils.getTimeSlotIndexForDate(evening.getTime()));

        // the next day: the day spinner on tablets, the next-day button on phones
        if (PrirotorEPGApp.isTablet()) {
            guide.setDaySelection(2);
        } else {
            grid.findViewById(R.id.next_button).performClick();
        }
        StandIn.await(() -> first(programs) != null
                && TvGuide.day(first(programs).getEndDateTimeObj()).equals(today.plusDays(1)));
        // another day: the arrow on now's side brings back today and its now-line
        View back = grid.findViewById(R.id.epg_tvgids_imgview_nuleft);
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        StandIn.await(() -> line.isShown() && first(programs) != null);

        ((ViewGroup) programs.getChildAt(0)).getChildAt(1).performClick();
        if (PrirotorEPGApp.isTablet()) {
            ViewFlipper details = guide.getView().findViewById(R.id.epg_tvgids_view_flipper);
            assertEquals(TvGidsViewSwitcherContent.PROGRAMDETAIL.getCode(), details.getDisplayedChild());
            // the open drawer starts below the tab row (Robolectric's TabHost adds no tabs: here one of the height
            // AppUtils.setTabHeight gives them) and covers the grid with a background of its own
            TabWidget row = guide.getTabHost().getTabWidget();
            row.addView(new View(grid), new LinearLayout.LayoutParams(0,
                    guide.getResources().getDimensionPixelSize(R.dimen.tabs_height), 1));
            StandIn.await(() -> row.getHeight() > 0);
            int[] tabs = new int[2];
            int[] drawer = new int[2];
            row.getLocationInWindow(tabs);
            guide.getView().findViewById(R.id.mSlidingDrawer).getLocationInWindow(drawer);
            assertTrue(drawer[1] >= tabs[1] + row.getHeight());
            assertNotNull(details.getBackground());
        } else {
            assertEquals(ProgramDetailsActivity.class.getName(),
                    shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
            // the carousel toggle and drawer are the tablet's only
            assertFalse(guide.getView().findViewById(R.id.imagesLayout).isShown());
            assertFalse(guide.getView().findViewById(R.id.mSlidingDrawer).isShown());
        }
    }

    @Test
    public void phoneGridShowsDaysAndOpensAProgram() throws Exception {
        showsDaysAndOpensAProgram();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletGridShowsDaysAndOpensAProgram() throws Exception {
        showsDaysAndOpensAProgram();
    }
}
