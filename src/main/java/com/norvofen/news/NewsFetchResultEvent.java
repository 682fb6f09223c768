package com.norvofen.news;

import com.norvofen.news.model.CollectionResponseNewsItem;

/**
 * Result of one news page fetch. key is source and category joined by a dot; pageToken is null for
 * a first page. response and error stay null until set.
 */
public class NewsFetchResultEvent {
    private final String key;
    private final String source;
    private final String pageToken;
    private CollectionResponseNewsItem response;
    private String error;

    public NewsFetchResultEvent(String key, String source, String pageToken) {
        this.key = key;
        this.source = source;
        this.pageToken = pageToken;
    }

    public String getKey() {
        return key;
    }

    public String getSource() {
        return source;
    }

    public String getPageToken() {
        return pageToken;
    }

    public CollectionResponseNewsItem getResponse() {
        return response;
    }

    public void setResponse(CollectionResponseNewsItem response) {
        this.response = response;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
