package com.norvofen.library.sync;

import java.util.List;

/**
 * The server's key-value answer: {"list":[KeyValue]}.
 */
public class KeyValueResponse {
    private List<KeyValue> list;

    public List<KeyValue> getList() {
        return list;
    }
}
