package com.norvofen.library.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A table as downloaded by the table sync: its name, how to apply it and its rows.
 */
public class DataTable {
    public enum SYNC_MODE {RECREATE, UPDATE}

    private final String name;
    private final SYNC_MODE syncMode;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    public DataTable(String name, SYNC_MODE syncMode) {
        this.name = name;
        this.syncMode = syncMode;
    }

    public void addRow(Map<String, String> row) {
        rows.add(row);
    }

    public List<Map<String, String>> getRows() {
        return rows;
    }

    public String getName() {
        return name;
    }

    public SYNC_MODE getSyncMode() {
        return syncMode;
    }
}
