/*
 * Fades a title bar in as a RecyclerView scrolls, fed the dy values from its scroll callbacks.
 * Each call adds dy to a static running offset, which drops back to 0 when a different list calls
 * in or the list can no longer scroll up. The offset then falls in one of three bands: at or below
 * 0 is the top look, 1 to 300 is a linear fade, and above 300 is fully opaque. The ten-argument
 * and six-argument overloads share one counter and the last-list reference, while the text-only
 * overload keeps its own pair. Callers must pass every dy in order, since the position is only
 * ever summed, never read from the list.
 */
package com.renlarel.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 根据recycleView来设置titlebar渐变
 */

public class TitlebarUtils {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private TitlebarUtils() {
    }

    /**
     * Summed dy for the list held in mLastRecyclerView, so it is only meaningful while calls come
     * from that one list.
     */
    private static int mOverallYScroll;

    private static int mOverallYScroll2;

    /**
     * Compared by identity. The weak reference keeps a destroyed screen's list collectable, and a
     * cleared reference returns null, which also forces a reset.
     */
    private static WeakReference<RecyclerView> mLastRecyclerView;

    private static WeakReference<RecyclerView> mLastRecyclerView2;

    /**
     * Zeroes the shared counter on the first call or when the list differs from the one last seen,
     * so offsets from two lists are never mixed.
     */
    private static void resetIfNewList(RecyclerView recyclerView) {
        if (mLastRecyclerView == null || mLastRecyclerView.get() != recyclerView) {
            mOverallYScroll = 0;
            mLastRecyclerView = new WeakReference<>(recyclerView);
        }
    }

    /**
     * Callbacks fire on every call that lands in the top band or beyond 300, not only when the
     * band changes, so they should be cheap and repeatable.
     */
    public interface scollPosition {
        /**
         * titlebar滑动到顶部
         */
        void scollTop();

        /**
         * titlebar滑动到底部
         */
        void scollBottom();
    }


    /**
     * @param context       上下文
     * @param recyclerView  recyclerView的控件
     * @param dy            recyclerView上下滑动的距离
     * @param titleBar      titlebar控件
     * @param titleText     titlebar最左侧文字
     * @param pictureDown   顶部时的图片
     * @param pictureUp     滑动到底部时图片
     * @param imageView     需要切换图片的控件
     * @param imageTopRes   顶部的图片
     * @param imageUppeRes  上部的图片
     */
    @Deprecated
    public static void setTitlebarGradual(Context context, RecyclerView recyclerView, int dy, View titleBar, TextView titleText, int pictureDown,
                                          int pictureUp, ImageView imageView, int imageTopRes, int imageUppeRes) {

        // This counter is static and shared with the three-argument titleBar overload; it starts
        // again from 0 whenever a different list calls either method.
        resetIfNewList(recyclerView);
        mOverallYScroll += dy;
        // canScrollVertically(-1) is false only at the very top, so this snaps the summed offset
        // back to 0 and clears any drift in the dy values.
        if (!recyclerView.canScrollVertically(-1)) {
            mOverallYScroll = 0;
        }
        if (mOverallYScroll <= 0) {   //设置标题的背景颜色
            titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            titleText.setTextColor(Color.BLACK);
            titleBar.setBackgroundColor(0);

            Drawable drawable = context.getResources().getDrawable(pictureDown);
            // setCompoundDrawables draws a drawable using its own bounds, so without this the icon
            // would have empty bounds and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
            if (imageView != null) {
                imageView.setImageResource(imageTopRes);
            }
        } else if (mOverallYScroll > 0 && mOverallYScroll <= 300) {
            // Float division is needed, since int division would give 0 for every offset under
            // 300; for example, 150 gives 0.5 * 255 = 127.5, truncated to 127.
            int alpha = (int) ((mOverallYScroll / 300f) * 255);
            titleText.setTextColor(Color.argb(alpha, 0, 0, 0));
            titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));   //根据滑动距离修改透明度

        } else {
            titleText.setTextColor(Color.BLACK);
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            Drawable drawable = context.getResources().getDrawable(pictureUp);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
            if (imageView != null) {
                imageView.setImageResource(imageUppeRes);
            }
        }
    }

    /**
     * 根据滑动距离调整标题文字的透明度
     *
     * @param context
     * @param recyclerView
     * @param dy
     * @param titleText
     * @param top
     */
    public static void setTitlebarGradual(Context context, RecyclerView recyclerView, int dy, TextView titleText, scollPosition top) {
        // This counter is separate from mOverallYScroll, so this overload does not interfere with
        // the other two.
        if (mLastRecyclerView2 == null || mLastRecyclerView2.get() != recyclerView) {
            mOverallYScroll2 = 0;
            mLastRecyclerView2 = new WeakReference<>(recyclerView);
        }
        // As with the shared counter, this must receive every dy in order to track the position.
        mOverallYScroll2 += dy;
        if (!recyclerView.canScrollVertically(-1)) {
            mOverallYScroll2 = 0;
        }

        if (mOverallYScroll2 <= 0) {

            titleText.setTextColor(Color.BLACK);
            titleText.setAlpha(1);
            if (top != null) {
                top.scollTop();
            }

        } else if (mOverallYScroll2 > 0 && mOverallYScroll2 <= 300) {
            // The fade only shows past halfway: an offset of 240 gives alpha 0.8, while anything
            // up to 150 keeps the text fully opaque black.
            float alpha = ((float) mOverallYScroll2 / 300f);
            if (alpha > 0.5f) {
                titleText.setAlpha(alpha);
            } else if (alpha <= 0.5f) {
                titleText.setAlpha(1.0f);
                titleText.setTextColor(Color.BLACK);
            }

        } else {
            titleText.setTextColor(Color.BLACK);
            titleText.setAlpha(1);
            if (top != null) {
                top.scollBottom();
            }
        }
    }

    /**
     * 设置标题栏的渐变
     *
     * @param context
     * @param recyclerView
     * @param dy
     * @param titleBar
     * @param titleText
     * @param top
     */
    public static void setTitlebarGradual(Context context, RecyclerView recyclerView, int dy, View titleBar, TextView titleText, scollPosition top) {
        resetIfNewList(recyclerView);
        mOverallYScroll += dy;
        if (!recyclerView.canScrollVertically(-1)) {
            mOverallYScroll = 0;
        }
        // Unlike the ten-argument overload, the text is white while the bar is transparent, then
        // starts again from transparent black once the fade begins.
        if (mOverallYScroll <= 0) {   //设置标题的背景颜色
            titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            titleText.setTextColor(Color.WHITE);
            titleBar.setBackgroundColor(0);
            if (top != null) {
                top.scollTop();
            }
        } else if (mOverallYScroll > 0 && mOverallYScroll <= 300) {
            // Example: an offset of 30 gives (30 / 300) * 255 = 25.5, so an alpha of 25 for both
            // the text and the background.
            int alpha = (int) ((mOverallYScroll / 300f) * 255);
            titleText.setTextColor(Color.argb(alpha, 0, 0, 0));
            titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));   //根据滑动距离修改透明度

        } else {
            titleText.setTextColor(Color.BLACK);
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            if (top != null) {
                top.scollBottom();
            }
        }
    }

}
