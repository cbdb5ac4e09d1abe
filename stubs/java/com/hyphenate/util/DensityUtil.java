// Stand-in for the Hyphenate chat SDK's size helper (not served here).
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {
    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp to whole pixels, rounded. */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
