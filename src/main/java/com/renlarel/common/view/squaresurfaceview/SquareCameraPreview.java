/*
 * Measures itself as a square taken from the width spec alone and turns a finished tap into a
 * focus request on the held Camera. Taps act only after setCamera and setIsFocusReady(true), but
 * touches are consumed either way. focusAt maps the tap from view pixels into the camera's
 * -1000..1000 space and makes a clamped square focus area around it. It sets that area when the
 * device supports focus areas, then restarts autofocus.
 */
package com.renlarel.common.view.squaresurfaceview;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.Collections;

/**
 * A square camera preview surface (as high as it is wide). Once the camera is set and ready, a
 * tap focuses on the tapped spot.
 */
public class SquareCameraPreview extends SurfaceView {

    /** Half the side of the focus area, in the camera's -1000..1000 units. */
    private static final int FOCUS_HALF = 100;

    private Camera mCamera;
    private boolean mFocusReady;

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setIsFocusReady(boolean ready) {
        mFocusReady = ready;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The size check keeps focusAt from dividing by a zero width or height.
        if (event.getAction() == MotionEvent.ACTION_UP && mFocusReady && mCamera != null
                && getWidth() > 0 && getHeight() > 0) {
            focusAt(event.getX(), event.getY());
        }
        // Returning true even when nothing happens keeps the gesture coming here, so the ACTION_UP
        // arrives.
        return true;
    }

    private void focusAt(float x, float y) {
        // With a width of 1080, x = 540 maps to 0 and x = 0 to -1000; the area -1100..-900 then
        // clamps to -1000..-900.
        int cx = (int) (x / getWidth() * 2000 - 1000);
        int cy = (int) (y / getHeight() * 2000 - 1000);
        Rect area = new Rect(clamp(cx - FOCUS_HALF), clamp(cy - FOCUS_HALF),
                clamp(cx + FOCUS_HALF), clamp(cy + FOCUS_HALF));
        try {
            Camera.Parameters params = mCamera.getParameters();
            if (params.getMaxNumFocusAreas() > 0) {
                // 1000 is the highest weight Camera.Area accepts.
                params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                mCamera.setParameters(params);
            }
            // Any running focus is cancelled so the new area takes effect; the null callback
            // ignores the result.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            // the camera was released meanwhile
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
