package com.renlarel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public class StorageUtils {

    /**
     * The external cache directory when storage is mounted, otherwise the internal one.
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * "log" under the cache directory, created when missing.
     */
    public static File getSaveLogCacheDirectory(Context context) {
        File dir = new File(getCacheDirectory(context), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
