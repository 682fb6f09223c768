/*
 * Gson-mapped container for a listing response: a list of NewsItem, a nextPageToken string and a
 * list of SmartActionContainer, each exposed through a plain getter and setter.
 */
package com.norvofen.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionResponseNewsItem {

    private List<NewsItem> items;

    private String nextPageToken;

    /**
     * Filled from the JSON key smartActions rather than from the field name actions.
     */
    @SerializedName("smartActions")
    private List<SmartActionContainer> actions;

    public List<SmartActionContainer> getActions() {
        return actions;
    }

    public List<NewsItem> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setActions(List<SmartActionContainer> actions) {
        this.actions = actions;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
