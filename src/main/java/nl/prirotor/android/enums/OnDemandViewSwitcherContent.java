package nl.prirotor.android.enums;

/**
 * Enumeration defines the detail views of the on demand content view switcher
 * and their indices.
 */
public enum OnDemandViewSwitcherContent {
	/**
	 * Indices equal ordinals 0–3 and are stored separately, so reordering constants leaves them
	 * unchanged.
	 */
	FILMDETAIL(0), SERIEDETAIL(1), MUSICDETAIL(2), CUROSELDETAIL(3);

	private int index;

	private OnDemandViewSwitcherContent(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}
}
