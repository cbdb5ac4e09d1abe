/*
 * When a cell is tapped, each picture's ImageInfo gets the on-screen bounds of its cell. The whole
 * list and the tapped index then go to ImagePreviewActivity as intent extras. The list must be
 * Serializable for the cast in the bundle step.
 */
package com.renlarel.common.view.ninegrid.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.NineGridViewAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Nine-grid adapter whose cells open the full-screen preview at the tapped picture.
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // Pictures past the shown cells take the bounds of the last cell.
        for (int i = 0; i < imageInfo.size(); i++) {
            // With 12 pictures and 9 cells, pictures 9 to 11 use child 8. With no children, the
            // index is -1, getChildAt returns null and the picture is skipped.
            View cell = nineGridView.getChildAt(Math.min(i, nineGridView.getChildCount() - 1));
            if (cell == null) {
                continue;
            }
            ImageInfo info = imageInfo.get(i);
            int[] points = new int[2];
            // Coordinates are relative to the window, and are stored with the cell size on the
            // ImageInfo that travels to the preview.
            cell.getLocationInWindow(points);
            info.imageViewWidth = cell.getWidth();
            info.imageViewHeight = cell.getHeight();
            info.imageViewX = points[0];
            info.imageViewY = points[1];
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, (Serializable) imageInfo);
        bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, index);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Only an Activity can override its transition, so other contexts open the preview with
        // the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
