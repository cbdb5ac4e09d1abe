/*
 * Draws a standard SeekBar turned upright by swapping width and height through measuring, sizing
 * and drawing, then rotating the canvas. Touches are handled here instead of by SeekBar: each
 * touch's y becomes progress, the listener gets start and stop calls directly, and a tracking flag
 * marks every progress change during a drag as from the user.
 */
package com.renlarel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: 0 at the bottom, max at the top. Drags are reported to the listener
 * as changes from the user.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * The caller's own listener; SeekBar itself is given a wrapper around it.
     */
    private OnSeekBarChangeListener listener;
    private boolean tracking;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        // the bar sets progress itself while dragging, so it passes fromUser on its own
        super.setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // tracking is true from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, so the
                // setProgress calls made by setProgressAt arrive with fromUser true.
                listener.onProgressChanged(seekBar, progress, fromUser || tracking);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar lays out its track for the swapped size, because it draws sideways before the
        // canvas is rotated.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped going in and the result swapped back, so the bar's length is
        // measured against the height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // Together with the rotation, drawing x maps to view y as height minus x, so x = 0 lands
        // at the bottom and progress grows upward.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // place the thumb again for the rotated size
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                tracking = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressAt(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressAt(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressAt(event.getY());
                tracking = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, so SeekBar's own horizontal touch handling never
        // runs.
        return true;
    }

    private void setProgressAt(float y) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (available <= 0) {
            return;
        }
        // Example: height 200 with padding 10 at top and bottom gives available 180; y = 100 gives
        // fromBottom 90 and scale 0.5, so with max 100 the progress is 50. A y below the bottom
        // padding clamps to 0.
        float fromBottom = getHeight() - getPaddingBottom() - y;
        float scale = Math.max(0f, Math.min(1f, fromBottom / available));
        setProgress(Math.round(scale * getMax()));
    }
}
