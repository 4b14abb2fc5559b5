/*
 * Keeps a cached SDK service status and analytics property, loaded from the default shared
 * preferences at construction and refreshed from a remote service only when the stored copy is old
 * enough. updateStatus checks the age of the stored status and, if stale, starts a
 * StatusUpdateTask. On a worker thread that task fetches a JSON endpoint list, picks the degraded
 * or on endpoint from the current status, and posts SDK, OS and app identifiers to it. The reply
 * is parsed and persisted on the main thread in onPostExecute. An endpoint failure or an
 * unparsable reply resets the state to unknown with no property, while a null reply stores
 * nothing, so the next call retries.
 */
package com.drataza.lvmediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SdkStatusManager {
    private static final String TAG = SdkStatusManager.class.getSimpleName();

    /**
     * Set only by loadServiceEndPoints; both are null until a load succeeds, and createStatusPost
     * reads one of them.
     */
    protected String onEndpointUrl = null;
    protected String degradedEndpointUrl = null;
    private Context context = null;
    /**
     * Mirrors the stored preference; "on", "unknown" and every other value, such as "degraded" or
     * "off", select different refresh intervals and endpoints.
     */
    private String status = "unknown";
    private String gaProperty = null;

    /**
     * Wall-clock millis of the last stored reply; -1 means nothing was ever stored, so the first
     * staleness check always passes.
     */
    private long lastUpdateTime = -1;

    SdkStatusManager(final Context context) {
        super();
        this.context = context;
        // Loading here means getStatus and the staleness check see the persisted values before any
        // network call.
        retrieveCurrentStatusFromStorage();
    }

    private void retrieveCurrentStatusFromStorage() {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Missing keys fall back to unknown, -1 and null, which is the same state as a fresh
        // install.
        status = prefs.getString("qpsds", "unknown");
        lastUpdateTime = prefs.getLong("qplsu", -1);
        gaProperty = prefs.getString("qpgatp", null);
        Logger2.log(TAG, "retrieveCurrentStatusFromStorage - current status = "
                + status + ", last update = " + lastUpdateTime);
    }

    private void storeCurrentStatus() {
        // The timestamp is taken at store time, not request time, and is written together with
        // status and property so all three agree on the next load.
        lastUpdateTime = System.currentTimeMillis();
        Logger2.log(TAG, "storeCurrentStatus - current status = " + status
                + ", last update = " + lastUpdateTime);
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("qplsu", lastUpdateTime);
        editor.putString("qpsds", status);
        editor.putString("qpgatp", gaProperty);
        editor.commit();
    }

    private HttpPost createStatusPost(boolean isServiceDegraded,
                                      final String qpVersion, final String osVersion,
                                      final String appId) {
        final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(0);
        pairs.add(new BasicNameValuePair("qpsdk", qpVersion));
        pairs.add(new BasicNameValuePair("os", osVersion));
        pairs.add(new BasicNameValuePair("appId", appId));
        // Degraded requests go to the degraded endpoint; after a successful loadServiceEndPoints
        // neither URL is null.
        final HttpPost post = isServiceDegraded ? new HttpPost(
                degradedEndpointUrl) : new HttpPost(onEndpointUrl);
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (final UnsupportedEncodingException e) {
            // A null post makes fetchStatusFromServer return null, so nothing gets stored for this
            // attempt.
            return null;
        }
        return post;
    }

    private boolean parseStatusResponse(final String statusResponse) {
        boolean result = true;
        try {
            final JSONObject object = new JSONObject(statusResponse);
            if (object.has("status")) {
                // status is assigned before ga-property is read, so a reply with a status but no
                // ga-property changes status yet returns false through JSONException;
                // onPostExecute then resets both fields to unknown and null.
                status = object.getString("status");
                /*
                 * the ga-property is mandatory since there is a "status" object
                 * in the json response so any error here should be considered
                 * fatal
                 */
                gaProperty = object.getString("ga-property");
            } else {
                // A valid JSON object without status, e.g. {"error":1}, leaves both fields
                // untouched and returns false.
                result = false;
            }
        } catch (final JSONException exception) {
            result = false;
        }
        return result;
    }

    private boolean isStatusUpdateNeeded() {
        boolean result = true;
        final long current = System.currentTimeMillis();
        Logger2.log(TAG, "isStatusUpdateNeeded - current status = " + status
                + ", last update = " + lastUpdateTime + " currentTime = "
                + current);
        if (status.equals("on")) {
            Logger2.log(TAG, "isStatusUpdateNeeded - status ON");
            // 2592000000 ms is 30 days; with lastUpdateTime at -1 any current time exceeds the
            // sum, so a manager that was never updated always refreshes.
            result = (current > lastUpdateTime + 2592000000L);
        } else if (status.equals("unknown")) {
            Logger2.log(TAG, "isStatusUpdateNeeded - status UNKNWON");
            result = (current > lastUpdateTime + 2592000000L);
        } else {
            Logger2.log(TAG, "isStatusUpdateNeeded - status DEGRADED or OFF");
            // Any status other than on or unknown, including unexpected server strings, is
            // rechecked after 86400000 ms, one day.
            result = (current > lastUpdateTime + (long) (1000 * 3600 * 24));
        }
        return result;
    }

    final String getStatus() {
        return status;
    }

    protected final String fetchStatusFromServer(boolean isServiceDegraded) {
        final String response;
        final String appId = context.getApplicationInfo().packageName;
        // The OS field is the numeric API level as text, e.g. "21", not the release name.
        final HttpPost post = createStatusPost(isServiceDegraded, LVMediaPlayer.getSdkVersion(), new String(""
                + Build.VERSION.SDK_INT), appId);
        if (null != post) {
            // execute2 returns null on a network error or on any status other than 200 or 202.
            response = HttpClientUtil.execute2(post);
        } else {
            response = null;
        }
        return response;
    }

    protected final boolean loadServiceEndPoints(final String endpointUrl) {
        boolean result = true;
        // Both URLs are cleared first so a failed load cannot leave URLs from an earlier call in
        // place.
        degradedEndpointUrl = null;
        onEndpointUrl = null;

        final HttpGet get = new HttpGet(endpointUrl);
        final String endPointsResponse = HttpClientUtil.execute2(get);

        if (null != endPointsResponse) {
            Logger2.log(TAG, "loadServiceEndPoints - " + endPointsResponse);
            try {
                final JSONObject object = new JSONObject(endPointsResponse);
                final JSONArray endpoints = object
                        .getJSONArray("end-points");
                final int length = endpoints.length();

                Logger2.log(TAG, "loadServiceEndPoints - nb endpoints: " + length);

                for (int i = 0; i < endpoints.length(); i++) {
                    final JSONObject endpoint = (JSONObject) endpoints.get(i);
                    final String name = endpoint
                            .getString("name");
                    final String url = endpoint
                            .getString("url");
                    // Names other than these two are ignored; if a name repeats, the last entry
                    // wins.
                    if (name.equals("sd-degraded")) {
                        degradedEndpointUrl = url;
                    } else if (name.equals("sd-on")) {
                        onEndpointUrl = url;
                    }
                }
                // Success needs both endpoints: a list holding only sd-on yields false even though
                // onEndpointUrl has been set.
                if (null == degradedEndpointUrl || null == onEndpointUrl) {
                    result = false;
                }
            } catch (final ParseException exception) {
                exception.printStackTrace();
                result = false;
            } catch (JSONException exception) {
                exception.printStackTrace();
                result = false;
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    final String getGaProperty() {
        return gaProperty;
    }

    final void updateStatus() {
        // Checked on the caller's thread so no task starts when the stored status is fresh;
        // doInBackground checks again before any network call.
        if (isStatusUpdateNeeded()) {
            Logger2.log(TAG, "updateStatus - update necessary");
            final StatusUpdateTask updateTask = new StatusUpdateTask();
            updateTask.execute();
        } else {
            Logger2.log(TAG, "updateStatus - no update necessary");
        }
    }

    private class StatusUpdateTask extends AsyncTask<Void, Void, String> {
        private final String taskTag = StatusUpdateTask.class.getSimpleName();

        @Override
        protected String doInBackground(Void... params) {
            String statusFromServer = null;
            Logger2.log(taskTag, "doInBackground");
            if (isStatusUpdateNeeded()) {
                Logger2.log(taskTag, "doInBackground - update necessary");
                /*
                 * first fetch the end-point URLs we need to send the request to
                 */
                boolean endPointsOk = loadServiceEndPoints("http://status-service.example/services/endpoints");
                Logger2.log(taskTag, "doInBackground - endPointsOK = "
                        + endPointsOk);
                if (endPointsOk) {
                    // Only degraded and off use the degraded endpoint; on, unknown and any other
                    // value use the on endpoint.
                    boolean serviceDegraded = status
                            .equals("degraded")
                            || status.equals("off");
                    Logger2.log(taskTag, "doInBackground - service degraded = "
                            + serviceDegraded);
                    statusFromServer = fetchStatusFromServer(serviceDegraded);
                    Logger2.log(taskTag, "doInBackground - statusFromServer "
                            + statusFromServer);
                } else {
                    // A marker string rather than a server reply, so onPostExecute can tell an
                    // endpoint failure apart from a status reply.
                    statusFromServer = "err_endpoint";
                }
            } else {
                Logger2.log(taskTag, "doInBackground - no need to update");
            }
            return statusFromServer;
        }

        @Override
        protected void onPostExecute(String statusFromServer) {
            super.onPostExecute(statusFromServer);
            Logger2.log(taskTag, "onPostExecute - result = " + statusFromServer);
            // A null result, from no update being needed or a failed status fetch, stores nothing
            // and keeps lastUpdateTime, so the next updateStatus tries again.
            if (statusFromServer != null) {
                if (statusFromServer.equalsIgnoreCase("err_endpoint")) {
                    Logger2.log(taskTag, "onPostExecute Error when getting end points => status unknown");
                    status = "unknown";
                    gaProperty = null;
                } else {
                    if (!SdkStatusManager.this.parseStatusResponse(statusFromServer)) {
                        status = "unknown";
                        gaProperty = null;
                    }
                }
                // Reached both for the endpoint error and for parsed replies; an endpoint failure
                // stores unknown with a fresh time, so the next refresh waits 30 days.
                storeCurrentStatus();
            }
        }
    }

    /**
     * Every log call in this class goes through this helper, whose log method ignores its
     * arguments, so none of them produce output.
     */
    private static final class Logger2 {
        public static final void log(final String tag, final String msg) {
        }
    }
}
