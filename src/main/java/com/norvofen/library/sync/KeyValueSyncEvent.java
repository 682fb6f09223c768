package com.norvofen.library.sync;

/**
 * Posted on the bus when a batch of keys starts, succeeds or fails to sync.
 */
public class KeyValueSyncEvent {
    public enum Status {STARTING, SUCCESS, FAILED}

    private final String[] keys;
    private final Status status;
    private final String message;

    public KeyValueSyncEvent(String[] keys, Status status, String message) {
        this.keys = keys;
        this.status = status;
        this.message = message;
    }

    public String[] getKeys() {
        return keys;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
