package com.renlarel.pvlib.config;

/**
 * Which media a {@link com.renlarel.pvlib.PictureSelector} offers.
 */
public final class PictureMimeType {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    /** Pictures and videos. */
    public static int ofAll() {
        return TYPE_ALL;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
