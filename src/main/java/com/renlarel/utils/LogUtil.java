/*
 * Wraps android.util.Log so that every message passes the isDebug switch; the forms without a tag
 * log under the fixed tag "LogUtil".
 */
package com.renlarel.utils;

import android.util.Log;

/**
 * 日志工具：isDebug 为 false 时不输出
 */
public class LogUtil {

    private static final String TAG = "LogUtil";
    /**
     * The app turns this off for release builds.
     */
    public static boolean isDebug = true;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            // String.valueOf sends a null message as the text "null" instead of passing null on.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
