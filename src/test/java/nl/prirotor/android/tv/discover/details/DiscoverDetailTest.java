/*
 * Opens DiscoverDetailActivity as the app navigates, by handing a detail ActionComponent to
 * ZNavigationHandler and building the activity it starts, then waits for the title. Logged in, the
 * phone test toggles the watchlist, rates, checks how to order and picks a second episode; logged
 * out, the tablet test finds no watchlist button and picks a sequel. Choosing goes through
 * EpisodeSelectorActivity, and its result is handed back to the details screen by hand, since
 * Robolectric does not deliver results between activities built this way.
 */
package nl.prirotor.android.tv.discover.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.ZNavigationHandler;
import nl.prirotor.android.tv.howtoorder.HowToOrderActivity;
import nl.prirotor.android.tv.json.model.ActionComponent;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An item's detail action opens the asset's details: watchlist, rating, how to order, the episode or sequel chosen. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverDetailTest {

    private Activity starter;

    private DiscoverDetailActivity details;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        starter = StandIn.launch();
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private void open(String url, String title) throws Exception {
        ActionComponent action = new ActionComponent();
        action.setComponent("detail");
        action.setUrl(url);
        ZNavigationHandler.navigateToPage(starter, action);
        details = Robolectric.buildActivity(DiscoverDetailActivity.class, shadowOf(starter).getNextStartedActivity())
                .setup().get();
        // The expected title appearing is the sign that the asset has loaded; every later read of
        // the screen depends on it.
        StandIn.await(() -> title.equals(text(R.id.detail_title)));
    }

    /** Opens the selector from the episode view, picks its row and hands the result back as the app does. */
    private void choose(int row) throws Exception {
        ((EpisodeView) details.findViewById(R.id.detail_episode_view)).click();
        Intent open = shadowOf(details).getNextStartedActivity();
        EpisodeSelectorActivity selector = Robolectric.buildActivity(EpisodeSelectorActivity.class, open).setup().get();
        ListView episodes = (ListView) selector.findViewById(R.id.episodeList);
        // Passes a built row as the clicked view, so a listener that reads the view gets a real
        // one.
        episodes.performItemClick(episodes.getAdapter().getView(row, null, episodes), row, row);
        // The request intent, result code and data are fed back to the details screen as
        // onActivityResult would receive them.
        shadowOf(details).receiveResult(open, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    @Test
    public void phoneTogglesTheWatchlistRatesOrdersAndFollowsTheChosenEpisode() throws Exception {
        // Logs in before the details open; the tablet test skips this step and finds no watchlist
        // button.
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("kijker@example.com", "kijken123", null));
        open("details/201", "Recherche Rotterdam");
        assertEquals("Aflevering 1: De Haven", text(R.id.txtSeriesNametwo));
        assertEquals("Zet op kijklijst", text(R.id.detail_watchlist_button));
        details.findViewById(R.id.detail_watchlist_button).performClick();
        StandIn.await(() -> "Op je kijklijst".equals(text(R.id.detail_watchlist_button)));

        RatingBar stars = (RatingBar) details.findViewById(R.id.detail_rating);
        assertEquals("Geef je oordeel", text(R.id.detail_rating_label));
        // Calls the listener directly with fromUser true, as a touch on the bar would; setting the
        // rating alone would not pass that flag.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4, true);
        StandIn.await(() -> "1 beoordelingen".equals(text(R.id.detail_rating_label)));
        // The bar keeps the four stars after the rating has been counted.
        assertEquals(4, stars.getRating(), 0);

        details.findViewById(R.id.detail_how_to_order_button).performClick();
        Intent order = shadowOf(details).getNextStartedActivity();
        assertEquals(HowToOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("Recherche Rotterdam", order.getStringExtra("order_title"));

        // Row 1 is the second episode, which is checked by its title below.
        choose(1);
        StandIn.await(() -> "Aflevering 2: De Rederij".equals(text(R.id.txtSeriesNametwo)));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLoggedOutHasNoWatchlistButtonAndFollowsTheChosenSequel() throws Exception {
        open("details/101", "De Laatste Trein");
        assertEquals(View.GONE, details.findViewById(R.id.detail_watchlist_button).getVisibility());
        choose(1);
        StandIn.await(() -> "Het Geheim van de Molen".equals(text(R.id.detail_title)));
    }
}
