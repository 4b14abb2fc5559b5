/*
 * Drives the phone's on-demand tab under Robolectric. setUp starts StandIn, launches the Starter,
 * opens the on-demand tab and idles the main looper before it reads the menu list. Robolectric
 * only records activity starts, so next, choose, tab and click all follow the same steps: click a
 * row or switch a tab, read the intent that was recorded, then build and set up the activity it
 * names. Each test walks from the menu to a detail, order or search screen, checking row counts,
 * titles, view visibility and the extras or text handed to the next screen.
 */
package nl.prirotor.android.tv.ondemand.phone;

import static nl.prirotor.android.tv.ondemand.OnDemandTabletTest.buttonsShowTheirWords;
import static nl.prirotor.android.tv.ondemand.OnDemandTabletTest.iconsAtOwnSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.custom.carousel.Carousel;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.ondemand.phone.film.FilmDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.music.MusicActivityPhone;
import nl.prirotor.android.tv.ondemand.phone.music.MusicDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.series.EpisodeListActivity;
import nl.prirotor.android.tv.ondemand.phone.series.SerieDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone's on-demand tab: its menu, the films and series tabs, the detail, order and search screens. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandPhoneTest {

    /**
     * Cast to Starter so the tests can open tabs by enum and fetch the fragment that backs each
     * tab.
     */
    private Starter starter;
    /**
     * The on-demand fragment's menu list; choose clicks its rows.
     */
    private ListView menu;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        starter = (Starter) StandIn.launch();
        starter.openTabByNumber(PrirotorActionBarTab.ONDEMAND);
        // Runs the work queued by opening the tab, so the fragment's view can be read on the next
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        menu = starter.getFragment(PrirotorActionBarTab.ONDEMAND).getView().findViewById(R.id.ondemand_list);
    }

    /** Starts the activity that the given one started last. */
    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity consumes the recorded intent. If the last action started nothing,
        // this is null and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // asSubclass rejects a component that is not an Activity, and setup takes the new activity
        // through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Chooses a row of the on-demand menu (1 films .. 5 music; 0 is the carousel). */
    private Activity choose(int row) throws Exception {
        // The view is null and the id equals the position, so the menu's listener has only the
        // position to act on.
        menu.performItemClick(null, row, row);
        // The starter records the start because the menu belongs to its fragment.
        return next(starter);
    }

    /** The activity of a tab, started as the tab host starts it. */
    private static Activity tab(Activity host, int index) throws Exception {
        TabHost tabs = host.findViewById(R.id.on_demand_phone_tabhost);
        // The tab is switched first so that getCurrentTabSpec returns the spec at index.
        tabs.setCurrentTab(index);
        // Each tab's content is an intent, and the shadow hands it back without the tab host
        // starting anything.
        Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Clicks a row of a list on screen and builds the activity that this click started.
     */
    private static Activity click(Activity screen, ListView list, int position) throws Exception {
        list.performItemClick(null, position, position);
        return next(screen);
    }

    /**
     * The row must hold an OnDemandItem; a row holding any other type throws ClassCastException.
     */
    private static String title(ListView list, int position) {
        return ((OnDemandItem) list.getItemAtPosition(position)).getTitle();
    }

    @Test
    public void carouselAndFilmTabsListFilmsWhoseDetailsTellHowToOrder() throws Exception {
        // the carousel's measured width is kept for the on-demand screens
        assertTrue(PrirotorEPGApp.getOnDemandDisplayWidth() > 0);
        // getView builds row 0 afresh, and its carousel is looked up inside that row.
        Carousel carousel = menu.getAdapter().getView(0, null, menu).findViewById(R.id.carousel);
        carousel.performItemClick(null, 0, 0);
        // The default of 0 means a missing ASSET_ID extra fails the test instead of passing by
        // chance.
        assertEquals(104, shadowOf(starter).getNextStartedActivity().getIntExtra("ASSET_ID", 0));
        Activity films = choose(1);
        // Each pair holds a tab's film count and its first film's title. For example, {"2",
        // "Noorderlicht"} expects 3 rows, with that title at row 1.
        String[][] tabs = {{"2", "Noorderlicht"}, {"4", "De Laatste Trein"}, {"1", "Het Geheim van de Molen"}};
        for (int i = 0; i < tabs.length; i++) {
            Activity tab = tab(films, i);
            // the carousel is the list's first row
            assertEquals(Integer.parseInt(tabs[i][0]) + 1, tab.<ListView>findViewById(android.R.id.list).getCount());
            // Row 1 is the first film because the carousel takes row 0.
            assertEquals(tabs[i][1], title(tab.findViewById(android.R.id.list), 1));
            // after a layout pass the rows' title column has room
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tab.findViewById(R.id.ondemand_filmlist_title).getWidth() > 0);
        }
        // Tab 3 lists genres, and genre row 1 opens a list of 4 items.
        Activity genres = tab(films, 3);
        Activity items = click(genres, genres.findViewById(android.R.id.list), 1);
        ListView list = items.findViewById(android.R.id.list);
        assertEquals(4, list.getCount());
        Activity details = click(items, list, 0);
        assertTrue(details instanceof FilmDetailsActivity);
        // an HD-only film shows the HD label alone
        assertEquals(View.VISIBLE, details.findViewById(R.id.image_hd).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.image_sd).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.image_3d).getVisibility());
        // The detail screen's decor view and its order button are handed to the tablet test's
        // check.
        buttonsShowTheirWords(details.getWindow().getDecorView(), details.findViewById(R.id.on_demand_film_btn_bestellen));
        // The click goes to the view that wraps the order button, not to the button itself.
        details.findViewById(R.id.on_demand_film_btn_bestellen_view).performClick();
        Activity order = next(details);
        assertTrue(((TextView) order.findViewById(R.id.hoe_te_bestellen_text)).getText().toString()
                .contains("/movies/" + ((OnDemandItem) list.getItemAtPosition(0)).getId()));
    }

    @Test
    public void seriesOpenTheirEpisodesAndEpisodeDetails() throws Exception {
        // Row 2 opens the series screen, and its tab 0 is built.
        Activity premiere = tab(choose(2), 0);
        // Row 1 of that tab opens the episode list of the first series.
        Activity episodes = click(premiere, premiere.findViewById(android.R.id.list), 1);
        assertTrue(episodes instanceof EpisodeListActivity);
        ListView list = episodes.findViewById(android.R.id.list);
        // the series header and its two episodes
        assertEquals(3, list.getCount());
        iconsAtOwnSize(episodes.findViewById(R.id.series_parentalguide));
        // Row 2 is the second episode, which matches the trailing 2 in the path checked below.
        Activity episode = click(episodes, list, 2);
        assertTrue(episode instanceof SerieDetailsActivity);
        buttonsShowTheirWords(episode.getWindow().getDecorView(), episode.findViewById(R.id.on_demand_serie_btn_bestellen));
        // the tablet pane's Vorige / Afleveringen / Volgende row, which this screen binds none of, is not shown
        assertFalse(episode.findViewById(R.id.on_demand_serie_btn_next).isShown());
        episode.findViewById(R.id.on_demand_serie_btn_bestellen_view).performClick();
        // The order click passes a path of series 201, season 1, episode 2 in the itvPath extra.
        assertEquals("/series/201/1/2", shadowOf(episode).getNextStartedActivity().getStringExtra("itvPath"));
    }

    @Test
    public void missedSportAndMusicScreens() throws Exception {
        // Rows 3 and 4 load HTML into web views, and getLastLoadData returns the string given to
        // loadData.
        assertTrue(shadowOf((WebView) choose(3).findViewById(R.id.ondemand_tvgemist_webview)).getLastLoadData().data.contains("terugkijken"));
        assertTrue(shadowOf((WebView) choose(4).findViewById(R.id.ondemand_sport_webview)).getLastLoadData().data.contains("Wedstrijden"));
        Activity music = choose(5);
        ListView list = music.findViewById(R.id.listview_ondemand_music_phone);
        assertEquals("Live in de Kleine Zaal", title(list, 1));
        // the carousel's row opens nothing
        list.performItemClick(null, 0, 0);
        // choose has already consumed the start of the music screen, so null here shows that the
        // carousel row started nothing.
        assertNull(shadowOf(music).getNextStartedActivity());
        assertTrue(click(music, list, 1) instanceof MusicDetailsActivity);
    }

    @Test
    public void searchFieldsFindAssetsFromTwoCharacters() throws Exception {
        // Both screens are built first, and each choose consumes the starter's recorded start.
        Activity[] screens = {choose(1), choose(5)};
        int[] results = {R.id.listview_search_result_ondemand_film, R.id.listview_search_result_ondemand_music_phone};
        String[] queries = {"zomer", "zaal"};
        for (int i = 0; i < screens.length; i++) {
            AutoCompleteTextView search = screens[i].findViewById(R.id.ondemand_search_engine);
            ListView found = screens[i].findViewById(results[i]);
            search.requestFocus();
            // A single character, followed by a second of looper time for any delayed search.
            search.setText("z");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The adapter may still be null if no search has run, so a null adapter and an empty
            // one both count as no results.
            assertEquals(0, found.getAdapter() == null ? 0 : found.getAdapter().getCount());
            // Each query matches exactly one asset on its screen.
            search.setText(queries[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, found.getAdapter().getCount());
            found.performItemClick(null, 0, 0);
            // Only the class name of the started screen is checked; it is never built.
            assertTrue(shadowOf(screens[i]).getNextStartedActivity().getComponent().getClassName().endsWith(i == 0 ? "FilmDetailsActivity" : "MusicDetailsActivity"));
        }
    }
}
