package com.norvofen.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sharing to outside apps.
 */
public class ShareUtils {

    /**
     * Opens Twitter's tweet composer (the app when installed, otherwise the browser) with the text
     * and the link filled in.
     */
    public static void shareOnTwitter(Activity activity, String text, URL url) {
        String tweetUrl = "https://twitter.com/intent/tweet?text=" + encode(text) + "&url=" + encode(url.toString());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl)));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
