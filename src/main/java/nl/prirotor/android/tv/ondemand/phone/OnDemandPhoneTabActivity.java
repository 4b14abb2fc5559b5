/*
 * Shows on-demand films or series as tabs of child activities, with a search mode layered on top.
 * onCreate reads the "type" extra, builds the tabs through a LocalActivityManager, and the
 * lifecycle methods pass this activity's resume, pause and destroy on to it. Focusing the search
 * field hides the tabs and shows a search-option spinner and a result list. Text changes and
 * spinner selections post a delayed message to SearchHandler, which clears old results and runs
 * the search for the selected option. Each search fills one of three adapters and logs a result
 * count, and tapping a result opens a details screen chosen by the item's exact class.
 */
package nl.prirotor.android.tv.ondemand.phone;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.custom.SearchResultAdapter;
import nl.prirotor.android.custom.PrirotorIcsSpinner;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.SearchOptionEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.ProgramDetailsActivity;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.home.adapter.OverallSearchAdapter;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.ondemand.OnDemandSearchResultAdapter;
import nl.prirotor.android.tv.ondemand.phone.film.FilmDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.music.MusicDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.series.EpisodeListActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;
import nl.prirotor.android.utils.Debug;
import nl.prirotor.android.utils.PrirotorSearchOptionAdapter;

public class OnDemandPhoneTabActivity extends ActionBarActivity {

	private TabHost tabHost;
	private PrirotorIcsSpinner searchSpinner;
	private Button btnSearchClear;
	private ListView searchResultList;
	private InputMethodManager inputMgr;

	private AutoCompleteTextView searchEngine;
	/**
	 * Set in onCreate only when the "type" extra names MOVIE or SERIE; otherwise it stays null,
	 * and the selection handlers then open no details screen.
	 */
	private ITVAssetTypeEnum type;
	private SearchResultAdapter tvgidSearchAdapter;
	private OnDemandSearchResultAdapter onDemandSearchAdapter;
	private OverallSearchAdapter overallSearchAdapter;

	/**
	 * The message code of every delayed search, so removeMessages(TRIGGER_SEARCH) cancels a search
	 * that has not fired yet.
	 */
	private static final int TRIGGER_SEARCH = 2;
	/**
	 * The text most recently scheduled for search; the overall and program result handlers read it
	 * for their analytics labels instead of their own parameters.
	 */
	private String query = "";
	
