/*
 * Shows a PlayMovieFragment full screen for either a live TV channel or a plain URL, chosen by
 * intent extras in onCreate. For live TV it builds a swipeable channel gallery after a one-second
 * delay. The selected gallery item becomes lastSelectedChannel, which the detail, share, Twitter
 * and play/pause handlers all act on. A java.util.Timer posts a channel-list reload to the main
 * thread every minute, and a minute-based sleep timer closes the screen when it runs out. The top
 * control panel drives display mode, volume, the Twitter feed and the sleep timer, and the
 * activity finishes itself whenever it is paused.
 */
package nl.prirotor.android.tv.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.PrirotorSplashScreen;
import nl.prirotor.android.activity.PrirotorFragmentActivity;
import nl.prirotor.android.custom.CustomGalleryView;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.ooh.impl.PlayableIconEnum;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.livetv.LiveTvFragment;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.social.SocialActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;
import nl.prirotor.android.utils.CountDownTimer;
import nl.prirotor.android.view.PlayButton;

/**
 * <p>
 * The implementation of activity to full screen player part.
 * </p>
 * 
 */
@SuppressLint("SimpleDateFormat") public class PlayMovieFullScreenActivity extends PrirotorFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, PlayStreamListener {

	/**
	 * Intent extra key whose string goes to setTraxisId for live TV and to setUrl otherwise.
	 */
	public static final String MOVIE_URL = "url";
	/**
	 * Intent extra key; onCreate reads it with a default of true, so an intent without it is
	 * treated as live TV.
	 */
	public static final String IS_LIVE_TV_STREAM = "liveTv";
	/**
	 * Intent extra key; when true the gallery lists channels from getFavoriteLiveChannels(true)
	 * instead of the list chosen by selectionType, both at build time and on each refresh.
	 */
	public static final String CALLED_FROM_FAV = "calledFromFav";
	private static final String TAG = PlayMovieFullScreenActivity.class.getSimpleName();
	/**
	 * One shared formatter for program start and end times, giving 24-hour text such as "20:30".
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

	/** back button id */
	protected static final int KEY_BACK = 4;
	public static boolean isAllowToPlay = false;

	/**
	 * Created only in initChannelSelector, so it stays null for non-live playback and during the
	 * first second of a live session; the null checks in the refresh and control-bar paths rely on
	 * this.
	 */
	private CustomFullScreenAdapter adapter;
	private CustomGalleryView overlayGallery;
	/**
	 * Replaced by initChannelSelector and by each refresh; stays null if no branch assigns it.
	 */
	private List<Channel> liveChannels;
	private TextView expandedProgramTitle;
	private TextView expandedProgramTiming;
	private LinearLayout expandedLayout;
	private LinearLayout moviePlayerSleeperBar;
	private TextView expandedProgramDescription;
	/**
	 * Channel of the last gallery selection; the detail, share, Twitter and play/pause handlers
	 * act on it.
	 */
	private Channel lastSelectedChannel;

	/**
	 * LiveTvEnumType code from the "livetvselectiontype" extra, -1 when absent; it picks which
	 * channel list initChannelSelector loads.
	 */
	private int selectionType;
	private Handler handler;
	private TextView errorText;
	private TextView errorTitle;
	private ViewGroup errorOverlay;

	private TwitterBar twitterBar;
	/**
	 * A gallery position, not a list index; it starts far from zero (see initChannelSelector) and
	 * custumizeGallery updates it after each selection.
	 */
	private int currentSelection;
	/**
	 * Toggled by the screen button; false at start, so the first press switches to display mode 2.
	 */
	private boolean widescreen;
	private boolean calledFromFav;

	private ImageButton screenButton;
	private ImageButton volumeButton;
	private TextView sleepTxt;
	private LinearLayout timerBtnLayout;
	private TextView timerStartTime;
	private Button startTimerBtn;
	private SeekBar seekbarSleeper;
	/**
	 * Preferences file "sharePref", read for the stored Twitter tokens.
	 */
	private SharedPreferences mPrefs;
	private ViewGroup twitterBarLayout;
	private PlayMovieFragment moviePlayerFragment;;
	/**
	 * Started at the end of onCreate and cancelled in onDestroy; its background thread only posts
	 * work to refreshHandler.
	 */
	private Timer refresher;
	private TimerTask refreshTimerTask;
	/**
	 * Created during construction on the main thread, so work posted to it runs on the UI thread,
	 * where adapter and view changes are allowed.
	 */
	private Handler refreshHandler = new Handler();

	/** remaining sleep timer minutes at which the sleeper bar is shown */
	private static final int ONE_MINUTE = 1;

	/** Minimum sleep timer limit */
	private static final int TIMER_MIN_VALUE = 0;

	/**
	 * Static, so it outlives this activity; holds the minutes left on the sleep timer and is used
	 * to restore the seek bar when the sleeper bar is reopened.
	 */
	private static int timerMaxValue = 0;
	/**
	 * Minutes the last sleep timer was started with; once above 0 it makes the sleep button
	 * restore the seek bar from timerMaxValue.
	 */
	private int timerTotalMin;
	/**
	 * Ticks already handled by the running sleep timer; reset to 0 on each start or stop.
	 */
	private int timerPassedMin;
	private CountDownTimer sleepTimer;

