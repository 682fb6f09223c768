package com.norvofen.library.sync;

/**
 * Posted on the bus when a key's value has changed.
 */
public class KeyValueUpdatedEvent {
    private final String key;
    private final String value;

    public KeyValueUpdatedEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
