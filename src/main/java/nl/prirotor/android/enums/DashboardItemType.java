/*
 * Pairs each dashboard item with a code, 0 to 14 in declaration order, and a display label.
 */
package nl.prirotor.android.enums;

public enum DashboardItemType {
	NUSTRAKS(0, "Nu & Straks"), BEKIJKOPDEVICE(1, "Bekijk op tablet"), MIJNSELECTIE(2, "Mijn selectie"), MEESTBEKEKEN(3,
			"Meest bekeken"), TVTIPS(4, "TV Tips"), FILMSOPTV(5, "Films op TV"), FAVORIETEN(6, "Favorieten"), ZENDER(7,
			"Zender"), FILMSTOP10(8, "Films top 10"), FILMSPREMIERE(9, "Films premiere"), FILMSVERWACHT(10,
			"Films verwacht"), SERIESNIEUW(11, "Series nieuw"), SERIESTOP10(12, "Series top 10"), SERIESLAATSTEKANS(13,
			"Series laatste kans"), MEDIANIEUWS(14, "Medianieuws");

	private int code;
	private String name;

	private DashboardItemType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Returns the label field, e.g. "Nu & Straks" for NUSTRAKS, not the constant name that the
	 * built-in name() gives.
	 */
	public String getName() {
		return name;
	}
}
