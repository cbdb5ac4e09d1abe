package com.renlarel.common.view.slidinglayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renlarel.R;

/**
 * A panel at the bottom of its parent that slides up and down. With a preview offset
 * (app:previewOffsetDistance, 48dp by default) it rests as a strip of that height, opens fully on
 * a tap and {@link #closeLayer(boolean)} brings it back to the strip; with an offset of 0 it closes
 * out of sight. While not open it takes all touches, so its content is not used by mistake.
 */
public class SlidingLayer extends FrameLayout {

    private static final int STATE_CLOSED = 0;
    private static final int STATE_PREVIEW = 1;
    private static final int STATE_OPENED = 2;

    private final int mPreviewOffset;
    private int mState;
    private OnInteractListener mListener;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
        mPreviewOffset = a.getDimensionPixelSize(R.styleable.SlidingLayer_previewOffsetDistance,
                (int) (48 * getResources().getDisplayMetrics().density));
        a.recycle();
        mState = mPreviewOffset > 0 ? STATE_PREVIEW : STATE_CLOSED;
    }

    public void setOnInteractListener(OnInteractListener listener) {
        mListener = listener;
    }

    /** Slides down to the preview strip, or out of sight when there is none. */
    public void closeLayer(boolean smoothAnim) {
        setState(mPreviewOffset > 0 ? STATE_PREVIEW : STATE_CLOSED, smoothAnim);
    }

    private void setState(final int state, boolean smoothAnim) {
        if (state == mState) {
            return;
        }
        mState = state;
        if (mListener != null) {
            if (state == STATE_OPENED) {
                mListener.onOpen();
            } else if (state == STATE_PREVIEW) {
                mListener.onShowPreview();
            } else {
                mListener.onClose();
            }
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (state == STATE_OPENED) {
                    mListener.onOpened();
                } else if (state == STATE_PREVIEW) {
                    mListener.onPreviewShowed();
                } else {
                    mListener.onClosed();
                }
            }
        };
        if (smoothAnim && getHeight() > 0) {
            animate().translationY(translationFor(state)).setDuration(250).withEndAction(end).start();
        } else {
            setTranslationY(translationFor(state));
            end.run();
        }
    }

    private float translationFor(int state) {
        if (state == STATE_OPENED) {
            return 0;
        }
        return state == STATE_PREVIEW ? Math.max(0, getHeight() - mPreviewOffset) : getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        animate().cancel();
        setTranslationY(translationFor(mState));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mState != STATE_OPENED;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == STATE_OPENED) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setState(STATE_OPENED, true);
        }
        return true;
    }

    /** Moves of the layer: each state is told when the move starts and when it ends. */
    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }
}
