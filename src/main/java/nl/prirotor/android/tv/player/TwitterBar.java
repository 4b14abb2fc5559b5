/*
 * Runs a horizontally auto-scrolling strip of tweets for one hashtag. The tag comes either from
 * the running program's details, through setChannel and then initBar, or from the edit dialog.
 * initFeed restarts a Timer that, every 30 seconds, posts through a Handler to start a background
 * search Task. The first result fills the strip, and later results only update a counter of tweets
 * not yet shown. A self-reposting Runnable scrolls the list while loadfeed is set, and
 * cancelTwitterUpdate stops both the timer and the scrolling; loadfeed and isListViewScrolling are
 * static, so every TwitterBar shares them.
 */
package nl.prirotor.android.tv.player;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.custom.HorizontalListView;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.player.TwitterLoader.Tweet;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

public class TwitterBar {

	private static final int DX = 15; // pixel per one step
	private static final int POST_DELAY = 1000; // in ms

	private LayoutInflater inflater;
	private InputMethodManager inputMethodManager;

	private TextView tagTextView;
	private ImageButton refreshButton;
	private View editButton;
	private HorizontalListView feed;
	/**
	 * Tweets shown after the first load of the current tag; later refreshes are compared against
	 * this list.
	 */
	private List<Tweet> twitts = new LinkedList<Tweet>();
	/**
	 * While true, the scroll Runnable keeps reposting itself; only cancelTwitterUpdate clears it.
	 */
	private static boolean loadfeed = false;
	/**
	 * Keeps a second scroll loop from starting while one is already running.
	 */
	private static boolean isListViewScrolling = false;

	private TwitterBar.TwitterFeedAdapter mAdapter;

	private View editDialogLayout;
	private View okButton;
	private View cleanButton;
	private EditText tagEditField;

	private TextView newTweetsCounterTextView;

	private TwitterTimerTask twitterTimerTask;
	private Timer twitterTimer;
	private Handler twitterTimerHandler;
	/**
	 * Set in initFeed and read in Task.onPostExecute to drop results for an older tag.
	 */
	private volatile String currentTag;

	/**
	 * True between finger down and finger up, which pauses auto-scrolling.
	 */
	private boolean isTouch;

