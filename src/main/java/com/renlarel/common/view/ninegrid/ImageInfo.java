package com.renlarel.common.view.ninegrid;

import java.io.Serializable;

/**
 * One picture of a nine-grid: the thumbnail (trans*) and full image, and for the preview the
 * bounds of the tapped view on screen.
 */
public class ImageInfo implements Serializable {

    public long identification;
    /** Thumbnail shown in the grid. */
    public String transUrl;
    public int transWidth;
    public int transHeight;
    /** Full image shown in the preview. */
    public String url;
    public int width;
    public int height;
    public int imageViewWidth;
    public int imageViewHeight;
    public int imageViewX;
    public int imageViewY;
    /** Size NineGridView computed for a single picture; a layout cache, not data. */
    public transient int viewWidth;
    public transient int viewHeight;

    public long getIdentification() {
        return identification;
    }

    public void setTransUrl(String transUrl) {
        this.transUrl = transUrl;
    }

    public void setTransWidth(int transWidth) {
        this.transWidth = transWidth;
    }

    public void setTransHeight(int transHeight) {
        this.transHeight = transHeight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
