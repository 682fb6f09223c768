package com.norvofen.news.model;

import java.util.List;

/**
 * A featured section of the news list: a title, a subtitle and its stories.
 */
public class FeaturedContent {
    private String title;
    private String subTitle;
    private List<FeaturedStory> stories;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<FeaturedStory> getStories() {
        return stories;
    }
}
