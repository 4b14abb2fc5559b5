/*
 * Tablet tests of the on-demand tab. open launches the app, switches to the tab and keeps its view
 * flipper, in which detail panes and the carousel take turns. tab builds each tab activity itself
 * from the current tab spec's content intent, so items are clicked in that activity while their
 * detail shows in the main screen's flipper. setUp resets the on-demand state kept on
 * PrirotorEPGApp before each test. Static helpers check that detail buttons keep their words on
 * one line within the pane, that their text meets a luminance contrast ratio, and that guidance
 * icons have their size.
 */
package nl.prirotor.android.tv.ondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.ondemand.films.OnDemandFilmDetail;
import nl.prirotor.android.tv.ondemand.music.OnDemandMusicDetail;
import nl.prirotor.android.tv.ondemand.series.OnDemandSerieDetail;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tablet's on-demand tab: its embedded tab activities, carousel, detail panes and order screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class OnDemandTabletTest {

    private Starter starter;
    private ViewFlipper details;

    private void open() throws Exception {
        starter = (Starter) StandIn.launch();
        starter.openTabByNumber(PrirotorActionBarTab.ONDEMAND);
        shadowOf(Looper.getMainLooper()).idle();
        details = starter.getFragment(PrirotorActionBarTab.ONDEMAND).getView().findViewById(R.id.epg_on_demand_view_flipper);
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // the tab and detail a former test left open, and the carousel it hid, which the app keeps to reopen them
        PrirotorEPGApp.setOnDemandCuroselVisible(true);
        PrirotorEPGApp.setOndemandSelectedTabIndex(0);
        PrirotorEPGApp.setOnDemandMusicDetailsSelected(false);
    }

    /** The activity of a tab, started as the tab host starts it. */
    private Activity tab(int index) throws Exception {
        TabHost tabs = starter.getFragment(PrirotorActionBarTab.ONDEMAND).getView().findViewById(R.id.on_demand_tabhost);
        // Selecting the tab only yields its content intent; start builds and sets up that
        // activity, so each call makes a new one.
        tabs.setCurrentTab(index);
        return start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
    }

    private static Activity start(Intent intent) throws Exception {
        // The class named in the intent's component is loaded by reflection and must be an
        // Activity subclass.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Every item must be an OnDemandItem, or the cast fails.
     */
    private static List<String> titles(Adapter items) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((OnDemandItem) items.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Bestellen, one Trailer, Delen and IMDb, each visible with its word on one line, inside the screen or pane. */
    public static void buttonsShowTheirWords(View screen, View bestellen) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> buttons = new ArrayList<View>();
        List<CharSequence> words = new ArrayList<CharSequence>();
        // findViewsWithText appends matches in search order, so the words must come out in this
        // order with one match each; a second Trailer would lengthen the list and fail. The search
        // starts two levels above Bestellen.
        for (String word : new String[] {"Bestellen", "Trailer", "Delen", "IMDb"}) {
            ((ViewGroup) bestellen.getParent().getParent()).findViewsWithText(buttons, word, View.FIND_VIEWS_WITH_TEXT);
        }
        for (View button : buttons) {
            words.add(((TextView) button).getText());
        }
        assertEquals("[Bestellen, Trailer, Delen, IMDb]", words.toString());
        int[] at = new int[2];
        screen.getLocationOnScreen(at);
        // right is the screen's right edge; each button must keep its text on one line and end at
        // or before it.
        int right = at[0] + screen.getWidth();
        for (View button : buttons) {
            button.getLocationOnScreen(at);
            assertTrue(((TextView) button).getText() + " fits",
                    ((TextView) button).getLineCount() == 1 && at[0] + button.getWidth() <= right);
            readsOnItsButton((TextView) button);
        }
    }

    /**
     * A button not marked off reads on the button's colour: contrast 4.5:1 at least; a faded one, on its colour
     * drawn faded over what lies beneath it: 3:1 at least.
     */
    public static void readsOnItsButton(TextView button) {
        // The theme's colorButtonNormal is taken as the button's colour; alpha is the background
        // drawable's alpha, 0 to 255.
        TypedValue background = new TypedValue();
        button.getContext().getTheme().resolveAttribute(R.attr.colorButtonNormal, background, true);
        int alpha = button.getBackground().getAlpha();
        // beneath: the nearest coloured background, else the window's
        int beneath = 0;
        // Walks up through the ancestors until one has a ColorDrawable with a non-zero colour; a
        // colour of 0 counts as none.
        for (ViewParent view = button.getParent(); beneath == 0 && view instanceof View; view = view.getParent()) {
            Drawable colour = ((View) view).getBackground();
            beneath = colour instanceof ColorDrawable ? ((ColorDrawable) colour).getColor() : 0;
        }
        TypedValue window = new TypedValue();
        button.getRootView().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
        // With no coloured ancestor, the window's colorBackground is used.
        beneath = beneath == 0 ? window.data : beneath;
        int face = 0;
        // Blends each 8-bit channel (shifts 0, 8 and 16) as (button × alpha + beneath × (255 −
        // alpha)) / 255; a button channel 0x00 over 0xff at alpha 128 gives 255 × 127 / 255 = 127.
        // The top byte stays 0, and luminance ignores it.
        for (int shift = 0; shift < 24; shift += 8) {
            face |= ((background.data >> shift & 0xff) * alpha + (beneath >> shift & 0xff) * (255 - alpha)) / 255 << shift;
        }
        double text = luminance(button.getCurrentTextColor());
        double under = luminance(face);
        // Passes for a disabled button with an opaque background, or when (lighter + 0.05) /
        // (darker + 0.05) reaches 3 on a translucent background and 4.5 on an opaque one; white on
        // black gives 1.05 / 0.05 = 21.
        assertTrue(button.getText() + " reads", !button.isEnabled() && alpha == 255
                || (Math.max(text, under) + 0.05) / (Math.min(text, under) + 0.05) >= (alpha < 255 ? 3 : 4.5));
    }

    /**
     * Relative luminance of an RGB int: red, green and blue (shifts 16, 8, 0) are scaled to 0..1,
     * linearised (up to 0.03928 divided by 12.92, else ((c + 0.055) / 1.055) to the 2.4th power)
     * and weighted 0.2126, 0.7152 and 0.0722; white gives 1, black 0.
     */
    private static double luminance(int colour) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        double luminance = 0;
        for (int i = 0; i < 3; i++) {
            double c = (colour >> (16 - 8 * i) & 0xff) / 255.0;
            luminance += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return luminance;
    }

    /** Each guidance icon, once the stand-in's opaque image replaces the clear placeholder: 30x20 and a 5-px gap. */
    public static void iconsAtOwnSize(ViewGroup icons) throws Exception {
        for (int i = 0; i < icons.getChildCount(); i++) {
            ImageView icon = (ImageView) icons.getChildAt(i);
            // Polls each icon until its bitmap's top-left pixel is fully opaque, alpha byte 0xff.
            StandIn.await(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) >>> 24 == 0xff);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < icons.getChildCount(); i++) {
            // 35 wide is the 30-px icon plus its 5-px gap.
            assertEquals("35x20", icons.getChildAt(i).getWidth() + "x" + icons.getChildAt(i).getHeight());
        }
    }

    private static ListView genres(Activity tab, String tag) {
        // The genre list is a ListFragment found by tag in the tab activity's own fragment
        // manager.
        return ((ListFragment) ((FragmentActivity) tab).getSupportFragmentManager().findFragmentByTag(tag)).getListView();
    }

    @Test
    public void tabsShowTheirGenresItemsAndPages() throws Exception {
        open();
        Activity films = tab(0);
        assertTrue(genres(films, "filmGenreListFragment").getCount() > 10);
        // the default genre: the premiere promotion
        assertEquals("[Noorderlicht, Zomer in Zeeland]", titles(((AbsListView) films.findViewById(R.id.film_grid)).getAdapter()).toString());
        Activity series = tab(1);
        assertTrue(genres(series, "serieGenreListFragment").getCount() > 5);
        assertEquals("[Recherche Rotterdam]", titles(((AbsListView) series.findViewById(R.id.film_grid)).getAdapter()).toString());
        assertTrue(shadowOf((WebView) tab(2).findViewById(R.id.ondemand_tvgemist_webview)).getLastLoadData().data.contains("Uitzending gemist"));
        assertTrue(shadowOf((WebView) tab(3).findViewById(R.id.ondemand_sport_webview)).getLastLoadData().data.contains("Sport"));
        Activity music = tab(4);
        assertTrue(genres(music, "musicGenreListFragment").getCount() > 0);
        assertEquals("[Live in de Kleine Zaal]", titles(((AbsListView) music.findViewById(R.id.film_list)).getAdapter()).toString());
    }

    @Test
    public void itemsOpenTheirDetailPanesEpisodesAndHowToOrder() throws Exception {
        open();
        AbsListView films = tab(0).findViewById(R.id.film_grid);
        // The click goes to the tab activity's grid, yet the detail must appear in the main
        // screen's flipper.
        films.performItemClick(null, 1, 1);
        assertTrue(details.getCurrentView() instanceof OnDemandFilmDetail);
        // the data load stores each asset twice; each guidance icon shows once: the film's one, the series' two
        assertEquals(1, ((ViewGroup) details.getCurrentView().findViewById(R.id.on_demand_film_img_parentalguide)).getChildCount());
        buttonsShowTheirWords(details.getCurrentView(), details.getCurrentView().findViewById(R.id.on_demand_film_btn_bestellen));
        details.getCurrentView().findViewById(R.id.on_demand_film_btn_bestellen).performClick();
        // Bestellen starts the order screen; the test builds it from the recorded intent and
        // expects the film's path in its text.
        Activity order = start(shadowOf(starter).getNextStartedActivity());
        assertTrue(((TextView) order.findViewById(R.id.hoe_te_bestellen_text)).getText().toString().contains("/movies/102"));

        Activity seriesTab = tab(1);
        ((AbsListView) seriesTab.findViewById(R.id.film_grid)).performItemClick(null, 0, 0);
        assertTrue(details.getCurrentView() instanceof OnDemandSerieDetail);
        assertEquals(2, ((ViewGroup) details.getCurrentView().findViewById(R.id.on_demand_serie_img_parentalguide)).getChildCount());
        iconsAtOwnSize((ViewGroup) details.getCurrentView().findViewById(R.id.on_demand_serie_img_parentalguide));
        buttonsShowTheirWords(details.getCurrentView(), details.getCurrentView().findViewById(R.id.on_demand_serie_btn_bestellen));
        // the first episode: Vorige switched off, Volgende on, on one line
        TextView next = details.getCurrentView().findViewById(R.id.on_demand_serie_btn_next);
        assertTrue(next.isShown() && next.isEnabled() && next.getLineCount() == 1);
        readsOnItsButton(next);
        readsOnItsButton(details.getCurrentView().findViewById(R.id.on_demand_serie_btn_previous));
        // The episode button opens a dialog listing both episodes; picking the second makes
        // Bestellen pass that episode's path as itvPath.
        details.getCurrentView().findViewById(R.id.on_demand_serie_btn_episode).performClick();
        ListView episodes = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals(2, episodes.getAdapter().getCount());
        episodes.performItemClick(null, 1, 1);
        details.getCurrentView().findViewById(R.id.on_demand_serie_btn_bestellen).performClick();
        assertEquals("/series/201/1/2", shadowOf(starter).getNextStartedActivity().getStringExtra("itvPath"));

        ((AbsListView) tab(4).findViewById(R.id.film_list)).performItemClick(null, 0, 0);
        assertTrue(details.getCurrentView() instanceof OnDemandMusicDetail);
    }

    @Test
    public void carouselItemOpensItsDetail() throws Exception {
        open();
        // The carousel is the flipper's last child and is current after open, since setUp marked
        // it visible.
        ListView carousel = (ListView) details.getChildAt(details.getChildCount() - 1);
        assertTrue(details.getCurrentView() == carousel);
        // the toggle beside the open drawer takes a finger: it hides the carousel and shows it again
        View toggle = starter.findViewById(R.id.on_demand_show_curosel);
        View drawer = starter.findViewById(R.id.on_demand_sliding_drawer);
        // StandIn.tap gives the toggle a touch rather than a plain click; the first tap hides the
        // drawer, the second shows it with the carousel, and after a film opens a third hides it
        // again.
        StandIn.tap(toggle);
        assertEquals(View.GONE, drawer.getVisibility());
        StandIn.tap(toggle);
        assertTrue(drawer.isShown() && details.getCurrentView() == carousel);
        carousel.performItemClick(null, 0, 0);
        assertTrue(details.getCurrentView() instanceof OnDemandFilmDetail);
        StandIn.tap(toggle);
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void packageGenreListsTheFilmsOfTheAccountsPackage() throws Exception {
        // the sign-in's addresses come with the base data
        StandIn.inBackground(() -> {
            PrirotorDataManagerFactory.getInstance().updateBaseData();
            return TraxisLoginApiFactory.getInstance().performLogin("basis@example.com", "basis123", null);
        });
        try {
            filmsOfThePackageGenre();
        } finally {
            StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().logout());
        }
    }

    private void filmsOfThePackageGenre() throws Exception {
        open();
        Activity films = tab(0);
        ListView genres = genres(films, "filmGenreListFragment");
        int standaard = -1;
        // Exactly one genre may be a package genre: a second one fails the assertion, and the
        // lookup below needs one.
        for (int i = 0; i < genres.getCount(); i++) {
            if (genres.getItemAtPosition(i) instanceof Genre && ((Genre) genres.getItemAtPosition(i)).isPackageGenre()) {
                assertEquals(-1, standaard);
                standaard = i;
            }
        }
        assertEquals("TV Standaard", ((Genre) genres.getItemAtPosition(standaard)).getName());
        genres.performItemClick(null, standaard, standaard);
        // the account's package holds two films; the other two are TV Plus only
        assertEquals("[Het Geheim van de Molen, Zomer in Zeeland]", titles(((AbsListView) films.findViewById(R.id.film_grid)).getAdapter()).toString());
    }

    @Test
    public void searchFieldFindsAssetsAndOpensTheirDetail() throws Exception {
        open();
        // Rebuilds the options menu so the search action view exists, then finds it among the
        // touchables by exact class, the last match winning.
        starter.supportInvalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView search = null;
        for (View view : starter.getWindow().getDecorView().getRootView().getTouchables()) {
            search = view.getClass() == AutoCompleteTextView.class ? (AutoCompleteTextView) view : search;
        }
        search.setText("zo");
        // Two letters give no results; "zomer" finds one asset.
        assertEquals(0, search.getAdapter().getCount());
        search.setText("zomer");
        assertEquals("[Zomer in Zeeland]", titles(search.getAdapter()).toString());
        // Calls the listener directly with null views and position 0, which must open that asset's
        // film pane.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(details.getCurrentView() instanceof OnDemandFilmDetail);
    }
}
