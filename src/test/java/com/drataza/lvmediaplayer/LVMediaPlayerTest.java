/*
 * Plays streams through LVMediaPlayer under Robolectric, from the server StandIn.start brings up.
 * One test prepares a video on an LVSurfaceView, checks how each display mode pads the video view,
 * then plays, pauses, seeks and lets it complete. The other prepares a live stream and a missing
 * one side by side and checks that the live one has no duration yet plays, while the missing one
 * reports an error. Events from every player land in one shared list.
 */
package com.drataza.lvmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.drataza.LVSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.prirotor.android.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LVMediaPlayerTest {

    private static final String STREAMS = "https://webtv-wsl2.tvservice.example/";

    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Each listener appends to the shared list with the URL attached, so waits can tell two
     * players' events apart; the casts fix the listener type each lambda implements.
     */
    private LVMediaPlayer player(Activity activity, String url) throws Exception {
        LVMediaPlayer player = new LVMediaPlayer(activity.getApplicationContext());
        player.setOnPreparedListener((LVMediaPlayer.OnPreparedListener) mp -> events.add("prepared " + url));
        player.setOnCompletionListener((LVMediaPlayer.OnCompletionListener) mp -> events.add("completed " + url));
        player.setOnErrorListener((LVMediaPlayer.OnErrorListener) (mp, what, extra) -> events.add("error " + what + " " + extra + " " + url));
        player.setDataSource(url);
        return player;
    }

    @Test
    public void playsAVideoOnItsViewToTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LVSurfaceView view = new LVSurfaceView(activity);
        // A 320 by 470 layout gives the view a size before the video is fitted to it.
        view.layout(0, 0, 320, 470);
        // What the device's renderer does once the view is on screen: the video view gets its texture.
        ((TextureView) view.getMediaCodecSurfaceView()).setSurfaceTexture(new SurfaceTexture(0));
        LVMediaPlayer player = player(activity, STREAMS + "vod/3/index.m3u8");
        player.setVideoView(view);
        player.prepareAsync();
        StandIn.await(() -> events.contains("prepared " + STREAMS + "vod/3/index.m3u8"));
        assertEquals(3000, player.getDuration());

        View video = view.getMediaCodecSurfaceView();
        // In the default mode the video view is padded at the top. Stretch removes that padding,
        // and crop makes the left padding negative, so the picture reaches past the view's sides.
        assertTrue(video.getPaddingTop() > 0);
        player.changeDisplayMode(LVMediaPlayer.DISPLAY_MODE_STRETCH);
        assertEquals(0, video.getPaddingTop());
        player.changeDisplayMode(LVMediaPlayer.DISPLAY_MODE_CROP);
        assertTrue(video.getPaddingLeft() < 0);

        player.start();
        StandIn.await(() -> player.getCurrentPosition() > 0);
        assertTrue(player.isPlaying());
        player.pause();
        int paused = player.getCurrentPosition();
        Thread.sleep(50);
        // While paused, the position stays put over 50 ms of real time.
        assertEquals(paused, player.getCurrentPosition());
        player.seekTo(2500);
        player.start();
        StandIn.await(() -> events.contains("completed " + STREAMS + "vod/3/index.m3u8"));
        assertFalse(player.isPlaying());
        assertEquals(3000, player.getCurrentPosition());
        player.stop();
        player.release();
    }

    @Test
    public void liveHasNoDurationAndAStreamThatCannotBeFetchedIsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LVMediaPlayer live = player(activity, STREAMS + "live/channel1/index.m3u8");
        LVMediaPlayer missing = player(activity, STREAMS + "vod/none/index.m3u8");
        live.prepareAsync();
        missing.prepareAsync();
        StandIn.await(() -> events.contains("prepared " + STREAMS + "live/channel1/index.m3u8")
                && events.contains("error 4000 4002 " + STREAMS + "vod/none/index.m3u8"));
        // The live stream reports a duration of 0, yet its position still advances once started.
        assertEquals(0, live.getDuration());
        live.start();
        StandIn.await(() -> live.getCurrentPosition() > 0);
        live.release();
        missing.release();
    }
}
