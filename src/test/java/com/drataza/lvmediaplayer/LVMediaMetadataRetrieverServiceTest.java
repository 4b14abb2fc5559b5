/*
 * Binds to LVMediaMetadataRetrieverService through a Messenger and sends one request for a
 * reachable stream and one for a path that does not exist. It waits for each reply on the main
 * looper before sending the next. Replies are copied with Message.obtain because the looper
 * recycles a message once handleMessage returns.
 */
package com.drataza.lvmediaplayer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.prirotor.android.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LVMediaMetadataRetrieverServiceTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void repliesWithTheMetadataOfAReachableFileAndAFailureForOneThatIsNot() throws Exception {
        LVMediaMetadataRetrieverService service = Robolectric.buildService(LVMediaMetadataRetrieverService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        List<Message> replies = new CopyOnWriteArrayList<Message>();
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        for (String file : new String[] {"https://webtv-wsl2.tvservice.example/vod/95/index.m3u8", "/no/such/file.ts"}) {
            // No thumbnail size: Robolectric's bitmaps take no RGB 565 pixels.
            Message request = Message.obtain(null, 3, 0, 0, new MediaRequest(replies.size() + 7, file));
            request.replyTo = replyTo;
            messenger.send(request);
            int count = replies.size();
            StandIn.await(() -> replies.size() > count);
        }
        assertEquals(1, replies.get(0).what);
        assertEquals(7, replies.get(0).arg1);
        LVMediaMetadata metadata = (LVMediaMetadata) replies.get(0).obj;
        assertEquals(95000, metadata.getMediaDuration());
        assertEquals(480, metadata.getMediaInfos().videoWidth);
        // The file that cannot be reached is answered with what 2 instead of metadata.
        assertEquals(2, replies.get(1).what);
        // A message with what 6 goes to the service before onDestroy.
        messenger.send(Message.obtain(null, 6));
        service.onDestroy();
    }
}
