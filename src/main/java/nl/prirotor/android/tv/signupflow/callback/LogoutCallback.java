package nl.prirotor.android.tv.signupflow.callback;

/**
 * Receives the result of a logout; onError carries an error screen type and a message, as in
 * LoginCallback.
 */
public interface LogoutCallback {

    /**
     * Invokes when there is logout event occurs
     */
    public void onLogout();

    /**
     * Invokes when there is a error while logout to the traxis servers
     *
     * @param errorScreenType
     * @param errorMessage
     */
    public void onError(String errorScreenType, String errorMessage);
}
