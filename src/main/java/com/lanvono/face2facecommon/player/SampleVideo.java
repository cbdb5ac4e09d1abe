/*
 * Extends StandardGSYVideoPlayer with its own layout, which adds a share button and a current-time
 * label, and exposes both to the activity. Its extra fields (source position, type, transform
 * size) are copied into the fullscreen copy of the player and copied back when it returns to
 * normal. When a surface becomes available after playback has begun, the stored rotation is
 * applied again. Both fullscreen icons use the same drawable.
 */
package com.lanvono.face2facecommon.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.lanvono.face2facecommon.R;

import java.io.File;
import java.util.List;

public class SampleVideo extends StandardGSYVideoPlayer {

    /**
     * Carried between the normal and fullscreen views together with mTransformSize and
     * mSourcePosition.
     */
    private int mType = 0;

    //便于全屏
    private int mTransformSize = 0;
    /**
     * Index into a SwitchVideoModel list chosen by the list-based setUp overloads; it starts at 0.
     */
    private int mSourcePosition = 0;
    private ImageView mShare;
    private TextView mCurrentPosTv;

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initView();
    }

    private void initView() {
        mShare = (ImageView) findViewById(R.id.share);
        mCurrentPosTv = (TextView) findViewById(R.id.current);
    }

    /**
     * Returns null when the layout has no current-time label; PlayActivity checks the result with
     * TextUtils.isEmpty.
     */
    public String getCurrentPositionText() {
        if (mCurrentPosTv != null)
            return mCurrentPosTv.getText().toString();
        return null;
    }


    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        resolveRotateUI();
    }

    /**
     * Plays the entry at mSourcePosition, the first by default; an empty list throws
     * IndexOutOfBoundsException.
     */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, String title) {
        return setUp(url.get(mSourcePosition).getUrl(), cacheWithPlay, title);
    }

    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url.get(mSourcePosition).getUrl(), cacheWithPlay, cachePath, title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_video;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        SampleVideo sampleVideo = (SampleVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleVideo.mSourcePosition = mSourcePosition;
        sampleVideo.mType = mType;
        sampleVideo.mTransformSize = mTransformSize;
        return sampleVideo;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            SampleVideo sampleVideo = (SampleVideo) gsyVideoPlayer;
            mSourcePosition = sampleVideo.mSourcePosition;
            mType = sampleVideo.mType;
            mTransformSize = sampleVideo.mTransformSize;
        }
    }

    /**
     * Does nothing until playback has begun; afterwards it applies the stored mRotate to the
     * texture view and asks for a new layout.
     */
    private void resolveRotateUI() {
        if (!mHadPlay) {
            return;
        }
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

    /**
     * mShare is found during init, so this replaces any earlier click listener on the share
     * button.
     */
    public void share(OnClickListener onClickListener) {
        mShare.setOnClickListener(onClickListener);
    }

    public ImageView getShareButton() {
        return mShare;
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.img_video_enlarge;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.img_video_enlarge;
    }


}
