/*
 * Picks one of three banner networks (AdMob, Facebook Audience Network, MoPub) for each request
 * and places its view in a weakly held RelativeLayout. showAd and showWeightedAd draw a random
 * number against the BannerAdWeight percentages. They then apply a Facebook failure cutoff and
 * single-unit overrides before calling one loader. Each loader first destroys whatever banner it
 * tracks, so only the newest view stays attached, and Facebook or MoPub errors fall back to an
 * AdMob unit. The host should forward onPause, onResume and onDestroy so the AdMob view is paused
 * and every view is released.
 */
package com.norvofen.library;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Utility;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.Random;

public class BannerAdManager {
    /**
     * A Facebook draw is diverted once failureCount is above this, so with 4 it takes five
     * Facebook errors with no successful load in between.
     */
    private static int maxFacebookFailures = 4;
    private static Random random = new Random();
    /**
     * Static, so Facebook errors from every BannerAdManager instance add to one counter, and any
     * successful Facebook load resets it to zero.
     */
    private static int failureCount = 0;
    /**
     * Held weakly so this manager does not keep the host layout alive; each loader only calls
     * cleanup if the layout has been collected.
     */
    private final WeakReference<RelativeLayout> layoutRef;
    private final BannerAdWeight adWeight;
    boolean enabled = true;
    // Ads
    private com.google.android.gms.ads.AdView adMobView = null;
    private com.google.android.gms.ads.AdView adMobViewSecondary = null;
    /**
     * Sent with click analytics and log lines; showWeightedAd and loadMopubAdWithTag set it before
     * loading.
     */
    private String adTag = "default";
    private MoPubView mopubView;
    private AdView facebookAdView;

    public BannerAdManager(RelativeLayout layout, BannerAdWeight adWeight) {
        this.adWeight = adWeight;
        this.layoutRef = new WeakReference<RelativeLayout>(layout);
    }

