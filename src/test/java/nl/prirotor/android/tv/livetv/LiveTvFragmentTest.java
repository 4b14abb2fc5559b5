/*
 * One long Robolectric test, with native graphics so text is really measured and laid out, drives
 * the live TV tab: the channel grid and its taps, the search filter, then editing the favourites
 * selection through the options spinner, and finally the selection after a relaunch. open must run
 * first: it launches the app, logs in on a background thread and stores the fragment in the live
 * field that every helper reads. Grids have children only after grid has measured and laid them
 * out at 800 by 1200 px, so the test calls it again whenever content changes. The drag in change
 * mode goes through touch, which sends events to the drag layer at a view's position.
 */
package nl.prirotor.android.tv.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.tv.view.GridThumb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The live TV tab of the main screen: its channel grid, channel search and favourite channels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTvFragmentTest {

    private LiveTvFragment live;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Launches the app as kijker@example.com and opens the live TV tab. */
    private void open() throws Exception {
        Starter starter = (Starter) StandIn.launch();
        // The login runs through StandIn.inBackground; the fragment is looked up in fragment_place
        // after the tab switch's work has been idled.
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("kijker@example.com", "kijken123", null));
        starter.openTabByNumber(PrirotorActionBarTab.LIVETV);
        shadowOf(Looper.getMainLooper()).idle();
        live = (LiveTvFragment) starter.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private GridView grid(int id) {
        // Measures and lays out on every call, since GridView creates its child views only in a
        // layout pass.
        GridView grid = live.getView().findViewById(id);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1200);
        return grid;
    }

    /**
     * Reads the adapter rather than the children, so rows off screen count too; a cell whose
     * Channel has no name adds null, as the trailing entry of the favourites lists shows.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Channel channel = (Channel) grid.getAdapter().getItem(i);
            names.add(channel.getName());
        }
        return names;
    }

    /**
     * A long title is cut after two lines beside the logo, so all cells of a row keep one height, and after one on
     * the still, so its times stay on the still.
     */
    private static void titlesTakeTwoLinesAtMost(GridView grid) {
        // Only laid-out children are checked, so callers lay the grid out first.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.live_tv_hp_programname);
            assertTrue(title.getMaxLines() == 2 && title.getEllipsize() == TextUtils.TruncateAt.END);
            TextView onTheStill = grid.getChildAt(i).findViewById(R.id.live_tv_channel_label);
            assertTrue(onTheStill.getMaxLines() == 1 && onTheStill.getEllipsize() == TextUtils.TruncateAt.END);
        }
    }

    /**
     * The selection's done button (Zenders toevoegen, Gereed) lies on the screen, its lines ending between words;
     * beside it the search field, when shown, keeps room for its hint.
     */
    private void doneReadsWhole() {
        // Idles 100 ms of simulated time so delayed layout work has run before positions and lines
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView done = live.getView().findViewById(R.id.live_tv_toggle_done_text);
        int[] at = new int[2];
        done.getLocationOnScreen(at);
        String text = done.getText().toString();
        // The button must lie wholly inside the root view's width: left edge at or past 0, right
        // edge within.
        assertTrue(text + " at x " + at[0] + ", " + done.getWidth() + " wide",
                at[0] >= 0 && at[0] + done.getWidth() <= done.getRootView().getWidth());
        // Each line must end after a space or at the end of the text, so no word is split; for
        // Zenders toevoegen a break after "Zenders " passes, one inside a word fails.
        for (int line = 0; line < done.getLayout().getLineCount(); line++) {
            int end = done.getLayout().getLineEnd(line);
            assertTrue(text + " broken at " + end, end == text.length() || text.charAt(end - 1) == ' ');
        }
        TextView search = live.getView().findViewById(R.id.live_tv_search);
        // The hint's width in the field's own paint plus both total paddings is the least width a
        // visible search field may have; a hidden field passes.
        float hint = search.getPaint().measureText(search.getHint().toString());
        assertTrue(search.getWidth() + " for the search", search.getVisibility() != View.VISIBLE
                || search.getWidth() >= search.getTotalPaddingLeft() + search.getTotalPaddingRight() + hint);
    }

    private void click(int id) {
        live.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsCurrentProgramsSearchesAndKeepsTheEditedFavourites() throws Exception {
        open();
        GridView all = live.getView().findViewById(R.id.live_tv_item_grids);
        // Polls until the adapter has six channels, the first cell's GridThumb tag holds its
        // channel and the first cell's label has text; the second condition lays the grid out,
        // which the third needs to find a child.
        StandIn.await(() -> all.getAdapter() != null && all.getAdapter().getCount() == 6
                && ((GridThumb) grid(R.id.live_tv_item_grids).getChildAt(0).getTag()).getChannel() != null
                && ((TextView) all.getChildAt(0).findViewById(R.id.live_tv_channel_label)).length() > 0);
        assertEquals("[TV Een, TV Twee, TV Drie, Sport Plus, Film Plus, Regio Noord]", names(all).toString());
        titlesTakeTwoLinesAtMost(all);

        // on Robolectric's mobile network a finger's tap asks first; once that is cancelled, the next tap asks again
        StandIn.await(() -> PrirotorEPGApp.getNetworkType() == PrirotorIpType.PRIROTOR_NETWORK);
        for (int tap = 0; tap < 2; tap++) {
            ShadowAlertDialog.reset();
            StandIn.tap(all.getChildAt(0).findViewById(R.id.live_tv_grid_item_img));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }

        ((TextView) live.getView().findViewById(R.id.live_tv_search)).setText("tv");
        assertEquals("[TV Een, TV Twee, TV Drie]", names(all).toString());
        // The cancel button clears the filter and all six channels return.
        click(R.id.btn_search_engine_cancel);
        assertEquals(6, all.getAdapter().getCount());

        // my selection: add three channels through the full grid
        Spinner options = live.getView().findViewById(R.id.live_tv_options);
        // Position 3 of the spinner shows the favourites grid; empty, it holds one cell, the add
        // placeholder, whose click opens the selection mode.
        options.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        GridView favourites = grid(R.id.live_tv_item_grids_for_fav);
        assertEquals(1, favourites.getAdapter().getCount());
        favourites.getChildAt(0).findViewById(R.id.live_tv_grid_favorite_empty_placeholder_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // beside Wis, shown until it is first used, and the search field, shown (a scroll to the top) and hidden
        live.getView().findViewById(R.id.btn_search_engine_cancel).setVisibility(View.VISIBLE);
        View search = live.getView().findViewById(R.id.live_tv_search);
        for (int shown : new int[] {View.VISIBLE, View.GONE}) {
            search.setVisibility(shown);
            doneReadsWhole();
        }
        // Lays the full grid out again so its children exist, then adds channels 3, 0 and 4 in
        // that order; the selection keeps the click order and ends with the add cell.
        grid(R.id.live_tv_item_grids);
        for (int i : new int[] {3, 0, 4}) {
            all.getChildAt(i).findViewById(R.id.live_tv_grid_add_layout).performClick();
        }
        click(R.id.live_tv_toggle_done);
        assertEquals("[Sport Plus, TV Een, Film Plus, null]", names(grid(R.id.live_tv_item_grids_for_fav)).toString());
        titlesTakeTwoLinesAtMost(grid(R.id.live_tv_item_grids_for_fav));

        // change: drag the first onto the third, remove the second
        click(R.id.live_tv_toggle_change);
        doneReadsWhole();
        favourites = grid(R.id.live_tv_item_grids_for_fav);
        View first = favourites.getChildAt(0).findViewById(R.id.live_tv_grid_item_img);
        View third = favourites.getChildAt(2);
        touch(MotionEvent.ACTION_DOWN, first);
        first.performLongClick();
        touch(MotionEvent.ACTION_MOVE, third);
        touch(MotionEvent.ACTION_UP, third);
        assertEquals("[TV Een, Film Plus, Sport Plus]", names(favourites).toString());
        // Removing the second entry, Film Plus, leaves TV Een and Sport Plus; done saves the
        // selection.
        favourites.getChildAt(1).findViewById(R.id.live_tv_grid_remove_button).performClick();
        click(R.id.live_tv_toggle_done);

        // shown again after a restart
        StandIn.start();
        open();
        options = live.getView().findViewById(R.id.live_tv_options);
        options.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[TV Een, Sport Plus, null]", names(grid(R.id.live_tv_item_grids_for_fav)).toString());
        // a log-in reaches every live cell, the selection's add cell too
        PrirotorEPGApp.onLogin();
    }

    /**
     * Converts the view's screen position into drag-layer coordinates and adds 20 px so the event
     * lands inside the view; a view at (120, 340) under a layer at (0, 100) gets (140, 260).
     */
    private void touch(int action, View at) {
        int[] place = new int[2];
        at.getLocationOnScreen(place);
        View layer = live.getView().findViewById(R.id.live_tv_drag_layer);
        int[] origin = new int[2];
        layer.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, place[0] - origin[0] + 20,
                place[1] - origin[1] + 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
