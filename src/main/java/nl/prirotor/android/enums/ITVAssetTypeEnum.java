/*
 * Maps asset type strings such as "Uitzending_gemist" to constants through a HashMap filled once
 * at enum initialisation.
 */
package nl.prirotor.android.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum that holds asset types.
 */
public enum ITVAssetTypeEnum {

	MOVIE("Movie"), SERIE("Serie"), SPORT("Sport"), MUSIC("Music"), GEMIST("Uitzending_gemist");

	private static Map<String, ITVAssetTypeEnum> nameToEnumMapping = new HashMap<String, ITVAssetTypeEnum>();

	static {
		for (ITVAssetTypeEnum assetTypeEnum : ITVAssetTypeEnum.values()) {
			nameToEnumMapping.put(assetTypeEnum.string, assetTypeEnum);
		}
	}

	private String string;

	private ITVAssetTypeEnum(String string) {
		this.string = string;
	}

	public String getName() {
		return string;
	}

	/**
	 * The lookup is case-sensitive: "Movie" gives MOVIE, while "movie", null or unknown text gives
	 * null.
	 */
	public static ITVAssetTypeEnum fromName(String type) {
		return nameToEnumMapping.get(type);
	}

}
