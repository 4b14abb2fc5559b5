/*
 * Hosts a sliding side menu and an in-place search results overlay for subclasses that call
 * initDrawerMenu while creating their views. The drawer holds a MenuFragment whose callbacks come
 * back here: onItemSelected restarts the app through Starter with the chosen menu entry, and
 * onSearch stacks a search container over the drawerContent frame. isSearchFragmentVisible and
 * whether mSearchContent is attached decide what the back button and menu selections do. The
 * drawer toggle is created in initDrawerMenu and is then used by onPostCreate,
 * onConfigurationChanged and onOptionsItemSelected.
 */
package nl.prirotor.android.tv;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.menu.MenuFragment;
import nl.prirotor.android.tv.menu.SearchModeEnum;
import nl.prirotor.android.tv.search.SearchResultFragment;
import nl.prirotor.android.utils.AppUtils;

/**
 * Activity providing the drawer (sliding menu) functionality.
 * 
 * Important: The subclass extending this activity needs to have a root layout
 * with id drawer_layout (DrawerLayout android.support.v4.widget.DrawerLayout)
 * and the container holding the drawer with id left_drawer.
 * 
 */
public abstract class DrawerMenuActivity extends ActionBarActivity implements
		MenuFragment.MenuItemSelectedListener {
	/**
	 * Listener which notifies the searchBack action.
	 */
	public interface OnSearchBackListener {
		/**
		 * Search back action is called.
		 */
		void onSearchBack();
	}

	protected FrameLayout mDrawerContent;
	protected MenuFragment mMenuFragment;
	/**
	 * Fixed view id given to the search container so the fragment transaction in onSearch can
	 * target it with replace.
	 */
	private static final int SEARCH_CONTENT_ID = 23;
	protected DrawerLayout mDrawerLayout;
	protected View mDrawerList;

	protected ActionBarDrawerToggle mDrawerToggle;

	protected FrameLayout mSearchContent;

	private boolean isSearchFragmentVisible;

	protected OnSearchBackListener searchListener;

	protected SearchResultFragment searchFragment;

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean selectionHandled;
		// The toggle handles the home tap itself when its drawer indicator is active; otherwise a
		// home tap opens or closes the drawer by hand.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			selectionHandled = true;
		} else {
			if (item.getItemId() == android.R.id.home) {
				if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
					mDrawerLayout.closeDrawer(mDrawerList);
				} else {
					mDrawerLayout.openDrawer(mDrawerList);
				}
			}
			selectionHandled = super.onOptionsItemSelected(item);
		}
		return selectionHandled;
	}

	/**
	 * Initialises the activity
	 * 
	 * @param searchListener
	 * 
	 */
	public void initDrawerMenu(final OnSearchBackListener searchListener) {
		// The layout must be set up first, because the toggle built next needs mDrawerLayout.
		initDrawerLayout();
		initialiseDrawerToggle();
		this.searchListener = searchListener;
	}

	/**
	 * Initialises the drawer layout, by injecting the MenuFragment in the left
	 * drawer container.
	 * 
	 * @throws RuntimeException
	 *             if one of the views needed (DrawerLayout or drawer container)
	 *             is not found with the designated id.
	 */
	private void initDrawerLayout() throws RuntimeException {
		if (findViewById(R.id.drawer_layout) == null
				|| findViewById(R.id.left_drawer) == null) {
			throw new RuntimeException(
					"the activity needs a DrawerLayout with id drawer_layout and a container with id left_drawer");
		}
		// drawerContent is the frame that onSearch adds the search overlay to.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerContent = (FrameLayout) findViewById(R.id.drawerContent);
		this.mMenuFragment = new MenuFragment();
		this.mMenuFragment.setMenuItemSelectedListenr(this);
		final FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Placing the fragment is asynchronous, so the menu appears in left_drawer only after the
		// transaction runs.
		ft.replace(R.id.left_drawer, mMenuFragment).commit();

	}

	/**
	 * Sets up the default drawer toggle behavior;
	 */
	private void initialiseDrawerToggle() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(final View view) {
				super.onDrawerClosed(view);
				// The drawer indicator stays off while the drawer is at rest and comes on only
				// while it is being dragged.
				mDrawerToggle.setDrawerIndicatorEnabled(false);
				AppUtils.sendEventAnalytics(AnalyticsEventCategory.MENU,
						AnalyticsEventAction.DISMISS,null,null);
			}

			@Override
			public void onDrawerOpened(final View drawerView) {
				super.onDrawerOpened(drawerView);
				// An offline menu is rebuilt on every opening, so that a fresher menu can take its
				// place.
				if (mMenuFragment != null && mMenuFragment.isUsingOffLineMenu()) {
					mMenuFragment.initMenuList();
				}
				AppUtils.sendEventAnalytics(AnalyticsEventCategory.MENU,
						AnalyticsEventAction.OPEN,null,null);
			}

			@Override
			public void onDrawerSlide(final View drawerView,
					final float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				mDrawerToggle.setDrawerIndicatorEnabled(true);
			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Changes default back press behavior. If the drawer is already open,
	 * closes it. Otherwise, it triggers the searchBack action if the search was
	 * initialised. Default behavior otherwise.
	 */
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first, then dismisses a visible search overlay, and only then
		// falls back to the default behaviour.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawers();
		} else if (mSearchContent != null
				&& mSearchContent.getParent() != null) {
			if (this.searchFragment != null) {
				this.searchFragment.hideSearchResultFilter();
			}
			mDrawerContent.removeView(mSearchContent);
			isSearchFragmentVisible = false;
			if (searchListener != null) {
				searchListener.onSearchBack();
			}
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// initDrawerMenu must already have run, because mDrawerToggle is only assigned there.
		mDrawerToggle.syncState();
	}

	@Override
	public void onItemSelected(final MenuComponent menuItem, final int pos,
			final boolean sameItem) {
		// With no search showing, the selected entry is passed to Starter as "menuComponent" and
		// "position", and this activity finishes.
		if (!isSearchFragmentVisible) {
			final Intent intent = new Intent(DrawerMenuActivity.this,
					Starter.class);
			intent.putExtra("menuComponent", menuItem);
			intent.putExtra("position", pos);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			mDrawerLayout.closeDrawers();
			finish();

			startActivity(intent);
		} else {
			// With search showing, the selection only closes the overlay and the drawer. Unlike
			// onBackPressed, it neither calls searchListener nor hides the result filter.
			mDrawerContent.removeView(mSearchContent);
			mDrawerLayout.closeDrawers();
			isSearchFragmentVisible = false;
		}
	}

	@Override
	public void onMenuLoaded(final MenuComponent defaultItem,
			final int defaultPos) {

	}

	@Override
	public void onSearch(final String searchQuery, final SearchModeEnum mode) {
		if (mSearchContent == null) {
			mSearchContent = new FrameLayout(this);
			mSearchContent.setBackgroundResource(R.drawable.background);
			mSearchContent.setId(SEARCH_CONTENT_ID);
		}
		// Removing before adding lets a repeated search reuse the same container, since a view
		// that already has a parent cannot be added again.
		mDrawerContent.removeView(mSearchContent);
		mDrawerContent.addView(mSearchContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The fragment is created once and gets its query and mode as arguments. Later searches go
		// through refreshSearch, so the filter decision below is made only on the first search.
		if (searchFragment == null) {
			searchFragment = new SearchResultFragment();
			if (!PrirotorEPGApp.isTablet()
					&& (SearchModeEnum.VOD.name().equalsIgnoreCase(mode.name()))) {
				searchFragment.showSearchResultFilter();

			}
			Bundle arguments = new Bundle();
			arguments.putString("search_query", searchQuery);
			arguments.putSerializable("search_mode", mode);
			searchFragment.setArguments(arguments);

		}
		else
		{
			searchFragment.refreshSearch(searchQuery, mode);
		}
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(mSearchContent.getId(), searchFragment);
		ft.commit();

		isSearchFragmentVisible = true;
		mDrawerLayout.closeDrawers();
		setTitle(R.string.lbl_search_result);
	}
}
