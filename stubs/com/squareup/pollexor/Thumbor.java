// Stand-in for the Thumbor URL builder (com.squareup.pollexor), not served: a Thumbor server's
// address and optional signing key; hands out URL builders for images on it.
package com.squareup.pollexor;

public final class Thumbor {
    private final String host;
    private final String key;

    private Thumbor(String host, String key) {
        if (host == null || host.length() == 0) {
            throw new IllegalArgumentException("Host must not be blank.");
        }
        this.host = host.endsWith("/") ? host : host + "/";
        this.key = key;
    }

    /** URLs of this server are "unsafe" (not signed). */
    public static Thumbor create(String host) {
        return new Thumbor(host, null);
    }

    /** URLs of this server are signed with the key. */
    public static Thumbor create(String host, String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("Key must not be blank.");
        }
        return new Thumbor(host, key);
    }

    public ThumborUrlBuilder buildImage(String image) {
        if (image == null || image.length() == 0) {
            throw new IllegalArgumentException("Image must not be blank.");
        }
        return new ThumborUrlBuilder(host, key, image);
    }
}
