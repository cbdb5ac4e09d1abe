package com.lanvono.face2facecommon.factory.integral;

import java.util.List;

/**
 * A sub-group's task list as the server sends it; the group screen's presenter turns it into
 * rows grouped by course.
 */
public class IntegralListData {

    private List<IntegralListSubData> activityList;

    public List<IntegralListSubData> getActivityList() {
        return activityList;
    }
}
