package com.lanvono.face2facecommon.floatview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission side of the floating window.
 */
public class FloatWindowManager {

    /**
     * The window is an application window inside the app's own screens, which needs no grant.
     */
    public static boolean hasPermission(Context context) {
        return true;
    }

    /**
     * Opens the system page where the user allows the app to draw over other apps.
     */
    public static void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
