/*
 * Checks that the Robolectric application is PrirotorEPGApp. Once it is created, its static
 * accessors must return this context and non-null tracker, state manager, image loader and font
 * state, and a device key must be stored in the Prirotor_Genral preferences.
 */
package nl.prirotor.android.state.management;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrirotorEPGAppTest {

    @Test
    public void applicationStartsWithItsServices() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PrirotorEPGApp);
        // assertSame requires that getAppContext returns this very application instance, not some
        // other context.
        assertSame(app, PrirotorEPGApp.getAppContext());
        assertNotNull(PrirotorEPGApp.getGaTracker());
        assertNotNull(PrirotorEPGApp.getPrirotorTVStateChangeManager());
        assertNotNull(PrirotorEPGApp.getImageLoader());
        assertNotNull(PrirotorEPGApp.getMuseoFontActiveState());
        assertTrue(app.getSharedPreferences("Prirotor_Genral", Context.MODE_PRIVATE)
                .contains("unique_key_device_specific"));
    }
}
