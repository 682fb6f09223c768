/*
 * Collects query parameters and a host through EventBuilder, turns them into an http URL in send,
 * and fetches that URL on a background task in post. getAnalyticsId provides a per-install id that
 * is kept in preferences and cached in a static field after its first lookup. Callers such as
 * Banalytics keep the builder and may add parameters before each send.
 */
package com.norvofen.library.analytics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norvofen.library.sync.DownloadUtil;
import com.norvofen.library.util.HamroPreferenceManager;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GenericAnalytics {

    /**
     * Keyed by name, so adding the same key twice keeps only the last value.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String host = "";

    protected GenericAnalytics() {

    }

    /**
     * Once set, this value is returned for the rest of the process without reading preferences
     * again.
     */
    private static String cachedAnalyticsId;

    public static String getAnalyticsId(Context context) {
        // The first call reads "analytics_id" from preferences; if none is stored, it saves the
        // current System.nanoTime() as a string so later launches reuse the same id.
        if (!TextUtils.isEmpty(cachedAnalyticsId)) {
            return cachedAnalyticsId;
        } else {
            HamroPreferenceManager preference = new HamroPreferenceManager(context);
            String analyticsId = preference.getStringOrDefault("analytics_id", "");
            if (TextUtils.isEmpty(analyticsId)) {
                analyticsId = Long.toString(System.nanoTime());
                preference.putString("analytics_id", analyticsId);
            }
            cachedAnalyticsId = analyticsId;
            return cachedAnalyticsId;
        }
    }

    public void send() {
        Uri.Builder builder = new Uri.Builder()
                .scheme("http")
                .authority(host);

        // HashMap order is not defined, so the parameter order in the URL can vary;
        // appendQueryParameter encodes each key and value.
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }

        post(builder.build().toString());
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns at once and runs the fetch through Tasks; an IOException is only printed, so the
     * caller never learns whether the request failed.
     */
    public void post(final String url) {
        LogUtils.log("GA", "posting to" + url);
        Tasks.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    LogUtils.log("GA", "now running to" + url);
                    DownloadUtil.downloadUrl(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public static class EventBuilder {
        /**
         * Each builder owns one instance, and build returns that same object rather than a copy,
         * so addParam after build still changes what send posts.
         */
        GenericAnalytics analytics = new GenericAnalytics();

        public EventBuilder(String host) {
            analytics.setHost(host);
        }

        public EventBuilder addParam(String key, String value) {
            analytics.params.put(key, value);
            return this;
        }

        public GenericAnalytics build() {
            return analytics;
        }
    }

}
