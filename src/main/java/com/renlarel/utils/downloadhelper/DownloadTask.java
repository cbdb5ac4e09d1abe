package com.renlarel.utils.downloadhelper;

import java.io.File;

/**
 * 一个下载任务：地址 url 保存到 filePath/fileName。同一地址与目标文件的任务视为同一任务
 */
public class DownloadTask {

    final String url;
    final File file;
    private volatile DownloadState downloadState = DownloadState.INITIALIZE;

    /**
     * title, thumbnail, mimeType, from ("web" for a page resource), courseId and resourceId are
     * what the callers know of the item; the download itself needs only url and the target file.
     */
    public DownloadTask(String url, String filePath, String fileName, String title, String thumbnail,
                        String mimeType, String from, String courseId, String resourceId) {
        this.url = url;
        this.file = new File(filePath, fileName);
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Key of the task: the same url saved to the same file.
     */
    String key() {
        return url + "|" + file.getAbsolutePath();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && key().equals(((DownloadTask) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
