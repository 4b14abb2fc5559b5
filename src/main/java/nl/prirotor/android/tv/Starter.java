package nl.prirotor.android.tv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.sql.SQLException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import nl.prirotor.android.common.Constants;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ComponentType;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.diagnosis.DiagActivity;
import nl.prirotor.android.tv.epg.TvGidsFragment;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.help.AboutActivity;
import nl.prirotor.android.tv.help.FeedbackActivity;
import nl.prirotor.android.tv.help.HelpListFragment;
import nl.prirotor.android.tv.home.HomeFragment;
import nl.prirotor.android.tv.json.model.ActionComponent;
import nl.prirotor.android.tv.json.model.MenuComponent;
import nl.prirotor.android.tv.json.model.SwimLaneItem;
import nl.prirotor.android.tv.livetv.LiveTvFragment;
import nl.prirotor.android.tv.message.AlertMessageDialogHelper;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.news.NewsFragment;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.tv.ondemand.phone.OndemandFragmentPhone;
import nl.prirotor.android.tv.providers.ProvidersOverviewFragment;
import nl.prirotor.android.tv.start.StartFragment;

/**
 * The main screen. It hosts the drawer menu and shows one page at a time in fragment_place: a page
 * chosen in the menu (start page, providers overview, help) or one of the tabs of
 * {@link PrirotorActionBarTab}. A tab fragment is created the first time its tab opens and is
 * then only hidden and shown again, so it keeps its state; other pages are replaced.
 *
 * Screens elsewhere in the app reach the running instance through {@link #getInstance()}.
 */
public class Starter extends DrawerMenuActivity implements HelpListFragment.HelpFragmentListener {

	private static final String TAG = Starter.class.getSimpleName();

	/**
	 * The running main screen, or null when there is none.
	 */
	private static Activity instance;

	/**
	 * The tab fragments created so far.
	 */
	private final Map<PrirotorActionBarTab, Fragment> tabFragments = new EnumMap<PrirotorActionBarTab, Fragment>(
			PrirotorActionBarTab.class);

	/**
	 * The page now shown, null before the first page.
	 */
	private Fragment currentFragment;

	/**
	 * The tab now shown, null while a menu page that is not a tab is shown.
	 */
	private PrirotorActionBarTab selectedTab;

	/**
	 * Set while the fragments are being resumed; the fragment manager cannot run transactions at
	 * once then.
	 */
	private boolean resumingFragments;

	/**
	 * Extras of the launching intent, handled once the fragments are resumed.
	 */
	private Bundle pendingExtras;

	private String pageTitle;

	/** The label of each tab, in the order of {@link PrirotorActionBarTab}. */
	private static final int[] TAB_LABELS = {R.string.app_name, R.string.live_tv_label, R.string.tv_guids_label,
			R.string.on_demand_label, R.string.news_label};

	/**
	 * @return the running main screen, or null when it is not running
	 */
	public static Activity getInstance() {
		return instance;
	}

