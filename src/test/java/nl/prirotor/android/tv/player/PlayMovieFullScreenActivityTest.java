package nl.prirotor.android.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drataza.LVSurfaceView;

import java.time.Duration;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The full-screen player that a channel of the live TV tab opens, on the player SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayMovieFullScreenActivityTest {

    /** A device on Wi-Fi with OpenGL ES 2.0. */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    private int seen;

    /** The stream URL the stand-in handed out for the channel, then its playlist, were fetched since the start. */
    private boolean streamed(int channel) {
        java.util.List<String> requests = StandInServer.requests();
        int url = requests.subList(seen, requests.size()).indexOf("webtv-wsl2.tvservice.example /look/stream?channel=" + channel);
        return url >= 0 && requests.subList(seen + url, requests.size())
                .contains("webtv-wsl2.tvservice.example /live/" + channel + "/index.m3u8");
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
    }

    private void playsSwitchesChannelAndOpensTheGuideOnTheProgram() throws Exception {
        seen = StandInServer.requests().size();
        Starter starter = (Starter) StandIn.launch();
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("kijker@example.com", "kijken123", null));
        // the program details hand their program to the guide tab, which Starter has only once it was opened
        starter.openTabByNumber(PrirotorActionBarTab.TVGIDS);
        starter.openTabByNumber(PrirotorActionBarTab.LIVETV);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = starter.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getView()
                .findViewById(R.id.live_tv_item_grids);
        StandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6
                && PrirotorEPGApp.getNetworkType() == PrirotorIpType.PRIROTOR_NETWORK);
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.live_tv_grid_item_img).performClick();
        Intent play = shadowOf(starter).getNextStartedActivity();

        ActivityController<PlayMovieFullScreenActivity> controller = Robolectric
                .buildActivity(PlayMovieFullScreenActivity.class, play).create().start().postCreate(null).resume();
        PlayMovieFullScreenActivity player = controller.get();
        // what the device's renderer does once the video view is on screen: it gets its texture
        LVSurfaceView video = (LVSurfaceView) player.findViewById(R.id.LV_SA_VideoSurface);
        ((TextureView) video.getMediaCodecSurfaceView()).setSurfaceTexture(new SurfaceTexture(0));
        controller.visible();
        PlayMovieFragment movie = (PlayMovieFragment) player.getSupportFragmentManager().getFragments().get(0);
        StandIn.await(() -> movie.isPlaying());
        assertTrue(streamed(1));

        player.findViewById(R.id.moviePlayerPlayPauzeButton).performClick();
        assertFalse(movie.isPlaying());
        player.findViewById(R.id.moviePlayerPlayPauzeButton).performClick();
        StandIn.await(() -> movie.isPlaying());

        Gallery gallery = (Gallery) player.findViewById(R.id.my_fullscreen_channels_gallery);
        StandIn.await(() -> gallery.getAdapter() != null);
        gallery.setSelection(gallery.getSelectedItemPosition() + 1);
        layout(gallery);
        shadowOf(Looper.getMainLooper()).idle();
        gallery.getSelectedView().findViewById(R.id.full_screen_play_pause).performClick();
        StandIn.await(() -> streamed(2) && movie.isPlaying());

        // the details of the program now on the channel, the display mode and the sleep timer
        gallery.getSelectedView().findViewById(R.id.full_screen_current_data).performClick();
        Program now = ((Channel) gallery.getSelectedItem()).getCurrentProgram();
        StandIn.await(() -> now.getTitle().equals(
                ((TextView) player.findViewById(R.id.live_tv_program_title_current)).getText().toString()));
        View picture = video.getMediaCodecSurfaceView();
        assertTrue(picture.getPaddingTop() > 0);
        player.findViewById(R.id.live_tv_widescreen).performClick();
        assertEquals(0, picture.getPaddingTop());
        player.findViewById(R.id.live_tv_sleep_btn).performClick();
        ((SeekBar) player.findViewById(R.id.seekbar_sleeper)).setProgress(1);
        player.findViewById(R.id.timer_start_time_btn).performClick();
        assertEquals("1", ((TextView) player.findViewById(R.id.live_tv_sleep_btn)).getText().toString());
        // the sleep timer closes the player when it runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(player.isFinishing());

        // from the details to the guide on that program, when the main screen is back
        player.findViewById(R.id.expanded_live_tv_back_button).performClick();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(starter);
        instrumentation.callActivityOnResume(starter);
        StandIn.await(() -> starter.getSupportFragmentManager().findFragmentByTag("TVGIDS").isVisible()
                && PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram() != null);
        assertEquals(now.getId(), PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram().getId());
        assertTrue(player.isFinishing());
    }

    @Test
    public void phonePlaysSwitchesChannelAndOpensTheGuideOnTheProgram() throws Exception {
        playsSwitchesChannelAndOpensTheGuideOnTheProgram();
    }
}
