/*
 * Hosts the discover detail screen: it locks orientation to sensor-landscape on tablets or
 * portrait on phones, builds the side drawer and its toggle, and places a DiscoverDetailFragment
 * that gets the launching intent's extras as its arguments. The chosen orientation is kept in the
 * state flag, saved with the instance state and reapplied on restore. The action bar's search item
 * opens the drawer and focuses its search view. The search icon is hidden while the drawer is open
 * and shown again on tablets when it closes. Activity results are passed on to the detail
 * fragment.
 */
package nl.prirotor.android.tv.discover.details;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.DrawerMenuActivity;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.utils.AppUtils;

public class DiscoverDetailActivity extends DrawerMenuActivity {
    private DiscoverDetailFragment detailsFragement;
    private Menu mMenu;
    private String title;
    protected View mDrawerList;
    /**
     * True when the orientation was set to sensor-landscape (tablet), false for portrait; written
     * to the saved state so a restore requests the same orientation.
     */
    private boolean state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrirotorEPGApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            state = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            state = false;
        }
        setContentView(R.layout.fragment_drawer_activity);
        mDrawerList = findViewById(R.id.left_drawer);
        initDrawerMenu(new OnSearchBackListener() {
            @Override
            public void onSearchBack() {
                setTitle(title);
            }
        });

        initialiseDrawerToggle();
        setTitle(getString(R.string.lbl_back));
        // Only the up arrow is shown, with the label set just above as the title, so the screen
        // reads as a back button.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        detailsFragement = new DiscoverDetailFragment();
        // The intent extras are passed through unchanged, so whatever the launcher put in the
        // intent is what the fragment reads as its arguments.
        Bundle bundle = getIntent().getExtras();
        detailsFragement.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_place, detailsFragement).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only unknown item ids go to the parent; home and search are always reported as handled.
        boolean dealt = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                // The search item opens the drawer rather than a separate search screen; when the
                // menu fragment exists, its search view gets focus and the soft keyboard is forced
                // open for it.
                mDrawerLayout.openDrawer(mDrawerList);
                if (mMenuFragment != null) {
                    mMenuFragment.getSearchView().setFocusable(true);
                    InputMethodManager lManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.toggleSoftInputFromWindow(mMenuFragment.getSearchView().getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    mMenuFragment.getSearchView().requestFocus();
                }
                break;
            default:
                dealt = super.onOptionsItemSelected(item);
                break;
        }
        return dealt;
    }

    @Override
    public void onMenuLoaded(MenuComponent defaultItem, int pos) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also given to the detail fragment, so a result the fragment is waiting for
        // reaches it even when the activity receives it.
        detailsFragement.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("orienatation", state);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boolean stateReceived = savedInstanceState.getBoolean("orienatation");
        if (stateReceived) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        mMenu = menu;
        getMenuInflater().inflate(R.menu.search_start_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The search icon is only shown on tablets
        if (!PrirotorEPGApp.isTablet()) {
            showSearchIcon(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void showSearchIcon(boolean showMenu) {
        // Before onCreateOptionsMenu has stored the menu, this does nothing.
        if (mMenu != null) {
            if (showMenu) {
                mMenu.setGroupVisible(R.id.main_menu_group, true);
                // Only showing the icon invalidates the menu; hiding does not, so the hide call
                // made from onPrepareOptionsMenu on phones does not start another prepare pass.
                invalidateOptionsMenu();
            } else {
                mMenu.setGroupVisible(R.id.main_menu_group, false);
            }
        }

    }

    private void initialiseDrawerToggle() {
        // The drawer indicator stays off, leaving the up arrow visible, except while the drawer is
        // being dragged; it is turned on in onDrawerSlide and off again once the drawer closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                optionMenuVisiblity();
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                // Log side drawer close event
                AppUtils.sendEventAnalytics(AnalyticsEventCategory.MENU, AnalyticsEventAction.DISMISS, null, null);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // A menu built from offline data is rebuilt each time the drawer opens.
                if (mMenuFragment != null && mMenuFragment.isUsingOffLineMenu()) {
                    mMenuFragment.initMenuList();
                }
                optionMenuVisiblity();
                // Log side drawer open event
                AppUtils.sendEventAnalytics(AnalyticsEventCategory.MENU, AnalyticsEventAction.OPEN, null, null);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    /**
     * With the drawer open the search icon is hidden on every device; with it closed it is shown
     * again only on tablets, so phones keep it hidden as onPrepareOptionsMenu also does.
     */
    private void optionMenuVisiblity() {
        final boolean isDrawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        if (isDrawerOpen) {
            showSearchIcon(false);
        } else if (PrirotorEPGApp.isTablet()) {
            showSearchIcon(true);
        }
    }

}
