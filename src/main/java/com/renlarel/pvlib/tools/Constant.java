package com.renlarel.pvlib.tools;

import android.os.Environment;

/**
 * Folders the picker writes to. Everything lies under CACHE_DIR, which the settings screen
 * measures and clears.
 */
public class Constant {

    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pvlib/cache/";
    /** Camera pictures and videos, and video first frames. */
    public static final String IMAGE_CACHE = CACHE_DIR + "image/";
    /** Compressed videos. */
    public static final String VIDEO_CACHE = CACHE_DIR + "video/";
}
