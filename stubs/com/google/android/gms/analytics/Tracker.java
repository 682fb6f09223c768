// Stand-in for Google Analytics for Android (com.google.android.gms.analytics): a tracker keeps
// its parameters (Measurement Protocol keys) and logs each hit it sends.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> params = new HashMap<String, String>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setReferrer(String referrer) {
        set("&dr", referrer);
    }

    public void setTitle(String title) {
        set("&dt", title);
    }

    public void setLocation(String location) {
        set("&dl", location);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<String, String>(params);
        all.putAll(hit);
        Log.i("GoogleAnalytics", "hit " + all);
    }
}
