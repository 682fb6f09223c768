/*
 * Builds a single GET request to the ssc.api.bbc.com host from a fixed set of query parameters set
 * at construction, plus an optional story URL and page name, and sends it through
 * GenericAnalytics. The builder wraps one GenericAnalytics object, so setters called after
 * construction, or even after send, change what the next send posts.
 */
package com.norvofen.library.analytics;

import android.content.Context;

/**
 * BBC Analytics with all customizations
 */

public class Banalytics {

    private GenericAnalytics.EventBuilder builder;

    public Banalytics(Context context) {
        // The analytics id and the "ns__t" timestamp are fixed when the object is created, so
        // sending the same instance again repeats them.
        this.builder = new GenericAnalytics.EventBuilder("ssc.api.bbc.com")
                .addParam("ns_site", "bbc")
                .addParam("c1", "2")
                .addParam("c2", "19999701")
                .addParam("b_code_ver", "non-js")
                .addParam("b_site_channel", "partners")
                .addParam("b_vs_un", "ws")
                .addParam("ns_c", "UTF-8")
                .addParam("ns_alias", GenericAnalytics.getAnalyticsId(context))
                .addParam("ns__t", Long.toString(System.currentTimeMillis()));
    }

    public void send() {
        builder.build().send();
    }

    public void setStoryUrl(long storyId) {
        builder.addParam("c7", "http://app.newsapp.example/?storyId=" + storyId);
    }

    public void setPageName(String name) {
        // name must not be null because replaceAll is called on it; "Top Stories" is stored as
        // "Top.Stories" under "name" and unchanged under "c8".
        builder.addParam("name", name.replaceAll(" ", "."));
        builder.addParam("c8", name);
    }
}
