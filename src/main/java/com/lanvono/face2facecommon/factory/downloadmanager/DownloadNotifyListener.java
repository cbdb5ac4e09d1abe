package com.lanvono.face2facecommon.factory.downloadmanager;

/**
 * A screen listing downloads, told by TasksManager to redraw (possibly off the main thread).
 */
public interface DownloadNotifyListener {

    void postNotifyDataChanged();
}
