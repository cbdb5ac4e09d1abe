/*
 * Holds one row of an online course's flat outline, either a chapter or a learnable resource, as a
 * plain Serializable bean with no logic of its own. The fields that have only getters are read as
 * received. Resource id and type, the finished flag and the resume point also have setters, so a
 * screen can change them in place. The last four fields carry screen state, so passing an instance
 * between screens carries both the course data and that state.
 */
package com.lanvono.face2facecommon.course.bean;

import java.io.Serializable;

/**
 * A chapter (directory 1) or a resource of an online course, with my progress in it.
 */
public class NetCourseDetailItem implements Serializable {

    private String itemId;
    /**
     * Equals the itemId of the chapter row this resource belongs to. Matching the two is how the
     * flat list is grouped back into chapters.
     */
    private String parentItemId;
    private String itemName;
    /**
     * Compared with 1 to tell a chapter row from a resource row.
     */
    private int directory;
    private String resourceId;
    /** VIDEO, URL ... */
    private String resourceType;
    private String resourceUrl;
    /** 1 when learned. */
    private int finished;
    /** Video position to resume from, in seconds. */
    private int breakPoint;
    /** 1 on the resource I viewed last. */
    private int lastTimeView;
    /** Set by the screens: selected row, siblings in the chapter, course id, report switch. */
    private boolean select;
    /**
     * Stays 0 until a screen sets it; the course data does not fill it.
     */
    private int childSize;
    private String netCourseId;
    private boolean reportStatus;

    public String getItemId() {
        return itemId;
    }

    public String getParentItemId() {
        return parentItemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getDirectory() {
        return directory;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public int getFinished() {
        return finished;
    }

    /**
     * Takes the same 1-means-learned value as the received flag. A screen can mark a row learned
     * in place without reloading the course.
     */
    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getBreakPoint() {
        return breakPoint;
    }

    /**
     * In seconds, like the received value, so a player can seek straight to it.
     */
    public void setBreakPoint(int breakPoint) {
        this.breakPoint = breakPoint;
    }

    public int getLastTimeView() {
        return lastTimeView;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getChildSize() {
        return childSize;
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    public String getNetCourseId() {
        return netCourseId;
    }

    public void setNetCourseId(String netCourseId) {
        this.netCourseId = netCourseId;
    }

    public boolean isReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(boolean reportStatus) {
        this.reportStatus = reportStatus;
    }
}
