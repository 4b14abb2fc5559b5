/*
 * Scores the device and picks a maximum bitrate from a bitrate database. computeDeviceScore turns
 * CPU frequency, core count, NEON support and SDK level into a score from 0 to 5 by comparing the
 * total against scoreBoundaries. Each getRecommendedMaxBitrate overload loads a database, computes
 * the score and passes both to selectBitrate, which tries the device tables before the score
 * table. A result of 0 or below is replaced by the database's fallback bitrate, and an unreadable
 * database yields -1.
 */
package com.drataza.deviceadaptation;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.drataza.LVPlatformAnalyzer;

import java.util.Map;

/**
 * This class aims to adapt the device settings, based on a computed device score.
 * Not intended to be instantiated.
 */
public class LVDeviceAdaptation
{
    private final static String LOG_TAG = "LVDeviceAdaptation";

    /// Constants
    ///  -- NB of bounds == NB of score -1 --
    private static final double scoreBoundaries[] = { 11f, 14f, 22f, 26f, 32f };
    private static final double bitrateBoundaries[] = { 18f, 26f, 29f, 34f, 40f };

    protected LVDeviceAdaptation()
    {}

    /**
     * Select the recommended max bitrate for the current device.
     * <br>The bitrate is looked up in this order, from top to bottom:
     * <li>first or second choice bitrate according to device or model, with or without Android version,
     * <li>bitrate according to device or model, with or without Android version,
     * <li>second choice default bitrate, if requested,
     * <li>bitrate according to device score.
     * @return Returns the bitrate if success, a negative value otherwise:
     * <li> -1 if an error occurs with database
     * <li> -2 if the device score is negative
     */
    static private int selectBitrate(int deviceScore, AssetDatabaseReader.BitrateDatabase mAssetDatabase, boolean  bUseSecondChoiceBps)
    {
        // -1 also means not found; each later stage runs only while bitrate is still 0 or below.
        int bitrate = -1;

        if(null == mAssetDatabase)
        {
            Log.e(LOG_TAG, "getRecommendedMaxBitrate - database is null");
            return -1;
        }

        // Device tables are keyed by device or model name, optionally followed by ";" and the SDK
        // level; see lookupDeviceScore.
        if(true == bUseSecondChoiceBps)
        {
            bitrate = lookupDeviceScore(mAssetDatabase.getSecondChoiceBitratesByDevice(), ";");
        }
        else
        {
            bitrate = lookupDeviceScore(mAssetDatabase.getFirstChoiceBitratesByDevice(), ";");
        }

        // An entry of 0 or below counts as missing, so the general device table is tried next.
        if(bitrate <= 0){
            bitrate = lookupDeviceScore(mAssetDatabase.getBitratesByDevice(), ";");
        }

        if(bitrate <= 0){

            if(true == bUseSecondChoiceBps)
            {
                // The second-choice default is used only when it is positive; otherwise the score
                // table decides.
                int lSecondChoiceBitrate = mAssetDatabase.getSecondChoiceDefaultBitrate();
                if(lSecondChoiceBitrate > 0)
                    bitrate = lSecondChoiceBitrate;
            }

            if(bitrate <= 0){
                // device score
                Map<Integer, Integer> lRecommendedBitrate = mAssetDatabase.getBitratesByScore();
                // Asset database integrity check
                boolean lIsDbCorrupted = false;
                // With n entries, each key from 0 to n-1 must be present, so the keys are exactly
                // 0 to n-1; example: keys {0, 1, 3} fail at 2.
                for(int i = 0; i < lRecommendedBitrate.size(); i++)
                {
                    if(lRecommendedBitrate.containsKey(i) == false)
                    {
                        Log.w(LOG_TAG, "db integrity warning, missing score " + i);
                        lIsDbCorrupted = true;
                    }
                }
                if(lIsDbCorrupted != false)
                {
                    Log.w(LOG_TAG, "getRecommendedMaxBitrate - database is corrupted");
                    // -1 here is replaced by the fallback bitrate in getRecommendedMaxBitrate.
                    bitrate = -1;
                }
                else{
                    if(deviceScore < 0)
                    {
                        Log.e(LOG_TAG, "getRecommendedMaxBitrate - device score < 0");
                        bitrate = -2;
                    }
                    else
                    {
                        Map<Integer, Integer> lBitrateByScore = mAssetDatabase.getBitratesByScore();
                        // Scores past the end of the table use the last entry; example: score 5
                        // with a 4-entry table reads key 3.
                        if(deviceScore >= lBitrateByScore.size())
                        {
                            bitrate = lBitrateByScore.get(lBitrateByScore.size() - 1);
                        }
                        else
                        {
                            bitrate = lBitrateByScore.get(deviceScore);
                        }
                    }

                }
            }
        }

        return bitrate;
    }
    /**
     * Returns the value of the first key present, trying in order Build.DEVICE, DEVICE plus
     * separator plus SDK_INT, Build.MODEL, then MODEL plus separator plus SDK_INT; example:
     * separator ";" and SDK 23 give DEVICE followed by ";23". It returns -1 when no key matches.
     */
    static private int lookupDeviceScore(Map<String, Integer> dataslot, String stringToReplace){
            int bitrate = -1;

            if(dataslot.containsKey(Build.DEVICE)){
                bitrate = dataslot.get(Build.DEVICE) ;
            }
            // second test,  device & version
            else if(dataslot.containsKey(Build.DEVICE + stringToReplace + Build.VERSION.SDK_INT)){
                bitrate = dataslot.get(Build.DEVICE + stringToReplace + Build.VERSION.SDK_INT) ;
            }
            else if(dataslot.containsKey(Build.MODEL)){
                bitrate = dataslot.get(Build.MODEL) ;
            }
            else if(dataslot.containsKey(Build.MODEL + stringToReplace + Build.VERSION.SDK_INT)){
                bitrate = dataslot.get(Build.MODEL + stringToReplace + Build.VERSION.SDK_INT) ;
            }

             return bitrate;
    }

