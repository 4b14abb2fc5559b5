package nl.prirotor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyrarex.mobvolley.BitmapCache;
import com.cyrarex.mobvolley.MobHttpVolley;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test support: the stand-in server on this machine's port 443 (build/hosts points the app's host names here),
 * a fresh start of the app's singletons for each test, which Robolectric's new application per test needs, and
 * a wait for the app's asynchronous work.
 */
public final class StandIn {

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        drain();
        // one server holds the port for the JVM; a test class with real fonts (GraphicsMode NATIVE) runs in another
        // Robolectric sandbox, which loads these classes anew, so the sandbox that finds another's server replaces it
        Properties jvm = System.getProperties();
        if (jvm.get("standin.sandbox") != StandIn.class) {
            if (jvm.get("standin.server") != null) {
                ((HttpServer) jvm.get("standin.server")).stop(0);
            }
            jvm.put("standin.server", StandInServer.start(443));
            jvm.put("standin.sandbox", StandIn.class);
        }
        StandInServer.reset();
        for (Class<?> factory : new Class<?>[] {PrirotorDataManagerFactory.class, PrirotorAPIFactory.class,
                PrirotorDatabaseHelperFactory.class, PrirotorDBManagerFactory.class, PrirotorCacheFactory.class,
                LoginPreferencesManagerFactory.class, TraxisLoginApiFactory.class, TraxisLoginApiImpl.class,
                HttpClientFactory.class, MobHttpVolley.class, BitmapCache.class}) {
            for (Field field : factory.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // the app's preferences as the new application holds them, the sign-in among them
        for (String preferences : new String[] {"pref", "loginPref", "defaultPref"}) {
            Field field = AppUtils.class.getDeclaredField(preferences);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Lets the app's background tasks left by the previous test end: AsyncTask's executors outlive a test. */
    private static void drain() throws Exception {
        FutureTask<Void> marker = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        while ((!marker.isDone() || pool.getActiveCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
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

    /** A device on Wi-Fi with OpenGL ES 2.0, as the player needs. */
    public static void onWifiWithOpenGl() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /** Calls off the main thread, as the app's AsyncTasks do. */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        return task.get();
    }

    /** A finger's tap on the middle of a view, dispatched through its window as the screen hands it on. */
    public static void tap(View at) {
        int[] place = new int[2];
        at.getLocationInWindow(place);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            at.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    place[0] + at.getWidth() / 2f, place[1] + at.getHeight() / 2f, 0));
        }
        // the click and the next layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, its clock with it, until the condition holds, while the app's background work goes on. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
