/*
 * Reads facts about the app's own package and process: the version name and code from
 * PackageManager, a platform string built from Build fields, and the current process's name and a
 * process uid from ActivityManager's list of running processes. Each getter returns a plain
 * fallback instead of failing: "" or 0 for the versions, and the ApplicationInfo values for the
 * process lookups.
 */
package com.renlarel.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 应用包与进程信息
 */
public class PackageUtils {

    /**
     * Flag 0 asks for no extra sections; a NameNotFoundException yields null, which the callers
     * turn into their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * versionName, "" when unknown.
     */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Platform part of the request user agent, e.g. "Android 10; Xiaomi MI 8".
     */
    public static String getUserAgent(Context context) {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Name of the process this code runs in.
     */
    public static String getAppProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service leaves am null, and getRunningAppProcesses can itself return null; in
        // both cases the search is skipped.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Fallback when no entry matches this pid: the app's declared default process name.
        return context.getApplicationInfo().processName;
    }

    /**
     * Linux uid of the named process (for traffic statistics); the app's own uid when it is not
     * found.
     */
    public static int getApplicationUid(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first entry with an equal name wins; a null processName argument never
                // matches, so it falls through to the app's own uid.
                if (info.processName != null && info.processName.equals(processName)) {
                    return info.uid;
                }
            }
        }
        return context.getApplicationInfo().uid;
    }
}
