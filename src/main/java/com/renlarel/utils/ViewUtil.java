package com.renlarel.utils;

import android.view.View;

/**
 * View 尺寸
 */
public class ViewUtil {

    /**
     * Height of a view not laid out yet, measured without limits; 0 or less when it cannot be
     * measured.
     */
    public static int unDisplayViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
