package com.norvofen.news.model;

import com.norvofen.library.nativeads.pool.NativeAdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * List of {@link NewsItem}s to be displayed under a common layout format
 */
public class NewsRowGroup {

    /**
     * Chooses how the items in a group are laid out.
     */
    public enum LayoutType {
        /**
         * Layout with only one Item
         */
        SINGLE_ITEM,

        /**
         * Layout with only one large image Item
         */
        SINGLE_ITEM_LARGE_IMAGE,
        HORIZONTAL,

        /**
         * Layout with one large and two small images under that
         */
        ONE_N_TWO_IMAGE
    }

    /**
     * Stays null unless it is set.
     */
    private NativeAdRequest nativeAdRequest;

    /**
     * Starts empty. setNews can replace it with null.
     */
    private List<NewsItem> news = new ArrayList<>();

    /**
     * Groups with no layout set use SINGLE_ITEM.
     */
    private LayoutType layoutType = LayoutType.SINGLE_ITEM;

    private FeaturedContent featuredContent;

    public FeaturedContent getFeaturedContent() {
        return featuredContent;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public NativeAdRequest getNativeAdRequest() {
        return nativeAdRequest;
    }

    public List<NewsItem> getNews() {
        return news;
    }

    public void setFeaturedContent(FeaturedContent featuredContent) {
        this.featuredContent = featuredContent;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public void setNativeAdRequest(NativeAdRequest nativeAdRequest) {
        this.nativeAdRequest = nativeAdRequest;
    }

    public void setNews(List<NewsItem> news) {
        this.news = news;
    }


}
