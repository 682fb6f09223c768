package com.norvofen.library.nativeads.pool;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.norvofen.library.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pool of native ads, keyed by network and ad unit. A caller asks for an ad under its own tag and
 * gives it back with releaseAd; a released ad that has loaded is handed to the next caller of the
 * same unit until it expires. Loads are counted per request by the error tracker, and a request
 * that keeps failing is swapped for a fallback one by resolve.
 */
public class HamroNativeAdManager {
    private static final String TAG = "HamroNativeAdManager";

    public enum EvictionType {
        EXPIRED, ALL
    }

    private final Context context;
    private final NativeAdLoadingErrorTracker errorTracker = new NativeAdLoadingErrorTracker();
    private final List<NativeAdInfo> pool = new ArrayList<>();
    /**
     * The tag of the caller that holds each ad in use; a released ad has no entry.
     */
    private final Map<NativeAdInfo, String> holders = new HashMap<>();
    private int fallbackCursor = 0;

    HamroNativeAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Gives the request itself, or, while it keeps failing to load, the next fallback request that
     * loads.
     */
    public NativeAdRequest resolve(NativeAdRequest request) {
        if (!errorTracker.isLoadingIssue(request)) {
            return request;
        }
        List<NativeAdRequest> fallbackAds = NativeAdRegistry.getInstance().getFallbackAds(context);
        for (int i = 0; i < fallbackAds.size(); i++) {
            NativeAdRequest fallback = fallbackAds.get(fallbackCursor++ % fallbackAds.size());
            if (!errorTracker.isLoadingIssue(fallback)) {
                LogUtils.log(TAG, "Resolved " + request + " => " + fallback);
                return fallback;
            }
        }
        return request;
    }

    /**
     * Never returns null. The ad this tag already holds, or one it held before, comes back while it
     * has not expired; otherwise a loaded, unexpired ad of the same unit that nobody holds;
     * otherwise a new ad, LOADING until the network answers.
     */
    public NativeAdInfo obtainAd(NativeAdType type, String adUnitId, String tag) {
        // What this tag holds of another unit, or has let expire, is given back first.
        for (Map.Entry<NativeAdInfo, String> entry : new ArrayList<>(holders.entrySet())) {
            NativeAdInfo info = entry.getKey();
            if (entry.getValue().equals(tag) && (!isOfUnit(info, type, adUnitId) || info.hasExpired())) {
                releaseAd(info);
            }
        }
        evict(EvictionType.EXPIRED);

        NativeAdInfo adInfo = null;
        for (NativeAdInfo info : pool) {
            if (isOfUnit(info, type, adUnitId) && info.hasTag(tag) && isFreeFor(info, tag)) {
                adInfo = info;
                break;
            }
        }
        if (adInfo == null) {
            for (NativeAdInfo info : pool) {
                if (isOfUnit(info, type, adUnitId) && info.getStatus() == NativeAdInfo.STATUS.SUCCESS
                        && isFreeFor(info, tag)) {
                    adInfo = info;
                    adInfo.addTag(tag);
                    adInfo.incrementLoadCount();
                    break;
                }
            }
        }
        if (adInfo == null) {
            adInfo = new NativeAdInfo(type);
            adInfo.setAdUnitId(adUnitId);
            adInfo.addTag(tag);
            pool.add(adInfo);
            holders.put(adInfo, tag);
            load(adInfo);
        } else {
            holders.put(adInfo, tag);
        }
        return adInfo;
    }

    /**
     * The caller no longer shows the ad. It stays pooled for the next caller unless it has failed,
     * been clicked or expired.
     */
    public void releaseAd(NativeAdInfo adInfo) {
        holders.remove(adInfo);
        if (adInfo.hasExpired()) {
            pool.remove(adInfo);
            adInfo.destroy();
        }
    }

    /**
     * Destroys the pooled ads that nobody holds: all of them, or only the expired ones.
     */
    public void evict(EvictionType evictionType) {
        Iterator<NativeAdInfo> iterator = pool.iterator();
        while (iterator.hasNext()) {
            NativeAdInfo info = iterator.next();
            if (!holders.containsKey(info) && (evictionType == EvictionType.ALL || info.hasExpired())) {
                iterator.remove();
                info.destroy();
            }
        }
        LogUtils.log(TAG, "Evicted " + evictionType + ", pooled: " + pool.size());
    }

    private boolean isOfUnit(NativeAdInfo info, NativeAdType type, String adUnitId) {
        return info.getType() == type && adUnitId.equals(info.getAdUnitId());
    }

    private boolean isFreeFor(NativeAdInfo info, String tag) {
        String holder = holders.get(info);
        return (holder == null || holder.equals(tag)) && !info.hasExpired();
    }

    private void load(final NativeAdInfo adInfo) {
        final NativeAdRequest request = new NativeAdRequest(adInfo.getType(), adInfo.getAdUnitId());
        // The load time is the start until the ad arrives, so a loading ad does not count as expired.
        adInfo.setLoadTime(System.currentTimeMillis());
        adInfo.setStatus(NativeAdInfo.STATUS.LOADING);
        LogUtils.log(TAG, "Loading " + request);
        switch (adInfo.getType()) {
            case GOOGLE_APP_INTALL:
            case GOOGLE_CONTENT:
                AdLoader.Builder builder = new AdLoader.Builder(context, adInfo.getAdUnitId());
                if (adInfo.getType() == NativeAdType.GOOGLE_APP_INTALL) {
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            adInfo.setGoogleAd(ad);
                            onLoaded(adInfo, request);
                        }
                    });
                } else {
                    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            adInfo.setGoogleAd(ad);
                            onLoaded(adInfo, request);
                        }
                    });
                }
                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onFailed(adInfo, request, "google error " + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        adInfo.setStatus(NativeAdInfo.STATUS.CLICKED);
                    }
                }).build().loadAd(new AdRequest.Builder().build());
                break;
            case FACEBOOK:
                final com.facebook.ads.NativeAd facebookAd = new com.facebook.ads.NativeAd(context, adInfo.getAdUnitId());
                facebookAd.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        facebookAd.destroy();
                        onFailed(adInfo, request, adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adInfo.setFacebookAd(facebookAd);
                        onLoaded(adInfo, request);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        adInfo.setStatus(NativeAdInfo.STATUS.CLICKED);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookAd.loadAd();
                break;
            case MOPUB:
                MoPubNative moPubNative = new MoPubNative(context, adInfo.getAdUnitId(), new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
                        adInfo.setMoPubAd(nativeAd);
                        onLoaded(adInfo, request);
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        onFailed(adInfo, request, String.valueOf(errorCode));
                    }
                });
                adInfo.setMoPubNative(moPubNative);
                moPubNative.makeRequest();
                break;
        }
    }

    private void onLoaded(NativeAdInfo adInfo, NativeAdRequest request) {
        LogUtils.log(TAG, "Loaded " + request);
        errorTracker.recordSuccess(request);
        adInfo.setLoadTime(System.currentTimeMillis());
        adInfo.setStatus(NativeAdInfo.STATUS.SUCCESS);
    }

    private void onFailed(NativeAdInfo adInfo, NativeAdRequest request, String error) {
        LogUtils.log(TAG, "Failed " + request + ": " + error);
        errorTracker.recordError(request);
        adInfo.setLoadTime(System.currentTimeMillis());
        adInfo.setStatus(NativeAdInfo.STATUS.ERROR);
        // Nobody will take a failed ad, so one that no caller holds any more leaves the pool now.
        if (!holders.containsKey(adInfo)) {
            pool.remove(adInfo);
            adInfo.destroy();
        }
    }
}
