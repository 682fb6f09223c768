package com.norvofen.library.util;

/**
 * Remembers, across runs, which news items have already been up-counted on the backend.
 */
public class NewsTracker {
    private static final String KEY_PREFIX = "news_upcounted_";

    public static boolean isUpCounted(Long newsId) {
        return PersistanceManager.getInstance().getInt(KEY_PREFIX + newsId, 0) == 1;
    }

    public static void markUpCounted(Long newsId) {
        PersistanceManager.getInstance().putInt(KEY_PREFIX + newsId, 1);
    }
}
