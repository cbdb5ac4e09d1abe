package com.renlarel.utils.downloadhelper;

/**
 * 下载任务的状态回调，都在主线程
 */
public interface DownloadListener {

    void onDownloadStart();

    /**
     * Bytes received so far, the total (0 when unknown) and percent done.
     */
    void onDownloadProgress(int finishedSize, int totalSize, int percent);

    void onDownloadFinish(String downloadedPath);

    /**
     * The task was deleted before it finished.
     */
    void onDownloadStop();

    /**
     * Part of the listener contract; this manager has no pause, so it is not called.
     */
    void onDownloadPause();

    void onDownloadFail();
}
