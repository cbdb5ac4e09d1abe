// Stand-in for the Umeng analytics SDK (not served here): records nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and session statistics. Nothing is collected, so every call is accepted and dropped.
 */
public class MobclickAgent {
    public enum PageMode {
        LEGACY_AUTO
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
