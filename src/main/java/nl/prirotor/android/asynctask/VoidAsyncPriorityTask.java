package nl.prirotor.android.asynctask;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

/**
 * 
 * This class should be extended when there needs to be done something in a background process at an incredible priority. The idea is that this process tries to get
 * control away from the Graphical stuff.
 *
 */
public abstract class VoidAsyncPriorityTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        // Java priority is raised first. The next call then sets the Linux nice value, which
        // Android uses for scheduling.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // Background (10) plus more-favourable (-1) gives 9, slightly ahead of an ordinary
        // background thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        return doInBackground();
    }

    public abstract Void doInBackground();

    public void executeAsync() {
        // From Honeycomb on, execute() runs tasks one at a time. The thread pool lets this task
        // run alongside others.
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
