/*
 * Result message for a similar-news request: built with the request id, then filled with either a
 * response collection or an error string. Unset fields stay null, so a receiver checks which one
 * was filled.
 */
package com.norvofen.news;

import com.norvofen.news.model.CollectionResponseNewsItem;

public class SimilarNewsFetchEvent {
    private CollectionResponseNewsItem response;
    private String error;
    /**
     * Lets a receiver match the result to the request that produced it.
     */
    private final long requestId;

    public SimilarNewsFetchEvent(long requestId) {
        this.requestId = requestId;
    }

    public CollectionResponseNewsItem getResponse() {
        return response;
    }

    public void setResponse(CollectionResponseNewsItem response) {
        this.response = response;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public long getRequestId() {
        return requestId;
    }
}
