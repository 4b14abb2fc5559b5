// Plain stand-in for Google Analytics v3's ExceptionReporter: records an uncaught exception as a fatal hit on
// the tracker, then hands it on to the handler it wraps.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler original;
    private final Context context;

    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
            Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.original = originalHandler;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (tracker != null) {
            String description = new StandardExceptionParser(context, null).getDescription(t.getName(), e);
            tracker.send(MapBuilder.createException(description, true).build());
        }
        if (original != null) {
            original.uncaughtException(t, e);
        }
    }
}