	protected PrirotorIpType ipType;

	private boolean isLiveTv;

	/**
	 * First run after 1000 ms, then every 60000 ms. The task is created once and reused, and a
	 * TimerTask can be scheduled only once, so this must run just once per activity.
	 */
	private void doAutoRefresh() {
		if (refreshTimerTask == null) {
			refreshTimerTask = new RefreshTimerTask();
		}
		// Method scheduled a timed task
		refresher.schedule(refreshTimerTask, 1000, 1 * 60000);
	}

	/**
	 * Runs on the main thread. Reloads favorites when opened from favorites and the user channel
	 * list otherwise, regardless of selectionType, then notifies the adapter if the gallery was
	 * already built. An SQLException is printed and leaves the old list in place.
	 */
	private final class AutoRefreshRunnable implements Runnable {
		@Override
		public void run() {
			if (!calledFromFav) {

				try {
					liveChannels = PrirotorDataManagerFactory.getInstance().getUserChannels();
				} catch (SQLException e) {
					e.printStackTrace();
				}

			} else {
				liveChannels = PrirotorDataManagerFactory.getInstance().getFavoriteLiveChannels(true);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Runs on the Timer thread and only hands the reload to refreshHandler, so no data or view
	 * work happens on that thread.
	 */
	private class RefreshTimerTask extends TimerTask {

		@Override
		public void run() {
			refreshHandler.post(new AutoRefreshRunnable());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * The screen closes as soon as it leaves the foreground, so it is never resumed from the back
	 * stack.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	/**
	 * Pairs with the screen-name report sent in onCreate and onRestart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.disposeScreenNameAnalytics();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(PlayMovieFullScreenActivity.class.getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar; clearing the opposite flag keeps it from overriding the
		// full-screen request.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		handler = new Handler();
		mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences("sharePref", 0);
		setContentView(R.layout.movie_player_full_screen);

		errorOverlay = (ViewGroup) findViewById(R.id.ooh_error_overlay);
		errorOverlay.setOnClickListener(this);
		errorText = (TextView) findViewById(R.id.ooh_error_text);
		errorTitle = (TextView) findViewById(R.id.ooh_error_title);
		errorTitle.setSingleLine(false);
		// Hiding the navigation bar needs the API 14 flag, so it is applied only on those
		// versions.
		if (Compatibility.isIceCreamSandwichOrHigher()) {
			setUIVisibilityICS();
		}

		AppUtils.sendScreenNameAnalytics(PlayMovieFullScreenActivity.class.getSimpleName());
		// The player fragment is declared in the layout, so it exists right after setContentView;
		// this activity then receives its stream callbacks.
		moviePlayerFragment = (PlayMovieFragment) getSupportFragmentManager().findFragmentById(R.id.fullscreen_movie_player);
		moviePlayerFragment.setListener(this);

		// Must be found before initTopControlPanel attaches its click listener and before
		// onVolumeChanged sets its icon.
		volumeButton = (ImageButton) findViewById(R.id.live_tv_volume);

		// Must run before hideKeyboard, which takes the window token from twitterBarLayout.
		initTwitterBar();
		initTopControlPanel();

		// Any exception while reading extras or setting up audio closes the screen; the refresh
		// timer below is still started.
		try {

			Intent intent = getIntent();
			isLiveTv = intent.getBooleanExtra(IS_LIVE_TV_STREAM, true);
			if (isLiveTv) {
				calledFromFav = intent.getBooleanExtra(CALLED_FROM_FAV, false);
				// A value of 0 means no channel was requested; initChannelSelector then keeps the
				// gallery at the start of its range.
				final int selectedChannel = intent.getIntExtra("selectedChannelId", 0);
				selectionType = intent.getIntExtra("livetvselectiontype", -1);
				moviePlayerFragment.setTraxisId(intent.getStringExtra(MOVIE_URL));
				moviePlayerFragment.setSelectedChannelId(selectedChannel);
				findViewById(R.id.movie_player_bottom_bar).setVisibility(View.GONE);
				// The gallery is built one second later rather than here; until then adapter and
				// overlayGallery are null.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						initChannelSelector(selectedChannel);
					}
				}, 1000);

			} else {
				findViewById(R.id.live_tv_twitter_button_holder).setVisibility(View.GONE);
				findViewById(R.id.live_tv_sleep_button_holder).setVisibility(View.GONE);
				moviePlayerFragment.setUrl(intent.getStringExtra(MOVIE_URL));
			}

			moviePlayerFragment.setLiveTV(isLiveTv);

			// Hardware volume keys then change the music stream, the same stream that the receiver
			// and the volume button read.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			onVolumeChanged();
			// Keeps the volume icon in step with changes made by keys or other apps; unregistered
			// in onDestroy.
			registerReceiver(volumeChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
			hideKeyboard();
		} catch (Exception e) {
			finish();
			Log.e(TAG, e.getMessage());
		}
		refresher = new Timer();
		doAutoRefresh();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setUIVisibilityICS() {
		((ViewGroup) findViewById(R.id.movie_player_layout)).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * Keeps the soft keyboard closed, both through the window's input state and for any keyboard
	 * already open.
	 */
	private void hideKeyboard() {

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(twitterBarLayout.getApplicationWindowToken(), 0);

	}

	private AudioManager am;
	private final BroadcastReceiver volumeChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onVolumeChanged();
		}
	};

	/**
	 * Swaps the icon only when the volume crosses zero. previousVolume starts at 0, so a first
	 * reading of 5 sets the normal icon while a first reading of 0 leaves the layout's icon.
	 * Example: 3 then 0 shows mute, 0 then 2 shows normal, 2 then 4 changes nothing.
	 */
	private void onVolumeChanged() {
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume == 0 && previousVolume > 0) {
			volumeButton.setImageResource(R.drawable.live_tv_button_volume_mute);
		} else if (volume > 0 && previousVolume == 0) {
			volumeButton.setImageResource(R.drawable.live_tv_button_volume);
		}
		previousVolume = volume;
	}

	private int previousVolume = 0;

	/**
	 * Stops each background source that could touch views after destruction: the sleep timer, the
	 * refresh timer, pending refresh posts and the Twitter updates.
	 */
	@Override
	protected void onDestroy() {
		stopTimer();
		if (refresher != null) {
			refresher.cancel();
		}
		refreshHandler.removeCallbacksAndMessages(null);
		// The sleeper-bar flag is app-wide, so it is cleared here and the next player starts with
		// the bar closed.
		PrirotorEPGApp.setSleepTimerOpen(false);
		// If onCreate failed before registerReceiver, the receiver was never registered and
		// unregisterReceiver throws IllegalArgumentException, which is only logged.
		try {
			unregisterReceiver(volumeChangeReceiver);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
		}
		if (twitterBar != null) {
			twitterBar.cancelTwitterUpdate();
		}
		super.onDestroy();
	}

	/**
	 * Loads the channel list, builds the adapter and gallery, and selects the requested channel.
	 * An SQLException is printed and leaves liveChannels as it was.
	 */
	private void initChannelSelector(int selectedChannelId) {

		overlayGallery = (CustomGalleryView) findViewById(R.id.my_fullscreen_channels_gallery);
		overlayGallery.setUnselectedAlpha(1.0f);
		if (!calledFromFav) {
			try {
				// Enum values without a case leave liveChannels unchanged.
				switch (LiveTvEnumType.getEnum(selectionType)) {
				case ALLE_ZENDERS:
				case MIJN_ABONNEMENT:
					liveChannels = PrirotorDataManagerFactory.getInstance().getUserChannels();
					break;
				case MIJN_SELECTIE:
					// Copied into a new LinkedList, so later changes to liveChannels do not reach
					// the list the data manager returned.
					liveChannels = (List<Channel>) new LinkedList<Channel>(PrirotorDataManagerFactory.getInstance().getFavoriteLiveChannels(false));
					break;
				// Keeps only channels whose running program may be watched on the current network:
				// in-home rules on PRIROTOR_NETWORK, out-of-home rules on OUT_OF_HOME or
				// MOBILE_NETWORK. With any other or a null network type the list stays empty, and
				// channels without a current program are skipped.
				case NU_BESCHIKBAAR:
					liveChannels = new ArrayList<Channel>();
					if (PrirotorEPGApp.getNetworkType() != null && PrirotorEPGApp.getNetworkType() == PrirotorIpType.PRIROTOR_NETWORK) {
						List<Channel> tmpChannel = PrirotorDataManagerFactory.getInstance().getUserChannels();
						if (tmpChannel != null) {
							for (int i = 0; i < tmpChannel.size(); i++) {
								Program currentProgram = getCurrentProgram(tmpChannel.get(i));
								if (currentProgram != null) {
									if (currentProgram.isInHome()) {
										liveChannels.add(tmpChannel.get(i));
									}
								}
							}
						}
					} else if (PrirotorEPGApp.getNetworkType() != null
							&& (PrirotorEPGApp.getNetworkType() == PrirotorIpType.OUT_OF_HOME || PrirotorEPGApp.getNetworkType() == PrirotorIpType.MOBILE_NETWORK)) {
						List<Channel> tmpChannel = PrirotorDataManagerFactory.getInstance().getUserChannels();
						if (tmpChannel != null) {
							for (int i = 0; i < tmpChannel.size(); i++) {
								Program currentProgram = getCurrentProgram(tmpChannel.get(i));
								if (currentProgram != null) {
									if (currentProgram.isOutOfHome()) {
										liveChannels.add(tmpChannel.get(i));
									}
								}
							}
						}
					}
					break;
				case MEEST_BEKEKEN:

					liveChannels = AppUtils.getMeestBekeknList();

				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} else {
			liveChannels = PrirotorDataManagerFactory.getInstance().getFavoriteLiveChannels(true);
		}

		adapter = new CustomFullScreenAdapter(PlayMovieFullScreenActivity.this, liveChannels);

		expandedLayout = (LinearLayout) findViewById(R.id.expanded_details);
		moviePlayerSleeperBar = (LinearLayout) findViewById(R.id.movie_player_sleeper_bar);
		expandedLayout.setVisibility(View.VISIBLE);

		initializeExpandedViews(expandedLayout);
		overlayGallery.setAdapter(adapter);
		overlayGallery.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) this);

		// With more than one channel the gallery starts far into its position range, at a multiple
		// of the channel count, so adding index i gives a position whose remainder by the count is
		// i. Example: with 4 channels 1073741823 % 4 = 3, so the start is 1073741820, and a
		// requested channel at index 2 gives 1073741822.
		if (adapter.getChannels().size() > 1) {
			currentSelection = 1073741823 - 1073741823 % adapter.getChannels().size();

			if (selectedChannelId != 0) {
				for (int i = 0; i < adapter.getChannels().size(); i++) {
					Channel c = adapter.getItem(i);
					// Each channel's playing flag is cleared here; only the channel selected below
					// is marked as playing again.
					c.setPlaying(false);
					if (selectedChannelId == c.getId()) {
						currentSelection += i;
					}
				}
			}
		} else {
			// One channel gives position 0; an empty list gives -1.
			currentSelection = (adapter.getChannels().size() - 1);
		}

		overlayGallery.setSelection(currentSelection);
		// Swipes on the gallery are handed to MyGestureDetector, which turns each fling into a
		// single step.
		overlayGallery.setGestureDetector(new GestureDetector((Context) this, (GestureDetector.OnGestureListener) (new MyGestureDetector()), null, false));
		// The detail panel starts hidden until a program row is clicked.
		expandedLayout.setVisibility(View.GONE);
		Channel channel = adapter.getItem(overlayGallery.getSelectedItemPosition());

		if (channel != null) {
			channel.setPlaying(true);

		}

	}

	/**
	 * Turns each fling on the gallery into one left or right key step, so a swipe moves one
	 * channel; with one channel or none, flings are consumed without effect.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * True when the finger moved right (end x greater than start x), which maps to a left key
		 * step.
		 */
		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			return ((double) e2.getX() > (double) e1.getX());
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			int kEvent;
			if (adapter.getChannels().size() > 1) {

				if (this.isScrollingLeft(e1, e2)) {
					overlayGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
				} else {
					overlayGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
				}
				// The same key code is also passed to the activity's own onKeyDown.
				onKeyDown(kEvent, null);

			}
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

	}

