package nl.prirotor.android.asynctask;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.List;

import nl.prirotor.android.api.PrirotorAPI;
import nl.prirotor.android.api.PrirotorAPIFactory;
import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * 
 * This class is a prirotor specific AsyncTask implementation. This is used as a convenience because the PrirotorAPIFactory object is created in the doInBackground method.
 *
 */
public abstract class PrirotorApiAsyncTask extends PrirotorAsyncTask {

    @Override
    protected List<? extends PrirotorEntity> doInBackground(Void... params) {
        // The API instance is fetched on the background thread and passed to doApiCall.
        PrirotorAPI zp = PrirotorAPIFactory.getInstance();
        return doApiCall(zp);
    }

    public abstract List<? extends PrirotorEntity> doApiCall(PrirotorAPI prirotorAPI);

    /**
     * Returns null only to satisfy the abstract method. The varargs override above never calls it.
     */
    @Override
    public List<? extends PrirotorEntity> doInBackground() {
        return null;
    }

    /**
     * Uses the thread pool on Honeycomb and later so API calls are not queued behind other tasks.
     */
    @Override
    public void executeAsync() {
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
