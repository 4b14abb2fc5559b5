/*
 * Runs one scenario on both a phone and a tablet configuration: open the guide, switch to the
 * channels tab, pick the second channel, check its programme list, then move to the next day. On a
 * tablet the guide's view flipper shows the channel detail and the list stays in the channels
 * screen; on a phone a separate ChannelProgramListActivity is started and holds the programme list
 * fragment.
 */
package nl.prirotor.android.tv.channels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBarActivity;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.TvGidsViewSwitcherContent;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.epg.TvGuide;
import nl.prirotor.android.tv.model.Program;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The channels tab: a channel's programmes by day. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }


    private void showsAChannelsProgramsByDay() throws Exception {
        TvGidsFragment guide = TvGuide.open();
        // The tab index depends on the device: 1 on a tablet, 2 on a phone.
        ZendersActivity zenders = TvGuide.tab(guide, PrirotorEPGApp.isTablet() ? 1 : 2, ZendersActivity.class);
        ChannelsChannelListFragment channels = (ChannelsChannelListFragment) zenders.getSupportFragmentManager()
                .findFragmentByTag("channelsChannelListFragment");
        // Position 1 is the second channel, checked below as id 2 and, on the tablet, by the name
        // TV Twee.
        channels.getListView().performItemClick(null, 1, 1);

        // screen and place start at the channels screen's own fragment slot; a tablet uses them as
        // they are and a phone replaces both.
        ActionBarActivity screen = zenders;
        int place = R.id.channelsProgramListFragment;
        if (PrirotorEPGApp.isTablet()) {
            ViewFlipper details = guide.getView().findViewById(R.id.epg_tvgids_view_flipper);
            assertEquals(TvGidsViewSwitcherContent.CHANNELDETAIL.getCode(), details.getDisplayedChild());
            TextView name = details.getCurrentView().findViewById(R.id.epg_tvgids_txt_channelname);
            assertEquals("TV Twee", name.getText().toString());
        } else {
            screen = Robolectric.buildActivity(ChannelProgramListActivity.class,
                    shadowOf(zenders).getNextStartedActivity()).setup().get();
            place = R.id.fragment_place;
        }
        ChannelsProgramListFragment programs = (ChannelsProgramListFragment) screen.getSupportFragmentManager()
                .findFragmentById(place);
        // Waits for the list to load before the first programme's channel is read.
        StandIn.await(() -> TvGuide.first(programs.getListAdapter()) != null);
        assertEquals(2, TvGuide.first(programs.getListAdapter()).getChannel().getId().intValue());
        TvGuide.nextDayOnPhone(programs);
    }

    @Test
    public void phoneShowsAChannelsProgramsByDay() throws Exception {
        showsAChannelsProgramsByDay();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsAChannelsProgramsByDay() throws Exception {
        showsAChannelsProgramsByDay();
    }
}
