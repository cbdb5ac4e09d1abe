// Stand-in for GSYVideoPlayer (not served here): a player view that decodes nothing.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import java.io.File;

/**
 * A black surface with the subclass's layout (getLayoutId()), a back button and title on top, a
 * start button in the middle and a fullscreen button at the bottom. No video is decoded: the
 * player only walks through its states (prepare, play, pause, complete) and reports them to the
 * callback, so screens that follow playback keep working.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_COMPLETE = 4;

    /** Whether playback has started once. */
    protected boolean mHadPlay;
    /** Rotation of the picture in degrees. */
    protected int mRotate;
    protected TextureView mTextureView;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIfCurrentIsFullscreen;
    private int mState = STATE_NORMAL;
    private String mUrl;
    private String mTitle;
    private long mSeekOnStart;
    private Surface mSurface;
    private GSYSampleCallBack mVideoAllCallBack;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mStartButton;
    private ImageView mFullscreenButton;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** fullFlag: this is the fullscreen copy made by startWindowFullscreen. */
    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    /** The layout laid over the surface; 0 for none. */
    public abstract int getLayoutId();

    /** Builds the views; subclasses look theirs up after calling this. */
    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                onSurfaceAvailable(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                onSurfaceSizeChanged(mSurface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        int size = (int) (40 * getResources().getDisplayMetrics().density);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        mBackButton.setColorFilter(Color.WHITE);
        mBackButton.setScaleType(ImageView.ScaleType.CENTER);
        top.addView(mBackButton, new LinearLayout.LayoutParams(size, size));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        int topVisibility = mIfCurrentIsFullscreen ? VISIBLE : GONE;
        mBackButton.setVisibility(topVisibility);
        mTitleTextView.setVisibility(topVisibility);

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(v -> clickStart());
        addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setScaleType(ImageView.ScaleType.CENTER);
        if (getEnlargeImageRes() != 0) {
            mFullscreenButton.setImageResource(getEnlargeImageRes());
        }
        mFullscreenButton.setOnClickListener(v -> startWindowFullscreen(getContext(), false, true));
        addView(mFullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
    }

    /** The render surface is ready. */
    public void onSurfaceAvailable(Surface surface) {
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    /** Keeps the source and shows the title; the player goes back to its first state. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        mState = STATE_NORMAL;
        return true;
    }

    /** As {@link #setUp(String, boolean, String)}; nothing is cached. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    /** Position in ms where playback starts. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** The mobile-data tip is shown before decoding; nothing is decoded here. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }

    /** The fullscreen lock button; not drawn here. */
    public void setNeedLockFull(boolean needLockFull) {
    }

    /** Seek / volume / brightness gestures; not handled here. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /** Playback progress; nothing is decoded, so there is none to report. */
    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Fullscreen button icon while in landscape; 0 for none. */
    public int getShrinkImageRes() {
        return 0;
    }

    /** Fullscreen button icon while in portrait; 0 for none. */
    public int getEnlargeImageRes() {
        return 0;
    }

    /** Prepares the source and reports onPrepared on the next main-loop turn. */
    public void startPlayLogic() {
        mState = STATE_PREPARING;
        mHandler.post(() -> {
            if (mState != STATE_PREPARING) {
                return;
            }
            mState = STATE_PLAYING;
            mHadPlay = true;
            changeUiToPlayingShow();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl, mTitle);
            }
        });
    }

    /** Pauses playback; a pause while preparing holds the start until resumed. */
    public void onVideoPause() {
        if (mState == STATE_PLAYING || mState == STATE_PREPARING) {
            mState = STATE_PAUSE;
            changeUiToPauseShow();
        }
    }

    public void onVideoResume() {
        if (mState != STATE_PAUSE) {
            return;
        }
        if (mHadPlay) {
            mState = STATE_PLAYING;
            changeUiToPlayingShow();
        } else {
            startPlayLogic();
        }
    }

    /** Ends playback as if the source reached its end. */
    public void onAutoCompletion() {
        mState = STATE_COMPLETE;
        changeUiToCompleteShow();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle);
        }
    }

    /** The position while playing or paused: where playback started, as nothing advances; else 0. */
    public int getCurrentPositionWhenPlaying() {
        return mState == STATE_PLAYING || mState == STATE_PAUSE ? (int) mSeekOnStart : 0;
    }

    private void clickStart() {
        if (mState == STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle);
                } else {
                    mVideoAllCallBack.onClickStop(mUrl, mTitle);
                }
            }
        } else if (mState == STATE_PAUSE && mHadPlay) {
            onVideoResume();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle);
                } else {
                    mVideoAllCallBack.onClickResume(mUrl, mTitle);
                }
            }
        } else if (mState != STATE_PREPARING) {
            startPlayLogic();
        }
    }

    protected void changeUiToPlayingShow() {
        mStartButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    protected void changeUiToPauseShow() {
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    protected void changeUiToCompleteShow() {
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    private void copyStateFrom(GSYBaseVideoPlayer from) {
        setUp(from.mUrl, false, from.mTitle);
        mSeekOnStart = from.mSeekOnStart;
        mVideoAllCallBack = from.mVideoAllCallBack;
        mHadPlay = from.mHadPlay;
        mRotate = from.mRotate;
        mState = from.mState;
        if (mState == STATE_PLAYING) {
            changeUiToPlayingShow();
        } else if (mState == STATE_PAUSE) {
            changeUiToPauseShow();
        } else if (mState == STATE_COMPLETE) {
            changeUiToCompleteShow();
        }
    }

    /**
     * Opens a copy of this player (same class, built with fullFlag true) over the activity's
     * content; its back button closes it again. The bar flags are not applied.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        final ViewGroup vp = ((Activity) base).findViewById(android.R.id.content);
        final GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No (Context, Boolean) constructor in " + getClass(), e);
        }
        full.copyStateFrom(this);
        vp.addView(full, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.getBackButton().setOnClickListener(v ->
                resolveNormalVideoShow(full, vp, full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : null));
        return full;
    }

    /** Removes the fullscreen copy oldF from vp and takes its playback state back. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        if (gsyVideoPlayer != null) {
            copyStateFrom(gsyVideoPlayer);
        }
    }
}
