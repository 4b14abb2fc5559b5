/*
 * Drives an HTTPStreamingGateway through a full download against the server StandIn.start brings
 * up. It prepares, chooses a quality and an audio track, downloads, reads the playlist back from
 * the gateway's local server, then stops and deletes. Listener callbacks are recorded as strings
 * in a thread-safe list that the waits poll while the gateway calls back from its own threads.
 */
package com.drataza.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.prirotor.android.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HTTPStreamingGatewayTest {

    private static final String VIDEO = "https://webtv-wsl2.tvservice.example/vod/25/index.m3u8";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void downloadsTheChosenQualityAndServesItLocally() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String root = new File(context.getFilesDir(), "downloads").getPath();
        List<String> events = new CopyOnWriteArrayList<String>();
        HTTPStreamingGateway gateway = new HTTPStreamingGateway(context);
        gateway.setOnPreparedListener(g -> events.add("prepared"));
        gateway.setOnErrorListener((g, what, err) -> events.add("error " + what));
        gateway.setOnInfoListener((g, what, extra) -> events.add("info " + what + " " + extra));
        gateway.setUri(VIDEO);
        gateway.setDownloadRootPath(root);
        gateway.init();
        gateway.asyncPrepare();
        StandIn.await(() -> events.contains("prepared"));
        assertEquals(25000, gateway.getDuration());
        assertEquals(3, gateway.getNbQualities());
        // Asking for 1000000 settles on the 800000 quality, one of the three reported.
        gateway.selectQuality(1000000);
        assertEquals(800000, gateway.getCurrentBitrate());
        HTTPStreamingGateway.AudioTrackInfo[] tracks = gateway.getAudioTracks();
        assertEquals("en", tracks[1].language);
        gateway.setAudioTracks(new String[] {tracks[1].name});

        gateway.start();
        // Waits for info 104 with extra 0, then checks that info 103 with extra 40 was also
        // reported.
        StandIn.await(() -> events.contains("info 104 0"));
        assertTrue(events.contains("info 103 40"));
        assertEquals(25000, gateway.getDownloadedDuration());
        // Only the selected track 1 is downloaded: track 0 has 0 and track 1 the full 25000.
        assertEquals(0, gateway.getAudioTracks()[0].downloadedDuration);
        assertEquals(25000, gateway.getAudioTracks()[1].downloadedDuration);
        assertArrayEquals(new String[] {VIDEO}, HTTPStreamingGateway.getDownloadedURLs(root));
        // The download root holds a folder for this video, whose name forms the path on the local
        // server.
        String folder = new File(root).list()[0];
        try (InputStream in = new URL(gateway.getLocalServerUrl() + folder + "/index.m3u8").openStream()) {
            String playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(playlist, playlist.contains("\n2.ts\n#EXT-X-ENDLIST"));
        }
        gateway.stop();
        gateway.deleteData();
        assertEquals(0, HTTPStreamingGateway.getDownloadedURLs(root).length);
        gateway.cleanup();
    }
}
