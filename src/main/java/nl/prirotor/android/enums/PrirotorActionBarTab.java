/*
 * Converts between action bar tabs and their positions, which depend on PrirotorEPGApp.isTablet():
 * tablets place HOME, LIVETV, TVGIDS, ONDEMAND, NEWS at 0–4, other devices TVGIDS, LIVETV,
 * ONDEMAND, NEWS at 0–3. getTab and both getTabIndex methods must change together to stay inverse.
 */
package nl.prirotor.android.enums;

import nl.prirotor.android.state.management.PrirotorEPGApp;

/**
 * Enumeration defines the tab detail of the actionbar.
 */
public enum PrirotorActionBarTab {

	HOME, LIVETV, TVGIDS, ONDEMAND, NEWS;

	/**
	 * Returns null for indexes outside 0–4; on a non-tablet, 4 also gives NEWS.
	 */
	public static PrirotorActionBarTab getTab(int index) {

		PrirotorActionBarTab tab = null;

		switch (index) {
		case 0:
			if (PrirotorEPGApp.isTablet()) {
				tab = HOME;
			} else {
				tab = TVGIDS;
			}
			break;
		case 1:
			tab = LIVETV;
			break;
		case 2:
			if (PrirotorEPGApp.isTablet()) {
				tab = TVGIDS;
			} else {
				tab = ONDEMAND;
			}
			break;
		case 3:
			if (PrirotorEPGApp.isTablet()) {
				tab = ONDEMAND;
			} else {
				tab = NEWS;
			}
			break;
		case 4:
			tab = NEWS;
			break;

		default:
			break;
		}

		return tab;
	}

	/**
	 * HOME yields 0 on both layouts, so on a non-tablet it shares index 0 with TVGIDS.
	 */
	public int getTabIndex() {

		int tabIndex = 0;

		switch (this) {
		case HOME:
			break;
		case LIVETV:
			tabIndex = 1;
			break;
		case TVGIDS:
			if (PrirotorEPGApp.isTablet()) {
				tabIndex = 2;
			} else {
				tabIndex = 0;
			}
			break;
		case ONDEMAND:
			if (PrirotorEPGApp.isTablet()) {
				tabIndex = 3;
			} else {
				tabIndex = 2;
			}
			break;
		case NEWS:
			if (PrirotorEPGApp.isTablet()) {
				tabIndex = 4;
			} else {
				tabIndex = 3;
			}
			break;

		default:
			break;
		}

		return tabIndex;

	}

	/**
	 * Same mapping as the instance getTabIndex; a null tab throws NullPointerException at the
	 * switch.
	 */
	public static int getTabIndex(PrirotorActionBarTab tab) {

		int tabIndex = 0;

		switch (tab) {
		case HOME:
			break;
		case LIVETV:
			tabIndex = 1;
			break;
		case TVGIDS:
			if (PrirotorEPGApp.isTablet()) {
				tabIndex = 2;
			} else {
				tabIndex = 0;
			}
			break;
		case ONDEMAND:
			if (PrirotorEPGApp.isTablet()) {
				tabIndex = 3;
			} else {
				tabIndex = 2;
			}
			break;
		case NEWS:
			if (PrirotorEPGApp.isTablet()) {
				tabIndex = 4;
			} else {
				tabIndex = 3;
			}
			break;

		default:
			break;
		}

		return tabIndex;

	}
}
