// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads), not rebuilt here: there is
// no ad server, so every load ends, on the main looper, in onError(ad, AdError.NO_FILL).
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
