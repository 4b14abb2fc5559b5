/*
 * Drives the full-screen live TV player end to end under Robolectric. A signed-in user opens the
 * live TV tab and taps the first channel tile, and the intent that tap records builds the player
 * activity by hand. The shared scenario then checks streaming through the server's request log,
 * pause and resume, a channel switch in the gallery, the program details, sharing, the Twitter
 * bar, widescreen, the sleep timer and the way back to the guide on that program. Both tests run
 * that one private scenario, once with default qualifiers and once as an xlarge landscape device.
 */
package nl.prirotor.android.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drataza.LVSurfaceView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.TimerTask;

import nl.prirotor.android.StandIn;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.share.ShareActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The full-screen player that a channel of the live TV tab opens, on the player SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayMovieFullScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; onWifiWithOpenGl is called here and not in this document's other
        // test classes, before anything is launched.
        StandIn.start();
        StandIn.onWifiWithOpenGl();
    }

    /**
     * Size of the StandInServer request log when the scenario began; streamed searches only from
     * this index on, so requests made before the scenario don't count.
     */
    private int seen;

    /** The stream URL the stand-in handed out for the channel, then its playlist, were fetched since the start. */
    private boolean streamed(int channel) {
        java.util.List<String> requests = StandInServer.requests();
        // indexOf gives the lookup's index within the sublist, so the playlist is sought from seen
        // + url on, which requires it to come at or after the lookup. Example: seen 4 and the
        // lookup at index 6 of the whole log give url 2, and the playlist search starts at index
        // 6.
        int url = requests.subList(seen, requests.size()).indexOf("webtv-wsl2.tvservice.example /look/stream?channel=" + channel);
        return url >= 0 && requests.subList(seen + url, requests.size())
                .contains("webtv-wsl2.tvservice.example /live/" + channel + "/index.m3u8");
    }

    /**
     * Measures and lays out at an exact 1000 by 1000 pixels so adapter views build their children
     * before getChildAt or getSelectedView reads them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
    }

    private void playsSwitchesChannelAndOpensTheGuideOnTheProgram() throws Exception {
        // Taken before the launch, so the app's own start-up requests fall inside the window that
        // streamed searches.
        seen = StandInServer.requests().size();
        Starter starter = (Starter) StandIn.launch();
        // StandIn.inBackground returns the callable's result, so the login has finished when the
        // tab is opened.
        StandIn.inBackground(() -> TraxisLoginApiFactory.getInstance().performLogin("kijker@example.com", "kijken123", null));
        starter.openTabByNumber(PrirotorActionBarTab.LIVETV);
        // Idling the main looper runs what the tab switch posted, so the fragment in
        // fragment_place has a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = starter.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getView()
                .findViewById(R.id.live_tv_item_grids);
        // Waits until the grid holds six channels and the app reports PRIROTOR_NETWORK before any
        // tile is tapped.
        StandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6
                && PrirotorEPGApp.getNetworkType() == PrirotorIpType.PRIROTOR_NETWORK);
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.live_tv_grid_item_img).performClick();
        // Robolectric only records started activities; the recorded intent is used below to build
        // the player.
        Intent play = shadowOf(starter).getNextStartedActivity();

        // The lifecycle runs in order create, start, postCreate and resume; visible comes only
        // after the video surface has its texture.
        ActivityController<PlayMovieFullScreenActivity> controller = Robolectric
                .buildActivity(PlayMovieFullScreenActivity.class, play).create().start().postCreate(null).resume();
        PlayMovieFullScreenActivity player = controller.get();
        // what the device's renderer does once the video view is on screen: it gets its texture
        LVSurfaceView video = (LVSurfaceView) player.findViewById(R.id.LV_SA_VideoSurface);
        ((TextureView) video.getMediaCodecSurfaceView()).setSurfaceTexture(new SurfaceTexture(0));
        controller.visible();
        // The player's first fragment is the movie fragment whose isPlaying the waits below poll.
        PlayMovieFragment movie = (PlayMovieFragment) player.getSupportFragmentManager().getFragments().get(0);
        StandIn.await(() -> movie.isPlaying());
        // Channel 1 is the first tile's channel: its stream lookup and then its playlist were
        // requested.
        assertTrue(streamed(1));

        player.findViewById(R.id.moviePlayerPlayPauzeButton).performClick();
        // Pausing takes effect at once and is checked without waiting; resuming is only awaited.
        assertFalse(movie.isPlaying());
        player.findViewById(R.id.moviePlayerPlayPauzeButton).performClick();
        StandIn.await(() -> movie.isPlaying());

        Gallery gallery = (Gallery) player.findViewById(R.id.my_fullscreen_channels_gallery);
        StandIn.await(() -> gallery.getAdapter() != null);
        // a share on the first channel: the share after the switch below is of the second channel's program
        layout(gallery);
        // The click is repeated inside await until performClick returns true, that is until the
        // selected view has its click listener.
        StandIn.await(() -> gallery.getSelectedView().findViewById(R.id.live_tv_share_button).performClick());
        StandIn.await(() -> shadowOf(player).getNextStartedActivity() != null);
        // Moving the selection one on and laying out again makes the gallery build the second
        // channel's view; idling runs what the change posted.
        gallery.setSelection(gallery.getSelectedItemPosition() + 1);
        layout(gallery);
        shadowOf(Looper.getMainLooper()).idle();
        gallery.getSelectedView().findViewById(R.id.full_screen_play_pause).performClick();
        // After the second channel's play button, its lookup and playlist must follow in the log
        // and playback must resume.
        StandIn.await(() -> streamed(2) && movie.isPlaying());

        // the details of the program now on the channel, the display mode and the sleep timer
        // (the player's channel refresh may lay the gallery out again: a new selected view gets its listeners when built)
        Program now = ((Channel) gallery.getSelectedItem()).getCurrentProgram();
        // The details click repeats until the title view shows the title of the program captured
        // above, before any refresh.
        StandIn.await(() -> gallery.getSelectedView().findViewById(R.id.full_screen_current_data).performClick()
                && now.getTitle().equals(((TextView) player.findViewById(R.id.live_tv_program_title_current)).getText().toString()));
        // share the program; the Twitter bar, once Twitter is linked, with the tweets of the tag entered
        Intent[] share = new Intent[1];
        // The intent is kept in an array element because the lambda cannot assign a local; the
        // click repeats until an activity is started.
        StandIn.await(() -> gallery.getSelectedView().findViewById(R.id.live_tv_share_button).performClick()
                && (share[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals("livetv", share[0].getStringExtra("type"));
        assertTrue(share[0].getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" " + now.getTitle()));
        // after the player's refresh, which its timer runs once a minute, the gallery builds the selected view
        // anew and no selection fires: share still opens the share screen
        Field refresh = PlayMovieFullScreenActivity.class.getDeclaredField("refreshTimerTask");
        refresh.setAccessible(true);
        ((TimerTask) refresh.get(player)).run();
        shadowOf(Looper.getMainLooper()).idle();
        layout(gallery);
        // performClick returning true proves the rebuilt selected view got its click listener
        // without a selection event.
        assertTrue(gallery.getSelectedView().findViewById(R.id.live_tv_share_button).performClick());
        StandIn.await(() -> (share[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        // A status is posted to the update endpoint on a background thread before the bar is
        // opened; the response code is returned and not checked.
        StandIn.inBackground(() -> {
            HttpURLConnection post = (HttpURLConnection) new URL("https://api.twitter.com/1.1/statuses/update.json").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write("status=%23tweedekamer+live".getBytes("UTF-8"));
            return post.getResponseCode();
        });
        // Both OAuth values go into the sharePref preferences; commit writes them synchronously,
        // before the Twitter button is clicked.
        player.getSharedPreferences("sharePref", 0).edit().putString("oauth_token", "t").putString("oauth_token_secret", "s").commit();
        player.findViewById(R.id.live_tv_twitter).performClick();
        player.findViewById(R.id.twitter_feed_edit_btn).performClick();
        ((TextView) player.findViewById(R.id.edit_dialog_edit_field)).setText("#tweedekamer");
        // The tag entered in the edit dialog is confirmed, and the feed list is then awaited until
        // it has rows.
        player.findViewById(R.id.edit_dialog_ok_btn).performClick();
        AdapterView<?> tweets = (AdapterView<?>) player.findViewById(R.id.twitter_feed_list_view);
        StandIn.await(() -> tweets.getAdapter().getCount() > 0);
        // The posted status was form-encoded, %23 for # and + for a space, and the first row shows
        // it decoded after the account.
        assertEquals("@kijker: #tweedekamer live", ((TextView) tweets.getAdapter().getView(0, null, tweets)
                .findViewById(R.id.live_tv_twetter_item_txt)).getText().toString());
        // off again: the bar stops scrolling
        player.findViewById(R.id.live_tv_twitter).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.movie_player_twitter_feed_bar).getVisibility());

        View picture = video.getMediaCodecSurfaceView();
        assertTrue(picture.getPaddingTop() > 0);
        // The picture starts with top padding; widescreen mode sets it to zero.
        player.findViewById(R.id.live_tv_widescreen).performClick();
        assertEquals(0, picture.getPaddingTop());
        player.findViewById(R.id.live_tv_sleep_btn).performClick();
        ((SeekBar) player.findViewById(R.id.seekbar_sleeper)).setProgress(1);
        player.findViewById(R.id.timer_start_time_btn).performClick();
        // With the seek bar at 1 and the timer started, the sleep button's label becomes 1.
        assertEquals("1", ((TextView) player.findViewById(R.id.live_tv_sleep_btn)).getText().toString());
        // the sleep timer closes the player when it runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // 61 seconds of looper time is enough for the timer set to 1 to close the player.
        assertTrue(player.isFinishing());

        // from the details to the guide on that program, when the main screen is back
        player.findViewById(R.id.expanded_live_tv_back_button).performClick();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The starter is paused and resumed by hand, as on returning to it; only then is the
        // TVGIDS fragment expected visible with a program in the shared state.
        instrumentation.callActivityOnPause(starter);
        instrumentation.callActivityOnResume(starter);
        StandIn.await(() -> starter.getSupportFragmentManager().findFragmentByTag("TVGIDS").isVisible()
                && PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram() != null);
        // The program in the shared state matches, by id, the one captured from the gallery before
        // the refresh.
        assertEquals(now.getId(), PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram().getId());
        assertTrue(player.isFinishing());
    }

    @Test
    public void phonePlaysSwitchesChannelAndOpensTheGuideOnTheProgram() throws Exception {
        playsSwitchesChannelAndOpensTheGuideOnTheProgram();
    }

    /**
     * The xlarge-land qualifiers run the same scenario with tablet resources, so every view id it
     * uses must exist in both layouts.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPlaysSwitchesChannelAndOpensTheGuideOnTheProgram() throws Exception {
        playsSwitchesChannelAndOpensTheGuideOnTheProgram();
    }
}
