/*
 * Shows a plain notice page for a network-course resource that opens NetCourseNoSupportActivity,
 * and still counts learning time for it. onCreate reads the report flag, course id and resource id
 * from the intent and sets up LearningTimeManager for that resource. Each later lifecycle callback
 * is forwarded to the same singleton, which tracks the viewing.
 */
package com.lanvono.face2facecommon.course;

import android.content.Intent;
import android.os.Bundle;

import com.renlarel.base.BaseActivity;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.utils.LearningTimeManager;

public class NetCourseNoSupportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcourse_nosupport);
        initTitleText("提示");
        Intent intentFrom = getIntent();
        // A missing "report" extra is treated as not reported.
        boolean isReport = intentFrom.getBooleanExtra("report", false);
        String netCourseId = intentFrom.getStringExtra("netCourseId");
        String resourceId = intentFrom.getStringExtra("resourceId");
        // onViewCreate comes before the resource and course config are set, so tracking starts for
        // this resource.
        LearningTimeManager.getInstance().onViewCreate();
        LearningTimeManager.getInstance().initResoutceManager(resourceId, isReport);
        LearningTimeManager.getInstance().setNetCourseConfig(netCourseId, true, true, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LearningTimeManager.getInstance().onViewPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LearningTimeManager.getInstance().onViewResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LearningTimeManager.getInstance().onViewStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LearningTimeManager.getInstance().onViewDestroy();
    }
}
