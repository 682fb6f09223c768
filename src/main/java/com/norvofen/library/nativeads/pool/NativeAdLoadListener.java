package com.norvofen.library.nativeads.pool;

/**
 * Told when a pooled native ad that was loading has loaded or failed.
 */
public interface NativeAdLoadListener {
    void onAdLoaded(NativeAdInfo adInfo);

    void onAdFailed(NativeAdInfo adInfo, int errorCode);
}
