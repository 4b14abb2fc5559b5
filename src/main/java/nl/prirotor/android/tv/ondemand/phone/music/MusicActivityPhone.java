/*
 * Shows the music on-demand catalogue as a list whose header is a swipeable carousel with one page
 * dot per item, plus a search box for finding items. Typing posts a delayed TRIGGER_SEARCH message
 * to searchHandler, and each new keystroke cancels the pending one, so a search runs only once
 * typing pauses. The search then fills either the overall-search adapter, in a background loader,
 * or the on-demand adapter, depending on the spinner option. Focusing the search box hides the
 * catalogue list and shows the spinner and result list; losing focus reverses this. Any chosen
 * item opens MusicDetailsActivity or ProgramDetailsActivity.
 */
package nl.prirotor.android.tv.ondemand.phone.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.custom.PrirotorIcsSpinner;
import nl.prirotor.android.custom.carousel.Carousel;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.SearchOptionEnum;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.ProgramDetailsActivity;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.home.adapter.OverallSearchAdapter;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.ondemand.OnDemandListAdapter;
import nl.prirotor.android.tv.ondemand.OnDemandSearchResultAdapter;
import nl.prirotor.android.tv.ondemand.phone.OnDemandGalleryAdapter;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Debug;
import nl.prirotor.android.utils.PrirotorSearchOptionAdapter;

