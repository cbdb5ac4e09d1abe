package com.lanvono.live.live;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells a single tap from a double tap. It takes the whole gesture, so the
 * views under the touched one get nothing.
 */
public abstract class OnDoubleTapListener implements View.OnTouchListener {
    private final GestureDetector mDetector;

    public OnDoubleTapListener(Context context) {
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                OnDoubleTapListener.this.onSingleTapUp();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnDoubleTapListener.this.onDoubleTap();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A tap not followed by a second one.
     */
    public abstract void onSingleTapUp();

    public void onDoubleTap() {
    }
}
