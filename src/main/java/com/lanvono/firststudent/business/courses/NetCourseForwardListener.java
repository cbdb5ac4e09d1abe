package com.lanvono.firststudent.business.courses;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlarel.utils.OnViewClickListener;
import com.lanvono.face2facecommon.course.bean.NetCourseDetailItem;
import com.lanvono.face2facecommon.player.PlayActivity;
import com.lanvono.face2facecommon.resource.WebViewActivity;

/**
 * Opens a resource of an online course: a video in the player from where I stopped, anything else
 * in the browser. Both count the learn time for the course.
 */
public class NetCourseForwardListener implements OnViewClickListener<NetCourseDetailItem> {

    @Override
    public void onViewClick(Activity activity, View view, NetCourseDetailItem item) {
        String type = item.getResourceType();
        long resId = 0;
        try {
            resId = Long.parseLong(item.getResourceId());
        } catch (NumberFormatException e) {
            // no numeric id: 0, as for a resource without one
        }
        Intent intent = new Intent(activity, "VIDEO".equals(type) ? PlayActivity.class : WebViewActivity.class);
        intent.putExtra("params1", item.getResourceUrl());
        intent.putExtra("params2", item.getItemName());
        intent.putExtra("params4", type);
        intent.putExtra("params5", resId);
        // whether the learn time is reported
        intent.putExtra("params7", item.isReportStatus());
        // a course resource is not one of the class's resources, so it is not shared
        intent.putExtra("notShowShareBtn", true);
        intent.putExtra("isNetCourseType", true);
        intent.putExtra("netCourseId", item.getNetCourseId());
        intent.putExtra("isNetCourseFinish", item.getFinished() == 1);
        intent.putExtra("netCourseSeek", item.getBreakPoint());
        activity.startActivity(intent);
    }
}
