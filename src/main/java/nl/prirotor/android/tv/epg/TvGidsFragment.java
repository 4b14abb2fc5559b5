/*
 * Hosts the TV guide screen: a TabHost whose tabs are activities run through a
 * LocalActivityManager, day and time-slot spinners, and a search box. On tablets it adds a sliding
 * drawer with a ViewFlipper that switches between program detail, channel detail, tip detail and
 * an auto-scrolling carousel. On phones, typed text is debounced through SearchHandler and sent to
 * a program, on-demand or combined search chosen in a spinner, and results fill a list that
 * replaces the tabs while the box has focus. State that must outlive the fragment, such as the
 * selected tab, carousel visibility and detail flags, lives in PrirotorEPGApp and is read back
 * whenever the fragment is created or shown. Every search completion publishes an analytics event
 * with the normalized term and the result count.
 */
package nl.prirotor.android.tv.epg;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.asynctask.PrirotorDataLoader;
import nl.prirotor.android.custom.SearchResultAdapter;
import nl.prirotor.android.custom.PrirotorIcsSpinner;
import nl.prirotor.android.custom.carousel.CarouselImageAdapter;
import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.SearchOptionEnum;
import nl.prirotor.android.enums.TimeSlot;
import nl.prirotor.android.enums.TvGidsViewSwitcherContent;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.channels.ZendersActivity;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.genre.GenresActivity;
import nl.prirotor.android.tv.home.adapter.OverallSearchAdapter;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.ondemand.OnDemandSearchResultAdapter;
import nl.prirotor.android.tv.ondemand.phone.film.FilmDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.music.MusicDetailsActivity;
import nl.prirotor.android.tv.ondemand.phone.series.EpisodeListActivity;
import nl.prirotor.android.tv.tips.TvTipsActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;
import nl.prirotor.android.utils.Debug;
import nl.prirotor.android.utils.PrirotorDaySpinnerAdapter;
import nl.prirotor.android.utils.PrirotorSearchOptionAdapter;
import nl.prirotor.android.utils.PrirotorTimeSlotAdapter;

/**
 * Listens for clicks on the clear button and carousel toggle, for item clicks in the search
 * drop-down, and for touches on the tablet ViewFlipper.
 */
public class TvGidsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {

    /**
     * Search starts only after typing pauses this long; each new keystroke cancels the pending
     * search message.
     */
    private final static long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    /**
     * The Message.what value that SearchHandler acts on; messages with any other value are
     * ignored.
     */
    private final static int TRIGGER_SERACH = 2;
    private static final String TAG = TvGidsFragment.class.getSimpleName();

    /**
     * Phones have a tips tab at index 0, so the guide, channel and genre tabs sit one index higher
     * there than on tablets.
     */
    public static final int TV_GIDS_TAB_INDEX = PrirotorEPGApp.isTablet() ? 0 : 1;
    public static final int ZENDERS_TAB_INDEX = PrirotorEPGApp.isTablet() ? 1 : 2;
    public static final int GENRES_TAB_INDEX = PrirotorEPGApp.isTablet() ? 2 : 3;

    private ImageButton toggleCurosel;
    private TabHost tabHost;
    private Spinner todaySpinner;
    private Spinner timeSpinner;
    private PrirotorIcsSpinner searchSpinner;
    private AutoCompleteTextView searchEngine;

    private ListView searchResultList;
    private ListView horizontalCarousel;

    private ViewFlipper mViewFlipper;
    private EPGTvGidChannelDetail epgTvGidChannelDetail;
    private EPGTvGidKijkTipDetail epgTvGidKijkTipDetail;
    private EPGTvGidsProgramDetail epgTVGidsProgramDetailView;
    private OnDemandSearchResultAdapter onDemandSearchAdapter;
    private OverallSearchAdapter overallSearchAdapter;
    private SearchResultAdapter tvgidSearchAdapter;

    private LinearLayout imagesLayout;
    private SlidingDrawer slidingDrawer;

    /**
     * Created once by doAutoScroll and run by timer until onDestroy cancels it.
     */
    private TimerTask autoScrollTask;

    /**
     * Runs the tab content activities; created in initTabHost and fed the fragment's resume, pause
     * and destroy calls.
     */
    private LocalActivityManager manag;

    private Button btnSearchClear;

    /**
     * Set from outside through setNeedsToOpenGids and acted on once in onResume on phones.
     */
    private boolean needsToOpenGids = false;
    /**
     * Mirrors PrirotorEPGApp.isTvGidsCuroselVisible; every place that changes it writes the new
     * value back there.
     */
    private boolean isShowingCurosel = false;
    private int selectedTabIndex = 0;
    /**
     * True while a finger is down on the carousel; auto scroll is skipped during that time.
     */
    private boolean isHorizontalCarouselTouch = false;
    /**
     * Time in milliseconds when the last carousel touch ended, or 0 when there is no touch still
     * blocking auto scroll.
     */
    private long lastHorizontalCarouselTouchTime = 0;
    private InputMethodManager inputMgr;
    /**
     * Last search term, used for the analytics labels when results arrive.
     */
    private String query = "";
    /**
     * Ids of the user's selected channels, loaded in onCreateView; program results on other
     * channels are dropped.
     */
    private List<Integer> channelIds = new ArrayList<Integer>();
    /**
     * Cached carousel scroll step in pixels; -1 means not yet started and 0 means the next call
     * measures it.
     */
    private int delta = -1;
    /**
     * Set when a carousel touch ends, so the next auto scroll realigns to an item instead of
     * scrolling by a full step.
     */
    private boolean adjustCarouselItemPosition = false;
    /**
     * The timer runs tasks on its own thread, so AutoScrollRunnable is posted through
     * searchHandler to touch the views.
     */
    private final Timer timer = new Timer();

    private final TextWatcher watcher = new TvGidsTextWatcher();
    /**
     * A plain Handler constructor binds to the looper of the thread that creates the fragment,
     * which is where both search and auto-scroll work run.
     */
    private SearchHandler searchHandler = new SearchHandler(this);

    /**
     * Static with a weak reference, so queued delayed messages do not keep a discarded fragment
     * alive; a message that arrives after the fragment is collected is dropped.
     */
    static class SearchHandler extends Handler {
        WeakReference<TvGidsFragment> mFrag;
        
        SearchHandler(TvGidsFragment aFragment) {
            mFrag = new WeakReference<TvGidsFragment>(aFragment);
        }
        
