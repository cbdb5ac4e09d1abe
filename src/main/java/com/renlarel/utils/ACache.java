/*
 * Process-wide cache folder named ACache under the app's cache directory. get builds it on the
 * first call and makes the folder if it is missing. clear deletes the folder's direct entries.
 */
package com.renlarel.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件缓存目录(cacheDir/ACache)
 */
public class ACache {

    private static ACache instance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        this.mCacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls return the same instance and
            // ignore theirs.
            instance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return instance;
    }

    /**
     * Deletes every cached entry.
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        // listFiles returns null when the folder is missing or unreadable; there is then nothing
        // to delete.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
