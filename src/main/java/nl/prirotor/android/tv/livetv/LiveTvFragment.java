/*
 * Shows live TV channels in one of two grids: a general channel grid, or a favorites grid whose
 * items can be dragged through a drag layer to reorder them. The spinner choice is stored as a
 * static enum code and decides what is loaded. Most options run ChannelsAsyncTask, which fills the
 * current-program cache and then rebuilds the list through refresh and refreshChannels.
 * MEEST_BEKEKEN instead fetches top channels through a Traxis API task. Mode changes (adding to or
 * rearranging the selection, login, wifi change, search visibility) arrive as events from the
 * shared state change manager, and the toggle buttons post those same events back to it. A
 * background network check sets the connection type in PrirotorEPGApp, which drives the
 * out-of-home bar and text, and a Timer repaints the visible grid every minute through a
 * main-thread Handler.
 */
package nl.prirotor.android.tv.livetv;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.activity.PrirotorFragmentActivity;
import nl.prirotor.android.asynctask.VoidAsyncPriorityTask;
import nl.prirotor.android.asynctask.PrirotorTraxisAsyncTask;
import nl.prirotor.android.common.PrirotorProgressDialog;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.livetv.allchannels.AllChannelsGridAdapter;
import nl.prirotor.android.tv.livetv.favorite.DragController;
import nl.prirotor.android.tv.livetv.favorite.DragLayer;
import nl.prirotor.android.tv.livetv.favorite.DragSource;
import nl.prirotor.android.tv.livetv.favorite.DropTarget;
import nl.prirotor.android.tv.livetv.favorite.FavoriteChannelsGridAdapter;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApi;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;

/**
 * Besides the spinner, scroll and click callbacks, it implements DropTarget.Resolver, so the drag
 * layer resolves drops against the favorites grid and long clicks can start drags.
 */
