package com.lanvono.live.util;

import android.content.Context;

import com.renlarel.utils.LogUtil;
import com.renlarel.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Logging of the live room: printLog to logcat; printToSDCard keeps an entry of the room's log
 * (turned on by LivingConfig.PRINT_LIVING_LOG), and refreshBuff appends the kept entries to the log
 * file "living_log.txt" in the cache's log directory.
 */
public class LivingUtils {
    private static final String TAG = "Living";
    private static final StringBuilder BUFFER = new StringBuilder();

    public static void printLog(String msg) {
        LogUtil.i(TAG, msg);
    }

    /** Keeps one entry (a line) until the next refreshBuff. */
    public static void printToSDCard(String entry) {
        if (entry == null) {
            return;
        }
        synchronized (BUFFER) {
            BUFFER.append(entry).append('\n');
        }
    }

    /** Appends the kept entries to the log file (off the calling thread) and forgets them. */
    public static void refreshBuff(Context context) {
        final String text;
        synchronized (BUFFER) {
            if (BUFFER.length() == 0) {
                return;
            }
            text = BUFFER.toString();
            BUFFER.setLength(0);
        }
        final File file = new File(StorageUtils.getSaveLogCacheDirectory(context), "living_log.txt");
        new Thread(() -> {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write(text);
            } catch (IOException e) {
                LogUtil.e(TAG, "直播日志写入失败: " + e);
            }
        }).start();
    }
}
