package com.lanvono.live.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Landscape / portrait of the live room: the orientation is kept as 0 (landscape) or 1 (portrait),
 * the values of ActivityInfo.SCREEN_ORIENTATION_*; requests go to the activity.
 */
public class LivingOrientationUtils {
    private final Activity activity;
    private int currentOrientation;

    public LivingOrientationUtils(Activity activity) {
        this.activity = activity;
        currentOrientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void setCurrentOrientation(int orientation) {
        currentOrientation = orientation;
    }

    public boolean isOrientationLand() {
        return currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void setOrientationLand() {
        request(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Turns to the other orientation (the full-screen button). */
    public void resolveByClick() {
        request(isOrientationLand() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void request(int orientation) {
        currentOrientation = orientation;
        activity.setRequestedOrientation(orientation);
    }
}
