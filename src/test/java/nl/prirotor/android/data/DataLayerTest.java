package nl.prirotor.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.preference.PrirotorPreferenceActivity;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The data layer: PrirotorDataManager over the API, the stand-in server and the database. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private PrirotorDataManager data;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        data = PrirotorDataManagerFactory.getInstance();
        data.updateBaseData();
    }

    @Test
    public void baseDataChannelsAndADayOfProgramsComeIntoTheDatabase() throws Exception {
        List<Channel> channels = data.getAllChannels();
        assertEquals(6, channels.size());

        final Channel channel = channels.get(0);
        final List<PrirotorEntity> loaded = new ArrayList<PrirotorEntity>();
        // Programs come back through the listener, not as a return value, and onError turns any
        // load failure into a failed test.
        data.getProgramsForChannelForDay(channel, new Date(), new DataLoadListener() {
            @Override
            public void onDataLoad(List<? extends PrirotorEntity> entities) {
                loaded.addAll(entities);
            }

            @Override
            public void onError(Exception ex) {
                throw new AssertionError(ex);
            }
        });
        // This first wait only proves that a callback arrived with entities.
        StandIn.await(() -> !loaded.isEmpty());
        for (PrirotorEntity program : loaded) {
            assertEquals(channel.getId(), ((Program) program).getChannel().getId());
        }
        // The database writes can trail the callback, so the test waits until the stored count
        // equals the loaded count, meaning the table holds exactly that one day of one channel.
        StandIn.await(() -> PrirotorDatabaseHelperFactory.getInstance().getProgramDAO().countOf() == loaded.size());
    }

    @Test
    public void searchIsAnsweredFromTheTerm() throws Exception {
        List<Program> found = StandIn.inBackground(() -> data.searchPrograms("journaal"));
        assertFalse(found.isEmpty());
        for (Program program : found) {
            assertTrue(program.getTitle().toLowerCase().contains("journaal"));
        }
        assertTrue(StandIn.inBackground(() -> data.searchPrograms("no such title")).isEmpty());
    }

    @Test
    public void serverUrlSettingMovesTheApiToAnotherBase() throws Exception {
        // commit writes the setting synchronously, and the activity is then created and destroyed
        // so that its lifecycle can apply the stored URL before the next request.
        AppUtils.getDefaultPreference().edit().putString("prefServerUrl", "https://staging.tvapps.example").commit();
        Robolectric.buildActivity(PrirotorPreferenceActivity.class).create().destroy();

        StandIn.inBackground(() -> data.searchPrograms("journaal"));
        List<String> requests = StandInServer.requests();
        // Log entries read as host, a space, then path, and only the newest entry is checked
        // against the staging host.
        assertTrue(requests.get(requests.size() - 1).startsWith("staging.tvapps.example /program_search"));
    }
}
