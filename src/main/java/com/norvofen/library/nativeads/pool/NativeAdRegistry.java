/*
 * Builds and caches three ordered lists of ad requests (news list, news detail and fallback) from
 * Firebase Remote Config strings. Each getter fills its list on first use. It builds a default
 * string from ad unit ids in string resources, registers it as the Remote Config default, then
 * reads and parses the configured value. When that value yields no requests, it parses the default
 * string instead. parseRequests turns comma-separated server:unit pairs into NativeAdRequest
 * objects. The getters are synchronized on the singleton and return the cached list itself, shared
 * by every caller.
 */
package com.norvofen.library.nativeads.pool;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norvofen.library.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdRegistry {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NativeAdRegistry instance;

    private List<NativeAdRequest> newsListAds = new ArrayList<>();
    private List<NativeAdRequest> newsDetailAds = new ArrayList<>();
    private List<NativeAdRequest> fallbackAds = new ArrayList<>();

    private NativeAdRegistry() {
    }

    public static NativeAdRegistry getInstance() {
        if (instance == null) {
            synchronized (NativeAdRegistry.class) {
                if (instance == null) {
                    instance = new NativeAdRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps an entry only if it splits into exactly two non-empty parts and the server is one of
     * the four known names; for example facebook:abc,video:xyz,mopub yields one FACEBOOK request,
     * since video is unknown and mopub has no unit id.
     */
    private List<NativeAdRequest> parseRequests(String value) {
        if (TextUtils.isEmpty(value)) {
            // Null or empty input returns the shared immutable empty list.
            return Collections.EMPTY_LIST;
        } else {
            List<NativeAdRequest> result = new ArrayList<>();
            String[] items = value.split(",");
            for (String item : items) {
                String[] pair = item.split(":");
                // A unit id that itself contains a colon splits into more than two parts, so the
                // entry is dropped.
                if (pair.length == 2) {
                    String adServer = pair[0];
                    String adUnitId = pair[1];
                    if (!TextUtils.isEmpty(adServer) && !TextUtils.isEmpty(adUnitId)) {
                        NativeAdType adType = null;
                        switch (adServer) {
                            case "google_app":
                                adType = NativeAdType.GOOGLE_APP_INTALL;
                                break;
                            case "google_content":
                                adType = NativeAdType.GOOGLE_CONTENT;
                                break;
                            case "facebook":
                                adType = NativeAdType.FACEBOOK;
                                break;
                            case "mopub":
                                adType = NativeAdType.MOPUB;
                                break;
                        }
                        if (adType != null) {
                            result.add(new NativeAdRequest(adType, adUnitId));
                        }
                    }
                }
            }
            return result;
        }
    }

    private List<NativeAdRequest> getFallbackRequests(Context context) {
        Map<String, Object> defaults = new HashMap<>();
        String defaultValue = "mopub:" +
                context.getString(R.string.mopub_fallback_1_native_id) +
                "," +
                "mopub:" +
                context.getString(R.string.mopub_fallback_2_native_id) +
                "," +
                "mopub:" +
                context.getString(R.string.mopub_fallback_3_native_id);
        // Registered as the default, so getString returns this string when no remote value exists
        // for the key.
        defaults.put("fail_back_native_ads", defaultValue);
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        List<NativeAdRequest> result = parseRequests(FirebaseRemoteConfig.getInstance().getString("fail_back_native_ads"));
        // A remote value with no usable entry, such as only unknown server names, falls back to
        // the built-in list.
        if (result.isEmpty()) {
            result = parseRequests(defaultValue);
        }
        return result;
    }

    private List<NativeAdRequest> getNewsListRequests(Context context) {
        Map<String, Object> defaults = new HashMap<>();
        String google_content_ad = context.getString(R.string.ad_unit_news_list_native_advanced_content);
        String google_app_ad = context.getString(R.string.ad_unit_news_list_native_advanced);
        String facebook_ad = context.getString(R.string.ad_unit_news_list_native_facebook);
        String mopub_ad = context.getString(R.string.ad_unit_news_list_native_mopub);
        String defaultValue = "facebook:" + facebook_ad +
                "," +
                "google_app:" + google_app_ad +
                "," +
                "mopub:" + mopub_ad +
                "," +
                "google_content:" + google_content_ad;

        defaults.put("news_list_native_ads", defaultValue);
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        List<NativeAdRequest> result = parseRequests(FirebaseRemoteConfig.getInstance().getString("news_list_native_ads"));
        if (result.isEmpty()) {
            result = parseRequests(defaultValue);
        }
        return result;
    }

    private List<NativeAdRequest> getNewsDetailRequests(Context context) {
        Map<String, Object> defaults = new HashMap<>();
        String google_app_ad = context.getString(R.string.ad_unit_news_detail_native_advanced);
        String facebook_ad = context.getString(R.string.ad_unit_news_detail_before_similar_native_facebook);
        String mopub_ad = context.getString(R.string.ad_unit_news_detail_before_similar_native_mopub_);
        String defaultValue = "google_app:" + google_app_ad +
                "," +
                "facebook:" + facebook_ad +
                "," +
                "mopub:" + mopub_ad;

        defaults.put("news_detail_native_ads", defaultValue);
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        List<NativeAdRequest> result = parseRequests(FirebaseRemoteConfig.getInstance().getString("news_detail_native_ads"));
        if (result.isEmpty()) {
            result = parseRequests(defaultValue);
        }
        return result;
    }

    /**
     * Replaced only while empty, so a non-empty cached list is never re-read from Remote Config,
     * while an empty result is rebuilt on the next call.
     */
    public synchronized List<NativeAdRequest> getNewsListAds(Context context) {
        if (newsListAds.isEmpty()) {
            newsListAds = getNewsListRequests(context);
        }
        return newsListAds;
    }

    public synchronized List<NativeAdRequest> getNewsDetailAds(Context context) {
        if (newsDetailAds.isEmpty()) {
            newsDetailAds = getNewsDetailRequests(context);
        }
        return newsDetailAds;
    }

    public synchronized List<NativeAdRequest> getFallbackAds(Context context) {
        if (fallbackAds.isEmpty()) {
            fallbackAds = getFallbackRequests(context);
        }
        return fallbackAds;
    }
}
