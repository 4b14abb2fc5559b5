/*
 * AsyncTask with no inputs or result. Its executeAsync always uses execute(), unlike the
 * pool-based variants.
 */
package nl.prirotor.android.asynctask;

import android.os.AsyncTask;

public abstract class VoidAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        return doInBackground();
    }

    public abstract Void doInBackground();

    public void executeAsync() {
        execute();
    }
}
