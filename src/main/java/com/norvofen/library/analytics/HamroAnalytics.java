/*
 * Holds one process-wide Google Analytics client, created lazily from the application, plus a
 * cache of trackers keyed by tracker id. sendScreenView gets or creates the tracker, sets fixed
 * screen, referrer and campaign fields along with the category as title and location, and sends an
 * event hit. It then flushes queued hits at once.
 */
package com.norvofen.library.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic HamroAnalytics class that is not specific to any application.
 */
public class HamroAnalytics {
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile HamroAnalytics instance;
    private GoogleAnalytics googleAnalytics;
    private Map<String, Tracker> trackers;

    private HamroAnalytics(Context context) {
        googleAnalytics = GoogleAnalytics.getInstance(context.getApplicationContext());
        // Initializes the shared GoogleAnalytics only if that has not already been done.
        if (!googleAnalytics.isInitialized()) {
            googleAnalytics.initialize();
        }
        trackers = new HashMap<String, Tracker>();
    }


    public static HamroAnalytics getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (HamroAnalytics.class) {
                if (instance == null) {
                    instance = new HamroAnalytics(HamroApplicationBase.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * get Tracker object of Google Analytics
     */
    public Tracker getTracker(String trackerId) {
        // Repeated ids return the same tracker, so fields set in sendScreenView stay on it for
        // later hits.
        if (trackers.containsKey(trackerId)) {
            return trackers.get(trackerId);
        } else {
            Tracker tracker = googleAnalytics.newTracker(trackerId);
            trackers.put(trackerId, tracker);
            return tracker;
        }
    }

    public void sendScreenView(String trackerId, String categoryName, String categoryId) {
        LogUtils.log("HamroAnalytics", "Sending screen view " + categoryName + "(" + categoryId + ") for tracker : " + trackerId);
        Tracker tracker = getTracker(trackerId);

        // Screen name and referrer are constants; only the title (category id) and location
        // (category name) change per call.
        tracker.setScreenName("news-reader");
        tracker.setReferrer("http://app.newsapp.example");
        tracker.setTitle(categoryId);
        tracker.setLocation(categoryName);
        // "&cs" and "&cm" are the Measurement Protocol campaign source and campaign medium fields,
        // and they persist on this tracker.
        tracker.set("&cs", "newsapp.example");
        tracker.set("&cm", "referral");
        // Sent as an event hit rather than a screen-view hit, with the category name as action and
        // the id as label.
        tracker.send(new HitBuilders.EventBuilder().setCategory("newsapp-pageview").setAction(categoryName).setLabel(categoryId).build());
        // Pushes queued hits now instead of waiting for the next automatic dispatch.
        googleAnalytics.dispatchLocalHits();
    }
}
