package com.drataza.lvmediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.drataza.LVSystemInfo;
import com.drataza.LVSystemInfoRetriever;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 *  An asynchronous task (AsyncTask) that reports the SDK activation once per OS and SDK version.
 */
final class ActivationReportTask extends AsyncTask<Void, Void, Integer> {
    private static final String LOG_TAG               = "LVSDKActivationReportTask";
    private static final String GA_HOST_NAME          = "https://ssl.google-analytics.com";
    private static final String GA_COLLECT_PATH       = "/collect";
    private static final String GA_PROTOCOL_VERSION_1 = "1";
    private static final String TRACKING_ID_FREE = "UA-XXXXXXXX-X";
    private static final String CLIENT_PLATFORM = "Android_" + Build.VERSION.RELEASE;
    private static final String SDK_ACTIVATION_EVENT_NAME = "qp_sdk_activation_" + CLIENT_PLATFORM;
    private static final String SHARED_PREFS_KEY = "quickplayerActivationPrefs";
    private static final String SHARED_PREFS_PROPERTY_IS_SDK_ACTIVATED = "sdk_activated";
    private static final String PREF_LAST_VERSION_OS_KEY = "lastOSSignature";
    private static final String PREF_LAST_VERSION_SDK_KEY = "lastSdkVersion";

    /**
     * One permit shared by all instances: taken in doInBackground and released in onPostExecute,
     * so only one activation request runs at a time.
     */
    private static Semaphore requestSemaphore = new java.util.concurrent.Semaphore(1);

    private String clientId                     = null;
    private String packageName                  = null;
    private String eventLabel                   = null;
    private Context context                     = null;

    /* package private */
    ActivationReportTask(final Context context, final String clientId, final String eventLabel) {
        super();

        // the client id is built from the given seed and the package name
        this.clientId = new String(clientId + context.getPackageName());
        // The id is the MD5 of seed plus package name, passed through nameUUIDFromBytes, giving
        // the same UUID string on every run for the same inputs. If MD5 is unavailable, the plain
        // concatenation is kept.
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            // passing stringId to MD5 hash
            md.update(this.clientId.getBytes());
            // converting the byte[] value in MD5 hash to a UUID string
            String hashedSourceStr = UUID.nameUUIDFromBytes(md.digest()).toString();
            this.clientId = hashedSourceStr;
        } catch (NoSuchAlgorithmException e) {
            // Should not happen
        }
        this.eventLabel = eventLabel;
        this.context = context;

