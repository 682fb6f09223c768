package com.norvofen.library.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

import okhttp3.Cache;

public class OkHttpUtils {

    /**
     * A disk cache in the app's cache folder, sized at 2% of the free space, kept between
     * minSize and maxSize.
     */
    public static Cache createCache(Context context, String dirName, long minSize, long maxSize) {
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long size = minSize;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getAvailableBytes() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return new Cache(dir, Math.max(Math.min(size, maxSize), minSize));
    }
}
