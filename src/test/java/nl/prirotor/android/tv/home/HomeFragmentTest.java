/*
 * Tests of the home tab on an xlarge-land screen, each opening it through openHome, which launches
 * the app through StandIn, switches to the HOME tab and drains the main looper. Views are looked
 * up on the current Starter through the unchecked view helper. The tests cover the news column's
 * time format and its hand-off to the news tab, choosing the most-watched list for column A with
 * pull to refresh, dragging column A to the last place, and the toolbar search's mixed results.
 * Persistence is checked by calling openHome a second time, which replaces the starter field with
 * a freshly launched activity.
 */
package nl.prirotor.android.tv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.custom.PullToRefreshListView;
import nl.prirotor.android.enums.DashboardItemType;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.home.adapter.HomeMeestBekekenAdapter;
import nl.prirotor.android.tv.home.adapter.HomeNewsAdapter;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.utils.DateUtils;
import nl.prirotor.android.utils.SeparatedListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

/** The tablet's HOME tab: its five columns, their choice, pull to refresh, reordering and item taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class HomeFragmentTest {

    private Starter starter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Called again within a test to relaunch the app, so every lookup after it goes to the new
     * activity; the idle lets the tab switch's posted work finish.
     */
    private void openHome() throws Exception {
        starter = (Starter) StandIn.launch();
        starter.openTabByNumber(PrirotorActionBarTab.HOME);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast is unchecked: a wrong type only fails where the caller uses the result.
     */
    private <T extends View> T view(int id) {
        return (T) starter.findViewById(id);
    }

    @Test
    public void newsItemOpensTheNewsTabOnIt() throws Exception {
        openHome();
        ListView news = view(R.id.listE);
        // Polls because the adapter is filled asynchronously; the test expects exactly three news
        // items.
        StandIn.await(() -> news.getAdapter() instanceof HomeNewsAdapter && news.getAdapter().getCount() == 3);
        // an item of 19:00 today reads 19:00, as on the news tab
        Calendar evening = Calendar.getInstance();
        evening.set(Calendar.HOUR_OF_DAY, 19);
        evening.set(Calendar.MINUTE, 0);
        ((TVNews) news.getAdapter().getItem(0)).setDateTime(DateUtils.getAppleTimeForDate(evening.getTime()));
        TextView time = news.getAdapter().getView(0, null, news).findViewById(R.id.news_program_time);
        assertEquals("19:00", time.getText().toString());
        TVNews second = (TVNews) news.getAdapter().getItem(1);
        // Clicks position 1 with a null view; the news tab must take over, and the shared state
        // manager's current news must be that item.
        news.performItemClick(null, 1, 1);
        assertEquals("Nieuws", starter.getTitle());
        assertEquals(second.getId(), PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getNews().getId());
        WebView detail = view(R.id.news_details_webview);
        // The detail web view loads its HTML asynchronously, so the test polls until the last
        // loadDataWithBaseURL call holds the item's title.
        StandIn.await(() -> shadowOf(detail).getLastLoadDataWithBaseURL() != null
                && shadowOf(detail).getLastLoadDataWithBaseURL().data.contains(second.getTitle()));
    }

    @Test
    public void chosenListIsKeptAfterARestartAndPullToRefreshReloads() throws Exception {
        openHome();
        view(R.id.hp_imgbtn_listA).performClick();
        View dropDown = view(R.id.hp_dashboardview_A);
        ListView choices = dropDown.findViewById(R.id.custom_overlay_hp_listitems);
        SeparatedListAdapter items = (SeparatedListAdapter) choices.getAdapter();
        // The loop stops only at the MEESTBEKEKEN entry, so the drop-down list must contain it.
        int pos = 0;
        while (items.getItem(pos) != DashboardItemType.MEESTBEKEKEN) {
            pos++;
        }
        choices.performItemClick(null, pos, pos);
        // The choice takes effect on the save button; after it, column A's pull-to-refresh list
        // replaces its plain list.
        dropDown.findViewById(R.id.custom_overlay_btn_bewaar).performClick();
        PullToRefreshListView mostWatched = view(R.id.listARefreshList);
        assertEquals(View.VISIBLE, mostWatched.getVisibility());
        assertEquals(View.GONE, view(R.id.listA).getVisibility());
        assertTrue(((HeaderViewListAdapter) mostWatched.getAdapter()).getWrappedAdapter() instanceof HomeMeestBekekenAdapter);

        // The list is measured and laid out explicitly at 300 by 600 px, with the first row
        // selected, so the touch handling below works on real sizes and positions.
        mostWatched.setSelection(0);
        mostWatched.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        mostWatched.layout(0, 0, 300, 600);
        // The header is the list's first child; its second child is the text that shows the pull
        // state.
        TextView pullText = (TextView) ((ViewGroup) mostWatched.getChildAt(0)).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position at x 50: down and a move at y 10, then a move
        // and the release at y 500, a 490-px pull. All four events share one timestamp.
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 10},
                {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            mostWatched.onTouchEvent(MotionEvent.obtain(t, t, move[0], 50, move[1], 0));
        }
        // the top channels come again from the stand-in, then the list is back at rest
        assertEquals("Bezig met laden...", pullText.getText().toString());
        StandIn.await(() -> pullText.getText().toString().startsWith("Trek omlaag"));

        // A second launch must restore the choice: the refresh list visible and the plain list
        // gone.
        openHome();
        assertEquals(View.VISIBLE, view(R.id.listARefreshList).getVisibility());
        assertEquals(View.GONE, view(R.id.listA).getVisibility());
    }

    @Test
    public void columnsAreReorderedByDragAndDropAndKeepTheirOrder() throws Exception {
        openHome();
        LinearLayout columns = view(R.id.home_page_main_linearlayout);
        View a = view(R.id.home_page_rel_layoutA);
        // The long click on column A's drag handle must be consumed for the drag to begin.
        assertTrue(view(R.id.hp_imgbtn_dragactionA).performLongClick());
        ClipDescription text = new ClipDescription("A", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN});
        // The three events go straight to the columns' layout: started 5 px into column A, dropped
        // 5 px before the layout's right edge, then ended with success; the clip carries the label
        // A.
        columns.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setX(a.getLeft() + 5).setClipDescription(text).build());
        columns.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(columns.getWidth() - 5).setClipDescription(text)
                .setClipData(new ClipData(text, new ClipData.Item("A"))).build());
        columns.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(true).build());
        // With five columns the last index is 4; column A must be visible again once the drag has
        // ended.
        assertEquals(4, columns.indexOfChild(a));
        assertEquals(View.VISIBLE, a.getVisibility());

        openHome();
        // After the relaunch the same ids are looked up on the new activity, and A must still be
        // last.
        assertEquals(4, ((LinearLayout) view(R.id.home_page_main_linearlayout)).indexOfChild(view(R.id.home_page_rel_layoutA)));
    }

    @Test
    public void overallSearchFindsProgramsAndOnDemandItems() throws Exception {
        openHome();
        MenuItem search = ((Toolbar) view(R.id.action_bar)).getMenu().findItem(R.id.home_search);
        // Expanding the action view yields the AutoCompleteTextView; its adapter is read once and
        // kept, and the polls below watch that same adapter.
        MenuItemCompat.expandActionView(search);
        AutoCompleteTextView field = (AutoCompleteTextView) MenuItemCompat.getActionView(search);
        ListAdapter results = field.getAdapter();
        // no hits: the header alone
        field.setText("xyz");
        // With no hits the adapter still holds one row, a header whose item is null.
        StandIn.await(() -> results.getCount() == 1);
        assertNull(results.getItem(0));

        field.setText("de");
        StandIn.await(() -> results.getCount() > 1);
        List<Class<?>> kinds = new ArrayList<Class<?>>();
        // Starts at 1 to skip the header; the result classes must include both Program and
        // ITVAsset.
        for (int i = 1; i < results.getCount(); i++) {
            kinds.add(results.getItem(i).getClass());
        }
        assertTrue(kinds.toString(), kinds.contains(Program.class) && kinds.contains(ITVAsset.class));
    }
}
