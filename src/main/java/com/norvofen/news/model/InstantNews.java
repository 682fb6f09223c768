/*
 * Holds one article as Gson reads it: its body is an ordered list of NewsSection blocks, alongside
 * similar NewsItem entries and smart actions, several of them under short JSON keys. revalidate
 * tidies the sections in place by folding each run of adjacent PARAGRAPH sections into one.
 * getNewsItemFromInstantNews turns the article into a NewsItem that points back to it. getCacheKey
 * derives a string key from an id without needing an instance.
 */
package com.norvofen.news.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InstantNews {
    private String title;
    private String category;
    private long id;
    private long lastUpdated;
    @SerializedName("pd")
    private String publishedDate;
    private String author;
    private String link;
    private String source;
    private String widerIconImage;
    /**
     * Starts as an empty list, but Gson or setSections can leave it null; getSection and
     * getSectionCount allow for that, while revalidate needs a non-null list.
     */
    @SerializedName("scn")
    private List<NewsSection> sections = new ArrayList<>();

    //    no of similarnewsItems to show
    @SerializedName("tsc2s")
    private int maxSimilarNewsCountToShow;

    @SerializedName("tsc")
    private int totalSimilarNewsCount;

    @SerializedName("sni")
    private List<NewsItem> similarNewsItems = new ArrayList<>();

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("sa")
    private List<SmartActionContainer> actions = new ArrayList<>();

    /**
     * Prefixes the id, so id 42 gives instant-news-42.
     */
    public static String getCacheKey(long id) {
        return "instant-news-" + id;
    }

    /**
     * Appends the second section's content to the first's, joined by <br/>, so A and B become
     * A<br/>B; the second section is left unchanged and the caller removes it from the list.
     */
    private void mergeParagraphSections(NewsSection section1, NewsSection section2) {
        String content = section1.getContent() + "<br/>" + section2.getContent();
        section1.setContent(content);
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getLink() {
        return link;
    }

    public int getMaxSimilarNewsCountToShow() {
        return maxSimilarNewsCountToShow;
    }

    /**
     * Copies by a Gson round trip, so only JSON keys that both classes share carry over: title,
     * category, id, author, link, source, widerIconImage and image_url. Keys that differ, such as
     * pd against publisedDate or lastUpdated against lastUpdate, stay unset on the NewsItem. The
     * NewsItem then gets a back-reference to this object and has its full-display flag set to
     * true.
     */
    public NewsItem getNewsItemFromInstantNews() {
        NewsItem newsItem = new Gson().fromJson(new Gson().toJson(this), NewsItem.class);
        newsItem.setInstantNews(this);
        newsItem.setDisplayFullOnAndroid(true);
        return newsItem;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    /**
     * Even with a non-null list, an index outside 0 to getSectionCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public NewsSection getSection(int index) {
        return sections == null ? null : sections.get(index);
    }

    public int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    public List<NewsSection> getSections() {
        return sections;
    }

    public List<NewsItem> getSimilarNewsItems() {
        return similarNewsItems;
    }

    public List<SmartActionContainer> getSmartAtions() {
        return actions;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalSimilarNewsCount() {
        return totalSimilarNewsCount;
    }

    public String getWiderIconImage() {
        return widerIconImage;
    }

    /**
     * Walks from the last index down to 1, so removing index i never shifts the earlier entries
     * still to visit. Three paragraphs a, b, c become b<br/>c at i = 2 and then a<br/>b<br/>c at i
     * = 1, keeping their order. Lists of zero or one section are left alone.
     */
    public void revalidate() {
        // merge multiple para sections together
        for (int i = sections.size() - 1; i >= 1; i--) {
            NewsSection section = sections.get(i);
            if (section.getType() == NewsSection.Type.PARAGRAPH) {
                NewsSection previousSection = sections.get(i - 1);
                if (previousSection.getType() == NewsSection.Type.PARAGRAPH) {
                    mergeParagraphSections(previousSection, section);
                    sections.remove(i);
                }
            }
        }
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMaxSimilarNewsCountToShow(int maxSimilarNewsCountToShow) {
        this.maxSimilarNewsCountToShow = maxSimilarNewsCountToShow;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setSections(List<NewsSection> sections) {
        this.sections = sections;
    }

    public void setSimilarNewsItems(List<NewsItem> similarNewsItems) {
        this.similarNewsItems = similarNewsItems;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalSimilarNewsCount(int totalSimilarNewsCount) {
        this.totalSimilarNewsCount = totalSimilarNewsCount;
    }

    public void setWiderIconImage(String widerIconImage) {
        this.widerIconImage = widerIconImage;
    }
}
