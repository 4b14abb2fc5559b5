package nl.prirotor.android.tv.ondemand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.prirotor.android.custom.carousel.CarouselImageAdapter;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.CarouselAdapterType;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.OnDemandViewSwitcherContent;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.epg.mockmodel.GenreFactory;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.tv.epg.mockmodel.model.OnDemandItem;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.ondemand.films.FilmsActivity;
import nl.prirotor.android.tv.ondemand.films.OnDemandFilmDetail;
import nl.prirotor.android.tv.ondemand.music.MusicActivity;
import nl.prirotor.android.tv.ondemand.music.OnDemandMusicDetail;
import nl.prirotor.android.tv.ondemand.series.OnDemandSerieDetail;
import nl.prirotor.android.tv.ondemand.series.SeriesActivity;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;
import nl.prirotor.android.utils.Compatibility;

/**
 * OnDemand Fragment which will handle all OnDemand Tabs
 * As well as searching for OnDemandItems on calling Series, Films, Music
 *
 */
public class OnDemandFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    //Holds the tab index of the music tab
    private static final int MUSIC_TAB_INDEX = 4;
    //Holds the tab index of the sports tab
    private static final int SPORT_TAB_INDEX = 3;
    //Holds the tab index of the tv gemist tab
    private static final int TV_GEMIST_TAB_INDEX = 2;
    //Holds the tab index of the series tab
    private static final int SERIES_TAB_INDEX = 1;
    //Holds the tab index of the film tab
    private static final int FILM_TAB_INDEX = 0;
    /**
     * Only the music and series tags are compared elsewhere; every other tag searches as MOVIE.
     */
    private static final String TAB_TAG_MUSIC = "music";
    private static final String TAB_TAG_SERIES = "series";
    private static final String TAB_TAG_SPORT = "sport";
    private static final String TAB_TAG_MISSED = "missed";
    private static final String TAB_TAG_FILMS = "films";
    /**
     * Log tag taken from the class name.
     */
    private static final String TAG = OnDemandFragment.class.getSimpleName();
    private Activity activity;

    //Holds the detail view for a film
    private OnDemandFilmDetail onDemandFilmDetail;

    //Holds the detail view for a serie
    private OnDemandSerieDetail onDemandSerieDetail;

    //Holds the detail view for music
    private OnDemandMusicDetail onDemandMusicDetail;

    //Indicates wether or not to show the curosel
    private boolean isShowingCurosel = false;

    //Holds the menuItem instance
    private MenuItem menuItem;

    //Holds the SearchField instance
    private AutoCompleteTextView searchField;

    //Holds the inputMethodManager instance which is used to manage the keyboard
    private InputMethodManager inputMgr;

    //Holds the on demand search result item adapter instance
    private OnDemandSearchResultAdapter searchAdapter;

    //Holds the view flipper instance which will be used to switch between
    //the carousel detail- and specific item detail view
    private ViewFlipper mViewFlipper;

    //Holds the toggle curosel button instance
    private ImageButton toggleCurosel;

    //Indicates wether or not the touch is in drag mode
    private boolean isHorizontalCarouselTouch = false;

    //Holds the last horizontal carousel touch time
    private long lastHorizontalCarouselTouchTime = 0;

    //Holds the tab host instance which is used to switch between tabs
    private TabHost tabHost;

    //Holds the text watcher instance which is used to handle search
    private TextWatcher watcher = new OnDemandTextWatcher();

    //Holds the sliding drawer whcih is used to display the images
    private SlidingDrawer mSlidingDrawer;

    //Holds the image list which will be displayed in the sliding drawer
    private ListView onDemandCarousel;

    //Holds the layout which will be added to the sliding drawer and contains the toggle curosel button
    //This layout is needed to set the padding of the toggle curosel button layout
    private LinearLayout toggelImagesLayout;

    //Holds the flag if we have to adjust the carousel item position
    private boolean adjustCarouselItemPosition = false;
    /**
     * -1 means "not measured yet" for both fields. Only getDelta assigns them, and they are
     * static, so the values outlive this fragment.
     */
    private static int delta = -1;
    private static int firstDelta = -1;
    //Holds the handler instance used to run the auto scroll on the UI thread
    private final Handler handler = new Handler();
    //Holds the autoscroll timer task instance
    private TimerTask autoScrollTask;
    //Holds the timer instance used for the auto scorll function
    private Timer t;
    //Holds the LocalActivityManager instance which hosts the tab activities
    private LocalActivityManager localActivityManager;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView; it ends the screen-name analytics started in
        // onCreateView.
        AppUtils.disposeScreenNameAnalytics();
        if (t != null) {
            t.cancel();
        }
        autoScrollTask = null;
        handler.removeCallbacksAndMessages(null);
        if (localActivityManager != null) {
            localActivityManager.dispatchDestroy(activity.isFinishing());
        }
    }
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // this.activity is set in onAttach, which runs before onCreateView, so it is non-null
        // here.
        View view = inflater.inflate(R.layout.on_demand_layout, container, false);
        AppUtils.sendScreenNameAnalytics("OnDemand");

      //Gets the InputMethodManager from the system services to handle the keyboard
        inputMgr = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        initSearchField();

        //Gets the TabHost instance which will be used by this fragments children
        tabHost = (TabHost) view.findViewById(R.id.on_demand_tabhost);

        //Gets the toggle curosel button instance
        toggleCurosel = (ImageButton) view.findViewById(R.id.on_demand_show_curosel);

        //Gets the layout instance which will be added to the sliding drawer
        toggelImagesLayout = (LinearLayout) view.findViewById(R.id.on_demand_toggel_imagesLayout);

        //Gets the sliding drawer instance
        mSlidingDrawer = (SlidingDrawer) view.findViewById(R.id.on_demand_sliding_drawer);

        //Sets the default toggle image to the next program arrow
        toggleCurosel.setImageResource(R.drawable.next_program_arrow);

        //Restores the isShowingCurosel
        isShowingCurosel = PrirotorEPGApp.isOnDemandCuroselVisible();

        //Sets the onclick listener
        toggleCurosel.setOnClickListener(this);

        //Gets the ViewFlipper instance which will be used to switch between the detail views
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.epg_on_demand_view_flipper);

        //Sets the on touch listener which will handle the touch events of the ViewFlipper
        mViewFlipper.setOnTouchListener(new OnDemandOnTouchListener());

        //Tells the system that this fragment has options menu
        setHasOptionsMenu(true);

        //Hide keyboard initially
        hideKeyboard();

        //Check if we have honeycomb or higher
        if (Compatibility.isHoneycombOrHigher()) {
          //Sets motion event splitting enabled
            mViewFlipper.setMotionEventSplittingEnabled(true);
        }
        // Published on every view creation, not once per session.
        AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_ONDEMAND, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_ONDEMAND, null);
        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. initOnDemandCarousel creates the list that initFlipperContent adds
        // to the flipper. initTabHost then overrides the drawer visibility that initFlipperContent
        // set, based on the restored tab.
        super.onActivityCreated(savedInstanceState);

        //Initializes the on demand carousel
        initOnDemandCarousel(getCarouselType());

        //Initializes the flipper content
        initFlipperContent();

        //Initializes the TabHost
        initTabHost(savedInstanceState);

        // Reopens the detail of the item that was selected before the fragment was recreated.
        if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedOnDemandItem() != null) {
            onOndemandItemClick(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedOnDemandItem());
        }
    }
    
    /**
     * The search field is the action view of the action bar's search item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menuItem = menu.add(R.string.hint_search_label_demands);
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        searchField = new AutoCompleteTextView(activity);
        MenuItemCompat.setActionView(menuItem, searchField);
        searchField.setAdapter(searchAdapter);
        searchField.setOnItemClickListener(this);
        searchField.addTextChangedListener(watcher);
        changeSearchHintText();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (localActivityManager != null) {
            localActivityManager.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (localActivityManager != null) {
            localActivityManager.dispatchPause(activity.isFinishing());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_INDEX, null);
        // The search field is only cleared and collapsed when it exists. inputMgr must already be
        // set by onCreateView.
        if (searchField != null) {
            //Hides the content assist popup window
            searchField.dismissDropDown();

            //Clears the text field
            searchField.setText("");

            //Clears the searchfield focus
            searchField.clearFocus();

            // Collapse the action view
            MenuItemCompat.collapseActionView(menuItem);

            //Hides the keyboard
            inputMgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }

        // When the fragment becomes visible again, it restores the stored tab and reopens any
        // selected item. The state manager is notified before the detail is shown.
        if (!hidden) {
            tabHost.setCurrentTab(PrirotorEPGApp.getOndemandSelectedTabIndex());
            if (PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedOnDemandItem() != null) {
                PrirotorEPGApp.getPrirotorTVStateChangeManager().updateOnDemandItemChangeByHomePage();
                onOndemandItemClick(PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedOnDemandItem());
            }
        }
        super.onHiddenChanged(hidden);
    }
    
    private CarouselAdapterType getCarouselType() {
        CarouselAdapterType tmpType;
        // Also publishes an analytics event for the tab. TV Gemist, Sport and any unknown index
        // all publish the films event and get the film carousel.
        switch(PrirotorEPGApp.getOndemandSelectedTabIndex()) {
            case SERIES_TAB_INDEX:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_INDEX, null);
                tmpType = CarouselAdapterType.ON_DEMAND_SERIE;
                break;
            case MUSIC_TAB_INDEX:
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_MUZIEK_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_MUZIEK_INDEX, null);
                tmpType = CarouselAdapterType.ON_DEMAND_MUSIC;
                break;
            default:
                // In case the TV Gemist tab is active the carousel type is irrelevant.
                // Therefore we just pick the film type instead.
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_INDEX, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_INDEX, null);
                tmpType = CarouselAdapterType.ON_DEMAND_FILM;
        }
        return tmpType;
    }
    
    /**
     * Initializes the search result adapter
     */
    private void initSearchField() {
        // The adapter is built from the attached activity, so this must run after onAttach.
        searchAdapter = new OnDemandSearchResultAdapter(activity, R.layout.search_list_item);
    }
    
    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //Hide keyboard
        hideKeyboard();

        //Clears the text field
        searchField.setText("");

        //Clears the focus
        searchField.clearFocus();

        //Collapses the action view
        MenuItemCompat.collapseActionView(menuItem);

        final OnDemandItem selectedItem = searchAdapter.getItem(position);

        viewDetails(selectedItem);
    }
    

    
    /**
     * Initializes the TabHost
     * which will be used to switch between different tabs
     * @param savedInstanceState
     */
    private void initTabHost(final Bundle savedInstanceState) {
        //Create a new LocalActivityManager instance to be able to use activities with the tabhost
        localActivityManager  = new LocalActivityManager(activity, false);

        //Dispatches the create event to the LocalActivityManager instance
        localActivityManager.dispatchCreate(savedInstanceState);

        //Sets the LocalActivityManager instance to the tabhost to provide a valid context
        tabHost.setup(localActivityManager);
        // Setup the different tabs, each tab will pick an Activity which loads its Fragments.

            // create a tab for the Films tab
            Intent intent = new Intent(getActivity(), FilmsActivity.class);
            // Tabs must be added in this order: films, series, TV Gemist, sport, music. That makes
            // their indexes match the *_TAB_INDEX constants that setCurrentTab and tabChangedEvent
            // rely on.
            TabHost.TabSpec spec = tabHost.newTabSpec(TAB_TAG_FILMS).setIndicator(getResources().getString(R.string.films_label)).setContent(intent);
            tabHost.addTab(spec);

            // create a tab for the Series tab
            intent = new Intent().setClass(activity, SeriesActivity.class);
            spec = tabHost.newTabSpec(TAB_TAG_SERIES).setIndicator(getResources().getString(R.string.series_label)).setContent(intent);
            tabHost.addTab(spec);

            // create a tab for the TV Gemist tab
            intent = new Intent().setClass(activity, TvMissedActivity.class);
            spec = tabHost.newTabSpec(TAB_TAG_MISSED).setIndicator(getResources().getString(R.string.tv_missed_label)).setContent(intent);
            tabHost.addTab(spec);

            // create a tab for the Sport tab
            intent = new Intent().setClass(activity, SportActivity.class);
            spec = tabHost.newTabSpec(TAB_TAG_SPORT).setIndicator(getResources().getString(R.string.sport_label)).setContent(intent);
            tabHost.addTab(spec);

            // create a tab for the Music tab
            intent = new Intent().setClass(activity, MusicActivity.class);
            spec = tabHost.newTabSpec(TAB_TAG_MUSIC).setIndicator(getResources().getString(R.string.music_label)).setContent(intent);
            tabHost.addTab(spec);


        //Section for displaying the correct tab.
        tabHost.setCurrentTab(PrirotorEPGApp.getOndemandSelectedTabIndex());

        // TV Gemist and Sport have no carousel. The drawer is hidden and the local flag is forced
        // to false, but the stored PrirotorEPGApp flag is left unchanged.
        if ((PrirotorEPGApp.getOndemandSelectedTabIndex() == TV_GEMIST_TAB_INDEX) || (PrirotorEPGApp.getOndemandSelectedTabIndex() == SPORT_TAB_INDEX)) {
            isShowingCurosel = false;
            toggleCurosel.setVisibility(View.GONE);
            mSlidingDrawer.setVisibility(View.GONE);
        } else {
            // When the stored carousel flag is off, the drawer is shown only if a film, series or
            // music detail was open before.
            if (!PrirotorEPGApp.isOnDemandCuroselVisible()) {
                if(PrirotorEPGApp.isOnDemandFilmDetailSelected() || PrirotorEPGApp.isOnDemandSeriesDetailSelected() || PrirotorEPGApp.isOnDemandMusicDetailsSelected()) {
                    mSlidingDrawer.setVisibility(View.VISIBLE);
                } else {
                    mSlidingDrawer.setVisibility(View.GONE);
                }
            }
        }
        // Runs after all tabs exist so every tab indicator gets its height.
        AppUtils.setTabHeight(tabHost);

        //Sets the on tab changed listener which will be handle tab changes
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(final String tabId) {
                //Sets the selected tab's textcolor
                AppUtils.setTabColor(tabHost);
                // The index comes from tabHost rather than from tabId, so it lines up with the
                // *_TAB_INDEX constants.
                final int selectedTabIndex = tabHost.getCurrentTab();

                //Sets the current tab index to PrirotorEPGApp to restore the fragment when
                //the browse activity calls onResume
                PrirotorEPGApp.setOndemandSelectedTabIndex(selectedTabIndex);
                // The index is stored before tabChangedEvent runs, because getCarouselType reads
                // it from PrirotorEPGApp.
                tabChangedEvent(selectedTabIndex);
            }
        });

        //Sets the selected tab's textcolor
        AppUtils.setTabColor(tabHost);
    }
    
    private void tabChangedEvent(final int selectedTabIndex) {
        // TV Gemist and Sport clear the film and series selection flags and hide both the toggle
        // button and the drawer.
        if ((selectedTabIndex == TV_GEMIST_TAB_INDEX) || (selectedTabIndex == SPORT_TAB_INDEX)) {
            //Resets the selected detail
            setFilmDetailSelected(false, null);
            setSeriesDetailSelected(false, null);

            //Hides the toggle curosel button
            toggleCurosel.setVisibility(View.GONE);
            mSlidingDrawer.setVisibility(View.GONE);

          } else if(selectedTabIndex == FILM_TAB_INDEX || selectedTabIndex == SERIES_TAB_INDEX || selectedTabIndex == MUSIC_TAB_INDEX) {
              //Inits the new on demand carousel
              initOnDemandCarousel(getCarouselType());

              //Resets the selected detail
              if(isShowingCurosel) {
                  setFilmDetailSelected(false, null);
                  setSeriesDetailSelected(false, null);
              }

              //Shows the toggle curosel button
              toggleCurosel.setVisibility(View.VISIBLE);

              //Shows the sliding drawer
              mSlidingDrawer.open();
              // The flipper switches to the carousel before toggleCurosel updates the button
              // image, the padding and the state manager.
              replaceViews(OnDemandViewSwitcherContent.CUROSELDETAIL.getIndex());

              //Sets the curosel visible if needed
              toggleCurosel(isShowingCurosel);
        }

        //Hides the keyboard
        hideKeyboard();
    }
    
    /**
     * Uses the tabHost window token, so it must not be called before tabHost is assigned in
     * onCreateView.
     */
    private void hideKeyboard() {
        //Hides the keyboard
        inputMgr.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        switch(v.getId()) {
            case R.id.on_demand_show_curosel :
                //Inits the image switch flag
                isShowingCurosel = !isShowingCurosel;
                PrirotorEPGApp.setOnDemandCuroselVisible(isShowingCurosel);

                // The new flag is stored in PrirotorEPGApp first, so onCreateView can restore it on
                // the next creation.
                if(isShowingCurosel) {
                    replaceViews(OnDemandViewSwitcherContent.CUROSELDETAIL.getIndex());
                    mSlidingDrawer.setVisibility(View.VISIBLE);
                    mSlidingDrawer.open();
                } else {
                    mSlidingDrawer.setVisibility(View.GONE);
                    mSlidingDrawer.animateClose();
                }
                toggleCurosel(isShowingCurosel);
                break;
            default:
                break;
        }
    }
    
    /**
     * Set the onDemand curosel visible or hide
     * @param isOpen
     */
    private void toggleCurosel(final boolean isOpen) {
        //Sets the image visible or hide
        if(isOpen) {
            // viewDetails calls this with true even when the carousel is hidden. The open event is
            // published only when the carousel flag is really on.
            if(isShowingCurosel) {
                AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_OPEN_CARROUSEL, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_OPEN_CARROUSEL, null);
            }
            toggleCurosel.setImageResource(R.drawable.next_program_arrow);
            // Right padding equal to the drawer width keeps the toggle button beside the open
            // drawer. With zero padding it sits at the edge.
            toggelImagesLayout.setPadding(0, 0, (int) getResources().getDimension(R.dimen.sliding_drawer_width), 0);
            //Sets the curosel visibility
            PrirotorEPGApp.getPrirotorTVStateChangeManager().updateOnDemandCarousel(isOpen);
        } else {
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_CLOSE_CARROUSEL, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_CLOSE_CARROUSEL, null);
            toggleCurosel.setImageResource(R.drawable.previous_program_arrow);
            toggelImagesLayout.setPadding(0, 0, 0, 0);
            //Sets the curosel visibility
            PrirotorEPGApp.getPrirotorTVStateChangeManager().updateOnDemandCarousel(isOpen);
        }
    }
    
    /**
     * Loads the ondemand detail views
     */
    private void initFlipperContent() {
        //Initializes the on demand item details
        onDemandFilmDetail = new OnDemandFilmDetail(activity);
        onDemandSerieDetail = new OnDemandSerieDetail(activity);
        onDemandMusicDetail = new OnDemandMusicDetail(activity);

        //Clears the flipper and add the on demand film detail
        //so that the first child is the detail and not the carousel
        mViewFlipper.removeAllViewsInLayout();
        // Children are inserted by enum index, and addView throws when an index is larger than the
        // current child count. The four indexes must therefore cover 0 to 3 in this insertion
        // order. onDemandCarousel must already exist, which is why onActivityCreated builds it
        // first.
        mViewFlipper.addView(onDemandFilmDetail, OnDemandViewSwitcherContent.FILMDETAIL.getIndex());
        mViewFlipper.addView(onDemandSerieDetail, OnDemandViewSwitcherContent.SERIEDETAIL.getIndex());
        mViewFlipper.addView(onDemandMusicDetail, OnDemandViewSwitcherContent.MUSICDETAIL.getIndex());
        mViewFlipper.addView(onDemandCarousel, OnDemandViewSwitcherContent.CUROSELDETAIL.getIndex());

        //Sets the carousel visible so that we can see the carousel
        //by default when starting the app
        replaceViews(OnDemandViewSwitcherContent.CUROSELDETAIL.getIndex());
        mSlidingDrawer.setVisibility(View.VISIBLE);
        toggleCurosel.setVisibility(View.VISIBLE);
        mSlidingDrawer.open();
    }
    
    /**
     * Gets the current orientation of the device
     * @return Int orientation
     */
    private int getCurrentOrientation() {
        final Configuration conf = getResources().getConfiguration();
        return conf.orientation;
    }
    
    /**
     * Shows the details of the given on demand item
     * @param item
     */
    public void onOndemandItemClick(final OnDemandItem item) {
        viewDetails(item);
    }
    
    /**
     * Handles viewing the on demand item details
     * @param item
     */
    private void viewDetails(final OnDemandItem item) {
        // An item without an asset type is only logged; no detail is shown and the carousel state
        // is unchanged.
        if(item.getType() == null) {
            Log.e(TAG, "The assettype is null, cannot determine for which type to show the details.");
        } else {
            HashMap<String, String> para = new HashMap<String, String>();
            switch(item.getType()) {
                case MOVIE:
                    try {
                        onDemandFilmDetail.setFilmDetails(item.getId(), item.getGenrePlaceHolder());
                    } catch (SQLException e) {
                        e.printStackTrace();
                        return;
                    }
                    mSlidingDrawer.setVisibility(View.VISIBLE);
                    replaceViews(OnDemandViewSwitcherContent.FILMDETAIL.getIndex());
                    mSlidingDrawer.open();
                    setFilmDetailSelected(true, item);
                    para.put("zg_ondemand_asset", AppUtils.normalizeForSiteState(item.getTitle()));
                    // The numeric id is concatenated with "" to turn it into a string before
                    // normalizing it for analytics.
                    para.put("zg_asset_id", AppUtils.normalizeForSiteState(item.getId() + ""));
                    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_FILMS_DETAIL, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_FILMS_DETAIL);
                    break;
                case SERIE:
                    onDemandSerieDetail.setSerieDetails(item.getId(), item.getGenrePlaceHolder());
                    mSlidingDrawer.setVisibility(View.VISIBLE);
                    replaceViews(OnDemandViewSwitcherContent.SERIEDETAIL.getIndex());
                    mSlidingDrawer.open();
                    setSeriesDetailSelected(true, item);
                    para.put("zg_ondemand_asset", AppUtils.normalizeForSiteState(item.getTitle()));
                    para.put("zg_asset_id", AppUtils.normalizeForSiteState(item.getId() + ""));
                    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SERIES_DETAIL, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SERIES_DETAIL);
                    break;
                case MUSIC:
                    onDemandMusicDetail.setMusicDetails(item.getId(), item.getGenrePlaceHolder());
                    mSlidingDrawer.setVisibility(View.VISIBLE);
                    replaceViews(OnDemandViewSwitcherContent.MUSICDETAIL.getIndex());
                    mSlidingDrawer.open();
                    setMusicDetailSelected(true, item);
                    para.put("zg_ondemand_asset", AppUtils.normalizeForSiteState(item.getTitle()));
                    para.put("zg_asset_id", AppUtils.normalizeForSiteState(item.getId() + ""));
                    AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_MUZIEK_DETAIL, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_MUZIEK_DETAIL);
                    break;
                default:
                    Log.w(TAG, "No details implemented for type [" + item.getType() + "].");
                    break;
            }
            // Runs for every non-null type, including types that have no detail view.
            toggleCurosel(true);
        }
    }
    
    /**
     * Inits the selected state of the item
     * @param isSelected Specifies wether or not this item is selected
     * @param item The item which is currently selected
     */
    private void setFilmDetailSelected(final boolean isSelected, final OnDemandItem item) {
        PrirotorEPGApp.setOnDemandFilmDetailSelected(isSelected);
        PrirotorEPGApp.setSelectedDemandItem(item);
    }
    
    /**
     * Sets the selected state and the current OnDemandItem
     * @param isSelected
     * @param item
     */
    private void setSeriesDetailSelected(final boolean isSelected, final OnDemandItem item) {
        PrirotorEPGApp.setOnDemandSeriesDetailSelected(isSelected);
        PrirotorEPGApp.setSelectedDemandItem(item);
    }
    
    /**
     * Sets the music detail selected
     * @param isSelected Specifies wether or not the music detail is selected
     * @param item The current OnDemandItem 
     */
    private void setMusicDetailSelected(final boolean isSelected, final OnDemandItem item) {
        PrirotorEPGApp.setOnDemandMusicDetailsSelected(isSelected);
        PrirotorEPGApp.setSelectedDemandItem(item);
    }
    
    /**
     * Indicates that the current details can be closed
     */
    public void closeDetails() {
        toggleCurosel.setVisibility(View.VISIBLE);
        // With the carousel on, the flipper goes back to it; otherwise the drawer is hidden and
        // closed.
        if(isShowingCurosel) {
            replaceViews(OnDemandViewSwitcherContent.CUROSELDETAIL.getIndex());
            mSlidingDrawer.setVisibility(View.VISIBLE);
        } else {
            mSlidingDrawer.setVisibility(View.GONE);
            mSlidingDrawer.animateClose();
        }
        toggleCurosel(isShowingCurosel);
        // Closing a detail clears all three selection flags. The selected item ends up null.
        setFilmDetailSelected(false, null);
        setSeriesDetailSelected(false, null);
        setMusicDetailSelected(false, null);
    }
    
    /**
     * Replaces the content to the current viewflipper
     * @param index
     */
    private void replaceViews(final int index) {
        // index must be an existing flipper child, one of the four OnDemandViewSwitcherContent
        // indexes.
        mViewFlipper.setDisplayedChild(index);
    }
    
    /**
     * Inits the onDemand carousel which will scroll its images each 10 seconds
     */
    private void initOnDemandCarousel(final CarouselAdapterType type) {
        //Inits the on demand carousel
        if(onDemandCarousel == null) {
            onDemandCarousel = new ListView(activity);
            // The list width follows the app-wide sliding drawer width, so it fills the drawer
            // exactly.
            final RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(PrirotorEPGApp.getSlidingDrawerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            onDemandCarousel.setLayoutParams(listParams);
            onDemandCarousel.setDivider(getResources().getDrawable(R.color.transparent));
        }

        final CarouselImageAdapter horizontalCoverImageAdapter = new CarouselImageAdapter(activity, type);
        onDemandCarousel.setAdapter(horizontalCoverImageAdapter);
        // Starts the list at a position that is an exact multiple of the carousel item count, near
        // the middle of the int range. Example: Integer.MAX_VALUE / 2 is 1073741823; with 5 items
        // the remainder is 3, so the selection is 1073741820. An empty getCarouselItems() list
        // throws ArithmeticException here, so the adapter must hold at least one item.
        onDemandCarousel.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % horizontalCoverImageAdapter.getCarouselItems().size());

        // Returns false so the ListView still does its own scrolling and click handling. Any
        // action other than ACTION_UP marks the carousel as being touched. ACTION_UP clears that
        // mark, starts the 4 s pause and requests a position snap on the next tick.
        onDemandCarousel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v ,final MotionEvent event) {
                // ACTION_UP ends a drag and asks the next tick to realign the items.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    adjustCarouselItemPosition = true;
                    isHorizontalCarouselTouch = false;
                    lastHorizontalCarouselTouchTime = System.currentTimeMillis();
                } else {
                    isHorizontalCarouselTouch = true;
                }
                return false;
            }
        });
        onDemandCarousel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent ,final View v ,final int position ,final long id) {
                // Carousel items with a null id are ignored, so tapping them opens nothing.
                if(parent instanceof ListView) {
                    final ListView listView = (ListView) parent;
                    final CarouselImageAdapter adapter = (CarouselImageAdapter) listView.getAdapter();
                    CarouselItem citem = adapter.getItem(position);
                    if (citem != null && citem.getId() != null) {
                        onCarouselItemClick(adapter, citem);
                    }
                }
            }
        });
        // Schedules the timer only on the first call; later calls keep the running task.
        doAutoScroll();
        if(isShowingCurosel) {
            mSlidingDrawer.setVisibility(View.VISIBLE);
            toggleCurosel.setImageResource(R.drawable.next_program_arrow);
        } else {
            toggleCurosel.setImageResource(R.drawable.previous_program_arrow);
            toggelImagesLayout.setPadding(0, 0, 0, 0);
        }
    }
    
    /**
     * Handles the on click event of the on demand carousel
     * @param adapter
     * @param citem
     */
    private void onCarouselItemClick(final CarouselImageAdapter adapter, final CarouselItem citem) {
        // The placeholder genre comes from the first genre stored for the asset. The same value is
        // used for the detail view and for the stored OnDemandItem.
        final int genreId = GenreFactory.getPlaceHolderImage(null, PrirotorDataManagerFactory.getInstance().getFirstGenreForAsset(citem.getId()));
        switch (adapter.getType()) {
            case ON_DEMAND_FILM:
                // The carousel id is a string and is parsed as an int for both the item and the
                // detail call.
                OnDemandItem movieItem = new OnDemandItem(Integer.valueOf(citem.getId()), genreId, ITVAssetTypeEnum.MOVIE, citem.getText());
                try {
                    onDemandFilmDetail.setFilmDetails(Integer.valueOf(citem.getId()), genreId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                    return;
                }
                mSlidingDrawer.setVisibility(View.VISIBLE);
                replaceViews(OnDemandViewSwitcherContent.FILMDETAIL.getIndex());
                mSlidingDrawer.open();
                setFilmDetailSelected(true, movieItem);
                break;
            case ON_DEMAND_SERIE:
                OnDemandItem serieItem = new OnDemandItem(Integer.valueOf(citem.getId()), genreId, ITVAssetTypeEnum.SERIE, citem.getText());
                onDemandSerieDetail.setSerieDetails(Integer.valueOf(citem.getId()), genreId);
                mSlidingDrawer.setVisibility(View.VISIBLE);
                replaceViews(OnDemandViewSwitcherContent.SERIEDETAIL.getIndex());
                mSlidingDrawer.open();
                setSeriesDetailSelected(true, serieItem);
                break;
            case ON_DEMAND_MUSIC:
                OnDemandItem musicItem = new OnDemandItem(Integer.valueOf(citem.getId()), genreId, ITVAssetTypeEnum.MUSIC, citem.getText());
                onDemandMusicDetail.setMusicDetails(Integer.valueOf(citem.getId()), genreId);
                mSlidingDrawer.setVisibility(View.VISIBLE);
                replaceViews(OnDemandViewSwitcherContent.MUSICDETAIL.getIndex());
                mSlidingDrawer.open();
                setMusicDetailSelected(true, musicItem);
                break;
            default:
                Log.w(TAG, "No details implemented for type [" + adapter.getType().name() + "].");
                break;
        }
    }
    
    /**
     * Returns the ITVAssetTypeEnum which corresponds to one of the Tab tags.
     * @param tabTag the Tab tag to get the ITVAssetTypeEnum value for.
     * @return a {@link ITVAssetTypeEnum} value, never {@code null},
     *          if the tabTag is unknown the MOVIE value is returned.
     */
    private ITVAssetTypeEnum getAssetTypeEnumForTabTag(final String tabTag) {
        // Only the music and series tags are mapped. Any other tag, including null, gives MOVIE.
        return TAB_TAG_MUSIC.equals(tabTag) ? ITVAssetTypeEnum.MUSIC : TAB_TAG_SERIES.equals(tabTag) ? ITVAssetTypeEnum.SERIE : ITVAssetTypeEnum.MOVIE;
    }
    
    /**
     * Sets the choosen episode to the series detail view
     * @param prod
     * @param position
     */
    public void selectSeriesEpisode(final ITVProduct prod,final int position) {
        // onDemandSerieDetail is created in onActivityCreated, so this must not be called before
        // that.
        onDemandSerieDetail.selectSerieEpisode(prod, position);
    }
    
    
    private void doAutoScroll() {
        if(autoScrollTask == null) {
            autoScrollTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new OnDemandAutoScrollRunnable());
                }
            };
            // Runs at once and then every 10 s on the Timer's own thread. The task only posts to
            // the handler, so the list is touched on the thread that created this fragment. The
            // null check means one task per fragment, even though each tab change calls
            // initOnDemandCarousel again.
            t = new Timer();
            t.schedule(autoScrollTask, 0, 10*1000);
        }
        
    }

    private final class OnDemandAutoScrollRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if(!isHorizontalCarouselTouch && (lastHorizontalCarouselTouchTime == 0 || (System.currentTimeMillis() - lastHorizontalCarouselTouchTime) >= (4*1000))) {
                    // Scrolls only in landscape. In portrait the tick still runs and still clears
                    // the touch time.
                    if(onDemandCarousel != null && getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        // After the user has dragged, the next tick snaps to the item after the
                        // first visible one and then shifts by firstDelta, instead of scrolling by
                        // a normal step. firstDelta stays -1 until getDelta has run once, and then
                        // the shift is skipped.
                        if(adjustCarouselItemPosition) {
                            onDemandCarousel.setSelection(onDemandCarousel.getFirstVisiblePosition()+1);
                            if(firstDelta != -1) {
                                onDemandCarousel.smoothScrollBy(firstDelta, 750);
                            }
                            adjustCarouselItemPosition = false;
                        } else {
                            // Steps by the first visible child's height. getChildAt(0) returns
                            // null when the list has no children, and that throws inside getDelta.
                            onDemandCarousel.smoothScrollBy(getDelta(onDemandCarousel.getChildAt(0),onDemandCarousel.getDividerHeight()), 750);                        
                        }
                    }
                    lastHorizontalCarouselTouchTime = 0;
                }
            } catch (Exception e) {
                // The timer keeps running, so the next tick tries again.
            } 
        }
    }

    /**
     * Gets the view delta
     * @param view
     * @param dividerHeight
     * @return
     */
    private static int getDelta(final View view, final int dividerHeight) {
        if (delta == -1) {
            delta = 0;
            firstDelta = view.getHeight() + dividerHeight/2;
            return firstDelta;
        }
        if(delta == 0) {
            delta = view.getHeight() + dividerHeight;
        }
        return delta;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Returns the tab index of the film tab
     * @return 0
     */
    public static int getFilmTabIndex() {
        return FILM_TAB_INDEX;
    }

    /**
    * Returns the tab index of the series tab
    * @return 1
    */
    public static int getSeriesTabIndex() {
        return SERIES_TAB_INDEX;
    }

    /**
    * Returns the tab index of the tv gemist tab
    * @return 2
    */
    public static int getTvGemistTabIndex() {
        return TV_GEMIST_TAB_INDEX;
    }

    /**
    * Returns the tab index of the sports tab
    * @return 3
    */
    public static int getSportTabIndex() {
        return SPORT_TAB_INDEX;
    }

    /**
    * Returns the tab index of the music tab
    * @return 4
    */
    public static int getMusicTabIndex() {
        return MUSIC_TAB_INDEX;
    }
    
    /**
     * Clears the searchbox and sets its hint text
     */
    private void changeSearchHintText() {
        //Clears the text field
        searchField.setText("");

        //Set the new hint text
        searchField.setHint(getString(R.string.hint_search_label));

        //Invalidates the searchfield so that the hint text is displayed
        searchField.invalidate();
    }
    
    private final class OnDemandTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(final CharSequence s ,final int start ,final int before ,final int count) {
            // Searches when three or more characters were inserted at once, or when the edit
            // starts at index 2 or later. Example: typing "abc" searches on the third key (start
            // 2, count 1). Deleting at index 2 or later also triggers a search.
            if (count >= 3 || start >= 2) {
                if(tabHost != null) {
                    searchForAssets(s.toString());
                }
            }
        }
        
        /** 
         * Searches the on demand items and fills the search adapter with the results
         * @param query Searchquery to search on
         */
        private void searchForAssets(String query) {
            
            // This analytics event fires on every keystroke that passes the length check, not once
            // per finished query.
            AppUtils.publishStaticsInfo(ComScoreEvent.ONDEMAND_SEARCH_ONDEMAND, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.ONDEMAND_SEARCH, null);
            final List<OnDemandItem> onDemandItems;
            
            final String currentTabTag = tabHost.getCurrentTabTag();

            // Each tab tag maps to an asset type. The TV Gemist and Sport tags fall back to MOVIE,
            // so searching on those tabs returns films.
            onDemandItems = PrirotorDataManagerFactory.getInstance().searchOnDemandItems(query, getAssetTypeEnumForTabTag(currentTabTag).getName());
            // Clear the current result so no results from previous search queries are shown
            searchAdapter.clear();

            // searchOnDemandItems must return a non-null list; the adapter was cleared just above,
            // so a failure here leaves it empty.
            for (OnDemandItem item : onDemandItems) {
                    searchAdapter.add(item);
            }
            searchAdapter.notifyDataSetChanged();
        }
        
        @Override
        public void beforeTextChanged(final CharSequence s ,final int start ,final int count ,final int after) {
        }
        
        @Override
        public void afterTextChanged(final Editable editable) {
        }
    }

    /**
     * Static class which handles the touch actions on the viewFlipper
     */
    private static final class OnDemandOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Returning true consumes every touch that reaches the flipper itself, so the
            // flipper's own onTouchEvent never runs; its children still receive touches first.
            return true;
        }
    }
}
