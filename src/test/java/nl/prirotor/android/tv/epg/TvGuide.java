package nl.prirotor.android.tv.epg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.Starter;

import org.robolectric.Robolectric;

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

    /** Selects the tab and starts its activity. */
    public static <T extends Activity> T tab(TvGidsFragment guide, int index, Class<T> type) {
        TabHost tabs = guide.getTabHost();
        tabs.setCurrentTab(index);
        Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
