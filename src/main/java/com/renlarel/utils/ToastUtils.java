/*
 * Shows toasts through one cached Toast, so a new message replaces the text of the one on screen
 * instead of queuing another. Only show() checks its input and moves to the main thread, either
 * through the Activity's runOnUiThread or a main-looper Handler, before calling innerShow. The
 * showShort and showLong overloads call showToast directly on the caller's thread, and those
 * without a Context use BaseApplication's application context. A resource id of 0 means the text
 * argument is used instead.
 */
package com.renlarel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.renlarel.base.BaseApplication;

/**
 * Toast
 */

public class ToastUtils {

    private static Toast mToast;
    private static boolean isShow = true;


    /**
     * Toast
     */
    public static void show(final Context context, final String message) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Comparing loopers tells whether this is the main thread; if it is, the toast is shown
        // right away with no posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            innerShow(context, message);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        innerShow(context, message);
                    }
                });
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        innerShow(context, message);
                    }
                });
            }
        }
    }

    /**
     * Always uses the application context and the short duration.
     */
    public static void innerShow(Context context, CharSequence charSequence) {
        showToast(context.getApplicationContext(), 0, charSequence, Toast.LENGTH_SHORT);
    }


    public static void showShort(CharSequence charSequence) {
        showToast(BaseApplication.getInstance().getApplicationContext(), 0, charSequence, Toast.LENGTH_SHORT);
    }


    public static void showShort(int charSequence) {
        showToast(BaseApplication.getInstance().getApplicationContext(), charSequence, null, Toast.LENGTH_SHORT);
    }


    public static void showShort(Context context, CharSequence charSequence) {
        showToast(context, 0, charSequence, Toast.LENGTH_SHORT);
    }


    public static void showShort(Context context, int charSequence) {
        showToast(context, charSequence, null, Toast.LENGTH_SHORT);
    }


    public static void showLong(Context context, CharSequence charSequence) {
        showToast(context, 0, charSequence, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int charSequence) {
        showToast(context, charSequence, null, Toast.LENGTH_LONG);
    }

    /**
     * The first successful call creates the cached toast and fixes its duration, so later calls
     * only change the text and their showTime is ignored. An empty text with res 0 creates nothing
     * on the first call, and afterwards re-shows the last text.
     */
    private static void showToast(Context context, int res, CharSequence str, int showTime) {
        try {
            if (mToast == null) {
                if (res != 0) {
                    // The application context is used so the cached toast never holds on to an
                    // Activity.
                    mToast = Toast.makeText(context.getApplicationContext(), res, showTime);
                } else {
                    if (!TextUtils.isEmpty(str)) {
                        mToast = Toast.makeText(context.getApplicationContext(), str, showTime);
                    }
                }
            } else {
                if (res != 0) {
                    mToast.setText(res);
                } else {
                    if (!TextUtils.isEmpty(str)) {
                        mToast.setText(str);
                    }
                }
            }
            if (mToast != null) {
                mToast.show();
            }
        } catch (IllegalStateException e) {
            LogUtil.d(e.getMessage());
        }
    }

}