	/**
	 * Finds the detail panel's text views and wires its close and TV-guide buttons to onClick; the
	 * description scrolls inside its own view.
	 */
	private void initializeExpandedViews(View view) {

		this.expandedProgramTitle = (TextView) view.findViewById(R.id.live_tv_program_title_current);
		this.expandedProgramTiming = (TextView) view.findViewById(R.id.live_tv_program_time);
		this.expandedProgramDescription = (TextView) view.findViewById(R.id.live_tv_program_description);
		this.expandedProgramDescription.setMovementMethod(new ScrollingMovementMethod());

		ImageButton expandedGoToTvGids = (ImageButton) view.findViewById(R.id.expanded_live_tv_back_button);
		ImageButton expandedCloseButton = (ImageButton) view.findViewById(R.id.live_tv_close_button);
		expandedCloseButton.setOnClickListener(this);
		expandedGoToTvGids.setOnClickListener(this);

	}

	public void onClick(View v) {
		// Every click here first shows the player control bars, including clicks that end in the
		// default branch.
		moviePlayerFragment.showControlBars(true);
		switch (v.getId()) {
		// Program rows act on lastSelectedChannel, which onItemSelected sets.
		case R.id.full_screen_current_data:
			moviePlayerFragment.setProgramDetailsVisible(true);
			fillExpandedView(lastSelectedChannel.getCurrentProgram());
			break;
		case R.id.live_tv_share_button:
			shareProgramm();
			break;
		case R.id.full_screen_next_data:
			if (lastSelectedChannel != null) {
				moviePlayerFragment.setProgramDetailsVisible(true);
				fillExpandedView(lastSelectedChannel.getNextProgram());
			}
			break;
		// Opens the TV guide through the Starter instance and closes the player.
		case R.id.expanded_live_tv_back_button:
			((Starter) Starter.getInstance()).openTVGuide();
			finish();
			break;
		case R.id.live_tv_close_button:
			AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_CLOSE_DETAIL, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_CLOSE_DETAIL, null);
			this.expandedLayout.setVisibility(View.GONE);
			moviePlayerFragment.setProgramDetailsVisible(false);
			break;
		// Toggles the sleeper bar through an app-wide flag. Once a timer has been started, the
		// seek bar is set to timerMaxValue, the minutes left, so reopening shows the remaining
		// time.
		case R.id.live_tv_sleep_btn:
			if (!PrirotorEPGApp.isSleepTimerOpen()) {
				moviePlayerSleeperBar.setVisibility(View.VISIBLE);
				if (timerTotalMin > 0) {
					seekbarSleeper.setProgress(timerMaxValue);
				}
				PrirotorEPGApp.setSleepTimerOpen(true);
			} else {
				PrirotorEPGApp.setSleepTimerOpen(false);
				moviePlayerSleeperBar.setVisibility(View.GONE);
			}
			break;
		case R.id.ooh_error_overlay:
			errorOverlay.setVisibility(View.GONE);
			break;
		default:
			Log.e(TAG, "view not found");
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void shareProgramm() {
		AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_DELEN_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_DELEN_INDEX, null);

		// Shares the current program of the channel playing now. Nothing is shared while it has none.
		if (lastSelectedChannel.getCurrentProgram() != null) {
			new ApplicationSharingHelper(PlayMovieFullScreenActivity.this, lastSelectedChannel.getCurrentProgram(),
					ApplicationSharingHelper.ShareType.LIVE_TV).completeSharing();
		}
	}

