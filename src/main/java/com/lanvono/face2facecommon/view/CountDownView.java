package com.lanvono.face2facecommon.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A timer text, "mm:ss" or "h:mm:ss", counting down from (or up from) the base seconds once a
 * second while running; a countdown stays at "00:00". The tick listener hears every second.
 */
public class CountDownView extends AppCompatTextView {

    public interface OnCountDownViewTickListener {
        void onTick(CountDownView view);
    }

    /** Seconds shown when started. */
    private long mBase;
    private boolean mCountDown;
    private boolean mRunning;
    private long mStartTime;
    private OnCountDownViewTickListener mTickListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                update();
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBase(long seconds) {
        mBase = seconds;
        mStartTime = SystemClock.elapsedRealtime();
        setText(format(seconds));
    }

    public void setCountDown(boolean countDown) {
        mCountDown = countDown;
    }

    public void setOnCountDownViewTickListener(OnCountDownViewTickListener listener) {
        mTickListener = listener;
    }

    public boolean ismRunning() {
        return mRunning;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.elapsedRealtime();
            removeCallbacks(mTick);
            postDelayed(mTick, 1000);
        }
    }

    /** Stops at the time shown; start goes on from it. */
    public void stop() {
        if (mRunning) {
            mBase = currentSeconds();
            mRunning = false;
            removeCallbacks(mTick);
        }
    }

    private long currentSeconds() {
        if (!mRunning) {
            return mBase;
        }
        long elapsed = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
        return mCountDown ? Math.max(0, mBase - elapsed) : mBase + elapsed;
    }

    private void update() {
        setText(format(currentSeconds()));
        if (mTickListener != null) {
            mTickListener.onTick(this);
        }
    }

    private static String format(long seconds) {
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a running timer attached again ticks on from the time passed while it was detached
        if (mRunning) {
            removeCallbacks(mTick);
            post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }
}
