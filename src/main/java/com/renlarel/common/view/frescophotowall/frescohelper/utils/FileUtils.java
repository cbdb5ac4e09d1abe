package com.renlarel.common.view.frescophotowall.frescohelper.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers for local images.
 */
public class FileUtils {

    /** True when the path names an existing file; false for an empty path. */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
