package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * A class resource: file, link or folder.
 */
public class ResourceBean implements Serializable {

    private long identification;
    private String name;
    /** FOLDER, ZIP, PDF, VIDEO ... */
    private String type;
    private String linkUrl;
    /** Text of a text resource (HTML). */
    private String content;
    private long clazzId;
    private long fileSize;
    private int fileCount;
    private long viewCount;
    private long learnTime;
    /** 1 when the resource may be downloaded. */
    private int downloadFlag;
    /** Local download task, bound by the screen (not from the server). */
    private ResDownloadEntity resDownloadEntity;

    public long getIdentification() {
        return identification;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getContent() {
        return content;
    }

    public long getClazzId() {
        return clazzId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getViewCount() {
        return viewCount;
    }

    public long getLearnTime() {
        return learnTime;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public ResDownloadEntity getResDownloadEntity() {
        return resDownloadEntity;
    }

    public void setResDownloadEntity(ResDownloadEntity resDownloadEntity) {
        this.resDownloadEntity = resDownloadEntity;
    }
}
