/*
 * Immutable pair of ad network type and ad unit id; its toString form TYPE.unitId is the key
 * NativeAdLoadingErrorTracker counts errors under.
 */
package com.norvofen.library.nativeads.pool;

public class NativeAdRequest {
    private final NativeAdType adType;
    private final String adUnitId;

    public NativeAdRequest(NativeAdType adType, String adUnitId) {
        this.adType = adType;
        this.adUnitId = adUnitId;
    }

    public NativeAdType getAdType() {
        return adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String toString() {
        return adType + "." + adUnitId;
    }
}
