/*
 * Runs the home dashboard: five side-by-side columns whose content type comes from shared
 * preferences, plus a search field in the action bar that loads server results page by page into a
 * drop-down. onCreateView finds the views and places the columns, onActivityCreated binds one
 * adapter per column through initAdapterForList, and onStart loads current programs into the
 * program cache and refreshes the columns that show them. Events from the shared state-change
 * manager rebuild or refresh columns. While the fragment is shown, three Timers post refresh
 * runnables to a Handler. A long press on a column handle starts a drag, and the drop reorders the
 * columns and stores their order; list clicks are routed by column type to the guide, on-demand,
 * news or live playback.
 */
package nl.prirotor.android.tv.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.asynctask.PrirotorTraxisAsyncTask;
import nl.prirotor.android.custom.CustomAutoCompleteTextView;
import nl.prirotor.android.custom.PullToRefreshListView;
import nl.prirotor.android.custom.PullToRefreshListView.OnRefreshListener;
import nl.prirotor.android.data.PrirotorCacheFactory;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.db.OverAllSearchResult;
import nl.prirotor.android.enums.DashboardItemType;
import nl.prirotor.android.enums.DashboardListType;
import nl.prirotor.android.enums.LiveTvEnumType;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.ooh.impl.ProgramPlayablePolicy;
import nl.prirotor.android.settings.MobileNetworkSettingActivity;
import nl.prirotor.android.state.management.EPGTVGidsState;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.state.management.PrirotorTVStateChangeListener;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.home.adapter.HomeFavoriteAdapter;
import nl.prirotor.android.tv.home.adapter.HomeLiveTvAdapter;
import nl.prirotor.android.tv.home.adapter.HomeLiveTvFavoriteChannelsAdapter;
import nl.prirotor.android.tv.home.adapter.HomeMeestBekekenAdapter;
import nl.prirotor.android.tv.home.adapter.HomeNewsAdapter;
import nl.prirotor.android.tv.home.adapter.HomeNuStraksAdapter;
import nl.prirotor.android.tv.home.adapter.HomeOnDemandAdapter;
import nl.prirotor.android.tv.home.adapter.HomeOverallSearchAdapter;
import nl.prirotor.android.tv.home.adapter.HomeTVGidsAdapter;
import nl.prirotor.android.tv.home.adapter.HomeTvGidsFilmsTvAdapter;
import nl.prirotor.android.tv.home.adapter.HomeTvGidsZenderAdapter;
import nl.prirotor.android.tv.livetv.PlayStreamHelper;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.signupflow.PreLoginActivity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApi;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;
import nl.prirotor.android.utils.DateUtils;

/**
 * Acts as the click listener for the five drawer buttons, the item-click listener for all ten
 * column lists, and a state-change listener that is registered in onActivityCreated and removed in
 * onDestroy.
 */
public class HomeFragment extends Fragment implements OnClickListener, PrirotorTVStateChangeListener, OnItemClickListener {

	/**
	 * A page of this many results or more is treated as having more results, which adds a footer.
	 * Each later page moves searchOffset on by FIX_OFFSET_VALUE, one page.
	 */
	private static final int SEARCH_LIMIT = 100;

	private static final int FIX_OFFSET_VALUE = SEARCH_LIMIT;

	/**
	 * Subtracted from the first title view's measured width in the layout listener. A 200-pixel
	 * title view therefore leaves 180 pixels for text before concatTextToDisplay cuts it.
	 */
	private static final int TEXT_OFFSET_VALUE = 20;

	/**
	 * Fallback width in pixels that concatTextToDisplay uses while maxWidth is zero or negative,
	 * as it is before the first layout pass has set it.
	 */
	private static final int MAX_TEXT_LIMT_FOR_COLUMN = 130;

	/**
	 * Message code for searchHandler; searchWatcher removes pending messages with this code before
	 * each new post, so every keystroke restarts the wait.
	 */
	private static final int TRIGGER_SEARCH = 1;

	/**
	 * Display density, read from the application context when the class is first loaded, so
	 * PrirotorEPGApp must already hold a context by then.
	 */
	private static final float SCALE = PrirotorEPGApp.getAppContext().getResources().getDisplayMetrics().density;

	/**
	 * Example: typing "abc" with gaps shorter than 750 ms between keys starts a single search for
	 * "abc", 750 ms after the last key.
	 */
	private static final long SEARCH_TRIGGER_DELAY_IN_MS = 750;
	ActionBar actionBar;
	private InputMethodManager inputMgr;
	/**
	 * One drawer per column, found in populateView and opened or closed only through
	 * toggleDashboardView, which also changes their visibility.
	 */
	private SlidingDrawer mSlidingDrawerA, mSlidingDrawerB, mSlidingDrawerC,
			mSlidingDrawerD, mSlidingDrawerE;
	/**
	 * Column containers. Their tags key the stored positions in dbDashboardItemPos and name the
	 * dragged column; adjustAllViews re-inserts them into mainLayout at those positions.
	 */
	private RelativeLayout relLayoutA, relLayoutB, relLayoutC, relLayoutD,
			relLayoutE;
	/**
	 * Drawer toggle buttons. onClick tells which one was pressed by comparing view ids, and
	 * toggleSlidingImg shows an up or down arrow to match the drawer's state.
	 */
	private ImageView imgBtnA, imgBtnB, imgBtnC, imgBtnD, imgBtnE;
	/**
	 * Content pickers, each given its column type in initFlipperContent. onClick and
	 * resetAllDashboardViews revert a picker when it holds a change that was never saved.
	 */
	private DashboardDropDownView dashboardDropDownViewA,
			dashboardDropDownViewB, dashboardDropDownViewC,
			dashboardDropDownViewD, dashboardDropDownViewE;
	/**
	 * Open state per drawer. onClick flips one flag and closeRestDashViewExceptSelected sets all
	 * others to false, so after a button click at most one is true.
	 */
	private boolean isShowingA, isShowingB, isShowingC, isShowingD, isShowingE;
	/**
	 * Plain lists, used for every content type except MEESTBEKEKEN. getCurrentListView shows one
	 * and hides the pull-to-refresh list in the same column.
	 */
	private ListView listA, listB, listC, listD, listE;
	/**
	 * Pull-to-refresh lists, used only for MEESTBEKEKEN. They start hidden and are shown by
	 * getCurrentPullToRefreshView, which hides the plain list of that column.
	 */
	private PullToRefreshListView listARefreshView, listBRefreshView,
			listCRefreshView, listDRefreshView, listERefreshView;

	/**
	 * Maps each column's list name to the name of its chosen content type.
	 * getSelectedDashboardItem falls back to the column's default type when nothing is stored.
	 */
	private SharedPreferences dbDashboardItemValues;
	/**
	 * Maps each column tag to its index in mainLayout. setViewIndexes writes it after a drop, and
	 * resetAllListPosition clears it so that defaults apply again.
	 */
	private SharedPreferences dbDashboardItemPos;
	/**
	 * Parent of the column layouts. Its child order is the on-screen column order, and drop X
	 * positions are compared with its children's left and right edges.
	 */
	private LinearLayout mainLayout;

	/**
	 * Drop-down adapter, fed totalSearchResults by onAPILoad. Its footer click runs
	 * addMoreClickListener, which loads the next page.
	 */
	private HomeOverallSearchAdapter searchAdapter;
	private CustomAutoCompleteTextView searchEngine;
	/**
	 * Column that is being dragged. The long-click listener sets it, and the drag listener,
	 * processDrop and dropEventNotHandled read it.
	 */
	private ViewGroup relLayout;
	/**
	 * Set in onAttach; the adapters and inputMgr are built with it, so they can only be created
	 * after attach.
	 */
	private Activity activity;

	// TextView used to show the title of whole column
	private TextView txtColumnA, txtColumnB, txtColumnC, txtColumnD, txtColumnE;

	private Editor editor;
	/**
	 * Search menu item whose action view is searchEngine; collapsing it closes the search field.
	 */
	private MenuItem menuItem;
	/**
	 * Set from outside through setNeedsToOpenGids. onResume then opens the guide for
	 * selectedProgram and clears the flag.
	 */
	private boolean needsToOpenGids = false;
	/**
	 * Last non-empty text typed in the search field. doOverallSearch copies it when a request
	 * starts, so typing during a request does not change that request.
	 */
	private String query = null;
	/**
	 * Start index of the page to request next. 0 means a fresh search; searchHandler resets it and
	 * addMoreResult advances it.
	 */
	private int searchOffset = 0;

	/**
	 * All pages merged so far. Index 0 holds a null header slot, and while more pages may exist
	 * the last entry is a null footer slot.
	 */
	private List<PrirotorEntity> totalSearchResults = new ArrayList<PrirotorEntity>();

	/**
	 * Columns whose types need the current-program cache. It is filled during onActivityCreated
	 * and walked by both program-load callbacks to refresh those columns.
	 */
	private List<DashboardListType> listWithCurrentPrograms = new ArrayList<DashboardListType>();

	/**
	 * Adapters kept in fields so that timers, events and program loads can refresh them. Each
	 * field is replaced whenever initAdapterForList builds a new adapter of that kind, so it
	 * refers to the most recently built one.
	 */
	private HomeLiveTvAdapter liveTvAdapter;

	/**
	 * Created once by getMeestBekekenAdapter and shared by every MEESTBEKEKEN column and by
	 * executeTask.
	 */
	private HomeMeestBekekenAdapter meestBekekenAdapter;

	private HomeLiveTvFavoriteChannelsAdapter favoriteLiveTvChannelAdapter;

	private HomeTvGidsFilmsTvAdapter filmsOnTvAdapter;

	/**
	 * Set only for the film on-demand types (FILMSTOP10, FILMSPREMIERE, FILMSVERWACHT); series
	 * columns get adapters that are not stored here.
	 */
	private HomeOnDemandAdapter homeOnDemandAdapter;

	private HomeNuStraksAdapter nuAdapter;

	/**
	 * Time of the last news refresh. onHiddenChanged refreshes the news again once more than
	 * 900000 ms (15 minutes) have passed since then.
	 */
	private long lastNewsUpdateTime = System.currentTimeMillis();

	/**
	 * X position where the drag started in mainLayout coordinates. findViewBetweenLayouts compares
	 * it with the drop X to tell a move to the left from a move to the right.
	 */
	private int dragStartPt = 0;

	/**
	 * List inside the dragged column. It is found before the column is moved so that its scroll
	 * position can be restored afterwards.
	 */
	private ListView dragListView = null;
	/**
	 * First visible row of dragListView, saved by checkCurrentDraggedList and reapplied by
	 * setDragListPos.
	 */
	private int firstVisiblePt;

	/**
	 * Pixel width that column titles may fill, 0 until the layout listener measures the first
	 * title view.
	 */
	private int maxWidth;

	/**
	 * The first add-favourite click sends its event one second later through handler; later clicks
	 * send it at once.
	 */
	private boolean isFirstTime = true;

	/**
	 * Uses the looper of the thread that constructs the fragment. Timer tasks post runnables here,
	 * so adapters are not touched on a Timer thread.
	 */
	private Handler handler = new Handler();

	// Auto scroll

	private Timer autoScrollTimer = new Timer();
	/**
	 * Each Timer runs its tasks on its own background thread, and a cancelled Timer accepts no new
	 * tasks. That is why onHiddenChanged creates new Timers before it schedules anything.
	 */
	private Timer meestTimer = new Timer();
	private Timer refreshTimer = new Timer();

	private TimerTask autoScrollTask;
	/**
	 * doAutoRefreshForTop10 and doAutoRefreshForMeestBekeken schedule a task only while its field
	 * is null, so each of those methods schedules its task at most once.
	 */
	private TimerTask refreshTop10;
	private TimerTask refreshMeestBekeken;

	/**
	 * Makes sure the startup time is published only on the first load of current programs.
	 */
	private boolean isStartTimerLogged;

	/**
	 * Program given to doSaveProgram; goToTvGuidsTab opens the guide on it.
	 */
	private Program selectedProgram;

	/**
	 * Needs searchEngine, which exists only after onCreateOptionsMenu has run.
	 */
	public void hideKeyboard() {
		inputMgr.hideSoftInputFromWindow(searchEngine.getWindowToken(), 0);
	}

	public void hideMenuItem() {
		MenuItemCompat.collapseActionView(menuItem);
	}

