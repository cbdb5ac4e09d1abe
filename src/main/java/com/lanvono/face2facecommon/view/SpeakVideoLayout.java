/*
 * Builds a three-layer frame in code: a cover image, a 48dp play icon centred on it and a length
 * label in the bottom-right corner. setVideoBean fills these in and hides the whole frame when
 * given null. The click handler, registered on the frame itself, reads the bean stored by the last
 * setVideoBean call, so a tap before any bean is set, or after null, opens nothing.
 */
package com.lanvono.face2facecommon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.base.FrecoFactory;
import com.renlarel.base.VideoBean;
import com.renlarel.pvlib.PictureVideoPlayActivity;
import com.renlarel.utils.ScreenUtils;
import com.lanvono.face2facecommon.R;

import java.util.Locale;

/**
 * The video of a class post: its cover at the video's shape, a play mark and the length; a tap
 * plays the video.
 */
public class SpeakVideoLayout extends FrameLayout implements View.OnClickListener {

    private final SimpleDraweeView mCoverView;
    private final TextView mTimeTv;
    /**
     * Last bean passed to setVideoBean; null means the frame is hidden and taps are ignored.
     */
    private VideoBean mVideoBean;

    public SpeakVideoLayout(Context context) {
        // Delegates so both constructors build the same children.
        this(context, null);
    }

    public SpeakVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoverView = new SimpleDraweeView(context);
        // 16:9 is the default until a bean supplies a real size; with full width and wrap_content
        // height, the drawee takes its height from the width and this ratio.
        mCoverView.setAspectRatio(16f / 9);
        addView(mCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView playView = new ImageView(context);
        playView.setImageResource(R.mipmap.img_video_tag_play);
        int playSize = ScreenUtils.dip2px(context, 48);
        // Gravity.CENTER in the FrameLayout params puts the icon over the middle of the cover.
        addView(playView, new LayoutParams(playSize, playSize, Gravity.CENTER));
        mTimeTv = new TextView(context);
        mTimeTv.setTextColor(Color.WHITE);
        // A plain setTextSize call is in sp units.
        mTimeTv.setTextSize(12);
        int margin = ScreenUtils.dip2px(context, 8);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        timeParams.setMargins(margin, margin, margin, margin);
        addView(mTimeTv, timeParams);
        // The frame itself listens for clicks, so the whole area, play icon included, acts as one
        // button.
        setOnClickListener(this);
    }

    public void setVideoBean(VideoBean videoBean) {
        mVideoBean = videoBean;
        if (videoBean == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Prefers the transformed picture when it has a url, and then takes that picture's size
        // too, so the ratio matches the image actually loaded.
        boolean scaled = !TextUtils.isEmpty(videoBean.getPicTransUrl());
        int width = scaled ? videoBean.getPicTransWidth() : videoBean.getPicWidth();
        int height = scaled ? videoBean.getPicTransHeight() : videoBean.getPicHeight();
        // The ratio changes only when both sides are positive, e.g. 1280x720 gives about 1.78;
        // otherwise the ratio already on the view stays.
        if (width > 0 && height > 0) {
            mCoverView.setAspectRatio((float) width / height);
        }
        FrecoFactory.getInstance().disPlay(mCoverView, scaled ? videoBean.getPicTransUrl() : videoBean.getPicUrl());
        int seconds = videoBean.getVideoTime();
        // Shows whole minutes and seconds with no hour part: 125 gives "02:05" and 6000 gives
        // "100:00".
        mTimeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onClick(View v) {
        // Needs both a bean and a non-empty video url; otherwise a tap does nothing.
        if (mVideoBean != null && !TextUtils.isEmpty(mVideoBean.getVideoUrl())) {
            getContext().startActivity(new Intent(getContext(), PictureVideoPlayActivity.class)
                    .putExtra("video_path", mVideoBean.getVideoUrl()));
        }
    }
}
