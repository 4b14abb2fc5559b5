/*
 * Launches the splash screen against the server StandIn.start brings up and waits until it starts
 * its next activity, which must be Starter. By then the splash has stored the app's data: six
 * channels in the data manager and rows in the news, static HTML, FAQ, regions and alert message
 * tables.
 */
package nl.prirotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.PrirotorDatabaseHelper;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.tv.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrirotorSplashScreenTest {

    @Test
    public void loadsTheDataThenOpensTheMainScreen() throws Exception {
        StandIn.start();
        final Activity splash = Robolectric.buildActivity(PrirotorSplashScreen.class).setup().get();
        // A one-element array lets the wait's lambda hand the captured intent back to the test.
        final Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(Starter.class.getName(), next[0].getComponent().getClassName());

        PrirotorDatabaseHelper db = PrirotorDatabaseHelperFactory.getInstance();
        assertEquals(6, PrirotorDataManagerFactory.getInstance().getNumberOfChannels());
        assertFalse(db.getnewsDAO().queryForAll().isEmpty());
        assertFalse(db.getstaticHTMLDAO().queryForAll().isEmpty());
        assertFalse(db.getFAQDAO().queryForAll().isEmpty());
        assertFalse(db.getRegionsDAO().queryForAll().isEmpty());
        assertFalse(db.getAlertMessageDAO().queryForAll().isEmpty());
    }
}
