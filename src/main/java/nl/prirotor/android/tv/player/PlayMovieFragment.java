/*
 * Plays a video stream, either live TV or on demand, through LVMediaPlayer drawing onto an
 * LVSurfaceView, with a seek bar, a play/pause button and top and bottom control bars that hide
 * themselves. onCreateView reads the launching intent; for live TV it has GetStreamURLAsyncTask
 * fetch the stream URL in the background, while on-demand playback creates the surface and player
 * at once. The surface callback then sets the data source and calls prepareAsync, and onPrepared
 * starts playback through start() and play(). The fields url and lastPlayingUrl decide whether
 * play() rebuilds the player for a new stream or only resumes it, and timeInterval carries the
 * start of each span reported to analytics. Player and lookup errors end in dialogs whose OK
 * button finishes the host activity, and the lifecycle callbacks pause, resume and release the
 * player.
 */
package nl.prirotor.android.tv.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.drataza.LVSurfaceView;
import com.drataza.lvmediaplayer.LVMediaPlayer;

import java.util.HashMap;
import java.util.Map;

import nl.prirotor.android.activity.OnAlertCallback;
import nl.prirotor.android.api.PrirotorAPIFactory;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.error.PrirotorLoginException;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;
import nl.prirotor.android.view.PlayButton;

/**
 * Acts as the touch handler for the full player view wired in onCreateView; onInfo writes bitrate
 * figures into a debug text view when it gets the code pair it checks for.
 */
public class PlayMovieFragment extends Fragment implements OnTouchListener, LVMediaPlayer.OnInfoListener {

    /**
     * Buffering percentage at which buffering counts as finished: the play/pause button is enabled
     * again and the spinner is hidden.
     */
    private final static int                             COMPLETE_BUFFER_PERCENTAGE_VALUE    = 100;
    /**
     * Static so the static MyHandler can reach it without holding a fragment reference; as a
     * result all instances share it and the view inflated last wins.
     */
    private static ProgressBar                           mProgressBar;
    /**
     * Null whenever no player exists: onStop, stopPlayer and a URL change in play() release it and
     * set it to null, so most uses check for null first.
     */
    public LVMediaPlayer                                 mMediaPlayer;
    private View                                         rootView;
    private PlayButton                                   playPauseButton;
    /**
     * Milliseconds the control bars stay up after the last interaction before hideControlBar may
     * hide them.
     */
    private static final int                             CONTROL_BAR_DISPLAY_DURATION        = 7000;
    /**
     * Written by showControlBars and read by hideControlBar to measure how long the bars have been
     * idle.
     */
    private volatile long                                lastHumanActionTime                 = 0;
    /**
     * Set by the first surfaceCreated; while it is non-null a later surfaceCreated only reattaches
     * the player instead of loading the stream again. surfaceDestroyed clears it.
     */
    private SurfaceHolder                                mDisplaySurfaceHolder;
    private MyHandler                                    myHandler;
    private LVSurfaceView                                mDisplaySurface;
    private View                                         topControlBar;
    private TextView                                     tempBitRate;
    /**
     * Static, so shared across instances: play() sets it false when switching to a new stream and
     * true when it resumes the current one.
     */
    public static boolean                                isProgramPlaying                    = false;
    /**
     * Stream to play; set through setUrl or by GetStreamURLAsyncTask, and given to the player as
     * its data source.
     */
    private String                                       url                                 = "";
    /**
     * URL last given to setDataSource; when it equals url, play() resumes the existing player
     * instead of rebuilding it.
     */
    private String                                       lastPlayingUrl                      = "";
    private SeekBar                                      seekBar;
    /**
     * Read once while the fragment is constructed; it holds the hint counter and the player's boot
     * address.
     */
    private SharedPreferences                            loginPref                           = AppUtils.getLoginPrefSharedPreference();
    private View                                         bottomControlBar;
    /**
     * Content id sent to the stream URL lookup; taken from the MOVIE_URL intent extra and passed
     * on to the login screen after a 401.
     */
    private String                                       traxisId                            = "";

    /**
     * Preference key counting how often the gesture hint was dismissed; the hint shows only while
     * the count is below 1.
     */
    private static final String                          SHOW_HINT                           = "showHint";
    private OnPlayStateChangedListener                   onPlayStateChangedListener;

    // Live TV Parameters
    private boolean                                      isLiveTV                            = false;
    /**
     * Message codes handled by MyHandler, sent from the buffering callback so the spinner changes
     * on the main thread.
     */
    private static final int                             SHOW_PROGRESS                       = 1;
    private static final int                             HIDE_PROGRESS                       = 2;
    /**
     * System UI flags seen last; XOR with the new flags shows which of them changed.
     */
    private int                                          mLastSystemUiVis;
    public static final String                           MOVIE_URL                           = "url";
    /**
     * Channel used for the playable policy check, the login redirect after a 401 and the
     * listener's control bar callback.
     */
    private int                                          selectedChannelId;
    /**
     * Maps from channel id to test stream address, filled in by the static block below.
     */
    @SuppressLint ("UseSparseArrays")
    private static Map<Integer, String>                  phoneTestChannelId                  = new HashMap<Integer, String>();
    @SuppressLint ("UseSparseArrays")
    private static Map<Integer, String>                  tabletTestChannelId                 = new HashMap<Integer, String>();

    static { // test streams per channel id
        phoneTestChannelId.put(104, "http://test.streams.example/video/assets/SD_Eur2_phone/SD_Eur2_phone.m3u8");
        phoneTestChannelId.put(20, "http://test.streams.example/video/assets/HD_Ned1_phone_journaal/HD_Ned1_phone_journaal.m3u8");
        phoneTestChannelId.put(26, "http://test.streams.example/video/assets/HD_Sbs6_phone_voetbal/HD_Sbs6_phone_voetbal.m3u8");
        phoneTestChannelId.put(27, "http://test.streams.example/video/assets/SD_Eur2_phone_voetbal/SD_Eur2_phone_voetbal.m3u8");

        phoneTestChannelId.put(104, "http://test.streams.example/video/assets/SD_Eur2_tab/SD_Eur2_tab.m3u8");
        phoneTestChannelId.put(20, "http://test.streams.example/video/assets/HD_Ned1_tab_journaal/HD_Ned1_tab_journaal.m3u8");
        phoneTestChannelId.put(26, "http://test.streams.example/video/assets/HD_Sbs6_tab_voetbal/HD_Sbs6_tab_voetbal.m3u8");
        phoneTestChannelId.put(27, "http://test.streams.example/video/assets/SD_Eur2_tab_voetbal/SD_Eur2_tab_voetbal.m3u8");
    }

