/*
 * Static screen helpers: display size and dp/px conversion from the resources' DisplayMetrics,
 * keyboard calls passed on to KeyBoardUtils, and launching ImagePreviewActivity for one image
 * together with the on-screen bounds of its thumbnail.
 */
package com.renlarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕尺寸、单位换算、键盘与大图浏览
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15dp at
        // density 1.5 gives 22.5 + 0.5, cast to 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in the other direction: 23 px at density 1.5 gives 15.33 + 0.5, cast
        // to 15.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void closeKeybord(Activity activity) {
        KeyBoardUtils.closeKeybord(activity);
    }

    public static void openKeybord(EditText editText, Context context) {
        KeyBoardUtils.openKeybord(editText, context);
    }

    /**
     * Opens the big-image preview of one picture: url is the full image, miniUrl the thumbnail
     * already shown in view, from whose place on screen the preview opens.
     */
    public static void onImgClick(Activity activity, String url, String miniUrl, View view) {
        // An activity and at least one non-empty address are needed; a missing address is filled
        // from the other one below.
        if (activity == null || (TextUtils.isEmpty(url) && TextUtils.isEmpty(miniUrl))) {
            return;
        }
        ImageInfo info = new ImageInfo();
        info.url = TextUtils.isEmpty(url) ? miniUrl : url;
        info.transUrl = TextUtils.isEmpty(miniUrl) ? url : miniUrl;
        if (view != null) {
            // Size and window position of the thumbnail; these are 0 when the view is not yet laid
            // out, and stay at their defaults when view is null.
            info.imageViewWidth = view.getWidth();
            info.imageViewHeight = view.getHeight();
            int[] points = new int[2];
            view.getLocationInWindow(points);
            info.imageViewX = points[0];
            info.imageViewY = points[1];
        }
        List<ImageInfo> imageInfo = new ArrayList<>();
        imageInfo.add(info);
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // Packs a one-item list under "IMAGE_INFO", with "CURRENT_ITEM" 0 pointing at that item.
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
        bundle.putInt("CURRENT_ITEM", 0);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Zero resources turn off the system transition between the two activities.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * An avatar: a user without an uploaded avatar (no url) has nothing to enlarge, whatever the
     * role, so only a real picture opens the preview.
     */
    public static void onImgClick(Activity activity, String url, String miniUrl, String role, View view) {
        // role is only logged; an empty url ends the call here even when miniUrl is set.
        if (TextUtils.isEmpty(url)) {
            LogUtil.i("ScreenUtils", "no avatar to preview, role = " + role);
            return;
        }
        onImgClick(activity, url, miniUrl, view);
    }
}
