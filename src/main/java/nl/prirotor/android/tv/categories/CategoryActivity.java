/*
 * Runs category browsing: a category list fragment plus a details fragment that loads content from
 * a URL. On a tablet both fragments sit side by side in their own containers, while on a phone
 * they share one container and a stack of fragments shows only the top one. Folder clicks from the
 * list arrive in onItemClickedListener, which picks a URL from the folder's action or its default
 * filter and sends it to the details fragment. A custom action bar view holds a category filter
 * button and a sort button; each opens a positioned popup dialog whose item clicks come back
 * through onItemClick. Back and home first close search, then pop the phone stack, then leave a
 * subfolder, and only after that finish the activity.
 */
package nl.prirotor.android.tv.categories;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Stack;

import nl.prirotor.android.common.Constants;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.categories.CategoryListFragment.CategoryFragmentListener;
import nl.prirotor.android.tv.discover.ListinScrollViewUtils;
import nl.prirotor.android.tv.discover.ViewHelper;
import nl.prirotor.android.tv.json.model.FilterComponent;
import nl.prirotor.android.tv.json.model.FolderComponent;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.json.model.SortComponent;
import nl.prirotor.android.utils.AppUtils;

/**
 * Starting class for Category navigation
 * 
 */
public class CategoryActivity extends DrawerMenuActivity implements CategoryFragmentListener, OnItemClickListener {

    /**
     * Recreated by setDialogTheme each time a popup opens and dismissed in onItemClick after a
     * choice.
     */
    private Dialog genresFilterDialog;

    /**
     * Title of the folder now shown; the search-back listener puts it back when search results are
     * closed.
     */
    private String title;

    /**
     * Built anew on each category button click; onItemClick reads the clicked filter's label and
     * URL from it by position.
     */
    private SubGenresAdapter categoryFilterAdapter;

    /**
     * Built anew on each sort button click; onItemClick reads the clicked sort option from it by
     * position.
     */
    private SubSortAdapter sortFilterAdapter;

    /**
     * Used on phones only: the list fragment is at the bottom and the visible fragment on top, so
     * size 2 means a details fragment covers the list.
     */
    private Stack<Fragment> fragmentStack;

    private CategoryListFragment categoryListFragment;

    /**
     * On a tablet it is created once in onCreate; on a phone a new one replaces it each time a
     * folder without subfolders is opened.
     */
    private CategoryDetailsFragment categoryDetailsFragment;

    private FragmentManager fragmentManager;

    /**
     * Title given through setActionBarTitle, restored when a phone pops back from details to the
     * list.
     */
    private String mainTitle;

    /**
     * Copied from the atSecondLevel flag of the last folder click; when true, back returns the
     * list to its top level instead of finishing.
     */
    private boolean isAtSubFolder;

    private ActionBar bar;

    /**
     * Custom action bar view holding both filter buttons; inflated in initFilterView.
     */
    private View filterView;

    private Button btnCategoryFilter;

    private Button btnSortFilter;

    private RelativeLayout categoryFilterView;

    private RelativeLayout sortFilterView;

    private ListView genresFilterListView;

    /**
     * Drawer view that the search action opens and that optionMenuVisiblity checks for being open.
     */
    protected View mDrawerList;

    private LinearLayout toggleLayout;

    /**
     * Index of the chosen category filter, handed to each new SubGenresAdapter so the popup can
     * mark the current choice.
     */
    private int selectedCategoryPosition;

    /**
     * Index of the chosen sort option, handed to each new SubSortAdapter in the same way.
     */
    private int selectedSortPosition;

    /**
     * Kept from onCreateOptionsMenu so showSearchIcon can change the menu group; while it is null,
     * showSearchIcon does nothing.
     */
    private Menu mMenu;

    private List<FolderComponent> defaultCatList;

    private String defaultUrl;

