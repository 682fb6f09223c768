package com.norvofen.news.model;

/**
 * One action offered under a news item: a deeplink or a web url, shown with a title, a description
 * and an optional icon. Read with Gson under the field names.
 */
public class SmartAction {
    private String title;
    private String description;
    private String icon;
    private String deeplink;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getUrl() {
        return url;
    }
}
