/*
 * Receives the outcome of the asynchronous fragmentation-report request. It logs a warning, with
 * the request code, when there is no response or the status is outside 200–299; a successful reply
 * produces no log.
 */
package com.drataza.lvmediaplayer;

import android.util.Log;

import org.apache.http.HttpResponse;

final class FragmentationReportCallback implements
        HttpClientUtil.ResponseListener {
    @Override
    public final void onHttpRequestExecuted(int code, HttpResponse response) {

        if (null != response) {
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode >= 200 && statusCode < 300) {
                // request successful
            } else {
                Log.w(FragmentationReporter.TAG,
                        "sendFragmentationReport - request " + code
                                + " failed");
            }
        } else {
            Log.w(FragmentationReporter.TAG,
                    "sendFragmentationReport - request " + code
                            + " failed (null)");
        }
    }
}
