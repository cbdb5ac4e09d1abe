/*
 * Downloads a url into a given file path with OkHttp. An address that doesn't parse on its own is
 * resolved against the base URL, and the body is streamed to disk with percent updates. Start,
 * finish and failure are posted to the main thread, while progress is reported from the writing
 * thread.
 */
package com.renlarel.utils.downloadutil;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把一个地址下载到指定文件，报告进度。相对地址按 baseUrl 解析
 */
public class DownloadUtils {

    private final HttpUrl mBaseUrl;
    private final JsDownloadListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public DownloadUtils(String baseUrl, JsDownloadListener listener) {
        // HttpUrl.parse gives null for an unusable base; relative addresses then can't be resolved
        // and fail.
        this.mBaseUrl = HttpUrl.parse(baseUrl);
        this.mListener = listener;
    }

    /**
     * Downloads url into filePath (its folder is created); a failure removes the partial file.
     */
    public void download(String url, final String filePath) {
        HttpUrl target = HttpUrl.parse(url);
        // E.g. a relative path like "files/a.pdf" doesn't parse alone, so it is joined to the base
        // URL's path.
        if (target == null && mBaseUrl != null) {
            target = mBaseUrl.resolve(url);
        }
        if (target == null) {
            // An unusable address posts onFail only; onStartDownload is never sent for it.
            fail("下载地址无效: " + url);
            return;
        }
        // This is posted before the call is enqueued, so the start runs on the main thread ahead
        // of the finish or failure posted later.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStartDownload();
            }
        });
        mClient.newCall(new Request.Builder().url(target).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null; String.valueOf passes "null" instead.
                fail(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(filePath);
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    writeFile(body, file);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onFinishDownload(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    // Removes whatever was written, also on an HTTP error, before reporting the
                    // failure.
                    file.delete();
                    fail(String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void writeFile(ResponseBody body, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // With an unknown length (-1), no progress is reported at all.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                if (total > 0) {
                    // done is long, so done * 100 can't overflow; e.g. 5,000 of 20,000 bytes gives
                    // 25.
                    int percent = (int) (done * 100 / total);
                    // Only changes are reported, at most once per percent.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mListener.onProgress(percent);
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    private void fail(final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFail(error);
            }
        });
    }
}