    /**
     * Builds the layout and drawer, then adds the list fragment, and on a tablet also the details
     * fragment, in a single transaction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to landscape, which fits the side-by-side panes; phones are locked to
        // portrait.
        if (PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.category_activity_layout);

        mDrawerList = findViewById(R.id.left_drawer);

        // When search content is closed, the title of the folder being browsed comes back.
        initDrawerMenu(new OnSearchBackListener() {

            @Override
            public void onSearchBack() {
                setTitle(title);

            }
        });
        initialiseDrawerToggle();
        toggleLayout = (LinearLayout) findViewById(R.id.toggle_layout);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before any show or hide helper, because those use the filter views without a
        // null check.
        initFilterView();

        fragmentStack = new Stack<Fragment>();

        // The list fragment gets the launching intent's extras unchanged and reports folder clicks
        // back to this activity as its listener.
        Bundle data = getIntent().getExtras();
        categoryListFragment = new CategoryListFragment();
        categoryListFragment.setArguments(data);
        categoryListFragment.registerForListener(this);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(R.id.fragment_list, categoryListFragment);
        // A tablet shows details in its own container and never uses the stack; a phone starts the
        // stack with the list and keeps the filter bar hidden until a folder is opened.
        if (PrirotorEPGApp.isTablet()) {
            categoryDetailsFragment = new CategoryDetailsFragment();
            ft.add(R.id.fragment_details, categoryDetailsFragment);
        }
        else {
            fragmentStack.push(categoryListFragment);
            hideFilterView();
        }
        ft.commit();

    }

    /**
     * Home works like onBackPressed, and in addition the search action opens the drawer with the
     * keyboard up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
            // Search content that is attached to the drawer is closed first, so home leaves search
            // before it touches the folder navigation.
            if (mSearchContent != null && mSearchContent.getParent() != null) {
                mDrawerContent.removeView(mSearchContent);
                if (searchFragment != null) {
                    searchFragment.hideSearchResultFilter();
                }
                if (searchListener != null) {
                    searchListener.onSearchBack();
                }
                result = true;
            }
            else if (!PrirotorEPGApp.isTablet()) {
                hideFilterView();
                // Popping details means pausing it by hand, removing it, then resuming and showing
                // the list that was hidden when details was pushed.
                if (fragmentStack.size() == 2) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    fragmentStack.lastElement().onPause();
                    ft.remove(fragmentStack.pop());
                    fragmentStack.lastElement().onResume();
                    ft.show(fragmentStack.lastElement());
                    ft.commit();
                    hideToggleView();
                    setTitle(mainTitle);
                    title = mainTitle;
                }
                else {
                    // Stack size 1 means the list is visible, so the subfolder flag decides
                    // between stepping out of a subfolder and finishing.
                    maintainBackStackLevel(isAtSubFolder);
                }
                result = true;
            }
            else {
                maintainBackStackLevel(isAtSubFolder);
                result = true;
            }

            break;

            case R.id.action_search:

            // Opens the drawer and forces the soft keyboard onto the menu fragment's search view
            // so typing can begin at once.
            mDrawerLayout.openDrawer(mDrawerList);
            if (mMenuFragment != null) {
                mMenuFragment.getSearchView().setFocusable(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(mMenuFragment.getSearchView().getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                mMenuFragment.getSearchView().requestFocus();
            }
            result = true;
            break;

            default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Applies the same order as home: close search, pop the phone details fragment, leave a
     * subfolder, finish.
     */
    @Override
    public void onBackPressed() {
        if (mSearchContent != null && mSearchContent.getParent() != null) {
            if (searchFragment != null) {
                searchFragment.hideSearchResultFilter();
            }
            mDrawerContent.removeView(mSearchContent);
            if (searchListener != null) {
                searchListener.onSearchBack();
            }
            return;
        }
        if (!PrirotorEPGApp.isTablet()) {
            hideFilterView();
            if (fragmentStack.size() == 2) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                fragmentStack.lastElement().onPause();
                ft.remove(fragmentStack.pop());
                fragmentStack.lastElement().onResume();
                ft.show(fragmentStack.lastElement());
                ft.commit();
                hideToggleView();
                setTitle(mainTitle);
                title = mainTitle;
            }
            else {
                maintainBackStackLevel(isAtSubFolder);
            }

        }
        else {
            maintainBackStackLevel(isAtSubFolder);
        }
    }

    /**
     * Sets the title at once, then picks the URL to show; a phone opens details only for folders
     * without subfolders, while a tablet refreshes the existing details pane.
     */
    @Override
    public void onItemClickedListener(FolderComponent selectedFolder, boolean atSecondLevel) {
        setTitle(selectedFolder.getLabel());
        title = selectedFolder.getLabel();
        int selectedPosition = 0;
        isAtSubFolder = atSecondLevel;
        if (!PrirotorEPGApp.isTablet()) {
            Bundle bundle = new Bundle();
            if (selectedFolder.getSubfolders() == null) {
                // A folder's own action URL wins over its filters; if there is neither, the bundle
                // has no URL.
                if (selectedFolder.getAction() != null && selectedFolder.getAction().getUrl() != null) {
                    bundle.putString(Constants.URL, selectedFolder.getAction().getUrl());
                }
                else if (selectedFolder.getFilters() != null) {
                    // The loop does not stop at the first default, so the last default filter
                    // decides: with filters a, b and c where b and c are default, the URL of c is
                    // used and the position is 2.
                    for (int i = 0; i < selectedFolder.getFilters().size(); i++) {
                        if (selectedFolder.getFilters().get(i).isDefault()) {
                            bundle.putString(Constants.URL, selectedFolder.getFilters().get(i).getAction().getUrl());
                            selectedPosition = i;
                        }
                    }
                }
                // The new details fragment goes into the same container as the list; the list is
                // paused and hidden, and the stack grows to 2.
                categoryDetailsFragment = new CategoryDetailsFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                categoryDetailsFragment.setArguments(bundle);
                ft.add(R.id.fragment_list, categoryDetailsFragment);
                fragmentStack.lastElement().onPause();
                ft.hide(fragmentStack.lastElement());
                fragmentStack.push(categoryDetailsFragment);
                ft.commit();
                // With no default filter the position stays 0, so the filter button shows the
                // first filter's label.
                if (selectedFolder.getFilters() != null) {
                    showFilterView(selectedFolder.getFilters(), selectedPosition);
                }
                else {
                    hideFilterView();

                }

            }
        }
        else {
            // For a folder with subfolders, details shows the first subfolder's default filter
            // URL, or that subfolder's action URL if it has no filters; the filter bar is left
            // unchanged.
            if (selectedFolder.getSubfolders() != null) {
                if (selectedFolder.getSubfolders().get(0).getFilters() != null) {
                    for (int i = 0; i < selectedFolder.getSubfolders().get(0).getFilters().size(); i++) {
                        if (selectedFolder.getSubfolders().get(0).getFilters().get(i).isDefault()) {
                            categoryDetailsFragment.refreshView(selectedFolder.getSubfolders().get(0).getFilters()
                                    .get(i).getAction().getUrl());
                        }
                    }
                }
                else {
                    categoryDetailsFragment.refreshView(selectedFolder.getSubfolders().get(0).getAction().getUrl());
                }
            }

            else if (selectedFolder.getAction() != null && selectedFolder.getAction().getUrl() != null) {
                categoryDetailsFragment.refreshView(selectedFolder.getAction().getUrl());
                hideCategoryFilterView();
            }
            else if (selectedFolder.getFilters() != null) {
                // Each default filter refreshes details and rebuilds the filter button, so with
                // several defaults the last one is what stays shown.
                for (int i = 0; i < selectedFolder.getFilters().size(); i++) {
                    if (selectedFolder.getFilters().get(i).isDefault()) {
                        selectedPosition = i;
                        categoryDetailsFragment.refreshView(selectedFolder.getFilters().get(i).getAction().getUrl());
                        showFilterView(selectedFolder.getFilters(), selectedPosition);
                        showCategoryFilterView();
                        selectedCategoryPosition = selectedPosition;
                    }
                }
            }
        }
    }

    /**
     * Shows the whole custom view and labels the button with the chosen filter; the click listener
     * reads selectedCategoryPosition when clicked, so later choices from onItemClick show up in
     * the next popup.
     */
    private void showFilterView(final List<FilterComponent> filterList, int selectedPosition) {
        filterView.setVisibility(View.VISIBLE);
        selectedCategoryPosition = selectedPosition;
        btnCategoryFilter.setText(filterList.get(selectedPosition).getLabel());
        btnCategoryFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                categoryFilterAdapter = new SubGenresAdapter(CategoryActivity.this, filterList, selectedCategoryPosition);
                initPopView(v, categoryFilterAdapter);
            }
        });

    }

    /**
     * Hides the whole custom view, sort button included.
     */
    private void hideFilterView() {
        if (filterView != null) {
            filterView.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden again whenever a phone pops back from details to the list.
     */
    public void hideToggleView() {
        toggleLayout.setVisibility(View.GONE);
    }

    /**
     * Shows two radio options with exactly one checked, decided by firstDefault; a click logs
     * analytics and passes option index 0 or 1 to the details fragment, and does nothing while no
     * details fragment exists.
     */
    public void showToggleView(String firstOption, String secondOption, boolean firstDefault) {
        toggleLayout.setVisibility(View.VISIBLE);
        final RadioButton firstOptionButton = (RadioButton) toggleLayout.findViewById(R.id.firstOption);
        final RadioButton secondOptionButton = (RadioButton) toggleLayout.findViewById(R.id.secondOption);
        firstOptionButton.setText(firstOption);
        secondOptionButton.setText(secondOption);
        firstOptionButton.setChecked(firstDefault);
        secondOptionButton.setChecked(!firstDefault);
        firstOptionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoryDetailsFragment != null) {
                    AppUtils.sendEventAnalytics(AnalyticsEventCategory.CONTENTSELECTOR, AnalyticsEventAction.SELECT,
                            firstOptionButton.getText().toString(), null);
                    categoryDetailsFragment.selectOption(0);
                }
            }
        });
        secondOptionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoryDetailsFragment != null) {
                    AppUtils.sendEventAnalytics(AnalyticsEventCategory.CONTENTSELECTOR, AnalyticsEventAction.SELECT,
                            secondOptionButton.getText().toString(), null);
                    categoryDetailsFragment.selectOption(1);
                }
            }
        });
    }

    /**
     * Hides the category filter, then for each default folder shows either its action URL or its
     * default filters' URLs in details; with several defaults, the last refresh is what stays on
     * screen. The details fragment must already exist, as it does on a tablet after onCreate.
     */
    public void setDefaultDetail(List<FolderComponent> CategoryList) {
        defaultCatList = CategoryList;
        hideCategoryFilterView();
        for (int i = 0; i < defaultCatList.size(); i++) {
            if (defaultCatList.get(i).isDefault()) {
                if (defaultCatList.get(i).getAction() != null) {
                    defaultUrl = defaultCatList.get(i).getAction().getUrl();
                    categoryDetailsFragment.refreshView(defaultUrl);
                    setTitle(defaultCatList.get(i).getLabel());
                    title = defaultCatList.get(i).getLabel();
                }
                else if (defaultCatList.get(i).getFilters() != null) {
                    // Only default filters that have an action are used; the filter button is
                    // shown at that filter's index.
                    for (int j = 0; j < defaultCatList.get(i).getFilters().size(); j++) {
                        if (defaultCatList.get(i).getFilters().get(j).getAction() != null
                                && defaultCatList.get(i).getFilters().get(j).isDefault()) {
                            defaultUrl = defaultCatList.get(i).getFilters().get(j).getAction().getUrl();
                            showCategoryFilterView();
                            showFilterView(defaultCatList.get(i).getFilters(), j);
                            categoryDetailsFragment.refreshView(defaultUrl);
                            setTitle(defaultCatList.get(i).getLabel());
                            title = defaultCatList.get(i).getLabel();
                            btnCategoryFilter.setText(defaultCatList.get(i).getFilters().get(j).getLabel());
                        }
                    }
                }
            }
        }

    }

    /**
     * Puts the filter view right-aligned and wrap-sized into the action bar and looks up both
     * buttons and their containers for the show and hide helpers.
     */
    private void initFilterView() {
        bar = getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        filterView = getLayoutInflater().inflate(R.layout.sub_genres_view, null);
        bar.setCustomView(filterView, params);
        bar.setDisplayShowCustomEnabled(true);
        btnCategoryFilter = (Button) filterView.findViewById(R.id.btn_category_filter);
        btnSortFilter = (Button) filterView.findViewById(R.id.btn_sort_filter);
        categoryFilterView = (RelativeLayout) filterView.findViewById(R.id.category_layout);
        sortFilterView = (RelativeLayout) filterView.findViewById(R.id.sort_option_layout);

    }

    /**
     * Item category view
     */
    private void hideCategoryFilterView() {
        categoryFilterView.setVisibility(View.GONE);
    }

    private void showCategoryFilterView() {
        categoryFilterView.setVisibility(View.VISIBLE);
    }

    /**
     * Sort Items view
     */
    private void hideSortFilterView() {
        sortFilterView.setVisibility(View.GONE);
    }

    private void showSortFilterView() {
        sortFilterView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for a null view or when the screen-location lookup throws; otherwise top and
     * bottom span the view's height from its screen y.
     */
    public static Rect locateView(View v) {
        Rect location = null;
        int[] loc_int = new int[2];
        if (v != null) {
            try {
                v.getLocationOnScreen(loc_int);
            }
            catch (NullPointerException npe) {
                return location;
            }
            location = new Rect();
            if (PrirotorEPGApp.isTablet()) {
                // The tablet category button gets its true left and right edges: a button at x 300
                // and 120 wide gives 300 to 420.
                if (v.getId() == R.id.btn_category_filter) {
                    location.left = loc_int[0];
                    location.right = location.left + v.getWidth();
                }
                else {
                    // A fresh Rect has right 0, so left becomes 10 and right takes the screen x;
                    // initPopView uses this left as a small offset from the right edge.
                    location.left = location.right + 10;
                    location.right = loc_int[0];
                }
            }
            else {
                location.left = location.right + 20;
                location.right = loc_int[0];
            }

            // For a button at screen y 50 with height 40, top is 50 and bottom is 90, and the
            // popup is placed at that bottom.
            location.top = loc_int[1];
            location.bottom = location.top + v.getHeight();
        }
        return location;
    }

    /**
     * Opens a popup dialog just below the clicked button, listing the adapter's items, with this
     * activity handling item clicks.
     */
    private void initPopView(View v, BaseAdapter adapter) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.filter_popup_view, null);
        setDialogTheme(v);
        genresFilterDialog.setContentView(layout);
        WindowManager.LayoutParams wmlp = genresFilterDialog.getWindow().getAttributes();
        Rect location = locateView(v);
        // Gravity sets which screen edge wmlp.x is measured from: left for the tablet category
        // button, right in every other case.
        if (PrirotorEPGApp.isTablet()) {
            if (v.getId() == R.id.btn_category_filter) {
                wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            }
            else {
                wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
            }
        }
        else {
            wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        wmlp.x = location.left;
        wmlp.y = location.bottom;
        genresFilterListView = (ListView) layout.findViewById(R.id.category_list);
        genresFilterListView.setOnItemClickListener(this);
        genresFilterListView.setAdapter(adapter);
        // If the PopupView dialog exceeds the parent screen and the dialog has
        // to be made scrollable.
        int totalHeight = ListinScrollViewUtils.getlistViewHeight(genresFilterListView);

        int dialogMaxHeight = ViewHelper.getDeviceHeight(this) - location.bottom
                - ViewHelper.getNavigationBarHeight(this);
        if (dialogMaxHeight < totalHeight) {
            wmlp.height = dialogMaxHeight;
        }
        genresFilterDialog.show();

    }

    /**
     * The sort button shows only when there are at least two options; position must be a valid
     * index into sortItems, since its label is read at once.
     */
    public void setSortFilterList(final List<SortComponent> sortItems, int position) {
        if (sortItems != null && sortItems.size() > 1) {
            showSortFilterView();
            final List<SortComponent> sortOptionData = sortItems;
            btnSortFilter.setText(sortOptionData.get(position).getLabel());
            selectedSortPosition = position;
            btnSortFilter.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sortFilterAdapter = new SubSortAdapter(CategoryActivity.this, sortOptionData, selectedSortPosition);
                    initPopView(v, sortFilterAdapter);

                }
            });
        }
        else {
            hideSortFilterView();
        }
    }

    /**
     * Sets the Dialog style
     * 
     * @param v
     */
    private void setDialogTheme(View v) {
        if (PrirotorEPGApp.isTablet()) {
            if (v.getId() == R.id.btn_category_filter) {
                genresFilterDialog = new Dialog(this, R.style.LeftDialogTheme);
            }
            else {
                genresFilterDialog = new Dialog(this, R.style.RightDialogTheme);
            }
        }
        else {
            genresFilterDialog = new Dialog(this, R.style.RightDialogTheme);
        }
    }

    /**
     * Serves both popups and tells them apart by item type: a FilterComponent means the category
     * popup, anything else the sort popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof FilterComponent) {
            btnCategoryFilter.setText(categoryFilterAdapter.getItem(position).getLabel());
            selectedCategoryPosition = position;
            AppUtils.sendEventAnalytics(AnalyticsEventCategory.FOLDERBROWSER, AnalyticsEventAction.FILTER,
                    categoryFilterAdapter.getItem(position).getLabel(), null);
            // A category choice reloads details from the filter's URL.
            categoryDetailsFragment.refreshView(categoryFilterAdapter.getItem(position).getAction().getUrl());
        }
        else {
            btnSortFilter.setText(sortFilterAdapter.getItem(position).getLabel());
            selectedSortPosition = position;
            AppUtils.sendEventAnalytics(AnalyticsEventCategory.FOLDERBROWSER, AnalyticsEventAction.SORT, sortFilterAdapter.getItem(position)
                    .getLabel(), null);
            // A sort choice does not load a URL; it hands the option's content to the details
            // fragment's swim lanes.
            categoryDetailsFragment.updateSwimLaneContent(sortFilterAdapter.getItem(position).getContent());
        }
        genresFilterDialog.dismiss();
    }

    /**
     * True clears the subfolder flag and tells the list fragment it is no longer at the sub level;
     * false ends the activity.
     */
    public void maintainBackStackLevel(boolean position) {

        if (position) {
            isAtSubFolder = false;
            categoryListFragment.notifyAdapter(isAtSubFolder);
        }
        else {
            finish();
        }

    }

    /**
     * Menu loading is ignored by this activity.
     */
    @Override
    public void onMenuLoaded(MenuComponent MainMenuList, int index) {

    }

    /**
     * Sets the ActionBar Title
     */
    public void setActionBarTitle(String title2) {
        this.setTitle(title2);
        mainTitle = title2;
        title = title2;

    }

    /**
     * Keeps the menu so showSearchIcon can later change the visibility of its group.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        mMenu = menu;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_start_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * On a phone the search group is hidden each time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!PrirotorEPGApp.isTablet()) {
            showSearchIcon(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only the show path invalidates the menu, which makes onPrepareOptionsMenu run again.
     */
    public void showSearchIcon(boolean showMenu) {
        if (mMenu != null) {
            if (showMenu) {
                mMenu.setGroupVisible(R.id.main_menu_group, true);
                invalidateOptionsMenu();

            }
            else {
                mMenu.setGroupVisible(R.id.main_menu_group, false);
            }
        }
    }

    /**
     * The drawer indicator is on only while the drawer slides and is turned off again when it
     * closes; opening reloads the menu list when it is running offline, and opening and closing
     * each send an analytics event.
     */
    private void initialiseDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, /* "open drawer" description for accessibility */
        R.string.drawer_close /* "close drawer" description for accessibility */
        ) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                optionMenuVisiblity();
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                AppUtils.sendEventAnalytics(AnalyticsEventCategory.MENU, AnalyticsEventAction.DISMISS, null, null);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mMenuFragment != null && mMenuFragment.isUsingOffLineMenu()) {
                    mMenuFragment.initMenuList();
                }
                optionMenuVisiblity();
                AppUtils.sendEventAnalytics(AnalyticsEventCategory.MENU, AnalyticsEventAction.OPEN, null, null);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }

        };
        // Set the drawer toggle as the DrawerListener
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * An open drawer hides the search icon; a closed drawer shows it again only on a tablet, and
     * on a phone nothing changes here.
     */
    private void optionMenuVisiblity() {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        if (drawerOpen) {
            showSearchIcon(false);
        }
        else if (PrirotorEPGApp.isTablet()) {
            showSearchIcon(true);
        }
    }

}
