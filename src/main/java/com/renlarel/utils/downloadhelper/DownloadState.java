/*
 * A DownloadTask starts as INITIALIZE; DownloadTaskManager sets the other states.
 */
package com.renlarel.utils.downloadhelper;

/**
 * 下载任务的状态
 */
public enum DownloadState {
    INITIALIZE, DOWNLOADING, FAILED, STOPPED, FINISHED
}