@SuppressWarnings("deprecation")
public class LiveTvFragment extends Fragment implements PrirotorTVStateChangeListener, OnItemSelectedListener,
		DropTarget.Resolver, OnLongClickListener, OnScrollListener, OnClickListener {

	private GridView gridView;

	private Spinner optionSpinner;

	/**
	 * Static, so every instance shares it and it survives recreation of the fragment. It holds a
	 * LiveTvEnumType code rather than a spinner position; setSelectedOption converts between them.
	 */
	private static int currentSelectedOption = 0;

	private AllChannelsGridAdapter gridAdapter;

	/**
	 * The list for the current option. refreshChannels replaces it, and fetchTopChannels replaces
	 * it from inside doApiCall.
	 */
	private List<Channel> channels;

	/**
	 * Holds the last search result. refreshChannels, updateUI and preFetchData show it instead of
	 * the full list while the search box is visible and not empty.
	 */
	private List<Channel> channelsFilter;

	private EditText searchText;

	private PrirotorProgressDialog progressDialog;

	private View outOfHomeView;

	private TextView outOfHomeText;

	private LinearLayout topHeaderView;

	/**
	 * Reloaded from the data manager on every getFavChannels call; the search watcher filters this
	 * copy.
	 */
	private LinkedList<Channel> favChannels;

	private RelativeLayout liveTvFavView;

	private GridView favGridView;

	private FavoriteChannelsGridAdapter favGridAdapter;

	/**
	 * True while the favorites are being rearranged. It stops updateData from loading, makes
	 * getFavChannels leave out the trailing placeholder, and is the only state in which a long
	 * click starts a drag.
	 */
	private boolean changeMode;

	private DragController dragController;

	private DragLayer dragLayer;

	private LinearLayout emptyMessage;

	/**
	 * Consumed once by onResume, which then opens the guide tab for selectedProgram.
	 */
	private boolean needsToOpenGids = false;

	/**
	 * When set, the next refresh() skips its reload; refresh clears it, so the skip lasts for one
	 * call only.
	 */
	private boolean isDataRefresh = false;

	private Program selectedProgram;

	/**
	 * Handed out through getChannelsToRemoveFromFavorite. updateChannels writes a null favorite
	 * for each entry and then empties the list.
	 */
	private final List<Channel> channelsToRemoveFromFavorite = new ArrayList<Channel>();

	private Button searchCancelBtn;

	/**
	 * When false, animateSearchBox can only hide the search box, never show it.
	 */
	private boolean allowToOpenSearch = true;

	/**
	 * True while the general grid is shown so that channels can be added to the selection.
	 */
	protected boolean editMode = false;

	private LinearLayout toggleChangeLayout;

	private LinearLayout toggleDoneLayout;

	private FrameLayout toggleDoneBtn;

	private FrameLayout toggleChangeBtn;

	/**
	 * Top offset of the first grid child at the last scroll-state change; it is -1 before the
	 * first one. onScrollStateChanged uses it to decide whether returning to the top reopens the
	 * search box.
	 */
	private int previousValue = -1;

	/**
	 * Option codes for changeOutOfHomeAlert: hide both views, show the bar only, or show the text
	 * only.
	 */
	private final int OUT_OF_HOME_BOTH_HIDE = 1;

	private final int OUT_OF_HOME_BAR_VIEW = 2;

	private final int OUT_OF_HOME_TEXT_VIEW = 3;

	/**
	 * Set after every successful network check, so onResume repeats the connection warning once
	 * and then clears it.
	 */
	private boolean needToShowBar = false;

	/**
	 * Set when a scroll reopens the search box. Together with isRedBarVisible it lets the 3-second
	 * timer in startTimerForHideText skip hiding the search box.
	 */
	private boolean isScrollForSearchBar = false;

	private boolean isRedBarVisible = false;

	private TextView toggleDoneText;

	private boolean isChangeOOHPolicy = false;

	/**
	 * Channel id waiting to be played once the grid adapter exists; -1 means none. initGridView
	 * consumes it.
	 */
	private Integer channelToPlay = -1;

	private TimerTask refreshTimerTask;

	/**
	 * onHiddenChanged replaces this Timer, because a cancelled java.util.Timer rejects new
	 * schedules.
	 */
	private Timer refresher;

	private boolean prirotorNetwork;

	/**
	 * Filters by a case-insensitive prefix once at least two characters are typed. For example,
	 * "ab" matches a channel named "ABC 1" but not one named "XAB". An empty or one-letter query
	 * restores the full list and hides the cancel button.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// A logged-in user on MIJN_SELECTIE searches the favorites; every other case searches
			// the general channel list.
			if (AppUtils.isUserLoggedIn() && getSelectedOption() == LiveTvEnumType.MIJN_SELECTIE.getCode()) {
				if (s.length() > 1 && (favChannels != null && favChannels.size() > 0)) {
					searchCancelBtn.setVisibility(View.VISIBLE);
					channelsFilter = new ArrayList<Channel>();
					for (Channel channel : favChannels) {
						if (channel != null
								&& channel.getName().toLowerCase().startsWith(s.toString().toLowerCase())) {
							try {
								channelsFilter.add(channel);
							} catch (Exception ex) {
								Log.e("Exception ", ex.getMessage());
							}
						}
					}
					// An empty Channel is appended as the last item, matching what getFavChannels
					// returns outside change mode, so the favorites grid keeps its extra trailing
					// cell while filtered.
					LinkedList<Channel> tmpfavChannels = new LinkedList<Channel>(channelsFilter);
					tmpfavChannels.add(new Channel());
					favGridAdapter.onDataChanged(tmpfavChannels, LiveTvEnumType.getEnum(currentSelectedOption));
				} else if (favGridAdapter == null) {
				} else {
					searchCancelBtn.setVisibility(View.GONE);
					favGridAdapter.onDataChanged(getFavChannels(), LiveTvEnumType.getEnum(currentSelectedOption));

				}
			} else {
				if (s.length() > 1 && (channels != null && channels.size() > 0)) {
					searchCancelBtn.setVisibility(View.VISIBLE);
					channelsFilter = new ArrayList<Channel>();
					for (Channel channel : channels) {
						if (channel != null
								&& channel.getName().toLowerCase().startsWith(s.toString().toLowerCase())) {
							try {
								channelsFilter.add(channel);
							} catch (Exception ex) {
								Log.e("Exception ", ex.getMessage());
							}
						}
					}
					gridAdapter.onDataChanged(channelsFilter, LiveTvEnumType.getEnum(currentSelectedOption));
				} else if (gridAdapter == null) {
				} else {
					searchCancelBtn.setVisibility(View.GONE);
					gridAdapter.onDataChanged(channels, LiveTvEnumType.getEnum(currentSelectedOption));
				}
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// This function left blank intentionally
		}

		public void afterTextChanged(Editable s) {
			// This function left blank intentionally
		}
	};

	/**
	 * Created on the main thread, so the 3-second timer thread can send it a message and the
	 * search box is hidden on the UI thread.
	 */
	private Handler startHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			animateSearchBox(false);
		}
	};

	/**
	 * Receives the minute refresh from the Timer thread, so that adapter updates run on the main
	 * thread.
	 */
	private Handler refreshHandler = new Handler();

	public boolean isPrirotorNetwork() {
		return prirotorNetwork;
	}

	public void setPrirotorNetwork(boolean prirotorNetwork) {
		this.prirotorNetwork = prirotorNetwork;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers for state events, which onDestroy unregisters, and marks the live TV fragment
		// as visible in the shared state.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);
		PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().setLiveTvFragmentVisible(true);
		View view = inflater.inflate(R.layout.live_tv_layout, null);
		optionSpinner = (Spinner) view.findViewById(R.id.live_tv_options);
		// Fills the spinner and resets the option code before the listener is attached, so
		// currentSelectedOption is valid when updateData runs at the end of this method.
		setOptionFilterSelection();
		optionSpinner.setOnItemSelectedListener(this);
		outOfHomeText = (TextView) view.findViewById(R.id.live_tv_not_in_network);
		outOfHomeText.setOnClickListener(this);
		outOfHomeView = view.findViewById(R.id.live_tv_not_in_network_view);
		topHeaderView = (LinearLayout) view.findViewById(R.id.topHeaderView);
		dragLayer = (DragLayer) view.findViewById(R.id.live_tv_drag_layer);
		favGridView = (GridView) view.findViewById(R.id.live_tv_item_grids_for_fav);
		favGridView.setOnScrollListener(this);
		dragController = new DragController(getActivity(), dragLayer);
		dragLayer.setResolver(this);
		emptyMessage = (LinearLayout) view.findViewById(R.id.live_tv_favorite_empty);
		liveTvFavView = (RelativeLayout) view.findViewById(R.id.live_tv_fav_view);
		searchCancelBtn = (Button) view.findViewById(R.id.btn_search_engine_cancel);
		searchCancelBtn.setOnClickListener(this);
		gridView = (GridView) view.findViewById(R.id.live_tv_item_grids);
		gridView.setOnScrollListener(this);
		initChangeLayout(view);
		searchText = (EditText) view.findViewById(R.id.live_tv_search);
		// The editor action counts as Enter when it is IME_ACTION_DONE without a key event, DONE
		// with the Enter key, or the Enter key alone; it then hides the keyboard. It returns true
		// in every case, so the action is consumed.
		searchText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isEnter = false;
				if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
					isEnter = true;
				} else if (event != null && actionId == EditorInfo.IME_ACTION_DONE) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						isEnter = true;
					} else {
						isEnter = false;
					}
				} else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					isEnter = true;
				}
				if (isEnter) {
					hideKeyboard();
				}
				return true;
			}
		});
		searchText.addTextChangedListener(searchWatcher);
		// Starts the background network check, whose result sets the out-of-home bar and text.
		initWifiSpotQualityIndicator();
		// The dialog is dismissed and nulled by ChannelsAsyncTask.onPostExecute or by the
		// top-channels task, whichever finishes.
		if (progressDialog == null) {
			progressDialog = PrirotorProgressDialog.show(getActivity(), "", "");
		}
		if (!AppUtils.isUserLoggedIn()) {
			outOfHomeText.setVisibility(View.GONE);
			outOfHomeView.setVisibility(View.GONE);
		}
		// The data load runs first, then analytics, then the minute repaint schedule on a fresh
		// Timer.
		updateData();
		updateAnalytics();
		refresher = new Timer();
		doAutoRefresh();

		return view;
	}

	/**
	 * The done button finishes whichever mode is active, checking editMode before changeMode. The
	 * change button starts rearranging. Both only post events, and the actual state flip happens
	 * in onStateChange, which reaches this fragment because it registered as a listener.
	 */
	private void initChangeLayout(View view) {
		toggleChangeLayout = (LinearLayout) view.findViewById(R.id.live_tv_toggle_change_layout);
		toggleDoneLayout = (LinearLayout) view.findViewById(R.id.live_tv_toggle_done_layout);
		toggleDoneBtn = (FrameLayout) view.findViewById(R.id.live_tv_toggle_done);
		toggleChangeBtn = (FrameLayout) view.findViewById(R.id.live_tv_toggle_change);
		setLayoutTransition(toggleDoneBtn);
		toggleDoneText = (TextView) view.findViewById(R.id.live_tv_toggle_done_text);
		toggleDoneBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//send comscore event
				AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_WIJZIG, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LIVETV_WIJZIG, null);
				if (editMode) {
					PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LIVE_TV_FAVORITE_ADD_MODE);
				} else if (changeMode) {
					PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LIVE_TV_FAVORITE_CHANGE_MODE);
				}
			}
		});
		toggleChangeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//send comscore event
				AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_WIJZIG, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LIVETV_WIJZIG, null);
				PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LIVE_TV_FAVORITE_CHANGE_MODE);
			}
		});

	}

	/**
	 * LayoutTransition exists only from Honeycomb on, so older devices get no animated layout
	 * changes.
	 */
	private void setLayoutTransition(ViewGroup layout) {
		if (Compatibility.isHoneycombOrHigher()) {
			initTabHeaderLayoutTransition(layout);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initTabHeaderLayoutTransition(ViewGroup layout) {
		layout.setLayoutTransition(new LayoutTransition());
	}

	/**
	 * Builds the general grid adapter from the current channels and plays any channel requested
	 * before the adapter existed.
	 */
	private void initGridView() {
		gridAdapter = createGridAdapter(channels);
		gridView.setAdapter(gridAdapter);
		if (channelToPlay != -1) {
			Channel channel = PrirotorDataManagerFactory.getInstance().getChannelsById(channelToPlay);
			gridAdapter.playChannel(channel, false);
			channelToPlay = -1;
		}
	}

	/**
	 * Protected factory methods, so a subclass can supply its own adapter types.
	 */
	protected AllChannelsGridAdapter createGridAdapter(List<Channel> channels) {
		return new AllChannelsGridAdapter(getActivity(), channels, LiveTvEnumType.getEnum(currentSelectedOption));
	}

	protected FavoriteChannelsGridAdapter createFavGridAdapter(List<Channel> channels) {
		return new FavoriteChannelsGridAdapter(getActivity(), channels, this, LiveTvEnumType.getEnum(currentSelectedOption));
	}

	// Reloads the channel lists when the network is available and no refresh is pending.
	public void refresh() throws SQLException {
		// Reloads only when the network is up and no one-time skip was requested.
		if (PrirotorEPGApp.isNetworkAvailable() && !isDataRefresh) {
			refreshChannels();
		}
		isDataRefresh = false;
	}

	/**
	 * Stops the repaint timer and drops both adapters, so that later callbacks guarded by null
	 * checks leave the grids alone.
	 */
	@Override
	public void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		if (refresher != null) {
			refresher.cancel();
		}
		gridAdapter = null;
		favGridAdapter = null;
		super.onDestroy();
	}

	public void hideKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		searchText.clearFocus();
	}

	private int getSelectedOption() {
		return currentSelectedOption;
	}

	/**
	 * Maps the spinner position to an enum code through the adapter's label. For example, position
	 * 0 gives ALLE_ZENDERS in the logged-out menu and MIJN_ABONNEMENT in the logged-in menu.
	 */
	private void setSelectedOption(int position) {
		currentSelectedOption = LiveTvEnumType.getEnum((String) optionSpinner.getAdapter().getItem(position)).getCode();
	}

	/**
	 * For a logged-in user, shows the HTML text in the text form of the out-of-home alert, shows
	 * the header, and starts the 3-second hide timer. isRedBarVisible marks that this warning is
	 * showing.
	 */
	private void setStatusForConnection(String txtWifiConn, Drawable iconSignal, String txtWifiMoreInfoString,
			boolean showBtnSlidingDrawer, boolean prirotorNetwork) {
		//warn user only if the user has logged in.
		if (AppUtils.isUserLoggedIn()) {
			isRedBarVisible = true;
			outOfHomeText.setText(Html.fromHtml(txtWifiConn));
			changeOutOfHomeAlert(OUT_OF_HOME_TEXT_VIEW);
			topHeaderView.setVisibility(View.VISIBLE);
			startTimerForHideText();
		} else {
			outOfHomeText.setVisibility(View.GONE);
			outOfHomeView.setVisibility(View.GONE);
		}
	}

	private void setOptionFilterSelection() {

		// Users who are logged out, or who lack the internet-and-TV subscription, get the
		// two-entry menu. Either way the selection is reset to the first entry.
		if (!AppUtils.isUserLoggedIn() || !AppUtils.isUserSubscribeForInternetAndTv()) {
			optionSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item,
					menuOptionsForLoggedOutUser));
		} else {
			optionSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item,
					menuOptionsForLoggedInUser));
		}
		optionSpinner.setSelection(0, true);
		setSelectedOption(0);
	}

	/**
	 * A logged-out user has both views hidden, whatever the option. Unknown option codes leave the
	 * views unchanged.
	 */
	private void changeOutOfHomeAlert(int option) {
		//warn user only if the user has logged in.
		if (AppUtils.isUserLoggedIn()) {
			switch (option) {
			case OUT_OF_HOME_BOTH_HIDE:
				outOfHomeView.setVisibility(View.GONE);
				outOfHomeText.setVisibility(View.GONE);
				break;
			case OUT_OF_HOME_BAR_VIEW:
				outOfHomeView.setVisibility(View.VISIBLE);
				outOfHomeText.setVisibility(View.GONE);
				break;
			case OUT_OF_HOME_TEXT_VIEW:
				outOfHomeView.setVisibility(View.GONE);
				outOfHomeText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			outOfHomeView.setVisibility(View.GONE);
			outOfHomeText.setVisibility(View.GONE);
		}
	}

	/**
	 * After 3000 ms on its own Timer thread, this hides the search box through startHandler unless
	 * both flags are set, that is, unless the warning was shown and a scroll has since reopened
	 * the search box. It then clears both flags and cancels the one-shot Timer so its thread ends.
	 */
	private void startTimerForHideText() {
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isRedBarVisible || !isScrollForSearchBar) {
					startHandler.sendEmptyMessage(0);
				}
				isRedBarVisible = false;
				isScrollForSearchBar = false;
				t.cancel();
			}
		}, 3000);
	}

	/**
	 * When search may open, the empty branches make this a no-op if the header is missing, if
	 * showing a box that is already visible, or if hiding a box that is already gone while the
	 * out-of-home text is not visible.
	 */
	private void animateSearchBox(final boolean show) {
		if (!allowToOpenSearch) {
			if (searchText.getVisibility() == View.VISIBLE) {
				searchText.setVisibility(View.GONE);
				topHeaderView.setVisibility(View.GONE);
				if (outOfHomeText.getVisibility() == View.VISIBLE) {
					changeOutOfHomeAlert(OUT_OF_HOME_BAR_VIEW);
				}
				ScaleAnimation slide = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
			}
		} else if (topHeaderView == null) {
		} else if (show == true && searchText.getVisibility() == View.VISIBLE) {
		} else if (show == false && searchText.getVisibility() == View.GONE && outOfHomeText.getVisibility() != View.VISIBLE) {
		} else {
			ScaleAnimation slide;
			if (show) {
				searchText.setVisibility(View.VISIBLE);
				topHeaderView.setVisibility(View.VISIBLE);
				// While the box is shown, the out-of-home alert switches to its text form if the
				// bar form was visible or the network is not PRIROTOR_NETWORK.
				if (outOfHomeView.getVisibility() == View.VISIBLE
						|| PrirotorEPGApp.getNetworkType() != PrirotorIpType.PRIROTOR_NETWORK) {
					changeOutOfHomeAlert(OUT_OF_HOME_TEXT_VIEW);
				}
				// Scales the header's Y axis from 0 to 1 over 200 ms when showing, and from 1 to 0
				// when hiding.
				slide = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
				showMessageText();
			} else {
				searchText.setVisibility(View.GONE);
				topHeaderView.setVisibility(View.GONE);
				if (outOfHomeText.getVisibility() == View.VISIBLE) {
					changeOutOfHomeAlert(OUT_OF_HOME_BAR_VIEW);
				}
				slide = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
			}
			slide.setDuration(200);
			// The final scale is kept only when showing; when hiding, the header is already GONE.
			slide.setFillAfter(show);
			topHeaderView.startAnimation(slide);
		}
	}

	private final String getValue(int id) {
		return getActivity().getString(id);
	}

	/**
	 * PRIROTOR_NETWORK or an unknown network type hides both out-of-home views. Any other type
	 * shows the warning text to logged-in users. The network type is stored as the text view's
	 * tag.
	 */
	private void showMessageText() {
		if (PrirotorEPGApp.getNetworkType() != null) {
			switch (PrirotorEPGApp.getNetworkType()) {
			case PRIROTOR_NETWORK:
				outOfHomeText.setVisibility(View.GONE);
				outOfHomeView.setVisibility(View.GONE);
				break;
			default:
				//warn user only if the user has logged in.
				if (AppUtils.isUserLoggedIn()) {
					outOfHomeText.setText(Html.fromHtml(getString(R.string.live_tv_not_prirotor_network)));
					outOfHomeText.setVisibility(View.VISIBLE);
				} else {
					outOfHomeText.setVisibility(View.GONE);
					outOfHomeView.setVisibility(View.GONE);
				}
				break;
			}
			outOfHomeText.setTag(PrirotorEPGApp.getNetworkType());
		} else {
			outOfHomeText.setVisibility(View.GONE);
			outOfHomeView.setVisibility(View.GONE);
		}

	}

	/**
	 * Does nothing in change mode. MEEST_BEKEKEN loads through the API; every other option goes
	 * through ChannelsAsyncTask.
	 */
	private void updateData() {
		if (!changeMode) {
			switch (LiveTvEnumType.getEnum(getSelectedOption())) {
			case ALLE_ZENDERS:
			case MIJN_ABONNEMENT:
			case NU_BESCHIKBAAR:
			case MIJN_SELECTIE:
				new ChannelsAsyncTask().executeAsync();
				break;
			case MEEST_BEKEKEN:
				fetchTopChannels();
				break;
			}
		}
	}

	/**
	 * Sends one screen-name analytics string per option, taken from resources.
	 */
	private void updateAnalytics() {
		switch (LiveTvEnumType.getEnum(getSelectedOption())) {
		case ALLE_ZENDERS:
			AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.google_analytics_live_tv_all_zenders));
			break;
		case MIJN_ABONNEMENT:
			AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.google_analytics_mijn_abonnement));
			break;
		case MEEST_BEKEKEN:
			AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.google_analytics_meest_bekeken));
			break;
		case MIJN_SELECTIE:
			AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.google_analytics_mijn_selecties));
			break;
		case NU_BESCHIKBAAR:
			AppUtils.sendScreenNameAnalytics(getResources().getString(R.string.google_analytics_nu_beschikbaar));
			break;
		}
	}

	/**
	 * The grid is emptied first, so stale channels do not show while the list is rebuilt. For
	 * NU_BESCHIKBAAR, a user channel is kept only if its cached current program allows the present
	 * network, so it depends on the cache filled by preFetchData. A channel with no cached current
	 * program is left out.
	 */
	protected void refreshChannels() throws SQLException {
		if (gridAdapter != null) {
			gridAdapter.onDataChanged(new ArrayList<Channel>(), LiveTvEnumType.getEnum(currentSelectedOption));
		}
		switch (LiveTvEnumType.getEnum(getSelectedOption())) {
		case ALLE_ZENDERS:
			channels = PrirotorDataManagerFactory.getInstance().getLiveChannels();
			break;
		case MIJN_ABONNEMENT:
			channels = PrirotorDataManagerFactory.getInstance().getUserChannels();
			break;
		case MIJN_SELECTIE:
			channels = PrirotorDataManagerFactory.getInstance().getUserChannels();
			favChannels = new LinkedList<Channel>(PrirotorDataManagerFactory.getInstance().getFavoriteLiveChannels(
					false));
			break;
		case NU_BESCHIKBAAR:
			channels = new ArrayList<Channel>();
			if (PrirotorEPGApp.getNetworkType() != null
					&& PrirotorEPGApp.getNetworkType() == PrirotorIpType.PRIROTOR_NETWORK) {
				List<Channel> tmpChannel = PrirotorDataManagerFactory.getInstance().getUserChannels();
				if (tmpChannel != null) {
					for (int i = 0; i < tmpChannel.size(); i++) {
						Program currentProgram = getCurrentProgram(tmpChannel.get(i));
						if (currentProgram != null && currentProgram.isInHome()) {
							channels.add(tmpChannel.get(i));
						}
					}
				}
				break;
			}
			else if (PrirotorEPGApp.getNetworkType() != null
					&& PrirotorEPGApp.getNetworkType() == PrirotorIpType.OUT_OF_HOME
					|| PrirotorEPGApp.getNetworkType() == PrirotorIpType.MOBILE_NETWORK) {
				List<Channel> tmpChannel = PrirotorDataManagerFactory.getInstance().getUserChannels();
				if (tmpChannel != null) {
					for (int i = 0; i < tmpChannel.size(); i++) {
						Program currentProgram = getCurrentProgram(tmpChannel.get(i));
						if (currentProgram != null && currentProgram.isOutOfHome()) {
							channels.add(tmpChannel.get(i));
						}
					}
				}
				break;
			}
			break;
		// MEEST_BEKEKEN loads its list through updateData and fetchTopChannels. Here it only shows
		// the progress dialog again, and the current channels stay in place until that fetch
		// finishes.
		case MEEST_BEKEKEN:
			if (progressDialog == null) {
				progressDialog = PrirotorProgressDialog.show(getActivity(), "", "");
			}
			updateData();
			break;
		default:
			break;
		}

		// MIJN_SELECTIE shows the favorites grid. A one-shot flag from AppUtils opens the general
		// grid in its place and is cleared once used.
		if (LiveTvEnumType.getEnum(getSelectedOption()).equals(LiveTvEnumType.MIJN_SELECTIE)) {
			if (liveTvFavView.getVisibility() == View.GONE) {
				liveTvFavView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
			if (AppUtils.getAddToMySelection() == true) {
				gridView.setVisibility(View.VISIBLE);
				toggleChangeLayout.setVisibility(View.GONE);
				AppUtils.setAddToMySelection(false);
			} else {
				gridView.setVisibility(View.GONE);
				setChangeVisibility();
				favGridView.setVisibility(View.VISIBLE);
			}

			if (favGridAdapter != null) {
				if (searchText.getVisibility() == View.VISIBLE && searchText.getText().toString().length() > 0) {
					favGridAdapter.onDataChanged(channelsFilter, LiveTvEnumType.getEnum(currentSelectedOption));
				} else {
					favGridAdapter.onDataChanged(getFavChannels(), LiveTvEnumType.getEnum(currentSelectedOption));
				}
			} else {
				favGridAdapter = new FavoriteChannelsGridAdapter(getActivity(), getFavChannels(),
						LiveTvFragment.this, LiveTvEnumType.getEnum(currentSelectedOption));
				favGridView.setAdapter(favGridAdapter);
			}

		} else {
			// Any other option leaves edit mode, hides both toggles and the flag, and brings the
			// general grid back.
			AppUtils.setAddToMySelection(false);
			editMode = false;
			toggleChangeLayout.setVisibility(View.GONE);
			toggleDoneLayout.setVisibility(View.GONE);
			if (gridView.getVisibility() == View.GONE) {
				liveTvFavView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
			if (gridAdapter != null) {
				gridAdapter.setEditMode(false);
				if (gridAdapter != null) {
					if (searchText.getVisibility() == View.VISIBLE
							&& searchText.getText().toString().length() > 0) {
						gridAdapter.onDataChanged(channelsFilter, LiveTvEnumType.getEnum(currentSelectedOption));
					} else {
						gridAdapter.onDataChanged(channels, LiveTvEnumType.getEnum(currentSelectedOption));
					}
				}
			} else {
				initGridView();
			}
		}
	}

	/**
	 * Each event is applied to this fragment's views and modes. The two favorite events flip their
	 * own mode flags, so every event toggles the mode once more.
	 */
	@Override
	public void onStateChange(EPGTVGidsState state, int event) {
		switch (event) {
		case PrirotorTVStateChangeManager.EVENT_LIVE_TV_FAVORITE_ADD_MODE: // toggles adding channels to the selection
			// Leaving add mode first saves the favorites through updateChannels, then hides the
			// search box and shows the favorites grid rebuilt from the database. Entering add mode
			// shows the general grid with the done toggle.
			editMode = !editMode;
			if (!editMode) {
				updateChannels();
				animateSearchBox(false);
				setChangeVisibility();
				toggleDoneLayout.setVisibility(View.GONE);
				gridAdapter.setEditMode(editMode);
				gridView.setVisibility(View.GONE);
				if (favGridAdapter == null) {
					favGridAdapter = createFavGridAdapter(getFavChannels());
					favGridView.setAdapter(favGridAdapter);
				} else {
					favGridAdapter.onDataChanged(getFavChannels(), LiveTvEnumType.getEnum(currentSelectedOption));
				}
				favGridView.setVisibility(View.VISIBLE);
			} else {
				toggleDoneText.setText(R.string.live_tv_done_text_add);
				toggleChangeLayout.setVisibility(View.GONE);
				toggleDoneLayout.setVisibility(View.VISIBLE);
				if (gridAdapter != null) {
					gridAdapter.setEditMode(editMode);
					gridAdapter.onDataChanged(channels, LiveTvEnumType.getEnum(currentSelectedOption));
				}
				gridView.setVisibility(View.VISIBLE);
				favGridView.setVisibility(View.GONE);
			}
			break;
		case PrirotorTVStateChangeManager.EVENT_LIVE_TV_FAVORITE_CHANGE_MODE: // toggles rearranging the selection
			// Entering change mode shows the done toggle. Leaving it shows the change toggle again
			// if there are favorites. The favorites grid is reloaded both ways, with the
			// placeholder only outside change mode.
			changeMode = !changeMode;
			if (changeMode) {
				toggleDoneLayout.setVisibility(View.VISIBLE);
				toggleChangeLayout.setVisibility(View.GONE);
				toggleDoneText.setText(R.string.live_tv_done_text_change);
			} else {
				toggleDoneLayout.setVisibility(View.GONE);
				setChangeVisibility();
			}
			favGridAdapter.setChangeMode(changeMode);
			favGridAdapter.onDataChanged(getFavChannels(), LiveTvEnumType.getEnum(currentSelectedOption));
			break;
		case PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED:
			// A login change rechecks the network and rebuilds the menu, which resets the option
			// to the first entry. Data reloads only if the general grid adapter already exists.
			isChangeOOHPolicy = true;
			initWifiSpotQualityIndicator();
			setOptionFilterSelection();
			searchText.setVisibility(View.GONE);
			if (outOfHomeText.getVisibility() == View.VISIBLE) {
				changeOutOfHomeAlert(OUT_OF_HOME_BAR_VIEW);
			}
			if (gridAdapter != null) {
				gridAdapter.setEditMode(editMode);
				gridAdapter.onDataChanged(channels, LiveTvEnumType.getEnum(currentSelectedOption));
				updateData();
			}
			//warn user only if the user has logged in.
			if (!AppUtils.isUserLoggedIn()) {
				outOfHomeText.setVisibility(View.GONE);
				outOfHomeView.setVisibility(View.GONE);
			}
			break;
		case PrirotorTVStateChangeManager.EVENT_WIFI_CONNECTION_CHANGED:
			isChangeOOHPolicy = true;
			initWifiSpotQualityIndicator();
			updateData();
			break;
		// Both search-visibility events are ignored on MIJN_SELECTIE, which has no scroll-driven
		// search box.
		case PrirotorTVStateChangeManager.EVENT_LIVE_TV_SEARCH_VISBLE:
			if (!LiveTvEnumType.getEnum(getSelectedOption()).equals(LiveTvEnumType.MIJN_SELECTIE)) {
				if (searchText.getVisibility() != View.VISIBLE) {
					animateSearchBox(true); //Animate only if search is not visible.
				}
			}
			break;
		case PrirotorTVStateChangeManager.EVENT_LIVE_TV_SEARCH_GONE:
			if (!LiveTvEnumType.getEnum(getSelectedOption()).equals(LiveTvEnumType.MIJN_SELECTIE)) {
				if (searchText.getVisibility() == View.VISIBLE) {
					animateSearchBox(false);
					if (outOfHomeText.getVisibility() == View.VISIBLE) {
						changeOutOfHomeAlert(OUT_OF_HOME_BAR_VIEW);
					}
				}
			}
			break;
		case PrirotorTVStateChangeManager.EVENT_START_UPDATING_TIMER_LIVETV:
			updateAnalytics();
			break;
		case PrirotorTVStateChangeManager.EVENT_LIVE_TV_HOME_FAVORITE_ADD_TOSELECTION: // switches to the selection in add mode
			// Switches to the selection already in add mode. Position 3 is MIJN_SELECTIE in the
			// logged-in menu, and isDataRefresh makes the next refresh skip its reload once.
			isDataRefresh = true;
			editMode = true;
			optionSpinner.setSelection(3, true);
			setSelectedOption(3);
			toggleDoneText.setText(R.string.live_tv_done_text_add);
			toggleChangeLayout.setVisibility(View.GONE);
			toggleDoneLayout.setVisibility(View.VISIBLE);
			if (gridAdapter != null) {
				gridAdapter.setEditMode(editMode);
				gridAdapter.onDataChanged(channels, LiveTvEnumType.getEnum(currentSelectedOption));
			}
			gridView.setVisibility(View.VISIBLE);
			favGridView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Resets search and alert state, stores the new option, and starts the async load through
	 * updateData. refreshChannels then rebuilds at once from what is cached, and the async task
	 * calls refresh again when it finishes.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
		searchText.setVisibility(View.GONE);
		hideKeyboard();
		if (outOfHomeText.getVisibility() == View.VISIBLE) {
			changeOutOfHomeAlert(OUT_OF_HOME_BAR_VIEW);
		}
		setSelectedOption(position);
		updateAnalytics();
		updateData();
		try {
			refreshChannels();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the grid adapter does not exist yet, the id is kept and initGridView plays it once the
	 * grid is built.
	 */
	public void playChannel(Integer channelID) {
		if (gridAdapter != null) {
			Channel channel = PrirotorDataManagerFactory.getInstance().getChannelsById(channelID);
			gridAdapter.playChannel(channel, false);
		} else {
			channelToPlay = channelID;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Builds the grid on first use; otherwise it shows the filtered list while a search is active,
	 * or else the full list.
	 */
	private void updateUI() {
		if (gridAdapter == null) {
			initGridView();
		} else {
			if (searchText.getVisibility() == View.VISIBLE && searchText.getText().toString().length() > 0) {
				gridAdapter.onDataChanged(channelsFilter, LiveTvEnumType.getEnum(currentSelectedOption));
			} else {
				gridAdapter.onDataChanged(channels, LiveTvEnumType.getEnum(currentSelectedOption));
			}
		}
	}

	/**
	 * Requests the current programs for every live channel, whatever the option. The listener
	 * caches them and then repaints the general grid. The local channels shadows the field, which
	 * is why the field is reached through LiveTvFragment.this.
	 */
	private void preFetchData(final Channel selectedChannel) {
		final PrirotorDataManager db = PrirotorDataManagerFactory.getInstance();
		List<Channel> channels = null;
		try {
			channels = db.getLiveChannels();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		List<Integer> channelIds = new ArrayList<Integer>();
		if (channels != null) {
			for (Channel ch : channels) {
				channelIds.add(ch.getId());
			}
		}

		db.getCurrentRunningProgramsHome(channelIds, new DataLoadListener() {
			@Override
			public void onDataLoad(List<? extends PrirotorEntity> result) {
				if(result != null && result.size() > 0) {
					populateDataAndInit((List<Program>)result, selectedChannel);
				}
				if (gridAdapter != null) {
					if (searchText.getVisibility() == View.VISIBLE 
							&& searchText.getText().toString().length() > 0) {
						gridAdapter.onDataChanged(channelsFilter, LiveTvEnumType.getEnum(currentSelectedOption));
					} else {
						gridAdapter.onDataChanged(LiveTvFragment.this.channels, LiveTvEnumType.getEnum(currentSelectedOption));
					}
				}

			}

			@Override
			public void onError(Exception exception) {
				((PrirotorFragmentActivity) getActivity()).showAlert(exception);
			}
		});

	}
	
	/**
	 * Program equality decides what List.contains treats as already cached.
	 */
	private void populateDataAndInit(List<Program> programs, Channel selectedChannel ) {
		for(Program program : programs) {
			Integer channelId = program.getChannel().getId();
			List<Program> chProgram = PrirotorCacheFactory.getInstance().getCurrentPrograms(channelId);
			// Each loaded program not already in that channel's cached list is appended, and the
			// list is then written back to the cache.
			if(chProgram == null) {
				chProgram = new ArrayList<Program>();
			}
			if(!chProgram.contains(program)) {
				chProgram.add(program);
			}
			PrirotorCacheFactory.getInstance().putCurrentPrograms(channelId, chProgram);
		}
	}
	
	/**
	 * doApiCall stores the top channels in the channels field and in AppUtils, then asks for their
	 * current programs. Any exception is only logged and null is returned, and onPostExecute
	 * dismisses the progress dialog either way.
	 */
	private void fetchTopChannels() {
		final List<Integer> topChannelIds = new ArrayList<Integer>();
		new PrirotorTraxisAsyncTask() {

			@Override
			public List<? extends PrirotorEntity> doApiCall(TraxisLoginApi api) {
				try {
					List<? extends PrirotorEntity> result = api.getTopChannels();
					if (result != null) {
						channels = (List<Channel>) result;
						AppUtils.setMeestBekeknList(channels);
						for (Channel newChannels : channels) {
							topChannelIds.add(newChannels.getId());
						}
					}
					preFetchTopChannels(topChannelIds);
				} catch (Exception ex) {
					Log.e(getClass().getSimpleName(), "error getTopChannels " + ex.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<? extends PrirotorEntity> result) {
				super.onPostExecute(result);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}.execute();
	}
	
	/**
	 * The listener caches the programs, then updates the general grid, creating its adapter if
	 * none exists yet.
	 */
	private void preFetchTopChannels(List<Integer> topChannelIds) {
		final PrirotorDataManager db = PrirotorDataManagerFactory.getInstance();
		// A null or empty list falls back to the selected channel ids.
		db.getCurrentRunningProgramsHome(topChannelIds == null || topChannelIds.isEmpty() ? db.getSelectedChannelIds() : topChannelIds,
				new DataLoadListener() {
					@Override
					public void onDataLoad(List<? extends PrirotorEntity> result) {
						if (result != null && result.size() > 0) {
							populateDataAndInitMeest((List<Program>) result);
						}
						if (gridAdapter != null) {
							gridAdapter.onDataChanged(channels, LiveTvEnumType.getEnum(currentSelectedOption));
						} else {
							gridAdapter = createGridAdapter(channels);
							gridView.setAdapter(gridAdapter);
						}
					}

					@Override
					public void onError(Exception exception) {
						((PrirotorFragmentActivity) getActivity()).showAlert(exception);
					}
				});
	}
	
	/**
	 * Does the same cache merge as populateDataAndInit for the top-channel programs.
	 */
	private void populateDataAndInitMeest(List<Program> programs) {
		for(Program program : programs) {
			Integer channelId = program.getChannel().getId();
			List<Program> chProgram = PrirotorCacheFactory.getInstance().getCurrentPrograms(channelId);
			if(chProgram == null) {
				chProgram = new ArrayList<Program>();
			}
			if(!chProgram.contains(program)) {
				chProgram.add(program);
			}
			PrirotorCacheFactory.getInstance().putCurrentPrograms(channelId, chProgram);
		}
	}

	/**
	 * On API 11 and later the check runs on the thread-pool executor, so it does not wait behind
	 * other tasks on the serial default executor.
	 */
	@SuppressLint("NewApi")
	private void initWifiSpotQualityIndicator() {
		AsyncTask<Void, Void, Map<String, Integer>> async = new AsyncTask<Void, Void, Map<String, Integer>>() {
			@Override
			protected Map<String, Integer> doInBackground(Void... params) {
				return PlayStreamHelper.IPCheckAsyncTaskForLiveTv();
			}

			@Override
			protected void onPostExecute(Map<String, Integer> result) {
				super.onPostExecute(result);
				Map<String, Integer> prirotorIpMap = result;
				// The raw result is stored even when it is null or empty.
				PrirotorEPGApp.setPrirotorIpCheck(result);
				if (prirotorIpMap != null && !prirotorIpMap.isEmpty()) {
					boolean is3GcheckRequire = false;
					// The map must carry "prirotorIpType" whenever it is non-empty, because the
					// switch unboxes the Integer and would throw on a missing key. 0 and -1 map to
					// NOT_CONNECTED_TO_VALID_IP_NETWORK, -2 and 400 to NO_CONNECTION, 2 to
					// CONNECTED_TO_WIFI_HOTSPOT, and every other code goes on to the entitlement
					// check.
					switch (prirotorIpMap.get("prirotorIpType")) {
					case 0:
					case -1:
						is3GcheckRequire = true;
						PrirotorEPGApp.setNetworkType(PrirotorIpType.NOT_CONNECTED_TO_VALID_IP_NETWORK);
						break;
					case -2:
					case 400:
						is3GcheckRequire = true;
						PrirotorEPGApp.setNetworkType(PrirotorIpType.NO_CONNECTION);
						break;
					case 2:
						is3GcheckRequire = true;
						PrirotorEPGApp.setNetworkType(PrirotorIpType.CONNECTED_TO_WIFI_HOTSPOT);
						break;
					default:
						// For the remaining codes the map must also carry "entitled", since it is
						// unboxed here. "atHome" is optional, and a missing key counts as at home.
						// For example, {prirotorIpType=1, entitled=1, atHome=0} gives OUT_OF_HOME.
						if (prirotorIpMap.get("entitled") == 0) {
							is3GcheckRequire = true;
							PrirotorEPGApp.setNetworkType(PrirotorIpType.CONNECTED_TO_THIRD_PARTY_WIFI);
						} else {
							try {
								if (prirotorIpMap.containsKey("atHome") && prirotorIpMap.get("atHome") == 0) {
									PrirotorEPGApp.setNetworkType(PrirotorIpType.OUT_OF_HOME);
								} else
									PrirotorEPGApp.setNetworkType(PrirotorIpType.PRIROTOR_NETWORK);
							} catch (Exception ex) {
								Log.e(LiveTvFragment.class.getSimpleName(), ex.getMessage());

							}
						}
						break;
					}
					// Only the cases that set is3GcheckRequire can be relabelled as
					// MOBILE_NETWORK, and this overwrites the type set above. PRIROTOR_NETWORK and
					// OUT_OF_HOME are never replaced, even when 3G is connected.
					if (is3GcheckRequire && PrirotorEPGApp.is3GConnected(getActivity())) {
						PrirotorEPGApp.setNetworkType(PrirotorIpType.MOBILE_NETWORK);
					}
					// Set so that onResume shows the warning again the next time the fragment
					// resumes.
					needToShowBar = true;
					//warn user only if the user has logged in.
					if (AppUtils.isUserLoggedIn()) {
						if (PrirotorEPGApp.getNetworkType() != null
								&& PrirotorEPGApp.getNetworkType() != PrirotorIpType.PRIROTOR_NETWORK) {
						    setStatusForConnection(getString(R.string.user_connected_to_wifi_spot),
									getResources().getDrawable(R.drawable.ic_signal_active), "", false, true);
						}
					}
					// Repaints whichever grid is visible, so that its items reflect the new
					// network type.
					if (gridView.getVisibility() == View.VISIBLE) {
						if (gridAdapter != null) {
							gridAdapter.notifyDataSetChanged();
						}
					} else {
						if (favGridAdapter != null) {
							favGridAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// A null or empty result hides both out-of-home views.
					changeOutOfHomeAlert(OUT_OF_HOME_BOTH_HIDE);
				}
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			async.execute();
		}
	}

	/**
	 * The view must implement DragSource, because the cast fails otherwise. It is passed as both
	 * the drag source and the drag info.
	 */
	public boolean startDrag(View v) {
		DragSource dragSource = (DragSource) v;
		dragController.startDrag(v, dragSource, dragSource, 0);
		return true;
	}

	/**
	 * Needs favChannels loaded, which getFavChannels does just before calling this.
	 */
	private void setEmptyMessage() {
		emptyMessage.setVisibility(favChannels.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds an id-to-favorite map from channels with a non-null favorite. Removals are written
	 * afterwards, so they win. For example, channel 7 with favorite 2 that is also in the removal
	 * list ends up as {7=null}. The data manager saves the map, the removal list is emptied, and
	 * EVENT_LIVE_TV_FAVORITE_CHANGED is posted.
	 */
	private void updateChannels() {
		Map<Integer, Integer> channelFavorite = new HashMap<Integer, Integer>();
		if (channels != null) {
			for (Channel channel : channels) {
				if (channel.getFavorite() != null) {
					channelFavorite.put(channel.getId(), channel.getFavorite());
				}
			}
		}
		if (channelsToRemoveFromFavorite != null) {
			for (Channel channel : channelsToRemoveFromFavorite) {
				channelFavorite.put(channel.getId(), null);
			}
		}
		PrirotorDataManagerFactory.getInstance().updateFavChannels(channelFavorite);
		channelsToRemoveFromFavorite.clear();
		PrirotorEPGApp.getPrirotorTVStateChangeManager()
				.notifyChange(PrirotorTVStateChangeManager.EVENT_LIVE_TV_FAVORITE_CHANGED);
	}

	public List<Channel> getChannelsToRemoveFromFavorite() {
		return channelsToRemoveFromFavorite;
	}

	/**
	 * Each call queries the data manager again. Outside change mode it returns a copy with an
	 * empty Channel appended as a trailing cell, so three favorites give four items. In change
	 * mode it returns favChannels itself with just the three.
	 */
	public LinkedList<Channel> getFavChannels() {
		favChannels = new LinkedList<Channel>(PrirotorDataManagerFactory.getInstance().getFavoriteLiveChannels(false));
		setEmptyMessage();
		LinkedList<Channel> tmpfavChannels;
		if (changeMode) {
			tmpfavChannels = favChannels;
		} else {
			tmpfavChannels = new LinkedList<Channel>(favChannels);
			tmpfavChannels.add(new Channel());
		}
		return tmpfavChannels;
	}

	@Override
	public boolean onLongClick(View v) {
		// The clicked view's tag must hold the view to drag. Outside change mode the long click is
		// not consumed.
		return changeMode ? startDrag((View) v.getTag()) : false;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Acts only when the adapter has more than 2 items. A negative first-child top means the list
	 * is scrolled, so search hides. At the top it reopens only if the last recorded top was
	 * non-negative or search text exists. For example, after a scroll that left top at -40, the
	 * first return to 0 with empty text does not reopen it, but the next state change at 0 does.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getAdapter().getCount() > 2) {
			if (view.getChildAt(0).getTop() < 0) {
				animateSearchBox(false);
			} else if (view.getChildAt(0).getTop() >= 0
					&& (previousValue >= 0 || (searchText != null && searchText.getText().length() > 0))) {
				isScrollForSearchBar = true;
				animateSearchBox(true);
			}
			previousValue = view.getChildAt(0).getTop();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false, so touches are not consumed here.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Clearing the text fires the search watcher with an empty query, which restores the full
		// list.
		if (v.getId() == R.id.btn_search_engine_cancel) {
			searchText.setText("");
			searchCancelBtn.setVisibility(View.GONE);
			hideKeyboard();
		} else if (v.getId() == R.id.live_tv_not_in_network) {
			// Tapping the out-of-home text shows an explanation for the current network type.
			// PRIROTOR_NETWORK and other types show nothing.
			switch (PrirotorEPGApp.getNetworkType()) {
			case MOBILE_NETWORK:
				showAlert(R.string.ooh_mobile_network);
				break;
			case CONNECTED_TO_WIFI_HOTSPOT:
			case CONNECTED_TO_THIRD_PARTY_WIFI:
				showAlert(R.string.ooh_wifispot);
				break;
			case NO_CONNECTION:
				showAlert(R.string.live_tv_no_internet_alert);
				break;
			case NOT_CONNECTED_TO_VALID_IP_NETWORK:
				showAlert(R.string.ooh_foreign_network);
				break;
			case OUT_OF_HOME:
				showAlert(R.string.out_of_home_warning_msg);
				break;

			default:
				break;
			}
		}
	}

	public void showAlert(int msgId) {
		((PrirotorFragmentActivity) getActivity()).showAlert(msgId);
	}

	@Override
	public GridView getDropTargetGridView() {
		return favGridView;
	}

	public void setNeedsToOpenGids(boolean needsToOpenGids) {
		this.needsToOpenGids = needsToOpenGids;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the guide tab once if it was requested, then shows the connection warning once
		// when the last network check found a network other than PRIROTOR_NETWORK.
		if (needsToOpenGids) {
			goToTvGuidsTab();
			needsToOpenGids = false;
		}
		if (needToShowBar && PrirotorEPGApp.getNetworkType() != null
				&& PrirotorEPGApp.getNetworkType() != PrirotorIpType.PRIROTOR_NETWORK) {
			needToShowBar = false;
			setStatusForConnection(getString(R.string.user_connected_to_wifi_spot),
					getResources().getDrawable(R.drawable.ic_signal_active), "", false, true);
		}
	}

	/**
	 * Stores the program that goToTvGuidsTab opens once onResume finds needsToOpenGids set.
	 */
	public void doSaveProgram(Program program) {
		this.selectedProgram = program;
	}

	/**
	 * Sets the shared guide state (day, channel and program-detail flags), selects the channel and
	 * program, sets the widget index, then opens the TVGIDS tab and only then posts
	 * EVENT_SCROLL_EPG, so the scroll happens once the tab is open.
	 */
	private void goToTvGuidsTab() {
		if (selectedProgram != null) {
			//send comscore events
			AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_SELECT_TVGIDS, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.LIVETV_TO_TVGIDS, null);
			PrirotorEPGApp.setLastKnownTvGidsDay(1);
			PrirotorEPGApp.setChannelSelected(false);
			PrirotorEPGApp.setProgramDetailSelected(true);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannel(selectedProgram.getChannel());
			PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgramFromNonTVgidsTab(selectedProgram);
			PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(TvGidsFragment.TV_GIDS_TAB_INDEX);
			((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.TVGIDS);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(
					PrirotorTVStateChangeManager.EVENT_SCROLL_EPG);
		}
	}
	
	/**
	 * Runs on the Timer thread, so it posts the work to refreshHandler instead of touching views.
	 */
	private class RefreshTimerTask extends TimerTask {

		@Override
		public void run() {
			refreshHandler.post(new AutoRefreshRunnable());
		}
	} 

	/**
	 * Schedules the first repaint after 1 s and then one every 60 s. The null check keeps a second
	 * task off the same Timer.
	 */
	private void doAutoRefresh() {
		if(refreshTimerTask == null) {
			refreshTimerTask = new RefreshTimerTask();
			refresher.schedule(refreshTimerTask, 1000, 60000); 
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// When shown, a fresh Timer and task are needed, because neither a cancelled Timer nor an
		// already scheduled TimerTask can be scheduled again. When hidden, the Timer is cancelled.
		if (!hidden) {
			refresher = new Timer();
			refreshTimerTask = null;
			doAutoRefresh();
		} else {
			refresher.cancel();
		}
		super.onHiddenChanged(hidden);
	}

	private final class AutoRefreshRunnable implements Runnable {

		@Override
		public void run() {
			// Repaints only while the fragment is resumed, and only the grid that is visible.
			if (isResumed()) {
				if (gridView.getVisibility() == View.VISIBLE) {
					if (gridAdapter != null) {
						gridAdapter.notifyDataSetChanged();
					}
				} else {
					if(favGridAdapter != null) {
						favGridAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Returns null for a null channel or id, or when no programs are cached for the channel.
	 * Otherwise AppUtils chooses the running program from the cached list.
	 */
	public Program getCurrentProgram(Channel channel) {
		Program program = null;
		if (channel != null && channel.getId() != null) {
			List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(
					channel.getId());
			if (channelPrograms != null && channelPrograms.size() > 0) {
				program = AppUtils.getCurrentRunningProgram(channelPrograms);
			}
		}
		return program;
	}

	/**
	 * doInBackground fills the program cache, logging any failure. onPostExecute then rebuilds the
	 * list through refresh, updates the grid and dismisses the progress dialog, so the dialog goes
	 * away even after a failure.
	 */
	private final class ChannelsAsyncTask extends VoidAsyncPriorityTask {

		@Override
		public Void doInBackground() {
			try {
				preFetchData(null);
			} catch (Exception ex) {
				Log.e(getClass().getSimpleName(), ex.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			updateUI();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}
	
	private void setChangeVisibility() {
		// Because the list includes the trailing placeholder outside change mode, a size above 1
		// means at least one favorite exists.
		if (getFavChannels() != null && getFavChannels().size() > 1) {
			toggleChangeLayout.setVisibility(View.VISIBLE);
		} else {
			toggleChangeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The order matters: EVENT_LIVE_TV_HOME_FAVORITE_ADD_TOSELECTION selects position 3 and
	 * expects MIJN_SELECTIE there.
	 */
	private String[] menuOptionsForLoggedInUser = {
			LiveTvEnumType.MIJN_ABONNEMENT.getString(),
			LiveTvEnumType.NU_BESCHIKBAAR.getString(),
			LiveTvEnumType.MEEST_BEKEKEN.getString(),
			LiveTvEnumType.MIJN_SELECTIE.getString() };

	/**
	 * Menu for logged-out or non-subscribed users, so position 0 here is ALLE_ZENDERS.
	 */
	private String[] menuOptionsForLoggedOutUser = {
			LiveTvEnumType.ALLE_ZENDERS.getString(),
			LiveTvEnumType.MEEST_BEKEKEN.getString() };

}
