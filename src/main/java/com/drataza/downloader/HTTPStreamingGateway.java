/*
 * Wraps a native downloader behind a Java API: most public methods check their arguments and
 * forward to a matching native N-method, and native events come back through postEventFromNative.
 * The constructor registers a weak reference to the instance with native code and picks a Looper
 * for EventHandler, which hands events to the prepared, error and info listeners on that Looper's
 * thread. All three listeners must be set before asyncPrepare or reset. setUri and reset push the
 * unique identifier and files path to native code again before their own native call. cleanup
 * drops the handler and listeners before releasing native state.
 */
package com.drataza.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

public class HTTPStreamingGateway {

    /**
     * Set once by the static initializer; Ninit runs only when loading succeeded.
     */
    static private boolean nativeLoaded = false;
    /**
     * Static, so it is shared by every instance: each construction with a non-null context
     * overwrites it, and reset reads whichever context was stored last.
     */
    static private Context appContext = null;
    /**
     * Incremented per construction so each instance's log tag gets a distinct suffix.
     */
    static private int sInstanceCount = 0;
    
    // Message kinds
    public static final int DOWNLOADER_INFO_UNKNOWN = 100;
    /**
     * These are the msg.what values EventHandler routes: 100 to the info listener and 200 to the
     * error listener, with arg1 and arg2 passed through as the listener's what and extra or err;
     * what 0 goes to the prepared listener.
     */
    public static final int DOWNLOADER_ERROR_UNKNOWN = 200;

    // Information
    public static final int DOWNLOADER_INFO_NETWORK_DOWN = 101;
    public static final int DOWNLOADER_INFO_NETWORK_BACK = 102;
    public static final int DOWNLOADER_INFO_DOWNLOAD_PROGRESS = 103;
    public static final int DOWNLOADER_INFO_DOWNLOAD_COMPLETED = 104;
    public static final int DOWNLOADER_INFO_LOWSPACE = 105;
    public static final int DOWNLOADER_INFO_DOWNLOAD_SPEED = 106;
    public static final int DOWNLOADER_INFO_OFFLINE_NOT_ALLOWED = 107;
    public static final int DOWNLOADER_INFO_OFFLINE_KEYS_RENEWAL_STARTED = 108;
    public static final int DOWNLOADER_INFO_OFFLINE_KEYS_RENEWAL_COMPLETED = 109;
    
    // Errors
    public static final int DOWNLOADER_ERROR_NETWORK_BROKEN = 201;
    public static final int DOWNLOADER_ERROR_NOMORESPACE = 202;
    public static final int DOWNLOADER_ERROR_VERSION_UNSUPPORTTED = 203;
    public static final int DOWNLOADER_ERROR_LIVE_UNSUPPORTTED = 204;
    public static final int DOWNLOADER_ERROR_BAD_URL = 205;
    public static final int DOWNLOADER_ERROR_CACHEALLOWFLAG_NO = 206;
    public static final int DOWNLOADER_ERROR_OFFLINE_NOT_ALLOWED = 212;

    /**
     * EventHandler treats a zero value as the native side having gone away and drops any queued
     * event.
     */
    @SuppressWarnings("unused")
    private int mNativeContext; // used by the JNI code
    
    /**
     * Null when neither the current nor the main Looper exists, or after cleanup;
     * postEventFromNative posts nothing while it is null.
     */
    @SuppressWarnings("rawtypes")
    private EventHandler eventHandler;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    
    /**
     * Kept in Java only as a record; setDownloadRootPath also pushes it to native code.
     */
    private String downloadRootPath = null;
    /**
     * Computed in the constructor and pushed to native code again by setUri and reset; it stays
     * null when the constructor got a null context.
     */
    private String uniqueIdentifier = null;
    /**
     * Absolute files-directory path, null until initFilesPath finds a directory.
     */
    private String applicationPath = null;

    /**
     * Replaced in the constructor by a per-instance tag used in instance log lines.
     */
    private String tag = "HTTPStreamingGateway";
    
    public interface OnPreparedListener {
        void onPrepared(HTTPStreamingGateway gateway);
    }
    
