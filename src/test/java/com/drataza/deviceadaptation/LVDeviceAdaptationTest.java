/*
 * Checks, in one Robolectric test, that device adaptation reports the same CPU score as the system
 * info and that architecture and NEON detection agree with the JVM's os.arch. It also checks that
 * the recommended maximum bitrate follows the score table, and that creating and releasing a media
 * player leaves the memory manager's allocation where it started.
 */
package com.drataza.deviceadaptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drataza.LVPlatformAnalyzer;
import com.drataza.LVSystemInfo;
import com.drataza.LVSystemInfoRetriever;
import com.drataza.lvmediaplayer.LVMemoryManager;
import com.drataza.lvmediaplayer.LVMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LVDeviceAdaptationTest {

    @Test
    public void tellsTheDeviceItsScoreAndBitrateFromTheAssetDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        LVSystemInfo info = LVSystemInfoRetriever.getSystemInfo(context);
        int score = LVDeviceAdaptation.computeDeviceScore();
        assertEquals(score, info.cpuScore);
        assertEquals(System.getProperty("os.arch"), info.osArch);
        assertEquals(System.getProperty("os.arch").matches("aarch64|arm.*"), LVPlatformAnalyzer.isNeonCpu());
        // lvdeviceadaptation.json: kbit/s by score, 600 at 0 up to 2500 at 5; no entry for this device.
        int[] byScore = {600, 900, 1200, 1500, 2000, 2500};
        // score indexes the table directly, so it must lie between 0 and 5; a score of 3, for
        // example, expects 1500.
        assertEquals(byScore[score], LVDeviceAdaptation.getRecommendedMaxBitrate(context, false));
        // With true the recommendation is 800 whatever the score.
        assertEquals(800, LVDeviceAdaptation.getRecommendedMaxBitrate(context, true));

        LVMemoryManager memory = new LVMemoryManager();
        memory.start("players");
        int before = memory.getCurrentAlloc();
        LVMediaPlayer player = new LVMediaPlayer(context);
        assertTrue(memory.getCurrentAlloc() > before);
        player.release();
        assertEquals(before, memory.getCurrentAlloc());
        memory.dump();
        memory.cleanup();
    }
}
