/*
 * Holds one news entry as Gson reads it: text, media links, type, display hints and smart actions.
 * It also has fields for similar news and for the next item, which callers set through plain
 * setters. Most members just pass values through. The exception is the summary: getTrimedSummary
 * builds a short summary from summary or, failing that, from completeContent by way of
 * trimSummary, and caches the result in trimmedSummary.
 */
package com.norvofen.news.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsItem {
    private String title;
    private String link;
    /**
     * The key differs from InstantNews's lastUpdated, so the Gson copy in
     * getNewsItemFromInstantNews leaves this at 0.
     */
    private long lastUpdate;
    private String image_url;
    private String thumbnail_image_url;
    private String summary;
    /**
     * Cache filled by getTrimedSummary. Gson also fills it when the JSON carries a trimmedSummary
     * key, and a non-null value from there is returned without being recomputed.
     */
    private String trimmedSummary;
    private String completeContent;
    private String source;
    private String author;
    private String category;
    private String publisedDate;

    /**
     * Set by InstantNews.getNewsItemFromInstantNews to the article this item was built from.
     */
    private InstantNews instantNews;

    private TYPE type;
    /**
     * Boxed, so it stays null when the JSON has no id, whereas InstantNews keeps a primitive long
     * that defaults to 0.
     */
    private Long id;

    private String videoURL;
    private String iconImage;
    private String kicker;
    /**
     * Read from the JSON key bgc.
     */
    @SerializedName("bgc")
    private String backgroundColor;
    private String widerIconImage;
    /**
     * Read from the JSON key daf and returned by isDisplayedFullOnAndroid;
     * getNewsItemFromInstantNews forces it to true.
     */
    @SerializedName("daf")
    private boolean displayAndroidFull;

    /**
     * This similar-news and next-item state is held as plain values; this class reads it only
     * through the getters.
     */
    private boolean showingSimilarNews;

    private int totalSimilarNewsCount;
    //    no of similarnewsItems to show
    private int maxSimilarNewsCountToShow;
    /**
     * Has no initial list, so this is null until Gson or setSimilarNewsItems fills it.
     */
    private List<NewsItem> similarNewsItems;
    private NewsItem nextNewsItem;
    private String similarNewsLoadStatus;
    private boolean loadingSimilarNews;

    private String imgFooter;
    private String imgCaption;


    /**
     * Gson matches JSON values against these constant names.
     */
    public static enum TYPE {TEXT, AUDIO, VIDEO}

    /**
     * Starts as an empty list, so an item whose JSON lacks the key has no actions rather than
     * null.
     */
    private List<SmartActionContainer> smartActions = new ArrayList<>();

    /**
     * Read from the JSON key tId.
     */
    @SerializedName("tId")
    private String trackingId;

    /**
     * Returns an empty string for null or empty input; otherwise returns the trimmed text, cut
     * when it is longer than 150 characters.
     */
    private String trimSummary(String summary) {
        final int MAX_CHAR = 150;
        String text = TextUtils.isEmpty(summary) ? "" : summary.trim();
        if (text.length() > MAX_CHAR) {
            // Keeps 147 characters and adds four dots, so a 200-character text comes back 151
            // characters long.
            text = text.substring(0, MAX_CHAR - 3) + "....";
        }
        return text;
    }


    public String getAuthor() {
        return author;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCategory() {
        return category;
    }

    public String getCompleteContent() {
        return completeContent;
    }

    public String getIconImage() {
        return iconImage;
    }

    public Long getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImgCaption() {
        return imgCaption;
    }

    public String getImgFooter() {
        return imgFooter;
    }

    public InstantNews getInstantNews() {
        return instantNews;
    }

    public String getKicker() {
        return kicker;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getLink() {
        return link;
    }

    public int getMaxSimilarNewsCountToShow() {
        return maxSimilarNewsCountToShow;
    }

    public NewsItem getNextNewsItem() {
        return nextNewsItem;
    }

    public String getPublisedDate() {
        return publisedDate;
    }

    public List<NewsItem> getSimilarNewsItems() {
        return similarNewsItems;
    }

    public String getSimilarNewsLoadStatus() {
        return similarNewsLoadStatus;
    }

    public List<SmartActionContainer> getSmartActions() {
        return smartActions;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumbnail_image_url() {
        return thumbnail_image_url;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalSimilarNewsCount() {
        return totalSimilarNewsCount;
    }

    public String getTrackingId() {
        return trackingId;
    }

    /**
     * Computes once and caches in trimmedSummary, so later calls to setSummary or
     * setCompleteContent do not change what is returned.
     */
    public String getTrimedSummary() {
        if (this.trimmedSummary == null) {

            if (!TextUtils.isEmpty(summary)) {
                trimmedSummary = trimSummary(summary);
            }
            // Runs when summary was null or empty, and also when it was only whitespace, since
            // trimSummary then returned an empty string. If completeContent is empty too, the
            // cached value becomes an empty string and is not recomputed.
            if (TextUtils.isEmpty(trimmedSummary)) {
                trimmedSummary = trimSummary(completeContent);
            }
        }

        return trimmedSummary;
    }

    public TYPE getType() {
        return type;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getWiderIconImage() {
        return widerIconImage;
    }

    public boolean isDisplayedFullOnAndroid() {
        return displayAndroidFull;
    }

    public boolean isLoadingSimilarNews() {
        return loadingSimilarNews;
    }

    public boolean isShowingSimilarNews() {
        return showingSimilarNews;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCompleteContent(String completeContent) {
        this.completeContent = completeContent;
    }

    public void setDisplayFullOnAndroid(boolean displayAndroidFull) {
        this.displayAndroidFull = displayAndroidFull;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImgCaption(String imgCaption) {
        this.imgCaption = imgCaption;
    }

    public void setImgFooter(String imgFooter) {
        this.imgFooter = imgFooter;
    }

    public void setInstantNews(InstantNews instantNews) {
        this.instantNews = instantNews;
    }

    public void setKicker(String kicker) {
        this.kicker = kicker;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLoadingSimilarNews(boolean loadingSimilarNews) {
        this.loadingSimilarNews = loadingSimilarNews;
    }

    public void setMaxSimilarNewsCountToShow(int maxSimilarNewsCountToShow) {
        this.maxSimilarNewsCountToShow = maxSimilarNewsCountToShow;
    }

    public void setNextNewsItem(NewsItem nextNewsItem) {
        this.nextNewsItem = nextNewsItem;
    }

    public void setPublisedDate(String publisedDate) {
        this.publisedDate = publisedDate;
    }

    public void setShowingSimilarNews(boolean showingSimilarNews) {
        this.showingSimilarNews = showingSimilarNews;
    }

    public void setSimilarNewsItems(List<NewsItem> similarNewsItems) {
        this.similarNewsItems = similarNewsItems;
    }

    public void setSimilarNewsLoadStatus(String similarNewsLoadStatus) {
        this.similarNewsLoadStatus = similarNewsLoadStatus;
    }

    public void setSmartActions(List<SmartActionContainer> smartActions) {
        this.smartActions = smartActions;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumbnail_image_url(String thumbnail_image_url) {
        this.thumbnail_image_url = thumbnail_image_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalSimilarNewsCount(int totalSimilarNewsCount) {
        this.totalSimilarNewsCount = totalSimilarNewsCount;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setWiderIconImage(String widerIconImage) {
        this.widerIconImage = widerIconImage;
    }
}
