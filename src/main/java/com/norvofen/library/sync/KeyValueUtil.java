/*
 * Starts KeyValueUpdateService with an intent holding the keys, the endpoint and the two flags
 * that the service reads in onHandleIntent. The shorter overloads default the endpoint to
 * AppConfig.getApiUrl() and the disk-cache flag to false, then delegate to the full version.
 */
package com.norvofen.library.sync;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvofen.library.config.AppConfig;

public class KeyValueUtil {
    private static final String TAG = "KeyValueUtil";

    public static void requestKeyUpdate(Context context, String kvEndPointURL, String key, boolean userInitiated, boolean useDiskCacheDB) {
        Intent i = new Intent(context, KeyValueUpdateService.class);
        Log.d("KeyValueUtil", "FIX Starting KVU Service");
        i.putExtra(KeyValueUpdateService.KV_END_POINT, kvEndPointURL);
        // The service splits this value on commas, so several keys can be sent together as a
        // single string such as a,b.
        i.putExtra(KeyValueUpdateService.KEYS, key);
        i.putExtra(KeyValueUpdateService.USE_DISK_CACHE_DB, useDiskCacheDB);
        i.putExtra(KeyValueUpdateService.USER_INITIATED, userInitiated);
        context.startService(i);
    }

    public static void requestKeyUpdate(Context context, String key, boolean userInitiated) {
        requestKeyUpdate(context, key, userInitiated, false);
    }

    public static void requestKeyUpdate(Context context, String key, boolean userInitiated, boolean useDiskCacheDB) {
        requestKeyUpdate(context, AppConfig.getApiUrl(), key, userInitiated, useDiskCacheDB);
    }
}
