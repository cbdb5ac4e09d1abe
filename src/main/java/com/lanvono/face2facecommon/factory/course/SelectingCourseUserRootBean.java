/*
 * Holds two lists of SelectingCourseUserItemBean, one for selected users and one for users not yet
 * selected, behind plain accessors. Unlike the neighbouring beans it does not implement
 * Serializable, and both lists are null until set.
 */
package com.lanvono.face2facecommon.factory.course;

import java.util.List;

public class SelectingCourseUserRootBean {
    private List<SelectingCourseUserItemBean> selectedUserList;
    private List<SelectingCourseUserItemBean> notSelectUserList;


    public List<SelectingCourseUserItemBean> getSelectedUserList() {
        return selectedUserList;
    }

    public void setSelectedUserList(List<SelectingCourseUserItemBean> selectedUserList) {
        this.selectedUserList = selectedUserList;
    }

    public List<SelectingCourseUserItemBean> getNotSelectUserList() {
        return notSelectUserList;
    }

    public void setNotSelectUserList(List<SelectingCourseUserItemBean> notSelectUserList) {
        this.notSelectUserList = notSelectUserList;
    }
}
