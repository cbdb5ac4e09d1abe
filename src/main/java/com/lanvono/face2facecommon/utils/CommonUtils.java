package com.lanvono.face2facecommon.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.renlarel.base.BaseApplication;
import com.renlarel.utils.LogUtil;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.log.LogBean;
import com.lanvono.face2facecommon.user.IdentityUtils;

import java.text.DecimalFormat;

/**
 * Small helpers shared by the screens: debug output, number and time text, leave and role labels.
 */
public class CommonUtils {

    /** Logos of online courses, one per list position in turn (see NetCourseDetailActivity). */
    private static final int[] NET_COURSE_IMGS = {
            R.mipmap.img_choiceclass_left1, R.mipmap.img_choiceclass_left2, R.mipmap.img_choiceclass_left3,
            R.mipmap.img_choiceclass_left4, R.mipmap.img_choiceclass_left5, R.mipmap.img_choiceclass_left6,
            R.mipmap.img_choiceclass_left7, R.mipmap.img_choiceclass_left8, R.mipmap.img_choiceclass_left9,
            R.mipmap.img_choiceclass_left10};

    /**
     * Prints a debug line to standard output, only while LogUtil.isDebug.
     */
    public static void systemOut(String msg) {
        if (LogUtil.isDebug) {
            System.out.println(msg);
        }
    }

    /**
     * A score without needless decimals: 2.0 gives "2", 1.50 gives "1.5".
     */
    public static String floatHandler(float value) {
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * "mm:ss" or "hh:mm:ss" as seconds; text that is not a time gives 0.
     */
    public static int praseTimeforTime(String time) {
        int seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * For the online course at a list position: {index 0-9 of its logo and background, logo id}.
     */
    public static int[] getNetCourseRandomImg(int position) {
        int index = Math.abs(position) % NET_COURSE_IMGS.length;
        return new int[]{index, NET_COURSE_IMGS[index]};
    }

    /**
     * Label of a leave request status.
     */
    public static String getLeaveState(String status) {
        if ("CHECKING".equals(status)) {
            return "待审核";
        } else if ("SUCCESS".equals(status)) {
            return "已批准";
        } else if ("FAILURE".equals(status)) {
            return "已拒绝";
        } else if ("BACKOUT".equals(status)) {
            return "已撤销";
        }
        return "";
    }

    /**
     * Label of a leave span code (AM, PM, anything else a whole day); the same texts the leave
     * screen's span picker offers.
     */
    public static String getSpace(String timeType) {
        int res = "AM".equals(timeType) ? R.string.am : "PM".equals(timeType) ? R.string.pm : R.string.day;
        return BaseApplication.getInstance().getString(res);
    }

    /**
     * Shows the role's name (班主任, 专家 ...); hides the view when there is no role.
     */
    public static void setRole(TextView textView, String role) {
        if (TextUtils.isEmpty(role)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(IdentityUtils.getIdType(role));
    }

    /**
     * Text style of a log paragraph, the same in the editor and in the detail page.
     */
    public static void setTextViewStyle(TextView textView, LogBean bean) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                textView.getResources().getDisplayMetrics()), 1f);
    }
}