    public interface OnErrorListener {
        /**
         * The boolean result is not read by EventHandler.
         */
        boolean onError(HTTPStreamingGateway gateway, int what, int err);
    }
    
    public interface OnInfoListener {
        boolean onInfo(HTTPStreamingGateway gateway, int what, int extra);
    }
    
    /**
     * Order matters here: the handler must exist before native events can be posted, and Nsetup
     * runs before any native setter so that native code has the instance reference.
     */
    public HTTPStreamingGateway(Context context) {

        // The first instance gets "HTTPStreamingGateway#0", the second "HTTPStreamingGateway#1",
        // and so on.
        tag = new String(tag + "#" + sInstanceCount++);
        
        DebugLog.logCall("initWithContext", context);
        DebugLog.traceStack("initWithContext");

        Looper looper;
        // The constructing thread's Looper is preferred, so events arrive on that thread. The main
        // Looper is the fallback, and with neither, events are never delivered.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else {
            eventHandler = null;
        }

        // Native code receives only a weak reference, so it does not keep this object reachable;
        // postEventFromNative resolves it per event.
        Nsetup(new WeakReference<HTTPStreamingGateway>(this));
        // With a null context no files path or unique identifier is set, and setUri and reset then
        // skip pushing them.
        if (context != null) {

            // get base path of application
            appContext = context.getApplicationContext();
            initFilesPath(context);

            uniqueIdentifier = getUniqueIdentifier(context);
            setUniqueIdentifier(uniqueIdentifier);
        }
    }
    
    /**
     * Leaves applicationPath unchanged when getFilesDir returns null.
     */
    private void initFilesPath(Context mContext) {
        File pathFile = mContext.getFilesDir();
        if (pathFile != null)
            applicationPath = pathFile.getAbsolutePath();
    }
        
    /**
     * Static, so it works without an instance; a null rootPath throws, while a null native result
     * is only logged and returned as null.
     */
    public static String[] getDownloadedURLs(String rootPath) {
        String[] returnUrls = null;

        DebugLog.logCall("getDownloadedURLs", rootPath);
        if (rootPath != null) {
            returnUrls = NgetDownloadedURLs(rootPath);
            if(returnUrls == null)
                Log.w("HTTPStreamingGateway", "getDownloadedURLs : returned urls is NULL");
        } else {
            throw new IllegalArgumentException("rootPath == null");
        }

        return returnUrls;
    }

    public void deleteData() {
        DebugLog.logCall("deleteData");
        NdeleteData();
    }

    /**
     * A null path throws before either the field or the native side changes.
     */
    public void setDownloadRootPath(String path) {
        DebugLog.logCall("setDownloadRootPath", path);
        if (path != null) {
            downloadRootPath = path;
            NsetDownloadRootPath(downloadRootPath);
        } else {
            throw new IllegalArgumentException("uri == null");
        }
    }

    public String getLocalServerUrl() {
        String url = null;
        DebugLog.logCall("getLocalServerUrl");

        url = NGetLocalServerUrl();

        return url;
    }

    public void setLocalServerPort(int localServerPort) {
        DebugLog.logCall("setLocalServerPort", localServerPort);
        NSetLocalServerUrl("http://127.0.0.1:" + localServerPort + "/");
    }

    /**
     * Pushes the unique identifier and application path first, so native code has both before it
     * gets the URI; a null uri throws without any native call.
     */
    public void setUri(String uri) {
        DebugLog.logCall("setUri", uri);
        if (uri != null) {
            if (uniqueIdentifier != null) {
                setUniqueIdentifier(uniqueIdentifier);
            }

            if (applicationPath != null)
                NsetApplicationPath(applicationPath);

            NsetUri(uri);
        } else {
            throw new IllegalArgumentException("uri == null");
        }
    }

    /**
     * Fills each native-returned track's downloadedDuration in place through a separate native
     * query per track name.
     */
    public AudioTrackInfo[] getAudioTracks() {

        AudioTrackInfo[] returnTracks = NgetAudioTracks();
        if(returnTracks == null) {
            Log.w(tag, "getAudioTracks : returned tracks is NULL");
        } else {
            for (int i = 0; i < returnTracks.length ; i++) {
                String trackName = returnTracks[i].name;

                DebugLog.logCall("getDownloadedAudioTrackDuration", trackName);
                // A null or empty name throws partway through the loop, leaving earlier entries
                // already updated.
                if (trackName != null && !trackName.equals("")) {
                    int downloadedDuration = NgetDownloadedAudioTrackDuration(trackName);

                    // Negative native durations are clamped, so -1 becomes 0.
                    if (downloadedDuration < 0)
                        downloadedDuration = 0;

                    returnTracks[i].downloadedDuration = downloadedDuration;
                } else {
                    throw new IllegalArgumentException("invalid parameter");
                }
            }
        }

        return returnTracks;
    }

    public void setAudioTracks(String[] tracks) {

        DebugLog.logCall("setAudioTracks");

        if (tracks != null) {
            NsetAudioTracks(tracks);
        } else {
            throw new IllegalArgumentException("invalid parameter");
        }
    }

    /**
     * Unlike getAudioTracks, downloadedDuration is not filled in here.
     */
    public SubtitleTrackInfo[] getSubtitleTracks() {
        DebugLog.logCall("getSubtitleTracks");
        
        SubtitleTrackInfo[] returnSubtitles = NgetSubtitleTracks();
        
        if (returnSubtitles == null) {
            Log.w(tag, "getSubtitleTracks : returned subtitles is NULL");
        }
        
        return returnSubtitles;
    }

    public void setSubtitleTracks(String[] tracks) {

        DebugLog.logCall("setSubtitleTracks");

        if (tracks != null) {
            NsetSubtitleTracks(tracks);
        } else {
            throw new IllegalArgumentException("invalid parameter");
        }
    }

    public void selectQuality(int quality) {
        DebugLog.logCall("selectQuality", quality);

        // Zero is accepted; only negative values throw.
        if (quality >= 0) {
            NselectQuality(quality);
        } else {
            throw new IllegalArgumentException("bitrate < 0");
        }
    }

    public void selectQualityByIndex(int index) {
        DebugLog.logCall("selectQualityByIndex", index);

        if (index >= 0) {
            NselectQualityByIndex(index);
        } else {
            throw new IllegalArgumentException("index < 0");
        }
    }

    public int getBitrateByIndex(int index) {
        // The -1 start value is never returned on the negative path, because that path throws;
        // otherwise the native result is returned as is.
        int bitrate = -1;

        DebugLog.logCall("getBitrateByIndex", index);

        if (index >= 0) {
            bitrate = NgetBitrateByIndex(index);
        } else {
            throw new IllegalArgumentException("index < 0");
        }

        return bitrate;
    }

    public void setID(int id) {
        DebugLog.logCall("setID", id);
        NsetID(id);
    }

    /**
     * Tries sources in order: the telephony device ID, then Settings.Secure.ANDROID_ID on
     * GINGERBREAD or later, then the Wi-Fi MAC address. The result is padded, or a fixed fallback
     * string is returned when every source gave null.
     */
    public static String getUniqueIdentifier(Context context) {
        String uniqueID = null;

        DebugLog.logCall("getUniqueIdentifier");

        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        uniqueID = tm.getDeviceId();

        // ANDROID_ID is only read on GINGERBREAD or later.
        if (uniqueID == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            uniqueID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        }

        if(uniqueID == null) {

            boolean wifiActivated = false;

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                wifiActivated = (wifiNetInfo != null
                        && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED);
            }

            // The MAC is read only when the Wi-Fi network reports CONNECTED and WifiManager also
            // reports Wi-Fi enabled.
            if (wifiActivated) {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                if (manager.isWifiEnabled()) {
                    WifiInfo info = manager.getConnectionInfo();

                    uniqueID = info.getMacAddress();
                }
            }
        }

        if(uniqueID != null) {
            // pad to 28 characters with zeros after the prefix
            String NXP_SW_ID = "NXP_SW_ID_";
            // The prefix is 10 characters. A 15-character ID gives 25, so three zeros are appended
            // to the prefix and the result is exactly 28 characters.
            int current_length = NXP_SW_ID.length() + uniqueID.length();
            // IDs of 18 or more characters are returned unchanged, without the prefix.
            if(current_length < 28) {
                for(int i = 0; i < (28 - current_length); i++)
                    NXP_SW_ID += "0";
                uniqueID = NXP_SW_ID + uniqueID;
            }
        } else {
            Log.w("HTTPStreamingGateway", "Cannot generate Unique ID, try turning on Wifi");
            uniqueID = "NXP_SW_ID_not_set";
        }

        return uniqueID;
    }

    public void setUniqueIdentifier(String id) {
        DebugLog.logCall("setUniqueIdentifier", id);
        NsetUniqueIdentifier(id);
    }

    /**
     * Null is rejected, so the non-null check in asyncPrepare and reset is met only by a listener
     * actually registered here; the native call follows the Java assignment.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        DebugLog.logCall("setOnPreparedListener", listener);
        if (listener != null) {
            preparedListener = listener;
            NsetOnPreparedListener();
        } else {
            throw new IllegalArgumentException("listener == null");
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        DebugLog.logCall("setOnErrorListener", listener);
        if (listener != null) {
            errorListener = listener;
            NsetOnErrorListener();
        } else {
            throw new IllegalArgumentException("listener == null");
        }
    }

    public void setOnInfoListener(OnInfoListener listener) {
        DebugLog.logCall("setOnInfoListener", listener);
        if (listener != null) {
            infoListener = listener;
            NsetOnInfoListener();
        } else {
            throw new IllegalArgumentException("listener == null");
        }
    }

    public void setCACertificate(String certificate, int caCertificateType) {
        DebugLog.logCall("setCACertificate", certificate, caCertificateType);
        NsetCACertificate(certificate, caCertificateType);
    }

    public void setClientCertificate(String clientCertificate, int certificateType,
            String certificatePassword, int credentialsType) {
        DebugLog.logCall("setClientCertificate", clientCertificate, certificateType,
                certificatePassword, credentialsType);
        NsetClientCertificate(clientCertificate, certificateType, certificatePassword,
                credentialsType);
    }

    public void setCookie(String httpCookie) {
        DebugLog.logCall("setCookie", httpCookie);
        NsetCookie(httpCookie);
    }

    public void setDigestAuthentication(String username, String password) {
        DebugLog.logCall("setDigestAuthentication", username, password);
        NsetDigestAuthentication(username, password);
    }

    public void setProxy(String hostname, int port, int type) {
        DebugLog.logCall("setProxy", hostname, port, type);
        NsetProxy(hostname, port, type);
    }

    public void setHttpCustomHeader(String customHeader) {
        DebugLog.logCall("setHttpCustomHeader", customHeader);
        NsetHttpCustomHeader(customHeader);
    }

    /**
     * Only logs a warning and makes no native call.
     */
    public void pause() {
        Log.w(tag, "pause - Deprecated method, please use stop() instead.");
    }
    
    /**
     * Trims whitespace from the native string; null passes through unchanged.
     */
    public static String getSdkVersion() {
        String version = NgetSdkVersion();
        if (null != version)
            version = version.trim();
        return version;
    }

    public void init() {
        DebugLog.logCall("init");
        DebugLog.traceStack("init");
        Ninit2();
    }

    /**
     * Fails fast unless all three listeners are set. Completion comes back as a what 0 message,
     * which calls onPrepared on the handler's thread.
     */
    public void asyncPrepare() {
        DebugLog.logCall("asyncPrepare");
        DebugLog.traceStack("asyncPrepare");
        if (preparedListener == null || infoListener == null || errorListener == null) {
            throw new IllegalStateException("listener had not set");
        }

        NasyncPrepare();
    }

    public void start() {
        DebugLog.logCall("start");
        Nstart();
    }

    public void stop() {
        DebugLog.logCall("stop");
        Nstop();
    }

    /**
     * Needs all three listeners, like asyncPrepare. It refreshes the files path from the shared
     * appContext and pushes the identifier and path again before Nreset.
     */
    public void reset() {
        DebugLog.logCall("reset");
        DebugLog.traceStack("reset");

        if (errorListener == null || infoListener == null || preparedListener == null)
            throw new IllegalStateException("listener had not set");

        if (appContext != null)
            initFilesPath(appContext);

        if (uniqueIdentifier != null)
            setUniqueIdentifier(uniqueIdentifier);
        if (applicationPath != null)
            NsetApplicationPath(applicationPath);

        Nreset();

        // don't serve any events posted before the reset
        eventHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Listeners and handler are cleared before Ncleanup, so events raised while native state is
     * torn down are not posted or delivered.
     */
    public void cleanup() {
        DebugLog.logCall("cleanup");
        DebugLog.traceStack("cleanup");

        eventHandler = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;

        Ncleanup();
    }

    public void setVerimatrixBootAddress(String ipAddress) {
        DebugLog.logCall("setVerimatrixBootAddress", ipAddress);
        NsetVerimatrixBootAddress(ipAddress);
    }

    public void setVerimatrixCompanyName(String companyName) {
        DebugLog.logCall("setVerimatrixCompanyName", companyName);
        NsetVerimatrixCompanyName(companyName);
    }

    public int getDuration() {
        DebugLog.logCall("getDuration");
        int duration = NgetDuration();
        return duration;
    }
    
    public int getDownloadedDuration() {
        DebugLog.logCall("getDownloadedDuration");
        int downloadedDuration = NgetDownloadedDuration();
        return downloadedDuration;
    }
    
    public int getCurrentBitrate() {
        DebugLog.logCall("getCurrentBitrate");
        int bitrate = NgetCurrentBitrate();
        return bitrate;
    }
    
    public int getNbQualities() {
        DebugLog.logCall("getNbQualities");
        int nbQualities = NgetNbQualities();
        return nbQualities;
    }

    public int getOfflineKeysExpiration() {
        DebugLog.logCall("getOfflineKeysExpiration");
        int expirationTime = NgetOfflineKeysExpiration();
        return expirationTime;
    }
    
    public void renewOfflineKeys() {
        DebugLog.logCall("renewOfflineKeys");
        NrenewOfflineKeys();
    }

    public void setAESOfflineKeysExpirationTime(int expirationTime) {
        DebugLog.logCall("setAESOfflineKeysExpirationTime");
        NsetAESOfflineKeysExpirationTime(expirationTime);
    }
    
    static {
        // Runs once when the class is initialized; Ninit is called only after NativeLoader.load
        // reports success.
        nativeLoaded = NativeLoader.load();
        if (true == nativeLoaded) {
            Ninit();
        }
    }
   
    private static final native void Ninit();

    static private native String NgetSdkVersion();

    private static native String[] NgetDownloadedURLs(String rootPath);

    static private native DownloadedInfo[] NgetDownloadedInfoForURL(String rootPath, String url);

    private native void NdeleteData();

    private native void NsetDownloadRootPath(String path);

    private native void NsetUri(String url);

    private native AudioTrackInfo[] NgetAudioTracks() throws IllegalStateException;

    private native int NgetDownloadedAudioTrackDuration(String audioTrackName);

    private native void NsetAudioTracks(String[] tracks) throws IllegalStateException;

    private native SubtitleTrackInfo[] NgetSubtitleTracks() throws IllegalStateException;

    private native void NsetSubtitleTracks(String[] tracks) throws IllegalStateException;

    private native void NselectQuality(int quality);

    private native void NselectQualityByIndex(int index);

    private native int NgetBitrateByIndex(int index);

    private native void NsetUniqueIdentifier(String id) throws IllegalStateException;

    private native void NsetID(int id);

    private native void NsetCACertificate(String caCertificate, int type);

    private native void NsetClientCertificate(String clientCertificate, int type,
            String certificatePassword, int passwordType);

    private native void NsetDigestAuthentication(String username, String password);

    private native void NsetProxy(String hostname, int port, int type);

    private native void NsetHttpCustomHeader(String customHeader);

    private native void Ncleanup();

    private native void NsetOnPreparedListener();

    private native void NsetOnErrorListener();

    private native void NsetOnInfoListener();

    private final native void Nsetup(Object weak_this) throws IllegalStateException;

    private native void NsetApplicationPath (String path) throws IllegalStateException;

    private native void NasyncPrepare();

    private native void Ninit2();

    private native void Nstart();

    private native void Nstop();

    private native void Nreset();

    private native void NsetCookie(String httpCookie);

    private native void NsetVerimatrixBootAddress(String ipAddress) throws IllegalStateException;

    private native void NsetVerimatrixCompanyName(String companyName) throws IllegalStateException;

    private native void NsetAESOfflineKeysExpirationTime(int expirationTime) throws IllegalArgumentException, IllegalStateException;
    
    private native int NgetCurrentBitrate();
    
    private native int NgetDownloadedDuration();
    
    private native int NgetDuration();
    
    private native int NgetNbQualities();
    
    private native int NgetOfflineKeysExpiration();
    
    private native void NrenewOfflineKeys();
    
    private native String NGetLocalServerUrl();
    
    private native void NSetLocalServerUrl(String url);

    @SuppressWarnings("rawtypes")
    private static void postEventFromNative(Object gateway_ref, int what, int arg1, int arg2, Object obj) {
        HTTPStreamingGateway gateway = (HTTPStreamingGateway) ((WeakReference) gateway_ref).get();
        if (gateway == null) {
            Log.w("HTTPStreamingGateway", "postEventFromNative, the gateway instance is null, returning");
            return;
        }

        EventHandler handler = gateway.eventHandler;
        // A null handler, as after cleanup or when no Looper was found, silently drops the event.
        if (handler != null) {
            Message m = handler.obtainMessage(what, arg1, arg2, obj);
            handler.sendMessage(m);
        }
    }

    /**
     * Non-static inner class: the listener fields it reads are the outer instance's current
     * values, so listeners replaced later still receive queued events.
     */
    @SuppressWarnings("rawtypes")
    private final class EventHandler extends Handler {
        private HTTPStreamingGateway gateway = null;

        public EventHandler(HTTPStreamingGateway gateway, Looper looper) {
            super(looper);
            this.gateway = gateway;
        }

        @Override
        public final void handleMessage(Message msg) {

            DebugLog.logCall("EventHandler.handleMessage msg = " + msg.what + "; gateway = " + gateway);

            // Messages still queued once the native context reads zero are discarded rather than
            // dispatched.
            if (gateway.mNativeContext == 0) {
                Log.w(tag, "EventHandler.handleMessage - HttpStreamingGateway went away with unhandled events");
                return;
            }

            switch (msg.what) {
                case DOWNLOADER_INFO_UNKNOWN:
                    Log.i(tag, "EventHandler.handleMessage - DOWNLOADER_INFO ("
                            + msg.arg1 + "," + msg.arg2 + ")" );

                    if (infoListener != null) {
                        infoListener.onInfo(gateway, msg.arg1, msg.arg2);
                    } else {
                        Log.i(tag, "EventHandler.handleMessage, no onInfoListener");
                    }
                    break;
                case DOWNLOADER_ERROR_UNKNOWN:
                    // arg2 is logged in hex, so an err of 255 prints as "0xff".
                    Log.e(tag, "EventHandler.handleMessage - DOWNLOADER_ERROR ("
                            + msg.arg1 + ",0x" + Integer.toHexString(msg.arg2) + ")");

                    if (errorListener != null) {
                        errorListener.onError(gateway, msg.arg1, msg.arg2);
                    } else {
                        Log.i(tag, "EventHandler.handleMessage, no onErrorListener");
                    }
                    break;
                // what 0 means preparation finished and carries no arguments to the listener.
                case 0:
                    if (preparedListener != null) {
                        preparedListener.onPrepared(gateway);
                    } else {
                        Log.i(tag, "EventHandler.handleMessage, no onPreparedListener");
                    }
                    break;
                default:
                    Log.e(tag, "EventHandler.handleMessage - Unknown message type " + msg.what);
            }
        }
    }

    /**
     * Filled by native code; downloadedDuration is overwritten by getAudioTracks with a value of
     * at least 0.
     */
    public static final class AudioTrackInfo {
        public String name;
        public String language;
        public boolean isDefault;
        public int downloadedDuration;
    }

    public static final class SubtitleTrackInfo {
        public String name;
        public String language;
        public boolean isDefault;
        public boolean isForce;
        public int downloadedDuration;
    }

    private static final class DownloadedInfo {
    }
}
