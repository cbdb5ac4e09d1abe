package com.renlarel.common.view.imagepicker.bean;

import java.io.Serializable;

/**
 * A picked picture or video: the local file and, once uploaded, its remote address. Two items
 * are equal when their paths are equal.
 */
public class ImageItem implements Serializable {

    public String name;
    /** Local file path, or the address of a picture already on the server ("net"). */
    public String path;
    public int width;
    public int height;
    /** MIME type; "net" marks a picture already on the server. */
    public String mimeType;
    /** Scaled copy to upload. */
    public String compressUrl;
    /** Remote address after upload, and the upload's business type. */
    public String url;
    public String type;
    public String transUrl;
    public int transWidth;
    public int transHeight;
    public boolean isVieoType;
    /** Video length in ms, its first-frame picture and its remote address. */
    public long duration;
    public String firstFramePath;
    public String videoUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
