/*
 * Carries the outcome of fetching one instant news item, tagged with the key it was requested for.
 * The key is fixed at construction, while the news or a message is set later, so a receiver may
 * find either one null.
 */
package com.norvofen.news;

import com.norvofen.news.model.InstantNews;

public class InstantNewsFetchResultEvent {
    private InstantNews news;
    /**
     * Final so each result stays tied to the key it was created for.
     */
    private final String key;
    private String message;

    public InstantNewsFetchResultEvent(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setNews(InstantNews news) {
        this.news = news;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public InstantNews getNews() {
        return news;
    }
}
