/*
 * Checks the channel preferences through ChannelPreferencesActivity, opened from the activity
 * StandIn.launch() returns. On a phone it unticks a channel and a package, leaves with back, and
 * compares the result extra with the selected channels, read two ways from
 * PrirotorDataManagerFactory; unticking every remaining channel must then keep the screen open
 * with a message. On a tablet it goes from the last package row's region button through a dialog
 * to RegionSearchActivity, searches by name, loads a region channel and checks the stored region
 * id. The helpers build rows through the adapter, so no layout pass is needed.
 */
package nl.prirotor.android.tv.channelpref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The channel preferences as an alert message opens them: packages, channels, the stored choice. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPreferencesTest {

    /**
     * Launched fresh before each test and used as the context of the intent that opens the
     * preferences.
     */
    private Activity starter;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        starter = StandIn.launch();
    }

    /** The row view of the list's item whose tag-holding view (id) is tagged with the given id. */
    private static View row(ListView list, int id, Object tag) {
        // Returns the tagged inner view itself, not the whole row, and the callers click that
        // view.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with adapter.getView and no convertView, so rows exist whether or
            // not the list has been laid out.
            View row = adapter.getView(i, null, list);
            View box = row.findViewById(id);
            // The tag is compared with equals, so the boxed int 2 matches only a view tagged with
            // the Integer 2, not a Long or a String.
            if (box != null && tag.equals(box.getTag())) {
                return box;
            }
        }
        // A missing row becomes a test failure that names the tag it looked for.
        throw new AssertionError("no row " + tag);
    }

    private static List<Integer> selected() throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        // getSelectedChannels runs through StandIn.inBackground, while getSelectedChannelIds below
        // is called directly on the test thread.
        for (Channel channel : StandIn.inBackground(() -> PrirotorDataManagerFactory.getInstance().getSelectedChannels())) {
            ids.add(channel.getId());
        }
        return ids;
    }

    private ChannelPreferencesActivity open() {
        return Robolectric.buildActivity(ChannelPreferencesActivity.class,
                new Intent(starter, ChannelPreferencesActivity.class)).setup().get();
    }

    private static ListView list(Activity prefs, int fragment) {
        // The list is looked up inside the given fragment's view, because both fragments are
        // searched for the same android.R.id.list id.
        return (ListView) prefs.findViewById(fragment).findViewById(android.R.id.list);
    }

    @Test
    public void phoneChoosesPackagesAndChannelsStoresThemAndReturnsTheChange() throws Exception {
        // Before any change all five channels are selected.
        assertEquals("[1, 2, 3, 4, 5]", selected().toString());
        ChannelPreferencesActivity prefs = open();
        row(list(prefs, R.id.channelPrefChannelListFragment), R.id.channel_pref_checkbox, 2).performClick();
        // the extra package "TV Plus" (channel 5) off, all at once
        row(list(prefs, R.id.channelsPrefPackageListFragment), R.id.channel_pref_package, 2).performClick();
        prefs.onBackPressed();
        // The change goes back to the caller as the activity result, read here after
        // onBackPressed.
        assertEquals(-4, shadowOf(prefs).getResultIntent().getIntExtra("CHANNEL_PREF_CHANGED", 0));
        // the guide's channels
        assertEquals("[1, 3, 4]", selected().toString());
        // and the ones the start page, live TV and search ask for
        List<Integer> ids = PrirotorDataManagerFactory.getInstance().getSelectedChannelIds();
        // Sorting makes the comparison independent of the order the ids come back in.
        Collections.sort(ids);
        assertEquals("[1, 3, 4]", ids.toString());

        // with no channel left the screen stays and asks for one
        ChannelPreferencesActivity none = open();
        // Unticks the three channels still selected, leaving none.
        for (int id : new int[] {1, 3, 4}) {
            row(list(none, R.id.channelPrefChannelListFragment), R.id.channel_pref_checkbox, id).performClick();
        }
        none.onBackPressed();
        assertEquals("Kies minstens één zender.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletFindsARegionByNameAndLoadsItsChannel() throws Exception {
        ChannelPreferencesActivity prefs = open();
        ListView packages = list(prefs, R.id.channelsPrefPackageListFragment);
        // The region button sits in the last package row; its click opens a dialog whose continue
        // button starts RegionSearchActivity.
        packages.getAdapter().getView(packages.getAdapter().getCount() - 1, null, packages)
                .findViewById(R.id.set_region_channel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
        RegionSearchActivity search = Robolectric.buildActivity(RegionSearchActivity.class,
                shadowOf(prefs).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(R.id.region_search_edit)).setText("xyz");
        // Setting the text alone runs the search; a name with no match shows this error text.
        assertEquals("Geen regio gevonden.", ((TextView) search.findViewById(R.id.error_message)).getText().toString());
        ((TextView) search.findViewById(R.id.region_search_edit)).setText("oost");
        ListView found = (ListView) search.findViewById(R.id.region_search_list);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        ListView channels = (ListView) search.findViewById(R.id.channel_result_list);
        StandIn.await(() -> channels.getAdapter() != null);
        // The region channel is expected at position 1 of the loaded results.
        assertEquals("Regio Oost", ((Channel) channels.getAdapter().getItem(1)).getName());
        search.findViewById(R.id.close_button).performClick();
        // Closing stores the chosen region's id as a string under REGION_ID_KEY in the
        // db_last_update_date preferences.
        assertEquals("2", search.getSharedPreferences("db_last_update_date", 0).getString("REGION_ID_KEY", null));
    }
}
