/*
 * The grid, the camera and the crop overlay all work on the one selection held by the ImagePicker
 * singleton, and a copy of it is taken on entry. loadImages queries the media store on a worker
 * thread and hands the rows to the UI thread, where GridAdapter shows them after an optional
 * camera cell. A tap goes to onImageClick: multi mode toggles the item in the selection, and
 * single mode goes through pickSingle. pickSingle either finishes or opens the crop overlay, whose
 * saveCrop replaces the selection with the cropped file. A camera shot comes back through
 * onActivityResult and takes the same single or multi path.
 */
package com.renlarel.common.view.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.R;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.view.CropImageView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures (newest first), with a camera cell when the picker shows one.
 * Multi mode checks up to the limit and returns on "完成"; single mode returns the tapped picture,
 * cropped first when crop is on. The result (code 1004) carries the selection as
 * "extra_result_items"; the picker's selection holds it too. Back restores the old selection.
 */
public class ImageGridActivity extends AppCompatActivity {

    /**
     * Passed to setResult as the result code itself, so callers match on 1004 rather than on
     * RESULT_OK.
     */
    private static final int RESULT_CODE_ITEMS = 1004;
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /**
     * Request code for the camera intent; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CODE_TAKE = 1001;
    /**
     * Also sets each cell's height, which keeps the cells square.
     */
    private static final int COLUMNS = 4;

    private ImagePicker imagePicker;
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * A snapshot of the selection as it was on entry, restored by onBackPressed.
     */
    private ArrayList<ImageItem> oldSelection;
    private GridAdapter adapter;
    private Button okBtn;
    private TextView emptyTv;
    private View cropLayout;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();
        // A copy is needed because getSelectedImages returns the live list; without it the
        // snapshot would change along with every tap.
        oldSelection = new ArrayList<>(imagePicker.getSelectedImages());

        okBtn = findViewById(R.id.grid_ok);
        emptyTv = findViewById(R.id.grid_empty);
        cropLayout = findViewById(R.id.grid_crop_layout);
        cropView = findViewById(R.id.grid_crop_view);
        RecyclerView recyclerView = findViewById(R.id.grid_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);

