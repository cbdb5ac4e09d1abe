/*
 * Runs each DownloadTask as an asynchronous OkHttp call that streams the body into task.file.
 * Progress is reported through the DownloadListener registered for an equal task. Two concurrent
 * maps are shared between the caller's thread and OkHttp's callback threads: mRunning holds live
 * calls so deleteDownloadTask can cancel them, and mListeners holds registrations. Start,
 * progress, finish and fail events are Runnables on the main Handler that look the listener up
 * only when they run. Finish and fail also drop the registration, so a registration hears at most
 * one of them.
 */
package com.renlarel.utils.downloadhelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载任务的管理：开始、删除(取消)与监听。回调都发到主线程，
 * 所以在 startDownload 之后同一主线程任务里注册的监听也能收到全部事件
 */
public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    /**
     * One client serves all tasks, with 15 s to connect and 30 s allowed between reads.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys match by DownloadTask.equals, so a new task object for the same url and file finds the
     * same call and listener.
     */
    private final Map<DownloadTask, Call> mRunning = new ConcurrentHashMap<>();
    private final Map<DownloadTask, DownloadListener> mListeners = new ConcurrentHashMap<>();

    private DownloadTaskManager() {
    }

    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * True while a task for the same url and file is downloading.
     */
    public boolean existRunningTask(DownloadTask task) {
        return mRunning.containsKey(task);
    }

    /**
     * Listens to task (and to any equal task); replaces the earlier listener.
     */
    public void registerListener(DownloadTask task, DownloadListener listener) {
        mListeners.put(task, listener);
    }

    /**
     * Cancels the task if it runs, deletes its unfinished file and tells its listener it stopped.
     */
    public void deleteDownloadTask(final DownloadTask task) {
        Call call = mRunning.remove(task);
        if (call != null) {
            // The cancelled call then fails with an IOException. The isCanceled checks in the
            // callback keep that from turning the STOPPED task into FAILED and posting
            // onDownloadFail.
            call.cancel();
        }
        // A finished download keeps its file and gets no stop event.
        if (task.getDownloadState() != DownloadState.FINISHED) {
            task.file.delete();
            task.setDownloadState(DownloadState.STOPPED);
            // the listener of the deleted task, not one registered for a new equal task
            final DownloadListener listener = mListeners.remove(task);
            if (listener != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadStop();
                    }
                });
            }
        }
    }

    public void startDownload(final DownloadTask task) {
        Request request;
        try {
            // A null or malformed url makes the builder throw; the task then fails without ever
            // sending onDownloadStart.
            request = new Request.Builder().url(task.url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            failed(task);
            return;
        }
        // State and mRunning are set before the call is enqueued, so existRunningTask is true at
        // once and a delete can cancel the call.
        task.setDownloadState(DownloadState.DOWNLOADING);
        Call call = mClient.newCall(request);
        mRunning.put(task, call);
        post(task, new Event() {
            @Override
            public void on(DownloadListener listener) {
                listener.onDownloadStart();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    failed(task);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx reply, e.g. 404, becomes IOException("HTTP 404") and takes the
                    // failure path, which deletes the file.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    write(task, body);
                    mRunning.remove(task);
                    task.setDownloadState(DownloadState.FINISHED);
                    final String path = task.file.getAbsolutePath();
                    // postLast makes finish the last event this registration receives.
                    postLast(task, new Event() {
                        @Override
                        public void on(DownloadListener listener) {
                            listener.onDownloadFinish(path);
                        }
                    });
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        failed(task);
                    }
                } finally {
                    // Closing the response releases the connection and body stream whether writing
                    // succeeded or not.
                    response.close();
                }
            }
        });
    }

    private void write(final DownloadTask task, ResponseBody body) throws IOException {
        File dir = task.file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // contentLength is -1 when the server gives no length; clamped to 0, the listener then
        // sees a total of 0 and every percent as 0.
        final int total = (int) Math.max(body.contentLength(), 0);
        int done = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(task.file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                // Long arithmetic keeps done * 100 from overflowing past about 21 MB; e.g. 8192 of
                // 200,000 bytes gives 819200 / 200000 = 4.
                final int percent = total > 0 ? (int) (done * 100L / total) : 0;
                // Posting only on a change caps progress events at 101 for a known length; with no
                // length, only the first chunk posts.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final int finished = done;
                    post(task, new Event() {
                        @Override
                        public void on(DownloadListener listener) {
                            listener.onDownloadProgress(finished, total, percent);
                        }
                    });
                }
            }
        } finally {
            out.close();
        }
    }

    private void failed(DownloadTask task) {
        mRunning.remove(task);
        // Any partial file is removed before the state reads FAILED.
        task.file.delete();
        task.setDownloadState(DownloadState.FAILED);
        postLast(task, new Event() {
            @Override
            public void on(DownloadListener listener) {
                listener.onDownloadFail();
            }
        });
    }

    private interface Event {
        void on(DownloadListener listener);
    }

    /**
     * The registration is removed on the main thread right before delivery, so later events for an
     * equal task need a new registerListener.
     */
    private void postLast(final DownloadTask task, final Event event) {
        post(task, new Event() {
            @Override
            public void on(DownloadListener listener) {
                mListeners.remove(task);
                event.on(listener);
            }
        });
    }

    private void post(final DownloadTask task, final Event event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = mListeners.get(task);
                if (listener != null) {
                    event.on(listener);
                }
            }
        });
    }
}
