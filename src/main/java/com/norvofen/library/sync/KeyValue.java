/*
 * Plain data holder. key, value and lastUpdated each have a getter and a setter, while status has
 * only a getter, so no code shown here assigns it.
 */
package com.norvofen.library.sync;

/**
 * One stored key-value row, and one entry of the server's key-value answer.
 */
public class KeyValue {
    private String key;
    private String value;
    private long lastUpdated;
    private String status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getStatus() {
        return status;
    }
}
