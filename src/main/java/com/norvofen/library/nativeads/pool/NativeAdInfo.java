/*
 * Holds one native ad from whichever network its NativeAdType names, plus what a pool tracks about
 * it: ad unit, load time, load count, status and tags. setStatus reports SUCCESS and ERROR to the
 * registered listener. hasExpired and isExpiring turn load time and load count into an age limit.
 * destroy releases every network object held, and after that the destroyed flag makes any later ad
 * setter release the ad it was just given, so a load that finishes after teardown leaves no live
 * ad behind.
 */
package com.norvofen.library.nativeads.pool;

import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.norvofen.library.util.LogUtils;
import com.mopub.nativeads.MoPubNative;

import java.util.HashSet;
import java.util.Set;

public class NativeAdInfo implements Poolable {
    private final NativeAdType type;
    private NativeAd googleAd;
    private com.facebook.ads.NativeAd facebookAd;
    private String adUnitId;
    private long loadTime;
    private com.mopub.nativeads.NativeAd mopubAd;
    /**
     * Raised only by incrementLoadCount; each increment shortens the age limits used by hasExpired
     * and isExpiring.
     */
    private int loadCount;
    private STATUS status;
    private NativeAdLoadListener listener;
    private MoPubNative mopubNative;
    /**
     * Set as the first step of destroy and never cleared; the ad setters and both expiry checks
     * read it.
     */
    private boolean destroyed = false;
    private Set<String> tags = new HashSet<>();

    public STATUS getStatus() {
        return status;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public enum STATUS {
        NA, CLICKED, LOADING, ERROR, SUCCESS
    }

    public void setAdChoicesView(AdChoicesView adChoicesView) {
        this.adChoicesView = adChoicesView;
    }

    private AdChoicesView adChoicesView;

    public void setFacebookAd(com.facebook.ads.NativeAd facebookAd) {
        this.facebookAd = facebookAd;
        if (destroyed) {
            LogUtils.log("NativeAdInfo", "setting ad after object has been destroyed: " + facebookAd);
            destroy();
        }
    }

    public void setGoogleAd(NativeAd googleAd) {
        this.googleAd = googleAd;
        if (destroyed) {
            LogUtils.log("NativeAdInfo", "setting ad after object has been destroyed: " + googleAd);
            destroy();
        }
    }

    /**
     * Notifies the listener synchronously on the calling thread; NA, CLICKED and LOADING are only
     * stored, and a failure always passes 0 as its code.
     */
    public void setStatus(STATUS status) {
        this.status = status;
        if (listener != null) {
            if (status == STATUS.SUCCESS) {
                listener.onAdLoaded(this);
            } else if (status == STATUS.ERROR) {
                listener.onAdFailed(this, 0);
            }
        }
    }

    public void setListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void setMoPubNative(MoPubNative mopubNative) {
        this.mopubNative = mopubNative;
        // Same late-arrival rule as the ad setters, but without the log line.
        if (destroyed) {
            destroy();
        }
    }

    public void setMoPubAd(com.mopub.nativeads.NativeAd mopubAd) {
        this.mopubAd = mopubAd;
        if (destroyed) {
            LogUtils.log("NativeAdInfo", "setting ad after object has been destroyed: " + mopubAd);
            destroy();
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public NativeAdInfo(NativeAdType type) {
        this.type = type;
    }

    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    @Override
    public void addTag(String tag) {
        if (tag != null) {
            tags.add(tag);
        }
        // Logged even when the tag was null and nothing was added.
        LogUtils.log("AdInfo", "tags: [" + adUnitId + "]=" + tags.toString());
    }

    /**
     * Repeated calls only log again, because each field is nulled once its object is released.
     */
    public void destroy() {
        destroyed = true;
        LogUtils.log("NativeAdInfo", "onNativeAdInfoDestroy");
        if (facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }
        if (mopubNative != null) {
            mopubNative.destroy();
            mopubNative = null;
        }
        if (mopubAd != null) {
            mopubAd.destroy();
            mopubAd = null;
        }
        if (googleAd != null) {
            // Only the app-install and content subtypes get destroy called; the reference is
            // cleared for any subtype.
            if (googleAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) googleAd).destroy();
            } else if (googleAd instanceof NativeContentAd) {
                ((NativeContentAd) googleAd).destroy();
            }
            googleAd = null;
        }
        adChoicesView = null;
    }

    @Override
    public boolean hasTag(String tag) {
        return tag != null ? tags.contains(tag) : false;
    }

    public NativeAdType getType() {
        return type;
    }

    public NativeAd getGoogleAd() {
        return googleAd;
    }

    public com.facebook.ads.NativeAd getFacebookAd() {
        return facebookAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public com.mopub.nativeads.NativeAd getMoPubAd() {
        return mopubAd;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void incrementLoadCount() {
        this.loadCount += 1;
    }

    public boolean hasExpired() {
        boolean hasExpired = true;
        // Clicked, failed or destroyed ads count as expired at once; a status never set (null)
        // still goes through the time check.
        if (status != STATUS.CLICKED && status != STATUS.ERROR && !destroyed) {
            long loadingTime = System.currentTimeMillis() - getLoadTime();
            long adTimeout = 4 - loadCount;
            // Limit in minutes is 4 - loadCount but never below 2: loadCount 0 gives 4 minutes, 1
            // gives 3, and 2 or more gives 2.
            hasExpired = loadingTime > ((adTimeout >= 2 ? adTimeout : 2) * 60 * 1000);
            LogUtils.log("NativeAdInfo", "hasExpired[" + adUnitId + "]=" + hasExpired);
        }
        return hasExpired;
    }

    public boolean isExpiring() {
        boolean isExpiring = true;
        if (status != STATUS.CLICKED && status != STATUS.ERROR && !destroyed) {
            long loadingTime = System.currentTimeMillis() - getLoadTime();
            long adTimeout = 4 - loadCount;
            // Same base as hasExpired, but when 4 - loadCount drops below 2 the limit becomes 1
            // minute, so loadCount 3 gives 1 minute here against 2 there and isExpiring turns true
            // no later than hasExpired.
            isExpiring = loadingTime > ((adTimeout < 2 ? 1 : adTimeout) * 60 * 1000);
            LogUtils.log("NativeAdInfo", "IsExpiring[" + adUnitId + "]=" + isExpiring);
        }
        return isExpiring;
    }

}
