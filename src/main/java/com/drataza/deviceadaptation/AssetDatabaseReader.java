/*
 * Both public readers open a stream and pass it to readDatabase. readDatabase buffers the whole
 * stream, parses it as JSON, fills a new BitrateDatabase and always closes the stream. It hands
 * the three device maps to readDeviceTable, which copies keys and values into the matching map.
 * The reader holds no state besides constants, so one instance can serve any number of reads, and
 * every failure path ends in null rather than a partly filled database.
 */
package com.drataza.deviceadaptation;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the bitrate database used by LVDeviceAdaptation, either from the application assets or
 * from a file. The database is a JSON object:
 * <pre>
 * {
 *   "fallbackBitrate": 1500000,
 *   "secondChoiceDefaultBitrate": 800000,
 *   "bitratesByScore": { "0": 600000, "1": 900000, ... },
 *   "bitratesByDevice": { "DEVICE": 2000000, "MODEL;19": 1800000, ... },
 *   "firstChoiceBitratesByDevice": { ... },
 *   "secondChoiceBitratesByDevice": { ... }
 * }
 * </pre>
 * Device keys are Build.DEVICE or Build.MODEL, optionally followed by ";" and the API level.
 * A missing map reads as empty and a missing bitrate as -1. Any read or format error gives null.
 */
public class AssetDatabaseReader
{
    private final static String LOG_TAG = "AssetDatabaseReader";

    /// Name of the database in the application assets
    private static final String ASSET_DATABASE_NAME = "lvdeviceadaptation.json";

    /**
     * Bitrate tables read from the database.
     */
    public static class BitrateDatabase
    {
        /**
         * These defaults stay when readDatabase finds no matching key: -1 for both bitrates and an
         * empty map for each table, so a root of {} yields a database with no entries rather than
         * null.
         */
        private int fallbackBitrate = -1;
        private int secondChoiceDefaultBitrate = -1;
        private Map<Integer, Integer> bitratesByScore = new HashMap<Integer, Integer>();
        private Map<String, Integer> bitratesByDevice = new HashMap<String, Integer>();
        private Map<String, Integer> firstChoiceBitratesByDevice = new HashMap<String, Integer>();
        private Map<String, Integer> secondChoiceBitratesByDevice = new HashMap<String, Integer>();

        public int getFallbackBitrate()
        {
            return fallbackBitrate;
        }

        public int getSecondChoiceDefaultBitrate()
        {
            return secondChoiceDefaultBitrate;
        }

        /**
         * Returns the map held by this database itself, so a change made through it is seen by
         * every later caller of this getter.
         */
        public Map<Integer, Integer> getBitratesByScore()
        {
            return bitratesByScore;
        }

        public Map<String, Integer> getBitratesByDevice()
        {
            return bitratesByDevice;
        }

        public Map<String, Integer> getFirstChoiceBitratesByDevice()
        {
            return firstChoiceBitratesByDevice;
        }

        public Map<String, Integer> getSecondChoiceBitratesByDevice()
        {
            return secondChoiceBitratesByDevice;
        }
    }

    /**
     * The asset is only opened here; closing it is left to readDatabase. If the asset is missing,
     * the IOException is logged and null is returned without reaching the parser.
     */
    public BitrateDatabase readAssetDatabase(Context context)
    {
        try
        {
            return readDatabase(context.getAssets().open(ASSET_DATABASE_NAME));
        }
        catch(IOException e)
        {
            Log.e(LOG_TAG, "readAssetDatabase - cannot open " + ASSET_DATABASE_NAME + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * A missing or unreadable file throws FileNotFoundException, an IOException, before
     * readDatabase is reached, so null is returned and no stream is left open.
     */
    public BitrateDatabase readFileDatabase(String filePath)
    {
        try
        {
            return readDatabase(new FileInputStream(filePath));
        }
        catch(IOException e)
        {
            Log.e(LOG_TAG, "readFileDatabase - cannot open " + filePath + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads and closes the stream.
     */
    private BitrateDatabase readDatabase(InputStream input)
    {
        try
        {
            // The stream is copied into memory in 4096-byte chunks until read returns -1, so the
            // JSON text is decoded as UTF-8 in one piece even when a chunk ends in the middle of a
            // multi-byte character.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while((count = input.read(buffer)) != -1)
            {
                content.write(buffer, 0, count);
            }

            JSONObject root = new JSONObject(content.toString("UTF-8"));
            BitrateDatabase database = new BitrateDatabase();
            // optInt falls back to -1 when the key is absent, so {"fallbackBitrate":1500000} gives
            // a fallback of 1500000 and a second-choice default of -1.
            database.fallbackBitrate = root.optInt("fallbackBitrate", -1);
            database.secondChoiceDefaultBitrate = root.optInt("secondChoiceDefaultBitrate", -1);

            JSONObject scores = root.optJSONObject("bitratesByScore");
            if(scores != null)
            {
                Iterator<String> keys = scores.keys();
                while(keys.hasNext())
                {
                    String key = keys.next();
                    // A key that is not a decimal integer, such as "high", throws
                    // NumberFormatException, and a value that getInt cannot read throws
                    // JSONException; either one drops the whole database and the method returns
                    // null.
                    database.bitratesByScore.put(Integer.parseInt(key), scores.getInt(key));
                }
            }
            readDeviceTable(root.optJSONObject("bitratesByDevice"), database.bitratesByDevice);
            readDeviceTable(root.optJSONObject("firstChoiceBitratesByDevice"), database.firstChoiceBitratesByDevice);
            readDeviceTable(root.optJSONObject("secondChoiceBitratesByDevice"), database.secondChoiceBitratesByDevice);
            return database;
        }
        catch(IOException e)
        {
            Log.e(LOG_TAG, "readDatabase - read error: " + e.getMessage());
        }
        catch(JSONException e)
        {
            Log.e(LOG_TAG, "readDatabase - format error: " + e.getMessage());
        }
        catch(NumberFormatException e)
        {
            Log.e(LOG_TAG, "readDatabase - invalid score: " + e.getMessage());
        }
        finally
        {
            // Runs on success and on every caught error, before the return value leaves the
            // method; a failure to close is ignored, so it cannot replace a database that was
            // already read.
            try
            {
                input.close();
            }
            catch(IOException e)
            {
            }
        }
        // Reached only after one of the three catches, so a caller sees null for a read error, bad
        // JSON or a non-numeric score alike.
        return null;
    }

    /**
     * A null table leaves the target as it was. Keys are stored exactly as written, for example
     * "MODEL;19", with no splitting of the API level. A value that getInt rejects throws out to
     * readDatabase and ends the whole read.
     */
    private static void readDeviceTable(JSONObject table, Map<String, Integer> target) throws JSONException
    {
        if(table != null)
        {
            Iterator<String> keys = table.keys();
            while(keys.hasNext())
            {
                String key = keys.next();
                target.put(key, table.getInt(key));
            }
        }
    }
}
