/*
 * Sends a badge-count broadcast naming the app's launcher activity. removeCount, the only public
 * method, sends a count of 0.
 */
package com.renlarel.common.view.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：通过启动器的角标广播设置数字
 */
public class ShortcutBadger {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * Clears the app icon's badge; false when the app has no launcher activity.
     */
    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }

    private static boolean applyCount(Context context, int badgeCount) {
        // No launch intent, or one without a component, means there is no activity to name, so
        // nothing is sent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
        // True only means the broadcast went out, not that any launcher handled it.
        return true;
    }
}
