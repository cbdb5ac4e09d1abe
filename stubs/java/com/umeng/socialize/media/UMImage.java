// Stand-in for the Umeng share SDK (not served here): a share thumbnail; nothing is sent, so nothing is kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
