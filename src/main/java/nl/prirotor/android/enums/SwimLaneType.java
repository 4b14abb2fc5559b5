/*
 * Names swimlane layouts with ids 0–12, looked up by id through a SparseArray built once at enum
 * initialisation, or by constant name ignoring case. Unknown input yields null from fromId but
 * UNKONOWN from the name lookup.
 */
package nl.prirotor.android.enums;

import android.util.SparseArray;

public enum SwimLaneType {

	DOUBLESWIMLANE(0), HEADERSWIMLANE(1), HIGHLIGHTSWIMLANE(2), MIXEDSWIMLANE(3), EDITORIALSWIMLANE(4), SEARCHRESULTTHUMB(
			5), SEARCHRESULTPOSTER(6), EPGSWIMLANE(7), TIPSSWIMLANE(8), CATCHUPSWIMLANE(9), POSTERGRID(10), CATCHUPGRID(11), UNKONOWN(
			12);

	/**
	 * Filled from each constant's id in the static block; since all ids differ, every constant has
	 * its own entry.
	 */
	private static SparseArray<SwimLaneType> idToEnumMapping = new SparseArray<SwimLaneType>();

	static {
		for (SwimLaneType assetTypeEnum : SwimLaneType.values()) {
			idToEnumMapping.put(assetTypeEnum.id, assetTypeEnum);
		}
	}

	private int id;

	private SwimLaneType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * For example 7 gives EPGSWIMLANE and 13 gives null.
	 */
	public static SwimLaneType fromId(int id) {
		return idToEnumMapping.get(id);
	}

	/**
	 * Only ten names are compared; EPGSWIMLANE, TIPSSWIMLANE, null and any other text all fall to
	 * UNKONOWN, so a new constant also needs a branch here to be found by name.
	 */
	public static SwimLaneType getSwimLaneViewTypeByComponentName(String componentName) {

		SwimLaneType componentType;

		if (DOUBLESWIMLANE.name().equalsIgnoreCase(componentName)) {
			componentType = DOUBLESWIMLANE;
		} else if (HEADERSWIMLANE.name().equalsIgnoreCase(componentName)) {
			componentType = HEADERSWIMLANE;
		} else if (HIGHLIGHTSWIMLANE.name().equalsIgnoreCase(componentName)) {
			componentType = HIGHLIGHTSWIMLANE;
		} else if (MIXEDSWIMLANE.name().equalsIgnoreCase(componentName)) {
			componentType = MIXEDSWIMLANE;
		} else if (EDITORIALSWIMLANE.name().equalsIgnoreCase(componentName)) {
			componentType = EDITORIALSWIMLANE;
		} else if (SEARCHRESULTTHUMB.name().equalsIgnoreCase(componentName)) {
			componentType = SEARCHRESULTTHUMB;
		} else if (SEARCHRESULTPOSTER.name().equalsIgnoreCase(componentName)) {
			componentType = SEARCHRESULTPOSTER;
		}  else if (CATCHUPSWIMLANE.name().equalsIgnoreCase(componentName)) {
			componentType = CATCHUPSWIMLANE;
		}else if (POSTERGRID.name().equalsIgnoreCase(componentName)) {
			componentType = POSTERGRID;
		}else if (CATCHUPGRID.name().equalsIgnoreCase(componentName)) {
			componentType = CATCHUPGRID;
		} else {
			componentType = UNKONOWN;
		}

		return componentType;
	}

}
