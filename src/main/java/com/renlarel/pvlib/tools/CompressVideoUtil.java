/*
 * Runs the work on a new thread per call, copying the source in 64 KB chunks into a file named by
 * the current time. A progress post goes out only when the whole percent changes. One final post
 * then reports success with the new path, or failure. All posts go through a handler on the main
 * looper.
 */
package com.renlarel.pvlib.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a video for upload as a new file under {@link Constant#VIDEO_CACHE}. There is no
 * transcoder on board, so the "compressed" file is a copy of the original. The listener is
 * called on the main thread.
 */
public class CompressVideoUtil {

    public interface CompressVideoListener {
        /** @param path the new file */
        void onCompressSuccess(String path);

        void onCompressFail();

        /** @param progress 0-100 */
        void onProgress(int progress);
    }

    /**
     * Bound to the main looper whatever thread builds this object, so every listener call runs on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Works on a background thread and returns at once. */
    public void startCompressVideo(final String path, final CompressVideoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File src = new File(path);
                File dir = new File(Constant.VIDEO_CACHE);
                final File out = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
                boolean ok = false;
                // A missing source file, or a folder that cannot be made, skips the copy and goes
                // straight to onCompressFail.
                if (src.isFile() && (dir.isDirectory() || dir.mkdirs())) {
                    try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
                        // At least 1 so that an empty source cannot divide by zero.
                        long total = Math.max(1, src.length());
                        long done = 0;
                        int last = -1;
                        byte[] buf = new byte[64 * 1024];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            os.write(buf, 0, n);
                            done += n;
                            // E.g. a 300 KB file (307200 bytes) after the first 64 KB chunk gives
                            // 65536*100/307200 = 21.
                            final int progress = (int) (done * 100 / total);
                            // Posting only on change caps the progress posts at 101, however many
                            // chunks are read.
                            if (progress != last) {
                                last = progress;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                        ok = true;
                    } catch (IOException e) {
                        // A partly written file is removed before failure is reported.
                        out.delete();
                    }
                }
                // Copied into a final so the posted Runnable can read it.
                final boolean success = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onCompressSuccess(out.getAbsolutePath());
                        } else {
                            listener.onCompressFail();
                        }
                    }
                });
            }
        }).start();
    }
}
