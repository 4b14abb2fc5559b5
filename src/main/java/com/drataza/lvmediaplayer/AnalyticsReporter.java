/*
 * Builds one analytics event per playback session and posts it to the Google Analytics collect
 * endpoint. sendSessionReport checks the IDs and hands the report to buildSessionReport. That
 * method reads the report's info and values maps through getInfo and getValues, and both of those
 * first refresh the running durations. It coarsens the numbers with roundValue, bucketDuration and
 * padLeft, form-encodes them as protocol fields, and sets a product User-Agent. The request then
 * runs asynchronously with no listener, so the reply is ignored.
 */
package com.drataza.lvmediaplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

class AnalyticsReporter {
    private static final String TAG = AnalyticsReporter.class.getSimpleName();

    /**
     * Rounds to the nearest step, and the step grows with the size: 100 below 1000, 200 below
     * 3000, 500 below 10000, then 10000. For example, 1234 becomes 200*(1334/200) = 1200, 9999
     * becomes 10000, and 49 becomes 0.
     */
    private static int roundValue(int n) {
        int i = n;
        if (n < 1000) {
            i = 100 * ((i + 50) / 100);
        } else if (n < 3000) {
            i = 200 * ((i + 100) / 200);
        } else if (n < 10000) {
            i = 500 * ((i + 250) / 500);
        } else {
            i = 10000 * ((i + 5000) / 10000);
        }
        return i;
    }

    /**
     * Keeps the system agent from its first space onward and puts a fixed product token in front
     * of it, so the platform details stay but the leading product name is replaced.
     */
    static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");

        int i = userAgent.indexOf(" ");
        userAgent = new String("QuickPlayer/5.4 " + userAgent.substring(i));

