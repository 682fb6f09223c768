/*
 * Tagging contract for pooled items; NativeAdInfo ignores null tags.
 */
package com.norvofen.library.nativeads.pool;

public interface Poolable {

    void addTag(String tag);

    boolean hasTag(String tag);
}
