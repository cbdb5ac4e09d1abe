/*
 * Carries the body for submitting, resubmitting or drafting a homework as plain fields that
 * callers fill through the setters before handing the object on; id keeps Java's default of 0
 * unless setId is called, and each list stays null until its setter runs.
 */
package com.lanvono.face2facecommon.homework;

import com.renlarel.common.view.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Body of submitting, resubmitting or drafting a homework; id is set only when resubmitting.
 */
public class HomeworkRequest {

    /**
     * A primitive, so an unset id is 0 rather than null, and the body always carries some id
     * value.
     */
    private long id;
    private String title;
    private String content;
    private String activityId;
    private String courseId;
    /** Uploaded pictures, and ids of pictures and attachments removed while editing. */
    private List<ImageItem> pictureList;
    /**
     * Both deletion lists hold ids as strings and may be null or empty, since the setters store
     * whatever they are given.
     */
    private List<String> deletePictureIdList;
    private List<String> deleteAttachmentIdList;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list also change what
     * this request carries.
     */
    public void setPictureList(List<ImageItem> pictureList) {
        this.pictureList = pictureList;
    }

    public void setDeletePictureIdList(List<String> deletePictureIdList) {
        this.deletePictureIdList = deletePictureIdList;
    }

    public void setDeleteAttachmentIdList(List<String> deleteAttachmentIdList) {
        this.deleteAttachmentIdList = deleteAttachmentIdList;
    }
}
