package nl.prirotor.android;

/**
 * Listener for the retry button of an error dialog.
 */
public interface RetryListener {

	/**
	 * Called when the user chooses to retry the failed action.
	 */
	void onRetryClicked();
}