    /**
     * Compute the device score, between 0 and the number of score boundaries.
     * @return The computed device score
     */
    public static int computeDeviceScore()
    {
        double cpuBenchmarkScore = 0;

        int maxCpuFreq = LVPlatformAnalyzer.readMaxCpuFrequency();

        // A result of -1 is replaced by 800000, which later adds 8 to the CPU score.
        if(-1 == maxCpuFreq)
        {
            maxCpuFreq = 800000;
            Log.w(LOG_TAG, "WARNING, defaulting to max CPU freq: " + maxCpuFreq);
        }
        else
        {
            String lFreqMessage = "max CPU freq: " + maxCpuFreq;
        }

        int nbCpu = LVPlatformAnalyzer.readCpuCount();
        if(-1 == nbCpu)
        {
            // An unknown count is taken as one core, which skips the 1.5 multiplier.
            nbCpu = 1;
            Log.w(LOG_TAG, "WARNING, defaulting to nb of CPU: " + nbCpu);
        }
        else
        {
            String lCpuCountMessage = "nb of CPU: " + nbCpu;
        }

        boolean hasNeon = LVPlatformAnalyzer.isNeonCpu();
        String lNeonMessage = "support of NEON: " + hasNeon;

        // Example: 1500000 gives 1500000 / 1000 / 100 = 15, then 22.5 with several cores and 27
        // with NEON as well.
        cpuBenchmarkScore = maxCpuFreq / 1000d / 100;

        // If more than one processor
        if(nbCpu > 1)
        {
            cpuBenchmarkScore *= 1.5;
        }

        // If has NEON
        if(hasNeon)
        {
            cpuBenchmarkScore *= 1.2;
        }

        String lCpuScoreMessage = "CPU score: " + cpuBenchmarkScore;


        // Add android version score
        double androidVersionScore = 0f;
        // SDK 14 and above adds 3, while levels below 8 fall to the default case and add 0.
        if(Build.VERSION.SDK_INT >= 14) {
            androidVersionScore = 3f; // ICS and later
        }
        else{
            switch(Build.VERSION.SDK_INT){
            case 8:
                androidVersionScore = 1f;
                break;
            case 9:
            case 10:
                androidVersionScore = 2f;
                break;
            case 11:
            case 12:
                androidVersionScore = 2.1;
                break;
            case 13:
                androidVersionScore = 2.5f;
                break;
            default:
                break;
            }
        }

        String lVersionMessage = "Android version bonus: " + androidVersionScore;


        final double overallBenchmarkScore = (1 * cpuBenchmarkScore)
            + androidVersionScore;

        int scaledScore = -1;

        // Scanning from the highest threshold takes the first one exceeded; example: 27 + 3 = 30
        // is not above 32 but is above 26 (index 3), so the score is 4.
        for(int i = scoreBoundaries.length - 1; i >= 0; i--)
        {
            if(overallBenchmarkScore > scoreBoundaries[i])
            {
                scaledScore = i + 1;
                break;
            }
        }

        // Example: the 800000 default on one core without NEON, at SDK 14 or above, gives 8 + 3 =
        // 11, which exceeds no threshold and is clamped to 0 here.
        if(scaledScore < 0)
        {
            Log.e(LOG_TAG, "Device score < 0");
            scaledScore = 0;
        }

        {
            String lOverallMessage = "Overall benchmark score: " + overallBenchmarkScore;
            String lScaledMessage = "Scaled score: " + scaledScore;
        }

        return scaledScore;
    }

    /**
     * Reads the database from app assets through the Context; each call creates a new reader and
     * recomputes the score.
     */
    public static int getRecommendedMaxBitrate(Context context,  boolean bUseSecondChoiceBps){

        AssetDatabaseReader assetDatabaseReader = new AssetDatabaseReader();
        AssetDatabaseReader.BitrateDatabase mAssetDatabase = assetDatabaseReader.readAssetDatabase(context);

        int result = -1;

        if(null == mAssetDatabase)
        {
            Log.e(LOG_TAG, "getRecommendedMaxBitrate - Error while reading assets database");
        }
        else{
            final int deviceScore = computeDeviceScore();
             result = selectBitrate(deviceScore, mAssetDatabase, bUseSecondChoiceBps);

            // 0 or below, including -1 and -2 from selectBitrate, switches to the fallback bitrate
            // from the same database.
            if(result<=0){
                Log.w(LOG_TAG, "Error while getting Recommended bitrate : use fallback");
                result = mAssetDatabase.getFallbackBitrate();
            }
        }

        return result;

    }

    /**
     * Same flow as the Context overload, except that the database is read from the given file
     * path.
     */
    public static int getRecommendedMaxBitrate(String filePath, boolean bUseSecondChoiceBps){

        AssetDatabaseReader assetDatabaseReader = new AssetDatabaseReader();
        AssetDatabaseReader.BitrateDatabase mAssetDatabase = assetDatabaseReader.readFileDatabase(filePath);

        int result = -1;

        if(null == mAssetDatabase)
        {
            Log.e(LOG_TAG, "getRecommendedMaxBitrate - Error while reading file database");
        }
        else{
            final int deviceScore = computeDeviceScore();
             result = selectBitrate(deviceScore, mAssetDatabase, bUseSecondChoiceBps);

            if(result<=0){
                Log.w(LOG_TAG, "Error while getting Recommended bitrate : use fallback");
                result = mAssetDatabase.getFallbackBitrate();
            }
        }

        return result;

    }

}
