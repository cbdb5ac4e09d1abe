package com.renlarel.utils.downloadutil;

/**
 * DownloadUtils 的下载回调。onProgress 在下载线程，其余在主线程
 */
public interface JsDownloadListener {

    void onStartDownload();

    /**
     * Percent done, 0 to 100.
     */
    void onProgress(int progress);

    void onFinishDownload(String filePath);

    void onFail(String errorInfo);
}