	/**
	 * Shows the detail panel for a program, clearing the previous description first because the
	 * new one arrives asynchronously. A null program still opens the panel, with the old title and
	 * time. A non-null program is also handed to the live TV and TV guide fragments through
	 * doSaveProgram.
	 */
	private void fillExpandedView(Program program) {

		expandedProgramDescription.setText(null);
		expandedLayout.setVisibility(View.VISIBLE);
		if (program != null) {
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("program", AppUtils.normalizeForSiteState(program.getTitle()));
			SparseArray<String> array = new SparseArray<String>();
			array.put(3, AppUtils.normalizeForSiteState(program.getTitle()));
			AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_DETAIL, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_DETAIL);
			// The casts need the LIVETV and TVGIDS tabs to return a LiveTvFragment and a
			// TvGidsFragment.
			Fragment fr = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.LIVETV);
			((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.HOME);
			((LiveTvFragment) fr).doSaveProgram(program);
			Fragment frGids = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
			((TvGidsFragment) frGids).doSaveProgram(program);

			Genre genre = program.getGenre();

			String title = program.getTitle();
			// Titles longer than 25 characters are cut: a 30-character title shows its first 25
			// characters followed by "...".
			if (title.length() > 25) {
				this.expandedProgramTitle.setText(title.substring(0, 25) + "...");
			} else {
				this.expandedProgramTitle.setText(title);
			}
			// Example: a start of 20:30 and an end of 21:15 give "20:30 - 21:15", followed by ", "
			// and the genre name when the program has a genre.
			String programTimeText = TIME_FORMAT.format(program.getStartDateTimeObj()) + " - " + TIME_FORMAT.format(program.getEndDateTimeObj());
			if (genre != null) {
				programTimeText += ", " + PrirotorDataManagerFactory.getInstance().getGenresById(program.getGenre().getId()).getName();
			}
			this.expandedProgramTiming.setText(programTimeText);
			// Load errors are ignored and leave the description empty; only a first result that
			// has a description is shown, rendered from HTML.
			PrirotorDataManagerFactory.getInstance().getProgramDetails(program.getId(), new DataLoadListener() {

				@Override
				public void onError(Exception exception) {

				}

				@Override
				public void onDataLoad(List<? extends PrirotorEntity> result) {

					if (result != null && result.size() > 0 && ((ProgramDetail) result.get(0)).getDescription() != null) {
						PlayMovieFullScreenActivity.this.expandedProgramDescription.setText(Html.fromHtml(((ProgramDetail) result.get(0))
								.getDescription()));
					}
				}
			});
		}
	}

