/*
 * Acts as a base activity that picks a banner network (Facebook Audience Network, MoPub or AdMob)
 * from Firebase Remote Config values or a weighted random draw. It places the banner into a
 * caller's RelativeLayout and switches to an AdMob banner when the first choice reports an error.
 * Interstitials work the same way: a configured percentage picks Facebook or AdMob, and a failure
 * loads the other network once. onCreate must run before any load call, because it creates
 * mAdViewMap and mRemoteConfig. Non-self-hosted banners are tracked in mAdViewMap, while
 * self-hosted ones live in single fields. onPause, onResume and onDestroy forward to both.
 */
package com.norvofen.library.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.R;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Utility;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The activity is its own Facebook AdListener and MoPub BannerAdListener. Those class-level
 * callbacks only act on mFallbackAdView; the per-banner anonymous listeners below handle the
 * layouts passed in.
 */
public class AdAwareActivity extends AppCompatActivity implements
        AdListener, MoPubView.BannerAdListener {

    /**
     * Interstitial type tags. The radio tag selects the radio percent key; any other value, this
     * one included, reads the news percent key.
     */
    public static final String INTERSTETITIAL_AD_TYPE_NEWS = "interstetial_type_news";
    public static final String INTERSTETITIAL_AD_TYPE_RADIO = "interstetial_type_radio";
    /**
     * Remote Config key. The values facebook, mopub and admob force one network; any other value,
     * such as the default all, falls through to the weighted draw.
     */
    private static final String AD_TYPE = "ad_type";

    private static final String AD_TYPE_FACEBOOK = "facebook";
    private static final String AD_TYPE_MOPUB = "mopub";
    private static final String AD_TYPE_ADMOB = "admob";
    private static final String AD_TYPE_ALL = "all";
    /**
     * Passed with the interstitial type to Utility.shouldShowInterstitial on every interstitial
     * load and display.
     */
    private static final int AD_SEPERATION_TIME = 200;
    private static final String AD_TAG = "AD_ACTIVITY";
    /**
     * Percent weights for the banner draw. With the defaults of 33 and 33, AdMob gets the
     * remaining 34 of 100 draws.
     */
    private static final String AD_PERCENT_FACEBOOK = "facebook_ad_percent";
    private static final String AD_PERCENT_MOPUB = "mopub_ad_percent";
    private static final String RADIO_INTERSTETIAL_FACEBOOK_AD_PERCENT =
            "radio_interstetitial_facebook_ad_percent";
    private static final String NEWS_INTERSTETIAL_FACEBOOK_AD_PERCENT =
            "news_interstetitial_facebook_ad_percent";
    /**
     * Static, so it is shared by every instance in the process. Each Facebook banner error
     * increments it and each Facebook banner load resets it to 0, so it counts errors since the
     * last successful load.
     */
    private static int sFacebookAdFailedCount = 0;
    /**
     * Compared with >, so Facebook banners are skipped only from the fifth counted error onward.
     */
    private static int FACEBOOK_MAXED_FAILED = 4;
    private static Random sRandom = new Random();
    /**
     * Gates loadAdMobAds, loadMediatedInterstitialAdRemoteConfig and the layout-id overload of
     * loadRemoteConfigAds. The public loadRemoteConfigAds overload does not read it.
     */
    boolean showAds = true;
    private NativeAd nativeAd;
    /**
     * Holds the current self-hosted or loadAdMobAds banner. It is kept outside mAdViewMap, which
     * is why pause, resume, hideAd and showAd handle it by name.
     */
    private com.google.android.gms.ads.AdView mAdmobAdView = null;
    /**
     * AdMob banner that the class-level Facebook and MoPub failure callbacks reveal and load.
     */
    private com.google.android.gms.ads.AdView mFallbackAdView = null;
    private MoPubView mMopubAdView;
    private AdView mFbAdView;
    /**
     * Screen label sent with every banner click event; loadRemoteConfigAds sets it.
     */
    private String mAdScreenName = "default";
    private InterstitialAd mFbInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAds;
    /**
     * Set by each interstitial load, then read for gating, recording and analytics until the next
     * load replaces it.
     */
    private String mInterstetialAdType = "default";
    private View mAdContainer;
    /**
     * Non-self-hosted banners, keyed by ad unit id. MoPub banners are stored under the fallback
     * AdMob id, so their AdMob replacement overwrites the same entry.
     */
    private Map<String, View> mAdViewMap;
    private FirebaseRemoteConfig mRemoteConfig;

    /**
     * Binds an AdMob native ad to an install or content ad view, chosen by the view's runtime
     * type, and returns false without touching a view of any other type. The ad must match the
     * view's kind, or the cast on the next lines throws ClassCastException. The view must contain
     * the nativeAd* ids used below.
     */
    public static boolean inflateGoogleAd(com.google.android.gms.ads.formats.NativeAd nativeAd, View adView, Context context) {
        boolean inflated = true;
        // Some aliases for cleaner syntax.
        boolean isInstall = adView instanceof NativeAppInstallAdView;
        boolean isContent = adView instanceof NativeContentAdView;
        if (isInstall) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;
            NativeAppInstallAdView installAdView = (NativeAppInstallAdView) adView;
            // Associate the app install ad view with the app install ad object.
            installAdView.setHeadlineView(installAdView.findViewById(R.id.nativeAdTitle));

            installAdView.setImageView(installAdView.findViewById(R.id.nativeAdMedia));
            installAdView.setBodyView(installAdView.findViewById(R.id.nativeAdBody));
            installAdView.setCallToActionView(
                    installAdView.findViewById(R.id.nativeAdCallToAction));
            installAdView.setIconView(installAdView.findViewById(R.id.nativeAdIcon));
            installAdView.setStoreView(installAdView.findViewById(R.id.nativeAdSocialContext));

            // The call-to-action view is forced visible on every bind, because a layout reused
            // from another ad may have hidden it.
            installAdView.findViewById(R.id.nativeAdCallToAction).setVisibility(View.VISIBLE);
            ((TextView) installAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
            ((TextView) installAdView.getBodyView()).setText(appInstallAd.getBody());
            ((Button) installAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
            // An ad without a store hides the store label instead of showing stale text.
            if (appInstallAd.getStore() == null) {
                installAdView.getStoreView().setVisibility(View.GONE);
            } else {
                installAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) installAdView.getStoreView()).setText(appInstallAd.getStore());
            }
            // Only the first image is shown. An empty list leaves the image view as it was.
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = appInstallAd.getImages();
            if (images.size() > 0) {
                ((ImageView) installAdView.getImageView()).setImageDrawable(
                        images.get(0).getDrawable());
            }
            if (appInstallAd.getIcon() == null) {
                installAdView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) installAdView.getIconView()).setImageDrawable(
                        appInstallAd.getIcon().getDrawable());
                installAdView.getIconView().setVisibility(View.VISIBLE);
            }
            // Assign native ad object to the native view.
            installAdView.setNativeAd(appInstallAd);
        } else if (isContent) {
            NativeContentAd contentAd = (NativeContentAd) nativeAd;
            NativeContentAdView contentAdView = (NativeContentAdView) adView;
            contentAdView.setHeadlineView(contentAdView.findViewById(R.id.nativeAdTitle));
            contentAdView.setImageView(contentAdView.findViewById(R.id.nativeAdMedia));

            contentAdView.setBodyView(contentAdView.findViewById(R.id.nativeAdBody));
            contentAdView.setCallToActionView(contentAdView.findViewById(R.id.nativeAdCallToAction));
            // Content ads reuse the icon slot for the logo and the social-context slot for the
            // advertiser, so one layout serves both ad kinds.
            contentAdView.setLogoView(contentAdView.findViewById(R.id.nativeAdIcon));
            contentAdView.setAdvertiserView(contentAdView.findViewById(R.id.nativeAdSocialContext));
            contentAdView.findViewById(R.id.nativeAdCallToAction).setVisibility(View.VISIBLE);
            ((TextView) contentAdView.getHeadlineView()).setText(contentAd.getHeadline());
            ((TextView) contentAdView.getBodyView()).setText(contentAd.getBody());
            ((TextView) contentAdView.getCallToActionView()).setText(contentAd.getCallToAction());
            ((TextView) contentAdView.getAdvertiserView()).setText(contentAd.getAdvertiser());
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();
            if (images.size() > 0) {
                ((ImageView) contentAdView.getImageView()).setImageDrawable(
                        images.get(0).getDrawable());
            }
            com.google.android.gms.ads.formats.NativeAd.Image logoImage = contentAd.getLogo();
            if (logoImage == null) {
                contentAdView.getLogoView().setVisibility(View.GONE);
            } else {
                ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                contentAdView.getLogoView().setVisibility(View.VISIBLE);
            }

            // Assign native ad object to the native view.
            contentAdView.setNativeAd(contentAd);
        } else {
            // The view is neither install nor content, so nothing is bound and the caller gets
            // false.
            inflated = false;
        }
        return inflated;
    }

    /**
     * Fills a Facebook native ad view with text, the icon and the cover media. The media view is
     * sized to the full screen width, keeps the cover's aspect ratio, and is capped at one third
     * of the screen height. The view must contain the nativeAd* ids, and the media view's parent
     * must accept LinearLayout.LayoutParams.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, final Context context) {
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = adView.findViewById(R.id.nativeAdMedia);
        TextView nativeAdSocialContext = adView.findViewById(R.id.nativeAdSocialContext);
        Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Download and display the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        // Download and display the cover image.

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();

        // The context must be able to supply WINDOW_SERVICE, since the screen size comes from the
        // default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;

        // Height is screenWidth/width*height, capped at screenHeight/3. A 1200x628 cover on a
        // 1080x1920 screen gives 1080/1200*628 = 565.2, cast to 565, which is under the 640 cap. A
        // 600x600 cover gives 1080, which is capped to 640. A width of 0 with a positive height
        // yields Infinity, which casts to Integer.MAX_VALUE, so the cap applies.
        nativeAdMedia.setLayoutParams(
                new LinearLayout.LayoutParams(screenWidth,
                        Math.min((int) (((double) screenWidth / (double) width) * height), (screenHeight / 3))));
        nativeAdMedia.setNativeAd(nativeAd);

        // Register the CTA button and the media view to listen for clicks.
        List<View> clickableViews = Arrays.asList(new View[]{nativeAdCallToAction, nativeAdMedia});
        nativeAd.registerViewForInteraction(adView);
        // The final registration names the call-to-action button and the media view as the
        // clickable views of adView.
        nativeAd.registerViewForInteraction(adView, clickableViews);
    }

    /**
     * Detaches the view from its parent when the parent is a ViewManager, then destroys it
     * according to its network type. Views of any other type are only detached.
     */
    private void destroyAdView(View adView) {
        // Explicitly remove the ad view from its parent if it exists.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewManager) {
            ViewManager vParent = (ViewManager) parent;
            vParent.removeView(adView);
        }

        // The Facebook and MoPub listeners are cleared before destroy, so the old handlers are no
        // longer reachable through these views.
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

    /**
     * With showAds false, hides adView (null is tolerated) and returns true. Otherwise it releases
     * the previous mAdmobAdView, adopts adView in its place and loads it. Any exception returns
     * false; for example, a null adView with showAds true throws at setVisibility and is caught
     * here.
     */
    private boolean loadAdMobAds(com.google.android.gms.ads.AdView adView) {
        boolean adLoadStatus = true;
        if (!showAds) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } else {
            try {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest;
                if (mAdmobAdView != null) {
                    destroyAdView(mAdmobAdView);
                    mAdmobAdView = null;
                }
                mAdmobAdView = adView;


                // Requests from the listed test devices are served test ads; the list is the same
                // on every banner request here except showSelfAdMobAds.
                adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                        addTestDevice("114F30ADF6F0DD3ED086573A415745E0").
                        addTestDevice("62AD41A0AB0EC54EE2A424B1E4620478").
                        addTestDevice("AABC2FAE3150E6A30AF1D0013A0AE1E2").
                        addTestDevice("8CDEDD048B6EF50848377A1A21E1EE30").
                        addTestDevice("F259D66D0F80036EC1EEC01376F1C0E3").
                        build();

                mAdmobAdView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
                adLoadStatus = false;
            }

        }
        return adLoadStatus;
    }

    /**
     * Records the interstitial type, then draws once to pick Facebook or AdMob. It does nothing
     * when showAds is false and needs mRemoteConfig from onCreate.
     */
    protected void loadMediatedInterstitialAdRemoteConfig(String interstitialType,
                                                          String facebookPlacementId, String admobAdUnitId) {
        if (showAds) {
            mInterstetialAdType = interstitialType;
            String facebookPercentKey;
            if (INTERSTETITIAL_AD_TYPE_RADIO.equals(interstitialType)) {
                facebookPercentKey = RADIO_INTERSTETIAL_FACEBOOK_AD_PERCENT;

            } else {
                facebookPercentKey = NEWS_INTERSTETIAL_FACEBOOK_AD_PERCENT;
            }
            // nextInt(100) yields 0..99 and the test is <, so a percent of 40 matches 0..39,
            // which is 40 of 100 draws. A percent of 0 never picks Facebook, and 100 or more
            // always does.
            boolean showFacebook =
                    (sRandom.nextInt(100) < mRemoteConfig.getLong(facebookPercentKey));

            // Both branches pass isFallback false, so a failure in the chosen network triggers
            // exactly one attempt on the other.
            if (showFacebook) {
                loadFacebookInterstitial(facebookPlacementId, admobAdUnitId, false);
            } else {
                loadAdmobInterstitial(facebookPlacementId, admobAdUnitId, false);
            }
        }
    }

    /**
     * Builds and loads a fresh AdMob interstitial, but only when Utility.shouldShowInterstitial
     * allows this type. isFallback travels to the listener, where it decides whether a load
     * failure chains to Facebook.
     */
    private void loadAdmobInterstitial(String facebookPlacementId, String admobAdUnitId, boolean isFallback) {
        if (Utility.shouldShowInterstitial(getApplicationContext(), mInterstetialAdType, AD_SEPERATION_TIME)) {
            LogUtils.info(AD_TAG, "Loading ADMob Interstetial");
            // The old interstitial's listener is detached before replacement, so its callbacks no
            // longer fire the fallback chain.
            if (mInterstitialAds != null) {
                mInterstitialAds.setAdListener(null);
                mInterstitialAds = null;
            }
            mInterstitialAds = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
            mInterstitialAds.setAdUnitId(admobAdUnitId);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                    addTestDevice("62AD41A0AB0EC54EE2A424B1E4620478").
                    addTestDevice("114F30ADF6F0DD3ED086573A415745E0").
                    addTestDevice("AABC2FAE3150E6A30AF1D0013A0AE1E2").
                    addTestDevice("8CDEDD048B6EF50848377A1A21E1EE30").
                    addTestDevice("F259D66D0F80036EC1EEC01376F1C0E3").
                    addKeyword("games").addKeyword("news").addKeyword("viber").
                    addKeyword("facebook").addKeyword("youtube").addKeyword("calling cards").
                    addKeyword("nepal").addKeyword("money transfer").addKeyword("board games").
                    build();

            mInterstitialAds.loadAd(adRequest);

            // The listener keeps only a weak reference to this activity, so a pending load does
            // not keep the activity reachable.
            mInterstitialAds.setAdListener(new AdMobInterstetialListner(this, mInterstetialAdType, facebookPlacementId, isFallback));
        }
    }

    /**
     * Builds and loads a Facebook interstitial under the same gate as loadAdmobInterstitial. Its
     * anonymous listener handles click analytics and dismissal recording, and falls back to AdMob
     * on error.
     */
    private void loadFacebookInterstitial(final String facebookPlacementId, final String admobAdUnitId, final boolean isFallback) {
        if (Utility.shouldShowInterstitial(getApplicationContext(), mInterstetialAdType, AD_SEPERATION_TIME)) {
            LogUtils.info(AD_TAG, "Loading FB Interstetial");
            mFbInterstitialAd = new InterstitialAd(getApplicationContext(),
                    facebookPlacementId);

            // Set the listener to use the callbacks below
            mFbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onLoggingImpression(Ad ad) {
                    LogUtils.info(AD_TAG, "FB_AD: onLoggingImpression");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Facebook Interstatial ad Failed to Load
                    LogUtils.error(AD_TAG, "Facebook InterstatialAdFailed To Load. Message=" +
                            adError.getErrorMessage() + " Loading AdMob Interstatial");
                    // Trace: Facebook chosen first (isFallback false) fails, so AdMob loads with
                    // true; if that also fails, its listener sees true and stops. AdMob chosen
                    // first fails, so this runs with true and stops here.
                    if (!isFallback) {
                        LogUtils.info(AD_TAG, "Loading ADMob Interstetial Ad as fallback");
                        loadAdmobInterstitial(facebookPlacementId, admobAdUnitId, true);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad is loaded and ready to be displayed
                    LogUtils.debug(AD_TAG, "Fb Interstial Ad Loaded.");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Analytics.logFacebookInterstitialClicked(mInterstetialAdType);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    LogUtils.debug(AD_TAG, "Fb Intertial Ad Dismissed");
                    // The interstitial is recorded again on dismissal, in addition to the record
                    // written by displayInterstitial just before show.
                    Utility.recordInterstitial(HamroApplicationBase.getInstance(), mInterstetialAdType);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    LogUtils.debug(AD_TAG, "Fb Interstial Ad Displayed.");
                }
            });

            mFbInterstitialAd.loadAd();
        }
    }

    /**
     * Non-self-hosted AdMob banner. It destroys the banner at index 0, empties the layout, adds a
     * new SMART_BANNER view and registers it in mAdViewMap under unitId, so lifecycle calls reach
     * it.
     */
    private void showAdMobAds(final RelativeLayout layout, final String unitId) {
        if (layout.getChildCount() > 0) {
            destroyAdView(layout.getChildAt(0));
            layout.removeAllViews();
        }
        LogUtils.info(AD_TAG, "Show AdMob Ads");
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(unitId);
        layout.addView(adView);
        mAdViewMap.put(unitId, adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                addTestDevice("114F30ADF6F0DD3ED086573A415745E0").
                addTestDevice("62AD41A0AB0EC54EE2A424B1E4620478").
                addTestDevice("AABC2FAE3150E6A30AF1D0013A0AE1E2").
                addTestDevice("8CDEDD048B6EF50848377A1A21E1EE30").
                addTestDevice("F259D66D0F80036EC1EEC01376F1C0E3").
                build();

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdViewMap.put(unitId, adView);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened ad is counted as a click for this screen.
                Analytics.logAdmobAdClicked(mAdScreenName);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showView(layout);
                LogUtils.info(AD_TAG, "Admob AdLoaded");
            }
        });

        adView.loadAd(adRequest);
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtils.debug(AD_TAG, "Facebooke onAdClicked.");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtils.info(AD_TAG, "FB_AD: onLoggingImpression");
    }

    /**
     * Class-level Facebook failure. It reveals mFallbackAdView and loads it through loadAdMobAds.
     * When mFallbackAdView is null and showAds is true, loadAdMobAds catches the resulting
     * exception and returns false.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtils.error(AD_TAG, "FB Ad failed to load: " + adError.getErrorMessage());
        if (mFallbackAdView != null) {
            mFallbackAdView.setVisibility(View.VISIBLE);
        }
        loadAdMobAds(mFallbackAdView);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtils.debug(AD_TAG, " FB Ad loaded.");
    }

    /**
     * Non-self-hosted MoPub banner with AdMob failover in the same layout. It returns false on
     * every path, and any exception from setup is dropped.
     */
    private boolean showMopubAdsWithFailOver(final RelativeLayout layout, final String mopubUnitId, final String fallbackAdUnitId) {
        try {
            if (layout.getChildCount() > 0) {
                destroyAdView(layout.getChildAt(0));
                layout.removeAllViews();
            }
            final MoPubView adView = new MoPubView(getApplicationContext());
            layout.addView(adView);
            // Stored under the fallback AdMob id, so showAdMobAds later puts its replacement view
            // under the same key.
            mAdViewMap.put(fallbackAdUnitId, adView);
            adView.setVisibility(View.VISIBLE);
            adView.setAdUnitId(mopubUnitId);
            adView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerClicked(MoPubView bannerView) {
                    Analytics.logMopubAdClicked(mAdScreenName);
                }

                @Override
                public void onBannerCollapsed(MoPubView bannerView) {
                }

                @Override
                public void onBannerExpanded(MoPubView bannerView) {
                    // An expanded banner is also counted as a click.
                    Analytics.logMopubAdClicked(mAdScreenName);
                }

                @Override
                public void onBannerFailed(MoPubView bannerView, MoPubErrorCode errorCode) {
                    LogUtils.error(AD_TAG, "Mopub: Banner Failed:" + errorCode.toString());
                    bannerView.setVisibility(View.GONE);
                    // The entry is removed before showAdMobAds, which destroys this banner as the
                    // layout's first child and puts the AdMob view in its place.
                    mAdViewMap.remove(fallbackAdUnitId);
                    showAdMobAds(layout, fallbackAdUnitId);
                }

                @Override
                public void onBannerLoaded(MoPubView bannerView) {
                    LogUtils.info(AD_TAG, "Mopub: banner loaded");
                }
            });
            adView.loadAd();
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Self-hosted MoPub banner kept in mMopubAdView instead of mAdViewMap. Only the previous MoPub
     * view is released; other children of the layout stay. On failure, the AdMob banner is added
     * beside the hidden MoPub view. It always returns false.
     */
    private boolean showSelfMopubAdsWithFailOver(final RelativeLayout layout, final String mopubUnitId, final String fallbackAdUnitId) {
        try {
            if (mMopubAdView != null) {
                destroyAdView(mMopubAdView);
                mMopubAdView = null;
            }
            mMopubAdView = new MoPubView(getApplicationContext());
            layout.addView(mMopubAdView);
            mMopubAdView.setVisibility(View.VISIBLE);
            mMopubAdView.setAdUnitId(mopubUnitId);
            mMopubAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerClicked(MoPubView bannerView) {
                    Analytics.logMopubAdClicked(mAdScreenName);
                }

                @Override
                public void onBannerCollapsed(MoPubView bannerView) {
                }

                @Override
                public void onBannerExpanded(MoPubView bannerView) {
                    Analytics.logMopubAdClicked(mAdScreenName);
                }

                @Override
                public void onBannerFailed(MoPubView bannerView,
                                           MoPubErrorCode errorCode) {
                    LogUtils.error(AD_TAG, "Mopub: Banner Failed:" + errorCode.toString());
                    bannerView.setVisibility(View.GONE);

                    showSelfAdMobAds(layout, fallbackAdUnitId);
                }

                @Override
                public void onBannerLoaded(MoPubView bannerView) {
                    LogUtils.info(AD_TAG, "Mopub: banner loaded");
                }
            });
            mMopubAdView.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Non-self-hosted Facebook banner. It is sized 50 or 90 by Utility.isTablet, stored in
     * mAdViewMap under adUnitId, and replaced by an AdMob banner under fallbackAdId on error.
     */
    private void showFacebookAdsWithFailOver(final RelativeLayout layout, final String adUnitId,
                                             final String fallbackAdId) {
        try {
            showView(layout);
            if (layout.getChildCount() > 0) {
                destroyAdView(layout.getChildAt(0));
                layout.removeAllViews();
            }

            // BANNER_HEIGHT_50 is used on phones and BANNER_HEIGHT_90 on tablets.
            com.facebook.ads.AdSize adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
            if (Utility.isTablet(HamroApplicationBase.getInstance())) {
                adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
            }
            final AdView adView = new AdView(getApplicationContext(), adUnitId, adSize);
            layout.addView(adView);
            mAdViewMap.put(adUnitId, adView);
// Request an ad
            adView.loadAd();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    Analytics.logFacebookAdClicked(mAdScreenName);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Feeds the shared failure count that loadRemoteConfigAds checks before
                    // picking Facebook again.
                    sFacebookAdFailedCount++;
                    LogUtils.error(AD_TAG, "FB_AD: Error Loading: " + adError.getErrorMessage());
                    hideView(mFbAdView);
                    // The entry under adUnitId is dropped because showAdMobAds registers the
                    // replacement under fallbackAdId.
                    mAdViewMap.remove(adUnitId);
                    showAdMobAds(layout, fallbackAdId);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A successful load clears the shared failure count, so one success restores
                    // Facebook to the draw.
                    sFacebookAdFailedCount = 0;
                    showView(adView);
                    LogUtils.info(AD_TAG, "FB_AD: Ad Loaded");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    LogUtils.info(AD_TAG, "FB_AD: onLoggingImpression");
                }

            });
        } catch (Exception ex) {
        }
    }

    /**
     * Self-hosted AdMob banner. The previous mAdmobAdView is destroyed and detached, then replaced
     * by a new SMART_BANNER view added to the layout. Load callbacks go to MyAdMobListner, which
     * holds the activity and layout weakly.
     */
    private void showSelfAdMobAds(final RelativeLayout layout, final String unitId) {
        if (mAdmobAdView != null) {
            destroyAdView(mAdmobAdView);
        }
        LogUtils.info(AD_TAG, "Show AdMob Ads");
        mAdmobAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
        mAdmobAdView.setAdSize(AdSize.SMART_BANNER);
        mAdmobAdView.setAdUnitId(unitId);
        layout.addView(mAdmobAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                addTestDevice("114F30ADF6F0DD3ED086573A415745E0").
                addTestDevice("62AD41A0AB0EC54EE2A424B1E4620478").
                addTestDevice("AABC2FAE3150E6A30AF1D0013A0AE1E2").
                addTestDevice("8CDEDD048B6EF50848377A1A21E1EE30").
                addTestDevice("2725F2CF46DC18E9E8DEC1B5735C3A62").
                addTestDevice("F259D66D0F80036EC1EEC01376F1C0E3").
                build();

        MyAdMobListner adMobListner = new MyAdMobListner(this, layout);
        mAdmobAdView.setAdListener(adMobListner);
        mAdmobAdView.loadAd(adRequest);
    }

    /**
     * Self-hosted Facebook banner kept in mFbAdView. On error, it increments the shared failure
     * count and adds a self-hosted AdMob banner to the same layout. Any exception from setup is
     * dropped.
     */
    private void showSelfFacebookAdsWithFailOver(final RelativeLayout layout, final String adUnitId,
                                                 final String fallbackAdId) {

        try {
            showView(layout);

            if (mFbAdView != null) {
                destroyAdView(mFbAdView);
                mFbAdView = null;
            }
            com.facebook.ads.AdSize adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
            if (Utility.isTablet(HamroApplicationBase.getInstance())) {
                adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
            }
            mFbAdView = new AdView(getApplicationContext(), adUnitId, adSize);
            layout.addView(mFbAdView);
// Request an ad
            mFbAdView.loadAd();
            mFbAdView.setAdListener(new AdListener() {

                @Override
                public void onLoggingImpression(Ad ad) {
                    LogUtils.info(AD_TAG, "FB_AD: onLoggingImpression");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    sFacebookAdFailedCount++;
                    LogUtils.error(AD_TAG, "FB_AD: Error Loading: " + adError.getErrorMessage());
                    hideView(mFbAdView);
                    showSelfAdMobAds(layout, fallbackAdId);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    sFacebookAdFailedCount = 0;
                    showView(mFbAdView);
                    LogUtils.info(AD_TAG, "FB_AD: Ad Loaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Analytics.logFacebookAdClicked(mAdScreenName);
                }
            });
        } catch (Exception ex) {
        }
    }


    /**
     * Convenience overload: it looks up the layout by id and always uses the self-hosted path.
     * Nothing happens when showAds is false or the id is absent from the current content view.
     */
    protected void loadRemoteConfigAds(String screenName, int layoutId, String admobAdId,
                                       String fbAdId, String mopubAdId, String admobFallbackAdId) {
        if (showAds) {
            RelativeLayout layout = findViewById(layoutId);
            if (layout != null) {
                loadRemoteConfigAds(screenName, layout, true, admobAdId, fbAdId, mopubAdId, admobFallbackAdId);
            }
        }
    }

    /**
     * Chooses one banner network and shows it in the layout. The choice runs in stages: the Remote
     * Config ad_type, then the weighted draw, then the Facebook failure cutoff, then overrides
     * when exactly one of the three primary ids is non-empty. admobFallbackAdUnitId takes no part
     * in the choice. selfHosted selects the field-based or the map-based show methods.
     */
    public void loadRemoteConfigAds(String screenName, RelativeLayout layout,
                                    boolean selfHosted,
                                    String admobAdUnitId,
                                    String facebookPlacementId,
                                    String mopubAdUnitId,
                                    String admobFallbackAdUnitId) {
        this.mAdScreenName = screenName;
        boolean loadFacebookAd = false;
        boolean loadMopubAd = false;
        boolean loadAdmobAd = false;

        String adType = mRemoteConfig.getString(AD_TYPE);
        LogUtils.info(AD_TAG, "Ad Type =" + adType);
        if (AD_TYPE_FACEBOOK.equals(adType)) {
            loadFacebookAd = true;
        } else if (AD_TYPE_MOPUB.equals(adType)) {
            loadMopubAd = true;
        } else if (AD_TYPE_ADMOB.equals(adType)) {
            loadAdmobAd = true;
        } else {
            // The thresholds are cumulative. With the defaults of 33 and 33, draws 0..32 pick
            // MoPub, 33..65 pick Facebook and 66..99 pick AdMob. For example, i = 50 fails 50 < 33
            // but passes 50 < 66, so Facebook is chosen. If the two percents sum to 100 or more,
            // AdMob is never drawn.
            int i = sRandom.nextInt(100);
            long mopubPercent = mRemoteConfig.getLong(AD_PERCENT_MOPUB);
            long facebookPercent = mRemoteConfig.getLong(AD_PERCENT_FACEBOOK);
            LogUtils.debug(AD_TAG, "Random Number :" + i + " mopub= " + mopubPercent + " fb percent =" + facebookPercent);
            if (i < mopubPercent) {
                loadMopubAd = true;
            } else if (i < (mopubPercent + facebookPercent)) {
                loadFacebookAd = true;
            } else {
                loadAdmobAd = true;
            }
        }

        if (loadFacebookAd) {
            // After five or more Facebook errors, a fresh coin flip gives MoPub for 0..49 and
            // AdMob for 50..99.
            if (sFacebookAdFailedCount > FACEBOOK_MAXED_FAILED) {
                LogUtils.debug(AD_TAG, "Not Loading Facebook Ads - too many failure");
                loadFacebookAd = false;
                int i = sRandom.nextInt(100);
                if (i < 50) {
                    loadMopubAd = true;
                } else {
                    loadAdmobAd = true;
                }
            }
        }


        // These overrides run after the failure cutoff. With only a Facebook id given, Facebook is
        // chosen again even when the failure count is above the limit.
        if (TextUtils.isEmpty(facebookPlacementId) && TextUtils.isEmpty(mopubAdUnitId) && !TextUtils.isEmpty(admobAdUnitId)) {
            loadFacebookAd = false;
            loadMopubAd = false;
            loadAdmobAd = true;
        }
        if (!TextUtils.isEmpty(facebookPlacementId) && TextUtils.isEmpty(mopubAdUnitId) && TextUtils.isEmpty(admobAdUnitId)) {
            loadFacebookAd = true;
            loadMopubAd = false;
            loadAdmobAd = false;
        }
        if (TextUtils.isEmpty(facebookPlacementId) && !TextUtils.isEmpty(mopubAdUnitId) && TextUtils.isEmpty(admobAdUnitId)) {
            loadFacebookAd = false;
            loadMopubAd = true;
            loadAdmobAd = false;
        }


        // Facebook and MoPub fall back to admobFallbackAdUnitId; only a direct AdMob pick uses
        // admobAdUnitId.
        if (loadFacebookAd) {
            LogUtils.debug("AdActivity", "Showing facebook ad");
            // Facebook and MoPub pass admobFallbackAdUnitId as their failover, while the AdMob
            // branch uses admobAdUnitId directly.
            if (selfHosted) {
                showSelfFacebookAdsWithFailOver(layout, facebookPlacementId, admobFallbackAdUnitId);
            } else {
                showFacebookAdsWithFailOver(layout, facebookPlacementId, admobFallbackAdUnitId);
            }
        } else if (loadMopubAd) {
            LogUtils.debug("AdActivity", "Showing mopub ad");
            if (selfHosted) {
                showSelfMopubAdsWithFailOver(layout, mopubAdUnitId, admobFallbackAdUnitId);
            } else {
                showMopubAdsWithFailOver(layout, mopubAdUnitId, admobFallbackAdUnitId);
            }

        } else if (loadAdmobAd) {
            LogUtils.debug("AdActivity", "Showing admob ad");
            if (selfHosted) {
                showSelfAdMobAds(layout, admobAdUnitId);
            } else {
                showAdMobAds(layout, admobAdUnitId);
            }

        }
    }

    /**
     * Hides the container set through setAdContainer and the current mAdmobAdView. Banners kept in
     * mAdViewMap or the Facebook and MoPub fields are not changed here.
     */
    protected void hideAd() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        if (mAdmobAdView != null) {
            mAdmobAdView.setVisibility(View.GONE);
        }
    }

    private void hideView(View v) {
    }

    private void showView(View v) {
    }

    protected void showAd() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.VISIBLE);
        }
        if (mAdmobAdView != null) {
            mAdmobAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view that hideAd and showAd toggle; it may stay null, in which case only mAdmobAdView is
     * affected.
     */
    public void setAdContainer(View v) {
        mAdContainer = v;
    }

    public void sendEvent(String category, String action, String label, String label2,
                          long value) {
    }


    /**
     * AdMob takes priority when both interstitials are loaded. The gate is checked again at show
     * time, and the display is recorded before show() runs. Any exception is printed and nothing
     * is shown.
     */
    public void displayInterstitial() {
        try {
            if (mInterstitialAds != null && mInterstitialAds.isLoaded()
                    && Utility.shouldShowInterstitial(getApplicationContext(),
                    mInterstetialAdType, AD_SEPERATION_TIME)) {
                Utility.recordInterstitial(getApplicationContext(), mInterstetialAdType);
                mInterstitialAds.show();
            } else if (mFbInterstitialAd != null && mFbInterstitialAd.isAdLoaded()
                    && Utility.shouldShowInterstitial(getApplicationContext(),
                    mInterstetialAdType, AD_SEPERATION_TIME)) {
                Utility.recordInterstitial(getApplicationContext(), mInterstetialAdType);
                mFbInterstitialAd.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBannerLoaded(MoPubView banner) {
    }

    /**
     * Class-level MoPub failure. Autorefresh is turned off so the failed banner stays hidden, then
     * mFallbackAdView is shown and loaded when it is set.
     */
    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.d("Ad", "Mopub failed to load: " + errorCode.toString());
        banner.setAutorefreshEnabled(false);
        banner.setVisibility(View.GONE);

        if (mFallbackAdView != null) {
            mFallbackAdView.setVisibility(View.VISIBLE);
            loadAdMobAds(mFallbackAdView);
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }


    @Override
    public void onPause() {
        // mAdmobAdView is not put into mAdViewMap, so it is paused separately.
        if (mAdmobAdView != null) {
            mAdmobAdView.pause();
        }
        // Only AdMob views have pause(); Facebook and MoPub entries in the map are skipped.
        Set<String> keys = mAdViewMap.keySet();
        for (String key : keys) {
            View view = mAdViewMap.get(key);
            if (view instanceof com.google.android.gms.ads.AdView) {
                ((com.google.android.gms.ads.AdView) view).pause();
            }
        }
        super.onPause();
    }

    /**
     * super.onCreate runs first. Subclasses that load ads after calling it then find mAdViewMap
     * and mRemoteConfig ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mRemoteConfig.setConfigSettings(configSettings);

        // Set default Remote Config values.
        Map<String, Object> defaultConfigMap = new HashMap<>();
        // Created here, so any show or lifecycle method that reaches mAdViewMap before onCreate
        // throws NullPointerException.
        mAdViewMap = new HashMap<>();
        // Defaults apply until a fetch is activated: ad_type all leads to the weighted draw, the
        // banner split is 33/33/34, and Facebook wins 40% of news interstitials and 50% of radio
        // interstitials.
        defaultConfigMap.put(AD_TYPE, AD_TYPE_ALL);
        defaultConfigMap.put(AD_PERCENT_FACEBOOK, 33);
        defaultConfigMap.put(AD_PERCENT_MOPUB, 33);
        defaultConfigMap.put(NEWS_INTERSTETIAL_FACEBOOK_AD_PERCENT, 40);
        defaultConfigMap.put(RADIO_INTERSTETIAL_FACEBOOK_AD_PERCENT, 50);
        mRemoteConfig.setDefaults(defaultConfigMap);


        // Fetches and then activates the most recently fetched remote configs.
        mRemoteConfig.fetch()
                .addOnCompleteListener(new RemoteConfigListner(mRemoteConfig));
    }

    /**
     * Releases every banner and interstitial this class may hold. Each map entry's parent is
     * emptied, then the view is destroyed and the entry removed. After that come the single
     * fields. Everything is inside one try, so an exception skips the remaining releases, but
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        LogUtils.debug("AdActivity", "On Destroy");
        try {
            Set<Map.Entry<String, View>> entrySet = mAdViewMap.entrySet();
            // iterator.remove is used so entries can be dropped while iterating without
            // ConcurrentModificationException.
            for (Iterator<Map.Entry<String, View>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, View> entry = iterator.next();
                View value = entry.getValue();
                if (value.getParent() != null) {
                    ((ViewGroup) value.getParent()).removeAllViews();
                }
                destroyAdView(value);
                iterator.remove();
            }

            if (mAdmobAdView != null) {
                destroyAdView(mAdmobAdView);
                mAdmobAdView = null;
            }
            if (mFallbackAdView != null) {
                destroyAdView(mFallbackAdView);
                mFallbackAdView = null;
            }
            if (mFbAdView != null) {
                destroyAdView(mFbAdView);
                mFbAdView = null;
            }
            if (mInterstitialAds != null) {
                mInterstitialAds.setAdListener(null);
                mInterstitialAds = null;
            }
            if (mFbInterstitialAd != null) {
                mFbInterstitialAd.destroy();
                mFbInterstitialAd.setAdListener(null);
                mFbInterstitialAd = null;
            }

            if (mMopubAdView != null) {
                destroyAdView(mMopubAdView);
                mMopubAdView = null;

            } else {
                MoPubView adView = findViewById(R.id.mopub_adview);
                if (adView != null) {
                    destroyAdView(adView);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdmobAdView != null) {
            mAdmobAdView.resume();
        }

        // Mirrors onPause: the single AdMob field first, then every AdMob view in the map, all
        // after super.onResume.
        Set<String> keys = mAdViewMap.keySet();
        for (String key : keys) {
            View view = mAdViewMap.get(key);
            if (view instanceof com.google.android.gms.ads.AdView) {
                ((com.google.android.gms.ads.AdView) view).resume();
            }
        }
    }

    /**
     * Static listener for AdMob interstitials. It holds the activity weakly and carries the type,
     * the Facebook placement id and the fallback flag captured at load time. Closing records the
     * interstitial, and a load failure without the fallback flag triggers one Facebook attempt.
     */
    public static class AdMobInterstetialListner extends com.google.android.gms.ads.AdListener {
        final WeakReference<AdAwareActivity> activityRef;
        final String adType;
        final String placementId;
        final boolean isFallback;

        AdMobInterstetialListner(final AdAwareActivity activity, final String adType,
                                 final String placementId, final boolean isFallback) {
            this.activityRef = new WeakReference<AdAwareActivity>(activity);
            this.adType = adType;
            this.placementId = placementId;
            this.isFallback = isFallback;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Utility.recordInterstitial(HamroApplicationBase.getInstance(), adType);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (!isFallback) {
                if (activityRef.get() != null) {
                    // The AdMob id is passed as null because isFallback true stops Facebook's
                    // onError from loading AdMob again. If the activity has been collected, no
                    // fallback is tried.
                    activityRef.get().loadFacebookInterstitial(placementId, null, true);
                }
                LogUtils.info(AD_TAG, "Loading FB Interstetial Ad as fallback");
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // Leaving the app from an interstitial is logged as a click for this type.
            Analytics.logAdmobInterstitialClicked(adType);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            LogUtils.debug(AD_TAG, "ADMob Interstitial Ad Loaded.");
        }
    }

    /**
     * Listener for self-hosted AdMob banners. It holds the activity and the layout weakly, and on
     * each callback it acts only if both are still reachable.
     */
    public static class MyAdMobListner extends com.google.android.gms.ads.AdListener {

        final WeakReference<AdAwareActivity> activityRef;
        final WeakReference<View> viewRef;

        public MyAdMobListner(final AdAwareActivity activity, final View view) {
            this.activityRef = new WeakReference<AdAwareActivity>(activity);
            this.viewRef = new WeakReference<View>(view);
        }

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
        public void onAdOpened() {
            super.onAdOpened();
            AdAwareActivity activity = activityRef.get();
            if (activity != null) {
                // An opened banner is counted as a click under the activity's current screen
                // label.
                Analytics.logAdmobAdClicked(activity.mAdScreenName);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            AdAwareActivity activity = activityRef.get();
            if (activity != null) {
                View view = viewRef.get();
                if (view != null) {
                    activity.showView(view);
                    LogUtils.info(AD_TAG, "Admob AdLoaded");
                }
            }
        }
    }

    /**
     * Activates fetched Remote Config values only when the fetch succeeded. On failure, the
     * defaults or the previously active values stay in use.
     */
    private static class RemoteConfigListner implements OnCompleteListener<Void> {
        final FirebaseRemoteConfig remoteConfig;

        public RemoteConfigListner(final FirebaseRemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
        }

        @Override
        public void onComplete(Task<Void> task) {
            if (task.isSuccessful()) {
                remoteConfig.activateFetched();
            }
        }
    }
}
