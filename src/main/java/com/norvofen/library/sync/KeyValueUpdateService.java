/*
 * Refreshes a set of stored key-value entries from a remote endpoint, on the IntentService worker
 * thread. onHandleIntent reads the comma-separated keys, the flags and the endpoint from the
 * intent extras, then hands off to performSync. performSync announces the start, builds a request
 * URL from each key's last-updated time, downloads it, and then either parses the response or
 * reports failure. Results go out two ways: a KEY_VALUE_UPDATE broadcast per key and a
 * KeyValueSyncEvent on the bus for the whole batch. The three mutable fields are set again for
 * each intent before performSync runs, and the URL builder, the adaptor choice and the broadcasts
 * read them.
 */
package com.norvofen.library.sync;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvofen.library.BusProvider;
import com.norvofen.library.R;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Utility;

import java.util.List;

public class KeyValueUpdateService extends IntentService {
    public static final String EVENT = "EVENT";
    public static final String UPDATE_SUCESSFUL = "update_sucessful";
    public static final String UPDATE_FAILED = "UPDATE_FAILED";
    public static final String UPDATE_STARTED = "UPDATE_STARTED";
    public static final String MODIFIED = "MODIFIED";
    public static final String KEY_VALUE_UPDATE = "KEY_VALUE_UPDATE";
    public static final String KV_END_POINT = "KV_END_POINT_URL";
    public static final String UPDATE_DATA_CHANGED = "UPDATE_DATA_CHANGED";
    public static final String UPDATE_ERROR_MSG = "UPDATE_ERROR_MSG";
    public static final String USER_INITIATED = "USER_INITIATED";
    public static final String KEYS = "keys";
    public static final String USE_DISK_CACHE_DB = "USE_DISK_CACHE_DB";

    private static final String TAG = "KeyValueUpdateService";
    private static final int HTTPOK = 200;
    private static final int MAX_TRANSMISSION_LENGTH = 200 * 1024;
    /**
     * Taken from each incoming intent; only the failure broadcasts copy it, so receivers can tell
     * user-triggered syncs apart there.
     */
    protected boolean mIsUserInitiated = false;
    /**
     * Selects the adaptor in getKVAdaptor, so it has to be set before createUpdateURL and
     * parseResponse run.
     */
    protected boolean mUseDiskCacheDB = false;
    protected String mEndPointURL = null;

    public KeyValueUpdateService() {
        super("KeyValueUpdateService");
    }

    public KeyValueUpdateService(String name) {
        super(name);
    }

    private KeyValueResponse convert(String jsonTxt) {
        return new Gson().fromJson(jsonTxt, KeyValueResponse.class);
    }

    /**
     * Example: if the adaptor returns a with 1500 and b with null, the result is the endpoint
     * followed by /a::1500::b::-1.
     */
    private String createUpdateURL(String[] keys) {
        List<Utility.Pair<String, Long>> kvs = getKVAdaptor().getLastUpdated(keys);
        StringBuilder url = new StringBuilder();

        String urlSep = "::";

        // Each entry is "key::lastUpdated", entries joined by "::"; -1 when never updated
        for (Utility.Pair<String, Long> kv : kvs) {
            if (url.length() > 0) {
                url.append(urlSep);
            }
            url.append(kv.getFirst() + urlSep + (kv.getSecond() == null ? "-1" : kv.getSecond()));
        }

        String updateURL = mEndPointURL + "/" + url.toString();
        LogUtils.debug(TAG, "UPDATE URL =" + updateURL);
        return updateURL;
    }

    private String getErrorMessage() {
        return LanguageUtility.getLocalizedString(this, getResources().getString(R.string.message_err_SyncFragment));
    }

    /**
     * A new adaptor is built on every call, so createUpdateURL and parseResponse each work with
     * their own instance, and the flag picks the cache-based one.
     */
    private KeyValueAdaptor getKVAdaptor() {
        return mUseDiskCacheDB ? new CacheBasedKeyValueAdaptor(getApplicationContext()) : new KeyValueAdaptor(getApplicationContext());
    }

    private void onKeysUpdateCompletedWithError(String key, String errorMsg) {
        Intent intent = new Intent(KEY_VALUE_UPDATE);
        intent.putExtra(EVENT, UPDATE_FAILED);
        intent.putExtra("key", key);
        intent.putExtra(UPDATE_ERROR_MSG, errorMsg);
        intent.putExtra(USER_INITIATED, mIsUserInitiated);

        LogUtils.debug(TAG, " On Key UpdateCompleted with Error - Sending Broadcast | key " + key + " error =" + errorMsg);
        sendBroadcast(intent);
    }

