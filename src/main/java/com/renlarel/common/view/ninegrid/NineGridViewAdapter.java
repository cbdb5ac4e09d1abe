package com.renlarel.common.view.ninegrid;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Supplies a NineGridView with its pictures, the view for each cell and the click handling.
 */
public abstract class NineGridViewAdapter {

    protected Context context;
    private final List<ImageInfo> imageInfo;

    /** Pictures without a thumbnail show their full image in the grid. */
    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
        if (imageInfo != null) {
            for (ImageInfo info : imageInfo) {
                if (info.transUrl == null || info.transUrl.isEmpty()) {
                    info.transUrl = info.url;
                }
            }
        }
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /** The cell view; NineGridView sizes it and loads the thumbnail. */
    protected SimpleDraweeView generateImageView(Context context) {
        return new NineGridViewWrapper(context);
    }

    /** A cell was tapped; {@code imageInfo} is the whole list, not only the cells shown. */
    protected abstract void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo);
}
