package com.lanvono.face2facecommon.factory.log;

import com.google.gson.annotations.Expose;
import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;

/**
 * One block of a learning log: a text paragraph ("text") or a picture ("img"). A log's content
 * is the JSON array of its blocks.
 */
public class LogBean implements MultiItemEntity {

    /** "text" or "img". Exposed fields are what the editor saves and submits. */
    @Expose
    private String type;
    @Expose
    private String content;
    /** Picture: remote address once uploaded, local file, scaled copy and size. */
    @Expose
    private String url;
    @Expose
    private String localPath;
    @Expose
    private String compressUrl;
    @Expose
    private int width;
    @Expose
    private int height;
    /** Editing state: the focused block and its cursor. */
    private boolean hasFource;
    private int indexSelection;

    /** 134 for a picture block, 0 for text. */
    @Override
    public int getItemType() {
        return "img".equals(type) ? 134 : 0;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCompressUrl() {
        return compressUrl;
    }

    public void setCompressUrl(String compressUrl) {
        this.compressUrl = compressUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isHasFource() {
        return hasFource;
    }

    public void setHasFource(boolean hasFource) {
        this.hasFource = hasFource;
    }

    public int getIndexSelection() {
        return indexSelection;
    }

    public void setIndexSelection(int indexSelection) {
        this.indexSelection = indexSelection;
    }
}
