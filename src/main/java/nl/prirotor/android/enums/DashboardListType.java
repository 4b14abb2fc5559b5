package nl.prirotor.android.enums;

/**
 * The five columns (lists A to E) of the home dashboard.
 */
public enum DashboardListType {
	/**
	 * Codes equal ordinals 0–4. The names also serve as preference keys, e.g. for the channel a
	 * column shows.
	 */
	LISTA(0, "ListA"), LISTB(1, "ListB"), LISTC(2, "ListC"), LISTD(3, "ListD"), LISTE(4, "ListE");

	private int code;
	private String name;

	private DashboardListType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
