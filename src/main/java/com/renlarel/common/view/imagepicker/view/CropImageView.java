/*
 * fit centres the focus frame and sets matrix to scale the picture so it covers the frame. Touch
 * drags move the same matrix, clamped so the frame stays covered, and onDraw dims everything
 * outside the frame. saveBitmapToFile maps the frame back through the inverse matrix into bitmap
 * pixels and renders that region at the requested size. fit runs when the view's size, the frame
 * size or the bitmap changes, and does nothing until the view has been laid out.
 */
package com.renlarel.common.view.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows a picture under a centred focus frame (rectangle or circle) with the outside dimmed.
 * The picture always covers the frame and can be dragged; {@link #saveBitmapToFile} saves what
 * the frame holds.
 */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    /**
     * Defaults only; callers replace them through setFocusStyle and setFocusSize.
     */
    private Style style = Style.RECTANGLE;
    private int focusWidth = 250;
    private int focusHeight = 250;
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates and is installed as the image matrix, so drawing,
     * dragging and saving all go through it.
     */
    private final Matrix matrix = new Matrix();
    private final RectF focusRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes setImageMatrix control where the picture is drawn.
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(Color.parseColor("#AA000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, converted to pixels with the display density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFocusStyle(Style style) {
        this.style = style;
        invalidate();
    }

    /** Frame size in px; a frame larger than the view is scaled down to fit. */
    public void setFocusSize(int width, int height) {
        focusWidth = width;
        focusHeight = height;
        fit();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Places the frame in the middle and scales the picture to cover it. */
    private void fit() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0; onSizeChanged calls fit again once the view is measured.
        if (w == 0 || h == 0 || focusWidth <= 0 || focusHeight <= 0) {
            return;
        }
        // The frame is shrunk only when it exceeds 90% of the view: a 1500 px wide frame in a 1080
        // px view scales by 972 / 1500, about 0.648, while 280x280 stays as it is.
        float shrink = Math.min(1f, Math.min(w * 0.9f / focusWidth, h * 0.9f / focusHeight));
        float fw = focusWidth * shrink;
        float fh = focusHeight * shrink;
        focusRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        if (bitmap != null) {
            // The larger of the two ratios covers the frame: for a 2000x1500 bitmap and a 280x280
            // frame, the scale is 0.1867 and the picture is about 373x280, then centred on the
            // view.
            float scale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            setImageMatrix(matrix);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The picture's current bounds in view coordinates, taken from the matrix.
                RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(image);
                // keep the frame covered
                float dx = Math.max(focusRect.right - image.right, Math.min(focusRect.left - image.left, event.getX() - lastX));
                float dy = Math.max(focusRect.bottom - image.bottom, Math.min(focusRect.top - image.top, event.getY() - lastY));
                matrix.postTranslate(dx, dy);
                setImageMatrix(matrix);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        // Returning true after ACTION_DOWN keeps the move and up events coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskPath.reset();
        // Even-odd filling leaves the inner shape unfilled where it overlaps the full-view
        // rectangle, so only the area outside the frame is dimmed.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (style == Style.CIRCLE) {
            maskPath.addOval(focusRect, Path.Direction.CW);
        } else {
            maskPath.addRect(focusRect, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
        if (style == Style.CIRCLE) {
            canvas.drawOval(focusRect, borderPaint);
        } else {
            canvas.drawRect(focusRect, borderPaint);
        }
    }

    /**
     * Saves the part of the picture inside the frame, scaled to outX x outY, into {@code folder}.
     * The circle style saves a PNG with transparent corners unless {@code saveRectangle}.
     * Returns the file, or null when nothing could be saved.
     */
    public File saveBitmapToFile(File folder, int outX, int outY, boolean saveRectangle) {
        if (bitmap == null || focusRect.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse turns the frame's view coordinates into a region of the decoded bitmap's
        // pixels, which may be fractional.
        matrix.invert(inverse);
        RectF src = new RectF(focusRect);
        inverse.mapRect(src);
        Bitmap out = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix draw = new Matrix();
        // FILL stretches that region to exactly outX by outY, so an output whose aspect ratio
        // differs from the frame's is stretched to fit.
        draw.setRectToRect(src, new RectF(0, 0, outX, outY), Matrix.ScaleToFit.FILL);
        boolean circle = style == Style.CIRCLE && !saveRectangle;
        if (circle) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the mapped bitmap only inside the oval, so the corners of the
            // ARGB_8888 output stay transparent.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(draw);
            paint.setShader(shader);
            canvas.drawOval(new RectF(0, 0, outX, outY), paint);
        } else {
            canvas.drawBitmap(bitmap, draw, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        // The folder is created only after drawing; if it cannot be made, nothing is written.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, "IMG_CROP_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // JPEG is written at quality 90; PNG output, used only for the circle, is lossless and
            // ignores the quality value.
            out.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            return file;
        } catch (IOException e) {
            // A failed write returns null, which the caller reports as a failed crop.
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
