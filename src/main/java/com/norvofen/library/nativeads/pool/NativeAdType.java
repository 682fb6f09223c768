/*
 * Ad networks and formats; NativeAdRegistry maps configured server names onto these.
 */
package com.norvofen.library.nativeads.pool;

public enum NativeAdType {
    MOPUB, GOOGLE_CONTENT, GOOGLE_APP_INTALL, FACEBOOK
}
