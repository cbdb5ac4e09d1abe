package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * A resource download task kept by the download manager.
 */
public class ResDownloadEntity implements Serializable {

    public int downloadId;
    public long resourceId;
    public String resourceName;
    public String resourceType;
    public String resourceUrl;
    public String localPath;
    /** True for a report resource rather than a class one. */
    public boolean isReport;
    /** Error of the last try, null when none. */
    private transient Throwable throwable;
    private long totalSize;

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
