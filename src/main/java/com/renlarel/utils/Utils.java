/*
 * Small static helpers. Connection checks read ConnectivityManager's active network, and byte
 * counts are formatted with binary units. A download folder is placed on external app storage with
 * an internal fallback, folder trees are sized and emptied recursively, and float scores are
 * trimmed.
 */
package com.renlarel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 网络状态、文件大小与数字格式
 */
public class Utils {

    private static NetworkInfo activeNetwork(Context context) {
        // A missing ConnectivityManager or no active network yields null, which both checks below
        // treat as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Negative sizes also print as 0B.
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            // Below 1 KB the count prints whole, e.g. 1023 gives "1023B".
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            // E.g. 1,048,576 gives "1.00MB"; values of 1 GB and up fall through to the GB branch.
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The app's download folder, created when missing.
     */
    public static String getDownloadPath(Context context) {
        File dir = context.getExternalFilesDir(Config.BASE_DOWNLOAD);
        // getExternalFilesDir returns null when shared storage is unavailable; the folder is then
        // made under internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Config.BASE_DOWNLOAD);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Total bytes of all files under dir; 0 when it does not exist.
     */
    public static long getTotalSizeOfFilesInDir(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long total = 0;
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error, so such a folder counts as 0.
        if (children != null) {
            for (File child : children) {
                total += getTotalSizeOfFilesInDir(child);
            }
        }
        return total;
    }

    /**
     * Deletes everything under path, keeping the folder itself.
     */
    public static void deleteAllFile(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder is emptied first because File.delete fails on a non-empty directory.
            if (child.isDirectory()) {
                deleteAllFile(child.getAbsolutePath());
            }
            child.delete();
        }
    }

    /**
     * A score without a needless fraction: 5.0 gives "5", 2.50 gives "2.5".
     */
    public static String floatHandler(float value) {
        // Float.toString gives the float's short decimal form rather than its exact binary value.
        // toPlainString matters too: 100.0 strips to 1E+2 but still prints as "100".
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }
}
