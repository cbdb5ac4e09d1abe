// Stand-in for the JPush SDK (not served here): push is not available, so no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;

/**
 * The device never registers with a push service: the registration id stays empty. Only the
 * stopped / resumed switch is kept, as the app reads it back.
 */
public class JPushInterface {
    private static volatile boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Empty, as the SDK answers before registration succeeds. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
