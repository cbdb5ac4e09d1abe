package com.lanvono.face2facecommon.factory.leave;

import com.renlarel.common.view.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Body of creating or editing a leave; id is set only when editing.
 */
public class LeaveRequest {

    private long id;
    private String beginDate;
    private String endDate;
    /** AM, PM or DAY. */
    private String timeType;
    private String content;
    /** New pictures, uploaded. */
    private List<ImageItem> pictureList;
    /** Ids of pictures removed while editing. */
    private List<String> deletePictureIdList;

    public void setId(long id) {
        this.id = id;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPictureList(List<ImageItem> pictureList) {
        this.pictureList = pictureList;
    }

    public void setDeletePictureIdList(List<String> deletePictureIdList) {
        this.deletePictureIdList = deletePictureIdList;
    }
}