	/**
	 * Stops state events and cancels every Timer so that no refresh runnable is posted after
	 * destruction. meestTimer may already be null because of the hide and stop paths.
	 */
	@Override
	public void onDestroy() {
		PrirotorEPGApp.getPrirotorTVStateChangeManager().unRegisterListener(this);
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
		if (meestTimer != null) {
			meestTimer.cancel();
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PrirotorEPGApp.getPrirotorTVStateChangeManager().registerListener(this);

		final TextView tv = (TextView) getView().findViewById(R.id.hp_txt_listA);
		ViewTreeObserver vto = tv.getViewTreeObserver();
		// Runs after a layout pass, when the title view has a width. It sets maxWidth, sets every
		// column title with that width, and then removes itself so that later layouts don't repeat
		// the work.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				maxWidth = tv.getWidth() - TEXT_OFFSET_VALUE;
				setAllDashboardColumnsTitle();
				ViewTreeObserver obs = tv.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		// Adapters are bound here because the lists come from onCreateView and activity from
		// onAttach, and both have run by now.
		setAdaptersForAllList();
		// Builds the analytics value by joining the columns' content type names with "|" in enum
		// order; types X, Y and Z would give "X|Y|Z".
		HashMap<String, String> para = new HashMap<String, String>();
		StringBuffer buf = new StringBuffer();
		// listNotRequiredWithCurrentPrograms also fills listWithCurrentPrograms, and the
		// program-load callbacks depend on that.
		for (String item : listNotRequiredWithCurrentPrograms()) {
			if (buf.length() == 0)
				buf.append(item);
			else {
				buf.append("|");
				buf.append(item);
			}
		}

		para.put("zg_column", buf.toString());
		AppUtils.publishStaticsInfo(ComScoreEvent.HOME_HOME, para, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.HOME_HOME);
	}

	/**
	 * Returns the stored type name of each column in enum order. On the way it adds to
	 * listWithCurrentPrograms each column that shows NUSTRAKS, BEKIJKOPDEVICE, MIJNSELECTIE or
	 * MEESTBEKEKEN, the types refreshed when current programs arrive.
	 */
	private List<String> listNotRequiredWithCurrentPrograms() {
		List<String> toReturn = new ArrayList<String>();
		for (DashboardListType dashboardListType : DashboardListType.values()) {
			String selectedDashboardItem = getSelectedDashboardItem(dashboardListType);
			if (selectedDashboardItem.equals(DashboardItemType.NUSTRAKS.getName())
					|| selectedDashboardItem.equals(DashboardItemType.BEKIJKOPDEVICE.getName())
					|| selectedDashboardItem.equals(DashboardItemType.MIJNSELECTIE.getName())
					|| selectedDashboardItem.equals(DashboardItemType.MEESTBEKEKEN.getName())) {
				listWithCurrentPrograms.add(dashboardListType);
			}
			String comaSeperatedLabels = selectedDashboardItem;
			toReturn.add(comaSeperatedLabels);
		}
		return toReturn;
	}

	/**
	 * Network preferences that startPlay reads for the keys allowTvViaMobileNetwork and
	 * warntowatchmobileNetwork. It is opened in onCreateView.
	 */
	protected SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu never runs, and searchEngine and menuItem stay
		// null.
		setHasOptionsMenu(true);
	}