        this.packageName = context.getApplicationInfo().packageName;
    }

    /**
     * True only when the flag is present and both the stored OS release and the stored SDK label
     * equal the current ones, ignoring case; a null eventLabel never matches, so it is reported
     * again each time.
     */
    private boolean isActivationStored() {
        // search in the shared prefs the value that is stored there
        final SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);

        // since the context is the same but the version of the android might change we make sure it did not change
        final String sigPrefValue = sharedPrefs.getString(PREF_LAST_VERSION_OS_KEY, "");
        final boolean updateWrongOSVersion= !sigPrefValue.equalsIgnoreCase(Build.VERSION.RELEASE);

        // the sdk version might have been changed therefore invalidating the previous configuration
        final String sdkVersionPrefValue = sharedPrefs.getString(PREF_LAST_VERSION_SDK_KEY, "");
        final boolean updateWrongSdkVersion= !sdkVersionPrefValue.equalsIgnoreCase(eventLabel);

        final boolean isActivatedInPrefs = sharedPrefs.contains(SHARED_PREFS_PROPERTY_IS_SDK_ACTIVATED);
        final boolean res = !updateWrongOSVersion && !updateWrongSdkVersion && isActivatedInPrefs;
        return res;
    }

    /**
     * Returns 1 if already stored, 0 after a 200 response, -2 for any other status, and -1 for
     * encoding or network errors.
     */
    private Integer sendActivation() {
        int res = -1;

        try {
            // Blocks until an earlier task's onPostExecute releases the permit; the stored flag is
            // checked again afterwards because that task may have saved the activation meanwhile.
            requestSemaphore.acquire();
        } catch (InterruptedException e) {
            // ignored
        }

        // first check if the event was previously logged/stored
        if(isActivationStored()){
            // the activation was registered previously
            return 1;
        } else {
            // setup the url for the activation request
            final HttpPost post = new HttpPost(GA_HOST_NAME + GA_COLLECT_PATH);

            final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(0);
            pairs.add(new BasicNameValuePair("v", GA_PROTOCOL_VERSION_1));
            pairs.add(new BasicNameValuePair("tid", TRACKING_ID_FREE));
            pairs.add(new BasicNameValuePair("cid", clientId));
            pairs.add(new BasicNameValuePair("t", "event"));
            pairs.add(new BasicNameValuePair("ec", SDK_ACTIVATION_EVENT_NAME));
            pairs.add(new BasicNameValuePair("ea", packageName));
            pairs.add(new BasicNameValuePair("el", eventLabel));

            final LVSystemInfo sysInfo = LVSystemInfoRetriever.getSystemInfo(context);
            // Larger side first regardless of orientation: a 1080x1920 portrait screen is reported
            // as "1920x1080".
            final int maxRes = (sysInfo.screenWidth > sysInfo.screenHeight) ? sysInfo.screenWidth : sysInfo.screenHeight;
            final int minRes = (sysInfo.screenWidth < sysInfo.screenHeight) ? sysInfo.screenWidth : sysInfo.screenHeight;
            final String screenRes = new String(maxRes + "x" + minRes);
            pairs.add(new BasicNameValuePair("sr", screenRes));

            post.setHeader("User-Agent", AnalyticsReporter.getUserAgent());
            try {
                post.setEntity(new UrlEncodedFormEntity(pairs));
            } catch (final UnsupportedEncodingException e) {
                return -1;
            }

            // send the activation request
            final DefaultHttpClient httpclient = HttpClientUtil.createHttpClient();

            try {
                final HttpResponse response = httpclient.execute(post);
                final int responseCode= response.getStatusLine().getStatusCode();
                // Only 200 counts as delivered and only then is the activation stored, so any
                // other result is sent again by a later task.
                if(HttpStatus.SC_OK != responseCode){
                    res = -2;
                } else {
                    // store activation in shared preferences
                    final SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putBoolean(SHARED_PREFS_PROPERTY_IS_SDK_ACTIVATED, true);
                    editor.putString(PREF_LAST_VERSION_OS_KEY, Build.VERSION.RELEASE);
                    editor.putString(PREF_LAST_VERSION_SDK_KEY, eventLabel);
                    // commit writes synchronously, which blocks this background thread, not the
                    // main one.
                    editor.commit();
                    res = 0; //success
                }
            } catch (final ClientProtocolException e) {
                res = -1;
            } catch (final IOException e) {
                res = -1;
            } finally {
                // closes the connection and frees the response left on it
                httpclient.getConnectionManager().shutdown();
            }
        }
        return res;
    }

    // Methods to override from AsyncTask

    /**
     * Wrapper over the sendActivation that actually does the work. The param is not used.
     * @param unused
     * @return see sendActivation() header
     */
    @Override
    protected final Integer doInBackground(final Void... unused) {
        return sendActivation();
    }

    /**
     * Reports a failure after the background task ended and releases the request semaphore.
     * @param result The outcome of the sendActivation() method.
     */
    @Override
    protected final void onPostExecute(final Integer result) {
        super.onPostExecute(result);
        // 0 and 1 are both normal outcomes; only negative codes are logged.
        if (result != 0 && 1 != result) {
            Log.w(LOG_TAG, "Failed registering user " + clientId + " for app " + packageName + "; res=" + result);
        }
        // Every return of sendActivation ends here, the early return 1 included, so the permit
        // taken in doInBackground is given back on the main thread.
        requestSemaphore.release();
    }

    /**
     * Checks if an activation event was already sent previously and if not sends a new event.
     * @return true if a new event was sent, false otherwise.
     */
    public final boolean sendActivationIfRequired() {
        boolean sent;

        // This first check on the caller's thread avoids starting a task; the task repeats it
        // after acquiring the semaphore.
        if(isActivationStored()) {
            sent = false;
        } else {
            // An instance runs once; calling this again after it has started throws
            // IllegalStateException.
            this.execute();
            // True means a task was started, not that the report succeeded.
            sent = true;
        }

        return sent;
    }
} // end class ActivationReportTask
