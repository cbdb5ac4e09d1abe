/*
 * Prepares pictures for upload and sizes their uploaded thumbnails. getScaledImage first decodes
 * only the bounds, picks a power-of-two sample size, decodes, then rotates by the EXIF orientation
 * and scales down to fit before writing a JPEG into the cache folder. setTransScale never touches
 * pixels: it fits the item's stored width and height into the type's bounds without enlarging, and
 * builds the resize url from its url.
 */
package com.renlarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.renlarel.common.view.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩，以及上传后缩略图(trans)的地址与尺寸
 */
public class ImageCompressUtils {

    /**
     * Default bounds are portrait: 1080 wide by 1920 high.
     */
    private static final int DEFAULT_MAX_WIDTH = 1080;
    private static final int DEFAULT_MAX_HEIGHT = 1920;

    /**
     * Folder of the compressed copies; PictureCompressUtils clears it.
     */
    static File getCompressDir(Context context) {
        // The folder sits under the app's cache directory, which the system may clear when storage
        // runs low.
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getScaledImage(Context context, String path) {
        return getScaledImage(context, path, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGHT);
    }

    /**
     * A JPEG copy of the picture at path, upright and no larger than maxWidth x maxHeight, in the
     * cache; "" when the picture cannot be read.
     */
    public static String getScaledImage(Context context, String path, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; a file that
        // is not a picture leaves them at zero or below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        int degree = readDegree(path);
        int width = options.outWidth;
        int height = options.outHeight;
        // Swapping makes width and height describe the picture as it will be shown, so they are
        // compared with the bounds in that orientation.
        if (degree == 90 || degree == 270) {
            int t = width;
            width = height;
            height = t;
        }
        int sample = 1;
        // The sample doubles only while one more halving would still leave a side at or above its
        // bound. For 4000x3000 against 1080x1920: at sample 1, 4000/2 = 2000 ≥ 1080, so the sample
        // becomes 2; at 2, 1000 and 750 are both under their bounds, so it stops at 2.
        while (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // Fresh options turn off inJustDecodeBounds for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        Matrix matrix = new Matrix();
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        // w and h are the decoded bitmap's size after rotation, e.g. 2000x1500, giving scale
        // min(1, 1080/2000, 1920/1500) = 0.54 and an output of 1080x810.
        int w = degree == 90 || degree == 270 ? bitmap.getHeight() : bitmap.getWidth();
        int h = degree == 90 || degree == 270 ? bitmap.getWidth() : bitmap.getHeight();
        // The outer min with 1 keeps a small picture at its own size.
        float scale = Math.min(1f, Math.min(maxWidth / (float) w, maxHeight / (float) h));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        // With neither rotation nor scaling, the decoded bitmap is written as is, so result and
        // bitmap are the same object.
        Bitmap result = matrix.isIdentity() ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The name hashes the path, the bounds and the file's modification time, so compressing
        // the same unchanged picture with the same bounds rewrites one file, while an edited
        // picture gets a new one.
        File out = new File(getCompressDir(context),
                StrUtils.string2md5(path + maxWidth + "x" + maxHeight + new File(path).lastModified()) + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            // JPEG quality 80.
            result.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("ImageCompressUtils", "compress " + path + ": " + e);
            return "";
        } finally {
            // The scaled copy is recycled only when it is a separate bitmap, so the same bitmap is
            // never recycled twice.
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
        }
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; mirrored orientations and unreadable
     * metadata count as 0.
     */
    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Sets the thumbnail of an uploaded picture: transUrl asks the OSS image service for a copy
     * within the type's bounds (Config.getMaxTransSize), transWidth and transHeight are that
     * copy's size, keeping the picture's proportions.
     */
    public static void setTransScale(String type, ImageItem item) {
        // max[0] is the width bound and max[1] the height bound.
        int[] max = Config.getMaxTransSize(type);
        double width = item.width;
        double height = item.height;
        if (width > 0 && height > 0) {
            // For a 3000x2000 picture in 400x400 bounds: scale = min(1, 0.133, 0.2) = 0.133,
            // giving 400x267. An unknown size falls back to the bounds themselves.
            double scale = Math.min(1d, Math.min(max[0] / width, max[1] / height));
            item.transWidth = (int) Math.round(width * scale);
            item.transHeight = (int) Math.round(height * scale);
        } else {
            item.transWidth = max[0];
            item.transHeight = max[1];
        }
        if (!TextUtils.isEmpty(item.url)) {
            // The OSS parameter is appended with & when the url already has a query; m_lfit fits
            // the picture inside the box, keeping its proportions.
            item.transUrl = item.url + (item.url.contains("?") ? "&" : "?")
                    + "x-oss-process=image/resize,m_lfit,w_" + max[0] + ",h_" + max[1];
        }
    }
}
