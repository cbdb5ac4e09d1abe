/*
 * Empties the directory that ImageCompressUtils.getCompressDir returns for the application by
 * deleting its direct entries one at a time.
 */
package com.renlarel.utils;

import com.renlarel.base.BaseApplication;

import java.io.File;

/**
 * 清理上传前压缩出的图片
 */
public class PictureCompressUtils {

    /**
     * Deletes every compressed copy made by ImageCompressUtils.
     */
    public static void clearCompressFilse() {
        File[] files = ImageCompressUtils.getCompressDir(BaseApplication.getInstance()).listFiles();
        // listFiles returns null when the directory is missing or unreadable, which leaves nothing
        // to delete.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
