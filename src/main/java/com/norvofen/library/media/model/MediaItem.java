/*
 * Data holder for a media entry: content path, titles, image paths, numeric id, timestamp, a tag
 * list and a string-to-string metadata map that AudioMediaItem uses for its extra fields.
 * AudioMediaItem overrides equals and hashCode to compare the content path instead of the id.
 */
package com.norvofen.library.media.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaItem {
    /**
     * AudioMediaItem's equals and hashCode read this field directly.
     */
    protected String contentURI;
    private List<String> tags;
    private Map<String, String> metaData;
    private String description;
    private String coverImagePath;
    private String thumbnailImagePath;
    private String webImagePath;
    private long id;
    private String title;

    private long timeStamp;

    {
        // Runs before any constructor body, so every instance, including one Gson builds through
        // the no-argument constructor, starts with an empty list and map rather than null.
        tags = new ArrayList<String>();
        metaData = new HashMap<String, String>();
    }

    public void addMetadata(String key, String value) {
        metaData.put(key, value);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    /**
     * Two items with the same id are equal whatever their other fields, and hash alike.
     */
    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (object instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) object;
            equal = (id == mediaItem.getId());
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves, as Long.hashCode does. For id
        // 4294967297 (2^32 + 1) both halves are 1, which gives 0.
        return (int) (id ^ (id >>> 32));
    }


    public String getContentURI() {
        return contentURI;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    /**
     * This method and getMetadata() return the same live map, so a change made through either one
     * affects the item.
     */
    public Map<String, String> getMetaData() {
        return metaData;
    }

    public String getMetadata(String key) {
        return metaData.get(key);
    }

    public Map<String, String> getMetadata() {
        return metaData;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public String getWebImagePath() {
        // Falls back to the cover image when no web image was set, so the result is null only if
        // both are null.
        return webImagePath == null ? coverImagePath : webImagePath;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public void setContentURI(String contentURI) {

        this.contentURI = contentURI;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMetaData(Map<String, String> metaData) {
        // Replaces the map reference. Passing null makes later getMetadata(key) and addMetadata
        // calls throw NullPointerException.
        this.metaData = metaData;
    }

    @SuppressWarnings("unused")
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setThumbnailImagePath(String thumbnailImagePath) {
        this.thumbnailImagePath = thumbnailImagePath;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebImagePath(String webImagePath) {
        this.webImagePath = webImagePath;
    }
}
