/*
 * Sync callbacks per table: a start, then either a success or an error.
 */
package com.norvofen.library.sync;

public interface SyncProgressListner {
    void syncStarted(String tableName);

    void onSuccess(String tableName, int status, boolean cacheUpdated);

    void onError(String tableName, int errorCode, String message);
}
