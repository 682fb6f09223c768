/*
 * Static helpers that log Firebase Analytics events for reading, sharing, audio recording and ad
 * activity. Each method packs its string arguments into a Bundle, cutting every value to at most
 * 25 characters with truncate. The Bundle is then sent under a fixed event name, and most methods
 * do this through logEvent. The URL-based reading events first run splitUrl to send the site and
 * path as separate parameters. Text-field methods leave out empty values, while the share and ad
 * methods always put their keys.
 */
package com.norvofen.library.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvofen.library.HamroApplicationBase;

/**
 * Classes containing all kinds of analytics functionality
 */
public class Analytics {

    /**
     * Looks up the Firebase instance through the application object on every call instead of
     * storing it, so any logging method works once HamroApplicationBase.getInstance() returns the
     * application.
     */
    private static FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(HamroApplicationBase.getInstance());
    }

    /**
     * Cuts values down to at most 25 chars
     * @param value Given value
     * @return Trimmed value if it exceeds 25 chars, empty if none is given
     */
    public static String truncate(String value) {
        // Null and empty both become "", so callers that put the result without checking (logShare
        // and the ad methods) still store a string; a 30-character title keeps its first 25
        // characters, and a 10-character one comes back unchanged.
        if (!TextUtils.isEmpty(value)) {
            if (value.length() > 25) {
                value = value.substring(0, 25);
            }
        } else {
            value = "";
        }
        return value;
    }

    public static void logSelectContent(String contentType, String itemName, String itemId) {
        Bundle bundle = new Bundle();

        // Each of the three parameters is added only when non-empty, so a missing value leaves its
        // key out of the event instead of sending "".
        if (!TextUtils.isEmpty(contentType)) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, truncate(contentType));
        }

        if (!TextUtils.isEmpty(itemId)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, truncate(itemId));
        }

        if (!TextUtils.isEmpty(itemName)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, truncate(itemName));
        }

        // Calls Firebase directly instead of going through logEvent, which has the same effect.
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * This function takes a url and returns domain and url-path
     * Domain = first element
     * Url-Path = second element
     *
     * @param url complete url
     * @return domain and page url if present
     */
    public static String[] splitUrl(String url) {
        // Both parts start as "", so a null or empty url returns {"", ""} and never null entries.
        String domain = "";
        String urlPath = "";

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://")) {
                url = url.replaceFirst("https://", "");
            } else if (url.startsWith("http://")) {
                url = url.replaceFirst("http://", "");
            }

            if (url.startsWith("www.")) {
                url = url.substring("www.".length());
            }

            // The first slash splits host from path and is itself dropped: in "example.com/news/1"
            // it sits at index 11, giving domain "example.com" and path "news/1", while
            // "example.com/" gives an empty path.
            int indexOfSlash = url.indexOf("/");

            if (indexOfSlash > -1) {
                domain = url.substring(0, indexOfSlash);
                if (indexOfSlash < url.length()) {
                    urlPath = url.substring(indexOfSlash + 1);
                }
            } else {
                // With no slash, the whole remainder is the domain and the path stays "".
                domain = url;
            }
        }

        return new String[]{domain, urlPath};
    }

    public static void logReadInBrowser(String title, String url, String medium) {
        // splitUrl always returns two entries: index 0 is the domain and index 1 is the path.
        String[] splittedUrl = splitUrl(url);
        String domain = splittedUrl[0];
        String urlPath = splittedUrl[1];

        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", truncate(title));
        }

        if (!TextUtils.isEmpty(medium)) {
            bundle.putString("medium", truncate(medium));
        }

        // The domain and the path are truncated separately to 25 characters each, so a long path
        // loses its tail without touching the website value.
        if (!TextUtils.isEmpty(domain)) {
            bundle.putString("website", truncate(domain));
        }

        if (!TextUtils.isEmpty(urlPath)) {
            bundle.putString("url_path", truncate(urlPath));
        }

        getFirebaseAnalytics().logEvent("read_in_browser", bundle);
    }

    public static void logInstantNewsRead(String title, String url, String medium) {
        String[] splittedUrl = splitUrl(url);
        // Only the domain is used, so the path never reaches this event.
        String domain = splittedUrl[0];

        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", truncate(title));
        }

        if (!TextUtils.isEmpty(medium)) {
            bundle.putString("medium", truncate(medium));
        }

        if (!TextUtils.isEmpty(domain)) {
            bundle.putString("website", truncate(domain));
        }

        getFirebaseAnalytics().logEvent("instant_news_read", bundle);
    }

    public static void logShare(String contentType, String id) {
        Bundle bundle = new Bundle();

        // Both parameters are always put, so null or empty arguments are sent as "" instead of
        // being left out.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, truncate(contentType));
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, truncate(id));

        logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    public static void logMopubAdClicked(String ad_id) {
        Bundle bundle = new Bundle();

        // The ad identifier goes under the "medium" key, the same key that the reading and audio
        // events use for their medium argument.
        bundle.putString("medium", truncate(ad_id));

        logEvent("mopub_ad_clicked", bundle);
    }

    public static void logFacebookAdClicked(String ad_id) {
        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("facebook_ad_clicked", bundle);
    }

    public static void logAdmobAdClicked(String ad_id) {

        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("admob_ad_clicked", bundle);

    }

    public static void logFacebookInterstitialClicked(String ad_id) {

        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("facebook_interstetial_clicked", bundle);

    }

    public static void logAdmobInterstitialClicked(String ad_id) {

        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("admob_interstetial_clicked", bundle);

    }

    /**
     * Each of the four tags is put only when non-empty, so an event can carry any subset of them.
     */
    public static void logAudioRecorded(String title, String artist, String album, String composer) {
        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", truncate(title));
        }

        if (!TextUtils.isEmpty(album)) {
            bundle.putString("album", truncate(album));
        }

        if (!TextUtils.isEmpty(artist)) {
            bundle.putString("artist", truncate(artist));
        }

        if (!TextUtils.isEmpty(composer)) {
            bundle.putString("composer", truncate(composer));
        }

        logEvent("audio_recorded", bundle);
    }

    public static void logNativeGoogleImpression(String ad_id) {
        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("ad_native_google_impression", bundle);
    }


    public static void logNativeGoogleClick(String ad_id) {
        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("ad_native_google_click", bundle);
    }


    public static void logNativeFacebookImpression(String ad_id) {
        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("ad_native_facebook_impression", bundle);
    }


    public static void logNativeFacebookClick(String ad_id) {
        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("ad_native_facebook_click", bundle);
    }


    public static void logNativeMopubImpression(String ad_id) {
        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("ad_native_mopub_impression", bundle);
    }


    public static void logNativeMopubClick(String ad_id) {
        Bundle bundle = new Bundle();

        bundle.putString("medium", truncate(ad_id));

        logEvent("ad_native_mopub_click", bundle);
    }


    /**
     * Shared path for most methods here; the Bundle is passed on as given, so direct callers are
     * not held to the 25-character limit.
     */
    public static void logEvent(String eventName, Bundle bundle) {
        getFirebaseAnalytics().logEvent(eventName, bundle);
    }

}
