/*
 * Adds audio fields to MediaItem by storing them as strings in the inherited metadata map under
 * the keys declared here, so they travel inside that map when the item becomes JSON. equals and
 * hashCode use only the content path, which lets RecordingManager find a recording by its file.
 * toString and clone both go through Gson.
 */
package com.norvofen.library.media.model;

import com.google.gson.Gson;
import com.norvofen.library.util.LogUtils;

public class AudioMediaItem extends MediaItem {

    public static final String METADATA_ARTIST = "0_0";
    public static final String METADATA_TRACK_TITLE = "0_1";
    public static final String METADATA_ALBUM_NAME = "0_2";
    private static final String METADATA_TRACK_SUMMARY = "0_3";
    private static final String METADATA_IS_NOT_RADIO = "0_4";
    private static final String METADATA_DURATION = "0_5";
    private static final String METADATA_PUBLISHER = "0_6";
    private static final String TAG = "AudioMediaItem";

    @Override
    public AudioMediaItem clone() {
        // Round-trips through JSON, so the copy gets its own tags list and metadata map instead of
        // sharing them with this item.
        String json = this.toString();
        Gson gson = new Gson();
        return gson.fromJson(json, AudioMediaItem.class);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // The class check above guarantees both objects are AudioMediaItem. The id that
        // MediaItem.equals compares is ignored here, so two items with the same path but different
        // ids are equal.
        MediaItem other = (MediaItem) obj;
        if (contentURI == null) {
            if (other.contentURI != null)
                return false;
        } else if (!contentURI.equals(other.contentURI))
            return false;
        return true;
    }

    public String getAlbumName() {
        return getMetadata(METADATA_ALBUM_NAME);
    }

    public String getArtistName() {
        return getMetadata(METADATA_ARTIST);
    }

    /**
     * Returns -1 when no duration was stored. A stored value that is not a whole number makes
     * parseLong throw NumberFormatException.
     */
    public long getDuration() {
        String durationStr = getMetadata(METADATA_DURATION);
        if (durationStr == null)
            return -1;
        else
            return Long.parseLong(durationStr);
    }

    public String getPublisher() {
        return getMetadata(METADATA_PUBLISHER);
    }

    public String getSummary() {
        return getMetadata(METADATA_TRACK_SUMMARY);
    }

    public String getTrackTitle() {
        return getMetadata(METADATA_TRACK_TITLE);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With one field this is 31 plus the path's hash, or 31 when the path is null, in line
        // with equals.
        result = prime * result + ((contentURI == null) ? 0 : contentURI.hashCode());
        return result;
    }

    public Boolean isNotRadio() {
        LogUtils.log(TAG, "isNotRadio:" + getMetadata(METADATA_IS_NOT_RADIO));
        // Boolean.valueOf gives true only for "true" in any letter case, so a missing entry yields
        // false.
        return Boolean.valueOf(getMetadata(METADATA_IS_NOT_RADIO));
    }

    public void setAlbumName(String album) {
        addMetadata(METADATA_ALBUM_NAME, album);
    }

    public void setArtistName(String artistName) {
        addMetadata(METADATA_ARTIST, artistName);
    }

    public void setDuration(long duration) {
        addMetadata(METADATA_DURATION, String.valueOf(duration));
    }

    public void setNotRadio(Boolean isNotRadio) {
        addMetadata(METADATA_IS_NOT_RADIO, String.valueOf(isNotRadio));
    }

    public void setPublisher(String publisher) {
        addMetadata(METADATA_PUBLISHER, publisher);
    }

    public void setSummary(String summary) {
        addMetadata(METADATA_TRACK_SUMMARY, summary);
    }

    public void setTrackTitle(String title) {
        addMetadata(METADATA_TRACK_TITLE, title);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
