package com.lanvono.live.view;

import android.content.Context;

import com.renlarel.common.view.LivingControlVideo;
import com.lanvono.live.base.LivingCenterController;

/**
 * Player of the class's CDN stream (attendees watch this instead of joining the RTC channel). A
 * retry asks the listener for a fresh play URL, which comes back through resetPlayUrl; a failure
 * while the course is not on says so instead of offering a retry.
 */
public class LivingRtmpVideoView extends LivingControlVideo {
    private OnRtmpRetryListener mRetryListener;
    private LivingCenterController mCenterController;

    public LivingRtmpVideoView(Context context) {
        super(context);
    }

    public void setOnRtmpRetryListener(OnRtmpRetryListener listener) {
        mRetryListener = listener;
    }

    public void setLivingCenterControl(LivingCenterController centerController) {
        mCenterController = centerController;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The platform player stops with its surface when this view leaves the window (the room
        // hands it to the float window and back); the stream is opened again once shown.
        if (isInPlayingState()) {
            startPlay();
        }
    }

    @Override
    protected void onStreamFailed() {
        super.onStreamFailed();
        if (mCenterController != null && mCenterController.getLiController() != null
                && !mCenterController.getLiController().isCourseStart()) {
            mStatusText.setText("直播未开始");
            mTryBtn.setVisibility(GONE);
        }
    }

    @Override
    protected void onTryClick() {
        if (mRetryListener != null) {
            mRetryListener.onRetryClick();
        } else {
            super.onTryClick();
        }
    }

    public interface OnRtmpRetryListener {

        void onRetryClick();
    }
}
