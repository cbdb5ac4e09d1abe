package com.renlarel.common.view.likebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A like icon: a click likes it with a short pop, or unlikes it again when cancelling is allowed,
 * and then goes to the click listener.
 */
public class LikeButton extends ImageView {

    private boolean mLiked;
    private boolean mCancled = true;
    private OnClickListener mListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLiked) {
                    setLiked(true);
                    setScaleX(0.6f);
                    setScaleY(0.6f);
                    animate().scaleX(1f).scaleY(1f).setDuration(250).start();
                } else if (mCancled) {
                    setLiked(false);
                }
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
        setSelected(liked);
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    /** Whether a click may take a like back. */
    public void setCancled(boolean cancled) {
        mCancled = cancled;
    }
}
