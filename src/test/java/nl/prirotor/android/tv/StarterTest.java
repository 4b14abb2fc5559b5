/*
 * Tests the Starter screen as StandIn.launch reaches it. Most tests call launch, which waits until
 * the menu adapter and the page fragment exist. They then act through helpers that click a menu
 * row by its label (choose), find the visible page fragment (shown) and take the next started
 * activity (next). The tests cover the server menu and its assets fallback, start page lanes on
 * phone and tablet qualifiers, menu navigation and help screens, login and logout, search with
 * suggestions, lane item details, tab switching and the alarm-notification route through the
 * splash screen. Asynchronous loads are awaited with conditions rather than fixed delays.
 */
package nl.prirotor.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nl.prirotor.android.PrirotorSplashScreen;
import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.categories.CategoryActivity;
import nl.prirotor.android.tv.diagnosis.DiagActivity;
import nl.prirotor.android.tv.discover.details.DiscoverDetailActivity;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.help.AboutActivity;
import nl.prirotor.android.tv.help.FeedbackActivity;
import nl.prirotor.android.tv.help.HelpListFragment;
import nl.prirotor.android.tv.home.HomeFragment;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.json.model.SwimLaneComponent;
import nl.prirotor.android.tv.livetv.LiveTvFragment;
import nl.prirotor.android.tv.menu.MenuListAdapter;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.news.NewsFragment;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.ondemand.phone.OndemandFragmentPhone;
import nl.prirotor.android.tv.providers.ProvidersOverviewFragment;
import nl.prirotor.android.tv.search.SearchResultFragment;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.tv.start.StartFragment;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the launcher reaches it: its menu, start page, search, tabs, help list and alarm start. */
@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    /**
     * launch sets this field, or a test assigns a Starter it built itself, and every helper reads
     * it, so that must happen before any helper is called.
     */
    private Starter starter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private void launch() throws Exception {
        starter = (Starter) StandIn.launch();
        // menu() returns null until the list has an adapter, so waiting on both menu() and page()
        // keeps tests from reading a menu or page that is still loading.
        StandIn.await(() -> menu() != null && page() != null);
    }

    private MenuListAdapter menu() {
        ListView list = starter.mMenuFragment.getView().findViewById(R.id.menuListView);
        return (MenuListAdapter) list.getAdapter();
    }

    private Fragment page() {
        // findFragmentById gives a single fragment in the page place that need not be the visible
        // one, which is why checks of the open page use shown() instead.
        return starter.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    /** The fragment now shown in the page place. */
    private Fragment shown() {
        // getFragments can hold null entries and several fragments can share the page place id, so
        // only a non-null visible one is returned, and null when none is visible.
        for (Fragment fragment : starter.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getId() == R.id.fragment_place && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private void choose(String label) throws Exception {
        ListView list = starter.mMenuFragment.getView().findViewById(R.id.menuListView);
        for (int i = 0; i < menu().getCount(); i++) {
            // Labels must match exactly, and the row position doubles as the id. The main looper
            // is idled so the page change has happened by the time choose returns. A missing label
            // fails the test instead of silently clicking nothing.
            if (menu().getItem(i).getLabel().equals(label)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private Intent next() {
        // Each call removes the intent it returns from the shadow, so calls must follow the order
        // in which screens were started.
        return shadowOf(starter).getNextStartedActivity();
    }

    private static List<String> labels(MenuListAdapter menu) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < menu.getCount(); i++) {
            labels.add(menu.getItem(i).getLabel());
        }
        return labels;
    }

    @Test
    public void opensWithTheServersMenuAndItsDefaultStartPage() throws Exception {
        launch();
        // A log entry reads as host, a space and path, and this one is the experience menu
        // request.
        assertTrue(StandInServer.requests().contains("webtv-wsl2.tvservice.example /experience/menu"));
        // The server menu must be the one in use here, and the fallback test expects the same six
        // labels from the assets copy.
        assertFalse(starter.mMenuFragment.isUsingOffLineMenu());
        assertEquals("[Start, Live TV, TV gids, Aanbieders, Films, Help]", labels(menu()).toString());
        assertTrue(shown() instanceof StartFragment);
        assertEquals("Start", starter.getTitle());
        ListView lanes = shown().getView().findViewById(R.id.parent_list_view);
        StandIn.await(() -> lanes.getAdapter() != null && lanes.getAdapter().getCount() == 5);
        // phones show no header lane
        assertEquals(0, lanes.getHeaderViewsCount());
        // once every lane has its items, the list is tall enough to lay out (and scroll to) the last lane
        StandIn.await(() -> {
            for (int i = 0; i < 5; i++) {
                // isLoader marks content that fetched items have not yet replaced.
                if (((SwimLaneComponent) lanes.getAdapter().getItem(i)).getContent().isLoader()) {
                    return false;
                }
            }
            return true;
        });
        // One second of looper time lets the list lay out with the loaded lanes before its last
        // visible position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, lanes.getLastVisiblePosition());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletStartPageHasTheHeaderLaneWhoseItemsOpenTheirMenuEntry() throws Exception {
        launch();
        ListView lanes = shown().getView().findViewById(R.id.parent_list_view);
        // On an xlarge landscape configuration the header lane is added as a single list header
        // view, so it sits at adapter position 0.
        StandIn.await(() -> lanes.getHeaderViewsCount() == 1);
        RecyclerView header = (RecyclerView) lanes.getAdapter().getView(0, null, lanes);
        assertEquals(3, header.getAdapter().getItemCount());
        // A measure spec of 0 is unspecified in both directions, and the layout to a 1000 by 300
        // box then makes the RecyclerView create child views that can be clicked.
        header.measure(0, 0);
        header.layout(0, 0, 1000, 300);
        header.getChildAt(0).performClick();
        StandIn.await(() -> shown() instanceof TvGidsFragment);
        // The first header item must lead to the TV guide and also set the selected menu item to
        // the TVGIDS tab index.
        assertEquals(PrirotorActionBarTab.TVGIDS.getTabIndex(), Starter.getSelectedMenuItem());
    }

    @Test
    public void fallsBackOnTheAssetsMenuWhenTheServerFails() throws Exception {
        // The shared static base URL is swapped so the menu request fails, and the finally block
        // restores it with refreshURL so later tests in the same process are not affected.
        nl.prirotor.android.tv.network.HttpRequests.URL = "https://webtv-wsl2.tvservice.example/offline/";
        try {
            starter = (Starter) StandIn.launch();
            // Only the menu is awaited, because this test does not need the page place.
            StandIn.await(() -> menu() != null);
            assertTrue(starter.mMenuFragment.isUsingOffLineMenu());
            assertEquals("[Start, Live TV, TV gids, Aanbieders, Films, Help]", labels(menu()).toString());
        } finally {
            nl.prirotor.android.tv.network.HttpRequests.refreshURL();
        }
    }

    @Test
    public void menuEntriesOpenTheirPagesAndScreens() throws Exception {
        launch();
        choose("TV gids");
        assertTrue(shown() instanceof TvGidsFragment);
        choose("Live TV");
        assertTrue(shown() instanceof LiveTvFragment);
        choose("Aanbieders");
        // The fragment's string form serves as the failure message and names the page actually
        // shown.
        assertTrue(String.valueOf(shown()), shown() instanceof ProvidersOverviewFragment);
        choose("Films");
        // Films opens a separate activity instead of a page, and its intent carries the folder
        // path in the URL extra.
        Intent folders = next();
        assertEquals(CategoryActivity.class.getName(), folders.getComponent().getClassName());
        assertEquals("folders/films", folders.getStringExtra(nl.prirotor.android.common.Constants.URL));
        choose("Help");
        assertTrue(shown() instanceof HelpListFragment);
        assertEquals("Help", starter.getTitle());

        ListView help = shown().getView().findViewById(R.id.help_list);
        // Help rows 0 to 3 open these four screens in order, and next() consumes one started
        // intent per click, so the array order has to match.
        Class<?>[] screens = {FaqActivity.class, DiagActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            help.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void loginButtonOpensTheLoginWhenLoggedOutAndLogsOutWhenLoggedIn() throws Exception {
        launch();
        starter.mMenuFragment.getView().findViewById(R.id.auth_button).performClick();
        Intent login = next();
        assertEquals(PreLoginActivity.class.getName(), login.getComponent().getClassName());
        // A false default makes a missing fromLeftMenu extra fail the check.
        assertTrue(login.getBooleanExtra("fromLeftMenu", false));

        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("basis@example.com", "basis123", null));
        starter.mMenuFragment.onResume();
        starter.mMenuFragment.getView().findViewById(R.id.auth_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the logout, and the login state then changes
        // asynchronously, so it is awaited rather than asserted at once.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> !AppUtils.isUserLoggedIn());
    }

    @Test
    public void menuSearchShowsVodAndTvGuideResultsAndSuggestions() throws Exception {
        launch();
        android.support.v7.widget.SearchView search = starter.mMenuFragment.getSearchView();
        // an empty query is no search
        starter.mMenuFragment.getView().findViewById(R.id.BtnSearch).performClick();
        // One second of looper time gives any delayed work the chance to run, and searchFragment
        // must still be null afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(starter.searchFragment);

        // With on_demand chosen, the request log shows suggestions coming from the catalog
        // autosuggest endpoint, while the tvgids choice below switches them to the TV guide API.
        starter.mMenuFragment.getView().findViewById(R.id.on_demand).performClick();
        search.setQuery("trein", false);
        ListView suggestions = starter.mMenuFragment.getView().findViewById(R.id.searchListView);
        StandIn.await(() -> suggestions.getAdapter().getCount() == 1);
        assertEquals("De Laatste Trein", suggestions.getAdapter().getItem(0));
        assertTrue(StandInServer.requests().contains("webtv-wsl2.tvservice.example /catalog/autosuggest/?keyword=trein"));
        starter.mMenuFragment.getView().findViewById(R.id.BtnSearch).performClick();
        StandIn.await(() -> starter.searchFragment != null && starter.searchFragment.getView() != null);
        ListView results = starter.searchFragment.getView().findViewById(R.id.search_result_list);
        StandIn.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        // The wait only needs a non-empty adapter, and then exactly one result must be present.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals(DiscoverDetailActivity.class.getName(), next().getComponent().getClassName());

        // an empty query first: a pending answer for "trein" could otherwise replace the one for "journaal"
        search.setQuery("", false);
        starter.mMenuFragment.getView().findViewById(R.id.tvgids).performClick();
        search.setQuery("journaal", false);
        // The wait checks the first suggestion's text and not only the count, because the list may
        // still hold the earlier suggestions.
        StandIn.await(() -> suggestions.getAdapter().getCount() > 0
                && "Journaal".equals(suggestions.getAdapter().getItem(0)));
        assertTrue(StandInServer.requests().contains("api2.tvapps.example /autosuggest?keyword=journaal"));
        starter.mMenuFragment.getView().findViewById(R.id.BtnSearch).performClick();
        // TV guide results are Program objects, so the instanceof check waits past the VOD results
        // still left in the same list.
        StandIn.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0
                && results.getAdapter().getItem(0) instanceof Program);
        // endsWith accepts either capitalisation of the title's first letter.
        assertTrue(((Program) results.getAdapter().getItem(0)).getTitle().endsWith("ournaal"));
    }

    @Test
    public void startPageItemOpensItsDetails() throws Exception {
        launch();
        ListView lanes = shown().getView().findViewById(R.id.parent_list_view);
        StandIn.await(() -> lanes.getAdapter() != null && lanes.getAdapter().getCount() == 5);
        // the highlight lane and a mixed lane
        String[][] lanesAndDetails = {{"3", "details/104"}, {"4", "details/201"}};
        for (String[] lane : lanesAndDetails) {
            // Each lane row is built straight from the adapter at its position. A freshly inflated
            // RecyclerView has no children until it is measured and laid out, which the next two
            // steps do.
            android.view.View row = lanes.getAdapter().getView(Integer.parseInt(lane[0]), null, lanes);
            RecyclerView items = row.findViewById(R.id.swinlan_list);
            items.measure(0, 0);
            items.layout(0, 0, 1000, 400);
            items.getChildAt(0).findViewById(R.id.image_program).performClick();
            Intent details = next();
            assertEquals(DiscoverDetailActivity.class.getName(), details.getComponent().getClassName());
            // The URL extra carries the detail path of the first item in that lane.
            assertEquals(lane[1], details.getStringExtra(nl.prirotor.android.common.Constants.URL));
        }
    }

    /**
     * home is null on phones, which skips the HOME row, so phones check four tabs and tablets
     * check five.
     */
    private void opensEachTab(Class<?> home, Class<?> onDemand) throws Exception {
        launch();
        // each tab's title and the menu entry that opens it (6: past the menu, none highlighted)
        Object[][] tabs = {{PrirotorActionBarTab.LIVETV, LiveTvFragment.class, "Live tv", 1},
                {PrirotorActionBarTab.TVGIDS, TvGidsFragment.class, "Tv-gids", 2},
                {PrirotorActionBarTab.ONDEMAND, onDemand, "On Demand", 6},
                {PrirotorActionBarTab.NEWS, NewsFragment.class, "Nieuws", 6}, {PrirotorActionBarTab.HOME, home, "TV", 6}};
        for (Object[] tab : tabs) {
            if (tab[1] != null) {
                // The main looper is idled after each switch so the fragment transaction commits
                // before shown() is read.
                starter.openTabByNumber((PrirotorActionBarTab) tab[0]);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(tab[1], shown().getClass());
                assertEquals(tab[2], starter.getTitle());
                // The selected menu position is read from the app's shared state manager, so a tab
                // switch must update that state as well as the page.
                assertEquals(tab[3], PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedMenuPosition());
            }
        }
    }

    @Test
    public void phoneTabsOpenTheirFragments() throws Exception {
        opensEachTab(null, OndemandFragmentPhone.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletTabsOpenTheirFragments() throws Exception {
        opensEachTab(HomeFragment.class, OnDemandFragment.class);
    }

    @Test
    public void alarmNotificationOpensTheProgramInTheTvGuide() throws Exception {
        launch();
        Program program = StandIn.inBackground(() -> PrirotorDataManagerFactory.getInstance().searchPrograms("Journaal").get(0));
        Intent alarm = new Intent(starter, PrirotorSplashScreen.class).putExtra("fromAlarmNotification", true)
                .putExtra("to_epg", true).putExtra("alarmNotificationProgramId", program.getId())
                .putExtra("applicationNotRunning", true);
        Activity splash = Robolectric.buildActivity(PrirotorSplashScreen.class, alarm).setup().get();
        // The splash screen receives the alarm intent and starts the next activity, and that
        // started intent then builds a new Starter, as the system would.
        starter = Robolectric.buildActivity(Starter.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StandIn.await(() -> shown() instanceof TvGidsFragment);
        assertEquals(program.getId(), PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram().getId());

        // the notification's play action opens the live TV tab on the channel
        alarm.putExtra("to_epg", false).putExtra("alarmNotificationChannelId", 1);
        splash = Robolectric.buildActivity(PrirotorSplashScreen.class, alarm).setup().get();
        starter = Robolectric.buildActivity(Starter.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StandIn.await(() -> shown() instanceof LiveTvFragment);
    }
}
