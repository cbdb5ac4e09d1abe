// Stand-in for the ActiveAndroid ORM (not served here): its log helper, passed on to android.util.Log.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
