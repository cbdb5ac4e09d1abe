/*
 * Picks pictures or videos, or shoots one, and hands them back to the caller as a list of
 * LocalMedia. onCreate chooses the path from the intent extras: camera, image grid, video list, or
 * a dialog that asks which. The grid and the camera are separate activities, and their answer
 * comes back through onActivityResult to onImagesPicked or onCameraDone. The camera file, the
 * photo flag and mWaiting are kept across recreation so that a result still finds them. Every path
 * ends in deliver, which sets RESULT_OK, or in a plain finish, which leaves the caller with no
 * result.
 */
package com.renlarel.pvlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.pvlib.config.PictureMimeType;
import com.renlarel.pvlib.entity.LocalMedia;
import com.renlarel.pvlib.tools.Constant;
import com.renlarel.utils.SdkCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker behind {@link PictureSelector}. Pictures are picked in the image picker's grid
 * (its settings and selection are put back afterwards), videos (one) from a list of the device's
 * videos; "all" first asks which. The camera mode records a video or takes a picture. Returns
 * RESULT_OK with the picks as LocalMedia.
 */
public class PictureSelectorActivity extends Activity {

    /**
     * Request codes that tell onActivityResult whether the answer came from the image grid or from
     * the camera.
     */
    private static final int REQUEST_IMAGES = 1;
    private static final int REQUEST_CAMERA = 2;
    /** ImageGridActivity's result code and extra. */
    private static final int RESULT_IMAGE_ITEMS = 1004;
    /**
     * Must match the key ImageGridActivity uses, or onImagesPicked gets null and finishes without
     * a result.
     */
    private static final String EXTRA_IMAGE_ITEMS = "extra_result_items";

