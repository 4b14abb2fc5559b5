/*
 * Signs in through the login API from TraxisLoginApiFactory and checks the result through AppUtils
 * and the shared data manager. setUp runs StandIn.start, then loads base data into the data
 * manager, then fetches the login API, so base data is in place before any test signs in. A
 * correct password must leave the user signed in with exactly channels 1 to 5 watchable, and a
 * wrong one must raise PrirotorLoginException with code 401 and leave the user signed out.
 */
package nl.prirotor.android.tv.signupflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.tv.error.PrirotorLoginException;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApi;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.tv.signupflow.callback.LoginCallback;
import nl.prirotor.android.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in through TraxisLoginApiImpl against the stand-in sign-in service, at the URLs base data gives. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Shared by both tests: onLogin does nothing, and onError fails the running test with the
     * reported message, so an error passed to this callback fails a test even when performLogin
     * itself returns or throws as expected.
     */
    private static final LoginCallback CALLBACK = new LoginCallback() {
        @Override
        public void onLogin() {
        }

        @Override
        public void onError(String errorScreenType, String errorMessage) {
            fail(errorMessage);
        }
    };

    private PrirotorDataManager data;
    private TraxisLoginApi login;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        data = PrirotorDataManagerFactory.getInstance();
        data.updateBaseData();
        login = TraxisLoginApiFactory.getInstance();
    }

    @Test
    public void knownAccountSignsInAndGetsItsEntitledChannels() throws Exception {
        // TV Royaal: the channels api-data.json lists under that package
        assertNull(login.performLogin("gezin@example.com", "gezin123", CALLBACK));
        assertTrue(AppUtils.isUserLoggedIn());

        List<Integer> allowed = new ArrayList<Integer>();
        // Collects watchable channel ids in getAllChannels order, so the expected "[1, 2, 3, 4,
        // 5]" fixes that order as well as which channels are allowed.
        for (Channel channel : data.getAllChannels()) {
            if (channel.isAllowedToWatch()) {
                allowed.add(channel.getId());
            }
        }
        assertEquals("[1, 2, 3, 4, 5]", allowed.toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            login.performLogin("basis@example.com", "wrong", CALLBACK);
            // Reached only if performLogin returns instead of throwing PrirotorLoginException.
            fail();
        } catch (PrirotorLoginException e) {
            assertEquals(401, e.getErrorCode());
        }
        // A refused sign-in must leave the signed-in flag false.
        assertFalse(AppUtils.isUserLoggedIn());
    }
}