    /**
     * Sends one failure broadcast per key first, then a single FAILED event on the bus that covers
     * the whole batch.
     */
    private void onKeysUpdateCompletedWithError(String[] keys, String errorMsg) {
        for (String key : keys) {
            onKeysUpdateCompletedWithError(key, errorMsg);
        }

        BusProvider.getBus().post(new KeyValueSyncEvent(keys, KeyValueSyncEvent.Status.FAILED, errorMsg));
    }

    private void onKeysUpdateStarted(String key) {
        Intent intent = new Intent(KEY_VALUE_UPDATE);
        intent.putExtra(EVENT, UPDATE_STARTED);
        intent.putExtra("key", key);
        LogUtils.debug(TAG, " On Key UpdateStarted | key " + key);
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without extras there are no keys or endpoint to read, so the intent is dropped and
        // nothing is synced.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String keysStr = intent.getExtras().getString(KEYS);
        mIsUserInitiated = intent.getExtras().getBoolean(USER_INITIATED);
        mUseDiskCacheDB = intent.getExtras().getBoolean(USE_DISK_CACHE_DB);
        mEndPointURL = intent.getExtras().getString(KV_END_POINT);
        LogUtils.debug(TAG, " mendPointUrl : " + mEndPointURL + " \n keys : " + keysStr);
        // Both a missing and an empty endpoint fall back to the default API URL from AppConfig.
        if (TextUtils.isEmpty(mEndPointURL)) {
            mEndPointURL = AppConfig.getApiUrl();
        }
        String[] keys = Utility.splitString(keysStr, ",");
        performSync(keys);
    }

    /**
     * The key is recorded as synced with SyncManager even when nothing changed; only changed data
     * posts a KeyValueUpdatedEvent with the new value.
     */
    protected void onKeysUpdateCompleted(String key, String value, boolean isDataChanged) {
        Intent intent = new Intent(KEY_VALUE_UPDATE);
        intent.putExtra(EVENT, UPDATE_SUCESSFUL);
        intent.putExtra("key", key);
        intent.putExtra(UPDATE_DATA_CHANGED, isDataChanged);
        SyncManager.getInstance().keyUpdatedSucessly(this, key);
        if (isDataChanged) {
            LogUtils.debug(TAG, "Data updated, posting event");
            BusProvider.getBus().post(new KeyValueUpdatedEvent(key, value));
        }
        LogUtils.debug(TAG, " On Key UpdateCompleted - Sending Broadcast | key " + key + " data updated =" + isDataChanged);

        // A failing broadcast is caught here so that parseResponse can carry on reporting the
        // remaining keys.
        try {
            sendBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onKeysUpdateStarted(String[] keys) {
        for (String key : keys) {
            onKeysUpdateStarted(key);
        }
        BusProvider.getBus().post(new KeyValueSyncEvent(keys, KeyValueSyncEvent.Status.STARTING, "Sync Started"));
    }

    /**
     * Only entries with status MODIFIED are written to storage, with the server's lastUpdated
     * time; any other status reports the key as unchanged with a null value. Per-key reports
     * follow the keys in the response, while the keys argument is used only for the batch SUCCESS
     * event.
     */
    protected void parseResponse(String[] keys, String responseText) {
        KeyValueResponse kvResponse = convert(responseText);
        KeyValueAdaptor kvAdaptor = getKVAdaptor();
        for (KeyValue kv : kvResponse.getList()) {
            String status = kv.getStatus();
            LogUtils.debug(TAG, kv.getKey() + ":" + kv.getStatus());
            if (MODIFIED.equals(status)) {
                kvAdaptor.put(kv.getKey(), kv.getValue(), kv.getLastUpdated());
                onKeysUpdateCompleted(kv.getKey(), kv.getValue(), true);
            } else {
                onKeysUpdateCompleted(kv.getKey(), null, false);
            }
        }
        BusProvider.getBus().post(new KeyValueSyncEvent(keys, KeyValueSyncEvent.Status.SUCCESS, "Completed"));
    }

    /**
     * A non-200 status and any exception, including one thrown while parsing, both end in the same
     * path that reports every requested key as failed with the localized error message.
     */
    protected void performSync(String[] keys) {
        try {
            onKeysUpdateStarted(keys);
            String url = createUpdateURL(keys);
            LogUtils.debug(TAG, " performing sync on url " + url);
            DownloadUtil.WebResult response = DownloadUtil.downloadUrl(url);
            if (response.getStatusCode() == HTTPOK) {
                parseResponse(keys, response.getContent());
            } else {
                LogUtils.debug(TAG, "Error: " + response.getStatusCode());
                onKeysUpdateCompletedWithError(keys, getErrorMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onKeysUpdateCompletedWithError(keys, getErrorMessage());
        }
    }
}