    /**
     * The file the camera app is told to write into; it is created before the capture and later
     * read for size, dimensions or duration.
     */
    private File mCameraFile;
    /**
     * True for a picture, false for a video; it picks the file prefix and extension, the capture
     * action, and how onCameraDone reads the file.
     */
    private boolean mCameraPhoto;
    /** Whether the grid or the camera has been started and its result is awaited. */
    private boolean mWaiting;
    /**
     * The ImagePicker singleton's settings as they were before openImages changed them. These are
     * not saved in the instance state, so they stay null after recreation and are then not put
     * back.
     */
    private ArrayList<ImageItem> mOldSelection;
    private boolean mOldMulti, mOldCrop, mOldShowCamera;
    private int mOldLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before the window and its views are
        // built; 0 keeps the manifest theme.
        int theme = getIntent().getIntExtra(PictureSelector.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // After recreation while the grid or camera is still open, return at once: the pending
        // result reaches onActivityResult, and launching again would open a second grid or camera.
        if (savedInstanceState != null) {
            mCameraFile = (File) savedInstanceState.getSerializable("file");
            mCameraPhoto = savedInstanceState.getBoolean("photo");
            mWaiting = savedInstanceState.getBoolean("waiting");
            if (mWaiting) {
                return;
            }
        }
        // With no mime extra the default is TYPE_ALL, which leads to the chooser dialog.
        int mime = getIntent().getIntExtra(PictureSelector.EXTRA_MIME, PictureMimeType.TYPE_ALL);
        // The camera extra wins over the mime type; mime then only decides between a picture and a
        // video.
        if (getIntent().getBooleanExtra(PictureSelector.EXTRA_CAMERA, false)) {
            openCamera(mime);
        } else if (mime == PictureMimeType.TYPE_IMAGE) {
            openImages();
        } else if (mime == PictureMimeType.TYPE_VIDEO) {
            showVideos();
        } else {
            // Item 0 opens the image grid and item 1 the video list; cancelling the dialog
            // finishes with no result.
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"图片", "视频"}, (dialog, which) -> {
                        if (which == 0) {
                            openImages();
                        } else {
                            showVideos();
                        }
                    })
                    .setOnCancelListener(dialog -> finish())
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putSerializable("file", mCameraFile);
        outState.putBoolean("photo", mCameraPhoto);
        outState.putBoolean("waiting", mWaiting);
    }

    private void openImages() {
        ImagePicker picker = ImagePicker.getInstance();
        // The selection list is copied into a new list so that clearSelectedImages below does not
        // empty the saved one; the ImageItem objects are shared.
        mOldSelection = new ArrayList<>(picker.getSelectedImages());
        mOldMulti = picker.isMultiMode();
        mOldLimit = picker.getSelectLimit();
        mOldCrop = picker.isCrop();
        mOldShowCamera = picker.isShowCamera();
        Intent in = getIntent();
        // Any mode other than MULTIPLE gives single mode; the default limit is 9 and cropping is
        // always switched off.
        picker.setMultiMode(in.getIntExtra(PictureSelector.EXTRA_MODE, PictureSelector.MULTIPLE) == PictureSelector.MULTIPLE);
        picker.setSelectLimit(in.getIntExtra(PictureSelector.EXTRA_MAX, 9));
        picker.setCrop(false);
        picker.setShowCamera(in.getBooleanExtra(PictureSelector.EXTRA_SHOW_CAMERA, true));
        // Clears the picker, then fills it with the image entries of the caller's selection so the
        // grid shows them as already picked; video entries are skipped.
        picker.clearSelectedImages();
        @SuppressWarnings("unchecked")
        List<LocalMedia> selection = (List<LocalMedia>) in.getSerializableExtra(PictureSelector.EXTRA_SELECTION);
        if (selection != null) {
            for (LocalMedia media : selection) {
                if (media.isImageType()) {
                    ImageItem item = new ImageItem();
                    item.path = media.getPath();
                    item.width = media.getWidth();
                    item.height = media.getHeight();
                    picker.getSelectedImages().add(item);
                }
            }
        }
        // Set before launching so that a recreation while the grid is open does not start it
        // again.
        mWaiting = true;
        startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_IMAGES);
    }

    /** Lists the device's videos (not longer than videoSecond), newest first. */
    private void showVideos() {
        final List<String> paths = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        long maxSeconds = getIntent().getIntExtra(PictureSelector.EXTRA_VIDEO_SECOND, 0);
        // The duration column is in milliseconds, so a limit of 15 s gives "duration<=15000"; 0 or
        // less means no filter.
        String where = maxSeconds > 0 ? MediaStore.Video.Media.DURATION + "<=" + maxSeconds * 1000 : null;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                where, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // The query may return a null cursor, which just leaves the list empty; columns are
            // read by their position in the projection.
            while (cursor != null && cursor.moveToNext()) {
                // Rows without a path are skipped in both lists together, so a list position
                // always indexes the matching path.
                if (cursor.getString(0) != null) {
                    paths.add(cursor.getString(0));
                    // Label is the name plus the length, e.g. 75000 ms becomes 75 s and shows as
                    // "01:15".
                    labels.add(cursor.getString(1) + "  " + DateUtils.formatElapsedTime(cursor.getLong(2) / 1000));
                }
            }
        } catch (RuntimeException e) {
            // no readable media store: nothing to list
        }
        // An empty list, whether from no videos, the filter or a failed query, shows a toast and
        // finishes with no result.
        if (paths.isEmpty()) {
            Toast.makeText(this, "没有可选的视频", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> deliver(videoMedia(paths.get(position))));
        // Long-press preview only when asked for; returning true consumes the press so the click
        // that delivers does not also fire.
        if (getIntent().getBooleanExtra(PictureSelector.EXTRA_PREVIEW_VIDEO, false)) {
            list.setOnItemLongClickListener((parent, view, position, id) -> {
                startActivity(new Intent(this, PictureVideoPlayActivity.class).putExtra("video_path", paths.get(position)));
                return true;
            });
        }
        setContentView(list);
    }

    /** A picture when cameraType is 1 or no video was asked for, else a video. */
    private void openCamera(int mime) {
        Intent in = getIntent();
        // E.g. mime TYPE_ALL gives a picture whatever the camera type; TYPE_VIDEO with type 0
        // gives a video.
        mCameraPhoto = mime != PictureMimeType.TYPE_VIDEO || in.getIntExtra(PictureSelector.EXTRA_CAMERA_TYPE, 0) == 1;
        String dir = in.getStringExtra(PictureSelector.EXTRA_OUTPUT);
        // The folder is the caller's output extra, else the image cache; a null file from
        // createFile is handled by the check below.
        mCameraFile = ImagePicker.createFile(new File(dir != null ? dir : Constant.IMAGE_CACHE),
                mCameraPhoto ? "IMG_" : "VID_", mCameraPhoto ? ".jpg" : ".mp4");
        Intent intent = new Intent(mCameraPhoto ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        // Fails, too, when no app handles the capture action, so startActivityForResult is never
        // called without a receiver.
        if (mCameraFile == null || intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The camera app writes into mCameraFile through this URI, and the write grant lets that
        // other app open it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, SdkCompat.getUriForFile(this, mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (!mCameraPhoto) {
            // Recording limit in seconds (default 60) and quality (default 1, the high setting of
            // EXTRA_VIDEO_QUALITY).
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, in.getIntExtra(PictureSelector.EXTRA_RECORD_SECOND, 60));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, in.getIntExtra(PictureSelector.EXTRA_QUALITY, 1));
        }
        mWaiting = true;
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid result goes to onImagesPicked whatever its code, so the picker settings are put
        // back on cancel too; items are passed only when the grid answers with its own result
        // code.
        if (requestCode == REQUEST_IMAGES) {
            onImagesPicked(resultCode == RESULT_IMAGE_ITEMS && data != null
                    ? (List<?>) data.getSerializableExtra(EXTRA_IMAGE_ITEMS) : null);
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null) {
            onCameraDone(data == null ? null : data.getData());
        } else {
            finish();
        }
    }

    private void onImagesPicked(List<?> items) {
        // Null when openImages did not run in this instance, in which case nothing is restored.
        if (mOldSelection != null) {
            // put back what openImages changed (lost if this activity was recreated meanwhile)
            ImagePicker picker = ImagePicker.getInstance();
            picker.setMultiMode(mOldMulti);
            picker.setSelectLimit(mOldLimit);
            picker.setCrop(mOldCrop);
            picker.setShowCamera(mOldShowCamera);
            picker.clearSelectedImages();
            picker.getSelectedImages().addAll(mOldSelection);
        }
        if (items == null) {
            finish();
            return;
        }
        // E.g. min 2 with one item picked shows a toast and finishes with no result; the default
        // of 1 only rejects an empty pick.
        int min = getIntent().getIntExtra(PictureSelector.EXTRA_MIN, 1);
        if (items.size() < min) {
            Toast.makeText(this, "至少选择" + min + "项", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (Object o : items) {
            // The grid's list holds ImageItem objects; each becomes a picture LocalMedia, since
            // imageType defaults to true.
            ImageItem item = (ImageItem) o;
            LocalMedia media = new LocalMedia();
            media.setPath(item.path);
            media.setWidth(item.width);
            media.setHeight(item.height);
            result.add(media);
        }
        deliver(result);
    }

    /** @param returned where a camera app that ignored EXTRA_OUTPUT put the shot */
    private void onCameraDone(Uri returned) {
        // A length of 0 means the camera app wrote nothing into the file, which File.length also
        // reports for a missing file; the shot is then copied from the URI the app returned.
        if (mCameraFile.length() == 0 && returned != null) {
            try (InputStream in = getContentResolver().openInputStream(returned);
                 OutputStream out = new FileOutputStream(mCameraFile)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                // A partly copied file is removed, so the length check below sees 0 and finishes.
                mCameraFile.delete();
            }
        }
        if (mCameraFile.length() == 0) {
            finish();
            return;
        }
        String path = mCameraFile.getAbsolutePath();
        if (mCameraPhoto) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the dimensions are read, no pixels are allocated; if decoding fails,
            // BitmapFactory reports -1 for both.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setWidth(options.outWidth);
            media.setHeight(options.outHeight);
            deliver(media);
            return;
        }
        LocalMedia media = videoMedia(path);
        // Fractional seconds allowed, e.g. 1.5 gives 1500 ms. A video whose duration could not be
        // read counts as 0 and is rejected whenever a minimum is set, and its file is deleted.
        float minSeconds = getIntent().getFloatExtra(PictureSelector.EXTRA_MIN_RECORD_SECOND, 0);
        if (media.getDuration() < minSeconds * 1000) {
            Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
            mCameraFile.delete();
            finish();
            return;
        }
        deliver(media);
    }

    /** A video's length, size (as shown, rotation applied) and first frame saved as a JPEG. */
    private static LocalMedia videoMedia(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setImageType(false);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Duration in ms; number turns a missing or non-numeric value into 0.
            media.setDuration(number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            int w = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // A rotation of 90 or 270 swaps the sides, e.g. a 1920x1080 stream at 90 is reported
            // as width 1080 and height 1920.
            boolean turned = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) % 180 != 0;
            media.setWidth(turned ? h : w);
            media.setHeight(turned ? w : h);
            // The frame closest to time 0; it is saved in the image cache as a JPEG at quality 90.
            Bitmap frame = retriever.getFrameAtTime(0);
            File file = ImagePicker.createFile(new File(Constant.IMAGE_CACHE), "FRAME_", ".jpg");
            if (frame != null && file != null) {
                try (OutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // Set only after the compression returns; a write error jumps to the outer
                    // catch and leaves firstFrame null.
                    media.setFirstFrame(file.getAbsolutePath());
                }
            }
        } catch (IOException | RuntimeException e) {
            // unreadable video: keep what is known
        } finally {
            // release runs in every case, and its own failure is caught so it cannot replace the
            // media being returned.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing left to free
            }
        }
        return media;
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for bad text, so both give
     * 0.
     */
    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Single items are wrapped in a one-element list, so the caller always gets a list.
     */
    private void deliver(LocalMedia media) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        deliver(result);
    }

    private void deliver(ArrayList<LocalMedia> result) {
        // The list goes under PictureSelector's result extra with RESULT_OK, and finish hands it
        // back to the caller.
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
        finish();
    }
}
