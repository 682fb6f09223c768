package com.norvofen.library.nativeads.pool;

import com.norvofen.library.HamroApplicationBase;

/**
 * Gives the one native ad pool of the app.
 */
public class HamroNativeAdManagerFactory {
    private static HamroNativeAdManager instance;

    public static synchronized HamroNativeAdManager getInstance() {
        if (instance == null) {
            instance = new HamroNativeAdManager(HamroApplicationBase.getInstance());
        }
        return instance;
    }
}
