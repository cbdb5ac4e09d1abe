package com.renlarel.common.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose drop-down stays below its anchor: from Android 7.0 on, a tall drop-down
 * covers the whole screen, so a content taller than the room under the anchor is cut to it.
 */
public class Solve7PopupWindow extends PopupWindow {

    private boolean mHeightCut;
    private int mFullHeight;

    public Solve7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mHeightCut) {
                setHeight(mFullHeight);
                mHeightCut = false;
            }
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int room = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            View content = getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(
                    anchor.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (content.getMeasuredHeight() > room) {
                mFullHeight = getHeight();
                mHeightCut = true;
                setHeight(room);
            }
        }
        super.showAsDropDown(anchor);
    }
}