public class MusicActivityPhone extends ActionBarActivity implements
		OnItemClickListener {

	private ListView musicList;
	private Carousel carousel;
	private LinearLayout countLayout;
	/**
	 * One dot per carousel item, indexed by carousel position; count holds the array length, fixed
	 * when initCarousel runs.
	 */
	private TextView[] page_text;
	private int count = 0;
	/**
	 * What code for messages handled by SearchHandler; the 750 ms delay is how long typing must
	 * pause before a search runs.
	 */
	private static final int TRIGGER_SEARCH = 2;
	private static final long SEARCH_TRIGGER_DELAY_IN_MS = 750;
	private PrirotorIcsSpinner searchSpinner;
	private ArrayAdapter<SearchOptionEnum> searchOptionAdapter;
	private AutoCompleteTextView searchEngine;
	private Button btnSearchClear;
	private OnDemandSearchResultAdapter onDemandSearchAdapter;
	private OverallSearchAdapter overallSearchAdapter;

	private ListView searchResultList;
	private InputMethodManager inputMgr;
	private MenuItem menuItem;

	/**
	 * A change of search option re-runs the search for the current text through the same delayed
	 * message, but only once at least two characters are typed.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
								   long id) {

			if (searchEngine.length() >= 2) {
				// Dropping any pending search first keeps only one search in flight per pause.
				searchHandler.removeMessages(TRIGGER_SEARCH);
				Message msg = new Message();
				msg.obj = searchEngine.getText().toString();
				msg.what = TRIGGER_SEARCH;
				searchHandler.sendMessageDelayed(msg,
						SEARCH_TRIGGER_DELAY_IN_MS);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	/**
	 * Routes a tapped search result by its runtime type: a Program opens the program details and
	 * an OnDemandItem opens the music details.
	 */
	private OnItemClickListener searchItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Object obj = searchResultList.getAdapter().getItem(position);
			if (obj != null) {
				// The exact class is compared, so an instance of a subclass matches neither branch
				// and only the keyboard is hidden.
				if (obj.getClass() == Program.class) {
					programSelectionFromSearch((Program) obj);
				} else if (obj.getClass() == OnDemandItem.class) {
					showDetails((OnDemandItem) obj);
				}
			}
			// Clearing focus fires the focus listener, which shows the catalogue list again and
			// hides the search results.
			searchEngine.clearFocus();
			inputMgr.hideSoftInputFromWindow(searchEngine.getWindowToken(),
					0);
		}
	};
	/**
	 * Only acts on phones; on a tablet, typing neither toggles the clear button nor searches.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			if (!PrirotorEPGApp.isTablet()) {
				if (s.toString().length() > 0) {
					btnSearchClear.setVisibility(View.VISIBLE);
				} else {
					btnSearchClear.setVisibility(View.GONE);
				}

				// Typing "ab" and then "abc" within 750 ms cancels the "ab" message, so only "abc"
				// is searched, 750 ms after the last keystroke.
				if (s.toString().length() > 1) {
					searchHandler.removeMessages(TRIGGER_SEARCH);
					Message msg = new Message();
					msg.obj = s.toString();
					msg.what = TRIGGER_SEARCH;
					searchHandler.sendMessageDelayed(msg,
							SEARCH_TRIGGER_DELAY_IN_MS);
				} else if (s.toString().length() <= 1) {
					// One character or none empties both result adapters instead of searching.
					resetAllSearch();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Sizes the carousel to 16:9 of the display width using integer division, e.g. 1080 / 16 = 67,
	 * then 67 * 9 = 603 pixels high, then builds the page dots from the adapter's item count.
	 */
	private void initCarousel() {
		// setup the layout of the carousel

		carousel.setLayoutParams(new RelativeLayout.LayoutParams(-1, PrirotorEPGApp
				.getDisplayWidth() / 16 * 9));

		// create the adapter with items
		OnDemandGalleryAdapter carouselImageAdapter = new OnDemandGalleryAdapter(
				this, CarouselAdapterType.ON_DEMAND_MUSIC);

		// set the adapter - prerequisite !
		carousel.setAdapter(carouselImageAdapter);
		// - set the space between two images
		carousel.setSpacing(30);
		// - change the animation duration
		carousel.setAnimationDuration(750);
		// - register an onclick listener that opens the item's details
		carousel.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				@SuppressWarnings("unchecked")
				OnDemandGalleryAdapter adapter = (OnDemandGalleryAdapter) carousel
						.getAdapter();
				// Items without an id are ignored, since onCarouselItemClick needs the id to look
				// up the genre and the asset.
				CarouselItem citem = adapter.getItem(position);
				if (citem != null && citem.getId() != null)
					onCarouselItemClick(citem);
			}

		});

		// The dot array is sized once here, so items added to the adapter later get no dot and
		// selecting one would fall outside page_text.
		count = carousel.getAdapter().getCount();
		page_text = new TextView[count];

		for (int i = 0; i < count; i++) {
			page_text[i] = new TextView(this);
			page_text[i].setText(".");
			page_text[i].setTextSize(30);
			page_text[i].setTypeface(null, Typeface.BOLD);
			page_text[i].setTextColor(Color.GRAY);
			countLayout.addView(page_text[i]);
		}

		carousel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				// Greys every dot, then whitens the one at the selected position.
				for (int i = 0; i < count; i++) {
					page_text[i].setTextColor(Color.GRAY);
				}
				page_text[pos].setTextColor(Color.WHITE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Builds an OnDemandItem from a carousel item, taking its placeholder image from the asset's
	 * first genre, and opens the details screen with it.
	 */
	private void onCarouselItemClick(CarouselItem citem) {
		int genreId = GenreFactory.getPlaceHolderImage(null,
				PrirotorDataManagerFactory.getInstance()
						.getFirstGenreForAsset(citem.getId()));

		OnDemandItem item = new OnDemandItem(
				Integer.valueOf(citem.getId()).intValue(), genreId,
				ITVAssetTypeEnum.MUSIC, citem.getText());
		showDetails(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or the lookups return null.
		setContentView(R.layout.ondemand_music_phone_layout);

		inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(ITVAssetTypeEnum.MUSIC.getName());

		searchSpinner = (PrirotorIcsSpinner) findViewById(R.id.search_option_ondemand_music_phone);
		searchResultList = (ListView) findViewById(R.id.listview_search_result_ondemand_music_phone);
		searchResultList.setOnItemClickListener(searchItemClickListener);
		searchEngine = (AutoCompleteTextView) findViewById(R.id.ondemand_search_engine);
		searchEngine.addTextChangedListener(searchWatcher);
		// Gaining focus hides the catalogue and shows the search views; losing it restores the
		// catalogue.
		searchEngine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				tabHostToggle(hasFocus ? View.GONE : View.VISIBLE);
			}
		});
		btnSearchClear = (Button) findViewById(R.id.ondemand_search_clear);
		btnSearchClear.setOnClickListener(clearButtonListener);

		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// Both search adapters must exist before initSpinners, because selecting the spinner
		// option can start a search that uses them.
		initSearch();
		initSpinners();

		musicList = (ListView) findViewById(R.id.listview_ondemand_music_phone);
		RelativeLayout listHeaderView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.ondemand_gallary_layout, null);

		// The carousel and dot container come from the inflated header, so both must be assigned
		// before initCarousel uses them.
		carousel = (Carousel) listHeaderView.findViewById(R.id.carousel);
		countLayout = (LinearLayout) listHeaderView
				.findViewById(R.id.image_count);
		initCarousel();
		// As a header, the carousel takes list position 0, and the catalogue items start at
		// position 1.
		musicList.addHeaderView(listHeaderView);

		List<OnDemandItem> onDemandItems = PrirotorDataManagerFactory
				.getInstance().getOnDemandItems(ITVAssetTypeEnum.MUSIC);
		OnDemandListAdapter onDemandListAdapter = new OnDemandListAdapter(this,
				R.layout.ondemand_filmlist_item, onDemandItems);

		musicList.setAdapter(onDemandListAdapter);
		musicList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The header at position 0 yields no item, so the null check skips header taps.
		OnDemandItem item = (OnDemandItem) musicList
				.getItemAtPosition(position);
		if (item != null) {
			showDetails(item);
		}
	}

	/**
	 * The two extra keys must match those MusicDetailsActivity reads; if an extra is missing
	 * there, the reader falls back to -1.
	 */
	protected void showDetails(OnDemandItem item) {
		Intent intent = new Intent(this, MusicDetailsActivity.class);
		intent.putExtra("ASSET_ID", item.getId());
		intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", item.getGenrePlaceHolder());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button records an analytics event, then closes this screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				AppUtils.publishStaticsInfo(ComScoreEvent.ZIGGOLOGO,
						AnalyticsEventCategory.UI_CATEGORY,
						AnalyticsEventAction.ZIGGOLOGO, null);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Creates the two result adapters; searchForAssets later replaces the on-demand one with a
	 * fresh instance.
	 */
	private void initSearch() {
		onDemandSearchAdapter = new OnDemandSearchResultAdapter(this,
				R.layout.search_list_item);
		overallSearchAdapter = new OverallSearchAdapter(this,
				R.layout.search_list_item);

	}

	private void initSpinners() {
		searchOptionAdapter = new PrirotorSearchOptionAdapter(this, true);
		searchOptionAdapter
				.setDropDownViewResource(R.layout.day_spinner_item);
		searchSpinner.setAdapter(searchOptionAdapter);
		searchOptionAdapter.notifyDataSetChanged();
		searchSpinner.setOnItemSelectedListener(spinnerListener);

		// Preselects the on-demand option, using its id as the spinner position; this can fire
		// spinnerListener, which searches only when text is already present.
		searchSpinner.setSelection(SearchOptionEnum.ONDEMAND.getId());

	}

	/**
	 * Hands the selection to the shared state change manager and starts ProgramDetailsActivity
	 * with no extras.
	 */
	private void programSelectionFromSearch(Program selectedProgram) {
		if (menuItem != null) {
			MenuItemCompat.collapseActionView(menuItem);
		}
        PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(selectedProgram);
		startActivity(new Intent(this, ProgramDetailsActivity.class));
	}

	/**
	 * Empties the adapter of the other mode, then shows the adapter for the chosen mode; any
	 * option other than ALLES or ONDEMAND leaves the list unchanged.
	 */
	private void populateSearchResult(SearchOptionEnum searchType,
			String searchStr) {
		switch (searchType) {
		case ALLES:
			onDemandSearchAdapter.clear();
			searchResultList.removeAllViewsInLayout();
			searchResultList.setAdapter(overallSearchAdapter);
			getOverAllSearchResult(searchStr);
			break;
		case ONDEMAND:
			overallSearchAdapter.clear();
			searchResultList.removeAllViewsInLayout();
			searchResultList.setAdapter(onDemandSearchAdapter);

            searchForAssets(searchStr);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the overall search through a data loader, passing 100 and 0 to doOverallSearch; an
	 * exception is logged and turns into a null result.
	 */
	private void getOverAllSearchResult(final String query) {
		new PrirotorDataLoader() {
			@Override
			public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
				List<PrirotorEntity> entities;
				try {
					entities = db.doOverallSearch(query, 100, 0)
							.getEntities();
				} catch (Exception e) {
					Debug.print(e.getMessage());
					entities = null;
				}
				return entities;
			}

			@Override
			protected void onPostExecute(
					List<? extends PrirotorEntity> overAllSearchResultList) {
				super.onPostExecute(overAllSearchResultList);
				onOverallSearchApiLoad(overAllSearchResultList);
			}
		}.execute();
	}

	/**
	 * A null or empty result leaves the adapter as it was, which after a triggered search is
	 * empty, because SearchHandler reset it first.
	 */
	public void onOverallSearchApiLoad(
			List<? extends PrirotorEntity> results) {
		// Setting results
		if (results != null && results.size() != 0) {

			searchEngine.requestFocus();
			overallSearchAdapter.clear();
			for (PrirotorEntity prirotorEntity : results) {
				overallSearchAdapter.add(prirotorEntity);
			}
			overallSearchAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Searches music on-demand items by query, filtered by the music type name, and fills a new
	 * adapter that becomes both the field and the list's adapter.
	 */
	private void searchForAssets(String query) {

		searchEngine.requestFocus();
		searchEngine.dismissDropDown();
		onDemandSearchAdapter = new OnDemandSearchResultAdapter(this,
				R.layout.search_list_item);
		searchResultList.setAdapter(onDemandSearchAdapter);
                    final List<OnDemandItem> onDemandItems =
                            PrirotorDataManagerFactory.getInstance()
                                                   .searchOnDemandItems(
															  query,
															  ITVAssetTypeEnum.MUSIC.getName());

					onDemandSearchAdapter.clear();
					for (OnDemandItem item : onDemandItems) {
						onDemandSearchAdapter.add(item);
					}

					onDemandSearchAdapter.notifyDataSetChanged();

	}

	/**
	 * Empties both adapters, refreshes their views and closes the suggestion drop-down; the text
	 * box keeps its text.
	 */
	private void resetAllSearch() {

		onDemandSearchAdapter.clear();
		overallSearchAdapter.clear();

		onDemandSearchAdapter.notifyDataSetChanged();
		overallSearchAdapter.notifyDataSetChanged();
		searchEngine.dismissDropDown();


	}

	/**
	 * Only GONE and VISIBLE are handled: GONE swaps the catalogue list for the spinner and a
	 * freshly reset result list, VISIBLE swaps them back.
	 */
	private void tabHostToggle(int visibility) {

		musicList.setVisibility(visibility);
		if (visibility == View.GONE) {
			searchSpinner.setVisibility(View.VISIBLE);
			searchResultList.setVisibility(View.VISIBLE);
			resetAllSearch();
		} else if (visibility == View.VISIBLE) {
			searchSpinner.setVisibility(View.GONE);
			searchResultList.setVisibility(View.GONE);
		}

	}

	private OnClickListener clearButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting empty text also fires searchWatcher, which on a phone hides this button and
			// resets the search as well.
			searchEngine.setText("");
			resetAllSearch();

		}
	};

	/**
	 * Static and holding the activity weakly, so delayed search messages do not keep a finished
	 * activity in memory; a message arriving after it is collected is dropped.
	 */
	static class SearchHandler extends Handler {

		WeakReference<MusicActivityPhone> mActivity;

		SearchHandler(MusicActivityPhone activity) {
			mActivity = new WeakReference<MusicActivityPhone>(activity);
		}

		@Override
		public void handleMessage(Message message) {

			MusicActivityPhone theFrag = mActivity.get();
			if (theFrag == null) {
				return;
			}

			if (message.what == TRIGGER_SEARCH) {
				theFrag.resetAllSearch();
				// Reads the option currently selected in the spinner when the message runs, not
				// when it was posted, and searches with the text carried in the message.
				SearchOptionEnum type = SearchOptionEnum
						.getValue(((SearchOptionEnum) theFrag.searchSpinner
								.getSelectedItem()).getId());
				theFrag.populateSearchResult(type, (String) message.obj);
			}
		}
	}

	/**
	 * Created during field initialisation; the listeners above reach it only from callbacks, by
	 * which time it is set.
	 */
	private SearchHandler searchHandler = new SearchHandler(this);

	/**
	 * Sets the hint to the search label plus the display name of the option at the spinner's
	 * selected position.
	 */
	private void changeSearchHintText() {
		if (searchSpinner != null) {
			SearchOptionEnum type = SearchOptionEnum
					.getValue(searchSpinner.getSelectedItemPosition());
			searchEngine.setHint(getString(R.string.hint_search_label) + " "
					+ type.getDisplay());
			searchEngine.invalidate();
		}
	}

}