	/**
	 * The dashboard's overall search field in the action bar. Its drop-down lists what the server
	 * finds for the typed term.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_search_menu, menu);
		menuItem = menu.findItem(R.id.home_search);
		searchEngine = (CustomAutoCompleteTextView) MenuItemCompat.getActionView(menuItem);
		// The adapter is built with activity, so it depends on onAttach having already run.
		searchAdapter = new HomeOverallSearchAdapter(activity, addMoreClickListener);
		searchEngine.setAdapter(searchAdapter);
		searchEngine.setOnItemClickListener(searchItemClickListener);
		searchEngine.addTextChangedListener(searchWatcher);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Starts the search once typing has paused for SEARCH_TRIGGER_DELAY_IN_MS.
	 */
	private Handler searchHandler = new Handler(new Handler.Callback() {
		// Only TRIGGER_SEARCH starts a search. It resets the offset to the first page, so
		// addMoreResult replaces totalSearchResults instead of adding to it.
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == TRIGGER_SEARCH) {
				searchOffset = 0;
				doOverallSearch();
			}
			return true;
		}
	});

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Removing the pending trigger first restarts the 750 ms wait on each change. Clearing
			// the field to empty cancels a pending search and posts no new one.
			searchHandler.removeMessages(TRIGGER_SEARCH);
			if (s.length() > 0) {
				query = s.toString();
				searchHandler.sendEmptyMessageDelayed(TRIGGER_SEARCH, SEARCH_TRIGGER_DELAY_IN_MS);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The footer loads the next page; addMoreResult has already moved searchOffset on.
	 */
	private OnClickListener addMoreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doOverallSearch();
		}
	};

	/**
	 * A program opens in the TV guide, an on-demand item in the on-demand tab.
	 */
	private OnItemClickListener searchItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PrirotorEntity item = searchAdapter.getItem(position);
			// Clearing the text fires searchWatcher, which also drops any search that was still
			// waiting to start.
			searchEngine.setText("");
			hideKeyboard();
			hideMenuItem();
			if (item instanceof Program) {
				setProgramSelection((Program) item, TvGidsFragment.TV_GIDS_TAB_INDEX);
			} else if (item instanceof ITVAsset) {
				// The chosen asset, the film tab index and the asset id are stored in the shared
				// app state before the on-demand tab opens.
				OnDemandItem onDemandItem = AppUtils.getOnDemandItemByITVAssetsType((ITVAsset) item);
				PrirotorEPGApp.getPrirotorTVStateChangeManager().updateOnDemandItemChange(onDemandItem);
				PrirotorEPGApp.setOndemandSelectedTabIndex(OnDemandFragment.getFilmTabIndex());
				PrirotorEPGApp.setSelectedFilmAssetId(onDemandItem.getId());
				((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.ONDEMAND);
			}
		}
	};

	/**
	 * Copies query and searchOffset into final locals so that the background call uses the values
	 * current when the search started. The page then goes to onAPILoad from onPostExecute.
	 */
	private void doOverallSearch() {
		final String term = query;
		final int offset = searchOffset;
		new PrirotorDataLoader() {
			@Override
			public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
				OverAllSearchResult result = db.doOverallSearch(term, SEARCH_LIMIT, offset);
				// A null search result becomes a null list, and onAPILoad ignores null.
				return result != null ? result.getEntities() : null;
			}

			@Override
			protected void onPostExecute(List<? extends PrirotorEntity> results) {
				super.onPostExecute(results);
				onAPILoad(results);
			}
		}.execute();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPrefs = PrirotorEPGApp.getAppContext().getSharedPreferences("networkPref", Context.MODE_PRIVATE);
		View homePageLayout = inflater.inflate(R.layout.home_page_layout, container, false);
		inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		populateView(homePageLayout);
		initFlipperContent(homePageLayout);
		AppUtils.updatePackages();
		return homePageLayout;
	}

	@SuppressWarnings("deprecation")
	private void populateView(View view) {
		// get the reference of all five layouts (HomePage)

		relLayoutA = (RelativeLayout) view.findViewById(R.id.home_page_rel_layoutA);
		relLayoutB = (RelativeLayout) view.findViewById(R.id.home_page_rel_layoutB);
		relLayoutC = (RelativeLayout) view.findViewById(R.id.home_page_rel_layoutC);
		relLayoutD = (RelativeLayout) view.findViewById(R.id.home_page_rel_layoutD);
		relLayoutE = (RelativeLayout) view.findViewById(R.id.home_page_rel_layoutE);

		// get the reference of all the imageBtn
		imgBtnA = (ImageView) view.findViewById(R.id.hp_imgbtn_listA);
		imgBtnB = (ImageView) view.findViewById(R.id.hp_imgbtn_listB);
		imgBtnC = (ImageView) view.findViewById(R.id.hp_imgbtn_listC);
		imgBtnD = (ImageView) view.findViewById(R.id.hp_imgbtn_listD);
		imgBtnE = (ImageView) view.findViewById(R.id.hp_imgbtn_listE);

		// get the reference of all the textview for showing title
		txtColumnA = (TextView) view.findViewById(R.id.hp_txt_listA);
		txtColumnA.setTypeface(PrirotorEPGApp.getMuseoFontSmallHeading());
		txtColumnB = (TextView) view.findViewById(R.id.hp_txt_listB);
		txtColumnB.setTypeface(PrirotorEPGApp.getMuseoFontSmallHeading());
		txtColumnC = (TextView) view.findViewById(R.id.hp_txt_listC);
		txtColumnC.setTypeface(PrirotorEPGApp.getMuseoFontSmallHeading());
		txtColumnD = (TextView) view.findViewById(R.id.hp_txt_listD);
		txtColumnD.setTypeface(PrirotorEPGApp.getMuseoFontSmallHeading());
		txtColumnE = (TextView) view.findViewById(R.id.hp_txt_listE);
		txtColumnE.setTypeface(PrirotorEPGApp.getMuseoFontSmallHeading());

		imgBtnA.setOnClickListener(this);
		imgBtnB.setOnClickListener(this);
		imgBtnC.setOnClickListener(this);
		imgBtnD.setOnClickListener(this);
		imgBtnE.setOnClickListener(this);
		mainLayout = (LinearLayout) view.findViewById(R.id.home_page_main_linearlayout);

		// Setup the drag and drop interface
		if (Compatibility.isHoneycombOrHigher()) {
			// Drag and drop needs API 11. On older devices the handles get no long-click listener
			// and the columns cannot be moved.
			view.findViewById(R.id.hp_imgbtn_dragactionA).setOnLongClickListener(sourceButtonsLongClickListener);
			view.findViewById(R.id.hp_imgbtn_dragactionB).setOnLongClickListener(sourceButtonsLongClickListener);
			view.findViewById(R.id.hp_imgbtn_dragactionC).setOnLongClickListener(sourceButtonsLongClickListener);
			view.findViewById(R.id.hp_imgbtn_dragactionD).setOnLongClickListener(sourceButtonsLongClickListener);
			view.findViewById(R.id.hp_imgbtn_dragactionE).setOnLongClickListener(sourceButtonsLongClickListener);
			setOnDragListenerICS();
		}

		// get the reference of list
		listA = (ListView) view.findViewById(R.id.listA);
		listB = (ListView) view.findViewById(R.id.listB);
		listC = (ListView) view.findViewById(R.id.listC);
		listD = (ListView) view.findViewById(R.id.listD);
		listE = (ListView) view.findViewById(R.id.listE);

		// set on item click listener
		listA.setOnItemClickListener(this);
		listB.setOnItemClickListener(this);
		listC.setOnItemClickListener(this);
		listD.setOnItemClickListener(this);
		listE.setOnItemClickListener(this);

		// The refresh lists start hidden, and each gets the same item-click handling as the plain
		// lists so that getDashboardListType can map either one to its column.
		listARefreshView = (PullToRefreshListView) view.findViewById(R.id.listARefreshList);
		listARefreshView.setOnItemClickListener(this);
		listARefreshView.setVisibility(View.GONE);
		listBRefreshView = (PullToRefreshListView) view.findViewById(R.id.listBRefreshList);
		listBRefreshView.setOnItemClickListener(this);
		listBRefreshView.setVisibility(View.GONE);
		listCRefreshView = (PullToRefreshListView) view.findViewById(R.id.listCRefreshList);
		listCRefreshView.setOnItemClickListener(this);
		listCRefreshView.setVisibility(View.GONE);
		listDRefreshView = (PullToRefreshListView) view.findViewById(R.id.listDRefreshList);
		listDRefreshView.setOnItemClickListener(this);
		listDRefreshView.setVisibility(View.GONE);
		listERefreshView = (PullToRefreshListView) view.findViewById(R.id.listERefreshList);
		listERefreshView.setOnItemClickListener(this);
		listERefreshView.setVisibility(View.GONE);

		dbDashboardItemValues = PrirotorEPGApp.getAppContext().getSharedPreferences(
				"homepage_dashboard_item_selection", Context.MODE_PRIVATE);
		dbDashboardItemPos = PrirotorEPGApp.getAppContext().getSharedPreferences(
				"home_page_dashboard_itemposition_dashboard", Context.MODE_PRIVATE);

		// adjustAllViews reads dbDashboardItemPos, so the preference stores must be opened before
		// this call.
		adjustAllViews();

		mSlidingDrawerA = (SlidingDrawer) view.findViewById(R.id.home_page_slidingdrawer_A);
		mSlidingDrawerB = (SlidingDrawer) view.findViewById(R.id.home_page_slidingdrawer_B);
		mSlidingDrawerC = (SlidingDrawer) view.findViewById(R.id.home_page_slidingdrawer_C);
		mSlidingDrawerD = (SlidingDrawer) view.findViewById(R.id.home_page_slidingdrawer_D);
		mSlidingDrawerE = (SlidingDrawer) view.findViewById(R.id.home_page_slidingdrawer_E);

	}

	/**
	 * The listener sits on mainLayout, so drop X values are in the same frame as the columns'
	 * getLeft and getRight, which getViewBeforeXPoint and findViewBetweenLayouts compare against.
	 */
	@TargetApi(11)
	private void setOnDragListenerICS() {
		MyDragEventListener myDragEventListener = new MyDragEventListener();
		// Drops are handled on the main layout
		mainLayout.setOnDragListener(myDragEventListener);
	}

	// Adjusting according to the preferences
	// Method called at start and also on reset
	private void adjustAllViews() {
		// Each column is removed and re-inserted at its stored index, from A to E. Each index
		// applies to the child list as it stands at that moment, so a later insert can shift a
		// column placed earlier.
		mainLayout.removeView(relLayoutA);
		mainLayout.addView(relLayoutA, getSelectedDashboardItemPos(relLayoutA));
		mainLayout.removeView(relLayoutB);
		mainLayout.addView(relLayoutB, getSelectedDashboardItemPos(relLayoutB));
		mainLayout.removeView(relLayoutC);
		mainLayout.addView(relLayoutC, getSelectedDashboardItemPos(relLayoutC));
		mainLayout.removeView(relLayoutD);
		mainLayout.addView(relLayoutD, getSelectedDashboardItemPos(relLayoutD));
		mainLayout.removeView(relLayoutE);
		mainLayout.addView(relLayoutE, getSelectedDashboardItemPos(relLayoutE));
		mainLayout.invalidate();
	}

	// Set all the dashboard columns to the appropriate title
	private void setAllDashboardColumnsTitle() {
		// Called by the layout listener once widths are known, and again on reset.
		setTitleForList(DashboardListType.LISTA);
		setTitleForList(DashboardListType.LISTB);
		setTitleForList(DashboardListType.LISTC);
		setTitleForList(DashboardListType.LISTD);
		setTitleForList(DashboardListType.LISTE);
	}

	/**
	 * Gives each column a new adapter for its currently stored type.
	 */
	private void setAdaptersForAllList() {
		// Init all the list with it selected items
		initAdapterForList(DashboardListType.LISTA);
		initAdapterForList(DashboardListType.LISTB);
		initAdapterForList(DashboardListType.LISTC);
		initAdapterForList(DashboardListType.LISTD);
		initAdapterForList(DashboardListType.LISTE);
	}

	/**
	 * Reverts picker A to the item it held before an unsaved change and clears its change markers.
	 * onClick does the same inline for B to E.
	 */
	private void resetDashboardDropViewA() {
		if (dashboardDropDownViewA.isItemChanged()) {
			dashboardDropDownViewA.revertSelectedItem(dashboardDropDownViewA.getPreviousSelDashboardItem());
			dashboardDropDownViewA.setItemChanged(false);
			dashboardDropDownViewA.setPreviousSelDashboardItem(null);
		}
	}

	/**
	 * After a reset, each picker is set to the type the preferences now hold, not to its own
	 * earlier item.
	 */
	private void resetAllDashboardViews() {
		dashboardDropDownViewA
				.revertSelectedItem(AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(DashboardListType.LISTA)));
		dashboardDropDownViewA.setItemChanged(false);
		dashboardDropDownViewA.setPreviousSelDashboardItem(null);

		dashboardDropDownViewB
				.revertSelectedItem(AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(DashboardListType.LISTB)));
		dashboardDropDownViewB.setItemChanged(false);
		dashboardDropDownViewB.setPreviousSelDashboardItem(null);

		dashboardDropDownViewC
				.revertSelectedItem(AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(DashboardListType.LISTC)));
		dashboardDropDownViewC.setItemChanged(false);
		dashboardDropDownViewC.setPreviousSelDashboardItem(null);

		dashboardDropDownViewD
				.revertSelectedItem(AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(DashboardListType.LISTD)));
		dashboardDropDownViewD.setItemChanged(false);
		dashboardDropDownViewD.setPreviousSelDashboardItem(null);

		dashboardDropDownViewE
				.revertSelectedItem(AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(DashboardListType.LISTE)));
		dashboardDropDownViewE.setItemChanged(false);
		dashboardDropDownViewE.setPreviousSelDashboardItem(null);
	}

	/**
	 * Each start reloads top channels and current programs, so coming back to the screen refreshes
	 * the cache and the program columns.
	 */
	@Override
	public void onStart() {
		super.onStart();
		fetchTopChannels();
		preFetchData();
	}

	/**
	 * Only the film on-demand adapter held in homeOnDemandAdapter is told about pause and resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (homeOnDemandAdapter != null) {
			homeOnDemandAdapter.onPause();
		}
	}

	/**
	 * The flag is cleared after use, so the guide opens once per request. If no program was saved,
	 * nothing opens, but the flag is still cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (homeOnDemandAdapter != null) {
			homeOnDemandAdapter.onResume();
		}
		if (needsToOpenGids) {
			goToTvGuidsTab();
			needsToOpenGids = false;
		}
	}

	public void setNeedsToOpenGids(boolean needsToOpenGids) {
		this.needsToOpenGids = needsToOpenGids;
	}

	public void doSaveProgram(Program program) {
		selectedProgram = program;
	}

	/**
	 * Stores the day, the channel and the program in the shared app state before the guide tab
	 * opens, then notifies EVENT_SCROLL_EPG. Without a saved program it does nothing.
	 */
	private void goToTvGuidsTab() {
		if (selectedProgram != null) {
			// Statistics for livetv tvgids
			AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_SELECT_TVGIDS, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.LIVETV_TO_TVGIDS, null);
			PrirotorEPGApp.setLastKnownTvGidsDay(1);
			PrirotorEPGApp.setChannelSelected(false);
			PrirotorEPGApp.setProgramDetailSelected(true);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannel(selectedProgram.getChannel());
			PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgramFromNonTVgidsTab(selectedProgram);
			PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(TvGidsFragment.TV_GIDS_TAB_INDEX);
			((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.TVGIDS);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_SCROLL_EPG);
		}
	}

	/**
	 * Loads current programs for the selected channels. A non-empty result rebuilds the cached
	 * lists for those channels and refreshes the program columns. The first callback publishes the
	 * startup time whatever the result. Errors leave the cache as it was.
	 */
	private void preFetchData() {
		PrirotorDataManager db = PrirotorDataManagerFactory.getInstance();
		/**
		 * Get All selected channel ids
		 */
		db.getCurrentRunningProgramsHome(db.getSelectedChannelIds(), new DataLoadListener() {

			@Override
			public void onError(Exception exception) {

			}

			@Override
			public void onDataLoad(List<? extends PrirotorEntity> result) {
				if (result != null && result.size() > 0) {
					populateDataAndInit((List<Program>) result);
				}
				if (!isStartTimerLogged) {
					isStartTimerLogged = true;
					long startTimer = System.currentTimeMillis() - AppUtils.getStartTime();
					AppUtils.publishTimeInterval("start_time", startTimer, AnalyticsEventCategory.UI_CATEGORY,
							AnalyticsEventAction.APP_STARTUP_TIMER);
				}
			}
		});
	}

	/**
	 * Fetches the top channel ids in the background and, from that same background call, starts
	 * their program load through preFetchTopChannels. Afterwards it refreshes the film on-demand
	 * adapter. Exceptions are logged, and the call returns null in every case.
	 */
	private void fetchTopChannels() {
		final List<Integer> topChannelIds = new ArrayList<Integer>();
		new PrirotorTraxisAsyncTask() {
			@Override
			public List<? extends PrirotorEntity> doApiCall(TraxisLoginApi api) {
				try {
					List<? extends PrirotorEntity> result = api.getTopChannels();
					if (result != null) {
						List<Channel> topChannels = (List<Channel>) result;
						for (Channel channels : topChannels) {
							topChannelIds.add(channels.getId());
						}
					}
					// Runs even when the API returned null. An empty id list makes
					// preFetchTopChannels use the selected channels instead.
					preFetchTopChannels(topChannelIds);
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "error getTopChannels " + e.getMessage());
				}
				return null;
			}

			protected void onPostExecute(List<? extends PrirotorEntity> result) {
				super.onPostExecute(result);
				if (homeOnDemandAdapter != null) {
					homeOnDemandAdapter.updateOnDemandItems();
					homeOnDemandAdapter.notifyDataSetChanged();
				}
			};
		}.execute();
	}

	/**
	 * Example: top channels 3 and 8 request programs for [3, 8]; an empty list requests them for
	 * all selected channel ids.
	 */
	private void preFetchTopChannels(List<Integer> topChannelIds) {
		PrirotorDataManager db = PrirotorDataManagerFactory.getInstance();
		/**
		 * Use the top channel ids, or all selected channel ids when there are none
		 */
		db.getCurrentRunningProgramsHome(topChannelIds != null && !topChannelIds.isEmpty() ? topChannelIds : db.getSelectedChannelIds(),
				new DataLoadListener() {

					@Override
					public void onError(Exception exception) {

					}

					@Override
					public void onDataLoad(List<? extends PrirotorEntity> result) {
						if (result != null && result.size() > 0) {
							populateDataAndInitMeest((List<Program>) result);
						}
					}
				});

	}

	/**
	 * Appends each program to its channel's cached list unless it is already there. Only
	 * the first MEESTBEKEKEN column is refreshed, because of the break.
	 */
	private void populateDataAndInitMeest(List<Program> result) {
		// contains uses Program.equals, so a program already cached for that channel by either
		// load is not added twice.
		List<Program> programs = result;
		for (Program program : programs) {
			Integer channelId = program.getChannel().getId();
			List<Program> chProgram = PrirotorCacheFactory.getInstance().getCurrentPrograms(channelId);
			if (chProgram == null) {
				chProgram = new ArrayList<Program>();
			}
			if (!chProgram.contains(program)) {
				chProgram.add(program);
			}
			// Add to cache
			PrirotorCacheFactory.getInstance().putCurrentPrograms(channelId, chProgram);
		}
		for (DashboardListType dashboardListType : listWithCurrentPrograms) {
			ListView view = null;
			String selectedDashboardItem = getSelectedDashboardItem(dashboardListType);
			if (selectedDashboardItem.equals(DashboardItemType.MEESTBEKEKEN.getName())) {
				meestBekekenAdapter.notifyDataSetChanged(false);
				PullToRefreshListView refreshListView = getCurrentPullToRefreshView(dashboardListType,
						selectedDashboardItem);
				refreshListView.setSelected(true);
				refreshListView.setSelection(1);
				refreshListView.invalidate();
				// Schedules the five-minute MEESTBEKEKEN refresh only if no such task exists yet.
				doAutoRefreshForMeestBekeken();
				view = getCurrentListView(dashboardListType, selectedDashboardItem);
				if (view != null) {
					view.invalidate();
				}
				break;
			}
		}
	}

	private void populateDataAndInit(List<Program> result) {
		List<Program> programs = result;
		List<Integer> refreshedChannelIds = new ArrayList<Integer>();
		for (Program program : programs) {
			Integer channelId = program.getChannel().getId();
			List<Program> chProgram = PrirotorCacheFactory.getInstance().getCurrentPrograms(channelId);
			// A channel's cached list is replaced when its first program in this result appears,
			// and later programs are appended to it. Example: P1 (channel 5), P2 (channel 7), P3
			// (channel 5) leaves channel 5 with [P1, P3] and channel 7 with [P2], whatever was
			// cached before.
			if (chProgram == null || !refreshedChannelIds.contains(channelId)) {
				chProgram = new ArrayList<Program>();
				refreshedChannelIds.add(channelId);
			}
			chProgram.add(program);
			// Add to cache
			PrirotorCacheFactory.getInstance().putCurrentPrograms(channelId, chProgram);
		}
		// MEESTBEKEKEN matches no branch here and has no plain list. populateDataAndInitMeest
		// handles it.
		for (DashboardListType dashboardListType : listWithCurrentPrograms) {
			ListView view = null;
			String selectedDashboardItem = getSelectedDashboardItem(dashboardListType);
			view = getCurrentListView(dashboardListType, selectedDashboardItem);
			if (selectedDashboardItem.equals(DashboardItemType.NUSTRAKS.getName())) {
				nuAdapter.dataSetChanged();
			} else if (selectedDashboardItem.equals(DashboardItemType.BEKIJKOPDEVICE.getName())) {
				liveTvAdapter.onDataChanged(false);
			} else if (selectedDashboardItem.equals(DashboardItemType.MIJNSELECTIE.getName())) {
				favoriteLiveTvChannelAdapter.dataSetChange();
			}
			if (view != null)
				view.invalidate();
		}
	}

	/**
	 * Gives each picker the column type it edits.
	 */
	private void initFlipperContent(View view) {
		dashboardDropDownViewA = (DashboardDropDownView) view.findViewById(R.id.hp_dashboardview_A);
		dashboardDropDownViewA.listSelection(DashboardListType.LISTA);
		dashboardDropDownViewB = (DashboardDropDownView) view.findViewById(R.id.hp_dashboardview_B);
		dashboardDropDownViewB.listSelection(DashboardListType.LISTB);
		dashboardDropDownViewC = (DashboardDropDownView) view.findViewById(R.id.hp_dashboardview_C);
		dashboardDropDownViewC.listSelection(DashboardListType.LISTC);
		dashboardDropDownViewD = (DashboardDropDownView) view.findViewById(R.id.hp_dashboardview_D);
		dashboardDropDownViewD.listSelection(DashboardListType.LISTD);
		dashboardDropDownViewE = (DashboardDropDownView) view.findViewById(R.id.hp_dashboardview_E);
		dashboardDropDownViewE.listSelection(DashboardListType.LISTE);

	}

	/**
	 * activity must be set before onCreateView uses it for inputMgr and before adapters are built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		// Every show or hide resets the search. The drop-down closes, the text is cleared, which
		// also cancels a pending trigger, the field collapses and the keyboard hides.
		if (searchEngine != null) {
			searchEngine.dismissDropDown();
			searchEngine.setText("");
			searchEngine.clearFocus();
			MenuItemCompat.collapseActionView(menuItem);
			inputMgr.hideSoftInputFromWindow(searchEngine.getWindowToken(), 0);
		}
		// Check for news and update if required
		if ((System.currentTimeMillis() - lastNewsUpdateTime) > 900000L) {
			// This check runs on both hide and show, so news older than 15 minutes is reloaded at
			// either moment.
			lastNewsUpdateTime = System.currentTimeMillis();
			refreshNewsListView();
			PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_UPDATE_NEWS_TAB);
		}
		// When hidden, FILMSTOP10 columns whose adapter is missing or empty are rebuilt, so a list
		// that loaded nothing gets another try.
		if (hidden) {
			refreshOndemandListView(true);
		}
		// Hiding cancels all three Timers. Only meestTimer is set to null, which lets
		// doAutoRefreshForMeestBekeken create a new one.
		if (hidden) {
			if (autoScrollTimer != null) {
				autoScrollTimer.cancel();
			}
			if (meestTimer != null) {
				meestTimer.cancel();
				meestTimer = null;
			}
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
		} else {
			// Showing creates new Timers because cancelled ones reject tasks. Each task runs at
			// once, then every 60 s for the columns, every 5 min at a fixed rate for MEESTBEKEKEN,
			// and every 30 s for the film on-demand adapter.
			autoScrollTimer = new Timer();
			autoScrollTask = new AutoScrollTask();
			autoScrollTimer.schedule(autoScrollTask, 0, 60000L);

			meestTimer = new Timer();
			refreshMeestBekeken = new RefreshMeestBekeken();
			meestTimer.scheduleAtFixedRate(refreshMeestBekeken, 0, 300000L);

			refreshTimer = new Timer();
			refreshTop10 = new RefreshTop10();
			refreshTimer.schedule(refreshTop10, 0, 30000L);

		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// Set the Title for the list
	private void setTitleForList(DashboardListType dashBoardType) {
		// For a ZENDER column the title is the chosen channel's name. The channel id is read from
		// a separate store keyed by the column name, and -1 means none was stored, so the type
		// name stays.
		String selectedDashboardItem = getSelectedDashboardItem(dashBoardType);
		if (selectedDashboardItem.equalsIgnoreCase(DashboardItemType.ZENDER.getName())) {
			SharedPreferences dbDashboardItemZenderValues = PrirotorEPGApp.getAppContext().getSharedPreferences(
					"homepage_dashboard_zender_selection", Context.MODE_PRIVATE);
			int channelId = dbDashboardItemZenderValues.getInt(dashBoardType.getName(), -1);
			if (channelId != -1) {
				Channel selectedChannel = PrirotorDataManagerFactory.getInstance().getChannelsById(channelId);
				selectedDashboardItem = selectedChannel.getName();
			}
		}

		TextView txtView = getCurrentTextView(dashBoardType);
		// FILMSPREMIERE shows a label from the resources instead of its type name.
		if (selectedDashboardItem.equals(DashboardItemType.FILMSPREMIERE.getName())) {
			txtView.setText(concatTextToDisplay(getResources().getString(R.string.lbl_films_premiere), txtView.getPaint()));
		} else {
			txtView.setText(concatTextToDisplay(selectedDashboardItem, txtView.getPaint()));
		}

	}

	/**
	 * Cuts the text to what fits in maxWidth and appends "..."; the ellipsis itself may run past
	 * that width. Example: if 12 characters fit in the 130-pixel fallback, a 20-character name
	 * becomes its first 12 characters plus "...".
	 */
	private String concatTextToDisplay(String text, Paint paint) {
		String finalText = text;
		float textwidth = paint.measureText(finalText);
		maxWidth = maxWidth <= 0 ? MAX_TEXT_LIMT_FOR_COLUMN : maxWidth;
		// breakText writes the measured width into the array it is given, so the value placed
		// there beforehand does not affect the count. The fallback is written back into maxWidth
		// and stays until the layout listener sets the real width.
		int charNumber = paint.breakText(finalText, true, maxWidth, new float[] { textwidth });
		if (finalText != null && finalText.length() > charNumber) {
			finalText = finalText.substring(0, charNumber) + "...";
		}
		return finalText;
	}

	/**
	 * Runs only when no MEESTBEKEKEN task exists. The first run waits a full 300000 ms (5
	 * minutes), unlike the immediate start in onHiddenChanged, and then repeats at a fixed rate.
	 */
	private void doAutoRefreshForMeestBekeken() {
		if (refreshMeestBekeken == null) {
			refreshMeestBekeken = new RefreshMeestBekeken();
			if (meestTimer == null) {
				meestTimer = new Timer();
			}
			meestTimer.scheduleAtFixedRate(refreshMeestBekeken, 300000L, 300000L);
		}
	}

	/**
	 * Runs at once and then every 30 s. RefreshRunnable cancels refreshTimer once the film adapter
	 * holds more than one item.
	 */
	private void doAutoRefreshForTop10() {
		if (refreshTop10 == null) {
			refreshTop10 = new RefreshTop10();
			refreshTimer.schedule(refreshTop10, 0, 30000L);
		}
	}

	// For homepage initialize adapter for dashboard list item
	private void initAdapterForList(DashboardListType dashBoardType) {
		// Reads the column's stored type, picks the list to use and attaches a new adapter for
		// that type. getCurrentListView also switches which list is visible. The nu, live-TV,
		// favourite-channel, films-on-TV and film on-demand adapters are also kept in fields for
		// later refreshes.
		String selectedDashboardItem = getSelectedDashboardItem(dashBoardType);

		// Null for MEESTBEKEKEN, which uses the pull-to-refresh list and the shared adapter
		// instead.
		ListView view = getCurrentListView(dashBoardType, selectedDashboardItem);
		// For TVGIDS VIEW
		if (selectedDashboardItem.equals(DashboardItemType.NUSTRAKS.getName())) {
			nuAdapter = new HomeNuStraksAdapter(activity);
			view.setAdapter(nuAdapter);
		} else if (selectedDashboardItem.equals(DashboardItemType.TVTIPS.getName())) {
			view.setAdapter(new HomeTVGidsAdapter(activity, AppUtils.getTvDashBoardItemType(selectedDashboardItem)));
		}
		// For ONDEMAND VIEW
		else if (selectedDashboardItem.equals(DashboardItemType.FILMSTOP10.getName())
				|| selectedDashboardItem.equals(DashboardItemType.FILMSPREMIERE.getName())
				|| selectedDashboardItem.equals(DashboardItemType.FILMSVERWACHT.getName())) {
			// Only film columns set homeOnDemandAdapter and start the 30 s refresh. If two film
			// columns exist, the field holds the one built last.
			homeOnDemandAdapter = new HomeOnDemandAdapter(activity,
					AppUtils.getOnDemandDashboardItemType(selectedDashboardItem));
			view.setAdapter(homeOnDemandAdapter);
			doAutoRefreshForTop10();
		} else if (selectedDashboardItem.equals(DashboardItemType.SERIESNIEUW.getName())
				|| selectedDashboardItem.equals(DashboardItemType.SERIESTOP10.getName())
				|| selectedDashboardItem.equals(DashboardItemType.SERIESLAATSTEKANS.getName())) {
			view.setAdapter(new HomeOnDemandAdapter(activity, AppUtils.getOnDemandDashboardItemType(selectedDashboardItem)));
		}
		// For Livetv view
		else if (selectedDashboardItem.equals(DashboardItemType.BEKIJKOPDEVICE.getName())) {
			liveTvAdapter = new HomeLiveTvAdapter(activity);
			view.setAdapter(liveTvAdapter);
		} else if (selectedDashboardItem.equalsIgnoreCase(DashboardItemType.MIJNSELECTIE.getName())) {
			favoriteLiveTvChannelAdapter = new HomeLiveTvFavoriteChannelsAdapter(activity, addFavoriteChannelListener);
			view.setAdapter(favoriteLiveTvChannelAdapter);
		} else if (selectedDashboardItem.equalsIgnoreCase(DashboardItemType.MEESTBEKEKEN.getName())) {
			final PullToRefreshListView refreshListView = getCurrentPullToRefreshView(dashBoardType, selectedDashboardItem);
			// Pulling down fetches the top channels again through executeTask, which closes the
			// refresh indicator when done.
			refreshListView.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					executeTask(refreshListView);
				}
			});
			refreshListView.setAdapter(getMeestBekekenAdapter());
			refreshListView.setSelected(true);
			refreshListView.setSelection(1);

		}
		// For news View
		else if (selectedDashboardItem.equals(DashboardItemType.MEDIANIEUWS.getName())) {
			view.setAdapter(new HomeNewsAdapter(activity));
		} else if (selectedDashboardItem.equals(DashboardItemType.ZENDER.getName())) {
			view.setAdapter(new HomeTvGidsZenderAdapter(activity, AppUtils.getTvDashBoardItemType(selectedDashboardItem),
					dashBoardType));
		} else if (selectedDashboardItem.equals(DashboardItemType.FAVORIETEN.getName())) {
			// Favourites are read synchronously while the adapter is built, and handed to it after
			// it is attached.
			List<Program> favoriteProgs = PrirotorDataManagerFactory.getInstance().getAllFavoriteProg(true);
			HomeFavoriteAdapter homeFavAdapter = new HomeFavoriteAdapter(activity);
			view.setAdapter(homeFavAdapter);
			homeFavAdapter.setData(favoriteProgs);
		} else if (selectedDashboardItem.equals(DashboardItemType.FILMSOPTV.getName())) {
			filmsOnTvAdapter = new HomeTvGidsFilmsTvAdapter(activity);
			view.setAdapter(filmsOnTvAdapter);
		}
	}

	/**
	 * Created only on first use, so every MEESTBEKEKEN column and every refresh share this one
	 * instance.
	 */
	private HomeMeestBekekenAdapter getMeestBekekenAdapter() {

		if (meestBekekenAdapter == null) {
			meestBekekenAdapter = new HomeMeestBekekenAdapter(activity, false);
		}
		return meestBekekenAdapter;
	}

	/**
	 * Fetches the top channels in the background. On success the shared adapter gets them; when
	 * the call fails or returns null, updateTopLiveChannelWithDummy is called instead. The refresh
	 * indicator is closed in both cases.
	 */
	private void executeTask(final PullToRefreshListView view) {
		new PrirotorTraxisAsyncTask() {

			List<Channel> topChannels;

			@Override
			public List<? extends PrirotorEntity> doApiCall(TraxisLoginApi api) {
				try {
					topChannels = api.getTopChannels();
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "error getTopChannels " + e.getMessage());
					topChannels = null;
				}
				return topChannels;
			}

			@Override
			protected void onPostExecute(List<? extends PrirotorEntity> result) {
				super.onPostExecute(result);
				if (result != null) {
					meestBekekenAdapter.updateLiveTVAdapterItems((List<Channel>) result);
				} else {
					meestBekekenAdapter.updateTopLiveChannelWithDummy();
				}
				view.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * With nothing stored for the column, the name of the column's default type is returned, so a
	 * fresh install shows the default columns.
	 */
	private String getSelectedDashboardItem(DashboardListType dashBoardType) {
		return dbDashboardItemValues.getString(AppUtils.getDashBoardListName(dashBoardType), AppUtils
				.getDefaultDashboardItemType(dashBoardType).getName());
	}

	/**
	 * Keyed by the column's tag. With nothing stored, the default position for that tag is used.
	 */
	private int getSelectedDashboardItemPos(RelativeLayout relativeLayout) {
		return dbDashboardItemPos.getInt(relativeLayout.getTag().toString(),
				AppUtils.getDefaultDashboardItemPosition(relativeLayout.getTag().toString()));
	}

	/**
	 * Each button toggles its own drawer, closes the others, and throws away an unsaved picker
	 * change in its column. The analytics event is sent for every click.
	 */
	@Override
	public void onClick(View v) {
		// Tracking for click on dashboard button
		AppUtils.publishStaticsInfo(ComScoreEvent.HOME_COLUMN_SETTINGS, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.HOME_COLUMN_SETTINGS, null);
		// Buttons are told apart by view id, which requires the five buttons to have different
		// ids.
		if (v.getId() == imgBtnA.getId()) {
			isShowingA = isShowingA ? false : true;
			toggleDashboardView(isShowingA, mSlidingDrawerA);
			toggleSlidingImg(isShowingA, imgBtnA);
			closeRestDashViewExceptSelected(DashboardListType.LISTA);
			resetDashboardDropViewA();
		} else if (v.getId() == imgBtnB.getId()) {
			isShowingB = isShowingB ? false : true;
			toggleDashboardView(isShowingB, mSlidingDrawerB);
			toggleSlidingImg(isShowingB, imgBtnB);
			closeRestDashViewExceptSelected(DashboardListType.LISTB);
			if (dashboardDropDownViewB.isItemChanged()) {
				dashboardDropDownViewB.revertSelectedItem(dashboardDropDownViewB.getPreviousSelDashboardItem());
				dashboardDropDownViewB.setItemChanged(false);
				dashboardDropDownViewB.setPreviousSelDashboardItem(null);
			}
		} else if (v.getId() == imgBtnC.getId()) {
			isShowingC = isShowingC ? false : true;
			toggleDashboardView(isShowingC, mSlidingDrawerC);
			toggleSlidingImg(isShowingC, imgBtnC);
			closeRestDashViewExceptSelected(DashboardListType.LISTC);
			if (dashboardDropDownViewC.isItemChanged()) {
				dashboardDropDownViewC.revertSelectedItem(dashboardDropDownViewC.getPreviousSelDashboardItem());
				dashboardDropDownViewC.setItemChanged(false);
				dashboardDropDownViewC.setPreviousSelDashboardItem(null);
			}

		} else if (v.getId() == imgBtnD.getId()) {
			isShowingD = isShowingD ? false : true;
			toggleDashboardView(isShowingD, mSlidingDrawerD);
			toggleSlidingImg(isShowingD, imgBtnD);
			closeRestDashViewExceptSelected(DashboardListType.LISTD);
			if (dashboardDropDownViewD.isItemChanged()) {
				dashboardDropDownViewD.revertSelectedItem(dashboardDropDownViewD.getPreviousSelDashboardItem());
				dashboardDropDownViewD.setItemChanged(false);
				dashboardDropDownViewD.setPreviousSelDashboardItem(null);
			}
		} else if (v.getId() == imgBtnE.getId()) {
			isShowingE = isShowingE ? false : true;
			toggleDashboardView(isShowingE, mSlidingDrawerE);
			toggleSlidingImg(isShowingE, imgBtnE);
			closeRestDashViewExceptSelected(DashboardListType.LISTE);
			if (dashboardDropDownViewE.isItemChanged()) {
				dashboardDropDownViewE.revertSelectedItem(dashboardDropDownViewE.getPreviousSelDashboardItem());
				dashboardDropDownViewE.setItemChanged(false);
				dashboardDropDownViewE.setPreviousSelDashboardItem(null);
			}
		}
	}

	/**
	 * The up arrow means the drawer is open, the down arrow that it is closed.
	 */
	private void toggleSlidingImg(boolean isOpen, ImageView btnView) {
		if (isOpen) {
			btnView.setImageResource(R.drawable.arrow_up_float);
		} else {
			btnView.setImageResource(R.drawable.arrow_down_float);
		}
	}

	/**
	 * Opens or closes the given sliding drawer.
	 */
	private void toggleDashboardView(boolean isShowing, SlidingDrawer slidingDrawer) {
		// Visibility is set before opening and after closing, so the drawer is visible while it
		// opens and gone once it has closed.
		if (isShowing) {
			slidingDrawer.setVisibility(View.VISIBLE);
			slidingDrawer.open();
		} else {
			slidingDrawer.close();
			slidingDrawer.setVisibility(View.GONE);
		}
	}

	/**
	 * Method used to close particular dashboard view by passing DashboardListType
	 * 
	 * @param mListType
	 */
	private void closeDashboardView(DashboardListType mListType) {
		switch (mListType) {

		case LISTA:
			isShowingA = false;
			toggleDashboardView(isShowingA, mSlidingDrawerA);
			toggleSlidingImg(isShowingA, imgBtnA);
			break;

		case LISTB:
			isShowingB = false;
			toggleDashboardView(isShowingB, mSlidingDrawerB);
			toggleSlidingImg(isShowingB, imgBtnB);
			break;

		case LISTC:
			isShowingC = false;
			toggleDashboardView(isShowingC, mSlidingDrawerC);
			toggleSlidingImg(isShowingC, imgBtnC);
			break;

		case LISTD:
			isShowingD = false;
			toggleDashboardView(isShowingD, mSlidingDrawerD);
			toggleSlidingImg(isShowingD, imgBtnD);
			break;

		case LISTE:
			isShowingE = false;
			toggleDashboardView(isShowingE, mSlidingDrawerE);
			toggleSlidingImg(isShowingE, imgBtnE);
			break;

		default:
			break;
		}
	}

	/**
	 * Method used to close all dashboard view other than passed DashboardListType
	 * 
	 * @param listType
	 */
	private void closeRestDashViewExceptSelected(DashboardListType listType) {
		for (DashboardListType dashboardListType : DashboardListType.values()) {
			if (listType == dashboardListType) {
				continue;
			}
			closeDashboardView(dashboardListType);
		}
	}

	/**
	 * Method used to close all the dashboard view available
	 */
	private void closeAllDashboardViews() {
		closeDashboardView(DashboardListType.LISTA);
		closeDashboardView(DashboardListType.LISTB);
		closeDashboardView(DashboardListType.LISTC);
		closeDashboardView(DashboardListType.LISTD);
		closeDashboardView(DashboardListType.LISTE);
	}

	/**
	 * A change in channel preferences rebuilds the adapters and titles of NUSTRAKS, FILMSOPTV,
	 * FAVORIETEN and ZENDER columns. Types that AppUtils cannot resolve (null) are skipped.
	 */
	private void refreshListViewForChannelChange() {
		for (DashboardListType list : DashboardListType.values()) {
			DashboardItemType itemType = AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(list));
			if (itemType != null) {
				if (itemType == DashboardItemType.NUSTRAKS || itemType == DashboardItemType.FILMSOPTV
						|| itemType == DashboardItemType.FAVORIETEN || itemType == DashboardItemType.ZENDER) {

					initAdapterForList(list);
					setTitleForList(list);
				}
			}
		}
	}

	/**
	 * Only FAVORIETEN columns are rebuilt when a program favourite changes.
	 */
	private void refreshListViewForFavorietChange() {
		for (DashboardListType list : DashboardListType.values()) {
			DashboardItemType itemType = AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(list));
			if (itemType != null) {
				if (itemType == DashboardItemType.FAVORIETEN) {
					initAdapterForList(list);
					setTitleForList(list);
				}
			}
		}
	}

	/**
	 * Reopens the store, clears every stored index and commits synchronously, so an adjustAllViews
	 * call that follows reads only defaults.
	 */
	private void resetAllListPosition() {
		dbDashboardItemPos = PrirotorEPGApp.getAppContext().getSharedPreferences(
				"home_page_dashboard_itemposition_dashboard", Context.MODE_PRIVATE);
		editor = dbDashboardItemPos.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void onStateChange(EPGTVGidsState state, int eventType) {

		switch (eventType) {

		// On channel Change
		case PrirotorTVStateChangeManager.EVENT_CHANNEL_PREFERENCES_CHANGED:
			refreshListViewForChannelChange();
			break;
		case PrirotorTVStateChangeManager.EVENT_DASHBOARD_LIST_ITEM_CHANGE:
			// Tracking for save click on dashboard
			AppUtils.publishStaticsInfo(ComScoreEvent.HOME_SAVE_COLUMN, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.HOME_SAVE_COLUMN, null);
			// A save without a column type is ignored. Otherwise that column gets its new adapter
			// and title, and its drawer closes.
			if (state.getDashboardListType() != null) {
				initAdapterForList(state.getDashboardListType());
				setTitleForList(state.getDashboardListType());
				closeDashboardView(state.getDashboardListType());
			}
			break;

		case PrirotorTVStateChangeManager.EVENT_DASHBOARD_RESET_ALL_COLUMNS:
			// Tracking for reset columns click on dashboard
			AppUtils.publishStaticsInfo(ComScoreEvent.HOME_RESETCOLUMNS, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.HOME_RESETCOLUMNS, null);
			// On reset the drawers close first and the positions are cleared before
			// adjustAllViews, so the default order applies. Titles and adapters are then rebuilt
			// from the preferences, and the pickers are set back to match.
			closeAllDashboardViews();
			resetAllListPosition();
			adjustAllViews();
			setAllDashboardColumnsTitle();
			setAdaptersForAllList();
			resetAllDashboardViews();
			if (liveTvAdapter != null) {
				liveTvAdapter.onDataChanged(false);
			}

			break;

		case PrirotorTVStateChangeManager.EVENT_UPDATE_HOME_PAGE_NEWS:
			refreshNewsListView();
			break;

		case PrirotorTVStateChangeManager.EVENT_LIVE_TV_FAVORITE_CHANGED:
		// Favourite-channel and login changes both rebuild the BEKIJKOPDEVICE and MIJNSELECTIE
		// columns, each only if its adapter was ever built.
		case PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED:
			// refresh Live Tv
			if (liveTvAdapter != null) {
				refreshLiveTVListView();
			}
			// refresh favorite live tv channels
			if (favoriteLiveTvChannelAdapter != null) {
				refreshFavoriteLiveTvChannelsListView();
			}
			break;

		case PrirotorTVStateChangeManager.EVENT_PROGRAM_FAVORITE_CHANGED:
			refreshListViewForFavorietChange();
			break;
		// Redraws the shared MEESTBEKEKEN adapter and fetches the top channels again; their
		// program load then goes through populateDataAndInitMeest.
		case PrirotorTVStateChangeManager.EVENT_START_UPDATING_TIMER_HOME:
			getMeestBekekenAdapter().notifyDataSetChanged(false);
			fetchTopChannels();
			break;

		// Cancels the MEESTBEKEKEN task and drops its Timer. If cancelling throws, both fields are
		// set to null.
		case PrirotorTVStateChangeManager.EVENT_STOP_UPDATING_TIMER_HOME:
			try {
				if (refreshMeestBekeken != null) {
					refreshMeestBekeken.cancel();
				}
				if (meestTimer != null) {
					meestTimer.cancel();
					meestTimer = null;
				}
			} catch (Exception e) {
				refreshMeestBekeken = null;
				meestTimer = null;
			}

		default:
			break;
		}
	}

	/**
	 * With doEmptyCheck, a FILMSTOP10 column is rebuilt only when its list has no adapter or an
	 * empty one. Without it, the column is always rebuilt.
	 */
	private void refreshOndemandListView(boolean doEmptyCheck) {
		for (DashboardListType list : DashboardListType.values()) {
			DashboardItemType itemType = AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(list));
			if (itemType == DashboardItemType.FILMSTOP10) {
				String selectedDashboardItem = getSelectedDashboardItem(list);
				ListView view = getCurrentListView(list, selectedDashboardItem);
				if (view == null) {
					continue;
				}
				if (doEmptyCheck && view.getAdapter() != null && view.getAdapter().getCount() > 0) {
					continue;
				}
				initAdapterForList(list);
			}
		}
	}

	/**
	 * Rebuilds every MEDIANIEUWS column with a new news adapter.
	 */
	private void refreshNewsListView() {
		for (DashboardListType list : DashboardListType.values()) {
			DashboardItemType itemType = AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(list));
			if (itemType == DashboardItemType.MEDIANIEUWS) {
				initAdapterForList(list);
			}
		}
	}

	/**
	 * Rebuilds every BEKIJKOPDEVICE column, which replaces liveTvAdapter.
	 */
	private void refreshLiveTVListView() {
		for (DashboardListType list : DashboardListType.values()) {
			DashboardItemType itemType = AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(list));
			if (itemType == DashboardItemType.BEKIJKOPDEVICE) {
				initAdapterForList(list);
			}
		}
	}

	/**
	 * Rebuilds every MIJNSELECTIE column, which replaces favoriteLiveTvChannelAdapter.
	 */
	private void refreshFavoriteLiveTvChannelsListView() {
		for (DashboardListType list : DashboardListType.values()) {
			DashboardItemType itemType = AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(list));
			if (itemType == DashboardItemType.MIJNSELECTIE) {
				initAdapterForList(list);
			}
		}
	}

	/**
	 * Matches the dragged column's tag against the tag strings to find its plain list, then saves
	 * that list's first visible row before the column moves. If no tag matches, dragListView keeps
	 * its previous value.
	 */
	private void checkCurrentDraggedList(String relativeTag) {
		firstVisiblePt = -1;
		if (relativeTag.equals(getResources().getString(R.string.tag_rellayout_a))) {
			dragListView = listA;
		} else if (relativeTag.equals(getResources().getString(R.string.tag_rellayout_b))) {
			dragListView = listB;
		} else if (relativeTag.equals(getResources().getString(R.string.tag_rellayout_c))) {
			dragListView = listC;
		} else if (relativeTag.equals(getResources().getString(R.string.tag_rellayout_d))) {
			dragListView = listD;
		} else if (relativeTag.equals(getResources().getString(R.string.tag_rellayout_e))) {
			dragListView = listE;
		}
		firstVisiblePt = dragListView.getFirstVisiblePosition();
	}

	/**
	 * Restores the saved first row and keeps the pixel offset of the current first child's top, so
	 * the list doesn't jump by part of a row.
	 */
	private void setDragListPos() {
		View v = dragListView.getChildAt(0);
		int i = v != null ? (v.getTop()) : 0;
		dragListView.setSelectionFromTop(firstVisiblePt, i);
	}

	/**
	 * Hides the dragged column while the drag lasts, moves it on drop, and shows it again at the
	 * end if no drop handled it.
	 */
	@TargetApi(11)
	protected class MyDragEventListener implements OnDragListener {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			boolean consumed = true;
			switch (event.getAction()) {

			case DragEvent.ACTION_DRAG_STARTED:
				// Making dragged view invisible while it is being dragged
				relLayout.setVisibility(View.INVISIBLE);
				consumed = processDragStarted(event);
				break;

			case DragEvent.ACTION_DROP:
				consumed = processDrop(event);
				break;

			case DragEvent.ACTION_DRAG_ENDED:
				if (dropEventNotHandled(event) && relLayout != null) {
					relLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
			// If ACTION_DRAG_STARTED returns false, mainLayout gets no drop for that drag.
			return consumed;
		}

	}

	// It will call when drag has started
	@TargetApi(11)
	private boolean processDragStarted(DragEvent event) {
		// Records the start X and accepts only plain-text clips, the kind the long-click listener
		// creates.
		ClipDescription clipDesc = event.getClipDescription();
		dragStartPt = (int) event.getX();
		return clipDesc != null ? clipDesc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) : false;
	}

	// It will call on drop event
	@TargetApi(11)
	private boolean processDrop(DragEvent event) {
		// Acts only with clip data and while the fragment is visible. The column is shown again,
		// its list position saved, the column moved to the index from getViewBeforeXPoint, the new
		// order stored, and the list position restored.
		boolean dropped = false;
		ClipData data = event.getClipData();
		if ((data != null) && isVisible()) {
			if (relLayout != null && relLayout.getVisibility() == View.INVISIBLE) {
				relLayout.setVisibility(View.VISIBLE);
			}
			int viewPoint = getViewBeforeXPoint((int) event.getX());
			checkCurrentDraggedList((String) relLayout.getTag());
			mainLayout.removeView(relLayout);
			mainLayout.addView(relLayout, viewPoint);
			mainLayout.invalidate();
			setViewIndexes();
			setDragListPos();
			dropped = true;
		}
		return dropped;
	}

	/**
	 * Stores each child's index under its tag. Example: from the order A, B, C, D, E, moving C to
	 * the front stores C=0, A=1, B=2, D=3, E=4. commit writes synchronously.
	 */
	private void setViewIndexes() {
		editor = dbDashboardItemPos.edit();
		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			RelativeLayout tempRelLayout = (RelativeLayout) mainLayout.getChildAt(i);
			editor.putInt(tempRelLayout.getTag().toString(), i);
		}
		editor.commit();
	}

	/**
	 * Every child of mainLayout is cast to ViewGroup, which holds for the column layouts placed
	 * there.
	 */
	private List<ViewGroup> getTotalLayouts() {
		int childViews = mainLayout.getChildCount();
		List<ViewGroup> layouts = new ArrayList<ViewGroup>();
		for (int i = 0; i < childViews; i++) {
			layouts.add((ViewGroup) mainLayout.getChildAt(i));
		}
		return layouts;
	}

	/**
	 * Helps to find the view index between the layouts.
	 * 
	 * @param dropX
	 *            - the left point where drop is done.
	 * @return index where that layout should be added.
	 */
	private int findViewBetweenLayouts(int dropX) {
		// Starts at -1 so that the first pass of the loop gives index 0.
		int toReturn = -1;
		List<ViewGroup> relView = getTotalLayouts();
		// Counts up to the first column whose left edge lies to the right of dropX. A move to the
		// left keeps that index, a move to the right takes one less. Example: lefts at 0, 200,
		// 400, 600 and 800, dragging from x=100 to x=450 stops at 600 (index 3) and returns 2. If
		// no left edge exceeds dropX, the last index is returned.
		for (ViewGroup viewGroup : relView) {
			toReturn++;
			if (dropX >= viewGroup.getLeft()) {
				continue;
			}
			/**
			 * At this point we are found the view where we want to insert the layout.
			 */
			if (dropX == dragStartPt) {
				/* dropped at the start point so return the found index decremented by 1. */
				--toReturn;
				break;
			} else if (dropX < dragStartPt) {
				/* dragged to left side so return the found index. */
				break;
			} else if (dropX > dragStartPt) {
				/* dragged to right side so return the found index decremented by 1. */
				--toReturn;
				break;
			}
		}
		return toReturn;
	}

	/**
	 * Find the view's index where it should be inserted.
	 * 
	 * @param dropX
	 *            - the left point where drop is done.
	 * @return index where that layout should be added.
	 */
	private int getViewBeforeXPoint(int dropX) {
		// Drops left of half the first column's right edge (its midpoint when it starts at 0) go
		// to index 0. Drops at or past the last column's midpoint go to the last index, and
		// findViewBetweenLayouts handles the rest. Example: a first column spanning 0–200 gives 0
		// for any X below 100.
		ViewGroup tempLayoutFirst = (ViewGroup) mainLayout.getChildAt(0);
		ViewGroup tempLayoutLast = (ViewGroup) mainLayout.getChildAt(mainLayout.getChildCount() - 1);
		return dropX >= tempLayoutFirst.getRight() / 2 ? dropX >= (tempLayoutLast.getLeft() + tempLayoutLast.getRight()) / 2 ? mainLayout
				.getChildCount() - 1 : findViewBetweenLayouts(dropX)
				: 0;
	}

	// It will call when the drag has ended
	@TargetApi(11)
	private boolean dropEventNotHandled(DragEvent dragEvent) {
		// While the search field is expanded, a drag counts as handled only if it ends inside the
		// field; otherwise the system's drop result decides. A drag that was not handled makes the
		// hidden column visible again.
		boolean notHandled = true;
		if (MenuItemCompat.isActionViewExpanded(menuItem)) {
			if (checkDropIsInSearchEngine(dragEvent))
				notHandled = false;
		} else if (dragEvent.getResult()) {
			notHandled = false;
		}
		return notHandled;
	}

	/*
	 * Check whether any view is being drag exactly into the edittext.
	 */

	@TargetApi(11)
	private boolean checkDropIsInSearchEngine(DragEvent dragEvent) {
		// Tests the end point against the field's rectangle in window coordinates, edges included.
		// The field is cleared and unfocused whether or not the point is inside.
		boolean toReturn = false;
		int searchEngineLoc[] = new int[2];
		searchEngine.getLocationInWindow(searchEngineLoc);

		if (dragEvent.getX() >= searchEngineLoc[0] && dragEvent.getX() <= (searchEngineLoc[0] + searchEngine.getWidth())
				&& dragEvent.getY() >= searchEngineLoc[1] && dragEvent.getY() <= (searchEngineLoc[1] + searchEngine.getHeight())) {
			toReturn = true;
		}
		searchEngine.setText("");
		searchEngine.clearFocus();
		return toReturn;
	}

	// Drag shadow of the whole view, touched at its top
	@TargetApi(11)
	private static class MyDragShadowBuilder extends View.DragShadowBuilder {

		private View v = null;

		public MyDragShadowBuilder(View v) {
			super(v);
			this.v = v;
		}

		/**
		 * super fills in the default metrics first; the size is then set to the whole view, and
		 * the touch point to its top-left corner.
		 */
		@Override
		public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
			super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
			shadowSize.set(v.getWidth(), v.getHeight());
			shadowTouchPoint.set(0, 0);
		}
	}

	/**
	 * Tells the mobile-network dialog's positive button what to do: OTHER_CHANNELS plays the
	 * channel, FIRST_TIME opens the network settings.
	 */
	protected enum OPTIONS {
		OTHER_CHANNELS, FIRST_TIME
	}

	// Called when long press is done on any dashboard selection button
	private View.OnLongClickListener sourceButtonsLongClickListener = new View.OnLongClickListener() {

		// Called when the user long-clicks on someView
		@TargetApi(11)
		public boolean onLongClick(View view) {
			// No drag starts while the fragment is hidden.
			if (isVisible() == false) {
				return false;
			}

			boolean started = false;

			// The handle sits two levels below the column layout, so the grandparent is the column
			// that gets dragged. Its tag becomes both the clip label and the plain-text item.
			RelativeLayout innerRelLayout = (RelativeLayout) view.getParent();
			relLayout = (RelativeLayout) innerRelLayout.getParent();
			ClipData.Item item = new ClipData.Item((CharSequence) relLayout.getTag());
			String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
			ClipData dragData = new ClipData((CharSequence) relLayout.getTag(), clipDescription, item);
			View.DragShadowBuilder myShadow = new MyDragShadowBuilder(relLayout);
			// The column is kept in relLayout, where the drag listener reads it to hide, show and
			// move the column.
			relLayout.startDrag(dragData, myShadow, relLayout, 0);
			started = true;

			return started;
		}
	};

	/**
	 * Flags add-to-selection and sends the home add-to-selection event. Only the first favourite
	 * click runs it, one second late.
	 */
	final Runnable addToSelectionRunnable = new Runnable() {

		@Override
		public void run() {
			AppUtils.setAddToMySelection(true);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LIVE_TV_HOME_FAVORITE_ADD_TOSELECTION);
		}
	};

	/**
	 * Redraws the film on-demand adapter. Once the adapter holds more than one item, refreshTimer
	 * is cancelled, which stops the 30 s refresh until onHiddenChanged makes a new Timer.
	 */
	private final class RefreshRunnable implements Runnable {

		@Override
		public void run() {
			if (homeOnDemandAdapter != null) {
				homeOnDemandAdapter.notifyDataSetChanged();
				if (homeOnDemandAdapter.getCount() > 1 && refreshTimer != null) {
					refreshTimer.cancel();
				}
			}
		}
	}

	/**
	 * Passes true to the adapter's refresh; the program-load path passes false.
	 */
	private final class MeestRefreshRunnable implements Runnable {

		@Override
		public void run() {
			if (meestBekekenAdapter != null) {
				meestBekekenAdapter.notifyDataSetChanged(true);
			}
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts the work to handler.
	 */
	private class RefreshTop10 extends TimerTask {

		@Override
		public void run() {
			handler.post(new RefreshRunnable());

		}
	}

	/**
	 * Runs on the Timer thread every five minutes and posts the MEESTBEKEKEN redraw to handler.
	 */
	private class RefreshMeestBekeken extends TimerTask {

		@Override
		public void run() {
			handler.post(new MeestRefreshRunnable());

		}
	}

	/**
	 * Runs every minute while the fragment is shown. It refreshes each current-program adapter
	 * that exists and rebuilds every ZENDER column with a new adapter.
	 */
	private final class AutoRefreshRunnable implements Runnable {

		@Override
		public void run() {
			if (nuAdapter != null) {
				nuAdapter.dataSetChanged();
			}
			if (liveTvAdapter != null) {
				liveTvAdapter.onDataChanged(false);
			}
			if (filmsOnTvAdapter != null) {
				filmsOnTvAdapter.updateTvGidFilmsItems();
			}

			if (favoriteLiveTvChannelAdapter != null) {
				favoriteLiveTvChannelAdapter.dataSetChange();
			}
			if (meestBekekenAdapter != null) {
				meestBekekenAdapter.notifyDataSetChanged(true);
			}

			DashboardListType[] types = DashboardListType.values();
			for (DashboardListType list : types) {
				DashboardItemType itemType = AppUtils.getDashboardItemTypeByName(getSelectedDashboardItem(list));
				if (itemType == DashboardItemType.ZENDER) {
					initAdapterForList(list);
				}
			}

		}
	}

	/**
	 * Runs on the Timer thread and posts AutoRefreshRunnable to handler.
	 */
	private class AutoScrollTask extends TimerTask {

		@Override
		public void run() {
			handler.post(new AutoRefreshRunnable());
		}
	}

	/**
	 * Only for logged-in users: opens the live TV tab and flags add-to-selection. The first click
	 * sends the event through handler after 1000 ms, and later clicks send it at once.
	 */
	private View.OnClickListener addFavoriteChannelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppUtils.isUserLoggedIn()) {
				((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.LIVETV);
				AppUtils.setAddToMySelection(true);
				if (isFirstTime) {
					handler.postDelayed(addToSelectionRunnable, 1000);
					isFirstTime = false;
				} else {
					PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_LIVE_TV_HOME_FAVORITE_ADD_TOSELECTION);
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
		/**
		 * Get the Selected View and Dashboard item type
		 */
		DashboardListType type = getDashboardListType((ListView) adapterView);
		// The column comes from the clicked list's id, where a column's plain and refresh lists
		// map to the same type. An empty type name stops here.
		String selectedDashboardItem = getSelectedDashboardItem(type);

		if (selectedDashboardItem == null || selectedDashboardItem.equals("")) {
			return;
		}
		// MEESTBEKEKEN has no plain list, so its pull-to-refresh list is used. Calling
		// getCurrentListView also reapplies which list is visible.
		ListView listView = getCurrentListView(type, selectedDashboardItem);
		if (listView != null) {
			getAdapterView(selectedDashboardItem, position, listView);
		} else {
			getAdapterView(selectedDashboardItem, position, getCurrentPullToRefreshView(type, selectedDashboardItem));
		}
	}

	/**
	 * Routes by column type. Programs and TV tips open the guide, on-demand items the on-demand
	 * tab, news the news tab, and channels go through the playable policy, which either plays them
	 * or shows an alert.
	 */
	private void getAdapterView(String selectedDashboardItem, int pos, ListView view) {
		/**
		 * Switch by dashboard type
		 */
		if (selectedDashboardItem.equals(DashboardItemType.NUSTRAKS.getName())) {
			goToTVGidForCurrentRunningProgram(pos, view);
		} else if (selectedDashboardItem.equals(DashboardItemType.MEDIANIEUWS.getName())) {
			TVNews selectedNews = (TVNews) view.getAdapter().getItem(pos);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().updateTvNews(selectedNews);
			// For statistics
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("zg_nieuws_item", selectedNews.getTitle());
			AppUtils.publishStaticsInfo(ComScoreEvent.HOME_SELECT_NIEUWS, paras, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.HOME_SELECT_NIEUWS);
			((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.NEWS);
		} else if (selectedDashboardItem.equals(DashboardItemType.FILMSTOP10.getName())
				|| selectedDashboardItem.equals(DashboardItemType.FILMSPREMIERE.getName())
				|| selectedDashboardItem.equals(DashboardItemType.FILMSVERWACHT.getName())) {
			goToOnDemandTabOnSelection(selectedDashboardItem, pos, view);
		} else if (selectedDashboardItem.equals(DashboardItemType.SERIESNIEUW.getName())
				|| selectedDashboardItem.equals(DashboardItemType.SERIESTOP10.getName())
				|| selectedDashboardItem.equals(DashboardItemType.SERIESLAATSTEKANS.getName())) {
			goToOnDemandTabOnSelection(selectedDashboardItem, pos, view);
		} else if (selectedDashboardItem.equals(DashboardItemType.TVTIPS.getName())) {
			CarouselItem carouselItem = (CarouselItem) view.getAdapter().getItem(pos);
			if (carouselItem != null) {
				PrirotorEPGApp.setKykTipDetailSelected(true, carouselItem);
				PrirotorEPGApp.setcItem(carouselItem);
				PrirotorEPGApp.getPrirotorTVStateChangeManager().deSelectedProgramWithNull(null);
				PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(TvGidsFragment.TV_GIDS_TAB_INDEX);
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("zg_tvtip", carouselItem.getText());
				AppUtils.publishStaticsInfo(ComScoreEvent.HOME_SELECT_TVTIP, paras, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.HOME_SELECT_TVTIP);
				((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.TVGIDS);
			}
		} else if (selectedDashboardItem.equals(DashboardItemType.ZENDER.getName())) {
			// Row 0 of a ZENDER list is skipped; only later rows are read as programs.
			if (pos != 0) {
				Program selProgram = (Program) view.getAdapter().getItem(pos);
				setProgramSelection(selProgram, TvGidsFragment.TV_GIDS_TAB_INDEX);
			}
		} else if (selectedDashboardItem.equals(DashboardItemType.FAVORIETEN.getName())) {
			Program selProgram = (Program) view.getAdapter().getItem(pos);
			// Rows marked as dummy programs do nothing when clicked.
			if (!selProgram.isDummyProgram()) {
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("program", selProgram.getTitle());
				AppUtils.publishStaticsInfo(ComScoreEvent.HOME_SELECT_FAVORIET, paras, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.HOME_SELECT_FAVORIET);
				setProgramSelection(selProgram, TvGidsFragment.TV_GIDS_TAB_INDEX);
			}
		} else if (selectedDashboardItem.equals(DashboardItemType.FILMSOPTV.getName())) {
			Program filmProgram = (Program) view.getAdapter().getItem(pos);
			List<Genre> allGenres = PrirotorDataManagerFactory.getInstance().getGenres();
			Genre selectedGenres = null;
			// Selects the genre named "Film" (case ignored) before the guide's genre tab opens.
			// With no match, null is selected.
			for (Genre genres : allGenres) {
				if (genres.getName().equalsIgnoreCase("Film")) {
					selectedGenres = genres;
					break;
				}
			}
			PrirotorEPGApp.getPrirotorTVStateChangeManager().selectGenre(selectedGenres);
			setProgramSelection(filmProgram, TvGidsFragment.GENRES_TAB_INDEX);
		} else if (selectedDashboardItem.equals(DashboardItemType.BEKIJKOPDEVICE.getName())
				|| selectedDashboardItem.equals(DashboardItemType.MIJNSELECTIE.getName())
				|| selectedDashboardItem.equals(DashboardItemType.MEESTBEKEKEN.getName())) {
			// The column type sets the live-TV type code passed to playback. MIJN_ABONNEMENT is
			// the starting value.
			LiveTvEnumType type = LiveTvEnumType.MIJN_ABONNEMENT;
			if (selectedDashboardItem.equals(DashboardItemType.BEKIJKOPDEVICE.getName())) {
				type = LiveTvEnumType.MIJN_ABONNEMENT;
			} else if (selectedDashboardItem.equals(DashboardItemType.MIJNSELECTIE.getName())) {
				type = LiveTvEnumType.MIJN_SELECTIE;
			} else if (selectedDashboardItem.equals(DashboardItemType.MEESTBEKEKEN.getName())) {
				type = LiveTvEnumType.MEEST_BEKEKEN;
			}
			Channel selectedChannel = (Channel) view.getAdapter().getItem(pos);
			List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(selectedChannel.getId());
			Program currentProgram = null;
			// The running program comes from the cache filled by the program loads. With nothing
			// cached, the policy is given a null program.
			if (channelPrograms != null && channelPrograms.size() > 0) {
				currentProgram = AppUtils.getCurrentRunningProgram(channelPrograms);
			}
			// A user who is not logged in goes straight to playChannel, which sends them to login.
			// The three allowed cases go through startPlay's mobile-network checks, and the listed
			// refusal cases show an alert with matching title and message.
			switch (ProgramPlayablePolicy.getPolicyForChannelProgram(selectedChannel, currentProgram)) {
			case NO_INTERNET:
			case NO_PRIROTOR_NETWORK_FOUND:
				showAlert(R.string.lbl_geenverbinding, R.string.lbl_msg_possible_not_update);
				break;
			case CUSTOMER_NOT_LOGIN:
				playChannel(selectedChannel, false, type.getCode());
				break;
			case CUSTOMER_LOGIN_NO_TV_INTERNET:
				showAlert(R.string.rooted_device_found_message_title, R.string.no_internet_product_error_message);
				break;
			case CUSTOEMR_CHANNEL_NOT_AVAILABLE_ON_IP:
				showAlert(R.string.channel_not_available_on_ip_title, R.string.channel_not_available_on_ip_msg);
				break;
			case CUSTOMER_CHANNEL_NOT_IN_SUBSCRIPTION:
				showAlert(R.string.rooted_device_found_message_title, R.string.zender_niet_in_abonnement);
				break;
			case CUSTOMER_OUT_OF_COUNTRY:
				showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
				break;
			case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_IN_HOME:
				showAlert(R.string.channel_not_available_on_ip_title, R.string.channel_not_available_on_ip_msg);
				break;
			case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
				showAlert(R.string.channel_not_available_ooh_title, R.string.channel_not_available_ooh_msg);
				break;
			case CUSTOMRE_CHANNEL_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
				showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
				break;
			case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
			case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_COUNTRY:
				showAlert(R.string.ooh_channel_title, R.string.zender_niet_in_buitenland);
				break;
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_HOME:
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_IN_HOME:
			case CUSTOMER_CHANNEL_PROGRAM_ALLOW_TO_WATCH_OUT_OF_COUNTRY:
				startPlay(selectedChannel, type.getCode());
				break;
			case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_IN_HOME:
				showAlert(R.string.playable_policy_inhome_title_error, R.string.program_not_allowed_inhome_msg);
				break;
			case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOW_IN_HOME:
				showAlert(R.string.program_not_alloed_ooh_title, R.string.channel_not_available_on_ip_msg);
				break;
			case CUSTOMER_CHANNEL_ALLOW_BUT_PROGRAM_NOT_ALLOW_TO_WATCH_OUT_OF_HOME:
				showAlert(R.string.program_not_alloed_ooh_title, R.string.program_not_alloed_ooh_msg);
				break;
			case CUSTOMER_CHANNEL_AND_PROGRAM_NOT_ALLOWED_TO_WATCH_OUT_OF_HOME:
				showAlert(R.string.channel_not_available_ooh_title, R.string.customer_channel_allow_program_not_allow_ooh);
				break;
			}
			// Published after any policy outcome, alert or playback. The program part is empty
			// when there is no running program.
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("channel, program", selectedChannel.getName() + "," + 
					(currentProgram != null ? currentProgram.getTitle() : ""));
			AppUtils.publishStaticsInfo(ComScoreEvent.HOME_PLAY, paras, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.HOME_PLAY);
		}
	}

	/**
	 * Play a channel.
	 */
	private void startPlay(Channel channel, int selectionType) {
		// On a mobile connection: with no stored choice a first-time dialog appears; if viewing is
		// allowed and the warning is on, a warning dialog; if allowed with the warning off,
		// playback starts; if not allowed, a dialog leads to the settings. Otherwise playback
		// starts at once.
		if (PrirotorEPGApp.is3GConnected(getActivity())) {
			if (mPrefs.contains("allowTvViaMobileNetwork")) {
				if (mPrefs.getBoolean("allowTvViaMobileNetwork", false)) {
					if (mPrefs.getBoolean("warntowatchmobileNetwork", false)) {
						showAlert(R.string.mobile_tv_warn_title, R.string.mobile_tv_warn_detail, R.string.mobile_tv_warn_cancel,
								R.string.mobile_tv_start, channel, OPTIONS.OTHER_CHANNELS,
								mPrefs.getBoolean("allowTvViaMobileNetwork", false),
								mPrefs.getBoolean("warntowatchmobileNetwork", false), selectionType);
					} else {
						playChannel(channel, false, selectionType);
					}
				} else {
					showAlert(R.string.mobile_tv_watching_not_possible, R.string.mobile_tv_watching_not_possible_txt,
							R.string.lbl_ok, R.string.mobile_tv_settings, channel, OPTIONS.OTHER_CHANNELS,
							mPrefs.getBoolean("allowTvViaMobileNetwork", false),
							mPrefs.getBoolean("warntowatchmobileNetwork", false), selectionType);
				}
			} else {
				showAlert(R.string.mobile_tv_first_time_title, R.string.mobile_tv_first_time_detail,
						R.string.mobile_tv_warn_cancel, R.string.mobile_tv_settings, channel, OPTIONS.FIRST_TIME,
						mPrefs.getBoolean("allowTvViaMobileNetwork", false),
						mPrefs.getBoolean("warntowatchmobileNetwork", false), selectionType);
			}
		} else {
			playChannel(channel, false, selectionType);
		}
	}

	/**
	 * Users who are not logged in are sent to PreLoginActivity with the channel's look id, id,
	 * selection type and calledFromFav as extras. For logged-in users, only a successful start
	 * resets the start time and publishes play stats.
	 */
	protected void playChannel(Channel channel, boolean calledFromFav, int selectionType) {
		if (!AppUtils.isUserLoggedIn()) {
			Intent intentLogin = new Intent(getActivity(), PreLoginActivity.class);
			intentLogin.putExtra("url", channel.getLookID());
			intentLogin.putExtra("selectedChannelId", channel.getId());
			intentLogin.putExtra("livetvselectiontype", selectionType);
			intentLogin.putExtra("calledFromFav", calledFromFav);
			intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentLogin);
		} else {
			if (PlayStreamHelper.playStream(channel, getActivity(), calledFromFav, LiveTvEnumType.getEnum(selectionType))) {
				AppUtils.setStartTime(System.currentTimeMillis());
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("channel", AppUtils.normalizeForSiteState(channel.getName()));
				para.put("program", AppUtils.normalizeForSiteState(channel.getCurrentProgram() != null ? AppUtils
						.normalizeForSiteState(channel.getCurrentProgram().getTitle()) : ""));
				SparseArray<String> array = new SparseArray<String>();
				array.put(1, AppUtils.normalizeForSiteState(channel.getName()));
				array.put(3, AppUtils.normalizeForSiteState(channel.getCurrentProgram() != null ? AppUtils
						.normalizeForSiteState(channel.getCurrentProgram().getTitle()) : ""));
				AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_PLAY_THUMB, para, AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.LIVETV_PLAY_THUMB);

			}

		}

	}

	/**
	 * Opens the guide on the channel's running program when the cache holds programs for it;
	 * otherwise nothing opens. The channel selection is published in both cases.
	 */
	private void goToTVGidForCurrentRunningProgram(int selectedPos, ListView view) {
		Channel selectedChannel = (Channel) view.getAdapter().getItem(selectedPos);
		List<Program> channelPrograms = PrirotorCacheFactory.getInstance().getCurrentPrograms(selectedChannel.getId());
		if ((channelPrograms != null && channelPrograms.size() > 0)) {
			Program currentProgram = AppUtils.getCurrentRunningProgram(channelPrograms);
			setProgramSelection(currentProgram, TvGidsFragment.TV_GIDS_TAB_INDEX);
		}
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("channel", selectedChannel.getName());
		AppUtils.publishStaticsInfo(ComScoreEvent.HOME_SELECT_CHANNEL, paras, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.HOME_SELECT_CHANNEL);

	}

	/**
	 * Stores the item, the target tab and, for the film or series tab, the genre and asset id in
	 * the shared state, then opens the on-demand tab.
	 */
	private void goToOnDemandTabOnSelection(String selectedDashboardItem, int pos, ListView view) {
		DashboardItemType itemType = AppUtils.getOnDemandDashboardItemType(selectedDashboardItem);
		OnDemandItem selectedItem = (OnDemandItem) view.getAdapter().getItem(pos);
		PrirotorEPGApp.getPrirotorTVStateChangeManager().updateOnDemandItemChange(selectedItem);
		int tabIndex = AppUtils.getOnDemandIndexToSelect(itemType);
		PrirotorEPGApp.setOndemandSelectedTabIndex(tabIndex);
		if (tabIndex == OnDemandFragment.getFilmTabIndex()) {

			PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
					.setSelectedFilmGenre(AppUtils.getOnDemandGenreSelected(itemType));
			PrirotorEPGApp.setSelectedFilmAssetId(selectedItem.getId());
		} else if (tabIndex == OnDemandFragment.getSeriesTabIndex()) {

			PrirotorEPGApp.getPrirotorTVStateChangeManager().getState()
					.setSelectedSerieGenre(AppUtils.getOnDemandGenreSelected(itemType));
			PrirotorEPGApp.setSelectedSerieAssetId(selectedItem.getId());

		}
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("zg_on_demand", selectedItem.getTitle());
		AppUtils.publishStaticsInfo(ComScoreEvent.HOME_SELECT_ONDEMAND, paras, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.HOME_SELECT_ONDEMAND);

		((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.ONDEMAND);
	}

	/**
	 * Does nothing for null. Otherwise it sets the display date from the program's start, stores
	 * the program and detail state, sets the guide tab index before opening the tab, and sends
	 * EVENT_SCROLL_EPG. The genre tab also gets EVENT_SCROLL_GENRE.
	 */
	private void setProgramSelection(Program currentProgram, int index) {
		if (currentProgram != null) {
			PrirotorEPGApp.getPrirotorTVStateChangeManager().updateDisplayDate(
					DateUtils.getDateForAppleTime(currentProgram.getStartDateTime()));
			PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgramFromNonTVgidsTab(currentProgram);
			PrirotorEPGApp.setProgramDetailState(true);
			PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(index);
			((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.TVGIDS);
			PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_SCROLL_EPG);
			if (index == TvGidsFragment.GENRES_TAB_INDEX) {
				PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_SCROLL_GENRE);
			}
		}
	}

	/**
	 * Merges the results into the total search results, adding header and footer placeholders.
	 * 
	 * @param results
	 * @return whether a footer was added
	 */
	private boolean addMoreResult(List<? extends PrirotorEntity> results) {
		// A first page's list gets the placeholders added in place and is kept as
		// totalSearchResults, so the loader must return a list that can be modified.
		boolean isFooter = false;
		// Example: a first page of 100 sets the offset to 100 and gets nulls at both ends (102
		// entries). A next page of 40 drops both nulls, appends the 40 (140 entries), moves the
		// offset to 200 and adds only the header null back (141 entries, no footer).
		if (results.size() >= SEARCH_LIMIT && searchOffset == 0) {
			searchOffset = searchOffset + FIX_OFFSET_VALUE;
			results.add(0, null);
			results.add(results.size(), null);
			totalSearchResults = (List<PrirotorEntity>) results;
			isFooter = true;
		} else if (results.size() >= SEARCH_LIMIT && searchOffset != 0) {
			totalSearchResults.remove(totalSearchResults.size() - 1);
			totalSearchResults.remove(0);
			totalSearchResults.addAll(results);
			searchOffset = searchOffset + FIX_OFFSET_VALUE;
			totalSearchResults.add(0, null);
			totalSearchResults.add(totalSearchResults.size(), null);
			isFooter = true;
		} else if (results.size() < SEARCH_LIMIT && searchOffset == 0) {
			results.add(0, null);
			totalSearchResults = (List<PrirotorEntity>) results;
			isFooter = false;
		} else if (results.size() < SEARCH_LIMIT && searchOffset != 0) {
			totalSearchResults.remove(totalSearchResults.size() - 1);
			totalSearchResults.remove(0);
			totalSearchResults.addAll(results);
			searchOffset = searchOffset + FIX_OFFSET_VALUE;
			totalSearchResults.add(0, null);
			isFooter = false;
		}
		return isFooter;
	}

	/**
	 * Null results do nothing. Otherwise the page is merged, the field refocused, the drop-down
	 * shown if it is closed and the fragment visible, the adapter given the list and the footer
	 * flag, and the stats sent.
	 */
	public void onAPILoad(List<? extends PrirotorEntity> results) {
		if (results != null) {
			if (results.size() >= 0) {
				boolean isFooter = addMoreResult(results);
				searchEngine.requestFocus();
				searchEngine.setCursorVisible(true);
				if (!searchEngine.isPopupShowing() && isVisible()) {
					searchEngine.showDropDown(); // Show dropdown on focus.
				}
				searchAdapter.notifyDataSetChanged(totalSearchResults, isFooter);
				/**
				 * Send search stats
				 */
				sendStatForQuery(results);

			} else if (results.size() == 0 && totalSearchResults.size() > 0) {
				if (searchAdapter.isFooterEnable()) {
					totalSearchResults.remove(totalSearchResults.size() - 1); /* remove footer */
					searchAdapter.notifyDataSetChanged(totalSearchResults, false);
				}

			}
		}
	}

	/**
	 * Send Stats for query
	 * 
	 * @param results
	 */
	private void sendStatForQuery(List<? extends PrirotorEntity> results) {
		// Stats are sent only when the normalized query is non-empty.
		String normalizeString = AppUtils.normalizeForSiteState(query);
		if (normalizeString.equals("") || normalizeString.length() == 0) {
			return;
		}
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("ns_search_term", normalizeString);
		labels.put("ns_search_result", "" + results.size());
		labels.put("zg_search_engine", "server");
		// addMoreResult keeps the results list itself only for a first page.
		boolean firstPage = (totalSearchResults == results);
		AnalyticsEventAction label = firstPage ? AnalyticsEventAction.HOME_SEARCH_RESULT
				: AnalyticsEventAction.HOME_SEARCH_MORE_RESULT;
		AppUtils.publishStaticsInfo(firstPage ? ComScoreEvent.HOME_SEARCH_RESULT : ComScoreEvent.HOME_SEARCH_MORE_RESULT,
				labels, AnalyticsEventCategory.UI_CATEGORY, label);
	}

	/**
	 * Plain alert: OK closes it and the other button opens the FAQ. The title is a centred
	 * TextView in the alert title colour.
	 */
	private void showAlert(int titleId, int msgId) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setIcon(R.drawable.notification_icon);
		alertDialog.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog.setPositiveButton(getResources().getString(R.string.faq_app_menu_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getActivity(), FaqActivity.class));
						dialog.dismiss();
					}
				});

		alertDialog.setMessage(getResources().getString(msgId));

		TextView textView = new TextView(getActivity());
		textView.setText(getResources().getString(titleId));
		// setPadding takes pixels, and setTextSize with one argument uses scaled pixels.
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(getResources().getColor(R.color.alert_title_color));
		alertDialog.setCustomTitle(textView);
		alertDialog.show();
	}

	/**
	 * The negative button only closes the dialog. The positive button's action depends on the two
	 * preference flags read when the dialog was built.
	 */
	public void showAlert(int titleId, int msgId, int leftBtn, int rightBtn, final Channel channel, final OPTIONS option,
			final boolean allowToWatch, final boolean warnbeforeWatch, final int selectionType) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setIcon(R.drawable.notification_icon);
		alertDialog.setPositiveButton(getActivity().getResources().getString(rightBtn),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// With viewing allowed and the warning on, OTHER_CHANNELS plays and
						// FIRST_TIME opens the settings. Without permission the settings open.
						// With permission but the warning off, nothing happens. From startPlay's
						// first-time dialog both flags read false, so the settings open.
						if (warnbeforeWatch && allowToWatch) {
							if (option == OPTIONS.OTHER_CHANNELS) {
								playChannel(channel, false, selectionType);
							} else if (option == OPTIONS.FIRST_TIME) {
								getActivity().startActivity(new Intent(getActivity(), MobileNetworkSettingActivity.class));
							}
						}
						if (!allowToWatch) {
							getActivity().startActivity(new Intent(getActivity(), MobileNetworkSettingActivity.class));
						}
					}
				});

		alertDialog.setNegativeButton(getActivity().getResources().getString(leftBtn), null);

		alertDialog.setMessage(getActivity().getResources().getString(msgId));

		TextView textView = new TextView(getActivity());
		textView.setText(getActivity().getResources().getString(titleId));
		textView.setPadding(50, 40, 50, 40);
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(getResources().getColor(R.color.alert_title_color));
		alertDialog.setCustomTitle(textView);
		alertDialog.show();
	}

	/**
	 * Returns null for MEESTBEKEKEN. For every other type it also shows the column's plain list
	 * and hides its refresh list, so calling it switches the visible list.
	 */
	private ListView getCurrentListView(DashboardListType type, String selectedDashBoardItem) {
		ListView view = null;
		if (selectedDashBoardItem.equalsIgnoreCase(DashboardItemType.MEESTBEKEKEN.getName())) {
			view = null;
		} else {
			switch (type) {
			case LISTA:
				listARefreshView.setVisibility(View.GONE);
				listA.setVisibility(View.VISIBLE);
				view = listA;
				break;
			case LISTB:
				listBRefreshView.setVisibility(View.GONE);
				listB.setVisibility(View.VISIBLE);
				view = listB;
				break;
			case LISTC:
				listCRefreshView.setVisibility(View.GONE);
				listC.setVisibility(View.VISIBLE);
				view = listC;
				break;
			case LISTD:
				listDRefreshView.setVisibility(View.GONE);
				listD.setVisibility(View.VISIBLE);
				view = listD;
				break;
			case LISTE:
				listERefreshView.setVisibility(View.GONE);
				listE.setVisibility(View.VISIBLE);
				view = listE;
				break;
			default:
				break;
			}
		}

		return view;
	}

	/**
	 * Shows the column's refresh list and hides its plain list whatever the type. Every caller
	 * uses it for MEESTBEKEKEN columns.
	 */
	private PullToRefreshListView getCurrentPullToRefreshView(DashboardListType type, String selectedDashBoardItem) {
		PullToRefreshListView view = null;
		switch (type) {
		case LISTA:
			listA.setVisibility(View.GONE);
			listARefreshView.setVisibility(View.VISIBLE);
			view = listARefreshView;
			break;
		case LISTB:
			listB.setVisibility(View.GONE);
			listBRefreshView.setVisibility(View.VISIBLE);
			view = listBRefreshView;
			break;
		case LISTC:
			listC.setVisibility(View.GONE);
			listCRefreshView.setVisibility(View.VISIBLE);
			view = listCRefreshView;
			break;
		case LISTD:
			listD.setVisibility(View.GONE);
			listDRefreshView.setVisibility(View.VISIBLE);
			view = listDRefreshView;
			break;
		case LISTE:
			listE.setVisibility(View.GONE);
			listERefreshView.setVisibility(View.VISIBLE);
			view = listERefreshView;
			break;
		default:
			break;
		}

		return view;

	}

	/**
	 * Either list of a column maps to the same type. It returns null when the view matches no
	 * column.
	 */
	private DashboardListType getDashboardListType(ListView view) {
		DashboardListType type = null;
		if (view.getId() == listA.getId() || view.getId() == listARefreshView.getId()) {
			type = DashboardListType.LISTA;
		} else if (view.getId() == listB.getId() || view.getId() == listBRefreshView.getId()) {
			type = DashboardListType.LISTB;
		} else if (view.getId() == listC.getId() || view.getId() == listCRefreshView.getId()) {
			type = DashboardListType.LISTC;
		} else if (view.getId() == listD.getId() || view.getId() == listDRefreshView.getId()) {
			type = DashboardListType.LISTD;
		} else if (view.getId() == listE.getId() || view.getId() == listERefreshView.getId()) {
			type = DashboardListType.LISTE;
		}
		return type;
	}

	/**
	 * Returns the title view of the given column, or null for a type outside LISTA to LISTE.
	 */
	private TextView getCurrentTextView(DashboardListType type) {
		TextView view = null;
		switch (type) {
		case LISTA:
			view = txtColumnA;
			break;
		case LISTB:
			view = txtColumnB;
			break;
		case LISTC:
			view = txtColumnC;
			break;
		case LISTD:
			view = txtColumnD;
			break;
		case LISTE:
			view = txtColumnE;
			break;
		default:
			break;
		}
		return view;
	}
}
