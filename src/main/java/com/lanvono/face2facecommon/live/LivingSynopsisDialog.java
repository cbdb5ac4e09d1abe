/*
 * Bottom sheet showing the current live course's name, type, teacher, time and description. The
 * constructor fixes the window and finds the views once. showSynopsisDialog reads every value anew
 * from business and then shows the sheet, so it reflects the course at that moment.
 */
package com.lanvono.face2facecommon.live;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvono.face2facecommon.R;
import com.lanvono.live.base.LivingContract;

/**
 * Course synopsis of the live room, sliding up from the bottom at a fixed height. The course data
 * is read from the business part each time it is shown.
 */
public class LivingSynopsisDialog extends Dialog {
    private final LivingContract.LivingBusiness business;
    private final TextView titleView, typeView, teacherView, timeView, descView;

    public LivingSynopsisDialog(Context context, int height, LivingContract.LivingBusiness business) {
        super(context, R.style.MyDialog2);
        this.business = business;
        setContentView(R.layout.dialog_living_synopsis);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width at the caller's height in pixels, anchored to the bottom with a slide
            // animation style.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
            window.setWindowAnimations(R.style.MyPopwindow_anim_style);
        }
        titleView = findViewById(R.id.synopsisTitle);
        typeView = findViewById(R.id.synopsisType);
        teacherView = findViewById(R.id.synopsisTeacher);
        timeView = findViewById(R.id.synopsisTime);
        descView = findViewById(R.id.synopsisDesc);
        findViewById(R.id.synopsisClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showSynopsisDialog() {
        titleView.setText(business.getCurrentCourseName());
        typeView.setText(business.getCurrentCourseType());
        String teacher = business.getCurrentCourseTeacher();
        // An empty or null teacher shows "主讲人：暂无授课专家".
        teacherView.setText("主讲人：" + (TextUtils.isEmpty(teacher) ? "暂无授课专家" : teacher));
        timeView.setText("时间：" + business.getCurrentCourseTime());
        String desc = business.getCurrentCourseDescription();
        // An empty description likewise shows "课程简介：无". Name, type and time are set as given, and
        // the time label is prefixed even when the value is empty.
        descView.setText("课程简介：" + (TextUtils.isEmpty(desc) ? "无" : desc));
        show();
    }
}
