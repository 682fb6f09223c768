// Stand-in for the Thumbor URL builder (com.squareup.pollexor), not served: builds Thumbor image
// URLs in Thumbor's documented form
//   <host><signature|unsafe>/<width>x<height>/[smart/][filters:f1():f2()/]<image>
// where the signature is the URL-safe Base64 of the HMAC-SHA1, under the key, of everything after it.
package com.squareup.pollexor;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ThumborUrlBuilder {
    private final String host;
    private final String key;
    private final String image;
    private boolean hasResize;
    private int resizeWidth;
    private int resizeHeight;
    private boolean isSmart;
    private final List<String> filters = new ArrayList<String>();

    ThumborUrlBuilder(String host, String key, String image) {
        this.host = host;
        this.key = key;
        this.image = image;
    }

    /** Output size in pixels; 0 for one side keeps the image's proportions. */
    public ThumborUrlBuilder resize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Width and height must be positive or zero.");
        }
        if (width == 0 && height == 0) {
            throw new IllegalArgumentException("Both width and height must not be zero.");
        }
        hasResize = true;
        resizeWidth = width;
        resizeHeight = height;
        return this;
    }

    /** Crop around the image's focal points (faces, features) rather than its centre. */
    public ThumborUrlBuilder smart() {
        if (!hasResize) {
            throw new IllegalStateException("Image must be resized first in order to smart align.");
        }
        isSmart = true;
        return this;
    }

    /** Adds filters, applied in order after every earlier one. */
    public ThumborUrlBuilder filter(String... filters) {
        if (filters.length == 0) {
            throw new IllegalArgumentException("You must provide at least one filter.");
        }
        for (String filter : filters) {
            if (filter == null || filter.length() == 0) {
                throw new IllegalArgumentException("Filter must not be blank.");
            }
            this.filters.add(filter);
        }
        return this;
    }

    /** Signed when the server has a key, otherwise "unsafe". */
    public String toUrl() {
        String path = assemblePath();
        if (key == null) {
            return host + "unsafe/" + path;
        }
        return host + sign(path) + "/" + path;
    }

    @Override
    public String toString() {
        return toUrl();
    }

    private String assemblePath() {
        StringBuilder path = new StringBuilder();
        if (hasResize) {
            path.append(resizeWidth).append('x').append(resizeHeight).append('/');
            if (isSmart) {
                path.append("smart/");
            }
        }
        if (!filters.isEmpty()) {
            path.append("filters");
            for (String filter : filters) {
                path.append(':').append(filter);
            }
            path.append('/');
        }
        return path.append(image).toString();
    }

    private String sign(String path) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(path.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to sign the URL", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Unable to sign the URL", e);
        }
    }

    /** Output quality, 0 to 100. */
    public static String quality(int amount) {
        if (amount < 0 || amount > 100) {
            throw new IllegalArgumentException("Amount must be between 0 and 100, inclusive.");
        }
        return "quality(" + amount + ")";
    }

    /** Rounds the corners with the given radius in pixels, filling outside them with white. */
    public static String roundCorner(int radius) {
        if (radius < 1) {
            throw new IllegalArgumentException("Radius must be greater than zero.");
        }
        return "round_corner(" + radius + ",255,255,255)";
    }

    public static String format(ImageFormat format) {
        if (format == null) {
            throw new IllegalArgumentException("You must specify an image format.");
        }
        return "format(" + format.value + ")";
    }

    public enum ImageFormat {
        GIF("gif"), JPEG("jpeg"), PNG("png"), WEBP("webp");

        final String value;

        ImageFormat(String value) {
            this.value = value;
        }
    }
}
