/*
 * Serves as the Application base: onCreate stores the instance statically, initialises the Mobile
 * Ads SDK with the app id resource and installs a banner weight. Other code reaches the context,
 * API key, Firebase Analytics, deep link manager and banner weight through getInstance, so these
 * are only usable after onCreate has run. onTrimMemory frees pooled native ads and the Picasso
 * image cache by memory level.
 */
package com.norvofen.library;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvofen.library.deeplink.DeepLinkManager;
import com.norvofen.library.nativeads.pool.HamroNativeAdManager;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.LogUtils;

public class HamroApplicationBase extends MultiDexApplication implements ComponentCallbacks2 {
    public final static String TAG = "HamroApplicationBase";

    private DeepLinkManager mDeepLinkManager = new DeepLinkManager();
    private BannerAdManager.BannerAdWeight bannerAdWeight;

    /**
     * Null until onCreate runs; BannerAdManager builds its ad views from this instance.
     */
    private static HamroApplicationBase sInstance;

    public static String getApiKey() {
        // Fails with a NullPointerException if called before onCreate has set the instance.
        return getInstance().getApplicationContext().getResources().getString(R.string.x_api_key);
    }

    public static synchronized HamroApplicationBase getInstance() {
        return sInstance;
    }

    static {
        // Runs once when the class loads, before any activity inflates layouts, so AppCompat can
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(this);
    }

    public ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }

    public BannerAdManager.BannerAdWeight getBannerAdWeight() {
        // Null until onCreate calls setBannerAdWeight.
        return bannerAdWeight;
    }

    public synchronized DeepLinkManager
    getDeepLinkManager() {
        return this.mDeepLinkManager;
    }

    public void logEvent(String event, Bundle bundle) {
        FirebaseAnalytics.getInstance(this).logEvent(event, bundle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        String applicationId = getString(R.string.admob_app_id);
        MobileAds.initialize(this, applicationId);
        // With admob 100, facebook 0, mopub 0, showWeightedAd tests number < 0 for MoPub and
        // number < 0 for Facebook. Both fail for every draw from 0 to 99, so AdMob is always
        // picked unless only one other unit id is configured.
        setBannerAdWeight(new BannerAdManager.BannerAdWeight(100, 0, 0));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        LogUtils.logWarn("HamroApplicationBase", "On Trim Memory Level:" + level);

        // UI_HIDDEN evicts only expired native ads, and RUNNING_MODERATE evicts all native ads but
        // keeps images. BACKGROUND, MODERATE, COMPLETE, RUNNING_LOW and RUNNING_CRITICAL also
        // clear the Picasso cache. Unlisted levels do nothing.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                HamroNativeAdManagerFactory.getInstance().evict(HamroNativeAdManager.EvictionType.EXPIRED);
                break;
            case TRIM_MEMORY_BACKGROUND:
                HamroNativeAdManagerFactory.getInstance().evict(HamroNativeAdManager.EvictionType.ALL);
                CustomPicasso.INSTANCE.clearCache(this);
                break;
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                HamroNativeAdManagerFactory.getInstance().evict(HamroNativeAdManager.EvictionType.ALL);
                CustomPicasso.INSTANCE.clearCache(this);
                LogUtils.logWarn("HamroApplicationBase", "Clearing Picaso Cache");
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                HamroNativeAdManagerFactory.getInstance().evict(HamroNativeAdManager.EvictionType.ALL);
                break;
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                HamroNativeAdManagerFactory.getInstance().evict(HamroNativeAdManager.EvictionType.ALL);
                CustomPicasso.INSTANCE.clearCache(this);
                LogUtils.logWarn("HamroApplicationBase", "Clearing Picaso Cache");
                break;
            default:
                break;
        }
    }

    /**
     * Protected, so a subclass can install its own split after calling super.onCreate, which would
     * otherwise overwrite it.
     */
    protected void setBannerAdWeight(BannerAdManager.BannerAdWeight bannerAdWeight) {
        this.bannerAdWeight = bannerAdWeight;
    }
}
