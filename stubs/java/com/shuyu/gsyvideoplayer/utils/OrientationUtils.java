// Stand-in for GSYVideoPlayer's OrientationUtils (not served here): turns the screen with the fullscreen button.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Switches the activity between portrait and landscape on each resolveByClick() and sets the
 * player's fullscreen icon to match. No sensor is listened to.
 */
public class OrientationUtils {
    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    /** ActivityInfo.SCREEN_ORIENTATION_PORTRAIT (1) or SCREEN_ORIENTATION_LANDSCAPE (0). */
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
    }

    /** Sensor-driven rotation; there is no sensor listener here, so only the buttons turn the screen. */
    public void setEnable(boolean enable) {
    }

    /** Turns to landscape from portrait and back. */
    public void resolveByClick() {
        int icon;
        if (mScreenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mScreenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            icon = mVideoPlayer.getShrinkImageRes();
        } else {
            mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            icon = mVideoPlayer.getEnlargeImageRes();
        }
        mActivity.setRequestedOrientation(mScreenType);
        if (icon != 0) {
            mVideoPlayer.getFullscreenButton().setImageResource(icon);
        }
    }

    public int getScreenType() {
        return mScreenType;
    }

    /** Stops listening for rotation; nothing is registered. */
    public void releaseListener() {
    }
}
