/*
 * Builds one Picasso on first use. Its downloads go through an OkHttp client with its own disk
 * cache, and its decoded images are held in an LruCache kept in a field. Both getPicasso and
 * clearCache build it under a lock on INSTANCE if it does not exist yet, so either may be called
 * first. clearCache then empties only that memory cache.
 */
package com.norvofen.library.util;

import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

public enum CustomPicasso {
    INSTANCE;

    LruCache picassoCache;
    private Picasso picassoInstance;

    /**
     * Throws IllegalStateException on a null context, so the first call to getPicasso or
     * clearCache must pass a real context.
     */
    private void initPicasso(Context context) {
        if (context == null) {
            throw new IllegalStateException("Must provide context to init PicassoBigCache!");
        }

        // The application context is used so the long-lived singleton does not hold on to the
        // caller's context.
        Context appContext = context.getApplicationContext();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(OkHttpUtils.createCache(appContext, "picasso-big-cache", 5 * 1024 * 1024, 20 * 1024 * 1024))
                .build();
        // Kept in a field so clearCache can empty the same memory cache that Picasso reads from.
        INSTANCE.picassoCache = new LruCache(appContext);
        INSTANCE.picassoInstance = new Picasso.Builder(appContext).downloader(new OkHttp3Downloader(okHttpClient)).memoryCache(INSTANCE.picassoCache).build();

    }


    public Picasso getPicasso(Context context) {
        if (picassoInstance == null) {
            synchronized (INSTANCE) {
                if (picassoInstance == null) {
                    initPicasso(context);
                }
            }
        }
        // Once built, later calls return the same Picasso and ignore the context they pass.
        return picassoInstance;
    }

    public void clearCache(Context context) {
        if (picassoInstance == null) {
            synchronized (INSTANCE) {
                if (picassoInstance == null) {
                    initPicasso(context);
                }
            }
        }
        try {
            if (picassoCache != null) {
                picassoCache.clear();
            }
        } catch (Exception ignored) {
        }

    }


}
