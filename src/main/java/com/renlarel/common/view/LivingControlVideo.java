package com.renlarel.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Player of a live stream (the live room's CDN mode) with the platform player. A status line
 * covers it while the stream opens and when it breaks (a live stream that ends counts as broken);
 * a broken stream offers a retry button. Subclasses change what a failure shows
 * ({@link #onStreamFailed}) and what a retry does ({@link #onTryClick}).
 */
public class LivingControlVideo extends FrameLayout {

    private final VideoView mVideoView;
    protected final TextView mStatusText;
    protected final TextView mTryBtn;
    private String mUrl;
    private boolean mPlaying;

    public LivingControlVideo(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mStatusText = new TextView(context);
        mStatusText.setTextColor(Color.WHITE);
        addView(mStatusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mTryBtn = new TextView(context);
        mTryBtn.setText("点击重试");
        mTryBtn.setTextColor(Color.WHITE);
        mTryBtn.setBackgroundColor(Color.parseColor("#2A7DF6"));
        mTryBtn.setPadding(pad * 2, pad, pad * 2, pad);
        mTryBtn.setVisibility(GONE);
        mTryBtn.setOnClickListener(v -> tryAgain());
        LayoutParams tryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tryParams.topMargin = pad * 6;
        addView(mTryBtn, tryParams);
        mVideoView.setOnPreparedListener(mp -> mStatusText.setVisibility(GONE));
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            onStreamFailed();
            return true;
        });
        mVideoView.setOnCompletionListener(mp -> onStreamFailed());
    }

    /** Sets the stream URL; {@link #startPlay} plays it. */
    public void setUp(String url) {
        mUrl = url;
    }

    public void startPlay() {
        mTryBtn.setVisibility(GONE);
        mStatusText.setVisibility(VISIBLE);
        mPlaying = !TextUtils.isEmpty(mUrl);
        if (!mPlaying) {
            mStatusText.setText("暂无直播画面");
            return;
        }
        mStatusText.setText("加载中...");
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
    }

    /** Plays url unless that very stream is already playing (status polls repeat the URL). */
    public void resetPlayUrl(String url) {
        if (mPlaying && TextUtils.equals(url, mUrl)) {
            return;
        }
        setUp(url);
        startPlay();
    }

    /** Whether the stream is opening or playing. */
    public boolean isInPlayingState() {
        return mPlaying;
    }

    public void release() {
        mPlaying = false;
        mVideoView.stopPlayback();
    }

    /**
     * For a layer over this view that takes the touches: a tap (raw coordinates) on the visible
     * retry button retries. Returns whether it hit the button.
     */
    public boolean clickTryBtn(MotionEvent event) {
        Rect rect = new Rect();
        if (mTryBtn.getVisibility() == VISIBLE && mTryBtn.getGlobalVisibleRect(rect)
                && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
            tryAgain();
            return true;
        }
        return false;
    }

    /** The stream broke: stops it and offers the retry button. */
    protected void onStreamFailed() {
        release();
        mStatusText.setVisibility(VISIBLE);
        mStatusText.setText("直播加载失败");
        mTryBtn.setVisibility(VISIBLE);
    }

    /** The retry button was tapped: plays the same URL again. */
    protected void onTryClick() {
        startPlay();
    }

    private void tryAgain() {
        mTryBtn.setVisibility(GONE);
        mStatusText.setText("加载中...");
        onTryClick();
    }
}