        return userAgent;
    }

    /**
     * Pads with leading zeros up to numChars but never truncates. For example, padLeft(800, 5)
     * gives "00800", while a six-digit number comes back unchanged.
     */
    private static String padLeft(int number, int numChars) {
        String padded = "";
        String s = Integer.toString(number);
        for (int i = 0; i < (numChars - s.length()); i++) {
            padded = padded + "0";
        }
        padded = padded + s;
        return padded;
    }

    /**
     * Returns null only when the form entity cannot be encoded. The fields v, tid, cid, t=event
     * and sc=end mark this as a session-ending event hit.
     */
    private static HttpPost buildSessionReport(String trackingID,
            String clientID, LVPlaybackSessionReport report) {
        HttpPost httppost = new HttpPost(
                "https://ssl.google-analytics.com/collect");

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                0);
        nameValuePairs.add(new BasicNameValuePair("v", "1"));
        nameValuePairs.add(new BasicNameValuePair("tid", trackingID));
        nameValuePairs.add(new BasicNameValuePair("cid", clientID));
        nameValuePairs.add(new BasicNameValuePair("t", "event"));
        nameValuePairs.add(new BasicNameValuePair("sc", "end"));

        nameValuePairs.add(new BasicNameValuePair("ec", "qp_analytics_v2"));

        Map info = report.getInfo();
        // An empty terminated_code means the session ended without error, which picks the "ok"
        // action over "errs".
        boolean bOk = ((String)info.get("terminated_code")).length() > 0?
                false : true;
        nameValuePairs.add(new BasicNameValuePair("ea",
                bOk? "session_report_ok" : "session_report_errs"));

        nameValuePairs.add(new BasicNameValuePair("cd6",
                (String) info.get("decoder_type")));

        nameValuePairs.add(new BasicNameValuePair("sr",
                (String)info.get("screen_size")));

        Map values = report.getValues();

        String value = LVMediaPlayer.getSdkVersion();
        nameValuePairs.add(new BasicNameValuePair("el", value));

        value = (String) values.get(LVPlaybackSessionReport.SESSION_TYPE);
        nameValuePairs.add(new BasicNameValuePair("cd4", value));

        // Session duration is in seconds and is sent as a bucket label, not an exact count.
        value = bucketDuration(((Integer)values.get(LVPlaybackSessionReport.SESSION_DURATION)).intValue());
        nameValuePairs.add(new BasicNameValuePair("cd12", value)); // In seconds

        value = (String) values.get(LVPlaybackSessionReport.NETWORK_TYPE);
        nameValuePairs.add(new BasicNameValuePair("cd1", value));

        int i = 0;
        i = ((Integer) values.get(LVPlaybackSessionReport.AVERAGE_BITRATE))
        		.intValue();
        // Average bitrate and bandwidth are rounded to steps and then padded to five digits. For
        // example, 1234 becomes "01200".
        i = roundValue(i);
        value = padLeft(i, 5);
        nameValuePairs.add(new BasicNameValuePair("cd3", value));

        i = ((Integer) values.get(LVPlaybackSessionReport.AVERAGE_BANDWIDTH))
        		.intValue();
        i = roundValue(i);
        value = padLeft(i, 5);
        nameValuePairs.add(new BasicNameValuePair("cd2", value));

        i = ((Integer)values.get(LVPlaybackSessionReport.CONTENT_DURATION))
        		.intValue();
        value = bucketDuration(i);
        nameValuePairs.add(new BasicNameValuePair("cd5", value + "")); // In seconds

        value = "" + (Integer) values.get(
        		LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_UP);
        nameValuePairs.add(new BasicNameValuePair("cd7", value));

        value = "" + (Integer) values.get(
        		LVPlaybackSessionReport.NB_ALTERNATE_SWITCH_DN);
        nameValuePairs.add(new BasicNameValuePair("cd8", value));

        value = "" + (Integer) values.get(
        		LVPlaybackSessionReport.REBUFFERING_COUNT);
        nameValuePairs.add(new BasicNameValuePair("cd9", value));

        // Average rebuffering time is not rounded, only padded to three digits.
        i = ((Integer)values.get(
        		LVPlaybackSessionReport.AVERAGE_TIME_IN_REBUFFERING))
        		.intValue();
        value = padLeft(i, 3);
        nameValuePairs.add(new BasicNameValuePair("cd10", value));

        value = (String) info.get("terminated_code");
        nameValuePairs.add(new BasicNameValuePair("cd11", value));

        // UrlEncodedFormEntity with no charset argument encodes the pairs with its default
        // charset.
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        httppost.setHeader("User-Agent", getUserAgent());

        return httppost;
    }

    /**
     * Sends only when both IDs are non-null and the tracking ID is non-empty; an empty client ID
     * still passes.
     */
    static void sendSessionReport(LVPlaybackSessionReport report,
            String trackingID, String clientID) {
        if ((null != trackingID) && (null != clientID)
                && (trackingID.length() > 0)) {
            // Send it
            HttpPost httppost = buildSessionReport(trackingID, clientID,
                    report);
            HttpClientUtil.executeAsync(httppost, null);
        }
    }

    /**
     * Maps seconds onto fixed labels, with two-digit labels up to 90 s and "m"-prefixed labels
     * above. For example, 20 gives "18", 100 gives "m002" and 3600 gives "m060". Negative input is
     * returned as its own number.
     */
    private static String bucketDuration(int s) {

        String duration = "-";
        if (s < 0) {
            duration = s + "";
        } else if (s >= 0 && s <= 2) {
            duration = "01";
        } else if (s >= 3 && s <= 4) {
            duration = "03";
        } else if (s >= 5 && s <= 8) {
            duration = "06";
        } else if (s >= 9 && s <= 15) {
            duration = "10";
        } else if (s >= 16 && s <= 24) {
            duration = "18";
        } else if (s >= 25 && s <= 37) {
            duration = "30";
        } else if (s >= 38 && s <= 55) {
            duration = "45";
        } else if (s >= 56 && s <= 90) {
            duration = "59";
        } else if (s >= 91 && s <= 210) {
            duration = "m002";
        } else if (s >= 211 && s <= 450) {
            duration = "m005";
        } else if (s >= 451 && s <= 765) {
            duration = "m010";
        } else if (s >= 766 && s <= 1440) {
            duration = "m018";
        } else if (s >= 1441 && s <= 2250) {
            duration = "m030";
        } else if (s >= 2251 && s <= 3150) {
            duration = "m045";
        } else if (s >= 3151 && s <= 4500) {
            duration = "m060";
        } else if (s >= 4501 && s <= 6300) {
            duration = "m090";
        } else if (s >= 6301 && s <= 9000) {
            duration = "m120";
        } else if (s >= 9001 && s <= 11700) {
            duration = "m180";
        } else if (s >= 11701 && s <= 14400) {
            duration = "m210";
        } else if (s > 14400) {
            duration = "m240";
        }

        return duration;
    }
}
