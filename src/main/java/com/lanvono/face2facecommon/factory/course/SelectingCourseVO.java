/*
 * Serializable list-row model that implements MultiItemEntity, so a multi-type list can ask it for
 * its item type. It carries an elective-course header, one bag item, a status string and an
 * elective id as plain fields with getters and setters.
 */
package com.lanvono.face2facecommon.factory.course;

import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;

import java.io.Serializable;

public class SelectingCourseVO implements Serializable, MultiItemEntity {
    private SelectingCourseBagBean courseElective;
    private SelectingCourseBagItemBean selectingCourseBagItemBean;
    /**
     * Starts at 212, so every instance reports 212 from getItemType unless setItemType replaces
     * it.
     */
    private int itemType = 212;
    private String status;
    private String electiveId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getElectiveId() {
        return electiveId;
    }

    public void setElectiveId(String electiveId) {
        this.electiveId = electiveId;
    }

    /**
     * Required by MultiItemEntity; returns whatever itemType holds at the time of the call.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SelectingCourseBagBean getCourseElective() {
        return courseElective;
    }

    public void setCourseElective(SelectingCourseBagBean courseElective) {
        this.courseElective = courseElective;
    }

    public SelectingCourseBagItemBean getSelectingCourseBagItemBean() {
        return selectingCourseBagItemBean;
    }

    public void setSelectingCourseBagItemBean(SelectingCourseBagItemBean selectingCourseBagItemBean) {
        this.selectingCourseBagItemBean = selectingCourseBagItemBean;
    }
}