	public TwitterBar(Context context, ViewGroup parent) {

		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inflater = LayoutInflater.from(context);
		tagTextView = (TextView) parent.findViewById(R.id.movie_player_twitter_feed_tag_txt);
		refreshButton = (ImageButton) parent.findViewById(R.id.twitter_feed_refresh_btn);
		editButton = parent.findViewById(R.id.twitter_feed_edit_btn);
		feed = (HorizontalListView) parent.findViewById(R.id.twitter_feed_list_view);

		mAdapter = new TwitterFeedAdapter();
		editDialogLayout = parent.findViewById(R.id.twitter_edit_dialog);
		okButton = parent.findViewById(R.id.edit_dialog_ok_btn);
		cleanButton = parent.findViewById(R.id.edit_dialog_clean_btn);
		tagEditField = (EditText) parent.findViewById(R.id.edit_dialog_edit_field);
		newTweetsCounterTextView = (TextView) parent.findViewById(R.id.twitter_new_tweets_counter);

		feed.setAdapter(mAdapter);

		feed.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch turns the scroll loop's keep-running flag back on.
				loadfeed = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isTouch = true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isTouch = false;
				}
				// Returning false lets the list still receive and handle the touch.
				return false;
			}
		});

		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts the current tag with isStart true, so the strip is cleared and refilled
				// rather than only counted.
				if (currentTag != null) {
					loadfeed = true;
					initFeed(currentTag, true);
				}
			}
		});

		editButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editDialogLayout.getVisibility() == View.VISIBLE) {
					editDialogLayout.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(tagEditField.getWindowToken(), 0);
				} else {
					// On phones the dialog stays hidden, but the field is still filled and the
					// keyboard shown.
					if (PrirotorEPGApp.isTablet()) {
						editDialogLayout.setVisibility(View.VISIBLE);
					}
					tagEditField.setText(currentTag);
					tagEditField.requestFocus();
					tagEditField.setSelection(tagEditField.getText().length());
					inputMethodManager.showSoftInput(tagEditField, InputMethodManager.SHOW_FORCED);

				}
			}
		});

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterNewTag();
			}
		});

		cleanButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tagEditField.setText(null);
			}
		});

		tagEditField.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					enterNewTag();
					handled = true;
				}
				return handled;
			}
		});
	}

	private void enterNewTag() {
		// An empty or unchanged tag only closes the dialog; a new tag is reported to analytics,
		// shown and loaded from scratch.
		String tag = tagEditField.getText().toString().trim();

		if (tag.length() != 0 && !tag.equals(currentTag)) {
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("zg_twitter_term", AppUtils.normalizeForSiteState(tag));
			AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_TWITTER_CHANGE, para,
				AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_TWITTER_CHANGE);
			tagTextView.setText(tag);
			initFeed(tag, true);
		}
		editDialogLayout.setVisibility(View.INVISIBLE);
		inputMethodManager.hideSoftInputFromWindow(tagEditField.getWindowToken(), 0);
	}

	public void cancelTwitterUpdate() {
		// The scroll Runnable sees loadfeed false on its next pass and stops, resetting
		// isListViewScrolling there too.
		loadfeed = false;
		isListViewScrolling = false;
		if (twitterTimer != null) {
			twitterTimer.cancel();
			// purge drops the cancelled task from the timer's queue, and the handler is nulled so
			// initFeed makes a new one.
			twitterTimer.purge();
			twitterTimer = null;
			twitterTimerHandler = null;
		}
	}

	public void setChannel(final Channel channels) {
		// The data manager takes a list of channel ids, so the single channel is wrapped in one.
		List<Integer> channelIds = new ArrayList<Integer>();
		channelIds.add(channels.getId());
		PrirotorDataManagerFactory.getInstance().getCurrentRunningProgramsHome(channelIds, new DataLoadListener() {
			@Override
			public void onDataLoad(List<? extends PrirotorEntity> channelList) {
				// If nothing is running now, the bar keeps its current tag and feed.
				Program program = AppUtils.getCurrentRunningProgram((List<Program>) channelList);
				if (program != null) {
					initBar(program);
				}
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	private void initBar(final Program program) {
		PrirotorDataManagerFactory.getInstance().getProgramDetails(program.getId(), new DataLoadListener() {
			@Override
			public void onDataLoad(List<? extends PrirotorEntity> obj) {
				if (obj != null && obj.size() > 0) {
					ProgramDetail programDetail = (ProgramDetail) obj.get(0);
					// Only the first hashtag is used, and one equal to the current tag keeps the
					// running feed instead of restarting it.
					List<String> listHastAgs = programDetail.getHashtag();
					if ((listHastAgs != null) && !listHastAgs.isEmpty()) {
						String hashTag = listHastAgs.get(0);
						if (!TextUtils.equals(currentTag, hashTag)) {
							tagEditField.setText(hashTag);
							tagTextView.setText(hashTag);
							initFeed(hashTag, true);
						}
					}
				}
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	private void initFeed(String tag, boolean isStart) {

		// The empty list makes getCount 0, clearing the strip before the new tag's tweets arrive.
		mAdapter.notifyDataSetChanged(new ArrayList<Tweet>());
		// Set before scheduling, so any Task for the previous tag still in flight fails the tag
		// check in onPostExecute.
		currentTag = tag;
		if (twitterTimer != null) {
			cancelTwitterUpdate();
		}
		// Created on the calling thread, so it posts back to that thread; it must exist before the
		// task below, which copies it in a field initializer.
		twitterTimerHandler = new Handler();
		twitterTimerTask = new TwitterTimerTask(tag, isStart);

		twitterTimer = new Timer();
		// run after 100ms and then every 30 sec
		twitterTimer.schedule(twitterTimerTask, 100L, 30 * 1000L);
		loadfeed = true;
	}

	private class TwitterTimerTask extends TimerTask {

		private String tag;
		private boolean isStart;
		/**
		 * Captured when the task is built, so cancelTwitterUpdate nulling the outer field does not
		 * affect this copy.
		 */
		private final Handler handler = twitterTimerHandler;

		public TwitterTimerTask(String tag, boolean isStart) {
			this.tag = tag;
			this.isStart = isStart;
		}

		@Override
		public void run() {
			// Moves from the timer thread to the handler's thread to log the refresh and start the
			// AsyncTask there.
			handler.post(new Runnable() {
				public void run() {
					AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_TWITTER_REFRESH,
						AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_TWITTER_REFRESH, null);
					new Task(tag, isStart).execute();
					// Only the first run replaces the list; every later run, 30 seconds apart,
					// only counts new tweets.
					isStart = false;
				}
			});
		}
	}

	private class Task extends AsyncTask<Void, Void, List<Tweet>> {

		private String tag;
		private boolean isStart;

		public Task(String tag, boolean isStart) {
			this.tag = tag;
			this.isStart = isStart;
		}

		@Override
		protected List<Tweet> doInBackground(Void... params) {
			return TwitterLoader.getInstance().searchTweetsByString(tag);
		}

		@Override
		protected void onPostExecute(List<Tweet> result) {
			// Results for a tag that has since been replaced are discarded.
			if (TwitterBar.this.currentTag.equals(tag)) {

				if (isStart) {
					newTweetsCounterTextView.setVisibility(View.INVISIBLE);
					twitts = result;
					mAdapter.notifyDataSetChanged(twitts);
				} else {
					// Keeps only tweets not equal to ones already shown: if 23 are fetched and 20
					// are shown, the counter reads 3. twitts is not updated here, so each count is
					// taken against the first load.
					result.removeAll(twitts);

					if (!result.isEmpty()) {
						newTweetsCounterTextView.setVisibility(View.VISIBLE);
						newTweetsCounterTextView.setText(result.size() + "");
					}
				}

				// Starts the scroll loop once, one second after a result is delivered while no
				// loop runs.
				if (isListViewScrolling == false) {
					isListViewScrolling = true;
					feed.postDelayed(run, POST_DELAY);
				}
			}
		}
	}

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			// Moves DX pixels only when the user is not touching and the previous scroll has
			// settled.
			if (!isTouch && feed.isScrollFinished()) {
				feed.scrollTo(feed.getCurrentX() + DX);
			}

			if (loadfeed) {
				// Reposts without delay, so the loop runs on each pass of the UI message queue
				// until loadfeed is cleared.
				feed.post(run);
				isListViewScrolling = true;
			} else {
				isListViewScrolling = false;
			}
		}
	};

	private final class TwitterFeedAdapter extends BaseAdapter {

		private List<Tweet> twittList = new LinkedList<Tweet>();

		public void notifyDataSetChanged(List<Tweet> twitt) {
			twittList = twitt;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE makes the strip endless, and getView wraps positions with modulo.
			return twittList.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.live_tv_twetter_list_item, null);
			TextView txt = (TextView) view.findViewById(R.id.live_tv_twetter_item_txt);
			// With 4 tweets, position 9 shows tweet 9 % 4 = 1.
			txt.setText(twittList.get(position % twittList.size()).toString());
			return view;
		}

	}

}