	/**
	 * The tab index of the tab shown; while a page that is no tab is shown, the number of tabs, which
	 * no tab index is. -1 while nothing has been selected since the splash screen started the app.
	 */
	public static int getSelectedMenuItem() {
		PrirotorActionBarTab tab = instance == null ? null : ((Starter) instance).selectedTab;
		if (tab != null) {
			return tab.getTabIndex();
		}
		return PrirotorEPGApp.getPrirotorTVStateChangeManager().getState().getSelectedMenuPosition() == -1 ? -1
				: PrirotorActionBarTab.values().length;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		PrirotorEPGApp.setUiRunning(true);

		// Tablets use sensor landscape, phones portrait.
		if (PrirotorEPGApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.fragment_drawer_activity);
		// The home button opens and closes this drawer.
		mDrawerList = findViewById(R.id.left_drawer);
		initDrawerMenu(new OnSearchBackListener() {
			@Override
			public void onSearchBack() {
				setTitle(pageTitle);
			}
		});
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null) {
			pendingExtras = getIntent().getExtras();
			showAlertMessages();
		} else {
			// The menu is made anew and opens its default page, so the pages the fragment
			// manager restored are dropped rather than left under it.
			List<Fragment> restored = getSupportFragmentManager().getFragments();
			if (restored != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				for (Fragment fragment : restored) {
					if (fragment != null && fragment.getId() == R.id.fragment_place) {
						ft.remove(fragment);
					}
				}
				ft.commit();
			}
		}
	}

	/**
	 * A running Starter that is started again (a menu choice in another drawer screen, an alarm)
	 * handles the new extras the same way.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		pendingExtras = intent.getExtras();
	}

	@Override
	protected void onResumeFragments() {
		resumingFragments = true;
		super.onResumeFragments();
		resumingFragments = false;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (pendingExtras != null) {
			Bundle extras = pendingExtras;
			pendingExtras = null;
			handleExtras(extras);
		}
	}

	@Override
	protected void onDestroy() {
		// A newer Starter may already have taken over.
		if (instance == this) {
			instance = null;
			PrirotorEPGApp.setUiRunning(false);
		}
		super.onDestroy();
	}

	/**
	 * The menu is shown in place here, instead of in a new Starter. While search results are
	 * shown, a menu choice only closes them, as in every drawer screen.
	 */
	@Override
	public void onItemSelected(final MenuComponent menuItem, final int pos, final boolean sameItem) {
		if (mSearchContent != null && mSearchContent.getParent() != null) {
			super.onItemSelected(menuItem, pos, sameItem);
		} else {
			mDrawerLayout.closeDrawers();
			if (!sameItem || currentFragment == null) {
				showMenuComponent(menuItem);
			}
		}
	}

	/**
	 * Called when the menu has loaded and no item was selected yet: shows the default item,
	 * unless the launching intent already opened a page.
	 */
	@Override
	public void onMenuLoaded(final MenuComponent defaultItem, final int defaultPos) {
		mMenuFragment.refershSelectedPosition(defaultPos);
		if (currentFragment == null) {
			showMenuComponent(defaultItem);
		}
	}

	/**
	 * Back from an activity embedded in a tab leaves the app the way back on this screen does:
	 * an open drawer or search is closed first, otherwise the main screen finishes.
	 */
	public void doExit() {
		onBackPressed();
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawers();
	}

	/**
	 * @return the fragment of the given tab; a tab never opened gets its fragment now, hidden, so
	 *         that it resumes with this screen
	 */
	public Fragment getFragment(final PrirotorActionBarTab tab) {
		Fragment fragment = tabFragments.get(tab);
		if (fragment == null) {
			fragment = createTabFragment(tab);
			tabFragments.put(tab, fragment);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_place, fragment, tab.name()).hide(fragment)
					.commitAllowingStateLoss();
		}
		return fragment;
	}

	/**
	 * Shows the given tab under its own label and selects the menu item that opens it; with no such
	 * item, the position past the menu highlights none.
	 */
	public void openTabByNumber(final PrirotorActionBarTab tab) {
		showTab(tab);
		if (mMenuFragment.getMenuData() != null) {
			List<MenuComponent> menuItems = mMenuFragment.getMenuData().getItems();
			int position = 0;
			while (position < menuItems.size() && !opensTab(menuItems.get(position), tab)) {
				position++;
			}
			mMenuFragment.refershSelectedPosition(position);
		}
		pageTitle = getString(TAB_LABELS[tab.ordinal()]);
		setTitle(pageTitle);
	}

	private static boolean opensTab(final MenuComponent menuItem, final PrirotorActionBarTab tab) {
		ComponentType component = ComponentType.getComponentByName(menuItem.getAction().getComponent());
		return component == ComponentType.TVGUIDE && tab == PrirotorActionBarTab.TVGIDS
				|| component == ComponentType.LIVETV && tab == PrirotorActionBarTab.LIVETV;
	}

	/**
	 * Shows the menu item whose identifier is the menu identifier of the header swim lane item.
	 */
	public void changeFragemntbySwimHeader(final SwimLaneItem item) {
		List<MenuComponent> menuItems = mMenuFragment.getMenuData().getItems();
		for (int i = 0; i < menuItems.size(); i++) {
			if (item.getMenuIdentifier().equalsIgnoreCase(menuItems.get(i).getIdentifier())) {
				mMenuFragment.refershSelectedPosition(i);
				showMenuComponent(menuItems.get(i));
				break;
			}
		}
	}

	/**
	 * Called by the full screen player before it closes. The player handed its program to the
	 * live TV fragment, and to the TV guide fragment; that fragment (the TV guide one on phones)
	 * opens the TV guide on the program when it resumes.
	 */
	public void openTVGuide() {
		if (PrirotorEPGApp.isTablet()) {
			((LiveTvFragment) getFragment(PrirotorActionBarTab.LIVETV)).setNeedsToOpenGids(true);
		} else {
			((TvGidsFragment) getFragment(PrirotorActionBarTab.TVGIDS)).setNeedsToOpenGids(true);
		}
	}

	/**
	 * Opens the screen of the chosen help entry, matched on its label.
	 */
	@Override
	public void onHelpItemComponentClickListener(final String helpItem) {
		Class<? extends Activity> screen = null;
		if (helpItem.equalsIgnoreCase(getString(R.string.faq_app_menu_label))) {
			screen = FaqActivity.class;
		} else if (helpItem.equalsIgnoreCase(getString(R.string.diagnosis_app_menu_label))) {
			screen = DiagActivity.class;
		} else if (helpItem.equalsIgnoreCase(getString(R.string.feedback_from_menu_label))) {
			screen = FeedbackActivity.class;
		} else if (helpItem.equalsIgnoreCase(getString(R.string.about_app_menu_label))) {
			screen = AboutActivity.class;
		}
		if (screen != null) {
			startActivity(new Intent(this, screen));
		}
	}

	/**
	 * Shows the page of a menu item. Components without a page of their own here (details,
	 * themes, folders, search, live TV player) are opened by {@link ZNavigationHandler}.
	 */
	private void showMenuComponent(final MenuComponent menuItem) {
		ActionComponent action = menuItem.getAction();
		Bundle arguments = new Bundle();
		arguments.putString(Constants.URL, action.getUrl());
		switch (ComponentType.getComponentByName(action.getComponent())) {
			case START:
				showPage(new StartFragment(), arguments, menuItem.getLabel());
				break;
			case PROVIDEROVERVIEW:
				showPage(new ProvidersOverviewFragment(), arguments, menuItem.getLabel());
				break;
			case HELP:
				HelpListFragment helpListFragment = new HelpListFragment();
				helpListFragment.registerForListener(this);
				showPage(helpListFragment, null, menuItem.getLabel());
				break;
			case TVGUIDE:
				showTab(PrirotorActionBarTab.TVGIDS);
				pageTitle = menuItem.getLabel();
				setTitle(pageTitle);
				break;
			case LIVETV:
				showTab(PrirotorActionBarTab.LIVETV);
				pageTitle = menuItem.getLabel();
				setTitle(pageTitle);
				break;
			default:
				ZNavigationHandler.navigateToPage(this, action);
				break;
		}
	}

	/**
	 * Replaces the current page by a page that is not a tab.
	 */
	private void showPage(final Fragment fragment, final Bundle arguments, final String title) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		leaveCurrentPage(ft);
		fragment.setArguments(arguments);
		ft.add(R.id.fragment_place, fragment).commitAllowingStateLoss();
		currentFragment = fragment;
		selectedTab = null;
		pageTitle = title;
		setTitle(pageTitle);
	}

	/**
	 * Shows a tab, creating its fragment the first time. Outside the resuming of the fragments
	 * the transaction runs at once, so a caller can use the tab's fragment right after.
	 */
	private void showTab(final PrirotorActionBarTab tab) {
		if (tab == selectedTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		leaveCurrentPage(ft);
		Fragment fragment = tabFragments.get(tab);
		if (fragment == null) {
			fragment = createTabFragment(tab);
			tabFragments.put(tab, fragment);
			ft.add(R.id.fragment_place, fragment, tab.name());
		} else {
			ft.show(fragment);
		}
		// Other screens (an alarm, the player) open tabs while this one is in the background.
		ft.commitAllowingStateLoss();
		if (!resumingFragments) {
			getSupportFragmentManager().executePendingTransactions();
		}
		currentFragment = fragment;
		selectedTab = tab;
	}

	/**
	 * A tab fragment is hidden, so it keeps its state; any other page is removed.
	 */
	private void leaveCurrentPage(final FragmentTransaction ft) {
		if (currentFragment != null) {
			if (selectedTab != null) {
				ft.hide(currentFragment);
			} else {
				ft.remove(currentFragment);
			}
		}
	}

	private Fragment createTabFragment(final PrirotorActionBarTab tab) {
		Fragment fragment;
		switch (tab) {
			case HOME:
				fragment = new HomeFragment();
				break;
			case LIVETV:
				fragment = new LiveTvFragment();
				break;
			case TVGIDS:
				fragment = new TvGidsFragment();
				break;
			case ONDEMAND:
				fragment = PrirotorEPGApp.isTablet() ? new OnDemandFragment() : new OndemandFragmentPhone();
				break;
			default:
				fragment = new NewsFragment();
				break;
		}
		return fragment;
	}

	/**
	 * Extras come from the splash screen, from another drawer screen (a menu choice) or from an
	 * alarm (open the program in the TV guide, or play the channel).
	 */
	private void handleExtras(final Bundle extras) {
		if (extras.containsKey("menuComponent")) {
			showMenuComponent((MenuComponent) extras.getSerializable("menuComponent"));
		} else if (extras.getBoolean("fromAlarmNotification")) {
			if (extras.getBoolean("to_epg", true)) {
				showAlarmProgram(extras.getString("alarmNotificationProgramId"));
			} else {
				openTabByNumber(PrirotorActionBarTab.LIVETV);
				((LiveTvFragment) getFragment(PrirotorActionBarTab.LIVETV)).playChannel(extras
						.getInt("alarmNotificationChannelId"));
			}
		}
	}

	/**
	 * Opens the TV guide with the details of the program of an alarm.
	 */
	private void showAlarmProgram(final String programId) {
		try {
			Program program = PrirotorDataManagerFactory.getInstance().getProgramById(programId);
			if (program != null) {
				PrirotorEPGApp.setProgramDetailSelected(true);
				PrirotorEPGApp.setTvgidsTabWidgetSelectedIndex(TvGidsFragment.TV_GIDS_TAB_INDEX);
				PrirotorEPGApp.getPrirotorTVStateChangeManager().selectProgramFromNonTVgidsTab(program);
				openTabByNumber(PrirotorActionBarTab.TVGIDS);
				((TvGidsFragment) getFragment(PrirotorActionBarTab.TVGIDS)).showProgramDetails(program);
				PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(
						PrirotorTVStateChangeManager.EVENT_SCROLL_EPG);
			}
		} catch (SQLException e) {
			Log.e(TAG, "cannot load the program of the alarm", e);
		}
	}

	/**
	 * Shows the messages loaded at startup that were not handled yet.
	 */
	private void showAlertMessages() {
		List<AlertMessage> messages = PrirotorDataManagerFactory.getInstance().getAlertMessages();
		if (messages != null) {
			for (AlertMessage message : messages) {
				AlertMessageDialogHelper.showMessage(this, message);
			}
		}
	}
}
