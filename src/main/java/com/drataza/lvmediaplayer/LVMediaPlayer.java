/*
 * Wraps a native playback engine behind the MediaPlayer API. Public methods mostly forward to
 * underscore-prefixed native calls, while the Java side keeps the listeners, wake-lock and
 * keep-screen-on state, bitrate limits, subtitle charset choice and a per-session analytics
 * report. Native code posts events through postEventFromNative into each instance's EventHandler,
 * which runs on the creating thread's looper (or the main looper) and dispatches them to listeners
 * and to the session report. Preparation first passes a service-status check and, when the stored
 * record is stale, a platform benchmark whose success is recorded in shared preferences. A static
 * list of live instances makes the public benchmark entry point refuse to run while players exist.
 */
package com.drataza.lvmediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.drataza.LVLibraryLoader;
import com.drataza.LVPlatformAnalyzer;
import com.drataza.LVSurfaceView;
import com.drataza.LVSurfaceViewDefault;
import com.drataza.LVSystemInfo;
import com.drataza.LVSystemInfoRetriever;
import com.drataza.deviceadaptation.LVDeviceAdaptation;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class LVMediaPlayer extends MediaPlayer {
  /**
   * Players built with the Context constructor add themselves here; release and finalize remove
   * them. runPlatformBenchmarkInternal reads its size to decide whether a benchmark may run.
   */
  static private Vector instances = new Vector();
  /**
   * Static and shared by every instance, but only create(Context, Uri, LVSurfaceView) assigns it,
   * so setVolume does nothing until that factory has run once.
   */
  static private AudioManager audioManager = null;

  /**
   * Key and value understood by setCustomMode; the key must map to an Integer.
   */
  public static class CustomMode {
    public static final int LOW = 1;
    public static final String ADAPTIVE_BITRATE_SENSITIVITY = "AdaptiveBitrateSensitivity";
  }
  public static final int MEDIA_ERROR_SERVER_DIED = 100;
  /**
   * Posted as the arg1 of an error message by applyServiceDegradation when the service status is
   * "off".
   */
  public static final int MEDIA_ERROR_SD_ACTIVATED = 300;

  public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
  public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
  public static final int MEDIA_INFO_METADATA_UPDATE = 802;
  public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
  public static final int MEDIA_INFO_NEW_SUBTITLE = 2001;

  public static final int MEDIA_INFO_HD_DECODING_NOT_SUPPORTED = 1008;
  public static final int MEDIA_INFO_NEW_METADATA_ID3 = 1007;
  public static final int MEDIA_INFO_DURATION_CHANGED = 1006;
  public static final int MEDIA_INFO_EVENT_PLAYLIST_STOP = 1005;
  public static final int MEDIA_INFO_EVENT_PLAYLIST_START = 1004;
  public static final int MEDIA_INFO_ALTERNATE_CHANGE = 1002;
  public static final int MEDIA_INFO_CURRENT_BITRATE = 1001;

  public static final int MEDIA_INFO_AES_KEYS_NOT_VALID = 1011;
  public static final int MEDIA_INFO_LIVE_SEEKING_UPDATE_PLAYLIST = 1010;

  /**
   * Values for changeDisplayMode; EventHandler passes -1 to the view instead of one of these when
   * it only needs a relayout after a size or alternate change.
   */
  public static final int DISPLAY_MODE_FIT = 0;
  public static final int DISPLAY_MODE_STRETCH = 1;
  public static final int DISPLAY_MODE_CROP = 2;

  public static final int CODECS_TYPE_DEFAULT = 0;
  public static final int CODECS_TYPE_HW_MC_TU = 1;
  public static final int CODECS_TYPE_HW_MC_NT = 2;
  public static final int CODECS_TYPE_HW_SF_TU = 3;
  public static final int CODECS_TYPE_HW_SF_NT = 4;
  public static final int CODECS_TYPE_SW = 5;
  public static final int CODECS_TYPE_AML = 6;
  
  /**
   * Modes accepted by setVideoExperienceMode and as startMode by setVideoExperienceConfig;
   * anything else is logged and dropped.
   */
  public static final int VIDEO_EXPERIENCE_OFF          = 0;
  public static final int VIDEO_EXPERIENCE_HD           = 1;
  public static final int VIDEO_EXPERIENCE_SIDE_BY_SIDE = 2;
  
  /** Unspecified media player error. 
   *  @see com.drataza.lvmediaplayer.LVMediaPlayer.OnErrorListener
   */
  public static final int MEDIA_ERROR_UNKNOWN = 1;
  
  public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
  public static final int MEDIA_ERROR_NO_ATERNATE_SUPPORTED              = 1009;

  public static final int MEDIA_INFO_UNKNOWN = 1;

  /**
   * Used as arg1 of MEDIA_INFO messages, with arg2 carrying one of the 1000-series codes above;
   * EventHandler updates the session report only for this arg1.
   */
  public static final int MEDIA_INFO_HTTP_STREAMING = 1000;

  public static final int MEDIA_INFO_SUBTITLE = 2000;
  public static final int MEDIA_INFO_NO_SUBTITLE = 2002;

  public static final int MEDIA_INFO_VIDEOEXPERIENCEHD         = 7000;
  public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_ENABLE  = 7001;
  public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_DISABLE = 7002;
  
  /**
   * Posted as arg1 of MEDIA_INFO messages, with arg2 STARTED, DONE or FAIL, by prepare and by
   * PrepareTask around the platform benchmark.
   */
  public static final int MEDIA_INFO_BENCHMARK         = 6000;
  public static final int MEDIA_INFO_BENCHMARK_STARTED = 6001;
  public static final int MEDIA_INFO_BENCHMARK_DONE    = 6002;
  public static final int MEDIA_INFO_BENCHMARK_FAIL    = 6003;
  
  public static final int MEDIA_INFO_GENERIC              = 8000;
  public static final int MEDIA_INFO_GENERIC_HACKING_DETECTED = 8001;
  
  /**
   * reportError turns these into a " Network" suffix, adding " down" or " no file" for the
   * matching extra.
   */
  public static final int MEDIA_INFO_NETWORK         = 4000;
  public static final int MEDIA_INFO_NETWORK_DOWN    = 4001;
  public static final int MEDIA_INFO_NETWORK_NO_FILE = 4002;
  public static final int MEDIA_INFO_NETWORK_UP      = 4003;
  
  /**
   * Type codes for the certificate and key arguments of setSSLCACert and setSSLClientCert.
   */
  public static final int CERTIFICATE_TYPE_PEM = 0;
  public static final int CERTIFICATE_TYPE_DER = 1;
  public static final int CERTIFICATE_TYPE_ENG = 2;

  /**
   * SurfaceTexture taken from the view's texture view when media-codec rendering is enabled;
   * setVideoView checks whether it is already set to choose between rebuilding the view around it
   * and creating a new Surface.
   */
  private Object mSurfaceTextureMediaCodec = null;
  private int mNativeWindow = 0;
  private int mNativeTexture = 0;
  private int mNativeSurface = 0;


  /**
   * Loads the native libraries once per class load; native_init runs only when loading reports
   * success, so native methods are never initialised against missing libraries.
   */
  static private boolean libraryLoaded = false;
  static {
    if (!libraryLoaded) {
      libraryLoaded = LVLibraryLoader.loadLibraries();

      if (true == libraryLoaded)
        native_init();
    }
  }

  /**
   * Opens a raw resource as a slice of the package file, hands the descriptor with its offset and
   * length to the engine, closes it, then prepares synchronously. Returns the prepared player, or
   * null on any listed exception; a SecurityException gets one retry with the no-argument
   * constructor.
   */
  public static LVMediaPlayer create(Context context, int resid) {
    LVMediaPlayer player = null;
    try {
      // A raw resource descriptor points into the package file, so the start offset and length are
      // what limit the engine to this one resource.
      AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
      if (afd == null)
        return null;

      try {
        player = new LVMediaPlayer(context);
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      } finally {
        // Closed in finally so the descriptor is released even when construction or setDataSource
        // throws; prepare runs only after it is closed.
        afd.close();
      }
      // Synchronous, so a stale benchmark runs here on the caller's thread before native
      // preparation.
      player.prepare();
      return player;
    } catch (IOException ex) {
      // creation failed, the player is released below
    } catch (IllegalArgumentException ex) {
      // creation failed, the player is released below
    } catch (IllegalStateException ex) {
      // creation failed, the player is released below
    } catch (SecurityException ex) {
      // retry with a bare player instance
      if (player != null) {
        // The partly built instance is released before the retry so its native resources are not
        // left behind.
        player.release();
        player = null;
      }
      try {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
        if (afd == null)
          return null;

        try {
          // The no-argument constructor is empty: it does not join instances, create an event
          // handler, call native_setup or set a context.
          player = new LVMediaPlayer();
          player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
          afd.close();
        }
        player.prepare();
        return player;
      } catch (IOException ex1) {
        // fallback failed
      } catch (IllegalArgumentException ex1) {
        // fallback failed
      } catch (IllegalStateException ex1) {
        // fallback failed
      } catch (SecurityException ex1) {
        // fallback failed
      }
    }

    // Reached only after an exception; releases whichever instance was created last, from the
    // first attempt or the retry.
    if (player != null)
      player.release();
    return null;
  }

  public static LVMediaPlayer create(Context context, Uri uri) {
    return create(context, uri, (LVSurfaceView)null);
  }

  public static LVMediaPlayer create(Context context, Uri uri, LVSurfaceView view) {
    // Stored in the static field, so every instance's setVolume uses it from now on.
    audioManager = (AudioManager)context.getApplicationContext().getSystemService("audio");

    LVMediaPlayer player = null;
    try {
      player = new LVMediaPlayer(context);
      player.setDataSource(context, uri);
      // The view is attached before prepare so the engine already has its surface when preparation
      // starts.
      if (view != null)
        player.setVideoView(view);
      player.prepare();
      return player;
    } catch (IOException ex) {
      // creation failed, the player is released below
    } catch (IllegalArgumentException ex) {
      // creation failed, the player is released below
    } catch (IllegalStateException ex) {
      // creation failed, the player is released below
    } catch (SecurityException ex) {
      // retry with a bare player instance
      if (player != null) {
        player.release();
        player = null;
      }
      try {
        player = new LVMediaPlayer();
        player.setDataSource(context, uri);
        if (view != null)
          player.setVideoView(view);
        player.prepare();
        return player;
      } catch (IOException ex1) {
        // fallback failed
      } catch (IllegalArgumentException ex1) {
        // fallback failed
      } catch (IllegalStateException ex1) {
        // fallback failed
      } catch (SecurityException ex1) {
        // fallback failed
      }
    }

    if (player != null)
      player.release();
    return null;
  }

  public boolean canVideoExperienceBeEnabled() throws IllegalStateException, UnsupportedOperationException {
    return _canVideoExperienceBeEnabled();
  }

  /**
   * Applies the mode in the engine first, then pushes the current pixel aspect ratio to the view
   * through the reflected method, then lets the view relayout with the video size. Reflection
   * failures, including a null method left by a failed lookup in the constructor, are logged and
   * the relayout still runs. The mode is stored so setVideoView can apply it again to a new view.
   */
  public void changeDisplayMode(int displayMode) {
    _changeDisplayMode(displayMode);
    
    if (videoView != null) {
      try {
        setPixelAspectRatioMethod.invoke(videoView, getPixelAspectRatio());
      } catch (IllegalAccessException e) {
        Log.e(logTag, "changeDisplayMode IllegalAccessException");
      } catch (IllegalArgumentException e) {
        Log.e(logTag, "changeDisplayMode IllegalArgumentException");
      } catch (InvocationTargetException e) {
        Log.e(logTag, "changeDisplayMode InvocationTargetException");
      } catch (NullPointerException e) {
        Log.e(logTag, "changeDisplayMode NullPointerException");
      }

      videoView.changeDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
    }

    this.displayMode = displayMode;
  }

  public void closeSubtitleFile() throws IllegalStateException {
    _closeSubtitleFile();
  }

  public native int decodeFrame(int position) throws IllegalStateException;

  /**
   * Marks the player released so a PrepareTask still running will not prepare it, removes it from
   * instances, frees the native side and sends any open session report.
   */
  protected void finalize() {
    released = true;
    instances.remove(this);

    native_finalize();
    finishPlaybackSession();

    super.finalize();
  }

  public void forceMultithreadDecoding(boolean multithread) {
    _forceMultithreadDecoding(multithread);
  }

  /**
   * The cast succeeds only if the native method returns an array whose runtime type is
   * LVAudioTrack[]; an Object[] of tracks would throw ClassCastException.
   */
  public LVAudioTrack[] getAudioTracks() {
    LVAudioTrack[] tracks = (LVAudioTrack[])_getAudioTracks();

    return tracks;
  }

  public native int getCodecsType();
  
  public native int getCurrentPosition();

  public native int getDuration();

  /**
   * Returns null while the video size is not yet known, so call it after preparation. Pixels are
   * RGB_565, two bytes each: a 640x360 frame uses a 460800-byte direct buffer. The position is
   * reset before the native fill and again before copyPixelsFromBuffer, which reads from the
   * buffer's current position.
   */
  public Bitmap getFrameAt(int seconds) {
    int width = native_getVideoWidth();
    int height = native_getVideoHeight();
    Bitmap bitmap = null;
    if (width > 0 && height > 0) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      ShortBuffer buffer = ByteBuffer.allocateDirect(width * height * 2).asShortBuffer();
      buffer.position(0);
      native_getFrameAt(buffer, width, height, seconds);
      buffer.position(0);
      bitmap.copyPixelsFromBuffer(buffer);
    }

    return bitmap;
  }

  public int getHttpStreamingAlternateBitrate() {
    int alternateBitrate = _getHttpStreamingAlternateBitrate();
    return alternateBitrate;
  }

  public int getHttpStreamingCurrentBitrate() {
    return _getHttpStreamingCurrentBitrate();
  }

  public int[] getHttpStreamingLiveSeekingWindow() {
    int[] window = _getHttpStreamingLiveSeekingWindow();
    // A two-element window of {0, 0} means no live seeking window and is turned into null; any
    // other array, including other lengths, is returned unchanged.
    return 2 == window.length && 0 == window[0] && 0 == window[1] ? null : window;
  }

  /**
   * Asks the engine for the ID3 payload size first, then allocates a direct buffer of exactly that
   * size for the native copy; a size of zero or less gives null.
   */
  public ByteBuffer getHttpStreamingMetadataId3() throws IllegalStateException {
    int size = _getHttpStreamingMetadataId3Size();
    ByteBuffer metadataId3 = null;

    if (size <= 0)
      metadataId3 = null;
    else {
      metadataId3 = ByteBuffer.allocateDirect(size);
      if (metadataId3 != null)
        _getHttpStreamingMetadataId3(metadataId3, size);
    }

    return metadataId3;
  }

  /**
   * Package-private access to the report without the validity checks applied by
   * getPlaybackSessionReport.
   */
  LVPlaybackSessionReport getNonFilteredPlaybackSessionReport() {
    return this.playbackSessionReport;
  }

  /**
   * Returns the report only when no termination code was recorded and every listed metric is
   * non-negative; otherwise null. Since reportError always writes a non-empty code, a session that
   * hit any error is never returned here.
   */
  public LVPlaybackSessionReport getPlaybackSessionReport() {
    if (this.playbackSessionReport == null)
      return null;

    if (0 < ((String)this.playbackSessionReport.getInfo().get("terminated_code")).length())
      return null;

    if (0 > ((Integer)this.playbackSessionReport.getValue("average_bitrate")).intValue())
      return null;

    if (0 > ((Integer)this.playbackSessionReport.getValue("average_bandwidth")).intValue())
      return null;

    if (0 > ((Integer)this.playbackSessionReport.getValue("average_time_in_rebuffering")).intValue())
      return null;

    if (0 > ((Integer)this.playbackSessionReport.getValue("nb_alternate_switch_dn")).intValue())
      return null;

    if (0 > ((Integer)this.playbackSessionReport.getValue("nb_alternate_switch_up")).intValue())
      return null;

    if (0 > ((Integer)this.playbackSessionReport.getValue("session_duration")).intValue())
      return null;

    if (0 > ((Integer)this.playbackSessionReport.getValue("rebuffering_count")).intValue())
      return null;

    return this.playbackSessionReport;
  }

  /**
   * Lets the engine fill an LVSubtitle, then decodes its raw bytes with a charset picked from the
   * format. Formats 0 and 1 use the static subtitleCharset chosen by setSubtitleTrack; format 2
   * uses UTF-8, 3 UTF-16LE, and anything else "unicode".
   */
  public LVSubtitle getSubtitle() throws UnsupportedEncodingException {
    LVSubtitle result = new LVSubtitle(" --- TEST new LVSubtitle ---");
    _getSubtitle(result);
    this.subtitleFormat = result.getFormat();
    switch (subtitleFormat) {
    case 0:
    case 1:
      boolean isValidUTF8 = true;
      // Round-trip test: a lone byte 0xE9 decodes to one replacement character that re-encodes to
      // three bytes, the lengths differ, and the text falls back to Cp1252 instead.
      if (subtitleCharset.equals("UTF-8"))//Check UTF8
      {
        String strTest = new String(result.getRAWText(), "UTF-8");
        if (strTest.getBytes().length != result.getRAWText().length)
          isValidUTF8 = false;
      }

      if (isValidUTF8)
        result.setText(result.getRAWText(), subtitleCharset);
      else
        result.setText(result.getRAWText(), defaultSubtitleCharset);

      break;
    case 2:
      result.setText(result.getRAWText(), utf8Charset);
      break;
    case 3:
      result.setText(result.getRAWText(), utf16Charset);
      break;
    default:
      result.setText(result.getRAWText(), "unicode");
      break;
    }

    return result;
  }

  public LVSubtitleTrack[] getSubtitleTracks() {
    LVSubtitleTrack[] tracks = (LVSubtitleTrack[])_getSubtitleTracks();
    return tracks;
  }

  public int getVideoExperienceMode() throws IllegalStateException, UnsupportedOperationException {
    return _getVideoExperienceMode();
  }
  public int getVideoHeight() {
    return native_getVideoHeight();
  }

  public int getVideoWidth() {
    return native_getVideoWidth();
  }

  public boolean isHttpStreamingAlternateAudioOnly() {
    boolean audioOnly = _isHttpStreamingAlternateAudioOnly();

    return audioOnly;
  }

  public native boolean isLooping();

  public native boolean isPlaying();

  /**
   * Opening a file resets the format and sets the charset back to Cp1252, then selects the first
   * track of type 1, which through setSubtitleTrack sets the charset from the track's language
   * tag. If no track has type 1, none is selected.
   */
  public void openSubtitleFile(String path) throws IllegalStateException, IOException {
    _openSubtitleFile(path);
    this.subtitleFormat = -1;
    subtitleCharset = defaultSubtitleCharset;

    LVSubtitleTrack[] tracks = this.getSubtitleTracks();
    if (tracks != null && tracks.length > 0)
      for (int i = 0; i < tracks.length; i++)
        if (1 == tracks[i].getSubtitleType()) {
          setSubtitleTrack(tracks[i].getName(), 1);
          break;
        }
  }

  public void pause() throws IllegalStateException {
    updateWakeLock(false);
    // playbackSessionReport is created only by startPlaybackSession during prepare and set to null
    // by reset, release and finishPlaybackSession, so pause, start and startAt must follow a
    // prepare.
    this.playbackSessionReport.pauseSession();
    _pause();
  }

  /**
   * Order matters: the activation report goes first; a service status of "off" stops preparation
   * after posting an error; a stale benchmark runs synchronously with info messages around it; the
   * session starts before native preparation so it times it; session parameters are read after
   * preparation, when duration and codec type are available.
   */
  public void prepare() throws IOException, IllegalStateException {
    sendFragmentationReport(context);

    if (applyServiceDegradation())
      return;

    // While set, EventHandler ignores buffering percentages below 100 for the report, so initial
    // loading is not counted as rebuffering.
    buffering = true;

    if (!isPlatformBenchmarkUpToDate(context)) {
      this.eventHandler.sendMessage(Message.obtain(this.eventHandler, MEDIA_INFO, MEDIA_INFO_BENCHMARK, MEDIA_INFO_BENCHMARK_STARTED));
      boolean ret = runPlatformBenchmarkInternal(this.context, false, true);
      if (true == ret)
        this.eventHandler.sendMessage(Message.obtain(this.eventHandler, MEDIA_INFO, MEDIA_INFO_BENCHMARK, MEDIA_INFO_BENCHMARK_DONE));
      else
        this.eventHandler.sendMessage(Message.obtain(this.eventHandler, MEDIA_INFO, MEDIA_INFO_BENCHMARK, MEDIA_INFO_BENCHMARK_FAIL));
    }

    startPlaybackSession();

    _prepare();

    reportSessionParameters();

    serviceStatusMonitor.updateStatus();
  }

  public void prepareAsync() throws IllegalStateException {
    sendFragmentationReport(context);  
	  
    if (applyServiceDegradation()) 
      return;
    
    buffering = true;
    // With a stale benchmark, the benchmark runs on a PrepareTask and its onPostExecute starts the
    // session and the native asynchronous prepare; otherwise both happen at once. Session
    // parameters are filled in when the prepared message reaches EventHandler.
    if (!isPlatformBenchmarkUpToDate(context)) {
      PrepareTask prepareTask = new PrepareTask(this.context);
      prepareTask.execute();
    }
    else {
      startPlaybackSession();
      _prepareAsync();
      serviceStatusMonitor.updateStatus();
    }
  }

  public void release() {
    updateWakeLock(false);
    updateScreenOn();

    // Listeners and views are dropped first so messages still queued for EventHandler find nothing
    // to call.
    this.preparedListener = null;
    this.bufferingListener = null;
    this.downloadListener = null;
    this.completionListener = null;
    this.seekCompleteListener = null;
    this.errorListener = null;
    this.infoListener = null;
    this.videoSizeListener = null;
    this.videoView = null;
    this.mVideoViewDefault = null;
    this.mSurfaceTextureMediaCodec = null;

    // Set before the native release so a pending PrepareTask skips preparing this instance.
    this.released = true;
    instances.remove(this);
    // Sends the session report, unlike reset, which discards it.
    finishPlaybackSession();

    _release();
  }

  public void reset() {
    updateWakeLock(false);
    // Cleared so setAudioTrack will not skip a track name that matches the one chosen before the
    // reset.
    this.currentAudioTrack = null;
    setVideoView(null);
    _reset();

    // Removes every pending message and callback, so no event from the previous source reaches
    // listeners after the reset.
    this.eventHandler.removeCallbacksAndMessages(null);
    this.playbackSessionReport = null;
    // The native reset is followed by re-sending what the constructor pushed to the engine:
    // application path, device identifier, hardware codec library name, the decoding setting and
    // device adaptation limits.
    if (this.applicationPath != null)
      _setApplicationPath(this.applicationPath);

    if (this.uniqueIdentifier != null)
      setUniqueIdentifier(this.uniqueIdentifier);

    String hwCodecsLibName = "lib" + LVLibraryLoader.getLibraryName() + ".so";
    _setHwCodecsLibraryName(hwCodecsLibName);

    if (!LVPlatformAnalyzer.isNotHtcSensation())
      forceMultithreadDecoding(false);

    applyDeviceAdaptation(this.context);
  }

  /**
   * Marks buffering so percentages reported during the seek are not counted as rebuffering;
   * EventHandler clears it on seek completion or on a 100 percent update.
   */
  public void seekTo(int msec) throws IllegalStateException {
    buffering = true;
    _seekTo(msec);
  }

  public native void setAudioStreamType(int streamType);

  /**
   * Returns -1 without calling the engine for a null name or the name already selected. Otherwise
   * returns the engine's code, and remembers the name only when that code is 0.
   */
  public int setAudioTrack(String audioTrackName) {
    int errorCode = -1;

    if (audioTrackName != null && !audioTrackName.equals(currentAudioTrack)) {
      errorCode = _setAudioTrack(audioTrackName);
      if (0 == errorCode) {
        currentAudioTrack = audioTrackName;
      }
    }

    return errorCode;
  }

  public void setCookie(String cookie) {
    _setCookie(cookie);
  }

  /**
   * Keys must be Strings. The sensitivity key selects network mode 1 only when its Integer value
   * equals CustomMode.LOW, other values are ignored; the second key selects mode 2 whatever its
   * value; any other key is ignored.
   */
  public void setCustomMode(Map parameters) {
    if (null != parameters) {
      Set keys = parameters.keySet();

      for (Object o:keys) {
        String key = (String)o;
        if (key.equals(CustomMode.ADAPTIVE_BITRATE_SENSITIVITY)) {
          if (CustomMode.LOW == ((Integer)parameters.get(key)).intValue())
            _setCustomNetworkMode(1);
        } else if (key.equals("ZeroLagAlternateSwicthDemo"))
          _setCustomNetworkMode(2);
      }
    }
  }

  public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    setDataSource(context, uri, null);
  }

  /**
   * Picks how the engine receives the source: a missing or "file" scheme passes the path, http and
   * https pass the whole URI string, any other scheme is opened through the content resolver as a
   * descriptor. If opening throws SecurityException or IOException, the URI string is passed
   * instead. A null descriptor returns with no source set.
   */
  public void setDataSource(Context context, Uri uri, Map headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    String scheme = uri.getScheme();
    if (scheme == null || scheme.equals("file"))
      setDataSource(uri.getPath());
    else {
      boolean httpUrl = scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");

      if (httpUrl) {
        setDataSource(uri.toString());
        return;
      }

      AssetFileDescriptor fd = null;
      try {
        try {
          fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
          if (fd == null)
            return;

          // A declared length below zero means the length is unknown, so the whole-file overload
          // is used; otherwise only the declared slice starting at the offset is passed.
          if (fd.getDeclaredLength() < 0)
            setDataSource(fd.getFileDescriptor());
          else
            setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
          return;
        } catch (SecurityException ex) {
          ex.printStackTrace();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      } finally {
        // The finally block closes the descriptor on every path, including the return right after
        // the engine call.
        if (fd != null)
          fd.close();

      }

      // The content could not be opened as a file, hand the URI over as is
      setDataSource(uri.toString());
    }
  }

  /**
   * Forwards to the three-argument native overload with offset 0 and a fixed large length.
   */
  public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
    setDataSource(fd, 0, 576460752303423487L);
  }

  public native void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException,
      IllegalStateException;

  public void setDataSource(String url) throws IOException, IllegalArgumentException, IllegalStateException {
    // Kept so startPlaybackSession can mark loopback sources as offline.
    dataSourceUrl = url;
    _setDataSource(url);
  }

  public void setHttpAuthentication(String user, String password) {
    _setHttpAuthentication(user, password);
  }

  public void setHttpCustomHeader(String header) {
    _setHttpCustomHeader(header);
  }

  public void setHttpStreamingEventPlaylistEnabled(boolean enabled) throws IllegalStateException {
    _setHttpStreamingEventPlaylistEnabled(enabled);
  }

  public void setHttpStreamingLiveSeekingEnabled(boolean enabled) throws IllegalStateException {
    _setHttpStreamingLiveSeekingEnabled(enabled);
  }

  public void setHttpStreamingMaximumBitrate(int maxBitrate) {
    // Each bitrate setter stores its value and reapplies all three limits, so the typical bitrate
    // is clamped again against the new bound.
    this.maxBitrate = maxBitrate;
    applyBitrateLimits();
  }

  public void setHttpStreamingMetadataId3Enabled(boolean enabled) throws IllegalStateException {
    _setHttpStreamingMetadataId3Enabled(enabled);
  }

  public void setHttpStreamingMinimumBitrate(int minBitrate) {
    this.minBitrate = minBitrate;
    applyBitrateLimits();
  }

  public void setHttpStreamingTypicalBitrate(int typicalBitrate) {
    this.typicalBitrate = typicalBitrate;
    applyBitrateLimits();
  }

  public void setLooping(boolean looping) {
    _setLooping(looping);
  }

  protected void setNetworkEmulator(int bandwidth) {
    _setNetworkEmulator(bandwidth);
  }


  public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    this.bufferingListener = listener;
  }

  public void setOnCompletionListener(OnCompletionListener listener) {
    this.completionListener = listener;
  }

  public void setOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
    this.downloadListener = listener;
  }

  public void setOnErrorListener(OnErrorListener listener) {
    this.errorListener = listener;
  }

  public void setOnInfoListener(OnInfoListener listener) {
    this.infoListener = listener;
  }

  public void setOnPreparedListener(OnPreparedListener listener) {
    this.preparedListener = listener;
  }

  public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    this.seekCompleteListener = listener;
  }

  public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    this.videoSizeListener = listener;
  }

  public void setProxyPort(int port) {
    _setProxyPort(port);
  }

  public void setProxyType(int type) {
    _setProxyType(type);
  }

  public void setProxyUrl(String url) {
    _setProxyUrl(url);
  }

  public void setSSLCACert(String cert, int type) {
    _setSSLCACert(cert, type);
  }

  public void setSSLClientCert(String cert, int cert_type, String key, int key_type) {
    _setSSLClientCert(cert, cert_type, key, key_type);
  }

  public void setScreenOnWhilePlaying(boolean screenOn) {
    // Changes the keep-screen-on state only when the flag actually changes; the screen stays on
    // only while this flag and the playing flag are both true.
    if (screenOnWhilePlaying != screenOn) {
      screenOnWhilePlaying = screenOn;
      updateScreenOn();
    }
  }

  /**
   * On success picks the charset for later getSubtitle calls; on a non-zero code the charset is
   * left as it was. Type 1 looks the track name up in subtitleLanguageTags case-insensitively:
   * "Default - Unknown" gives UTF-8, "EN-us" matches "en-US" and gives Cp1252, an unlisted name
   * keeps Cp1252. Type 2 gives UTF-16LE, type 3 UTF-8, others Cp1252.
   */
  public int setSubtitleTrack(String trackName, int subtitleType) {
    int errorCode = _setSubtitleTrack(trackName, subtitleType);

    if (0 == errorCode)
      if (1 == subtitleType) {
        subtitleCharset = defaultSubtitleCharset;

        if (null != trackName)
          for (int index = 0; index < subtitleLanguageTags.length; ++index)
            if (subtitleLanguageTags[index].toLowerCase(Locale.getDefault()).equals(trackName.toLowerCase(Locale.getDefault()))) {
              subtitleCharset = subtitleLanguageCharsets[index];
              break;
            }
      } else if (2 == subtitleType)
        subtitleCharset = utf16Charset;
      else if (3 == subtitleType)
        subtitleCharset = utf8Charset;
      else
        subtitleCharset = defaultSubtitleCharset;

    return errorCode;
  }

  public void setSubtitleVisibility(boolean enable) throws IllegalStateException {
    _setSubtitleVisibility(enable);
  }

  public void setUniqueIdentifier(String deviceUniqueIdentifier) {
    _setDeviceUniqueIdentifier(deviceUniqueIdentifier);
  }

  public void setUserAgent(String userAgent) {
    _setUserAgent(userAgent);
  }

  public void setVerimatrixBootAddress(String serverAddress) {
    _setVerimatrixBootAddress(serverAddress);
  }

  public void setVerimatrixCompanyName(String companyName) {
    _setVerimatrixCompanyName(companyName);
  }

  public void setVideoExperienceConfig(int startMode, int liveModeRatio) throws UnsupportedOperationException {
    
    // Invalid arguments are only logged, nothing is thrown. Valid ones are packed with the mode
    // above bit 8 and the ratio in the low byte: HD (1) with ratio 50 sends 256 | 50 = 306.
    if ((startMode != VIDEO_EXPERIENCE_OFF && startMode != VIDEO_EXPERIENCE_HD && startMode != VIDEO_EXPERIENCE_SIDE_BY_SIDE) || liveModeRatio < 0 || liveModeRatio > 100)
      Log.e(logTag,"setVideoExperienceConfig - Invalid parameter");
    
    else
      _setVideoExperienceConfig((startMode << 8) | liveModeRatio);
  }
  
  /**
   * Invalid modes are logged and not sent to the engine.
   */
  public void setVideoExperienceMode(int mode) throws UnsupportedOperationException {
    if (mode != VIDEO_EXPERIENCE_OFF && mode != VIDEO_EXPERIENCE_HD && mode != VIDEO_EXPERIENCE_SIDE_BY_SIDE)
      Log.e(logTag,"setVideoExperienceMode - Invalid parameter");
    
    else
      _setVideoExperienceMode(mode);
  }

  /**
   * Attaching a view hands the engine a rendering surface by one of three paths; passing null
   * detaches the current view and clears the engine's surface. The stored display mode is
   * reapplied to every newly attached view except on the platform-specific surface view path,
   * which only updates keep-screen-on.
   */
  public void setVideoView(LVSurfaceView lvView) {
    if (null != lvView) {
      this.videoView = lvView;

      // With the view's platform-specific surface view selected, no surface is passed to the
      // engine here.
      if (videoView.isAmlogicSurfaceViewSelected()) {
        updateScreenOn();
        return;
      }
      if (true == LVLibraryLoader.isMediaCodecRenderingEnabled()) {
        // If a SurfaceTexture is already held, the view is asked to build its internal texture
        // view around it; otherwise the texture is taken from the view and wrapped in a new
        // Surface.
        if (null != this.mSurfaceTextureMediaCodec) {
          try {
            buildTextureViewMethod.invoke(lvView, this.mSurfaceTextureMediaCodec);
          } catch (IllegalAccessException ex) {
            Log.e(this.logTag, "setVideoView IllegalAccessException");
          } catch (IllegalArgumentException ex) {
            Log.e(this.logTag, "setVideoView IllegalArgumentException");
          } catch (InvocationTargetException ex) {
            Log.e(this.logTag, "setVideoView InvocationTargetException");
          } catch (NullPointerException ex) {
            Log.e(this.logTag, "setVideoView NullPointerException");
          }
        }
        else {
          this.mSurfaceTextureMediaCodec = ((TextureView)lvView.getMediaCodecSurfaceView()).getSurfaceTexture();
          this.mSurface = new Surface((SurfaceTexture)this.mSurfaceTextureMediaCodec);
          this.videoView = lvView;
          // _setVideoSurface takes no argument; mSurface is always assigned just before each call.
          _setVideoSurface();
        }
      }
      else {
        // With a valid surface, the GL view gets a renderer listener and the holder's surface is
        // passed to the engine. Otherwise the view is asked to rebuild its GL rendering with
        // eventHandler, and EventHandler answers message 12000 carrying a view by calling this
        // method again.
        if (lvView.isSurfaceValid()) {
          this.mVideoViewDefault = videoView.getGLSurfaceView();
          this.mVideoViewDefault.setRendererListener(new RendererDeletedListener(this));
          this.mSurface = videoView.getHolder().getSurface();
          _setVideoSurface();
        } else {
          try {
              rebuildGLRenderingMethod.invoke(lvView, eventHandler);
          } catch (IllegalAccessException ex) {
              Log.e(logTag, "setVideoView - error: "+ex.getLocalizedMessage());
          } catch (IllegalArgumentException ex) {
              Log.e(logTag, "setVideoView - error: "+ex.getLocalizedMessage());
          } catch (InvocationTargetException ex) {
              Log.e(logTag, "setVideoView - error: "+ex.getLocalizedMessage());
          }
        }
      }
      changeDisplayMode(this.displayMode);
    } else if (null != this.videoView) {
      // On detach the surface view case only clears the reference; otherwise the texture or GL
      // view is dropped and the engine gets a null surface.
      if (this.videoView.isAmlogicSurfaceViewSelected()) {
        updateScreenOn();
        this.videoView = null;
        return ;
      }
      this.videoView = null;
      if (true == LVLibraryLoader.isMediaCodecRenderingEnabled()) {
        this.mSurfaceTextureMediaCodec = null;
      }
      else {
        mVideoViewDefault = null;
      }
      mSurface = null;
      _setVideoSurface();
    }

    updateScreenOn();
  }

  
  /**
   * Sets the system music stream volume, not a per-player gain, so it affects every app using that
   * stream. The average of both gains is scaled to the stream maximum and truncated: 0.5 and 1.0
   * with a maximum of 15 gives 0.75 * 15 = 11.25, set as 11.
   */
  public void setVolume(float aLeftVol, float aRightVol)
  {
    if (audioManager != null)
    {
      int volume = (int)((aLeftVol + aRightVol) / 2 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }
    return ;
  }

  /**
   * Replaces any existing wake lock: the old one is released if held, a new one is created with
   * the given mode plus an extra flag, and it is acquired again only if the old one was held, so
   * playback keeps the device awake across the swap.
   */
  public void setWakeMode(Context context, int mode) {
    boolean washeld = false;
    if (this.wakeLock != null) {
      if (this.wakeLock.isHeld()) {
        washeld = true;
        this.wakeLock.release();
      }

      this.wakeLock = null;
    }

    PowerManager pm = (PowerManager)context.getSystemService("power");
    mode = mode | 0x20000000;
    this.wakeLock = pm.newWakeLock(mode, LVMediaPlayer.class.getName());
    // Not reference-counted, so the single release in updateWakeLock undoes any number of
    // acquires.
    this.wakeLock.setReferenceCounted(false);
    if (washeld)
      this.wakeLock.acquire();
  }

  public void start() throws IllegalStateException {
    // Acquires the wake lock and marks playing before the native start; the session timer starts
    // after it. startAt starts the session before the native call instead.
    updateWakeLock(true);
    _start();
    this.playbackSessionReport.startSession();
  }

  public void startAt(double displayStartPercent) throws IllegalStateException {
    updateWakeLock(true);
    this.playbackSessionReport.startSession();
    _startAt(displayStartPercent);
  }

  public void stop() throws IllegalStateException {
    updateWakeLock(false);
    _stop();
  }

  private final native void native_finalize();

  private native void native_getFrameAt(Buffer buffer, int width, int height, int seconds) throws IllegalStateException;

  private native int native_getVideoHeight();
  
  private native float native_getVideoPixelAspectRatio();

  private native int native_getVideoWidth();

  private static final native void native_init();
  
  private final native void native_setPlaybackSpeed(String playbackSpeed);

  private final native void native_setup(Object mediaplayer_this, String app_path) throws IllegalStateException;

  /**
   * Static entry point for the engine's events. The first argument is the WeakReference given to
   * native_setup, so a player that has been garbage collected makes events drop here instead of
   * being kept alive by the engine. Events are re-posted to the player's handler and handled on
   * its looper thread.
   */
  private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
    if (mediaplayer_ref == null) {
      Log.w("LVMP", "postEventFromNative, null player reference => quit here");
      return;
    }

    LVMediaPlayer mp = (LVMediaPlayer)((WeakReference)mediaplayer_ref).get();
    if (mp == null) {
      Log.w("LVMP", "postEventFromNative, mp = null");
      return;
    }

    if (mp.eventHandler != null) {
      Message m = mp.eventHandler.obtainMessage(what, arg1, arg2, obj);
      mp.eventHandler.sendMessage(m);
    }
  }

  /**
   * Passes allowInstances false, so it returns false without running whenever any player is live.
   * When the second argument is true the benchmark runs even if the stored record is current.
   */
  public static synchronized boolean runPlatformBenchmark(Context context, boolean synchronous) {
    return runPlatformBenchmarkInternal(context, synchronous, false);
  }

  private native void setDataSource_2(String path, Map map) throws IOException, IllegalArgumentException, IllegalStateException;

  private static native boolean _getFlagEnabled(int flagName);

  private OnInfoListener infoListener;

  private OnErrorListener errorListener;

  private OnVideoSizeChangedListener videoSizeListener;

  private OnSeekCompleteListener seekCompleteListener;

  private OnDownloadUpdateListener downloadListener;

  private OnBufferingUpdateListener bufferingListener;

  private OnCompletionListener completionListener;

  private OnPreparedListener preparedListener;

  private EventHandler eventHandler;

  /**
   * Flag ids passed to _getFlagEnabled; applyDeviceAdaptation checks noHeightLimitFlag.
   */
  private static int defaultVideoFlag = 1;

  private static int noHeightLimitFlag = 2;

  private LVSystemInfo systemInfo = null;

  /**
   * Remembered so setVideoView can apply it to each newly attached view.
   */
  private int displayMode = DISPLAY_MODE_FIT;

  /**
   * The three bitrate fields use -1 for unset; applyBitrateLimits neither clamps against nor sends
   * a negative value.
   */
  private int typicalBitrate = -1;

  private int maxBitrate = -1;

  private int minBitrate = -1;

  private LVSurfaceViewDefault mVideoViewDefault;
  private LVSurfaceView videoView;

  private String applicationPath = null;

  private Context context = null;

  private boolean screenOnWhilePlaying;

  /**
   * Set by release and finalize; PrepareTask checks it before preparing.
   */
  private boolean released = false;

  /**
   * Tracks whether playback was started; updateScreenOn combines it with screenOnWhilePlaying.
   */
  private boolean playing;

  /**
   * Created only when the constructor receives a non-null context; prepare, prepareAsync and
   * finishPlaybackSession read it.
   */
  private SdkStatusManager serviceStatusMonitor = null;

  private LVPlaybackSessionReport playbackSessionReport = null;

  /**
   * Set by prepare, prepareAsync and seekTo; cleared by a 100 percent buffering update or, until
   * an HTTP streaming info event arrives, by seek completion.
   */
  private boolean buffering = false;

  /**
   * Set by the first HTTP streaming info event and never cleared; after that only a 100 percent
   * buffering update ends buffering.
   */
  private boolean eventPlaylistSeen = false;

  private String dataSourceUrl;

  private String uniqueIdentifier = null;

  /**
   * Null until setWakeMode creates one; updateWakeLock then does nothing with it.
   */
  private PowerManager.WakeLock wakeLock = null;

  String logTag;

  private static native boolean _runPlatformBenchmark(String strLibName, String strPath, int width, int height);

  private native int _setAudioTrack(String paramString) throws IllegalStateException, UnsupportedOperationException;

  private native Object[] _getAudioTracks() throws IllegalStateException;

  private native int[] _getHttpStreamingLiveSeekingWindow();

  /**
   * Acquires only when not held and releases only when held; the playing flag and the
   * keep-screen-on state are updated in every case.
   */
  private void updateWakeLock(boolean isStarted) {
    if (this.wakeLock != null)
      if ((isStarted) && (!this.wakeLock.isHeld()))
        this.wakeLock.acquire();
      else if ((!isStarted) && (this.wakeLock.isHeld()))
        this.wakeLock.release();
    this.playing = isStarted;
    updateScreenOn();
  }

  private native int _getHttpStreamingAlternateBitrate();

  private native int _getHttpStreamingCurrentBitrate();

  private native void _setHttpStreamingEventPlaylistEnabled(boolean enabled) throws IllegalStateException;

  private native void _setHttpStreamingLiveSeekingEnabled(boolean enabled) throws IllegalStateException;

  private native void _setHttpStreamingMetadataId3Enabled(boolean enabled) throws IllegalStateException;

  private native int _getHttpStreamingMetadataId3Size() throws IllegalStateException;

  private native void _getHttpStreamingMetadataId3(Buffer buffer, int bufferSize) throws IllegalStateException;

  private native void _setHttpStreamingMinimumBitrate(int paramInt);

  private native void _setHttpStreamingMaximumBitrate(int paramInt);

  private native void _setHttpStreamingTypicalBitrate(int paramInt);

  private native void _setHttpAuthentication(String userName, String password) throws IllegalStateException;


  private native void _setHttpCustomHeader(String header) throws IllegalStateException;

  private native boolean _isHttpStreamingAlternateAudioOnly();

  /**
   * Returns true only for status "off", after posting error MEDIA_ERROR_SD_ACTIVATED through the
   * handler, and the caller then skips preparation. For "degraded" the engine is told -1 and
   * preparation continues; any other status changes nothing.
   */
  private boolean applyServiceDegradation() {
    if (this.serviceStatusMonitor.getStatus().equals("degraded")) {
      _setServiceStatus(-1);
      Log.w(this.logTag, "degraded service");
    } else if (this.serviceStatusMonitor.getStatus().equals("off")) {
      if (this.eventHandler != null) {
        Message message = this.eventHandler.obtainMessage(100, MEDIA_ERROR_SD_ACTIVATED, 0, null);
        this.eventHandler.sendMessage(message);
      }

      Log.w(this.logTag, "degraded service (off)");
      return true;
    }

    return false;

  }

  private native int _getVideoExperienceMode() throws IllegalStateException, UnsupportedOperationException;

  private native boolean _isVideoExperienceAutomaticMode() throws IllegalStateException, UnsupportedOperationException;

  private static native String _getSdkVersion();

  private native void _setServiceStatus(int paramInt);

  private native void _setDeviceUniqueIdentifier(String paramString) throws IllegalStateException;

  private native void _setApplicationPath(String paramString) throws IllegalStateException;

  private native void _setCustomNetworkMode(int paramInt);

  private native void _setHwCodecsLibraryName(String paramString);

  private native void _setDeviceAdaptationParameters(int softMaxBitrate, int hardMaxBitrate, int maxPlayableHeight);

  private native boolean _canVideoExperienceBeEnabled() throws IllegalStateException, UnsupportedOperationException;

  private native void _setVideoExperienceMode(int mode) throws IllegalStateException, UnsupportedOperationException;

  private native void _setVideoExperienceConfig(int config) throws UnsupportedOperationException;
  
  private native void _forceMultithreadDecoding(boolean force);

  private native void _setCookie(String paramString);

  private native void _setProxyType(int paramInt);

  private native void _setProxyPort(int paramInt);


  private native void _setProxyUrl(String paramString);

  private native void _setUserAgent(String paramString);

  private native void _setSSLCACert(String paramString, int type) throws IllegalStateException;

  private native void _setSSLClientCert(String cert, int cert_type, String key, int key_type) throws IllegalStateException;

  private native void _setVerimatrixCompanyName(String paramString) throws IllegalStateException;

  private native void _setVerimatrixBootAddress(String paramString) throws IllegalStateException;

  private native void _setNetworkEmulator(int paramInt);

  private native void _changeDisplayMode(int paramInt);

  private native void _setVideoSurface();

  private native void _prepareAsync() throws IllegalStateException;

  private native void _prepare() throws IOException, IllegalStateException;

  private native void _pause() throws IllegalStateException;

  private native void _start() throws IllegalStateException;

  private native void _startAt(double paramDouble) throws IllegalStateException;

  private native void _release();

  private native void _reset();

  private native void _stop() throws IllegalStateException;

  private native void _seekTo(int paramInt) throws IllegalStateException;

  private native void _setDataSource(String paramString) throws IOException, IllegalArgumentException, IllegalStateException;

  private native void _setLooping(boolean paramBoolean);

  private native boolean _getSubtitle(Object paramObject) throws IllegalStateException;

  private native Object[] _getSubtitleTracks() throws IllegalStateException, UnsupportedOperationException;

  private native int _setSubtitleTrack(String paramString, int paramInt) throws IllegalStateException, UnsupportedOperationException;

  private native void _setSubtitleVisibility(boolean paramBoolean) throws IllegalStateException;

  private native void _openSubtitleFile(String paramString) throws IllegalStateException, IOException;

  private native void _closeSubtitleFile() throws IllegalStateException;

  /**
   * Name of the selected audio track, or null after reset or before any successful setAudioTrack.
   */
  private String currentAudioTrack = null;
  /** Subtitle format */
  private int subtitleFormat = -1;

  private static String ccChannelName = "CC_Chan";

  private static String defaultSubtitleCharset = "Cp1252";
  private static String utf16Charset = "UTF-16LE";
  private static String utf8Charset = "UTF-8";

  /**
   * Static, so a track choice on one player changes the charset every player uses in getSubtitle.
   */
  private static String subtitleCharset = defaultSubtitleCharset;

  /**
   * Read together with subtitleLanguageCharsets: the index where a tag matches is the index of its
   * charset.
   */
  private static final String[] subtitleLanguageTags = { "Default - Unknown", "cs-CZ", "da-DK", "de-AT", "de-BE", "de-CH", "de-DE", "de-LI", "de-LU", "el-GR", "en-AU", "en-BE", "en-BW", "en-BZ",
      "en-CA", "en-GB", "en-HK", "en-IE", "en-IN", "en-JM", "en-MH", "en-MT", "en-NA", "en-NZ", "en-PH", "en-PK", "en-SG", "en-TT", "en-US", "en-US2", "en-VI", "en-ZA", "en-ZW", "es-ES", "es-US",
      "fr-BE", "fr-CA", "fr-CH", "fr-FR", "fr-LU", "fr-MC", "it-CH", "it-IT", "ja-JP", "ko-KR", "nb-NO", "nl-BE", "nl-NL", "pl-PL", "pt-BR", "pt-PT", "ru-RU", "sv-SE", "tr-TR", "zh-CN", "zh-HANS",
      "zh-HANT", "zh-TW" };

  private static final String[] subtitleLanguageCharsets = { "UTF-8", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
      "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
      "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "MS932", "MS949", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
      "Cp1252", "Cp1252", "Cp1252", "gb2312", "gb2312", "big5", "big5" };

  /**
   * The recommended bitrates are queried only while still -1, so once per instance. Height limit:
   * -1 when the no-limit flag is on, otherwise the screen height when at least 720, else 640; a
   * 480-high screen gives 640 and a 1080-high one 1080. The larger recommendation times 1000 then
   * replaces maxBitrate: 1500 and 3000 give 3000000, overriding any value from
   * setHttpStreamingMaximumBitrate, including after reset.
   */
  private void applyDeviceAdaptation(Context context) {
    // Get recommended maximum bitrate from hardware devices
    if (softwareMaxBitrate < 0)
      softwareMaxBitrate = LVDeviceAdaptation.getRecommendedMaxBitrate(context, false);
    if (hardwareMaxBitrate < 0)
      hardwareMaxBitrate = LVDeviceAdaptation.getRecommendedMaxBitrate(context, true);

    // Get the maximum device height
    int maxPlayableHeight = -1; // by default, no height limit
    if (true == _getFlagEnabled(noHeightLimitFlag))
      maxPlayableHeight = -1;
    else {
      LVSystemInfo systemInfo = LVSystemInfoRetriever.getSystemInfo(context);
      if (720 <= systemInfo.screenHeight)
        maxPlayableHeight = systemInfo.screenHeight;
      else
        maxPlayableHeight = 640;
    }

    // Set recommended configuration
    _setDeviceAdaptationParameters(softwareMaxBitrate, hardwareMaxBitrate, maxPlayableHeight);
    //  Use the recommended maximum bitrate as the HTTP streaming maximum
    int recommendedMaxBitrate = Math.max(softwareMaxBitrate, hardwareMaxBitrate);
    if (recommendedMaxBitrate > 0) {
      this.maxBitrate = recommendedMaxBitrate * 1000;
      applyBitrateLimits();
    }
  }

  // Clamps the typical bitrate into [minimum, maximum] and pushes the limits to the engine
  private void applyBitrateLimits() {
    // Example: min 200000, max 1000000, typical 1500000 gives typical 1000000. A bound below zero
    // disables its clamp. Min and max are not compared with each other, and a clamped typical
    // value is sent twice.
    if (typicalBitrate > maxBitrate && maxBitrate >= 0 && typicalBitrate >= 0) {
      typicalBitrate = maxBitrate;
      _setHttpStreamingTypicalBitrate(typicalBitrate);
    } else if (typicalBitrate < minBitrate && minBitrate >= 0 && typicalBitrate >= 0) {
      typicalBitrate = minBitrate;
      _setHttpStreamingTypicalBitrate(typicalBitrate);
    }

    if (minBitrate >= 0)
      _setHttpStreamingMinimumBitrate(minBitrate);

    if (maxBitrate >= 0)
      _setHttpStreamingMaximumBitrate(maxBitrate);

    if (typicalBitrate >= 0)
      _setHttpStreamingTypicalBitrate(typicalBitrate);
  }

  /**
   * Pauses the session timer, dumps its data, sends it with the status monitor's property and the
   * device identifier, then drops it so a second call does nothing.
   */
  private void finishPlaybackSession() {
    if (this.playbackSessionReport != null) {
      this.playbackSessionReport.pauseSession();
      this.playbackSessionReport.displayCurrentData();
      AnalyticsReporter.sendSessionReport(this.playbackSessionReport, this.serviceStatusMonitor.getGaProperty(), getUniqueIdentifier(this.context));
      this.playbackSessionReport = null;
    }
  }

  /**
   * Each prepare builds a new report; any previous one is replaced without being sent.
   */
  private void startPlaybackSession() {
    this.playbackSessionReport = new LVPlaybackSessionReport(this.context);
    // A loopback source means the content is played offline
    if (this.dataSourceUrl != null && this.dataSourceUrl.contains("127.0.0.1"))
      this.playbackSessionReport.newValue("network_type", "OFFLINE");
    this.playbackSessionReport.startSession();
  }

  /**
   * A duration of 0 is reported as a LIVE session with content duration -1; otherwise VOD, with
   * milliseconds converted to whole seconds, so 90500 gives 90. Any codec type other than
   * CODECS_TYPE_SW counts as hardware.
   */
  private void reportSessionParameters() {
    int duration = getDuration();
    if (duration == 0) {
      this.playbackSessionReport.newValue("session_type", "LIVE");
      this.playbackSessionReport.newValue("content_duration", -1);
    } else {
      this.playbackSessionReport.newValue("session_type", "VOD");
      this.playbackSessionReport.newValue("content_duration", Integer.valueOf(duration).intValue() / 1000);
    }

    if (CODECS_TYPE_SW != getCodecsType())
      this.playbackSessionReport.newValue("decoder_type", "HW");
    else
      this.playbackSessionReport.newValue("decoder_type", "SW");

    this.playbackSessionReport.newValue("new_alt_bitrate", getHttpStreamingAlternateBitrate());
  }

  /**
   * Trims the engine's version string; a null stays null.
   */
  public static String getSdkVersion() {
    String version = _getSdkVersion();
    if (null != version)
      version = version.trim();

    return version;
  }

  /**
   * Tries the telephony device id, then the secure Android id on API 9 and later, then the Wi-Fi
   * MAC address, which is used only when the type 1 network is connected and Wi-Fi is enabled. If
   * all fail, a fixed fallback string is returned.
   */
  public static String getUniqueIdentifier(Context context) {
    String uniqueId = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();

    if (uniqueId == null && Build.VERSION.SDK_INT >= 9)
      uniqueId = Settings.Secure.getString(context.getContentResolver(), "android_id");

    // Last resort: MAC address of the connected Wi-Fi interface
    if (uniqueId == null) {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
      if (connectivityManager != null && connectivityManager.getNetworkInfo(1) != null && connectivityManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
        WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        if (wifiManager.isWifiEnabled())
          uniqueId = wifiManager.getConnectionInfo().getMacAddress();
      }
    }

    // Short identifiers get a prefix and are zero-padded to 28 characters
    if (uniqueId != null) {
      String prefix = "ACME_SW_ID_";
      int prefixLength = "ACME_SW_ID_".length();
      int idLength = uniqueId.length();
      // A 16-character id gives 11 + 16 = 27, so one zero is added and the result is 28
      // characters; ids of 17 or more characters are returned as they are, without the prefix.
      if (prefixLength + idLength < 28) {
        int padding = 28 - (prefixLength + idLength);
        for (int i = 0; i < padding; i++)
          prefix = prefix + "0";
        uniqueId = prefix + uniqueId;
      }
    }

    if (uniqueId == null) {
      Log.w("LVMediaPlayer", "Cannot generate Unique ID, try turning on Wifi");
      uniqueId = "ACME_SW_ID_not_set";
    }

    return uniqueId;
  }

  /**
   * Used only by the SecurityException retries in create; every field keeps its default.
   */
  private LVMediaPlayer() {

  }

  /**
   * Steps run in this order: instance number and log tag, registration in instances, an event
   * handler on the current thread's looper or the main looper, reflective lookups on
   * LVSurfaceView, then native_setup. Only after native setup are settings pushed to the engine;
   * context-dependent ones are skipped for a null context.
   */
  public LVMediaPlayer(Context context) throws IllegalStateException {
    // Gives tags such as "LVMediaPlayer#0" and "LVMediaPlayer#1", numbered in creation order.
    int instanceId = instanceCount++;
    this.logTag = new String("LVMediaPlayer#" + instanceId);
    instances.add(this);

    Looper looper;

    if ((looper = Looper.myLooper()) != null)
      this.eventHandler = new LVMediaPlayer.EventHandler(this, looper, this.logTag + "$EventHandler");
    else if ((looper = Looper.getMainLooper()) != null)
      this.eventHandler = new LVMediaPlayer.EventHandler(this, looper, this.logTag + "$EventHandler");
    else
      this.eventHandler = null;

    try {
      // getDeclaredMethod throws rather than returning null, so a failed lookup skips the
      // remaining ones and leaves their fields null; every reflective call site catches
      // NullPointerException for that case.
      rebuildGLRenderingMethod = LVSurfaceView.class.getDeclaredMethod("rebuildGLRendering",
                                                                        new Class[] { Handler.class });
      rebuildGLRenderingMethod.setAccessible(true);
      buildTextureViewMethod = LVSurfaceView.class.getDeclaredMethod("buildInternalMediaCodecTextureView", new Class[] { Object.class });
      if (buildTextureViewMethod != null) {
        buildTextureViewMethod.setAccessible(true);
      }
      setPixelAspectRatioMethod = LVSurfaceView.class.getDeclaredMethod("setVideoPixelAspectRatio",
                                                                    new Class[] { float.class });
      if (setPixelAspectRatioMethod != null) {
        setPixelAspectRatioMethod.setAccessible(true);
      }
    } catch (NoSuchMethodException ex) {
      Log.e(logTag, "Error creating internal links for surface handling");
    }
    // The WeakReference passed here is what the engine hands back as the first argument of
    // postEventFromNative.
    native_setup(new WeakReference(this), context.getApplicationInfo().dataDir);

    if (!LVPlatformAnalyzer.isNotHtcSensation())
      forceMultithreadDecoding(false);

    this.context = context;
    if (null != context) {
      File appFile = context.getFilesDir();
      if (null != appFile)
      {
        this.applicationPath = appFile.getAbsolutePath();
        _setApplicationPath(this.applicationPath);
      }

      this.uniqueIdentifier = getUniqueIdentifier(context);
      setUniqueIdentifier(this.uniqueIdentifier);

      // Adapt player behavior to device
      applyDeviceAdaptation(context);

      this.serviceStatusMonitor = new SdkStatusManager(this.context);
    }

    String hwCodecsLibName = "lib" + LVLibraryLoader.getLibraryName() + ".so";
    _setHwCodecsLibraryName(hwCodecsLibName);
    getSdkVersion();

    this.systemInfo = LVSystemInfoRetriever.getSystemInfo(context);
  }

  private static int instanceCount = 0;

  /**
   * Message code for info events, also used for the benchmark messages sent from prepare and
   * PrepareTask.
   */
  private static final int MEDIA_INFO = 200;

  /**
   * EventHandler discards every message while this is 0.
   */
  private int mNativeContext;
  private int mListenerContext;
  private Surface mSurface;

  /**
   * Returns 0 when the package manager does not know the app's own package.
   */
  private static int getAppVersionCode(Context context) {
    int versionCode = 0;
    try {
      String pkg = context.getPackageName();
      versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * Joins release name, incremental build and SDK level with no separator, so any OS update
   * changes the signature.
   */
  private static String getOsSignature() {
    StringBuilder sb = new StringBuilder();
    sb.append(Build.VERSION.RELEASE);
    sb.append(Build.VERSION.INCREMENTAL);
    sb.append(Build.VERSION.SDK_INT);
    return new String(sb);
  }

  /**
   * The benchmark counts as up to date only when all three stored values match the current ones:
   * the app version code, the OS signature (compared ignoring case) and the engine version string.
   * A change to any of them makes prepare run the benchmark again.
   */
  public static boolean isPlatformBenchmarkUpToDate(Context context) {
    boolean installedVersionDifferent = context.getSharedPreferences("quickplayerBenchmarkPrefs", 0).getInt("lastAppVersionCode", -1) != getAppVersionCode(context);
    boolean OSSignatureDifferent = !context.getSharedPreferences("quickplayerBenchmarkPrefs", 0).getString("lastOSSignature", "").equalsIgnoreCase(getOsSignature());
    boolean SDKVersionDifferent = !context.getSharedPreferences("quickplayerBenchmarkPrefs", 0).getString("lastSDKVersion", "").equals(getSdkVersion());

    return (false == installedVersionDifferent) && (false == OSSignatureDifferent) && (false == SDKVersionDifferent);
  }

  /**
   * Static synchronized on the class, shared with runPlatformBenchmark, so only one benchmark runs
   * at a time. Returns true without running when the record is current and no rerun is forced, and
   * false when players are live and not allowed. The three preference values are written, with a
   * synchronous commit, only after a successful run.
   */
  private static synchronized boolean runPlatformBenchmarkInternal(Context context, boolean synchronous, boolean allowInstances) {
    boolean result = true;

    if ((!isPlatformBenchmarkUpToDate(context)) || (true == synchronous)) {
      if ((true == allowInstances) || (0 == instances.size())) {
        File targetDir = context.getFilesDir();
        if (null != targetDir) {
          LVSystemInfo systemInfo = LVSystemInfoRetriever.getSystemInfo(context);
          String libName = "lib" + LVLibraryLoader.getLibraryName() + ".so";
          if (LVMediaPlayer._runPlatformBenchmark(libName, targetDir.getAbsolutePath() + "/", systemInfo.screenWidth, systemInfo.screenHeight)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("quickplayerBenchmarkPrefs", 0).edit();
            int appVersionCode = getAppVersionCode(context);
            String osSignature = getOsSignature();
            editor.putInt("lastAppVersionCode", appVersionCode);
            editor.putString("lastOSSignature", osSignature);
            editor.putString("lastSDKVersion", getSdkVersion());
            editor.commit();
          } else {
            Log.e("LVMediaPlayer", "runPlatformBenchmarkInternal - error when executing the benchmark!");
            result = false;
          }

        } else {
          Log.e("LVMediaPlayer", "runPlatformBenchmarkInternal - error when opening files directory");
          result = false;
        }
      } else {
        result = false;
      }

    }

    return result;
  }

  /**
   * With media-codec rendering the flag goes on the view itself, otherwise on its surface holder;
   * without a view nothing changes.
   */
  private void updateScreenOn() {
    if (videoView != null) {
      if(LVLibraryLoader.isMediaCodecRenderingEnabled()) {
        videoView.setKeepScreenOn(screenOnWhilePlaying && playing);
      }
      else if (videoView.getHolder() != null) {
        videoView.getHolder().setKeepScreenOn(screenOnWhilePlaying && playing);
      }
    }
  }

  /**
   * Runs on every prepare, but the fragmentation report is sent only when the activation task
   * reports it sent an activation. The version string is cut to the part after the product-name
   * marker and before the first underscore, then dots become underscores: a version of 3.2.1
   * followed by an underscore suffix gives 3_2_1.
   */
  private static void sendFragmentationReport(Context context) {
    String uniqueID = getUniqueIdentifier(context);

    ActivationReportTask reportTask = new ActivationReportTask(context, uniqueID, LVMediaPlayer.getSdkVersion());
    if (reportTask.sendActivationIfRequired()) {
      String sdkProductVersion = LVMediaPlayer.getSdkVersion();
      String SDK_PRODUCT_NAME = "QuickPlayer-";
      if (sdkProductVersion.contains(SDK_PRODUCT_NAME)) {
        sdkProductVersion = sdkProductVersion.split(SDK_PRODUCT_NAME)[1];
        if (sdkProductVersion != null) {
          sdkProductVersion = sdkProductVersion.split("_")[0];
        }
      }

      sdkProductVersion = sdkProductVersion.replace(".", "_"); // Replace '.' with '_' for fragmentation report

      FragmentationReporter.sendFragmentationReport(LVSystemInfoRetriever.getSystemInfo(context), sdkProductVersion);
    }
  }

  private int softwareMaxBitrate = -1;
  private int hardwareMaxBitrate = -1;

  private float getPixelAspectRatio()
  {
    return native_getVideoPixelAspectRatio();
  }
  
  /**
   * Looked up once per instance in the constructor; null when the lookup failed.
   */
  private Method rebuildGLRenderingMethod;
  private Method buildTextureViewMethod;
  private Method setPixelAspectRatioMethod;

  public static native int getSDKExpirationTime();

  /**
   * Routes engine messages on the handler's looper: 1 prepared, 2 completion, 3 buffering
   * percentage, 4 seek complete, 5 video size, 6 download, 100 error, 200 info, 12000 a rebuilt
   * view. Each handled case returns, so only unknown codes reach the final log.
   */
  private final class EventHandler extends Handler {
    private LVMediaPlayer owner;

    private String tag = "";

    public EventHandler(LVMediaPlayer lvLVMediaPlayer, Looper looper, String tag) {
      super(looper);
      this.owner = lvLVMediaPlayer;
      this.tag = tag;
    }

    public final void handleMessage(Message msg) {
      // Messages arriving while the native context is 0 are dropped with a warning.
      if (this.owner.mNativeContext == 0) {
        Log.w(this.tag, "MediaPlayer went away with unhandled events");
        return;
      }

      switch (msg.what) {
      case 0:
        return;

      case 1:
        // Session parameters are read before the prepared listener runs, then the view gets the
        // pixel aspect ratio and relays out with the now known video size.
        LVMediaPlayer.this.reportSessionParameters();

        if (LVMediaPlayer.this.preparedListener != null) {
          LVMediaPlayer.this.preparedListener.onPrepared(this.owner);
        } else {
          Log.w(this.tag, "handleMessage, prepared listener not present");
        }
        
        if (LVMediaPlayer.this.videoView != null)
        {
          try {
            setPixelAspectRatioMethod.invoke(videoView, LVMediaPlayer.this.getPixelAspectRatio());
          } catch (IllegalAccessException ex) {
              Log.e(this.tag, "handleMessage IllegalAccessException");
          } catch (IllegalArgumentException ex) {
              Log.e(this.tag, "handleMessage IllegalArgumentException");
          } catch (InvocationTargetException ex) {
              Log.e(this.tag, "handleMessage InvocationTargetException");
          } catch (NullPointerException ex){
                Log.e(this.tag, "handleMessage NullPointerException");
          }
            videoView.changeDisplayMode(-1, LVMediaPlayer.this.getVideoWidth(), LVMediaPlayer.this.getVideoHeight());
        }
        return;

      case 2:
        // Completion pauses the session timer before the listener runs and releases the wake lock
        // after it.
        if (LVMediaPlayer.this.playbackSessionReport != null)
          LVMediaPlayer.this.playbackSessionReport.pauseSession();

        if (LVMediaPlayer.this.completionListener != null) {
          LVMediaPlayer.this.completionListener.onCompletion(this.owner);
        } else {
          Log.w(this.tag, "handleMessage, onCompletion listener not present");
        }

        LVMediaPlayer.this.updateWakeLock(false);
        return;

      case 3:
        if ((LVMediaPlayer.this.playbackSessionReport != null)) {
          // 100 or more ends buffering; below 100 is recorded as rebuffering only after buffering
          // has ended, so initial and seek buffering are not counted.
          if (msg.arg1 >= 100) {
            LVMediaPlayer.this.playbackSessionReport.newValue("end_buffering", null);
            LVMediaPlayer.this.buffering = false;
          } else if (!LVMediaPlayer.this.buffering)
            LVMediaPlayer.this.playbackSessionReport.newValue("new_buffering", msg.arg1);

        }

        if (LVMediaPlayer.this.bufferingListener != null)
          LVMediaPlayer.this.bufferingListener.onBufferingUpdate(this.owner, msg.arg1);
        return;

      case 4:
        // Once HTTP streaming info has been seen, a seek completion leaves the buffering flag to
        // the next 100 percent update.
        if (!LVMediaPlayer.this.eventPlaylistSeen)
          LVMediaPlayer.this.buffering = false;

        if (LVMediaPlayer.this.seekCompleteListener != null)
          LVMediaPlayer.this.seekCompleteListener.onSeekComplete(this.owner);
        return;

      case 12000:
        // Answer to the rebuild request made by setVideoView; the view is attached again now that
        // its surface exists.
        if (msg.obj != null)
          this.owner.setVideoView((LVSurfaceView)msg.obj);
        return;

      case 5:
        if (LVMediaPlayer.this.videoSizeListener != null) {
          LVMediaPlayer.this.videoSizeListener.onVideoSizeChanged(this.owner, msg.arg1, msg.arg2);
        }
        return;

      case 6:
        if (LVMediaPlayer.this.downloadListener != null) {
          LVMediaPlayer.this.downloadListener.onDownloadUpdate(this.owner, msg.arg1);
        }
        return;

      case 100: {
        // The termination code is recorded before the listener runs. Completion is called only
        // when an error listener is absent or returns false, and the wake lock is released in
        // either case.
        LVMediaPlayer.this.reportError(msg.arg1, msg.arg2);
        Log.e(this.tag, "Error (" + msg.arg1 + "," + msg.arg2 + ")");

        boolean error_was_handled = false;
        if (LVMediaPlayer.this.errorListener != null) {
          error_was_handled = LVMediaPlayer.this.errorListener.onError(this.owner, msg.arg1, msg.arg2);
        } else {
          Log.w(this.tag, "handleMessage, onError listener not present");
        }

        Log.e(this.tag, "Error handled by onError listener: " + error_was_handled);
        if ((LVMediaPlayer.this.completionListener != null) && (!error_was_handled)) {
          LVMediaPlayer.this.completionListener.onCompletion(this.owner);
        }

        LVMediaPlayer.this.updateWakeLock(false);
        return;
      }

      case MEDIA_INFO:

        if (LVMediaPlayer.this.infoListener != null) {
          // The info listener's return value is not used.
          LVMediaPlayer.this.infoListener.onInfo(this.owner, msg.arg1, msg.arg2);
        }

        if ((LVMediaPlayer.this.playbackSessionReport != null) && (MEDIA_INFO_HTTP_STREAMING == msg.arg1)) {
          // Any HTTP streaming info sets the flag, not only the event playlist start. Alternate
          // changes and bitrate updates are read back from the engine when the message arrives.
          LVMediaPlayer.this.eventPlaylistSeen = true;
          if (MEDIA_INFO_EVENT_PLAYLIST_START == msg.arg2)
            LVMediaPlayer.this.playbackSessionReport.newValue("session_type", "EVENT");
          else if (MEDIA_INFO_ALTERNATE_CHANGE == msg.arg2) {
            Integer newBitrate = Integer.valueOf(LVMediaPlayer.this.getHttpStreamingAlternateBitrate());
            LVMediaPlayer.this.playbackSessionReport.newValue("new_alt_bitrate", newBitrate);
          } else if (MEDIA_INFO_CURRENT_BITRATE == msg.arg2) {
            Integer currentBitrate = Integer.valueOf(LVMediaPlayer.this.getHttpStreamingCurrentBitrate());
            LVMediaPlayer.this.playbackSessionReport.newValue("bandwidth", currentBitrate);
          } else if (MEDIA_INFO_DURATION_CHANGED == msg.arg2)
            LVMediaPlayer.this.playbackSessionReport.newValue("content_duration", Integer.valueOf(LVMediaPlayer.this.getDuration()).intValue() / 1000);

        }

        if (LVMediaPlayer.this.videoView != null) {
          // An alternate change can change the video size, so the aspect ratio and layout are
          // refreshed.
          if ((msg != null) && (msg.arg1 == MEDIA_INFO_HTTP_STREAMING) && (msg.arg2 == MEDIA_INFO_ALTERNATE_CHANGE)) {
            try {
              setPixelAspectRatioMethod.invoke(videoView, LVMediaPlayer.this.getPixelAspectRatio());
            } catch (IllegalAccessException ex) {
                Log.e(this.tag, "handleMessage IllegalAccessException");
            } catch (IllegalArgumentException ex) {
                Log.e(this.tag, "handleMessage IllegalArgumentException");
            } catch (InvocationTargetException ex) {
                Log.e(this.tag, "handleMessage InvocationTargetException");
            } catch (NullPointerException ex){
                Log.e(this.tag, "handleMessage NullPointerException");
            }
            videoView.changeDisplayMode(-1, LVMediaPlayer.this.getVideoWidth(), LVMediaPlayer.this.getVideoHeight());
          }
        }
        return;
      }

      Log.e(this.tag, "handleMessage, Unknown message type " + msg.what);
    }

  }

  /**
   * Runs the benchmark off the calling thread, then finishes prepareAsync on the thread that runs
   * onPostExecute.
   */
  private final class PrepareTask extends AsyncTask {

    private Context context = null;

    public PrepareTask(Context context) {
      this.context = context;
    }

    /**
     * Runs on a background thread; posting to eventHandler from here is allowed because Handler
     * accepts messages from any thread.
     */
    protected final Object doInBackground(Object arg0[]) {
      eventHandler.sendMessage(Message.obtain(eventHandler, MEDIA_INFO, MEDIA_INFO_BENCHMARK, MEDIA_INFO_BENCHMARK_STARTED));
      return Boolean.valueOf(LVMediaPlayer.runPlatformBenchmarkInternal(this.context, false, true));
    }

    protected final void onPostExecute(Object result) {
      if (((Boolean)result).booleanValue())
        eventHandler.sendMessage(Message.obtain(eventHandler, MEDIA_INFO, MEDIA_INFO_BENCHMARK, MEDIA_INFO_BENCHMARK_DONE));
      else
        eventHandler.sendMessage(Message.obtain(eventHandler, MEDIA_INFO, MEDIA_INFO_BENCHMARK, MEDIA_INFO_BENCHMARK_FAIL));

      // A player released while the benchmark ran is not prepared.
      if (!LVMediaPlayer.this.released) {
        startPlaybackSession();
        LVMediaPlayer.this._prepareAsync();
        LVMediaPlayer.this.serviceStatusMonitor.updateStatus();
      }
    }
  }

  // Records the termination cause in the playback session report
  private void reportError(int what, int extra) {
    // The code has the form "0x<what> & 0x<extra>" plus a suffix: what 100 with extra 0 gives
    // "0x64 & 0x0 Server died", and what 4000 with extra 4001 gives "0xfa0 & 0xfa1 Network down".
    // For MEDIA_ERROR_UNKNOWN a suffix is added only when every bit of the fixed mask is set in
    // extra.
    if (this.playbackSessionReport != null) {
      this.playbackSessionReport.pauseSession();
      
      String updata = "";
      
      switch (what)
      {
        case MEDIA_ERROR_UNKNOWN:
          if ((extra & 0x85040000) == 0x85040000)
            updata = " VMX";
          break;
        case MEDIA_ERROR_SERVER_DIED:
          updata = " Server died";
          break; 
        case MEDIA_ERROR_SD_ACTIVATED:
          updata = " SD activated";
          break;
        case MEDIA_INFO_HTTP_STREAMING:
          if (MEDIA_INFO_HD_DECODING_NOT_SUPPORTED == extra)
            updata = " HD not supported";
          break;
        case MEDIA_ERROR_NO_ATERNATE_SUPPORTED:
          updata = " No alternate supported";
          break;
        case MEDIA_INFO_NETWORK:

          updata = updata + " Network";
          if (MEDIA_INFO_NETWORK_DOWN == extra)
           updata = updata + " down";
          else if (MEDIA_INFO_NETWORK_NO_FILE == extra)
           updata = updata + " no file";
          
          break;
      }
      
      this.playbackSessionReport.newValue("terminated_code", "0x" + Integer.toHexString(what) + " & 0x" + Integer.toHexString(extra) + updata);
    }
  }

  /**
   * These interfaces hide MediaPlayer's nested ones of the same names, so the setters above
   * overload the platform setters rather than override them; a platform listener set through them
   * goes to MediaPlayer and is never called by EventHandler.
   */
  public interface OnBufferingUpdateListener {

    void onBufferingUpdate(MediaPlayer mediaplayer, int i);
  }

  public interface OnCompletionListener {

    void onCompletion(MediaPlayer mediaplayer);
  }

  public interface OnDownloadUpdateListener {

    void onDownloadUpdate(MediaPlayer mediaplayer, int i);
  }

  public interface OnErrorListener {

    boolean onError(MediaPlayer mediaplayer, int i, int j);
  }

  public interface OnInfoListener {

    boolean onInfo(MediaPlayer mediaplayer, int i, int j);
  }

  public interface OnPreparedListener {

    void onPrepared(MediaPlayer mediaplayer);
  }

  public interface OnSeekCompleteListener {

    void onSeekComplete(MediaPlayer mediaplayer);
  }

  public interface OnVideoSizeChangedListener {

    void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j);
  }

}
