/*
 * Variant whose background step fetches a TraxisLoginApi from its factory and passes it to
 * doApiCall, whose list becomes the task result.
 */
package nl.prirotor.android.asynctask;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.List;

import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApi;
import nl.prirotor.android.tv.signupflow.api.TraxisLoginApiFactory;

public abstract class PrirotorTraxisAsyncTask extends PrirotorAsyncTask {

	@Override
	protected List<? extends PrirotorEntity> doInBackground(Void... params) {
		TraxisLoginApi zp = TraxisLoginApiFactory.getInstance();
		// This varargs override bypasses the parent's forwarding, so the no-argument
		// doInBackground below is not reached on this path.
		return doApiCall(zp);
	}

	public abstract List<? extends PrirotorEntity> doApiCall(TraxisLoginApi traxisLoginApi);

	@Override
	public List<? extends PrirotorEntity> doInBackground() {
		return null;
	}

    @Override
    public void executeAsync() {
        // Same split as the parent: the pool executor on API 11 and up, execute() below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeHoneycomb();
        } else {
            execute();
        }
    }

    @TargetApi(11)
    private void executeHoneycomb() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
