package com.lanvono.face2facecommon.homework;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The grade mark of a homework.
 */
public class HomeWorkGradleUtil {

    /**
     * Shows the grade on tv in a framed mark: 优秀, 合格 or 不合格 (another level as given), or
     * 待评分 when the homework has a score status but no level yet; hides tv when it has neither.
     */
    public static void setGradleIcon(String scoreLevel, String scoreStatus, TextView tv) {
        String text;
        int color;
        if (TextUtils.isEmpty(scoreLevel)) {
            if (TextUtils.isEmpty(scoreStatus)) {
                tv.setVisibility(View.GONE);
                return;
            }
            text = "待评分";
            color = Color.parseColor("#999999");
        } else if ("EXCELLENT".equals(scoreLevel)) {
            text = "优秀";
            color = Color.parseColor("#FF6A00");
        } else if ("PASS".equals(scoreLevel)) {
            text = "合格";
            color = Color.parseColor("#2A7DF6");
        } else if ("FAIL".equals(scoreLevel) || "FAILED".equals(scoreLevel)) {
            text = "不合格";
            color = Color.parseColor("#F5222D");
        } else {
            text = scoreLevel;
            color = Color.parseColor("#2A7DF6");
        }
        float density = tv.getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(4 * density);
        frame.setStroke((int) density, color);
        tv.setBackground(frame);
        tv.setTextColor(color);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
    }
}
