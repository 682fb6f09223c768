/*
 * Turns source image URLs into signed Thumbor URLs that ask for a resized, re-encoded and
 * optionally round-cornered copy, or returns them unchanged when Thumbor is off. The servers, key,
 * format choice and on/off switch are loaded lazily from resources and a remote preference by
 * ensureInitialized, which every public method calls first. The dp overloads convert sizes to
 * pixels with Utility.dpToPx and then pass them to the five-argument buildImageUrl, which builds
 * every URL.
 */
package com.norvofen.library.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.R;
import com.norvofen.library.sync.SyncManager;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

public class ImageURLGenerator {

    /**
     * Volatile and assigned last in init, so a non-null value means that all the other static
     * fields are ready.
     */
    private static volatile Context appContext;
    private static boolean useWebp;
    private static boolean useThumbor;
    private static Thumbor thumbor;
    private static Thumbor hpThumbor;
    private static String thumborKey;
    private static String thumborServer;
    private static String hpThumborServer;

    /**
     * Escapes '?' as %3F and whitespace as %20 so the source URL's query and spaces stay inside
     * the image path, for example "a b.jpg?w=1" becomes "a%20b.jpg%3Fw=1".
     */
    private static String encodeUrl(String url) {
        if (url.contains("?")) {
            url = url.replaceAll("\\?", "%3F");
        }
        if (url.contains(" ")) {
            url = url.replaceAll("\\s", "%20");
        }
        return url;
    }

    /**
     * Uses the regular server, with no rounded corners.
     */
    public static String getImageUrl(String url, int widthDp, int heightDp) {
        ensureInitialized();
        return getImageUrl(url, widthDp, heightDp, false);
    }

    /**
     * Sizes are in dp, and a positive fitType becomes the rounded-corner radius.
     */
    public static String getImageUrl(String url, int widthDp, int heightDp, int fitType, boolean isHomePage) {
        ensureInitialized();
        return buildImageUrl(url, Utility.dpToPx(appContext, widthDp), Utility.dpToPx(appContext, heightDp), fitType, isHomePage);
    }

    public static String getImageUrl(String url, int widthDp, int heightDp, boolean isHomePage){
        ensureInitialized();
        return buildImageUrl(url, Utility.dpToPx(appContext, widthDp), Utility.dpToPx(appContext, heightDp), isHomePage);
    }

    private static void ensureInitialized() {
        if (appContext == null) {
            synchronized (ImageURLGenerator.class) {
                if (appContext == null) {
                    // The application instance is used because callers pass no context of their
                    // own.
                    init(HamroApplicationBase.getInstance());
                }
            }
        }
    }

    private static void init(Context context) {
        thumborKey = context.getResources().getString(R.string.thumblor);
        thumborServer = context.getResources().getString(R.string.thumblorServer);
        hpThumborServer = context.getResources().getString(R.string.hp_thumblorServer);

        // WebP on API 14 and up. Below that, the URL asks for JPEG plus the quality(50) filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            useWebp = true;
        } else {
            useWebp = false;
        }

        useThumbor = false;
        // The remote value defaults to "true", so Thumbor stays on unless the remote preference
        // holds some other value, compared without regard to case.
        if ("true".equalsIgnoreCase(SyncManager.getInstance().getRemotePreference("use_thumbor", "true"))) {
            useThumbor = true;
        }

        hpThumbor = Thumbor.create(hpThumborServer, thumborKey);
        thumbor = Thumbor.create(thumborServer, thumborKey);
        // Set last: another thread that sees appContext also sees everything set above.
        appContext = context;
    }

    /**
     * The sizes here are already in pixels. A null or empty URL, or Thumbor being off, returns the
     * input unchanged.
     */
    public static String buildImageUrl(String urlWithEncodedTitle, int width, int height, int fitType, boolean isHomePage) {
        ensureInitialized();
        String url;
        if (useThumbor) {
            if (!TextUtils.isEmpty(urlWithEncodedTitle)) {
                urlWithEncodedTitle = encodeUrl(urlWithEncodedTitle);
                // Home-page images go to their own server, which uses the same key.
                ThumborUrlBuilder urlBuilder = (isHomePage ? hpThumbor : thumbor).buildImage(urlWithEncodedTitle);
                // Resizing with smart cropping is requested unless both sides are 0, in which case
                // the original size is kept.
                if (width != 0 || height != 0) {
                    urlBuilder = urlBuilder.resize(width, height).smart();
                }
                if (useWebp) {
                    urlBuilder.filter(ThumborUrlBuilder.format(ThumborUrlBuilder.ImageFormat.WEBP));
                } else {
                    urlBuilder.filter(ThumborUrlBuilder.format(ThumborUrlBuilder.ImageFormat.JPEG), ThumborUrlBuilder.quality(50));
                }
                // For example, fitType 8 adds a round-corner filter of 8, while 0 or a negative
                // value adds none.
                if (fitType > 0) {
                    urlBuilder.filter(ThumborUrlBuilder.roundCorner(fitType));
                }
                url = urlBuilder.toUrl();
            } else {
                url = urlWithEncodedTitle;
            }
        } else {
            url = urlWithEncodedTitle;
        }
        return url;
    }

    /**
     * Pixel sizes with fitType 0, so no rounded corners are added.
     */
    public static String buildImageUrl(String urlWithEncodedTitle, int width, int height,boolean isHomePage) {
        ensureInitialized();
        return buildImageUrl(urlWithEncodedTitle, width, height,0, isHomePage);
    }

}
