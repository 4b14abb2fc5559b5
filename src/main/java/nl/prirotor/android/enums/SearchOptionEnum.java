/*
 * Search scopes, each with an id equal to its position and a display label that toString also
 * returns.
 */
package nl.prirotor.android.enums;

public enum SearchOptionEnum {
	ALLES(0, "Alles"), TVGIDS(1, "TV Gids"), ONDEMAND(2, "On Demand");

	private int id;
	private String display;

	private SearchOptionEnum(int id, String display) {
		this.id = id;
		this.display = display;
	}

	public int getId() {
		return id;
	}

	public String getDisplay() {
		return display;
	}

	@Override
	public String toString() {
		return display;
	}

	/**
	 * Returns null when no id matches.
	 */
	public static SearchOptionEnum getValue(int id) {
		for (SearchOptionEnum soe : values()) {
			if (soe.id == id) {
				return soe;
			}
		}
		return null;
	}

	/**
	 * Builds a new array each call, leaving out TVGIDS.
	 */
	public static SearchOptionEnum[] getValueForMusic() {
		SearchOptionEnum values[] = new SearchOptionEnum[] {
				ALLES, ONDEMAND
		};

		return values;
	}

	/**
	 * Labels come in declaration order, ["Alles", "TV Gids", "On Demand"], so a label's array
	 * index equals its id.
	 */
	public static String[] getAllDisplayValues() {
		String[] values = new String[SearchOptionEnum.values().length];
		int i = 0;
		for (SearchOptionEnum option : SearchOptionEnum.values()) {
			values[i] = option.display;
			i++;
		}
		return values;
	}
}