	private MenuItem menuItem;
	/**
	 * Hosts the tab activities and hands them this activity's resume, pause and destroy.
	 */
	private LocalActivityManager manag;
	/**
	 * The delay before the real search is triggered, so not every character change will trigger the expensive search.
	 */
	private static final long SEARCH_TRIGGER_DELAY_IN_MS = 750;

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with onRestart: the screen-name tracking is disposed while the activity is not
		// visible and sent again when it returns.
		AppUtils.disposeScreenNameAnalytics();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.sendScreenNameAnalytics(OnDemandPhoneTabActivity.class.getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Child tab activities get no lifecycle calls of their own, so each callback here is
		// forwarded to the manager.
		manag.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the child activities whether this pause ends the host for good.
		manag.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// Children are destroyed before the host's own teardown in super.onDestroy.
		manag.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate on every start, so the home icon enabled in onCreate ends up
		// hidden.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ondemand_phone_tab_layout);
		this.inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Send the google analytics screen name
		AppUtils.sendScreenNameAnalytics(OnDemandPhoneTabActivity.class.getSimpleName());
		searchSpinner = (PrirotorIcsSpinner) findViewById(R.id.search_option_ondemand_film);
		searchResultList = (ListView) findViewById(R.id.listview_search_result_ondemand_film);
		searchResultList.setOnItemClickListener(searchItemClickListener);
		searchEngine = (AutoCompleteTextView) findViewById(R.id.ondemand_search_engine);
		// On phones the watcher schedules searches as the user types; on tablets it does nothing,
		// so searches start only from spinner selections.
		searchEngine.addTextChangedListener(searchWatcher);
		searchEngine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus hides the tabs and enters search mode, which also clears old
				// results; losing focus brings the tabs back and hides the search views.
				tabHostToggle(hasFocus ? View.GONE : View.VISIBLE);
			}
		});
		btnSearchClear = (Button) findViewById(R.id.ondemand_search_clear);
		btnSearchClear.setOnClickListener(clearButtonListener);
		// The adapters are created before the spinner and its listener are wired, so any search or
		// reset triggered by those listeners finds them non-null.
		initSearch();
		initSpinners();
		this.tabHost = (TabHost) findViewById(R.id.on_demand_phone_tabhost);
		// Passing false lets several child activities stay alive at once, one per tab.
		manag = new LocalActivityManager(this, false);
		// The manager must be created with the saved state before tabHost.setup, because tabs
		// whose content is an Intent need a set-up manager.
		manag.dispatchCreate(savedInstanceState);
		tabHost.setup(manag);

		// getExtras() is read twice; a "type" extra that matches neither name leaves the host with
		// no tabs, no title and a null type.
		if (ITVAssetTypeEnum.MOVIE.getName().equals(getIntent().getExtras().getString("type"))) {
			initTabHostFilms();
			getSupportActionBar().setTitle("Films");
			type = ITVAssetTypeEnum.MOVIE;
		} else if (ITVAssetTypeEnum.SERIE.getName().equals(getIntent().getExtras().getString("type"))) {
			initTabHostSeries();
			getSupportActionBar().setTitle("Series");
			type = ITVAssetTypeEnum.SERIE;
		}
	}

	private void initSpinners() {
		// The adapter lists the SearchOptionEnum values, and the code treats each value's id as
		// its spinner position; changeSearchHintText relies on the same mapping.
		ArrayAdapter<SearchOptionEnum> searchOptionAdapter = new PrirotorSearchOptionAdapter(this);
		searchOptionAdapter.setDropDownViewResource(R.layout.day_spinner_item);
		searchSpinner.setAdapter(searchOptionAdapter);
		searchSpinner.setOnItemSelectedListener(spinnerListener);
		// ONDEMAND is the default search option; the selection fires spinnerListener, which only
		// searches if at least two characters are already typed.
		searchSpinner.setSelection(SearchOptionEnum.ONDEMAND.getId());
	}

	private void initSearch() {
		tvgidSearchAdapter = new SearchResultAdapter(this, R.layout.search_list_item);
		onDemandSearchAdapter = new OnDemandSearchResultAdapter(this, R.layout.search_list_item);
		overallSearchAdapter = new OverallSearchAdapter(this, R.layout.search_list_item);
	}

	private void initTabHostFilms() {
		// Every tab activity gets the same "type" extra, so each of the four tabs filters to
		// films.
		Intent intent = new Intent(this, PremiereAndNieuwActivity.class);
		intent.putExtra("type", ITVAssetTypeEnum.MOVIE.getName());
		setupTab(new TextView(this), getResources().getString(R.string.lbl_premiere), intent);

		intent = new Intent().setClass(this, Top10Activity.class);
		intent.putExtra("type", ITVAssetTypeEnum.MOVIE.getName());
		setupTab(new TextView(this), getResources().getString(R.string.top_10_label), intent);

		intent = new Intent().setClass(this, VerwachtAndLaasteActivity.class);
		intent.putExtra("type", ITVAssetTypeEnum.MOVIE.getName());
		setupTab(new TextView(this), getResources().getString(R.string.verwacht_label), intent);

		intent = new Intent().setClass(this, AllOndemandGenresActivity.class);

		intent.putExtra("type", ITVAssetTypeEnum.MOVIE.getName());
		setupTab(new TextView(this), getResources().getString(R.string.alle_fillms_label), intent);

		// The first tab, the premiere list, is selected at start. The colors are applied once now
		// and again on every tab change, because the listener does not fire for this first tab.
		this.tabHost.setCurrentTab(0);
		if (Compatibility.isHoneycombOrHigher()) {
			AppUtils.setTabHeight(this.tabHost);
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Refresh the tab colors for the newly selected tab
				AppUtils.setTabColor(tabHost);
			}
		});
		AppUtils.setTabColor(this.tabHost);
	}

	private void setupTab(final View view, final String tag, Intent intent) {
		// The tag doubles as the tab id and the indicator label; the passed view is not used.
		View tabview = createTabView(tabHost.getContext(), tag);
		TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
		tabHost.addTab(setContent);
	}

	private static View createTabView(final Context context, final String text) {
		// Inflated without a parent, because the TabHost attaches the indicator itself when the
		// tab is added.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_indicator_holo, null);
		TextView tv = (TextView) view.findViewById(R.id.tabs_title);
		tv.setText(text);
		return view;
	}

	private void initTabHostSeries() {

		// Same four-tab layout as the film tabs, but with series labels, a "last chance" third tab
		// and a SERIE type extra.
		Intent intent = new Intent(this, PremiereAndNieuwActivity.class);
		intent.putExtra("type", ITVAssetTypeEnum.SERIE.getName());
		setupTab(new TextView(this), getResources().getString(R.string.nieuw_label), intent);

		intent = new Intent().setClass(this, Top10Activity.class);
		intent.putExtra("type", ITVAssetTypeEnum.SERIE.getName());
		setupTab(new TextView(this), getResources().getString(R.string.top_10_label), intent);

		intent = new Intent().setClass(this, VerwachtAndLaasteActivity.class);
		intent.putExtra("type", ITVAssetTypeEnum.SERIE.getName());
		setupTab(new TextView(this), getResources().getString(R.string.laaste_kans_label), intent);

		intent = new Intent().setClass(this, AllOndemandGenresActivity.class);

		intent.putExtra("type", ITVAssetTypeEnum.SERIE.getName());
		setupTab(new TextView(this), getResources().getString(R.string.alle_serie_label), intent);

		this.tabHost.setCurrentTab(0);
		AppUtils.setTabHeight(this.tabHost);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Refresh the tab colors for the newly selected tab
				AppUtils.setTabColor(tabHost);
			}
		});
		AppUtils.setTabColor(this.tabHost);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The home or up button logs an analytics event and then closes this screen, returning to
		// whatever started it.
		case android.R.id.home:
			// Send analytics of tapping on the PriroTor Logo
			AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ZIGGOLOGO, null);
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void resetAllSearch() {

		// All three adapters are emptied and notified, so whichever one is attached to the list or
		// the dropdown shows nothing.
		tvgidSearchAdapter.clear();
		onDemandSearchAdapter.clear();
		overallSearchAdapter.clear();
		tvgidSearchAdapter.notifyDataSetChanged();
		onDemandSearchAdapter.notifyDataSetChanged();
		overallSearchAdapter.notifyDataSetChanged();
		this.searchEngine.dismissDropDown();

		// The hint follows the currently selected option, e.g. the search label followed by that
		// option's display text.
		changeSearchHintText();
	}

	private void populateSearchResult(SearchOptionEnum searchType, String searchStr) {

		// Each case empties the other two adapters. ALLES and ONDEMAND attach their own adapter to
		// the list here, while TVGIDS attaches a fresh adapter later in onAPILoad.
		switch (searchType) {

		// overall search case
		case ALLES:
			// Publish the analytics when user searches on Alles
			// Prepare statics for Alles
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SEARCH_ALLE, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.TAB_CHANGE, null);
			onDemandSearchAdapter.clear();
			tvgidSearchAdapter.clear();
			searchResultList.removeAllViewsInLayout();
			searchResultList.setAdapter(overallSearchAdapter);
			getOverAllSearchResult(searchStr);
			break;
		// ondemand search case
		case ONDEMAND:
			// Publish the analytics when user searches on Ondemand
			// Prepare statics for ONDEMAND_SEARCH_ONDEMAND
			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SEARCH_ONDEMAND, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_SEARCH, null);
			tvgidSearchAdapter.clear();
			overallSearchAdapter.clear();
			searchResultList.removeAllViewsInLayout();
			searchResultList.setAdapter(onDemandSearchAdapter);
			// Unlike the other two cases, the on-demand search runs synchronously on this thread
			// through the data-manager singleton.
			searchForAssets(searchStr);
			break;
		// tvgids search case
		case TVGIDS:
			// Publish the analytics when user searches on TVGIDS
			// Prepare statics for ONDEMAND_SEARCH_TVGIDS

			AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SEARCH_TVGIDS, AnalyticsEventCategory.UI_CATEGORY,
					AnalyticsEventAction.ONDEMAND_SEARCH_TVGIDS, null);
			overallSearchAdapter.clear();
			onDemandSearchAdapter.clear();
			getAllPrograms(searchStr);

			break;

		default:
			break;
		}
	}

	private void getOverAllSearchResult(final String query) {

		// The database call runs in doDBCall and the result comes back through onPostExecute,
		// where the adapter is updated.
		new PrirotorDataLoader() {

			@Override
			public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {

				List<PrirotorEntity> overAllSearchResultList = null;

				try {
					// Asks for up to 100 results starting at offset 0; any exception is printed
					// and turns into a null result.
					overAllSearchResultList = db.doOverallSearch(query, 100, 0).getEntities();

				} catch (Exception ex) {
					Debug.print(ex.getMessage());
				}
				return overAllSearchResultList;
			}

			@Override
			protected void onPostExecute(List<? extends PrirotorEntity> overAllSearchResultList) {

				super.onPostExecute(overAllSearchResultList);
				onOverallSearchApiLoad(overAllSearchResultList);
			}

		}.execute();

	}

	private void onOverallSearchApiLoad(List<? extends PrirotorEntity> results) {
		// Null (a failed call) or empty results leave the list as resetAllSearch left it and send
		// no analytics.
		if ((results == null) || (results.size() == 0)) {
			return;
		}

		// Keeps focus on the search field, so the focus listener keeps the tabs hidden and the
		// result list shown.
		searchEngine.requestFocus();
		overallSearchAdapter.clear();
		for (PrirotorEntity prirotorEntity : results) {

			overallSearchAdapter.add(prirotorEntity);
		}

		overallSearchAdapter.notifyDataSetChanged();

		// This is the statistics for the ONDEMAND_SERACH_RESULT
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("ns_search_term", AppUtils.normalizeForSiteState(this.query));
		// The count is sent as a string: 7 results gives "7".
		labels.put("ns_search_result", (results.size() + ""));
		labels.put("zg_search_engine", "server");

		sendTrackerSearchEvent(ComScoreEvent.ONDEMAND_SEARCH_RESULT, labels, AppUtils.normalizeForSiteState(this.query),
				(results.size() + ""), "server");
	}

	private void searchForAssets(String query) {
		onDemandSearchAdapter.clear();
		// Filters by the asset type chosen in onCreate, so a film screen finds only films.
		List<OnDemandItem> results = PrirotorDataManagerFactory.getInstance().searchOnDemandItems(query, type.getName());
		for (OnDemandItem onDemandItem : results) {
			onDemandSearchAdapter.add(onDemandItem);
		}
		// This is the statistics for the ONDEMAND_SERACH_RESULT
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("ns_search_term", AppUtils.normalizeForSiteState(query));
		labels.put("ns_search_result", (results.size() + ""));
		labels.put("zg_search_engine", "server");

		sendTrackerSearchEvent(ComScoreEvent.ONDEMAND_SEARCH_RESULT, labels, AppUtils.normalizeForSiteState(query),
				(results.size() + ""), "server");

		onDemandSearchAdapter.notifyDataSetChanged();

	}

	private void getAllPrograms(final String query) {
		// Stored so that onAPILoad, which receives only the results, can put the term in its
		// analytics labels.
		this.query = query;

		new PrirotorDataLoader() {

			@Override
			public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {

				List<Program> tmpLiveChannels = null;
				try {
					tmpLiveChannels = db.searchPrograms(query);
				} catch (Exception e) {
					Debug.print(e.getMessage());
				}

				return tmpLiveChannels;

			}

			@Override
			protected void onPostExecute(List<? extends PrirotorEntity> tmpLiveChannels) {

				// The loader's generic result is cast back to the Program list returned by
				// searchPrograms.
				OnDemandPhoneTabActivity.this.onAPILoad((List<Program>) tmpLiveChannels);
			}

		}.execute();

	}

	private void onAPILoad(List<Program> results) {
		// The search failed, nothing to show
		if (results == null) {
			return;
		}

		// A new adapter replaces the one built in initSearch on every result; later resets clear
		// this new instance.
		tvgidSearchAdapter = new SearchResultAdapter(OnDemandPhoneTabActivity.this, R.layout.search_list_item);
		// Tablets show program hits in the search field's dropdown, while phones show them in the
		// result list and close any open dropdown.
		if (PrirotorEPGApp.isTablet()) {
			searchEngine.setAdapter(tvgidSearchAdapter);
			searchEngine.showDropDown();
		} else {
			searchResultList.setAdapter(tvgidSearchAdapter);
			searchEngine.dismissDropDown();
		}

		// The new adapter is already empty, so this clear only notifies the views before the items
		// are added.
		tvgidSearchAdapter.clear();
		tvgidSearchAdapter.notifyDataSetChanged();

		for (Program program : results) {

			tvgidSearchAdapter.add(program);
		}
		tvgidSearchAdapter.notifyDataSetChanged();

		// This is the statistics for the ONDEMAND_SERACH_RESULT for tvgids
		HashMap<String, String> labelsOndemand = new HashMap<String, String>();
		labelsOndemand.put("ns_search_term", AppUtils.normalizeForSiteState(this.query));
		labelsOndemand.put("ns_search_result", (results.size() + ""));
		labelsOndemand.put("zg_search_engine", "server");

		sendTrackerSearchEvent(ComScoreEvent.ONDEMAND_SEARCH_RESULT, labelsOndemand,
				AppUtils.normalizeForSiteState(this.query), (results.size() + ""), "server");
	}

	private void sendTrackerSearchEvent(ComScoreEvent event, HashMap<String, String> labels, String searchTerm,
			String searchResult, String searchEngine) {

		// Only the event and the label map are passed on; the term, count and engine arguments are
		// already inside the labels.
		AppUtils.publishStaticsInfo(event, labels, AnalyticsEventCategory.UI_CATEGORY,
				AnalyticsEventAction.ONDEMAND_SEARCH_RESULT);

	}

	private void programSelectionFromSearch(Program selectedProgram){
		// Collapses the action view, if one is set, before leaving this screen.
		if (menuItem != null) {
			MenuItemCompat.collapseActionView(menuItem);
		}
		// The chosen program is handed to the shared state manager; ProgramDetailsActivity gets no
		// extras and works from that shared selection.
		PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(selectedProgram);
		Intent intent = new Intent(this, ProgramDetailsActivity.class);
		startActivity(intent);
	}
	
	private void itvAssetSelectFromSearch(ITVAsset selectedAsset) {
		// An ITVAsset is first converted to an OnDemandItem; nothing opens if that conversion
		// yields null.
		OnDemandItem selectedItem = AppUtils.getOnDemandItemByITVAssetsType(selectedAsset);

		if ((type != null) && (selectedItem != null)) {
			showDetails(selectedItem, type);
		}
	}

	private void onDemandSelectionFromSearch(OnDemandItem onDemandItem) {
		if ((type != null) && (onDemandItem != null)) {
			showDetails(onDemandItem, type);
		}
	}

	private void showDetails(final OnDemandItem item, ITVAssetTypeEnum type) {

		// The placeholder image resource comes from the asset's first genre, looked up by the item
		// id as a string.
		int genreId = GenreFactory.getPlaceHolderImage(null, PrirotorDataManagerFactory.getInstance()
				.getFirstGenreForAsset(item.getId() + ""));
		// MOVIE opens film details and SERIE opens the episode list; any other non-null type falls
		// through to music details, all with the same two extras.
		if (type == ITVAssetTypeEnum.MOVIE) {

			Intent intent = new Intent(this, FilmDetailsActivity.class);
			intent.putExtra("ASSET_ID", item.getId());
			intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
			startActivity(intent);

		} else if (type == ITVAssetTypeEnum.SERIE) {

			Intent intent = new Intent(this, EpisodeListActivity.class);
			intent.putExtra("ASSET_ID", item.getId());
			intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
			startActivity(intent);

		} else {
			Intent intent = new Intent(this, MusicDetailsActivity.class);
			intent.putExtra("ASSET_ID", item.getId());
			intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", genreId);
			startActivity(intent);
		}

	}

	private void tabHostToggle(int visibility) {
		tabHost.setVisibility(visibility);
		// Only GONE and VISIBLE are handled; entering search mode also wipes stale results, and
		// leaving it only hides the search views.
		if (visibility == View.GONE) {
			searchSpinner.setVisibility(View.VISIBLE);
			searchResultList.setVisibility(View.VISIBLE);
			resetAllSearch();
		} else if (visibility == View.VISIBLE) {
			searchSpinner.setVisibility(View.GONE);
			searchResultList.setVisibility(View.GONE);
		}
	}

	/**
	 * A static class holding only a weak reference, so a delayed message still queued after the
	 * activity closes does not keep it in memory.
	 */
	static class SearchHandler extends Handler {
		WeakReference<OnDemandPhoneTabActivity> mFrag;

		SearchHandler(OnDemandPhoneTabActivity fragment) {
			mFrag = new WeakReference<OnDemandPhoneTabActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			OnDemandPhoneTabActivity theFrag = mFrag.get();
			// The activity may already be gone when a delayed search fires
			if (theFrag == null) {
				return;
			}
			if (msg.what == TRIGGER_SEARCH) {
				// Old results are cleared before the new search starts, so results of another
				// option never stay visible.
				theFrag.resetAllSearch();

				// based on the selected search option spinner populates the result view.
				theFrag.populateSearchResult(SearchOptionEnum.getValue(((SearchOptionEnum) theFrag.searchSpinner
						.getSelectedItem()).getId()), (String) msg.obj);

				return;
			}
		}
	}

	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, android.view.View arg1, int arg2, long arg3) {

			// Same two-character minimum as the text watcher: changing the option with "ab" typed
			// schedules a new search for "ab" and cancels any pending one.
			if (searchEngine.length() >= 2) {
				Message msg = new Message();
				msg.obj = (searchEngine).getText().toString();
				searchHandler.removeMessages(TRIGGER_SEARCH);
				msg.what = TRIGGER_SEARCH;
				query = searchEngine.getText().toString();
				searchHandler.sendMessageDelayed(msg, SEARCH_TRIGGER_DELAY_IN_MS);

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private AdapterView.OnItemClickListener searchItemClickListener;
	{
		searchItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				// The item is read from whichever adapter is attached now, which can be any of the
				// three search adapters.
				Object obj = searchResultList.getAdapter().getItem(position);
				if (obj != null) {
					// getClass() tests the exact class, so a subclass of Program, ITVAsset or
					// OnDemandItem opens nothing.
					if (obj.getClass() == Program.class) {
						programSelectionFromSearch((Program) obj);
					} else if (obj.getClass() == ITVAsset.class) {
						itvAssetSelectFromSearch((ITVAsset) obj);
					} else if (obj.getClass() == OnDemandItem.class) {
						onDemandSelectionFromSearch((OnDemandItem) obj);
					}

				}
				// Dropping focus makes the focus listener restore the tabs; then the keyboard is
				// hidden.
				searchEngine.clearFocus();

				inputMgr.hideSoftInputFromWindow(searchEngine.getWindowToken(), 0);
			}
		};

	}
	
	/**
	 * Created when the activity instance is built; the listeners above only use it when they fire.
	 */
	private SearchHandler searchHandler = new SearchHandler(this);

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (!PrirotorEPGApp.isTablet()) {
				// The clear button is shown as soon as there is any text.
				if (s.toString().length() > 0) {
					btnSearchClear.setVisibility(View.VISIBLE);
				} else {
					btnSearchClear.setVisibility(View.GONE);
				}
				// Typing "ab" schedules a search 750 ms later; typing "c" within that time cancels
				// it and schedules one for "abc", so only the final text is searched.
				if (s.toString().length() > 1) {
					searchHandler.removeMessages(TRIGGER_SEARCH);
					Message msg = new Message();
					msg.obj = (s).toString();
					query = s.toString();
					msg.what = TRIGGER_SEARCH;
					searchHandler.sendMessageDelayed(msg, SEARCH_TRIGGER_DELAY_IN_MS);
				} else if (s.toString().length() <= 1) {
					resetAllSearch();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	private android.view.View.OnClickListener clearButtonListener;
	{
		clearButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Emptying the field also fires the text watcher on phones; the explicit reset
				// clears the results on tablets as well.
				searchEngine.setText("");
				resetAllSearch();

			}
		};

	}

	private void changeSearchHintText() {
		// Null before initSpinners has run in onCreate; the hint is then left unchanged.
		if (searchSpinner != null) {
			searchEngine.setHint(getString(R.string.hint_search_label) + " "
					+ SearchOptionEnum.getValue(searchSpinner.getSelectedItemPosition()).getDisplay());
			searchEngine.invalidate();
		}
	}
}