    /**
     * Reported to OnPlayStateChangedListener: PLAYING from play() and PAUSED from pause().
     */
    public enum PlayState {
        PLAYING,
        PAUSED
    }
    
    /**
     * Sleep timer bar: showControlBars shows it only while the app reports the sleep timer open,
     * and hiding it records that it was open so the next showing brings it back.
     */
    private View sleepBar;

    /**
     * The handler is created here, on the main thread, so it is bound to the main looper and its
     * progress bar messages run on the UI thread.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handler for showing and hiding the progress bar
        myHandler = new MyHandler();
    }

    /**
     * Inflates the player layout, wires the seek bar and the play/pause button, then picks a start
     * path from the intent. Any exception is only logged and rootView is still returned.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            rootView = inflater.inflate(R.layout.movie_player, container, false);
            tempBitRate = (TextView) rootView.findViewById(R.id.temp_bitrate);

            final View topView = rootView.findViewById(R.id.fullplayerView);
            topView.setOnTouchListener(this);

            mProgressBar = (ProgressBar) topView.findViewById(R.id.progressbar_video_player);
            seekBar = (SeekBar) rootView.findViewById(R.id.moviePlayerSeekBar);
            topControlBar = rootView.findViewById(R.id.movie_player_top_control_bar);
            sleepBar = rootView.findViewById(R.id.movie_player_sleeper_bar);
            bottomControlBar = rootView.findViewById(R.id.movie_player_bottom_control_bar);

            playPauseButton = (PlayButton) rootView.findViewById(R.id.moviePlayerPlayPauzeButton);

            // Starting mark for the startup time that play() publishes once playback begins.
            timeInterval = System.currentTimeMillis();

            // Phones get a fixed top bar height from resources; tablets keep the layout's own
            // height.
            if (!PrirotorEPGApp.isTablet()) {
                topControlBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelSize(R.dimen.live_tv_top_bar_height_phone)));
            }

            seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    // The seek bar's max is set to the duration in onPrepared and its progress
                    // follows getCurrentPosition, so progress is already in the player's position
                    // units and goes straight to seekTo.
                    showControlBars(true);
                    mMediaPlayer.seekTo(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                    showControlBars(true);
                }

                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

                }
            });

            playPauseButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // With no network an error dialog is shown, and its OK button finishes the
                    // activity through onAlertCallback.
                    if (!PrirotorEPGApp.isNetworkAvailable()) {
                    	PlayStreamHelper
                    	.createErrorDialog(
                    			getActivity()
                    			.getResources()
                    			.getString(R.string.lbl_msg_possible_not_update),
                    			getActivity(),
                    			getActivity()
                    			.getResources()
                    			.getString(
                    					R.string.lbl_geenverbinding),
                    					onAlertCallback).setCancelable(false);
                    } else {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            PlayMovieFragment.this.pause();
                        } else {

                            // Live TV resumes through playLiveTvStream(false), which fetches a
                            // fresh stream URL; on demand calls play() directly.
                            if (PlayMovieFragment.this.isLiveTV) {
                                playLiveTvStream(false);
                            } else {
                                PlayMovieFragment.this.play();
                            }
                        }
                        // Run the seekBarUpdateHandler every 500 milli seconds
                        if (mDisplaySurface != null) {
                            // Starts the seek bar refresh; the runnable reposts itself every 500
                            // ms while a player and a surface exist.
                            mDisplaySurface.postDelayed(seekBarUpdateHandler, 500);
                        }
                        showControlBars(true);

                    }

                }
            });

            final Intent intent = getActivity().getIntent();
            // Defaults to true, so an intent without the "liveTv" extra is treated as live TV.
            isLiveTV = intent.getBooleanExtra("liveTv", true);
            traxisId = intent.getStringExtra(MOVIE_URL);
            // -1 marks the extra as absent; only ids of 0 or more are stored.
            final int channelId = intent.getIntExtra("selectedChannelId", -1);
            if (channelId > -1) {
                setSelectedChannelId(channelId);
            }
            if (!PrirotorEPGApp.isNetworkAvailable()) {
            	PlayStreamHelper
            	.createErrorDialog(
            				getActivity()
            				.getResources()
            				.getString(R.string.lbl_msg_possible_not_update),
            				getActivity(),
            				getActivity()
            				.getResources()
            				.getString(
        						R.string.lbl_geenverbinding),
        						onAlertCallback).setCancelable(false);
                // Nothing will load without a network, so the spinner is hidden at once.
                mProgressBar.setVisibility(View.GONE);
            } else {

                if (isLiveTV) {
                    // The gesture hint appears only until the counter under SHOW_HINT reaches 1;
                    // onTouch and hideControlBar raise it.
                    if (loginPref.getInt(SHOW_HINT, 0) < 1) {
                        rootView.findViewById(R.id.hint_image).setVisibility(View.VISIBLE);
                    }
                    // true makes GetStreamURLAsyncTask create the surface and the player once the
                    // URL arrives.
                    playLiveTvStream(true); // true as this is initial call
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    // On demand: the player gets its data source and prepareAsync from
                    // surfaceCreated, once the surface exists.
                    createDisplaySurface();
                    createMediaPlayer();
                }
            }

        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        return rootView;
    }

    /**
     * Runs the channel's playable policy check off the main thread, treating any exception as not
     * playable. When playable it starts the stream through playLiveTvStream; otherwise it shows
     * the in-home or out-of-home error depending on the network type, and that dialog's OK
     * finishes the activity.
     */
    private void checkAndPlayLiveTvStream(final boolean initialCall) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... params) {
                boolean result = false;
                try {
                    result = PrirotorAPIFactory.getInstance().isChannelPlayablePolicy(selectedChannelId);
                } catch (final Exception e) {
                    e.printStackTrace();
                    result = false;
                }
                return result;
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                try {
                    if (result) {
                        playLiveTvStream(initialCall);
                    } else {
                        if (PrirotorEPGApp.getNetworkType() == PrirotorIpType.PRIROTOR_NETWORK) {
                        	PlayStreamHelper
                        	.createErrorDialog(getActivity().getResources().getString(R.string.playable_policy_inhome_message_error),
                    				getActivity(),
                    				getActivity().getResources().getString(R.string.playable_policy_inhome_title_error),
                        				onAlertCallback).setCancelable(false);
                        } else {
                        	PlayStreamHelper
                        	.createErrorDialog(getActivity().getResources().getString(R.string.playable_policy_outhome_message_error),
                    				getActivity(),
                    				getActivity().getResources().getString(R.string.playable_policy_outhome_title_error),
                        				onAlertCallback).setCancelable(false);
                        }
                    }

                } catch (final Exception e) {
                    Log.e(PlayMovieFragment.class.getSimpleName(), e.getMessage());
                }

            }
        }.execute();

    }

    /**
     * This method call playStream asynchronously with initial call flag to decide whether mDisplaySurface is to be created or not
     * 
     * @param initialCall
     */
    private void playLiveTvStream(final boolean initialCall) {

        // When loadTestStream reports true, a later call that finds an existing surface only
        // resumes with play(), and the first call builds the surface and player and starts;
        // otherwise the stream URL is fetched in the background.
        try {
            if (loadTestStream()) {

                if (!initialCall && mDisplaySurface != null) {
                    mProgressBar.setVisibility(View.GONE);
                    play();
                } else {
                    createDisplaySurface();
                    if (createMediaPlayer()) {
                        start(true, false);
                    }
                }

            } else {
                // From API 11 a plain execute() runs tasks one at a time, so the thread pool
                // executor is used there to let the lookup run without waiting behind other
                // AsyncTasks.
                if (Build.VERSION.SDK_INT >= 11)
                // honeycomb
                {
                    getStreamICS(initialCall);
                } else {
                    getStream(initialCall);
                }
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * This method calls getStream api to play the try for play . This is for SDKs less then 11
     * 
     * @param initialCall
     */
    private void getStream(final boolean initialCall) {
        new GetStreamURLAsyncTask().execute(initialCall);
    }

    /**
     * This method execute get streamAsyn task on executePool . This is for SDK 11 and above
     * 
     * @param initialCall
     */
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    private void getStreamICS(final boolean initialCall) {
        new GetStreamURLAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, initialCall);
    }

    /**
     * Returns false, which sends playLiveTvStream to the stream URL lookup.
     */
    private boolean loadTestStream() {
        return false;
    }

    /**
     * Resumes the surface, and restarts the player only when onPause saved a positive position,
     * meaning it was playing when paused. curpos is reset first so a second resume does not start
     * it again. After onStop the player is null, so nothing restarts here.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mDisplaySurface != null) {
                mDisplaySurface.onResume();
            }
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying() == false) {
                    if (curpos > 0) {
                        curpos = 0;
                        mMediaPlayer.start();
                        AppUtils.publishStaticsInfo(ComScoreEvent.LIVE_TV_PLAY, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVE_TV_PLAY, null);
                    }
                }
            }
            // Listens for system UI changes from API 11 so the control bars return when the
            // navigation bar reappears.
            if (Compatibility.isHoneycombOrHigher()) {
                setUIVisibilityICS();
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

    }

    @TargetApi (11)
    private void setUIVisibilityICS() {
        try {
            rootView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(final int visibility) {
                    // Example: the previous flags held HIDE_NAVIGATION and the new flags hold
                    // none, so diff contains HIDE_NAVIGATION while visibility lacks it; the
                    // navigation bar has just come back, so the bars are shown and the listener is
                    // told.
                    final int diff = mLastSystemUiVis ^ visibility;
                    mLastSystemUiVis = visibility;
                    if ((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        if (listener != null && isLiveTV) {
                            listener.onShowControlBar(selectedChannelId);
                        }
                        showControlBars(true);
                    }
                }
            });
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Releases the player when the fragment stops and ignores any failure. Because the field is
     * then null, the stop timer in stopPlayer is only published when onDestroy still finds a
     * player.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (final Exception e) {

        }
    }

    /**
     * Position saved by onPause while playing; a value above 0 tells onResume to restart, and
     * createMediaPlayer resets it to 0.
     */
    private volatile int     curpos                              = 0;
    /**
     * The completion callback finishes the activity only while this is false.
     */
    private volatile boolean showAlert                          = false;
    /**
     * Passed to the PlayStreamHelper error dialogs; OK finishes the host activity, and a failure
     * there is only logged.
     */
    private OnAlertCallback  onAlertCallback                     = new OnAlertCallback() {

                                                                     @Override
                                                                     public void okPressed() {
                                                                         try {
                                                                        	 getActivity().finish();
                                                                         } catch (Exception e) {
                                                                        	 Log.e(PlayMovieFragment.class.getSimpleName(), e.getMessage());
                                                                         }
                                                                     }
                                                                 };
    /**
     * While true, hideControlBar leaves the bars visible and checks again every 500 ms.
     */
    private boolean programDetailsVisible;

    /**
     * When playing, saves the position for onResume, pauses, and publishes the time since
     * timeInterval as a pause timer, live or on demand, before resetting timeInterval to now. The
     * surface is paused afterwards whether or not a player exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    curpos = mMediaPlayer.getCurrentPosition();
                    mMediaPlayer.pause();
                    final long timeDiff = System.currentTimeMillis() - timeInterval;
                    timeInterval = System.currentTimeMillis();
                    if (isLiveTV) {
                        AppUtils.publishTimeInterval("play_pause", timeDiff, AnalyticsEventCategory.UI_CATEGORY,
                                AnalyticsEventAction.CHANNEL_PAUSE_TIMER);
                    } else {
                        AppUtils.publishTimeInterval("play_pause", timeDiff, AnalyticsEventCategory.UI_CATEGORY,
                                AnalyticsEventAction.ONDEMAND_PAUSE_TIMER);
                    }
                }
            }
            if (mDisplaySurface != null) {
                mDisplaySurface.onPause();
            }

        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

    }

    /**
     * For live TV the server is told that playback stopped; the stop event is published in every
     * case before the player is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            if (isLiveTV) {
                TraxisLoginApiFactory.getInstance().playStopRequest();
            }

            AppUtils.publishStaticsInfo(ComScoreEvent.LIVE_TV_STOP, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVE_TV_STOP, null);
            stopPlayer();
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

    }

    /**
     * This method releases mMediaplayer
     */
    private void stopPlayer() {
        // Publishes the time since timeInterval as a stop timer, live or on demand, then releases
        // the player and sets it to null; does nothing when no player exists.
        try {
            if (mMediaPlayer != null) {
                final long timeDiff = System.currentTimeMillis() - timeInterval;
                if (isLiveTV) {
                    AppUtils.publishTimeInterval("play_stop", timeDiff, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.CHANNEL_STOP_TIMER);
                } else {
                    AppUtils.publishTimeInterval("play_stop", timeDiff, AnalyticsEventCategory.UI_CATEGORY,
                            AnalyticsEventAction.ONDEMAND_STOP_PLAYER_TIME);
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

    }

    /**
     * Looks up the surface view and registers the callbacks that tie the player's lifetime on
     * screen to the surface; the stream itself is loaded in surfaceCreated.
     */
    private void createDisplaySurface() {
        try {
            this.mDisplaySurface = (LVSurfaceView) this.rootView.findViewById(R.id.LV_SA_VideoSurface);
            this.mDisplaySurface.setDrawingCacheEnabled(false);
            this.mDisplaySurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                // Detaches the player from the view and drops both the holder and the surface
                // view, so later calls to start or playLiveTvStream find null and create the
                // surface again.
                @Override
                public void surfaceDestroyed(final SurfaceHolder holder) {
                    if (PlayMovieFragment.this.mMediaPlayer != null) {
                        PlayMovieFragment.this.mMediaPlayer.setVideoView(null);
                    }

                    PlayMovieFragment.this.mDisplaySurfaceHolder = null;

                    if (PlayMovieFragment.this.mDisplaySurface != null) {
                        PlayMovieFragment.this.mDisplaySurface.onDestroy();
                        PlayMovieFragment.this.mDisplaySurface = null;
                    }

                }

                @Override
                public void surfaceCreated(final SurfaceHolder holder) {
                    // First creation (no holder yet): sets up the surface view, makes sure a
                    // player exists, gives it url as data source and prepares asynchronously;
                    // onPrepared then starts playback. A later creation only reattaches the
                    // existing player to the surface.
                    if (PlayMovieFragment.this.mDisplaySurfaceHolder == null) {
                        PlayMovieFragment.this.mDisplaySurfaceHolder = holder;
                        PlayMovieFragment.this.mDisplaySurface = (LVSurfaceView) PlayMovieFragment.this.rootView.findViewById(R.id.LV_SA_VideoSurface);
                        PlayMovieFragment.this.mDisplaySurface.onCreate();
                        PlayMovieFragment.this.mDisplaySurface.onResume();

                        try {
                            if (PlayMovieFragment.this.mMediaPlayer == null) {
                                // createMediaPlayer returns false only after it has already shown
                                // its own error dialog, so there is nothing more to do here.
                                if (!PlayMovieFragment.this.createMediaPlayer()) {
                                    return;
                                }
                            } else {

                                PlayMovieFragment.this.mDisplaySurfaceHolder = holder;
                                PlayMovieFragment.this.mMediaPlayer.setVideoView(PlayMovieFragment.this.mDisplaySurface);
                            }

                            PlayMovieFragment.this.mMediaPlayer.setDataSource(PlayMovieFragment.this.url);
                            PlayMovieFragment.this.mMediaPlayer.setVideoView(PlayMovieFragment.this.mDisplaySurface);
                            PlayMovieFragment.this.lastPlayingUrl = PlayMovieFragment.this.url;
                            PlayMovieFragment.this.mMediaPlayer.prepareAsync();
                        } catch (final Exception e) {
                            // Failures while loading only publish an error event; no dialog is
                            // shown from here.
                            AppUtils.publishStaticsInfo(ComScoreEvent.LIVE_TV_ERROR, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVE_TV_ERROR, null);
                        }

                        PlayMovieFragment.this.lastPlayingUrl = PlayMovieFragment.this.url;
                    } else {
                        PlayMovieFragment.this.mDisplaySurfaceHolder = holder;
                        PlayMovieFragment.this.mMediaPlayer.setVideoView(PlayMovieFragment.this.mDisplaySurface);

                    }
                }

                @Override
                public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

                }
            });
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Builds the player if none exists, attaches it to the surface and installs the prepared,
     * buffering, completion and error callbacks. It returns false only when the constructor throws
     * IllegalStateException, which is handled as a rooted device: the listener is told the lookup
     * finished and, if attached, a dialog offers the FAQ. Any later exception is logged and true
     * is still returned.
     */
    private boolean createMediaPlayer() {

        boolean isSuccess = true;
        try {

            if (mMediaPlayer == null) {

                try {
                    mMediaPlayer = new LVMediaPlayer(PrirotorEPGApp.getAppContext());
                    mMediaPlayer.setHttpStreamingTypicalBitrate(500);

                } catch (final IllegalStateException e1) {
                    isSuccess = false;
                    if (listener != null) {
                        listener.onFinishGetStream(true);
                    }
                    if (isAdded()) {
                        createErrorDialogWithTwoButton(this.getActivity(), getResources().getString(R.string.rooted_device_found_message_title),
                                getResources().getString(R.string.rooted_device_found_message));

                    }
                    return isSuccess;
                }

            }
            // A surface may not exist yet; surfaceCreated attaches the player then.
            if (this.mDisplaySurface != null) {
                mMediaPlayer.setVideoView(this.mDisplaySurface);
            }

            // The boot address comes from the login preferences, with a built-in fallback when the
            // key is absent.
            mMediaPlayer.setVerimatrixBootAddress(loginPref.getString("VeriMatrixServer", "203.0.113.10:4747"));
            mMediaPlayer.setVerimatrixCompanyName("Prirotor");

            mMediaPlayer.setOnPreparedListener(new LVMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    try {
                        // The seek bar's max follows the stream duration so its progress maps one
                        // to one onto player positions.
                        PlayMovieFragment.this.seekBar.setMax(PlayMovieFragment.this.mMediaPlayer.getDuration());
                        // After prepareAsync, lastPlayingUrl already equals url and the player is
                        // not yet playing, so start(true, false) reaches play(), which takes its
                        // resume branch: it starts the player and publishes the startup time.
                        PlayMovieFragment.this.start(true, false);
                        mp.setScreenOnWhilePlaying(true);
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.setVolume(1.0f, 1.0f);
                        mp.setLooping(false);
                        PlayMovieFragment.this.showControlBars(true);

                        if (listener != null) {
                            listener.onMediaStateChange();
                        }
                    } catch (final Exception e) {
                        Log.e(PlayMovieFragment.class.getName(), e.getMessage());
                    }
                }
            });

            mMediaPlayer.setOnBufferingUpdateListener(new LVMediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(final MediaPlayer mp, final int bufferPercentage) {
                    // Only exactly 100 counts as done: 100 enables the button and hides the
                    // spinner, while any other value, 99 for example, shows the spinner and
                    // disables the button.
                    if (bufferPercentage == COMPLETE_BUFFER_PERCENTAGE_VALUE) {
                        playPauseButton.setEnabled(true);
                        myHandler.sendEmptyMessage(HIDE_PROGRESS);
                    } else {
                        myHandler.sendEmptyMessage(SHOW_PROGRESS);
                        playPauseButton.setEnabled(false);
                    }
                }
            });

          
            mMediaPlayer.setOnCompletionListener(new LVMediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(final MediaPlayer arg0) {
                    // Waits one second after completion, then finishes the activity unless an
                    // alert is showing or the fragment is no longer attached.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!showAlert && getActivity() != null)
                                getActivity().finish(); // close the player when finished
                        }
                    }, 1000);

                }
            });

            mMediaPlayer.setOnErrorListener(new LVMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, final int what, final int extra) {

                    try {
                        // Offline gives the no-connection dialog. Online, the extra code checked
                        // here gives the rooted-device dialog, otherwise live TV and on demand get
                        // their own player error dialogs.
                        if (PrirotorEPGApp.isOnline()) {
                            if (extra == -2063335377) {
                            	PlayStreamHelper
                            	.createErrorDialog(getActivity().getResources().getString(R.string.rooted_device_found_message),
                        				getActivity(),
                        				getActivity().getResources().getString(R.string.rooted_device_found_message_title),
                            				onAlertCallback).setCancelable(false);
                            } else if (isLiveTV) {
                            	PlayStreamHelper
                            	.createErrorDialog(getActivity().getResources().getString(R.string.player_error_message),
                        				getActivity(),
                        				getActivity().getResources().getString(R.string.no_live_tv_error_message_title),
                            				onAlertCallback).setCancelable(false);
                            } else {
                            	PlayStreamHelper
                            	.createErrorDialog(getActivity().getResources().getString(R.string.on_demand_player_error_message),
                        				getActivity(),
                        				getActivity().getResources().getString(R.string.on_demand_player_error_message_title),
                            				onAlertCallback).setCancelable(false);
                            }
                        } else {
                        	PlayStreamHelper
                            	.createErrorDialog(getActivity().getResources().getString(R.string.no_connection_error_message),
                        				getActivity(),
                        				getActivity().getResources().getString(R.string.no_connection_error_title),
                            				onAlertCallback).setCancelable(false);
                        }
                    } catch (final Exception e) {
                        // If no dialog could be built, a short generic toast is shown instead.
                        Toast.makeText(getActivity(), getString(R.string.generic_server_error_message), Toast.LENGTH_SHORT).show();
                    }
                    if (listener != null) {
                        listener.onFinishGetStream(true);
                    }

                    // Returning true marks the error as handled by this callback.
                    return true;

                }
            });
            // A new or rebound player starts with no saved position, so onResume will not restart
            // it on its own.
            this.curpos = 0;

        } catch (final Exception error) {
            Log.e(this.getClass().getSimpleName(), error.getMessage());
        }
        return isSuccess;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Has no null check, so callers must only use it while a player exists.
     */
    public int getCurrentPosition() {

        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * With startPlayingDirectly false it pauses. With true it does nothing when the same url is
     * already playing; live TV with fetchURL checks the network and fetches a fresh URL; otherwise
     * it calls play() while attached. Unless it returns early on the no-network path, it then
     * shows the bars and starts the seek bar refresh.
     */
    public void start(boolean startPlayingDirectly, final boolean fetchURL) {
        try {
            if (mDisplaySurface == null) {
                createDisplaySurface();
            }
            mDisplaySurface.requestFocus();
            if (startPlayingDirectly) {
                if (!(isPlaying() && lastPlayingUrl.equals(url))) {
                    if (isLiveTV && fetchURL) {
                        if (!PrirotorEPGApp.isNetworkAvailable()) {
                            mProgressBar.setVisibility(View.GONE);
                            PlayStreamHelper
                            	.createErrorDialog(
                            			getActivity()
                            			.getResources()
                            			.getString(R.string.lbl_msg_possible_not_update),
                            			getActivity(),
                            			getActivity()
                            			.getResources()
                            			.getString(
                            					R.string.lbl_geenverbinding),
                            					onAlertCallback).setCancelable(false);
                            return;
                        } else {
                            playLiveTvStream(false);
                        }
                    } else if ((getActivity() != null)) {
                        play();
                    }
                }

            } else {
                pause();
            }
            showControlBars(true);
            mDisplaySurface.postDelayed(seekBarUpdateHandler, 500);
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Shows the bars, and the sleep bar only while the sleep timer is open, then stamps the
     * interaction time. Each call with autoHide posts one more hide check; checks that run early
     * see a fresh timestamp and post themselves again.
     */
    public void showControlBars(final boolean autoHide) {
        try {
            bottomControlBar.setVisibility(View.VISIBLE);
            topControlBar.setVisibility(View.VISIBLE);
           if(PrirotorEPGApp.isSleepTimerOpen()){
                sleepBar.setVisibility(View.VISIBLE);
            }
            lastHumanActionTime = System.currentTimeMillis();
            if (autoHide) {
                bottomControlBar.postDelayed(hideControlBar, CONTROL_BAR_DISPLAY_DURATION);
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Copies the player position into the seek bar every 500 ms and stops once the player or the
     * surface becomes null, for example after release or surfaceDestroyed.
     */
    private final Runnable seekBarUpdateHandler = new Runnable() {
        @Override
        public void run() {
            try {
                if (mMediaPlayer != null && mDisplaySurface != null) {
                    seekBar.setProgress(mMediaPlayer.getCurrentPosition());
                    // Rerun after 0.5 seconds
                    mDisplaySurface.postDelayed(this, 500);
                }
            } catch (final Exception e) {
                Log.e(PlayMovieFragment.class.getSimpleName(), e.getMessage());
            }

        }
    };

    /**
     * Hides the bars only while playing; when paused it neither hides nor reposts, so the bars
     * stay until the next touch.
     */
    private final Runnable hideControlBar = new Runnable() {
        @Override
        public void run() {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    final long timeControlBarShown = System.currentTimeMillis() - lastHumanActionTime;

                    if ((bottomControlBar.getVisibility() == View.VISIBLE) || (topControlBar.getVisibility() == View.VISIBLE)) {
                        // 7 seconds
                        if (timeControlBarShown > CONTROL_BAR_DISPLAY_DURATION && !programDetailsVisible) {
                            // Hiding the bars on its own also counts as dismissing the hint,
                            // raising the counter so the hint does not return.
                            if (loginPref.getInt(SHOW_HINT, 0) < 1) {
                                rootView.findViewById(R.id.hint_image).setVisibility(View.GONE);
                                final Editor edit = loginPref.edit();
                                edit.putInt(SHOW_HINT, loginPref.getInt(SHOW_HINT, 0) + 1);
                                edit.commit();
                            }
                            bottomControlBar.setVisibility(View.GONE);
                            topControlBar.setVisibility(View.GONE);
                            if (sleepBar.getVisibility() == View.VISIBLE) {
                                // Records that the sleep bar was open so the next showControlBars
                                // shows it again.
                                PrirotorEPGApp.setSleepTimerOpen(true);
                            }

                            sleepBar.setVisibility(View.GONE);
                            if (Compatibility.isIceCreamSandwichOrHigher()) {
                                // From API 14 the navigation bar is hidden with the bars; its
                                // return is caught by the listener in setUIVisibilityICS.
                                setRootViewHideNavigationICS();
                            }
                        }
                        else {

                            // Not yet idle long enough, so check again just after the 7 s mark.
                            // For example, a bar shown 3000 ms ago is re-checked in 7000 - 3000 +
                            // 500 = 4500 ms. The extra 500 ms makes the elapsed time strictly
                            // exceed the duration on the next run. While program details are
                            // visible past that mark, the check repeats every 500 ms.
                            bottomControlBar.postDelayed(hideControlBar, Math.max(CONTROL_BAR_DISPLAY_DURATION - timeControlBarShown, 0) + 500);
                        }
                    }

                }
            } catch (final Exception e) {
                Log.e(PlayMovieFragment.class.getSimpleName(), e.getMessage());
            }

        }
    };

    /**
     * Toggles the bars: any visible bar means all three are hidden, otherwise they are shown with
     * auto-hide and, for live TV, the listener is told the channel. The first touch also dismisses
     * the hint. Returns false so the touch is not consumed.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        try {
            if (Compatibility.isIceCreamSandwichOrHigher()) {
                // View.VISIBLE is 0, so this clears the system UI flags and brings the navigation
                // bar back.
                setRootViewVisibleICS();

            }
            if (loginPref.getInt(SHOW_HINT, 0) < 1) {
                rootView.findViewById(R.id.hint_image).setVisibility(View.GONE);

                final Editor edit = loginPref.edit();
                edit.putInt(SHOW_HINT, loginPref.getInt(SHOW_HINT, 0) + 1);
                edit.commit();
            }

            if (topControlBar.getVisibility() == View.VISIBLE || bottomControlBar.getVisibility() == View.VISIBLE || sleepBar.getVisibility() == View.VISIBLE) {
                bottomControlBar.setVisibility(View.GONE);
                topControlBar.setVisibility(View.GONE);
                if (sleepBar.getVisibility() == View.VISIBLE) {
                    PrirotorEPGApp.setSleepTimerOpen(true);
                }

                sleepBar.setVisibility(View.GONE);
            } else {
                if (listener != null && isLiveTV) {
                    listener.onShowControlBar(selectedChannelId);
                }
                showControlBars(true);
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        return false;
    }

    @TargetApi (14)
    private void setRootViewVisibleICS() {
        try {
            rootView.setSystemUiVisibility(View.VISIBLE);
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    @TargetApi (14)
    protected void setRootViewHideNavigationICS() {
        try {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Static so it holds no reference to the fragment; it reaches the spinner through the static
     * mProgressBar.
     */
    static class MyHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    case SHOW_PROGRESS:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case HIDE_PROGRESS:
                        mProgressBar.setVisibility(View.GONE);
                        break;
                }
            } catch (final Exception e) {
                Log.e(PlayMovieFragment.class.getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Reports false when there is no player or the query throws.
     */
    public boolean isPlaying() {

        try {
            if (this.mMediaPlayer != null) {
                return this.mMediaPlayer.isPlaying();
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

        return false;
    }

    /**
     * Shows the pause icon while the player plays and the play icon otherwise; an exception, such
     * as a missing player, is only logged.
     */
    private void redisplayPlayPauseButtons() {
        try {
            if (mMediaPlayer.isPlaying()) {
                playPauseButton.setPause();
            } else {
                playPauseButton.setPlay();
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Synchronized so play and pause do not interleave. For a new url it rebuilds the player, sets
     * the data source and prepares; onPrepared calls back here, now taking the resume branch. For
     * the same url it starts the player and publishes the startup time. Example: timeInterval at
     * 10,000 ms and now at 12,500 ms with no app start time gives 2,500 ms. timeInterval is then
     * reset to now for the pause and stop timers.
     */
    private synchronized void play() {

        try {
            if (!lastPlayingUrl.equals(url)) {
                isProgramPlaying = false;
                if (this.mMediaPlayer != null) {
                    this.mMediaPlayer.release();
                    this.mMediaPlayer = null;
                }

                if (!createMediaPlayer()) {
                    return;
                }
                mMediaPlayer.setDataSource(url);
                lastPlayingUrl = url;
                mMediaPlayer.prepareAsync();
            } else {
                isProgramPlaying = true;
                mMediaPlayer.start();
                // An app-wide start time, when non-zero, takes precedence as the startup mark; it
                // is cleared to 0 after one use.
                if (AppUtils.getStartTime() != 0) {
                    timeInterval = System.currentTimeMillis() - AppUtils.getStartTime();
                } else {
                    timeInterval = System.currentTimeMillis() - timeInterval;
                }

                AppUtils.setStartTime(0);
                if (isLiveTV) {
                    AppUtils.publishTimeInterval("play_start", timeInterval, AnalyticsEventCategory.UI_CATEGORY,
                            AnalyticsEventAction.CHANNEL_STARTUP_TIMER);

                } else {
                    AppUtils.publishTimeInterval("play_start", timeInterval, AnalyticsEventCategory.UI_CATEGORY,
                            AnalyticsEventAction.ONDEMAND_STARTUP_TIMER);

                }
                timeInterval = System.currentTimeMillis();
                AppUtils.publishStaticsInfo(ComScoreEvent.LIVE_TV_PLAY, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVE_TV_PLAY, null);
            }
        } catch (final Exception e) {
            // On failure the elapsed time is published as an error and the method returns before
            // the button and the listener are updated.
            timeInterval = System.currentTimeMillis() - timeInterval;
            AppUtils.publishTimeInterval("play_error", timeInterval, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ERROR);
            AppUtils.publishStaticsInfo(ComScoreEvent.LIVE_TV_ERROR, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVE_TV_ERROR, null);
            return;
        }
        // After the rebuild branch the player is still preparing, so the button shows play while
        // the listener is already told PLAYING.
        redisplayPlayPauseButtons();
        if (onPlayStateChangedListener != null) {
            onPlayStateChangedListener.onPlayStateChanged(url, PlayState.PLAYING);
        }
    }

    /**
     * For live TV it first tells the server playback stopped, even without a player. With a player
     * it pauses, publishes the time since timeInterval as a pause timer and updates the button.
     * The listener is told PAUSED whether or not a player exists.
     */
    private synchronized void pause() {

        try {
            if (isLiveTV) {
                TraxisLoginApiFactory.getInstance().playStopRequest();
            }

            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.pause();
                final long timeDiff = System.currentTimeMillis() - timeInterval;
                if (isLiveTV) {
                    AppUtils.publishTimeInterval("play_pause", timeDiff, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.CHANNEL_PAUSE_TIMER);
                } else {
                    AppUtils.publishTimeInterval("play_pause", timeDiff, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_PAUSE_TIMER);
                }

                redisplayPlayPauseButtons();

                AppUtils.publishStaticsInfo(ComScoreEvent.LIVE_TV_STOP, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVE_TV_STOP, null);
            }
            if (onPlayStateChangedListener != null) {
                onPlayStateChangedListener.onPlayStateChanged(url, PlayState.PAUSED);
            }

        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

    }

    /**
     * Forwards the display mode to the player when one exists; failures are ignored.
     */
    public void changeDisplayMode(final int newMode) {

        try {
            if (this.mMediaPlayer != null) {
                mMediaPlayer.changeDisplayMode(newMode);
            }
        } catch (final Exception e) {

        }

    }

    public void setLiveTV(final boolean isLiveTV) {
        this.isLiveTV = isLiveTV;
    }

    public String getTraxisId() {
        return traxisId;
    }

    /**
     * The id used by the next stream URL lookup.
     */
    public void setTraxisId(final String traxisId) {
        this.traxisId = traxisId;
    }

    /**
     * Looks up the stream URL off the main thread and, back on the main thread, either reports the
     * error or starts playback. The URL is written straight into the fragment's url field; the
     * task's own result is always null.
     */
    public class GetStreamURLAsyncTask extends AsyncTask<Boolean, Void, String> {

        private PrirotorLoginException exception       = null;
        private boolean             isInitialCall   = false;

        @Override
        public String doInBackground(final Boolean... params) {
            try {
                // params[0] is the initialCall flag from playLiveTvStream.
                isInitialCall = params[0];
                url = TraxisLoginApiFactory.getInstance().getStreamURL(getTraxisId(), null);

                // A null or empty URL becomes a synthetic 400 error with empty message and title,
                // which doErrorMapping sends to its default case and its built-in texts.
                if (url == null || url.equals("")) {
                    exception = new PrirotorLoginException(400, "", "");
                }

            } catch (final PrirotorLoginException zex) {
                exception = zex;
                // A failed lookup leaves url empty rather than holding an older stream.
                url = "";
            }
            return null;
        }

        @Override
        public void onPostExecute(final String result) {

            try {
                if (exception != null) {
                    doErrorMapping(exception);
                    mProgressBar.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onFinishGetStream(true);
                        listener.onMediaStateChange();
                    }
                } else {
                    // A first call, or one after the surface was destroyed, builds the surface and
                    // player before starting; otherwise play() switches the existing player to the
                    // new url. Both paths tell the server playback started.
                    if (isInitialCall || mDisplaySurface == null) {
                        createDisplaySurface();
                        if (createMediaPlayer()) {
                            start(true, false);
                            TraxisLoginApiFactory.getInstance().playStartRequest();
                        }
                    } else {
                        if (PlayMovieFragment.this.getActivity() != null) {
                            play();
                            TraxisLoginApiFactory.getInstance().playStartRequest();
                        }
                    }

                }
            } catch (final Exception e) {
                Log.e(PlayMovieFragment.class.getSimpleName(), e.getMessage());
            }

        }

    }

    /**
     * Publishes the time since timeInterval as an error, then maps the error code. 401 marks the
     * login as changed and opens the pre-login screen carrying the content and channel ids,
     * finishing this activity. 403 and the default case use the server's message and title when
     * both are non-empty, else built-in texts; 500 shows the server texts as given. Does nothing
     * when detached.
     */
    private void doErrorMapping(final PrirotorLoginException exception) {
        try {

            if (getActivity() != null) {

                timeInterval = System.currentTimeMillis() - timeInterval;
                AppUtils.publishTimeInterval("play_error", timeInterval, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ERROR);
                switch (exception.getErrorCode()) {
                    case 401:
                        PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED);
                        final Intent intentLogin = new Intent(getActivity(), PreLoginActivity.class);

                        intentLogin.putExtra(MOVIE_URL, traxisId);
                        intentLogin.putExtra("selectedChannelId", selectedChannelId);
                        // CLEAR_TOP reuses an existing pre-login activity in the task and closes
                        // the activities above it.
                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intentLogin);
                        getActivity().finish();
                        break;
                    case 403:

                        if (!TextUtils.isEmpty(exception.getErrorMessage()) && !TextUtils.isEmpty(exception.getErrorTitle())) {
                        	PlayStreamHelper
                        		.createErrorDialog(exception.getErrorMessage(),getActivity(),exception.getErrorTitle(),onAlertCallback).setCancelable(false);
                        } else {
                        	PlayStreamHelper
                        		.createErrorDialog(getActivity()
                            	.getResources()
                            	.getString(R.string.no_internet_product_error_message),getActivity(),getActivity()
                            	.getResources()
                            	.getString(R.string.no_live_tv_error_message_title),onAlertCallback).setCancelable(false);
                        }

                        break;
                    case 500:
                        if (getActivity() != null) {

                        	PlayStreamHelper
                        		.createErrorDialog(exception.getErrorMessage(),getActivity(),exception.getErrorTitle(),onAlertCallback).setCancelable(false);
                        }
                        break;

                    default:
                        if (!TextUtils.isEmpty(exception.getErrorMessage()) && !TextUtils.isEmpty(exception.getErrorTitle())) {
                        	PlayStreamHelper
                        		.createErrorDialog(exception.getErrorMessage(),getActivity(),exception.getErrorTitle(),onAlertCallback).setCancelable(false);
                        } else {
                        	PlayStreamHelper
                        		.createErrorDialog(getActivity()
                            	.getResources()
                            	.getString(R.string.no_live_tv_error_message),getActivity(),getActivity()
                            	.getResources()
                            	.getString(R.string.no_live_tv_error_message_title),onAlertCallback).setCancelable(false);
                        }
                        break;

                }
            }
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }

    }

    public int getSelectedChannelId() {
        return selectedChannelId;
    }

    public void setSelectedChannelId(final int selectedChannelId) {
        this.selectedChannelId = selectedChannelId;
    }

    private PlayStreamListener  listener;
    /**
     * Millisecond mark from which the next analytics event measures; play() and onPause set it to
     * now after publishing.
     */
    private long                timeInterval;

    /**
     * When the info code pair matches, shows alternate and current streaming bitrates as
     * "alternate/current" in the debug text view. Always returns false.
     */
    @Override
    public boolean onInfo(final MediaPlayer mp, final int arg1, final int extra) {
        String bitRates = "";
        if (arg1 == 1000) {
            if (extra == 1001) {
                try {

                    bitRates = mMediaPlayer.getHttpStreamingAlternateBitrate() + "/" + mMediaPlayer.getHttpStreamingCurrentBitrate();

                    tempBitRate.setText(bitRates);
                } catch (final Exception e) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
            }

        }
        return false;
    }

    public PlayStreamListener getListener() {
        return listener;
    }

    public void setListener(final PlayStreamListener listener) {
        this.listener = listener;
    }

    /**
     * @param programDetailsVisible
     *            the programDetailsVisible to set
     */
    public void setProgramDetailsVisible(final boolean programDetailsVisible) {
        this.programDetailsVisible = programDetailsVisible;
    }

    /**
     * Builds a dialog showing the message, an FAQ button that closes the dialog and opens the FAQ,
     * and a close button; touching outside cancels it. The title and message are also published as
     * an event.
     */
    public void createErrorDialogWithTwoButton(final Context context, final String titleString, final String messageString) {

        try {
            final Dialog dialog = new Dialog(context, R.style.RegionSearchDialog);
            dialog.setContentView(R.layout.live_tv_error_dialog_layout);
            dialog.setTitle(titleString);
            final TextView message = (TextView) dialog.findViewById(R.id.error_dialog_message);
            message.setText(messageString);
            dialog.setCanceledOnTouchOutside(true);
            ((Button) dialog.findViewById(R.id.goto_account)).setText(R.string.faq_app_menu_label);

            dialog.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);

            dialog.findViewById(R.id.goto_account).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    showFaq();
                }
            });

            dialog.findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            AppUtils.publishMessageToEvent(messageString, titleString);
        } catch (final Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Finishes the player activity, then starts the FAQ screen from the application context, which
     * is not an activity and so needs FLAG_ACTIVITY_NEW_TASK.
     */
    private void showFaq() {
        getActivity().finish();

        final Intent intent = new Intent(PrirotorEPGApp.getAppContext(), FaqActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PrirotorEPGApp.getAppContext().startActivity(intent);
    }

    /**
     * Called by play() and pause() with the current url and the new state.
     */
    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(final String url, final PlayState playState);
    }
}
