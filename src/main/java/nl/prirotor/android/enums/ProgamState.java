package nl.prirotor.android.enums;

/**
 * Enumeration to define state of the program in TvGuide: normal, running and selected.
 */
public enum ProgamState {

	/**
	 * Plain constants; declaration order fixes their ordinal() values.
	 */
	NORMAL, RUNNING, SELECTED;

}
