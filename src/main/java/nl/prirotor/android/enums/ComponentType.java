/*
 * Names app components, each with a fixed int id, and turns ids or names back into constants. Ids
 * go into a SparseArray once when the enum is initialised, so fromId is a single lookup;
 * getComponentByName instead compares the given text against each constant name, ignoring case,
 * and falls back to UNKONOWN.
 */
package nl.prirotor.android.enums;

import android.util.SparseArray;

public enum ComponentType {
	START(0), DISCOVER(1), TVGUIDE(2), LIVETVPLAYER(3), HELP(4), SETTINGS(5), FOLDERBROWSER(6), DETAIL(7), SEARCH(8), PLAYER(9), PROVIDER(
			10), MENU(11), SEARCHRESULT(12), THEME(13), PROVIDEROVERVIEW(14), LIVETV(15), TIPS(16), TOPCHANNELS(17), NOW_ON_TV(
			18), UNKONOWN(19);

	/**
	 * Filled by the static block from every constant's id; ids 0–19 are distinct, so no entry
	 * overwrites another.
	 */
	private static SparseArray<ComponentType> idToEnumMapping = new SparseArray<ComponentType>();

	static {
		for (ComponentType assetTypeEnum : ComponentType.values()) {
			idToEnumMapping.put(assetTypeEnum.id, assetTypeEnum);
		}
	}

	private int id;

	private ComponentType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns null for ids without a constant, such as 20 or -1, since SparseArray.get yields null
	 * for missing keys.
	 */
	public static ComponentType fromId(int id) {
		return idToEnumMapping.get(id);
	}

	/**
	 * Matches whole names only, ignoring case: "livetv" gives LIVETV and "LiveTvPlayer" gives
	 * LIVETVPLAYER; null or unlisted text such as "live" gives UNKONOWN, because equalsIgnoreCase
	 * returns false for null.
	 */
	public static ComponentType getComponentByName(String componentName) {

		ComponentType componentType;

		if (START.name().equalsIgnoreCase(componentName)) {
			componentType = START;
		} else if (DISCOVER.name().equalsIgnoreCase(componentName)) {
			componentType = DISCOVER;
		} else if (TVGUIDE.name().equalsIgnoreCase(componentName)) {
			componentType = TVGUIDE;
		} else if (LIVETVPLAYER.name().equalsIgnoreCase(componentName)) {
			componentType = LIVETVPLAYER;
		} else if (LIVETV.name().equalsIgnoreCase(componentName)) {
			componentType = LIVETV;
		} else if (HELP.name().equalsIgnoreCase(componentName)) {
			componentType = HELP;
		} else if (SETTINGS.name().equalsIgnoreCase(componentName)) {
			componentType = SETTINGS;
		} else if (FOLDERBROWSER.name().equalsIgnoreCase(componentName)) {
			componentType = FOLDERBROWSER;
		} else if (DETAIL.name().equalsIgnoreCase(componentName)) {
			componentType = DETAIL;
		} else if (SEARCH.name().equalsIgnoreCase(componentName)) {
			componentType = SEARCH;
		} else if (PLAYER.name().equalsIgnoreCase(componentName)) {
			componentType = PLAYER;
		} else if (PROVIDER.name().equalsIgnoreCase(componentName)) {
			componentType = PROVIDER;
		} else if (MENU.name().equalsIgnoreCase(componentName)) {
			componentType = MENU;
		} else if (SEARCHRESULT.name().equalsIgnoreCase(componentName)) {
			componentType = SEARCHRESULT;
		} else if (THEME.name().equalsIgnoreCase(componentName)) {
			componentType = THEME;
		} else if (PROVIDEROVERVIEW.name().equalsIgnoreCase(componentName)) {
			componentType = PROVIDEROVERVIEW;
		} else if (TOPCHANNELS.name().equalsIgnoreCase(componentName)) {
			componentType = TOPCHANNELS;
		} else if (TIPS.name().equalsIgnoreCase(componentName)) {
			componentType = TIPS;
		} else if (NOW_ON_TV.name().equalsIgnoreCase(componentName)) {
			componentType = NOW_ON_TV;
		} else {
			componentType = UNKONOWN;
		}

		return componentType;
	}

}
