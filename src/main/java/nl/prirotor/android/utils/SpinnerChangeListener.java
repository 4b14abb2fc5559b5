package nl.prirotor.android.utils;

/**
 * Callbacks for a screen with two spinners; each receives the newly selected index.
 */
public interface SpinnerChangeListener {
	/**
	 * Called when the first spinner's value changes
	 * 
	 * @param position
	 *            , the new position of spinner
	 */
	public void onFirstSpinnerChange(int position);

	/**
	 * Called when the second spinner's value changes
	 * 
	 * @param position
	 *            , the new position of spinner
	 */
	public void onSecondSpinnerChange(int position);

}
