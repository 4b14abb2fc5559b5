// Plain stand-in for Google Analytics v3's GAServiceManager: holds the dispatch period; nothing is dispatched.
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();
    private int dispatchPeriod;

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setLocalDispatchPeriod(int seconds) {
        this.dispatchPeriod = seconds;
    }

    public void dispatchLocalHits() {
    }
}
