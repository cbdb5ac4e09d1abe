/*
 * Adapts one NetCourseDetailItem and its child items to the expandable list's Parent interface.
 * Every group reports itself as initially expanded, and getChildList returns the stored list,
 * which stays null until setChildListData is called.
 */
package com.lanvono.face2facecommon.course.bean;

import com.renlarel.common.view.expandablerecyclerview.Parent;

import java.util.List;

public class NetCourseParent implements Parent<NetCourseDetailItem>{

    private NetCourseDetailItem parentData;

    private List<NetCourseDetailItem> childListData;

    public NetCourseDetailItem getParentData() {
        return parentData;
    }

    public void setParentData(NetCourseDetailItem parentData) {
        this.parentData = parentData;
    }

    public void setChildListData(List<NetCourseDetailItem> childListData) {
        this.childListData = childListData;
    }

    @Override
    public List<NetCourseDetailItem> getChildList() {
        return childListData;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
