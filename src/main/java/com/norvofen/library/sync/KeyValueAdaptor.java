/*
 * Reads and writes key-value rows through the content resolver at
 * KeyValueContentProvider.contentUri. Each row holds a key, its text value and a lastUpdated time
 * in milliseconds. put updates the row that matches the key and inserts one only when none
 * matched. get, getValue and getLastUpdated each run one query and close its cursor.
 * CacheBasedKeyValueAdaptor extends this class and calls these methods when its disk cache is
 * unavailable.
 */
package com.norvofen.library.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Low Level API for reading and storing serialize data in the storage.
 */
public class KeyValueAdaptor {

    private static final String TAG = "KeyValueAdaptor";

    private ContentResolver mContentResolver;

    public KeyValueAdaptor(Context mContext) {
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * Builds the SQL parameter list for len values, so 3 gives "?,?,?", whose 2*3-1 = 5 characters
     * fill the reserved capacity. A length of zero or less throws, which means getLastUpdated with
     * an empty keys array throws before it queries.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Tries an update first and inserts the same ContentValues only when the update matched zero
     * rows, so a key that already has a row is not inserted again here.
     */
    private void updateOrInsert(final Uri contentUri, final String columnName, final String value, final ContentValues contentValues) {
        final String where = columnName + " = ?";
        final String[] whereArgs = {value};
        int updatedRowCount = mContentResolver.update(contentUri, contentValues, where, whereArgs);
        if (updatedRowCount > 0) {
            LogUtils.log(TAG, " Updated data for : " + columnName + " : " + value);
        } else {
            LogUtils.log(TAG, " Inserting data for : " + columnName + " : " + value);
            mContentResolver.insert(contentUri, contentValues);
        }
    }

    public KeyValue get(final String key) {
        final String where = "key = ?";
        String[] selectionArgs = {key};
        // The projection order fixes the cursor indices, with value at 0 and lastUpdated at 1.
        Cursor cursor = mContentResolver.query(KeyValueContentProvider.contentUri,
                new String[]{"value", "lastUpdated"},
                where,
                selectionArgs,
                null);

        KeyValue row = null;
        if (cursor != null) {
            String value;
            long lastUpdated;
            // Only the first matching row is read, and row stays null both when nothing matches
            // and when the query returns no cursor.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
                lastUpdated = cursor.getLong(1);
                row = new KeyValue();
                row.setKey(key);
                row.setLastUpdated(lastUpdated);
                row.setValue(value);
            }
            cursor.close();
        }
        return row;
    }

    public List<Utility.Pair<String, Long>> getLastUpdated(final String[] keys) {

        List<Utility.Pair<String, Long>> lastUpdatedAllKeys = new ArrayList<>(keys.length);

        // The key condition is built but not applied; all rows are queried.
        String condition = "WHERE key IN (" + makePlaceholders(keys.length) + " )";
        // With a null selection the query returns the key and time of every row.
        String selection = null;
        LogUtils.log("KEY_VALUE", "WHERE CONDITION= " + selection);

        Cursor cursor;
        cursor = mContentResolver.query(KeyValueContentProvider.contentUri,
                new String[]{"key", "lastUpdated"},
                selection,
                null,
                null);

        Map<String, Long> lastUpdatedMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                long lastUpdatedTime = cursor.getLong(1);
                // When a key appears in several rows, the time from the later row replaces the
                // earlier one.
                lastUpdatedMap.put(key, lastUpdatedTime);
            }

            cursor.close();
        }

        // Results follow the order of keys, and a key with no stored row gets a pair with a null
        // time.
        for (String key : keys) {
            Long lastUpdated = lastUpdatedMap.get(key);
            lastUpdatedAllKeys.add(new Utility.Pair<>(key, lastUpdated));
        }

        return lastUpdatedAllKeys;
    }

    public String getValue(final String key) {
        final String where = "key = ?";
        String[] selectionArgs = {key};
        Cursor cursor = mContentResolver.query(KeyValueContentProvider.contentUri,
                new String[]{"value"},
                where,
                selectionArgs,
                null);

        String value = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    public void put(final String key, final String value) {
        put(key, value, System.currentTimeMillis());
    }


    /**
     * The key column is written as well, so an insert creates a row under the same key that the
     * update looked for.
     */
    public void put(final String key, final String value, final long lastUpdated) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        cv.put("lastUpdated", lastUpdated);
        updateOrInsert(KeyValueContentProvider.contentUri, "key", key, cv);
    }

}
