package nl.prirotor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyrarex.mobvolley.BitmapCache;
import com.cyrarex.mobvolley.MobHttpVolley;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import nl.prirotor.android.api.PrirotorAPIFactory;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.PrirotorDBManagerFactory;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.http.HttpClientFactory;
import nl.prirotor.android.prefs.LoginPreferencesManagerFactory;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiImpl;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.stubs.server.StandInServer;

import org.robolectric.Robolectric;

/**
 * Test support: the stand-in server on this machine's port 443 (build/hosts points the app's host names here),
 * a fresh start of the app's singletons for each test, which Robolectric's new application per test needs, and
 * a wait for the app's asynchronous work.
 */
public final class StandIn {

    private static boolean started;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        if (!started) {
            StandInServer.start(443);
            started = true;
        }
        for (Class<?> factory : new Class<?>[] {PrirotorDataManagerFactory.class, PrirotorAPIFactory.class,
                PrirotorDatabaseHelperFactory.class, PrirotorDBManagerFactory.class, PrirotorCacheFactory.class,
                LoginPreferencesManagerFactory.class, TraxisLoginApiFactory.class, TraxisLoginApiImpl.class,
                HttpClientFactory.class, MobHttpVolley.class, BitmapCache.class, AppUtils.class}) {
            for (Field field : factory.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Opens the manifest's launcher activity, lets it load the app's data and opens the screen it starts next, as
     * the app itself goes on.
     */
    public static Activity launch() throws Exception {
        final Activity splash = Robolectric.buildActivity(PrirotorSplashScreen.class).setup().get();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
    }

    /** Calls off the main thread, as the app's AsyncTasks do. */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        return task.get();
    }

    /** Runs the main looper, its clock with it, until the condition holds, while the app's background work goes on. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
