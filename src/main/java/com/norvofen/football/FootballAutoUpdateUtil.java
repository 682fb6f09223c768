/*
 * Keeps one shared table of key-value keys and the shortest refresh interval, in ms, asked for
 * each. When a key is new or its interval shrinks, it starts a SyncManager auto-sync against the
 * wc2018 server path. init() must run before getInstance() returns an object, and
 * FreeKickApplication.onCreate calls it. The handler is told to update on every add and to stop
 * once the last key is removed.
 */
package com.norvofen.football;

import android.text.format.DateUtils;

import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootballAutoUpdateUtil {

    private static FootballAutoUpdateUtil sInstance;
    /**
     * Maps each key to its interval in ms; a key may be a comma-joined group made by
     * addUpdateKeys.
     */
    private Map<String, Long> mAutoUpdateKeys = new HashMap<>();
    private AutoUpdateHandler mAutoUpdateHandler;

    private FootballAutoUpdateUtil() {
        mAutoUpdateHandler = new AutoUpdateHandler(this);
    }

    public static FootballAutoUpdateUtil getInstance() {
        return sInstance;
    }

    private String getKVServerUrl() {
        return AppConfig.baseUrl + "wc2018";
    }

    public static void init() {
        if (sInstance == null) {
            sInstance = new FootballAutoUpdateUtil();
        }
    }

    /**
     * A longer interval never replaces a shorter one. With 60000 stored, 30000 replaces it and
     * re-registers the sync, while 120000 changes nothing; update() runs either way.
     */
    public void addUpdateKey(String key, long updateDiff) {
        if (!mAutoUpdateKeys.containsKey(key)
                || mAutoUpdateKeys.get(key) > updateDiff) {
            mAutoUpdateKeys.put(key, updateDiff);
            SyncManager.getInstance().autoSyncKeyValue(FreeKickApplication.getInstance(), getKVServerUrl(), key, updateDiff);
        }
        mAutoUpdateHandler.update();
    }

    /**
     * Keys {"a","b"} become the single entry "a,b", so removing them needs that same joined
     * string.
     */
    public void addUpdateKeys(String keys[], long updateDiff) {
        String joinedKey = Utility.join(keys, ",");
        addUpdateKey(joinedKey, updateDiff);
    }

    public long getUpdateDiff(String key) {
        // Keys not registered fall back to five minutes (300000 ms).
        return mAutoUpdateKeys.containsKey(key) ? mAutoUpdateKeys.get(key) : 5 * DateUtils.MINUTE_IN_MILLIS;
    }

    public List<String> getUpdateKeys() {
        return new ArrayList<>(mAutoUpdateKeys.keySet());
    }

    public void removeUpdateKey(String key) {
        mAutoUpdateKeys.remove(key);
        if (mAutoUpdateKeys.isEmpty()) {
            mAutoUpdateHandler.stop();
        }
    }

    public void removeUpdateKeys() {
        // Copies the keys first because removeUpdateKey changes the map while the loop runs.
        List<String> keys = new ArrayList<>(mAutoUpdateKeys.keySet());
        removeUpdateKeys(keys.toArray(new String[keys.size()]));
    }

    public void removeUpdateKeys(String[] keys) {
        for (String key : keys)
            removeUpdateKey(key);
    }

}