    /**
     * Removes the view from its parent before calling the network's destroy, so a destroyed banner
     * is never left in the layout. For Facebook and MoPub the listener is detached first; null
     * input does nothing.
     */
    private void destroyAdView(View adView) {
        if (adView != null) {
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewManager) {
                ViewManager group = (ViewManager) parent;
                group.removeView(adView);
            }

            if (adView instanceof com.google.android.gms.ads.AdView) {
                ((com.google.android.gms.ads.AdView) adView).destroy();
            } else if (adView instanceof AdView) {
                ((AdView) adView).setAdListener(null);
                ((AdView) adView).destroy();
            } else if (adView instanceof MoPubView) {
                ((MoPubView) adView).setBannerAdListener(null);
                ((MoPubView) adView).destroy();
            }
        }
    }

    /**
     * Also runs from the Facebook and MoPub failure callbacks, where clearPreviousAds removes the
     * failed view before the AdMob view is added.
     */
    private void loadAdMobAd(String adMobAdUnitId) {
        RelativeLayout layout = layoutRef.get();

        if (layout == null) {
            cleanup();
        } else {
            clearPreviousAds();
            LogUtils.logInfo("BannerAdManager", "Show AdMob Ads:" + adMobAdUnitId);
            // Built from the application instance rather than the layout's context, so getInstance
            // must already be set by HamroApplicationBase.onCreate.
            adMobView = new com.google.android.gms.ads.AdView(HamroApplicationBase.getInstance());
            adMobView.setAdSize(AdSize.SMART_BANNER);
            adMobView.setAdUnitId(adMobAdUnitId);
            layout.addView(adMobView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("114F30ADF6F0DD3ED086573A415745E0")
                    .addTestDevice("62AD41A0AB0EC54EE2A424B1E4620478").addTestDevice("AABC2FAE3150E6A30AF1D0013A0AE1E2").addTestDevice("8CDEDD048B6EF50848377A1A21E1EE30").addTestDevice("2725F2CF46DC18E9E8DEC1B5735C3A62")
                    .addTestDevice("F2A07`934AD099F758A60F2F46908FC18").build();
            // Only onAdLoaded and onAdOpened add behaviour; opening the ad is logged as an AdMob
            // click under the current adTag.
            adMobView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    LogUtils.logInfo("BannerAdManager", "Admob AdLoaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Analytics.logAdmobAdClicked(adTag);
                }
            });
            adMobView.loadAd(adRequest);
        }
    }

    /**
     * The Facebook banner is 50 dp high, or 90 dp when Utility.isTablet reports a tablet. An error
     * bumps the shared failure counter and loads adMobFallbackAdUnitId.
     */
    private void loadFacebookAd(final String facebookPlacementId, final String adMobFallbackAdUnitId) {
        RelativeLayout layout = layoutRef.get();
        if (layout == null) {
            cleanup();
        } else {
            clearPreviousAds();
            try {
                com.facebook.ads.AdSize size = com.facebook.ads.AdSize.BANNER_HEIGHT_50;

                if (Utility.isTablet(HamroApplicationBase.getInstance())) {
                    size = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
                }

                facebookAdView = new AdView(HamroApplicationBase.getInstance(), facebookPlacementId, size);
                layout.addView(facebookAdView);
                facebookAdView.loadAd();
                facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        Analytics.logFacebookAdClicked(adTag);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Resetting here means the cutoff in showWeightedAd only trips on errors
                        // with no successful load between them, counted across all instances.
                        failureCount = 0;
                        LogUtils.logInfo("BannerAdManager", "FB_AD: Ad Loaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        failureCount++;
                        LogUtils.logWarn("BannerAdManager", "FB_AD: Error Loading: " + adError.getErrorMessage());
                        // Falls back to the fallback AdMob unit; clearPreviousAds inside it
                        // destroys this failed Facebook view.
                        loadAdMobAd(adMobFallbackAdUnitId);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        LogUtils.logInfo("BannerAdManager", "FB_AD: onLoggingImpression");
                    }
                });

            } catch (Exception e) {
                // An exception while building or adding the view is only printed, and no AdMob
                // fallback is requested for it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the Facebook loader: clears the old banner, adds a MoPub view and falls back to
     * AdMob from onBannerFailed.
     */
    private void loadMopubAd(String mopubBannerUnitId, final String adMobFallbackAdUnitId) {
        RelativeLayout layout = layoutRef.get();
        if (layout == null) {
            cleanup();
        } else {
            clearPreviousAds();
            try {
                mopubView = new MoPubView(HamroApplicationBase.getInstance());
                layout.addView(mopubView);
                mopubView.setVisibility(View.VISIBLE);
                mopubView.setAdUnitId(mopubBannerUnitId);
                mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerClicked(MoPubView moPubView) {
                        Analytics.logMopubAdClicked(adTag);
                    }

                    @Override
                    public void onBannerCollapsed(MoPubView moPubView) {
                    }

                    @Override
                    public void onBannerExpanded(MoPubView moPubView) {
                        // An expanded banner is logged as a click, the same as onBannerClicked.
                        Analytics.logMopubAdClicked(adTag);
                    }

                    @Override
                    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                        LogUtils.logWarn("BannerAdManager", "Mopub: Banner Failed:" + moPubErrorCode.toString());
                        // Hidden first; loadAdMobAd then removes and destroys it through
                        // clearPreviousAds.
                        moPubView.setVisibility(View.GONE);

                        // load admob ad
                        loadAdMobAd(adMobFallbackAdUnitId);
                    }

                    @Override
                    public void onBannerLoaded(MoPubView moPubView) {
                        LogUtils.logDebug("BannerAdManager", "Mopub: banner loaded");
                    }
                });

                mopubView.loadAd();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs at the start of every loader so a new banner never stacks on the previous one.
     */
    private void clearPreviousAds() {
        cleanup();
    }

    private void cleanup() {
        LogUtils.logDebug("BannerAdManager", "On Cleanup: " + adTag);
        destroyAdView(adMobView);
        destroyAdView(facebookAdView);
        destroyAdView(mopubView);
        // Nulling lets onPause and onResume skip destroyed views and makes a repeat cleanup
        // harmless.
        adMobView = null;
        facebookAdView = null;
        mopubView = null;
    }

    /**
     * Only the AdMob view is paused and resumed here; Facebook and MoPub views are left as they
     * are.
     */
    public void onPause() {
        LogUtils.logDebug("BannerAdManager", "onPause: " + adTag);
        if (adMobView != null) {
            adMobView.pause();
        }
    }

    public void showAd(AdConfig adConfig) {
        showWeightedAd(adConfig.getTag(), adConfig.getAdMobUnitId(), adConfig.getFacebookUnitId(), adConfig.getMopubUnitId(), adConfig.getFallbackAdMobUnitId());
    }

    public void loadMopubAdWithTag(String tag, String mopubUnitId, String adMobAdUnitId) {
        this.adTag = tag;
        loadMopubAd(mopubUnitId, adMobAdUnitId);
    }

    /**
     * Example with weights mopub 33, facebook 33: a draw of 0–32 picks MoPub, 33–65 picks
     * Facebook, and 66–99 picks AdMob. admobPercent is never read: AdMob gets whatever remains of
     * 0–99, and if the MoPub and Facebook weights add up to 100 or more, AdMob is never drawn.
     */
    public void showWeightedAd(String tag, String adMobAdUnitId, String facebookAdUnitId, String mopubAdUnitId, String adMobAdUnitIdFallback) {
        this.adTag = tag;
        boolean showMopub = false;
        boolean showAdMob = false;
        boolean showFacebook = false;
        int number = random.nextInt(100);
        int mopubPercent = this.adWeight.getMopubPercent();
        int fbPercent = this.adWeight.getFacebookPercent();

        LogUtils.logDebug("BannerAdManager", "Random Number :" + number + " mopub= " + mopubPercent + " fb percent =" + fbPercent);

        if (number < mopubPercent) {
            showMopub = true;
        } else if (number < mopubPercent + fbPercent) {
            showFacebook = true;
        } else {
            showAdMob = true;
        }

        // emergency kill facebook
        if (showFacebook && failureCount > maxFacebookFailures) {
            // When the shared counter is above maxFacebookFailures, a Facebook draw is replaced by
            // a fresh 0–99 draw: below 50 goes to MoPub, the rest to AdMob.
            LogUtils.logDebug("BannerAdManager", "Not Loading Facebook Ads - too many failure");

            // switch to secondary waterfall here - 50:50
            if (random.nextInt(100) < 50) {
                showMopub = true;
                showFacebook = false;
                showAdMob = false;
            } else {
                showAdMob = true;
                showFacebook = false;
                showMopub = false;
            }
        }

        // only an AdMob unit is configured
        if (TextUtils.isEmpty(facebookAdUnitId) && TextUtils.isEmpty(mopubAdUnitId) && !TextUtils.isEmpty(adMobAdUnitId)) {
            // These overrides run after the cutoff. When exactly one of the three ids is
            // non-empty, that network is used whatever the draw or failure count. With two or more
            // ids set, the earlier choice stands.
            showFacebook = false;
            showMopub = false;
            showAdMob = true;
        }

        // only a Facebook unit is configured
        if (!TextUtils.isEmpty(facebookAdUnitId) && TextUtils.isEmpty(mopubAdUnitId) && TextUtils.isEmpty(adMobAdUnitId)) {
            showAdMob = false;
            showMopub = false;
            showFacebook = true;
        }

        // only a MoPub unit is configured
        if (TextUtils.isEmpty(facebookAdUnitId) && !TextUtils.isEmpty(mopubAdUnitId) && TextUtils.isEmpty(adMobAdUnitId)) {
            showMopub = true;
            showFacebook = false;
            showAdMob = false;
        }

        // Facebook and MoPub get adMobAdUnitIdFallback, not adMobAdUnitId, as their failure
        // target.
        if (showFacebook) {
            LogUtils.logDebug("BannerAdManager", "Showing facebook ad");
            loadFacebookAd(facebookAdUnitId, adMobAdUnitIdFallback);
        } else if (showMopub) {
            LogUtils.logDebug("BannerAdManager", "Showing mopub ad");
            loadMopubAd(mopubAdUnitId, adMobAdUnitIdFallback);
        } else if (showAdMob) {
            loadAdMobAd(adMobAdUnitId);
        }


    }

    public void onResume() {
        LogUtils.logDebug("BannerAdManager", "onResume: " + adTag);
        if (adMobView != null) {
            adMobView.resume();
        }
    }

    public void onDestroy() {
        LogUtils.logDebug("BannerAdManager", "OnDestroy: " + adTag);
        // Releases all three tracked views; a later show call would build fresh ones.
        cleanup();
    }


    /**
     * Percentages for the 0–99 draw in showWeightedAd, of which only the Facebook and MoPub values
     * are read; the shorter constructors set enabled to false.
     */
    public static class BannerAdWeight {
        private final int admobPercent;
        private final int facebookPercent;
        private final int mopubPercent;
        private final boolean enabled;

        public BannerAdWeight() {
            // Default split of 34 AdMob, 33 Facebook, 33 MoPub, so each Facebook and MoPub range
            // covers 33 draws.
            this(34, 33, 33, false);
        }

        public BannerAdWeight(int admobPercent, int facebookPercent, int mopubPercent) {
            this(admobPercent, facebookPercent, mopubPercent, false);
        }

        public BannerAdWeight(int admobPercent, int facebookPercent, int mopubPercent, boolean enabled) {
            this.admobPercent = admobPercent;
            this.facebookPercent = facebookPercent;
            this.mopubPercent = mopubPercent;
            this.enabled = enabled;
        }

        public int getFacebookPercent() {
            return facebookPercent;
        }

        public int getMopubPercent() {
            return mopubPercent;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
