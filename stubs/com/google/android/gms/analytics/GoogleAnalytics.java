// Stand-in for Google Analytics for Android (com.google.android.gms.analytics): there is no
// collection server here, so trackers log their hits with android.util.Log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private boolean initialized;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        initialized = true;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * Hits are logged as they are sent, so none is left waiting here.
     */
    public void dispatchLocalHits() {
        Log.d("GoogleAnalytics", "dispatchLocalHits: nothing queued");
    }
}
