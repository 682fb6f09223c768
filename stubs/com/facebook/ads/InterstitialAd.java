// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads), not rebuilt here: there is
// no ad server, so every load ends, on the main looper, in onError(ad, AdError.NO_FILL).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        Log.i("InterstitialAd", "loadAd " + placementId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing and returns false: the ad never loads.
     */
    public boolean show() {
        Log.w("InterstitialAd", "The interstitial has not loaded: " + placementId);
        return false;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
