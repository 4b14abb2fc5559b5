package nl.prirotor.android.tv.signupflow.callback;

/**
 * Receives the result of the TraxisLoginApi login calls; onError carries an error screen type and
 * a message.
 */
public interface LoginCallback {
	/**
	 * Invokes when there is login event occurs
	 */
	public void onLogin();

	/**
	 * Invokes when there is a error while login to the traxis servers
	 * 
	 * @param errorScreenType
	 * @param errorMessage
	 */
	public void onError(String errorScreenType, String errorMessage);
}
