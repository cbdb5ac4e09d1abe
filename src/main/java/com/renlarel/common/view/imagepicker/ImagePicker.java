package com.renlarel.common.view.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.view.CropImageView;
import com.renlarel.utils.SdkCompat;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The image picker's settings and its current selection, shared by the whole app.
 * ImageGridActivity picks from the device's pictures into the selection; in single mode with
 * crop on, the picked picture is cropped to the focus frame and saved at outPutX x outPutY.
 */
public class ImagePicker {

    private static ImagePicker instance;

    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = true;
    private boolean showCamera = true;
    private boolean saveRectangle = false;
    private int outPutX = 800;
    private int outPutY = 800;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private File takeImageFile;
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** For the circle style: save the whole square rather than only the circle. */
    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    /** Crop frame width in px. */
    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    /** The file the last {@link #takePicture} asked the camera to write, or null. */
    public File getTakeImageFile() {
        return takeImageFile;
    }

    /** The selection itself (not a copy): changes to it change the selection. */
    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    /**
     * Adds {@code item} at {@code position} (at the end when past it) or, when {@code isAdd} is
     * false, removes it.
     */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            selectedImages.add(Math.max(0, Math.min(position, selectedImages.size())), item);
        } else {
            selectedImages.remove(item);
        }
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /** Clears the selection and the last camera file. */
    public void clear() {
        selectedImages.clear();
        takeImageFile = null;
    }

    /**
     * Opens the camera to write a new picture under DCIM/camera (the app's data folder without
     * external storage); the file is kept as {@link #getTakeImageFile()}.
     */
    public void takePicture(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File folder = Utils.existSDCard()
                    ? new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/")
                    : activity.getFilesDir();
            takeImageFile = createFile(folder, "IMG_", ".jpg");
            if (takeImageFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, SdkCompat.getUriForFile(activity, takeImageFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** A new file named prefix + time + suffix in {@code folder}; null when the folder cannot be made. */
    public static File createFile(File folder, String prefix, String suffix) {
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return new File(folder, prefix + time + suffix);
    }

    /** Tells the media scanner about a new picture so galleries show it. */
    public static void galleryAddPic(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /** Shows an item (a local file or a server address) at about {@code size} px. */
    public static void displayImage(SimpleDraweeView view, ImageItem item, int size) {
        String path = item.isVieoType && item.firstFramePath != null ? item.firstFramePath : item.path;
        Uri uri = path != null && path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(String.valueOf(path)));
        FrecoFactory.getInstance().disPlay(view, uri, size > 0 ? new ResizeOptions(size, size) : null);
    }
}
