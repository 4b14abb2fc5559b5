/*
 * AsyncTask base for work that yields a list of PrirotorEntity. The framework's varargs
 * doInBackground forwards to a no-argument abstract one. From API 11 on, executeAsync runs the
 * task on the shared thread pool, where plain execute() would run tasks one after another; below
 * API 11 it uses execute().
 */
package nl.prirotor.android.asynctask;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.List;

import nl.prirotor.android.tv.model.PrirotorEntity;

/**
 * 
 * This class is a prirotor specific AsyncTask implementation.
 *
 */
public abstract class PrirotorAsyncTask extends AsyncTask<Void, Void, List<? extends PrirotorEntity>> {

    /**
     * background execution (as a part of built-in doInBackground(Void...params) method)
     */
    @Override
    protected List<? extends PrirotorEntity> doInBackground(Void... params) {
        return doInBackground();
    }

    public abstract List<? extends PrirotorEntity> doInBackground();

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
