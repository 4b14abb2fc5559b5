package nl.prirotor.android.tv.signupflow;

import java.util.List;

import nl.prirotor.android.asynctask.PrirotorTraxisAsyncTask;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.state.management.PrirotorTVStateChangeManager;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApi;
import nl.prirotor.android.tv.signupflow.callback.LogoutCallback;

/**
 * Logs the user out of the traxis servers off the UI thread. Afterwards, on the UI thread, the
 * state listeners are told that the login state changed and the callback gets the outcome.
 */
public class LogoutAsyncTask extends PrirotorTraxisAsyncTask {

    private final LogoutCallback callback;
    private Exception exception;

    public LogoutAsyncTask(LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public List<? extends PrirotorEntity> doApiCall(TraxisLoginApi traxisLoginApi) {
        try {
            traxisLoginApi.logout();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
            exception = e;
        }
        return null;
    }

    /**
     * The login state event is sent also after a failure, since the session may be partly ended.
     */
    @Override
    protected void onPostExecute(List<? extends PrirotorEntity> result) {
        PrirotorEPGApp.getPrirotorTVStateChangeManager().notifyChange(
                PrirotorTVStateChangeManager.EVENT_LOGIN_CHANGED);
        if (exception != null) {
            callback.onError(null, exception.getMessage());
        } else {
            callback.onLogout();
        }
    }
}