        // Only multi mode needs the button, since single mode finishes or crops on the tap itself.
        okBtn.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        findViewById(R.id.grid_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.grid_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCrop();
            }
        });
        findViewById(R.id.grid_crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        // Run before loading so that a selection carried in from an earlier visit shows its count
        // at once.
        updateOkButton();
        loadImages();
    }

    /** Reads the device's pictures off the main thread. */
    private void loadImages() {
        // The worker thread builds its own list, found, and never touches images; images is only
        // replaced on the UI thread, where the adapter reads it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageItem> found = new ArrayList<>();
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE};
                Cursor cursor = null;
                try {
                    // Sorted by DATE_ADDED descending, so the newest pictures come first; the
                    // projection's order fixes the column indices 0 to 4 read below.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        ImageItem item = new ImageItem();
                        item.path = cursor.getString(0);
                        item.name = cursor.getString(1);
                        item.width = cursor.getInt(2);
                        item.height = cursor.getInt(3);
                        item.mimeType = cursor.getString(4);
                        // Rows without a file path are dropped, because displayImage and the crop
                        // decode need one.
                        if (item.path != null) {
                            found.add(item);
                        }
                    }
                } catch (RuntimeException e) {
                    // no readable media store: the grid stays empty
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        // The empty-state text shows only when the query found no pictures,
                        // including when it failed.
                        emptyTv.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void updateOkButton() {
        int count = imagePicker.getSelectImageCount();
        // With 3 of a limit of 9 selected, the label reads 完成(3/9); at 0 the button is disabled,
        // so it cannot return an empty result.
        okBtn.setText(count > 0 ? "完成(" + count + "/" + imagePicker.getSelectLimit() + ")" : "完成");
        okBtn.setEnabled(count > 0);
    }

    private void onImageClick(ImageItem item) {
        if (imagePicker.isMultiMode()) {
            // Tapping a picture that is already selected removes it (the position argument is
            // ignored on removal). Equality is by path, so a different ImageItem object with the
            // same path also matches.
            if (imagePicker.isSelect(item)) {
                imagePicker.addSelectedImageItem(0, item, false);
            } else if (imagePicker.getSelectImageCount() >= imagePicker.getSelectLimit()) {
                Toast.makeText(this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Adds at the current size, which appends, so the selection keeps the order in
                // which pictures were tapped.
                imagePicker.addSelectedImageItem(imagePicker.getSelectImageCount(), item, true);
            }
            updateOkButton();
            // Rebinding everything refreshes every checkbox, because only the picker's list
            // records which cells are checked.
            adapter.notifyDataSetChanged();
        } else {
            pickSingle(item);
        }
    }

    private void pickSingle(ImageItem item) {
        // The selection becomes this one item before any cropping, so cancelCrop, or a picture
        // that cannot be decoded, can clear it again.
        imagePicker.clearSelectedImages();
        imagePicker.addSelectedImageItem(0, item, true);
        if (imagePicker.isCrop()) {
            startCrop(item);
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, or any other request, leaves the selection and the grid untouched.
        if (requestCode != REQUEST_CODE_TAKE || resultCode != RESULT_OK) {
            return;
        }
        File file = imagePicker.getTakeImageFile();
        // The file named by the last takePicture call may be missing if the camera wrote nothing.
        if (file == null || !file.exists()) {
            return;
        }
        // Scans the file into the media store; the grid itself is not reloaded, because both paths
        // below either finish or crop.
        ImagePicker.galleryAddPic(this, file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        item.width = options.outWidth;
        item.height = options.outHeight;
        // Fixed to JPEG because takePicture names the file with a .jpg suffix.
        item.mimeType = "image/jpeg";
        // Single mode treats the photo like a tapped picture, so cropping applies to it too.
        if (!imagePicker.isMultiMode()) {
            pickSingle(item);
            return;
        }
        // In multi mode the photo is added only below the limit, and the activity returns either
        // way. With 9 of 9 selected, the result holds the old 9 without the new photo.
        if (imagePicker.getSelectImageCount() < imagePicker.getSelectLimit()) {
            imagePicker.addSelectedImageItem(imagePicker.getSelectImageCount(), item, true);
        }
        finishWithResult();
    }

    private void startCrop(ImageItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        int sample = 1;
        // Doubles the sample size until both sides fit within 2048 px: a 5000x3000 picture gives
        // 2500 at sample 2, so it goes on to sample 4 and decodes at 1250x750.
        while (options.outWidth / sample > 2048 || options.outHeight / sample > 2048) {
            sample *= 2;
        }
        // A fresh Options object is needed because the first one only decodes bounds and would
        // return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(item.path, options);
        // An unreadable file clears the one-item selection and keeps the grid open instead of
        // showing the overlay.
        if (bitmap == null) {
            imagePicker.clearSelectedImages();
            Toast.makeText(this, "图片无法读取", Toast.LENGTH_SHORT).show();
            return;
        }
        // Style and frame size are set before the bitmap, and setFocusSize and setImageBitmap each
        // re-run the view's fit.
        cropView.setFocusStyle(imagePicker.getStyle());
        cropView.setFocusSize(imagePicker.getFocusWidth(), imagePicker.getFocusHeight());
        cropView.setImageBitmap(bitmap);
        // The overlay covers the grid until it is cancelled, saved or dismissed with back.
        cropLayout.setVisibility(View.VISIBLE);
    }

    private void cancelCrop() {
        cropLayout.setVisibility(View.GONE);
        // Drops the decoded bitmap from the view once the overlay is hidden.
        cropView.setImageBitmap(null);
        imagePicker.clearSelectedImages();
    }

    private void saveCrop() {
        // Writes into a crop folder under the cache directory, at the picker's output size and
        // with its saveRectangle setting.
        File file = cropView.saveBitmapToFile(new File(getCacheDir(), "crop"),
                imagePicker.getOutPutX(), imagePicker.getOutPutY(), imagePicker.isSaveRectangle());
        if (file == null) {
            Toast.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        // The size recorded is the requested output size, which is the size of the bitmap that
        // saveBitmapToFile creates.
        item.width = imagePicker.getOutPutX();
        item.height = imagePicker.getOutPutY();
        // The suffix decides the MIME type: the view writes .png only for an unsquared circle,
        // otherwise .jpg.
        item.mimeType = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
        imagePicker.clearSelectedImages();
        imagePicker.addSelectedImageItem(0, item, true);
        finishWithResult();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // A copy is put in the intent, so the result is not the picker's live list.
        data.putExtra(EXTRA_RESULT_ITEMS, new ArrayList<>(imagePicker.getSelectedImages()));
        setResult(RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back while the crop overlay is visible only closes the overlay and clears the single
        // selection; the activity stays open.
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cancelCrop();
            return;
        }
        // Restores the entry snapshot, which undoes taps made here; no setResult runs on this
        // path, so the caller gets the default cancelled result.
        imagePicker.clearSelectedImages();
        imagePicker.getSelectedImages().addAll(oldSelection);
        super.onBackPressed();
    }

    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {

        /**
         * When shown, the camera cell takes position 0 and shifts every picture by one: position p
         * shows images[p - cameraCount()].
         */
        private int cameraCount() {
            return imagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return images.size() + cameraCount();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false);
            // The height is the parent's width divided by the column count, which makes each cell
            // square.
            view.getLayoutParams().height = parent.getMeasuredWidth() / COLUMNS;
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (position < cameraCount()) {
                holder.cameraTv.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                // Holders are reused between the camera cell and picture cells, so each bind
                // resets the visibilities and replaces the click listener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePicker.takePicture(ImageGridActivity.this, REQUEST_CODE_TAKE);
                    }
                });
                return;
            }
            final ImageItem item = images.get(position - cameraCount());
            holder.cameraTv.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Asks for a decode about as large as the cell's height, which keeps memory use to the
            // cell size.
            ImagePicker.displayImage(holder.imageView, item, holder.itemView.getLayoutParams().height);
            holder.checkBox.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
            // The checkbox is set from the picker's selection on each bind, which matches by path.
            holder.checkBox.setChecked(imagePicker.isSelect(item));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(item);
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final SimpleDraweeView imageView;
            final CheckBox checkBox;
            final TextView cameraTv;

            Holder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.grid_item_image);
                checkBox = itemView.findViewById(R.id.grid_item_check);
                cameraTv = itemView.findViewById(R.id.grid_item_camera);
            }
        }
    }
}