        @Override
        public void handleMessage(Message msg) {
            TvGidsFragment theFrag = mFrag.get();
            // msg.obj carries the text captured when the message was posted, not the text in the
            // box at delivery.
            if (theFrag != null && msg.what == TRIGGER_SERACH) {
                theFrag.resetAllSearch();
                // The search option is read at delivery time, so a spinner change during the delay
                // takes effect; searchSpinner exists only in the phone layout, where these
                // messages are posted.
                SearchOptionEnum type = SearchOptionEnum.getValue(theFrag.searchSpinner.getSelectedItemPosition());
                theFrag.populateSearchResult(type, (String) msg.obj);
            }
        }
    }

    /**
     * Handles taps in the phone result list, which can hold programs, ITV assets or on-demand
     * items depending on the adapter in use.
     */
    private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = searchResultList.getAdapter().getItem(position);
            if (obj != null) {
                // Compares exact classes, so an object whose class is a subclass of these types
                // matches no branch and only the keyboard is hidden.
                if (obj.getClass() == Program.class) {
                    programSelectionFromSearch((Program) obj);
                } else if (obj.getClass() == ITVAsset.class) {
                    itvAssetSelectFromSearch((ITVAsset) obj);
                } else if (obj.getClass() == OnDemandItem.class) {
                    onDemandSelectionFromSearch((OnDemandItem) obj);
                }
            }
            // Runs whether or not an item matched, so a tap always drops focus and the keyboard.
            searchEngine.clearFocus();
            inputMgr.hideSoftInputFromWindow(searchEngine.getWindowToken(), 0);
        }
    };

    /**
     * Builds the layout, wires search, then branches: tablets get the drawer, flipper and carousel
     * toggle, phones get the action bar setup and the search option spinner.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_gids_layout, container, false);
        // Kept for hiding the soft keyboard from search code paths that run on both layouts.
        inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The three result adapters must exist before any listener below can fire and clear or
        // fill them.
        initSearch();
        tabHost = (TabHost) view.findViewById(R.id.tv_gids_tabhost);
        todaySpinner = (Spinner) view.findViewById(R.id.today_spinner);
        timeSpinner = (Spinner) view.findViewById(R.id.time_slot_spinner);
        searchResultList = (ListView) view.findViewById(R.id.listview_search_result_tvgids);
        searchEngine = (AutoCompleteTextView) view.findViewById(R.id.tv_gids_search_engine);
        searchEngine.addTextChangedListener(watcher);
        // Taps in the tablet drop-down go to onItemClick, which reads from tvgidSearchAdapter, the
        // adapter onAPILoad attaches there.
        searchEngine.setOnItemClickListener(this);
        btnSearchClear = (Button) view.findViewById(R.id.btn_search_engine_cancel);
        btnSearchClear.setOnClickListener(this);
        searchResultList.setOnItemClickListener(searchItemClickListener);

        if (PrirotorEPGApp.isTablet()) {
            imagesLayout = (LinearLayout) view.findViewById(R.id.imagesLayout);
            slidingDrawer = (SlidingDrawer) view.findViewById(R.id.mSlidingDrawer);
            // The drawer width comes from PrirotorEPGApp so it matches the carousel width and the
            // image padding used in toggleCurosel.
            ViewGroup.LayoutParams param = slidingDrawer.getLayoutParams();
            param.width = PrirotorEPGApp.getSlidingDrawerWidth();
            slidingDrawer.setLayoutParams(param);
            mViewFlipper = (ViewFlipper) view.findViewById(R.id.epg_tvgids_view_flipper);

            if (Compatibility.isHoneycombOrHigher()) {
                mViewFlipper.setMotionEventSplittingEnabled(true);
            }
            // The listener returns true, so touches that fall through the flipper's children stop
            // at the flipper.
            mViewFlipper.setOnTouchListener(this);

            toggleCurosel = (ImageButton) view.findViewById(R.id.show_curosel);
            toggleCurosel.setOnClickListener(this);
            
            // The carousel visibility persists in PrirotorEPGApp across fragment instances.
            isShowingCurosel = PrirotorEPGApp.isTvGidsCuroselVisible();
            // Sets the arrow icon and image padding from the saved state before the drawer state
            // is adjusted below.
            toggleCurosel(isShowingCurosel);

            // A hidden carousel means the drawer starts closed and takes no layout space.
            if (!isShowingCurosel) {
                slidingDrawer.close();
                slidingDrawer.setVisibility(View.GONE);
            }

            hideKeyboard();
        } else {
            ((Starter) getActivity()).getSupportActionBar().setDisplayUseLogoEnabled(false);
            ((Starter) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
            ((Starter) getActivity()).getSupportActionBar().setIcon(R.drawable.transparent_bg);
            searchSpinner = (PrirotorIcsSpinner) view.findViewById(R.id.search_option_spinner);

            ArrayAdapter<SearchOptionEnum> searchOptionAdapter = new PrirotorSearchOptionAdapter(getActivity());
            searchOptionAdapter.setDropDownViewResource(R.layout.day_spinner_item);
            searchSpinner.setAdapter(searchOptionAdapter);

            searchSpinner.setOnItemSelectedListener(localSpinnerListener);
            // Selecting TVGIDS fires localSpinnerListener, which refreshes the hint and searches
            // only if the box already holds at least two characters.
            searchSpinner.setSelection(SearchOptionEnum.TVGIDS.getId());
            // The search box in use shows the search option and results in place of the tabs.
            searchEngine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    tabHostToggle(hasFocus ? View.GONE : View.VISIBLE);
                }
            });
        }

        // Must run after the spinners are found above, since it sets their adapters, listeners and
        // start positions.
        initSpinners();
        // Read once per view creation; later channel selection changes are not seen until the view
        // is rebuilt.
        channelIds = PrirotorDataManagerFactory.getInstance().getSelectedChannelIds();

        AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_GRID, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_GRID, null);

        return view;
    }

    /**
     * Tablet flipper content is built before the tabs so that tab change handling can use the
     * detail views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (PrirotorEPGApp.isTablet()) {
            initFlipperContent();
        }
        initTabHost(savedInstanceState);
    }

    /**
     * Runs on both hide and show: any search text, drop-down and keyboard are cleared either way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (searchEngine != null) {
            searchEngine.dismissDropDown();
            searchEngine.setText("");
            searchEngine.clearFocus();
            inputMgr.hideSoftInputFromWindow(searchEngine.getWindowToken(), 0);
        }

        if (!hidden) {
            // Restores the tab saved in PrirotorEPGApp, which onTabChanged updates on each switch.
            tabHost.setCurrentTab(PrirotorEPGApp.getTvgidsTabWidgetSelectedIndex());
            // On tablets, a program still selected in the shared state and flagged as shown is
            // redisplayed in the drawer.
            if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram() != null && PrirotorEPGApp.isTablet()
                && PrirotorEPGApp.isProgramDetailSelected()) {
                showProgramDetails(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram());
            }

            // A carousel item with a start time resets both detail flags; a tip item is then made
            // the selected tip and shown.
            CarouselItem citem = PrirotorEPGApp.getcItem();
            if (null != citem && citem.getStartTime() != null) {
                PrirotorEPGApp.setKykTipDetailSelected(false, null);
                PrirotorEPGApp.setProgramDetailState(false);
                if (citem.isTip()) {
                    PrirotorEPGApp.setKykTipDetailSelected(true, citem);
                    showDetails(TvGidsViewSwitcherContent.KIJKTIP.getCode());
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key is written here, but the tab shown after recreation is taken from PrirotorEPGApp.
        outState.putInt("selectedTab", selectedTabIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * The view parameter is not read; the tab indicator is built from the tag text, and the tag
     * doubles as the indicator label.
     */
    private void setupTab(View view, String tag, Intent intent) {
        View tabview = createTabView(tabHost.getContext(), tag);
        TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
        tabHost.addTab(setContent);
    }

    /**
     * Inflates the tab indicator layout without a parent and sets its title to the given text.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_indicator_holo, null);
        TextView tv = (TextView) view.findViewById(R.id.tabs_title);
        tv.setText(text);
        return view;
    }

    /**
     * TabHost needs a LocalActivityManager that has been created with the saved state before setup
     * when tabs use intents as content; the order of these three calls matters.
     */
    private void initTabHost(Bundle savedInstanceState) {
        manag = new LocalActivityManager(getActivity(), false);
        manag.dispatchCreate(savedInstanceState);
        tabHost.setup(manag);

        TabHost.TabSpec spec;
        Intent intent;

        // Phones get four tabs with custom indicators including tips; tablets get three tabs with
        // plain text indicators and fixed tags.
        if (!PrirotorEPGApp.isTablet()) {
            intent = new Intent().setClass(getActivity(), TvTipsActivity.class);
            setupTab(new TextView(getActivity()), getResources().getString(R.string.tv_tips_label), intent);

            intent = new Intent().setClass(getActivity(), TvGidsActivity.class);
            setupTab(new TextView(getActivity()), getResources().getString(R.string.tv_guids_label), intent);

            intent = new Intent().setClass(getActivity(), ZendersActivity.class);
            setupTab(new TextView(getActivity()), getResources().getString(R.string.channels), intent);

            intent = new Intent().setClass(getActivity(), GenresActivity.class);
            setupTab(new TextView(getActivity()), getResources().getString(R.string.genres), intent);
        } else {
            intent = new Intent().setClass(getActivity(), TvGidsActivity.class);
            spec = tabHost.newTabSpec("tvgids").setIndicator(getResources().getString(R.string.tv_guids_label))
                .setContent(intent);
            tabHost.addTab(spec);

            intent = new Intent().setClass(getActivity(), ZendersActivity.class);
            spec = tabHost.newTabSpec("zenders").setIndicator(getResources().getString(R.string.channels))
                .setContent(intent);
            tabHost.addTab(spec);

            intent = new Intent().setClass(getActivity(), GenresActivity.class);
            spec = tabHost.newTabSpec("genres").setIndicator(getResources().getString(R.string.genres))
                .setContent(intent);
            tabHost.addTab(spec);
        }

        // The start tab comes from PrirotorEPGApp, not from the "selectedTab" value in the saved
        // bundle.
        tabHost.setCurrentTab(PrirotorEPGApp.getTvgidsTabWidgetSelectedIndex());

        if (Compatibility.isHoneycombOrHigher()) {
            AppUtils.setTabHeight(tabHost);
        }

        // Each tab switch hides the keyboard, recolors the tabs, starts or stops the home timer,
        // sends analytics, saves the index and on tablets rebuilds the drawer content.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String tabId) {
                hideKeyboard();
                AppUtils.setTabColor(tabHost);

                selectedTabIndex = tabHost.getCurrentTab();
                // Index 0 is the tips tab on phones but the guide tab on tablets, so the same
                // event pair applies to different tabs per device.
                if (selectedTabIndex == 0) {
                    PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_START_UPDATING_TIMER_HOME);
                } else {
                    PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_STOP_UPDATING_TIMER_HOME);
                }

                if (selectedTabIndex == TV_GIDS_TAB_INDEX) {
                    AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_GRID, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_GRID, null);
                } else if (selectedTabIndex == ZENDERS_TAB_INDEX) {
                    AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_ZENDERS, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_ZENDERS, null);
                } else if (selectedTabIndex == GENRES_TAB_INDEX) {
                    AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_GENRES, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_GENRES, null);
                }
                // Saved so onHiddenChanged and initTabHost can restore this tab later.
                PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(selectedTabIndex);

                // The drawer is closed first and then reopened only if program detail, channel
                // detail or the carousel should show for the new tab.
                if (PrirotorEPGApp.isTablet()) {
                    slidingDrawer.close();
                    slidingDrawer.setVisibility(View.GONE);
                    // On the channel tab, channel details are refreshed first; a selected program
                    // still takes priority over the channel view.
                    if (selectedTabIndex == ZENDERS_TAB_INDEX) {
                        epgTvGidChannelDetail.setChannelDetails();
                        if (PrirotorEPGApp.isProgramDetailSelected()) {
                            showProgramDetails(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram());
                        } else {
                            showDetails(TvGidsViewSwitcherContent.CHANNELDETAIL.getCode());
                        }
                    } else {
                        if (PrirotorEPGApp.isProgramDetailSelected()) {
                            showProgramDetails(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram());
                        } else if (isShowingCurosel) {
                            showCarouselView();
                        } else {
                            // With no detail and a hidden carousel, only the arrow icon and image
                            // padding are reset.
                            toggleCurosel(isShowingCurosel);
                        }
                    }
                }
            }
        });
        AppUtils.setTabColor(tabHost);
    }

    /**
     * Adds the four views at positions equal to their TvGidsViewSwitcherContent codes, which
     * replaceViews later passes to setDisplayedChild.
     */
    private void initFlipperContent() {
        initHorizontalCarousel();
        epgTVGidsProgramDetailView = new EPGTvGidsProgramDetail(getActivity());
        epgTvGidChannelDetail = new EPGTvGidChannelDetail(getActivity());
        epgTvGidKijkTipDetail = new EPGTvGidKijkTipDetail(getActivity());

        mViewFlipper.addView(epgTVGidsProgramDetailView, TvGidsViewSwitcherContent.PROGRAMDETAIL.getCode());
        mViewFlipper.addView(epgTvGidChannelDetail, TvGidsViewSwitcherContent.CHANNELDETAIL.getCode());
        mViewFlipper.addView(epgTvGidKijkTipDetail, TvGidsViewSwitcherContent.KIJKTIP.getCode());
        mViewFlipper.addView(horizontalCarousel, TvGidsViewSwitcherContent.CAROUSELDETAIL.getCode());

        // The carousel is shown first, then a selected program or saved tip replaces it in the
        // flipper, so detail wins when both apply.
        if (isShowingCurosel) {
            showHorizontalCarouselView();
        }
        if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram() != null) {
            showProgramDetails(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getProgram());
        } else if (PrirotorEPGApp.isKijkTipDetailSelected()) {
            if (PrirotorEPGApp.getcItem() != null) {
                showDetails(TvGidsViewSwitcherContent.KIJKTIP.getCode());
            }
        }
    }

    /**
     * Opens the drawer on the carousel, saves its visibility and sets the arrow icon directly
     * without changing image padding.
     */
    private void showHorizontalCarouselView() {
        slidingDrawer.open();
        replaceViews(TvGidsViewSwitcherContent.CAROUSELDETAIL.getCode());
        slidingDrawer.setVisibility(View.VISIBLE);
        isShowingCurosel = true;
        PrirotorEPGApp.setTvGidsCuroselVisible(isShowingCurosel);
        toggleCurosel.setVisibility(View.VISIBLE);
        toggleCurosel.setImageResource(R.drawable.next_program_arrow);
    }

    /**
     * The index is a flipper child position; showing program or channel detail also sets the
     * matching flag in PrirotorEPGApp, while other views leave the flags alone.
     */
    private void replaceViews(int index) {
        mViewFlipper.setDisplayedChild(index);
        if (index == TvGidsViewSwitcherContent.PROGRAMDETAIL.getCode()) {
            PrirotorEPGApp.setProgramDetailState(true);
        } else if (index == TvGidsViewSwitcherContent.CHANNELDETAIL.getCode()) {
            PrirotorEPGApp.setChannelSelected(true);
        }
    }

    /**
     * The detail flag is set before the branch, so it is true on phones too even though the
     * details open in a new activity.
     */
    public void showProgramDetails(Program program) {
        PrirotorEPGApp.setProgramDetailState(true);
        if (PrirotorEPGApp.isTablet()) {
            epgTVGidsProgramDetailView.showDetails(program);
            slidingDrawer.setVisibility(View.VISIBLE);
            slidingDrawer.open();
            replaceViews(TvGidsViewSwitcherContent.PROGRAMDETAIL.getCode());

            // The toggle arrow stays visible only when tab index 1 is current, and then shows the
            // open state.
            selectedTabIndex = tabHost.getCurrentTab();
            if (selectedTabIndex != 1) {
                toggleCurosel.setVisibility(View.GONE);
            } else {
                toggleCurosel(true);
                toggleCurosel.setVisibility(View.VISIBLE);
            }

        } else {
            // Phones pass the program as a serializable extra under "selectedProgram" to
            // ProgramDetailsActivity.
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedProgram", program);
            Intent i = new Intent(getActivity(), ProgramDetailsActivity.class);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * Uses the drawer and flipper, which exist only in the tablet layout; for the tip code the tip
     * view is loaded from PrirotorEPGApp.getcItem first.
     */
    public void showDetails(int code) {
        slidingDrawer.setVisibility(View.VISIBLE);
        slidingDrawer.open();
        if (code == TvGidsViewSwitcherContent.KIJKTIP.getCode()) {
            epgTvGidKijkTipDetail.setKijkTipDetails(PrirotorEPGApp.getcItem());
        }
        replaceViews(code);

        selectedTabIndex = tabHost.getCurrentTab();
        if (selectedTabIndex != 1) {
            toggleCurosel.setVisibility(View.GONE);
        } else {
            toggleCurosel(true);
            toggleCurosel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Open pads the image layout on the right by the drawer width so the drawer does not cover the
     * images; closed removes the padding; either way the state manager is told the new state.
     */
    private void toggleCurosel(boolean isOpen) {
        if (isOpen) {
            toggleCurosel.setImageResource(R.drawable.next_program_arrow);
            imagesLayout.setPadding(0, 0, PrirotorEPGApp.getSlidingDrawerWidth(), 0);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().updateTvGidSlidingDrawer(isOpen);
        } else {
            toggleCurosel.setImageResource(R.drawable.previous_program_arrow);
            imagesLayout.setPadding(0, 0, 0, 0);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().updateTvGidSlidingDrawer(isOpen);
        }
    }

    /**
     * Auto scroll runs only when this reports landscape.
     */
    private int getCurrentOrientation() {
        return this.getResources().getConfiguration().orientation;
    }

    /**
     * Like showHorizontalCarouselView, but goes through toggleCurosel so padding and the state
     * manager are updated too.
     */
    public void showCarouselView() {
        slidingDrawer.open();
        replaceViews(TvGidsViewSwitcherContent.CAROUSELDETAIL.getCode());
        slidingDrawer.setVisibility(View.VISIBLE);
        isShowingCurosel = true;
        PrirotorEPGApp.setTvGidsCuroselVisible(isShowingCurosel);
        toggleCurosel.setVisibility(View.VISIBLE);
        toggleCurosel(isShowingCurosel);
    }

    /**
     * Uses the TabHost window token, so it works regardless of which view holds focus; phones are
     * skipped here.
     */
    private void hideKeyboard() {
        if (PrirotorEPGApp.isTablet()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard attached to the search box, for callers reacting to a menu event.
     */
    public void hideKeyBoardForMenuEvent() {
        inputMgr.hideSoftInputFromWindow(searchEngine.getWindowToken(), 0);
    }

    /**
     * Creates the program, on-demand and combined result adapters; onAPILoad later replaces the
     * program adapter with a new one on each search.
     */
    private void initSearch() {
        tvgidSearchAdapter = new SearchResultAdapter(getActivity(), R.layout.search_list_item);
        onDemandSearchAdapter = new OnDemandSearchResultAdapter(getActivity(), R.layout.search_list_item);
        overallSearchAdapter = new OverallSearchAdapter(getActivity(), R.layout.search_list_item);
    }

    /**
     * Builds the carousel list in code at drawer width with transparent dividers, then starts the
     * auto-scroll timer.
     */
    private void initHorizontalCarousel() {
        horizontalCarousel = new ListView(getActivity());
        horizontalCarousel.setSoundEffectsEnabled(false);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
            PrirotorEPGApp.getSlidingDrawerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        horizontalCarousel.setLayoutParams(listParams);
        horizontalCarousel.setDivider(getResources().getDrawable(R.color.transparent));

        CarouselImageAdapter horizontalCoverImageAdapter = new CarouselImageAdapter(getActivity(),
            CarouselAdapterType.TV_GIDS);

        horizontalCarousel.setAdapter(horizontalCoverImageAdapter);

        // Starts at the middle item; for an adapter with 1000 items this selects position 500.
        horizontalCarousel.setSelection(horizontalCoverImageAdapter.getCount() / 2);

        horizontalCarousel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Only entries with a start time react; a tip entry opens tip detail, while other
                // entries only clear the current program and tip selection.
                if (parent instanceof ListView) {
                    ListView c = ((ListView) parent);
                    CarouselImageAdapter adapter = ((CarouselImageAdapter) c.getAdapter());

                    CarouselItem citem = adapter.getItem(position);
                    if (null != citem && citem.getStartTime() != null) {
                        // A program shown in detail is deselected in the state manager before the
                        // flags are reset below.
                        if (PrirotorEPGApp.isProgramDetailSelected()) {
                            PrirotorEPGApp.getPrirotorTVStateChangeManager().deSelectProgram();
                            PrirotorEPGApp.getPrirotorTVStateChangeManager().deSelectedProgramWithNull(null);
                        }

                        PrirotorEPGApp.setKykTipDetailSelected(false, null);
                        PrirotorEPGApp.setProgramDetailState(false);
                        if (citem.isTip()) {
                            PrirotorEPGApp.setKykTipDetailSelected(true, citem);
                            showDetails(TvGidsViewSwitcherContent.KIJKTIP.getCode());
                            AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_TVTIP_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_TVTIP_INDEX, null);
                        }
                    }
                }
            }
        });

        // ACTION_UP or ACTION_CANCEL ends a touch. Any other action counts as still touching.
        // Returning false leaves scrolling and clicks to the list.
        horizontalCarousel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lift or cancel records the time and asks for a realign; any other action,
                // including move, marks the carousel as touched.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    lastHorizontalCarouselTouchTime = System.currentTimeMillis();
                    isHorizontalCarouselTouch = false;
                    adjustCarouselItemPosition = true;
                } else {
                    isHorizontalCarouselTouch = true;
                }

                // Returning false leaves scrolling and clicks to the list itself.
                return false;
            }
        });
        doAutoScroll();

    }

    /**
     * Returns the scroll step: the first call returns the divider height and arms measurement, the
     * second measures the first visible child plus the divider and caches it. With a 200 px item
     * and 10 px divider the calls return 10, then 210, then 210 each time after.
     */
    private int getDelta() {
        int returnDelta = 0;
        if (delta == -1) {
            delta = 0;
            returnDelta = horizontalCarousel.getDividerHeight();
        } else if (delta == 0) {
            // getChildAt returns null when no child is laid out; the resulting exception is caught
            // in AutoScrollRunnable and delta stays 0, so the next tick measures again.
            View currentItem = horizontalCarousel.getChildAt(0);
            delta = currentItem.getHeight() + horizontalCarousel.getDividerHeight();
            returnDelta = delta;
        } else {
            returnDelta = delta;
        }

        return returnDelta;
    }

    private void doAutoScroll() {
        // The auto scroll task is scheduled only once.
        if (autoScrollTask == null) {
            autoScrollTask = new TimerTask() {

                @Override
                public void run() {
                    searchHandler.post(new AutoScrollRunnable());
                }

            };
            // First run is immediate, then every 10 seconds on the timer thread.
            timer.schedule(autoScrollTask, 0, 10000);

        }

    }

    /**
     * Scrolls the carousel by one step when no finger is down and at least 4 seconds have passed
     * since the last lift. With a lift at time 0 and ticks at 3 s and 13 s, the 3 s tick is
     * skipped and the 13 s tick scrolls.
     */
    private final class AutoScrollRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (!isHorizontalCarouselTouch
                    && (lastHorizontalCarouselTouchTime == 0 || System.currentTimeMillis()
                        - lastHorizontalCarouselTouchTime >= 4000)) {

                    if (horizontalCarousel != null && getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        if (adjustCarouselItemPosition) {
                            // After a touch, the list first jumps to the item after the first
                            // visible one and then shifts by one divider, instead of taking a full
                            // step.
                            horizontalCarousel.setSelection(horizontalCarousel.getFirstVisiblePosition() + 1);
                            horizontalCarousel.smoothScrollBy(horizontalCarousel.getDividerHeight() , 750);
                            adjustCarouselItemPosition = false;
                        } else {
                            horizontalCarousel.smoothScrollBy(getDelta(), 750);
                        }
                    }

                    // Cleared even when the orientation check fails, so a later tick runs without
                    // waiting another 4 seconds.
                    lastHorizontalCarouselTouchTime = 0;
                }
            } catch (Exception e) {
                // The timer keeps running, so the next tick tries again.
            }
        }
    }

    /**
     * Stores the term for analytics and runs a program search in a PrirotorDataLoader; doDBCall
     * queries and onPostExecute hands the list to onAPILoad.
     */
    private void getAllPrograms(final String aQuery) {
        query = aQuery;
        PrirotorDataLoader task = new PrirotorDataLoader() {

            @Override
            public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                List<? extends PrirotorEntity> tmpLiveChannels = null;
                try {
                    tmpLiveChannels = db.searchPrograms(aQuery);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                return tmpLiveChannels;
            }

            // The cast is unchecked; onAPILoad iterates the list as Program, which holds when
            // searchPrograms returns programs.
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> tmpLiveChannels) {
                onAPILoad((List<Program>) tmpLiveChannels);
            }
        };
        task.execute();
    }

    /**
     * Searches movies only, and synchronously on the calling thread, then replaces the on-demand
     * adapter content with the results in their returned order.
     */
    private void searchForAssets(String query) {
        List<OnDemandItem> onDemandItems = PrirotorDataManagerFactory.getInstance().searchOnDemandItems(query,
            ITVAssetTypeEnum.MOVIE.getName());
        onDemandSearchAdapter.clear();

        for (OnDemandItem item : onDemandItems) {
            onDemandSearchAdapter.add(item);
        }

        // Labels carry the normalized term, the number of items found and the fixed engine value
        // "server".
        HashMap<String, String> labels = new HashMap<>();
        labels.put("ns_search_term", AppUtils.normalizeForSiteState(query));
        labels.put("ns_search_result", "" + onDemandItems.size());
        labels.put("zg_search_engine", "server");
        sendTrackerSearchEvent(ComScoreEvent.TVGIDS_SEARCH_RESULT, labels, AppUtils.normalizeForSiteState(query), "" + onDemandItems.size(), "server");

        onDemandSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new program adapter holding only results on the user's selected channels, then
     * attaches it: to the result list on phones, to the drop-down on tablets.
     */
    private void onAPILoad(List<Program> schedules) {
        // The search fails with a null list
        if (schedules == null) {
            return;
        }
        tvgidSearchAdapter = new SearchResultAdapter(getActivity(), R.layout.search_list_item);
        for (Program item : schedules) {
            // Programs with no channel are skipped as well as those on unselected channels; for
            // example 10 results with 4 on selected channels give 4 rows.
            if (item.getChannel() != null) {
                if (channelIds.contains(item.getChannel().getId())) {
                    tvgidSearchAdapter.add(item);
                }
            }
        }

        if (!PrirotorEPGApp.isTablet()) {
            searchResultList.setAdapter(tvgidSearchAdapter);
            searchEngine.dismissDropDown();
        } else {
            searchEngine.setAdapter(tvgidSearchAdapter);
            // The drop-down is shown only while the fragment is visible, so a result arriving
            // after it is hidden does not pop up.
            if (isVisible()) {
                searchEngine.showDropDown();
            }
        }

        HashMap<String, String> labels = new HashMap<>();
        labels.put("ns_search_term", AppUtils.normalizeForSiteState(query));
        // The count sent here is the size of the list before channel filtering.
        labels.put("ns_search_result", "" + schedules.size());
        labels.put("zg_search_engine", "server");
        sendTrackerSearchEvent(ComScoreEvent.TVGIDS_SEARCH_RESULT, labels, AppUtils.normalizeForSiteState(query), "" + schedules.size(), "server");
    }

    /**
     * Forwards the event and labels to AppUtils under the UI category with the search-result
     * action.
     */
    private void sendTrackerSearchEvent(ComScoreEvent event, HashMap<String, String> labels, String searchTerm, String searchResult, String searchEngine) {
        AppUtils.publishStaticsInfo(event, labels, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_SEARCH_RESULT);
    }

    /**
     * Each option clears the other adapters, sends its own analytics event and starts its search;
     * ALLES and ONDEMAND also swap the list adapter immediately, while TVGIDS leaves that to
     * onAPILoad.
     */
    private void populateSearchResult(SearchOptionEnum searchType, String searchStr) {
        switch (searchType) {
            case ALLES:
                onDemandSearchAdapter.clear();
                tvgidSearchAdapter.clear();
                // Clears the list's current child views before the adapter is swapped.
                searchResultList.removeAllViewsInLayout();
                searchResultList.setAdapter(overallSearchAdapter);
                AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SEARCH_ALLE, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_SEARCH_ALLE, null);
                getOverAllSearchResult(searchStr);
                break;
            case ONDEMAND:
                tvgidSearchAdapter.clear();
                overallSearchAdapter.clear();
                searchResultList.removeAllViewsInLayout();
                searchResultList.setAdapter(onDemandSearchAdapter);
                AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SEARCH_ONDEMAND, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_SEARCH_ONDEMAND, null);
                searchForAssets(searchStr);
                break;
            case TVGIDS:
                overallSearchAdapter.clear();
                onDemandSearchAdapter.clear();
                AppUtils.publishStaticsInfo(ComScoreEvent.TVGIDS_SEARCH_TVGIDS, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.TVGIDS_SEARCH_TVGIDS, null);
                getAllPrograms(searchStr);
                break;
        }
    }

    /**
     * Runs the combined search through a PrirotorDataLoader; on failure the message is printed and
     * null reaches onOverallSearchApiLoad.
     */
    private void getOverAllSearchResult(String data) {
        final String query = data;

        PrirotorDataLoader task = new PrirotorDataLoader() {

            @Override
            public List<? extends PrirotorEntity> doDBCall(PrirotorDataManager db) {
                List<PrirotorEntity> overAllSearchResultList = null;
                try {
                    overAllSearchResultList = db.doOverallSearch(query, 100, 0).getEntities();
                } catch (Exception e) {
                    Debug.print(e.getMessage());
                }
                return overAllSearchResultList;
            }

            @Override
            protected void onPostExecute(List<? extends PrirotorEntity> overAllSearchResultList) {
                super.onPostExecute(overAllSearchResultList);
                onOverallSearchApiLoad(overAllSearchResultList);
            }
        };
        task.execute();
    }

    /**
     * Null or empty results leave the combined adapter unchanged. Otherwise it is refilled:
     * entries whose class is exactly Program are kept only for selected channels, and every other
     * entity is kept.
     */
    private void onOverallSearchApiLoad(List<? extends PrirotorEntity> schedules) {
        if (schedules == null || schedules.size() == 0) {
            return;
        }

        // Focus is returned to the search box, which on phones keeps the result list shown instead
        // of the tabs.
        this.searchEngine.requestFocus();
        overallSearchAdapter.clear();
        for (PrirotorEntity prirotorEntity : schedules) {
            if (prirotorEntity.getClass() == Program.class) {
                if (((Program) prirotorEntity).getChannel() != null) {
                    if (channelIds.contains(((Program) prirotorEntity).getChannel().getId())) {
                        overallSearchAdapter.add(prirotorEntity);
                    }
                }
            } else {
                overallSearchAdapter.add(prirotorEntity);
            }
        }
        overallSearchAdapter.notifyDataSetChanged();

        HashMap<String, String> labels = new HashMap<>();
        labels.put("ns_search_term", AppUtils.normalizeForSiteState(query));
        // As in onAPILoad, the reported count is taken before channel filtering.
        labels.put("ns_search_result", "" + schedules.size());
        labels.put("zg_search_engine", "server");
        sendTrackerSearchEvent(ComScoreEvent.TVGIDS_SEARCH_RESULT, labels, AppUtils.normalizeForSiteState(query), "" + schedules.size(), "server");
    }

    /**
     * Clear empties the text and results; the carousel toggle flips the drawer between shown and
     * hidden and saves the choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_search_engine_cancel:
                searchEngine.setText("");
                resetAllSearch();
                break;
            case R.id.show_curosel:
                // When opening, tab index 1 shows channel detail in the drawer and any other tab
                // shows the carousel.
                if (!isShowingCurosel) {
                    isShowingCurosel = true;
                    PrirotorEPGApp.setTvGidsCuroselVisible(true);

                    if (tabHost.getCurrentTab() == 1) {
                        replaceViews(TvGidsViewSwitcherContent.CHANNELDETAIL.getCode());
                        slidingDrawer.setVisibility(View.VISIBLE);
                        slidingDrawer.open();
                    } else {
                        replaceViews(TvGidsViewSwitcherContent.CAROUSELDETAIL.getCode());
                        slidingDrawer.setVisibility(View.VISIBLE);
                        slidingDrawer.open();
                    }

                } else {
                    isShowingCurosel = false;
                    PrirotorEPGApp.setTvGidsCuroselVisible(false);
                    slidingDrawer.animateClose();
                    slidingDrawer.setVisibility(View.GONE);
                }
                // Runs after either branch so the arrow icon, padding and state manager match the
                // new visibility.
                toggleCurosel(isShowingCurosel);
                break;

            default:
                Log.e(TAG, "view not found");
                break;
        }
    }

    /**
     * Both spinners share one listener; the day spinner starts at index 1 and the time spinner at
     * the slot AppUtils computes for the current time.
     */
    private void initSpinners() {
        PrirotorGidSpinnerListener spinnerListener = new PrirotorGidSpinnerListener();

        ArrayAdapter<String> adapter = new PrirotorDaySpinnerAdapter(getActivity());
        adapter.setDropDownViewResource(R.layout.day_spinner_item);
        todaySpinner.setAdapter(adapter);
        todaySpinner.setOnItemSelectedListener(spinnerListener);
        todaySpinner.setSelection(1);

        ArrayAdapter<TimeSlot> adapterTimeSlot = new PrirotorTimeSlotAdapter(getActivity());
        adapterTimeSlot.setDropDownViewResource(R.layout.day_spinner_item);
        timeSpinner.setAdapter(adapterTimeSlot);
        timeSpinner.setOnItemSelectedListener(spinnerListener);
        timeSpinner.setSelection(AppUtils.getTimeSlotIndexForDate(new Date()));
    }

    /**
     * Clears any program selection, then shows channel detail on tab index 1 or the carousel
     * elsewhere when the carousel is enabled, or closes the drawer when it is not; the detail flag
     * is cleared last.
     */
    public void closeDetails() {
        toggleCurosel.setVisibility(View.VISIBLE);

        if (PrirotorEPGApp.isProgramDetailSelected()) {
            PrirotorEPGApp.getPrirotorTVStateChangeManager().deSelectProgram();
            PrirotorEPGApp.getPrirotorTVStateChangeManager().deSelectedProgramWithNull(null);
        }

        if ((tabHost.getCurrentTab() == 1) && isShowingCurosel) {
            replaceViews(TvGidsViewSwitcherContent.CHANNELDETAIL.getCode());
            slidingDrawer.setVisibility(View.VISIBLE);
        } else if (isShowingCurosel) {
            replaceViews(TvGidsViewSwitcherContent.CAROUSELDETAIL.getCode());
            slidingDrawer.setVisibility(View.VISIBLE);
        } else {
            slidingDrawer.animateClose();
            slidingDrawer.setVisibility(View.GONE);
        }
        toggleCurosel(isShowingCurosel);

        PrirotorEPGApp.setProgramDetailState(false);
    }

    /**
     * Position and count of the day spinner, for callers that step through days.
     */
    public int getCurrentDaySpinnerLocation() {
        return todaySpinner.getSelectedItemPosition();
    }

    public int getTotalDaySpinnerItems() {
        return todaySpinner.getAdapter().getCount();
    }

    public int getCurrentTimeSlotLocation() {
        return timeSpinner.getSelectedItemPosition();
    }

    /**
     * Saves the chosen day index in PrirotorEPGApp as well as moving the spinner.
     */
    public void setDaySelection(int index) {
        todaySpinner.setSelection(index);
        PrirotorEPGApp.setLastKnownTvGidsDay(index);
    }

    /**
     * Handles the tablet drop-down; the position indexes tvgidSearchAdapter, the adapter onAPILoad
     * attached to the drop-down.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        Program p = tvgidSearchAdapter.getItem(position);
        setSelectedProgram(p);
    }

    /**
     * Selects the program's channel and scrolls to it, selects the program, then shows its details
     * on the device's layout.
     */
    public void setSelectedProgram(Program program) {
        PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannelAndScrollToChannel(program.getChannel());
        PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(program);
        showProgramDetails(program);
        hideKeyboard();
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public EPGTvGidChannelDetail getEpgTvGidChannelDetail() {
        return epgTvGidChannelDetail;
    }

    /**
     * Set on the tablet ViewFlipper; returning true consumes touches that reach the flipper so
     * they do not pass to views behind the drawer.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Phone only, called on search focus changes: hiding the tabs shows the search option spinner
     * and an emptied result list, and showing them hides both again.
     */
    private void tabHostToggle(int visibility) {
        tabHost.setVisibility(visibility);
        if (visibility == View.GONE) {
            searchSpinner.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.VISIBLE);
            searchEngine.requestFocus();
            resetAllSearch();
        } else if (visibility == View.VISIBLE) {
            searchSpinner.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            searchEngine.clearFocus();
        }
    }

    /**
     * Empties all three adapters and notifies their views, closes the drop-down and refreshes the
     * hint for the current search option.
     */
    private void resetAllSearch() {
        tvgidSearchAdapter.clear();
        onDemandSearchAdapter.clear();
        overallSearchAdapter.clear();
        tvgidSearchAdapter.notifyDataSetChanged();
        onDemandSearchAdapter.notifyDataSetChanged();
        overallSearchAdapter.notifyDataSetChanged();
        searchEngine.dismissDropDown();
        changeSearchHintText();
    }

    /**
     * Phone result taps select the program in the shared state and open the detail activity
     * without extras.
     */
    private void programSelectionFromSearch(Program selectedProgram) {
        PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgram(selectedProgram);
        startActivity(new Intent(getActivity(), ProgramDetailsActivity.class));
    }

    /**
     * The asset is mapped to an on-demand item; a null item or one with no type is ignored.
     */
    private void itvAssetSelectFromSearch(ITVAsset selectedAsset) {
        OnDemandItem selectedItem = AppUtils.getOnDemandItemByITVAssetsType(selectedAsset);
        if (null == selectedItem || selectedItem.getType() == null) {
            return;
        }
        showDetails(selectedItem, selectedItem.getType());
    }

    private void onDemandSelectionFromSearch(OnDemandItem onDemandItem) {
        if (null == onDemandItem || onDemandItem.getType() == null) {
            return;
        }
        showDetails(onDemandItem, onDemandItem.getType());
    }

    /**
     * MOVIE opens film details, SERIE the episode list and any other type music details; each gets
     * the asset id and genre placeholder resource as extras.
     */
    private void showDetails(OnDemandItem item, ITVAssetTypeEnum type) {
        if (type == ITVAssetTypeEnum.MOVIE) {

            Intent intent = new Intent(getActivity(), FilmDetailsActivity.class);
            intent.putExtra("ASSET_ID", item.getId());
            intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", item.getGenrePlaceHolder());
            startActivity(intent);

        } else if (type == ITVAssetTypeEnum.SERIE) {

            Intent intent = new Intent(getActivity(), EpisodeListActivity.class);
            intent.putExtra("ASSET_ID", item.getId());
            intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", item.getGenrePlaceHolder());
            startActivity(intent);

        } else {

            Intent intent = new Intent(getActivity(), MusicDetailsActivity.class);
            intent.putExtra("ASSET_ID", item.getId());
            intent.putExtra("GENERE_PLACE_HOLDER_RES_ID", item.getGenrePlaceHolder());
            startActivity(intent);
        }
    }

    /**
     * Builds the hint as the search label, a space and the selected option's display text; on
     * tablets there is no spinner and the hint is left as is.
     */
    private void changeSearchHintText() {
        if (searchSpinner != null) {
            SearchOptionEnum type = SearchOptionEnum.getValue(searchSpinner.getSelectedItemPosition());
            searchEngine.setHint(getActivity().getResources().getString(R.string.hint_search_label) + " "
                + type.getDisplay());
            searchEngine.invalidate();
        }
    }

    /**
     * Changing the search option updates the hint and reruns the search for text of at least two
     * characters, using the same debounce as typing.
     */
    private AdapterView.OnItemSelectedListener localSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            changeSearchHintText();

            if (searchEngine.length() >= 2) {
                // Removing a pending message first means at most one delayed search is queued at a
                // time.
                searchHandler.removeMessages(TRIGGER_SERACH);
                Message msg = new Message();
                msg.obj = searchEngine.getText().toString();
                query = searchEngine.getText().toString();
                msg.what = TRIGGER_SERACH;
                searchHandler.sendMessageDelayed(msg, SEARCH_TRIGGER_DELAY_IN_MS);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };

    public AutoCompleteTextView getSearchEngine() {
        return searchEngine;
    }

    /**
     * Read by onResume on phones; when true, the guide tab opens on the next resume.
     */
    public void setNeedsToOpenGids(boolean needsToOpenGids) {
        this.needsToOpenGids = needsToOpenGids;
    }

    @Override
    public void onResume() {
        super.onResume();
        manag.dispatchResume();
        // The flag is cleared after use so later resumes do not navigate again.
        if (!PrirotorEPGApp.isTablet()) {
            if (needsToOpenGids) {
                goToTvGuidsTab();
                needsToOpenGids = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        manag.dispatchPause(getActivity().isFinishing());
    }

    /**
     * Cancelling the timer stops auto scroll for good; the manager is told whether the activity is
     * finishing so tab activities can be finished as well.
     */
    @Override
    public void onDestroy() {
        timer.cancel();
        manag.dispatchDestroy(getActivity().isFinishing());
        super.onDestroy();
    }

    /**
     * Program stored by doSaveProgram for goToTvGuidsTab; while it is null that method does
     * nothing.
     */
    private Program selectedProgram;

    public void doSaveProgram(Program program) {
        selectedProgram = program;
    }

    /**
     * Sets the shared state so the guide shows the stored program: day index 1, program detail on
     * and channel selection flag off, the program's channel and the program selected, then the
     * guide tab opened and the EPG told to scroll.
     */
    private void goToTvGuidsTab() {
        if (null != selectedProgram) {
            AppUtils.publishStaticsInfo(ComScoreEvent.LIVETV_SELECT_TVGIDS, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.LIVETV_TO_TVGIDS, null);
            PrirotorEPGApp.setLastKnownTvGidsDay(1);
            PrirotorEPGApp.setChannelSelected(false);
            PrirotorEPGApp.setProgramDetailSelected(true);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().selectChannel(selectedProgram.getChannel());
            PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgramFromNonTVgidsTab(selectedProgram);
            // The index is saved before the tab opens, so onHiddenChanged, which restores the tab
            // from it, selects the guide tab when it runs.
            PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(TvGidsFragment.TV_GIDS_TAB_INDEX);
            ((Starter)Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.TVGIDS);
            PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(PrirotorTVStateChangeManager.EVENT_SCROLL_EPG);
        }
    }

    /**
     * Class handling the text change for search fields
     */
    private final class TvGidsTextWatcher implements TextWatcher {

        /**
         * On phones, shows the clear button for any text and debounces searches for two or more
         * characters; shorter text resets the results. On tablets the program search starts
         * directly, with no delay, when the change inserts three or more characters or starts at
         * position 2 or later.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!PrirotorEPGApp.isTablet()) {

                if (s.toString().length() > 0) {
                    btnSearchClear.setVisibility(View.VISIBLE);
                } else {
                    btnSearchClear.setVisibility(View.GONE);
                }

                // Typing "abc" quickly posts three messages, but each removes the previous one, so
                // only "abc" is searched 500 ms after the last key.
                if (s.toString().length() > 1) {
                    searchHandler.removeMessages(TRIGGER_SERACH);

                    Message msg = new Message();
                    msg.obj = s.toString();
                    query = s.toString();
                    msg.what = TRIGGER_SERACH;
                    searchHandler.sendMessageDelayed(msg, SEARCH_TRIGGER_DELAY_IN_MS);
                } else if (s.toString().length() <= 1) {
                    resetAllSearch();
                }
            } else {

                // Typing a third character gives start 2 and count 1, so it searches; pasting
                // three characters at the start gives count 3 and searches too.
                if (count >= 3 || start >= 2) {
                    getAllPrograms(s.toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only prints the edited text through the debug helper.
            Debug.print(s);
        }

    }
}
