package nl.prirotor.android.tv.epg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.application.ApplicationServiceLocator;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.epg.favorites.SetFavoriteAndAlarmDialogActivity;
import nl.prirotor.android.tv.model.Program;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: the TV-guide tab of the main screen after the data load, and its tabs' activities, which
 * Robolectric's TabHost does not start itself: each is started from the intent TvGidsFragment gave its tab.
 */
public final class TvGuide {

    /** The guide grids a test started; each keeps a minute timer that outlives the test unless it is cancelled. */
    private static final List<ActivityController<TvGidsActivity>> grids = new ArrayList<>();

    private TvGuide() {
    }

    public static TvGidsFragment open() throws Exception {
        // the guide's state that the app keeps in statics, as a new process starts it
        PrirotorEPGApp.setLastKnownTvGidsDay(1);
        PrirotorEPGApp.setLastKnownTvGidsPostion(0);
        PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(0);
        PrirotorEPGApp.setProgramDetailState(false);
        Starter starter = (Starter) StandIn.launch();
        starter.openTabByNumber(PrirotorActionBarTab.TVGIDS);
        shadowOf(Looper.getMainLooper()).idle();
        return (TvGidsFragment) starter.getFragment(PrirotorActionBarTab.TVGIDS);
    }

    /** The last programme of a grid's first row, once the row holds more than two. */
    private static Program last(ListView programs) {
        ViewGroup row = (ViewGroup) programs.getChildAt(0);
        return row == null || row.getChildCount() <= 2 ? null : (Program) row.getChildAt(row.getChildCount() - 1).getTag();
    }

    /**
     * The favourite-and-alarm dialog of a programme yet to start, the last of the phone grid's first row, opened
     * from its long-press menu; in the TV day's last hour, when every programme of the day has started, the next
     * day's.
     */
    public static SetFavoriteAndAlarmDialogActivity favoriteAndAlarm(TvGidsFragment guide) throws Exception {
        TvGidsActivity grid = tab(guide, 1, TvGidsActivity.class);
        ListView programs = (ListView) grid.findViewById(R.id.epg_program_list);
        StandIn.await(() -> last(programs) != null);
        if (!last(programs).getStartDateTimeObj().after(new Date())) {
            grid.findViewById(R.id.next_button).performClick();
            StandIn.await(() -> last(programs) != null && last(programs).getStartDateTimeObj().after(new Date()));
        }
        ViewGroup row = (ViewGroup) programs.getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performLongClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.long_press_list);
        assertEquals("Favoriet & Alarm", menu.getAdapter().getItem(1));
        menu.performItemClick(null, 1, 1);
        return Robolectric.buildActivity(SetFavoriteAndAlarmDialogActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
    }

    /**
     * Drops the grid's queued loads and lets the loads under way and their results on the main thread finish, so
     * none reaches the next test (the app's task queue and AsyncTask pool outlive a test); ends the grids and their
     * minute timers, which would else move the next test's grid.
     */
    public static void settle() throws Exception {
        Field timer = TvGidsActivity.class.getDeclaredField("nuTimer");
        timer.setAccessible(true);
        for (ActivityController<TvGidsActivity> grid : grids) {
            ((Timer) timer.get(grid.get())).cancel();
            grid.destroy();
        }
        grids.clear();
        ApplicationServiceLocator.getUITaskQueue().removeAllThreadsOfType(ChannelLoader.ProgramsLoaderThread.class);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            StandIn.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle());
        }
    }

    /** Selects the tab and starts its activity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(TvGidsFragment guide, int index, Class<T> type) {
        TabHost tabs = guide.getTabHost();
        tabs.setCurrentTab(index);
        Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        if (started.get() instanceof TvGidsActivity) {
            grids.add((ActivityController<TvGidsActivity>) started);
        }
        return started.get();
    }

    /** The calendar day a moment falls on, here. */
    public static LocalDate day(Date moment) {
        return moment.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The first programme a programme list shows. */
    public static Program first(ListAdapter list) {
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItem(i) instanceof Program && ((Program) list.getItem(i)).getStartDateTimeObj() != null) {
                return (Program) list.getItem(i);
            }
        }
        return null;
    }

    /** On phones, a programme list's next-day button shows the next day's programmes. */
    public static void nextDayOnPhone(final ListFragment programs) throws Exception {
        if (!PrirotorEPGApp.isTablet()) {
            final LocalDate next = day(first(programs.getListAdapter()).getEndDateTimeObj()).plusDays(1);
            programs.getView().findViewById(R.id.next_button).performClick();
            StandIn.await(() -> {
                Program program = first(programs.getListAdapter());
                return program != null && day(program.getEndDateTimeObj()).equals(next);
            });
        }
    }
}
