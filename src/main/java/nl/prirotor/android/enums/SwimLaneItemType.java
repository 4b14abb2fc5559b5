/*
 * Names swimlane item kinds with ids 0–5, resolved either by id through a SparseArray filled at
 * enum initialisation or by case-insensitive name comparison.
 */
package nl.prirotor.android.enums;

import android.util.SparseArray;

public enum SwimLaneItemType {

	POSTERSWIMLANEITEM(0), LABELPOSTERSWIMLANEITEM(1), EDITORIALSWIMLANEITEM(2), EPGSWIMLANEITEM(3), EPGNOWPLAYINGSWIMLANEITEM(
			4), UNKONOWN(5);

	private static SparseArray<SwimLaneItemType> idToEnumMapping = new SparseArray<SwimLaneItemType>();

	static {
		for (SwimLaneItemType assetTypeEnum : SwimLaneItemType.values()) {
			idToEnumMapping.put(assetTypeEnum.id, assetTypeEnum);
		}
	}

	private int id;

	private SwimLaneItemType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Ids without a constant, such as 6, give null.
	 */
	public static SwimLaneItemType fromId(int id) {
		return idToEnumMapping.get(id);
	}

	/**
	 * Every constant except UNKONOWN is checked; "epgswimlaneitem" gives EPGSWIMLANEITEM, while
	 * null or an unlisted name falls to UNKONOWN. Matching is whole-name, so "EPGSWIMLANE" gives
	 * UNKONOWN, not EPGSWIMLANEITEM.
	 */
	public static SwimLaneItemType getSwimLaneViewTypeByComponentName(String componentName) {

		SwimLaneItemType componentType;

		if (POSTERSWIMLANEITEM.name().equalsIgnoreCase(componentName)) {
			componentType = POSTERSWIMLANEITEM;
		} else if (LABELPOSTERSWIMLANEITEM.name().equalsIgnoreCase(componentName)) {
			componentType = LABELPOSTERSWIMLANEITEM;
		} else if (EDITORIALSWIMLANEITEM.name().equalsIgnoreCase(componentName)) {
			componentType = EDITORIALSWIMLANEITEM;
		} else if (EPGSWIMLANEITEM.name().equalsIgnoreCase(componentName)) {
			componentType = EPGSWIMLANEITEM;
		}  else if (EPGNOWPLAYINGSWIMLANEITEM.name().equalsIgnoreCase(componentName)) {
			componentType = EPGNOWPLAYINGSWIMLANEITEM;
		}else {
			componentType = UNKONOWN;
		}

		return componentType;
	}
}
