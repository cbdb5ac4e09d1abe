package com.renlarel.pvlib;

import android.app.Activity;
import android.content.Intent;

import com.renlarel.pvlib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picture/video picker ({@link PictureSelectorActivity}) for a result:
 * {@code create(activity).openGallery(type)...forResult(code)} or
 * {@code create(activity).openCamera(type)...forCameraResult(cameraType, code)}. The caller gets
 * RESULT_OK and reads the picks with {@link #obtainMultipleResult}.
 */
public class PictureSelector {

    static final String EXTRA_RESULT = "pv_result";
    static final String EXTRA_CAMERA = "pv_camera";
    static final String EXTRA_MIME = "pv_mime";
    static final String EXTRA_THEME = "pv_theme";
    static final String EXTRA_MAX = "pv_max";
    static final String EXTRA_MIN = "pv_min";
    static final String EXTRA_MODE = "pv_mode";
    static final String EXTRA_SHOW_CAMERA = "pv_show_camera";
    static final String EXTRA_PREVIEW_VIDEO = "pv_preview_video";
    static final String EXTRA_OUTPUT = "pv_output";
    static final String EXTRA_SELECTION = "pv_selection";
    static final String EXTRA_VIDEO_SECOND = "pv_video_second";
    static final String EXTRA_RECORD_SECOND = "pv_record_second";
    static final String EXTRA_MIN_RECORD_SECOND = "pv_min_record_second";
    static final String EXTRA_QUALITY = "pv_quality";
    static final String EXTRA_CAMERA_TYPE = "pv_camera_type";
    /** selectionMode value for picking several items. */
    static final int MULTIPLE = 2;

    private final Activity mActivity;
    private final Intent mIntent;

    private PictureSelector(Activity activity) {
        mActivity = activity;
        mIntent = new Intent(activity, PictureSelectorActivity.class);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Picks from the device: a PictureMimeType value. */
    public PictureSelector openGallery(int mimeType) {
        mIntent.putExtra(EXTRA_MIME, mimeType);
        return this;
    }

    /** Takes a new picture or video with the camera. */
    public PictureSelector openCamera(int mimeType) {
        mIntent.putExtra(EXTRA_MIME, mimeType).putExtra(EXTRA_CAMERA, true);
        return this;
    }

    public PictureSelector theme(int styleId) {
        mIntent.putExtra(EXTRA_THEME, styleId);
        return this;
    }

    public PictureSelector maxSelectNum(int max) {
        mIntent.putExtra(EXTRA_MAX, max);
        return this;
    }

    public PictureSelector minSelectNum(int min) {
        mIntent.putExtra(EXTRA_MIN, min);
        return this;
    }

    /** 2 picks several pictures, anything else one. */
    public PictureSelector selectionMode(int mode) {
        mIntent.putExtra(EXTRA_MODE, mode);
        return this;
    }

    /** Whether the picture grid offers a camera cell. */
    public PictureSelector isCamera(boolean show) {
        mIntent.putExtra(EXTRA_SHOW_CAMERA, show);
        return this;
    }

    /** Whether a long press in the video list plays the video. */
    public PictureSelector previewVideo(boolean preview) {
        mIntent.putExtra(EXTRA_PREVIEW_VIDEO, preview);
        return this;
    }

    /** Folder for camera shots (default {@link com.renlarel.pvlib.tools.Constant#IMAGE_CACHE}). */
    public PictureSelector setOutputCameraPath(String dir) {
        mIntent.putExtra(EXTRA_OUTPUT, dir);
        return this;
    }

    /** The current picks: pictures among them start checked in the grid. */
    public PictureSelector selectionMedia(List<LocalMedia> selection) {
        mIntent.putExtra(EXTRA_SELECTION, new ArrayList<>(selection));
        return this;
    }

    /** Longest video the list offers, in seconds. */
    public PictureSelector videoSecond(int seconds) {
        mIntent.putExtra(EXTRA_VIDEO_SECOND, seconds);
        return this;
    }

    /** Recording limit in seconds. */
    public PictureSelector recordVideoSecond(int seconds) {
        mIntent.putExtra(EXTRA_RECORD_SECOND, seconds);
        return this;
    }

    /** Shorter recordings are refused. */
    public PictureSelector minRecordVideoSecond(float seconds) {
        mIntent.putExtra(EXTRA_MIN_RECORD_SECOND, seconds);
        return this;
    }

    /** Recording quality: 0 low, 1 high. */
    public PictureSelector videoQuality(int quality) {
        mIntent.putExtra(EXTRA_QUALITY, quality);
        return this;
    }

    // Accepted so the call chain reads as usual; this picker has no such feature (it returns the
    // original files, and callers scale pictures themselves before upload).

    public PictureSelector imageSpanCount(int count) {
        return this;
    }

    public PictureSelector previewImage(boolean preview) {
        return this;
    }

    public PictureSelector enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelector isZoomAnim(boolean zoom) {
        return this;
    }

    public PictureSelector compress(boolean compress) {
        return this;
    }

    public PictureSelector compressMode(int mode) {
        return this;
    }

    public PictureSelector sizeMultiplier(float multiplier) {
        return this;
    }

    public PictureSelector isGif(boolean gif) {
        return this;
    }

    public PictureSelector openClickSound(boolean sound) {
        return this;
    }

    public PictureSelector compressGrade(int grade) {
        return this;
    }

    public PictureSelector compressMaxKB(int kb) {
        return this;
    }

    public PictureSelector minimumCompressSize(int kb) {
        return this;
    }

    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }

    /**
     * @param cameraType 1 when pictures are already picked: then only a picture can be taken,
     *                   since a video cannot join pictures
     */
    public void forCameraResult(int cameraType, int requestCode) {
        mIntent.putExtra(EXTRA_CAMERA_TYPE, cameraType);
        forResult(requestCode);
    }

    /** The picks in a picker result; empty (never null) when there are none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object list = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        return list == null ? new ArrayList<LocalMedia>() : (List<LocalMedia>) list;
    }
}
