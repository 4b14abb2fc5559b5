package nl.prirotor.android.enums;

/**
 * Enumeration defines the detail views of the TvGuide view switcher
 * and their codes.
 */
public enum TvGidsViewSwitcherContent {

	/**
	 * Code 3 is unused, so codes differ from ordinals from CAROUSELDETAIL onward.
	 */
	PROGRAMDETAIL(0), CHANNELDETAIL(1), KIJKTIP(2), CAROUSELDETAIL(4), FAVORITEANDALARM(5);

	private int code;

	private TvGidsViewSwitcherContent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
