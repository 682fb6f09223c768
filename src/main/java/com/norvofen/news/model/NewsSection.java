/*
 * Describes one block of an article body: its Type, text content, source, caption, alt text,
 * layout, background colour, height and width. It also keeps a string attribute map that holds
 * values such as a network name and a placement id. InstantNews.revalidate reads type and content
 * to merge neighbouring paragraphs.
 */
package com.norvofen.news.model;

import java.util.HashMap;
import java.util.Map;

public class NewsSection {

    public enum Type {AUDIO, VIDEO, IMAGE, GOOGLE_AD, IFRAME, PARAGRAPH, YOUTUBE, FACEBOOK_AD, AD, TWITTER, HTML}

    public static final String PROVIDER_AD_GOOGLE = "Google";
    public static final String PROVIDER_AD_FACEBOOK = "Facebook";
    public static final String PROVIDER_AD_MOPUB = "Mopub";

    private Type type;
    private String content;
    private String src;

    private String caption;

    private String alt;
    private String layout;

    private String backgroundColor;

    private int height;
    private int width;

    /**
     * Starts empty but can become null through Gson; addAttribute and getAttribute allow for that,
     * while getNetworkName and getPlacementId need a non-null map.
     */
    private Map<String, String> attributes = new HashMap<>();

    /**
     * Recreates the map if it is null; a repeated key overwrites the earlier value.
     */
    public void addAttribute(String key, String value) {

        if (attributes == null) {
            attributes = new HashMap<>();
        }

        attributes.put(key, value);
    }

    public String getAlt() {
        return alt;
    }

    public String getAttribute(String key) {
        return attributes == null ? null : attributes.get(key);
    }


    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCaption() {
        return caption;
    }


    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * Returns the value under the key network, or null when no such attribute was added.
     */
    public String getNetworkName() {
        return attributes.get("network");
    }


    /**
     * Same lookup, using the key placementId.
     */
    public String getPlacementId() {
        return attributes.get("placementId");
    }

    public String getSrc() {
        return src;
    }

    public Type getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
