package com.norvofen.library.util;

import android.support.v4.util.LruCache;

/**
 * Process-wide holder for short-lived objects passed between callers by string key. Holds at most
 * 10 entries; the least recently used one is dropped first.
 */
public class TempObjectCache {
    private final LruCache<String, Object> cache = new LruCache<String, Object>(10);
    private static TempObjectCache instance = null;

    private TempObjectCache() {
    }

    public static TempObjectCache getInstance() {
        if (instance == null) {
            synchronized (TempObjectCache.class) {
                if (instance == null) {
                    instance = new TempObjectCache();
                }
            }
        }
        return instance;
    }

    /**
     * Adds an Object to the temporary cache under the given key.
     *
     * @param key    key for getting the object.
     * @param object the object to be stored
     */
    public void addObject(String key, Object object) {
        cache.put(key, object);
        LogUtils.debug("TOC", "adding =" + key);
    }

    /**
     * The cast is unchecked, so a wrong type fails with ClassCastException at the caller's
     * assignment. Missing or evicted keys return null.
     */
    public <T> T getObject(String key) {
        return (T) cache.get(key);
    }

    /**
     * Removes object from the cache.
     */
    public void removeObject(String key) {
        cache.remove(key);
        LogUtils.debug("TOC", "removing =" + key);
    }
}
