/*
 * Holds the display fields of one featured story, each behind a getter. Nothing in the class sets
 * them, so their values come from outside the constructor, and unset ones stay null, or 0 for
 * publishedDate.
 */
package com.norvofen.news.model;

/**
 * One story of a featured section. publishedDate is in epoch milliseconds; backgroundColor is a
 * color string such as "#RRGGBB".
 */
public class FeaturedStory {
    private String site;
    private String title;
    private String subTitle;
    private String description;
    private String callToAction;
    private String imageURL;
    private String deeplink;
    private String link;
    private long publishedDate;
    private String backgroundColor;

    public String getSite() {
        return site;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getLink() {
        return link;
    }

    /**
     * This is a primitive long, so a story without a date reads as 0, not null, and callers cannot
     * tell a missing date from the epoch itself.
     */
    public long getPublishedDate() {
        return publishedDate;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
