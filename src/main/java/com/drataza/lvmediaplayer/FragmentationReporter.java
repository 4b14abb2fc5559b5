/*
 * Sends a description of the device's codec, screen and CPU as newline-separated key=value text in
 * an HTTP PUT. The URL path is built from the player ID, the model and the SDK level. A
 * payload-hash header carries a SHA-256 hex digest of the path, its length, a salt, the body and
 * the body's length. FragmentationReportCallback only logs the outcome.
 */
package com.drataza.lvmediaplayer;

import android.os.Build;
import android.util.Log;

import com.drataza.LVSystemInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

class FragmentationReporter {
    static final String TAG = FragmentationReporter.class.getSimpleName();

    /**
     * Returns the raw 32-byte SHA-256 digest of the UTF-8 bytes of the string.
     */
    private static byte[] sha256(String stringToEncode) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {}
        digest.reset();
        try {
            return digest.digest(stringToEncode.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {}
        return null;
    }

    public static void sendFragmentationReport(LVSystemInfo sysInfo,
            String playerUniqueID) {
        // Spaces in the model name become underscores, so each path segment has none.
        String resquestUri = "/" + playerUniqueID + "/"
                + Build.MODEL.replace(" ", "_") + "/" + Build.VERSION.SDK_INT + "/";
        String requestUrl = "http://reports.example/v1/market_info"
                + resquestUri;

        String reportData = "ColorFormat=0x" + Integer.toHexString(sysInfo.codecColorFormat) + "\n";
        reportData += "CodecName=" + sysInfo.codecName + "\n";
        reportData += "ScreenWidth=" + sysInfo.screenWidth + "\n";
        reportData += "ScreenHeight=" + sysInfo.screenHeight + "\n";
        reportData += "CPUCount=" + sysInfo.cpuCount + "\n";
        reportData += "CPUFrequency=" + sysInfo.cpuMaxFrequency + "\n";
        reportData += "CPUArch=" + sysInfo.osArch + "\n";
        reportData += "DeviceBrand=" + Build.BRAND + "\n";
        // Removes the newline left after the last field.
        reportData = reportData.trim();

        StringEntity entity = null;
        try {
            entity = new StringEntity(reportData);
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG,
                    "sendFragmentationReport - unsupported encoding for entity");
        }

        if (entity != null) {
            HttpPut httpPut = new HttpPut(requestUrl);
            httpPut.setEntity(entity);

            String authenticationSalt = "SALT_PLACEHOLDER";

            // 15 is the length of "/v1/market_info", so the number equals the full path length.
            // For example, a path suffix "/abc/X/30/" (10 characters) adds 25.
            String stringToEncode = "/v1/market_info"
                    + resquestUri + (15 + resquestUri.length()) + "#"
                    + authenticationSalt;
            if (reportData != null) {
                stringToEncode += reportData + reportData.length();
            }

            byte[] bytes = sha256(stringToEncode);
            // The width is twice the byte count, so leading zero bytes still appear and the hex is
            // always 64 characters; BigInteger(1, ...) treats the digest as positive.
            String payloadHash = String.format("%0" + (bytes.length * 2) + "x",
                    new BigInteger(1, bytes));
            httpPut.addHeader(new BasicHeader("payload-hash", payloadHash));

            HttpClientUtil.executeAsync(httpPut,
                    new FragmentationReportCallback());
        } else {
            Log.w(TAG,
                    "sendFragmentationReport - Impossible to build request's body");
        }
    }
}