	/**
	 * Look of a gallery item that is not the selection: transparent background, shadow shown,
	 * progress bar hidden but still taking its space.
	 */
	private void custimizeGalleryItemUnselected(View view) {
		view.setBackgroundColor(0x00000000);
		view.findViewById(R.id.live_tv_gallery_shdow_layout).setVisibility(View.VISIBLE);
		view.findViewById(R.id.full_screen_progress_bar).setVisibility(View.INVISIBLE);
	}

	private void custimizeGalleryItemSelected(View view) {
		view.setBackgroundResource(R.drawable.live_tv_gallery_item_selected);
		view.findViewById(R.id.live_tv_gallery_shdow_layout).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.full_screen_progress_bar).setVisibility(View.VISIBLE);
	}

	/**
	 * Restyles the visible gallery children for the new selection. It compares position with the
	 * old currentSelection before updating it, so nothing else may change currentSelection first.
	 * With two children, moving to a larger position selects the second child and otherwise the
	 * first; with three, the middle one is selected; other counts only update currentSelection.
	 */
	private void custumizeGallery(int position) {
		switch (overlayGallery.getChildCount()) {
		case 1:
			custimizeGalleryItemSelected(overlayGallery.getChildAt(0));
			break;
		case 2:
			if (position > currentSelection) {
				custimizeGalleryItemUnselected(overlayGallery.getChildAt(0));
				custimizeGalleryItemSelected(overlayGallery.getChildAt(1));
			} else {
				custimizeGalleryItemSelected(overlayGallery.getChildAt(0));
				custimizeGalleryItemUnselected(overlayGallery.getChildAt(1));
			}
			break;
		case 3:
			custimizeGalleryItemUnselected(overlayGallery.getChildAt(0));
			custimizeGalleryItemSelected(overlayGallery.getChildAt(1));
			custimizeGalleryItemUnselected(overlayGallery.getChildAt(2));
			break;
		}
		currentSelection = position;
	}

	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter gives the current and next rows and the share button their click listeners;
		// their clicks act on lastSelectedChannel, set here.
		if (view != null) {

			// A null view leaves the styling and lastSelectedChannel unchanged.
			custumizeGallery(position);
			this.expandedLayout.setVisibility(View.GONE);
			moviePlayerFragment.showControlBars(true);

			lastSelectedChannel = this.adapter.getItem(position);
			// The sleep button gets its listener only here, so in live TV it reacts only after the
			// first gallery selection.
			sleepTxt.setOnClickListener(this);
		}
	}

	/**
	 * Shows an overlay that explains why the channel's current program can't be played, based on
	 * ProgramPlayablePolicy. Policies without a case keep messageText at 0 and show nothing. The
	 * overlay hides itself after ooh_error_message_duration milliseconds, or earlier on a click.
	 */
	protected void showMessage(Program currentProgram, Channel channel) {

		int messageText = 0;
		// Default title; most cases below replace it.
		int messageTitle = R.string.ooh_alert_title;

		switch (ProgramPlayablePolicy.getPolicyForChannelProgram(channel, currentProgram)) {
		case CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION:
			messageText = R.string.not_in_subscription_sepg;
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
			messageText = R.string.zender_niet_in_buitenland;
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
			messageTitle = R.string.ooh_channel_title;
			messageText = R.string.zender_niet_in_buitenland;
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
			messageTitle = R.string.channel_not_available_ooh_title;
			messageText = R.string.customer_channel_allow_program_not_allow_ooh;
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
			messageTitle = R.string.playable_policy_outhome_title_error;
			messageText = R.string.program_not_alloed_ooh_msg;
			break;
		case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
			messageTitle = R.string.channel_not_available_on_ip_title;
			messageText = R.string.channel_not_available_on_ip_msg;
			break;
		case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:
			messageTitle = R.string.program_not_allowed_inhome_title;
			messageText = R.string.program_not_allowed_inhome_msg;
			break;
		}

		if (messageText != 0) {
			errorOverlay.setVisibility(View.VISIBLE);
			errorText.setText(getResources().getString(messageText));
			errorTitle.setText(getResources().getString(messageTitle));
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					errorOverlay.setVisibility(View.GONE);
				}

			}, getResources().getInteger(R.integer.ooh_error_message_duration));
		}
	}

	/**
	 * Sets each visible gallery item's button back to play; items scrolled out of view are not
	 * touched. Each child must contain a PlayButton.
	 */
	private void resetPlayPauseButtons() {

		for (int i = 0; i < overlayGallery.getChildCount(); i++) {
			PlayButton playPause = (PlayButton) overlayGallery.getChildAt(i).findViewById(R.id.full_screen_play_pause);
			playPause.setPlay();
		}
	}

	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * @param playPauseButton
	 */
	public void onPlayPauseClick(PlayButton playPauseButton, Channel channel) {

		// show error message
		if (ProgramPlayablePolicy.getProgramIcon(channel, channel.getCurrentProgram()) != PlayableIconEnum.PLAY_ICON) {
			// The reason comes from the same policy that chose the item's icon.
			showMessage(channel.getCurrentProgram(), channel);
		}
		// play if same program is playing
		else if (PlayMovieFragment.isProgramPlaying && channel.getId() == lastSelectedChannel.getId()) {

			// Reached only while PlayMovieFragment.isProgramPlaying is set and the clicked channel
			// is the selected one; any other click with a play icon does nothing.
			moviePlayerFragment.showControlBars(true);
			// A playing channel gets start(false, false), loses its playing flag and its button
			// shows play.
			if (lastSelectedChannel.isPlaying()) {
				moviePlayerFragment.start(false, false);
				lastSelectedChannel.setPlaying(false);
				playPauseButton.setPlay();
			} else {
				// Otherwise the selected channel is started: analytics with channel and program
				// names (an empty program name when none is current), then the player is pointed
				// at the channel's look ID with an empty URL.
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("channel", AppUtils.normalizeForSiteState(lastSelectedChannel.getName()));
				para.put("program", AppUtils.normalizeForSiteState(lastSelectedChannel.getCurrentProgram() != null ? AppUtils
						.normalizeForSiteState(lastSelectedChannel.getCurrentProgram().getTitle()) : ""));
				SparseArray<String> array = new SparseArray<String>();
				array.put(1, AppUtils.normalizeForSiteState(lastSelectedChannel.getName()));
				array.put(3, AppUtils.normalizeForSiteState(lastSelectedChannel.getCurrentProgram() != null ? AppUtils
						.normalizeForSiteState(lastSelectedChannel.getCurrentProgram().getTitle()) : ""));
				AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_PLAY_SEPG, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_PLAY_SEPG);

				playPauseButton.setPause();
				moviePlayerFragment.setTraxisId(lastSelectedChannel.getLookID());
				moviePlayerFragment.setSelectedChannelId(lastSelectedChannel.getId());
				moviePlayerFragment.setUrl("");
				// A running stream first gets start(false, false), then start(true, true) for the
				// new channel.
				if (moviePlayerFragment.isPlaying()) {
					moviePlayerFragment.start(false, false);
				}
				moviePlayerFragment.start(true, true);
				// The Twitter feed follows the new channel only while its bar is visible;
				// otherwise its updates are cancelled.
				if (twitterBarLayout != null && twitterBarLayout.getVisibility() == View.VISIBLE) {

					twitterBar.setChannel(lastSelectedChannel);
				} else {
					twitterBar.cancelTwitterUpdate();
				}
				// set list item flag
				for (int i = 0; i < this.adapter.getChannels().size(); i++) {
					this.adapter.getItem(i).setPlaying(false);
				}
				// After the loop clears all flags, only the selected channel is marked playing.
				lastSelectedChannel.setPlaying(true);
				// Resetting all visible buttons to play also resets the clicked one, so its pause
				// icon is set again afterwards.
				resetPlayPauseButtons();
				playPauseButton.setPause();

			}
		}
	}

	private void initTwitterBar() {

		twitterBarLayout = (ViewGroup) findViewById(R.id.movie_player_twitter_feed_bar);
		twitterBar = new TwitterBar(this, twitterBarLayout);

	}

	/**
	 * Looks up the top panel views and attaches their listeners. Touches on the panel keep the
	 * control bars shown and return false, so the touch still reaches the child views.
	 */
	private void initTopControlPanel() {

		screenButton = (ImageButton) findViewById(R.id.live_tv_widescreen);
		sleepTxt = (TextView) findViewById(R.id.live_tv_sleep_btn);
		seekbarSleeper = (SeekBar) findViewById(R.id.seekbar_sleeper);
		timerBtnLayout = (LinearLayout) findViewById(R.id.timer_btn_layout);
		timerStartTime = (TextView) findViewById(R.id.timer_start_time);
		startTimerBtn = (Button) findViewById(R.id.timer_start_time_btn);
		findViewById(R.id.movie_player_top_control_bar).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				moviePlayerFragment.showControlBars(true);
				return false;
			}
		});
		findViewById(R.id.live_tv_back_to_overview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_TERUGNAAROVERZICHT, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LIVETV_TERUGNAAROVERZICHT, null);
				// Releases the fragment's media player directly and clears its reference before
				// closing; any exception in the release is ignored so the screen still closes.
				try {
					if (moviePlayerFragment.mMediaPlayer != null) {
						moviePlayerFragment.mMediaPlayer.release();
						moviePlayerFragment.mMediaPlayer = null;
					}
				} catch (Exception e) {
				}
				finish();
			}
		});
		screenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				moviePlayerFragment.showControlBars(true);
				// Toggles between display modes 0 and 2, switching the icon and the analytics
				// event to match; widescreen flips after each press.
				if (widescreen) {
					AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_WIDTH_FULL, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_WIDTH_FULL,
							null);
					screenButton.setImageResource(R.drawable.live_tv_button_fillscreen);
					moviePlayerFragment.changeDisplayMode(0);
				} else {
					AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_WIDTH_LEAVEFULL, AnalyticsEventCategory.UI_CATEGORY,
							AnalyticsEventAction.LIVETV_WIDTH_LEAVEFULL, null);
					screenButton.setImageResource(R.drawable.live_tv_button_widescreen);
					moviePlayerFragment.changeDisplayMode(2);
				}
				widescreen = !widescreen;
			}
		});
		volumeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				moviePlayerFragment.showControlBars(true);
				AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_VOLUME, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_VOLUME, null);
				// At zero volume the button raises the volume one step; otherwise it only shows
				// the system volume panel without changing the level.
				if (previousVolume == 0) {
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				} else {
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
				}

			}
		});

		findViewById(R.id.live_tv_twitter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both stored Twitter tokens must be non-empty; if either is missing, a dialog
				// offers to link the account instead of toggling the feed.
				if (mPrefs.getString("oauth_token", "").equals("")
						|| mPrefs.getString("oauth_token_secret", "").equals("")) {
					showDialog();

				} else {
					moviePlayerFragment.showControlBars(true);
					if (twitterBarLayout.getVisibility() == View.VISIBLE) {
						AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_TWITTER_OFF, AnalyticsEventCategory.UI_CATEGORY,
								AnalyticsEventAction.LIVETV_TWITTER_OFF, null);
						twitterBarLayout.setVisibility(View.GONE);
						twitterBar.cancelTwitterUpdate();
					} else {
						AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_TWITTER_ON, AnalyticsEventCategory.UI_CATEGORY,
								AnalyticsEventAction.LIVETV_TWITTER_ON, null);
						twitterBarLayout.setVisibility(View.VISIBLE);
						twitterBar.setChannel(lastSelectedChannel);
					}
				}
			}
		});
		// On release, any running sleep timer is stopped and the controls return to the start
		// state showing the chosen minutes; the start button shows only for a value above 0. While
		// dragging, only the minute label follows. Returning false lets the seek bar handle the
		// touch itself.
		seekbarSleeper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					stopTimer();
					sleepTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sleeptimer_off, 0, 0, 0);
					startTimerBtn.setText(getResources().getText(R.string.sleep_timer_start_timer));
					timerStartTime.setText("" + seekbarSleeper.getProgress());
					int CurrentLevel = seekbarSleeper.getProgress();

					if (CurrentLevel > 0) {

						timerBtnLayout.setVisibility(View.VISIBLE);
					}
					if (CurrentLevel == 0) {
						timerBtnLayout.setVisibility(View.INVISIBLE);
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					timerStartTime.setText("" + seekbarSleeper.getProgress());
				}
				return false;
			}
		});

		startTimerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's label is its state: the start text means no timer runs, and any
				// other text means a timer runs and this press stops it.
				if (startTimerBtn.getVisibility() == View.VISIBLE) {
					if (startTimerBtn.getText().equals(getResources().getText(R.string.sleep_timer_start_timer))) {
						final int min = seekbarSleeper.getProgress();
						// Starting at 0 minutes only stops any timer and sets the off icon.
						if (min == TIMER_MIN_VALUE) {
							stopTimer();
							sleepTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sleeptimer_off, 0, 0, 0);

						} else {

							// Example: starting with 5 minutes shows "5" on the sleep button,
							// switches the label to stop and counts down from 5.
							timerPassedMin = 0;
							timerTotalMin = min;
							sleepTxt.setText("" + min);
							startTimerBtn.setText(getResources().getText(R.string.sleep_timer_stop_timer));
							sleepTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sleeptimer_on, 0, 0, 0);
							timerMaxValue = min;
							startTimer(min);
						}

					} else {

						// Stop resets the remaining minutes, the seek bar, the labels and the
						// icon; timerTotalMin keeps its old value.
						stopTimer();
						timerMaxValue = TIMER_MIN_VALUE;
						timerPassedMin = 0;
						sleepTxt.setText("");
						seekbarSleeper.setProgress(TIMER_MIN_VALUE);
						timerStartTime.setText("" + TIMER_MIN_VALUE);
						sleepTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sleeptimer_off, 0, 0, 0);
						startTimerBtn.setText(getResources().getText(R.string.sleep_timer_start_timer));
						seekbarSleeper.setProgress(TIMER_MIN_VALUE);

					}
				}
			}
		});

	}

	@Override
	public void onFinishGetStream(boolean isError) {
		// On a stream error the media-state hook runs and the selected channel's playing flag is
		// cleared; success changes nothing here.
		if (isError) {

			onMediaStateChange();
			if (lastSelectedChannel != null) {
				lastSelectedChannel.setPlaying(false);
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onMediaStateChange() {

	}

	@Override
	public void onShowControlBar(Integer playingChannelId) {

		// Re-centres the gallery on the channel the player reports as playing, using the same
		// multiple-of-count start as initChannelSelector. The gallery moves only if the id matches
		// a channel; a null or 0 id, or one channel or fewer, leaves it where it is.
		if (adapter != null && overlayGallery != null && adapter.getChannels().size() > 1) {
			currentSelection = 1073741823 - 1073741823 % adapter.getChannels().size();

			if (playingChannelId != null && playingChannelId != 0) {
				for (int i = 0; i < adapter.getChannels().size(); i++) {
					Channel c = adapter.getItem(i);
					if (playingChannelId.equals(c.getId())) {
						currentSelection += i;
						overlayGallery.setSelection(currentSelection);
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs for min minutes with a one-minute interval, both given in milliseconds. Each tick shows
	 * min - timerPassedMin and then adds one to timerPassedMin, so successive ticks of a 3-minute
	 * timer show 3, 2, 1; at 1 the sleeper bar opens and the control bars are hidden. On finish
	 * the player closes.
	 */
	private void startTimer(final int min) {
		sleepTimer = new CountDownTimer(1000 * 60 * min, 1000 * 60) {

			@Override
			public void onTick(long millisUntilFinished) {

				sleepTxt.setText("" + (min - timerPassedMin));
				seekbarSleeper.setProgress(min - timerPassedMin);
				// Kept so that reopening the sleeper bar restores the seek bar to the minutes
				// left.
				timerMaxValue = min - timerPassedMin;
				timerStartTime.setText("" + (min - timerPassedMin));
				if (min - timerPassedMin == ONE_MINUTE) {
					moviePlayerSleeperBar.setVisibility(View.VISIBLE);
					moviePlayerFragment.showControlBars(false);
				}
				timerPassedMin++;
			}

			@Override
			public void onFinish() {
				finish();

			}
		};
		sleepTimer.start();
	}

	/**
	 * Does nothing when no timer has been created; a cancelled timer stays referenced.
	 */
	private void stopTimer() {
		if (sleepTimer != null) {
			sleepTimer.cancel();
		}
	}

	/**
	 * Non-cancelable dialog shown when Twitter is not linked: the action button opens
	 * SocialActivity and closes the player, and the close button only dismisses it. Exceptions
	 * from show are logged.
	 */
	public void showDialog() {

		final Dialog dialog = new Dialog(this, R.style.RegionSearchDialog);

		dialog.setContentView(R.layout.message_dialog_layout);
		dialog.setCancelable(false);
		dialog.setTitle(getResources().getString(R.string.lbl_notlinked));
		TextView body = (TextView) dialog.findViewById(R.id.message_body);
		body.setText(getResources().getString(R.string.lbl_twitter_not_linked));
		((TextView) dialog.findViewById(R.id.action_button)).setText(getResources().getString(R.string.lbl_koppelen));
		dialog.findViewById(R.id.action_button).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(PlayMovieFullScreenActivity.this, SocialActivity.class);
				startActivity(intent);
				finish();
			}
		});

		((TextView) dialog.findViewById(R.id.close_button)).setText(getResources().getString(R.string.lbl_annuleer));
		dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (dialog != null && dialog.getContext() != null) {
			try {
				dialog.show();
			} catch (Exception e) {
				Log.e(PrirotorSplashScreen.class.getName(), e.getMessage());
			}
		}
	}

	/**
	 * Picks the running program of a channel from the cache; returns null for a null channel or
	 * id, or when the cache has no current programs for it.
	 */
	public Program getCurrentProgram(Channel channel) {
		Program program = null;
		if (channel != null && channel.getId() != null) {
			List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(channel.getId());
			if (channelPrograms != null && channelPrograms.size() > 0) {
				program = AppUtils.getCurrentRunningProgram(channelPrograms);
			}
		}
		return program;
	}

}
