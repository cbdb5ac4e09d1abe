package com.renlarel.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 系统版本差异的兼容
 */
public class SdkCompat {

    /**
     * A content Uri from the app's FileProvider (authority "<package>.fileprovider") from Android
     * 7 on, a file Uri before that or when no such provider is declared.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException | NullPointerException e) {
                LogUtil.e("SdkCompat", "no FileProvider for " + file + ": " + e.getMessage());
            }
        }
        return Uri.fromFile(file);
    }
}
