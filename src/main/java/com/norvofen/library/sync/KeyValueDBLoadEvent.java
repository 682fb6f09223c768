package com.norvofen.library.sync;

/**
 * Posted on the bus with the raw JSON that KeyValueLoader read from the store.
 */
public class KeyValueDBLoadEvent {
    private final String key;
    private final String json;

    public KeyValueDBLoadEvent(String key, String json) {
        this.key = key;
        this.json = json;
    }

    public String getKey() {
        return key;
    }

    public String getJson() {
        return json;
    }
}
