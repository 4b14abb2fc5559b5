/*
 * Tests of the news tab, opened through openNews, which launches the app, switches to NEWS and
 * polls until the list holds three items. On a phone a click starts NewsItemActivity, which the
 * test builds from the recorded intent to read its title and body. On an xlarge-land tablet the
 * web view beside the list shows the first item at once and the clicked item after a click.
 */
package nl.prirotor.android.tv.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.TVNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The NEWS tab of the main screen: the stand-in's news list, its detail pane on tablets and its screen on phones. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private Starter starter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private ListView openNews() throws Exception {
        starter = (Starter) StandIn.launch();
        starter.openTabByNumber(PrirotorActionBarTab.NEWS);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) starter.findViewById(R.id.news_item_list);
        StandIn.await(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    @Test
    public void phoneListOpensTheItemInItsOwnScreen() throws Exception {
        ListView list = openNews();
        TVNews second = (TVNews) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        // Under Robolectric the click only records the intent; the test builds the activity from
        // it by hand.
        Intent intent = shadowOf(starter).getNextStartedActivity();
        NewsItemActivity item = Robolectric.buildActivity(NewsItemActivity.class, intent).setup().get();
        assertEquals(second.getTitle(), ((TextView) item.findViewById(R.id.news_details_textview_title)).getText().toString());
        // The body keeps its line break between the two sentences.
        assertEquals("Het rechercheteam is terug met nieuwe zaken.\nElke avond op TV Drie.",
                ((TextView) item.findViewById(R.id.news_details_textview_content)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheChosenItemBesideTheList() throws Exception {
        ListView list = openNews();
        WebView detail = (WebView) starter.findViewById(R.id.news_details_webview);
        TVNews first = (TVNews) list.getAdapter().getItem(0);
        // With no click the pane already shows item 0; the HTML must hold its title and a body
        // whose line break is a <BR/> tag.
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains(first.getTitle()));
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("uit uw regio.<BR/>Kies uw regio bij Zenders."));
        TVNews second = (TVNews) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains(second.getTitle()));
    }
}
