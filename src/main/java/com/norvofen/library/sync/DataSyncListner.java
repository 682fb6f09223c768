/*
 * Callback given a table name and a row of values once they have synced.
 */
package com.norvofen.library.sync;

import android.content.ContentValues;

public interface DataSyncListner {
    void onDataSynced(String tableName, ContentValues values);
}
