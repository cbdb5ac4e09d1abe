package com.renlarel.common.view.imagepicker;

import android.os.Environment;

/**
 * Storage helpers for the image picker.
 */
public class Utils {

    /** True when external storage is mounted and writable. */
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
