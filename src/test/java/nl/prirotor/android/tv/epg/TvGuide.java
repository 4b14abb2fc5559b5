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

import java.util.Calendar;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: the TV-guide tab of the main screen after the data load, and its tabs' activities, which
 * Robolectric's TabHost does not start itself: each is started from the intent TvGidsFragment gave its tab.
 */
public final class TvGuide {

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

    /**
     * The favourite-and-alarm dialog of a programme yet to start, the last of the phone grid's first row, opened
     * from its long-press menu.
     */
    public static SetFavoriteAndAlarmDialogActivity favoriteAndAlarm(TvGidsFragment guide) throws Exception {
        TvGidsActivity grid = tab(guide, 1, TvGidsActivity.class);
        ListView programs = (ListView) grid.findViewById(R.id.epg_program_list);
        StandIn.await(() -> programs.getChildAt(0) != null && ((ViewGroup) programs.getChildAt(0)).getChildCount() > 2);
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
     * none reaches the next test (the app's task queue and AsyncTask pool outlive a test).
     */
    public static void settle() throws Exception {
        ApplicationServiceLocator.getUITaskQueue().removeAllThreadsOfType(ChannelLoader.ProgramsLoaderThread.class);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            StandIn.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle());
        }
    }

    /** Selects the tab and starts its activity. */
    public static <T extends Activity> T tab(TvGidsFragment guide, int index, Class<T> type) {
        TabHost tabs = guide.getTabHost();
        tabs.setCurrentTab(index);
        Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(type, intent).setup().get();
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
            final Calendar day = Calendar.getInstance();
            day.setTime(first(programs.getListAdapter()).getEndDateTimeObj());
            final int today = day.get(Calendar.DAY_OF_YEAR);
            programs.getView().findViewById(R.id.next_button).performClick();
            StandIn.await(() -> {
                Program program = first(programs.getListAdapter());
                day.setTime(program == null ? new java.util.Date(0) : program.getEndDateTimeObj());
                return day.get(Calendar.DAY_OF_YEAR) == today + 1;
            });
        }
    }
}
