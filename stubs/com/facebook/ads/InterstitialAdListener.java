// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads), not rebuilt here: there is
// no ad server, so every load ends, on the main looper, in onError(ad, AdError.NO_FILL).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
