package com.lanvono.face2facecommon.factory.downloadmanager;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * A list row showing one download; TasksManager passes it the task's events while it is bound to
 * the task's id.
 */
public interface DownloadViewHolderControl {

    int getDownloadId();

    void setDownLoadInfo(int downloadId);

    void taskCallBackPending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void taskCallBackStarted(BaseDownloadTask task);

    void taskCallBackConnected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    void taskCallBackProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void taskCallBackError(BaseDownloadTask task, Throwable e);

    void taskCallBackPaused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void taskCallBackCompleted(BaseDownloadTask task);
}
