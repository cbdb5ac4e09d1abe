package com.renlarel.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * 上传请求失败的提示
 */
public class ExceptionToastUtil {

    /**
     * For an upload with pictures, see the long form.
     */
    public static void checkHttpException(Throwable throwable, String speed, String failTip, String key) {
        checkHttpException(throwable, speed, failTip, key, false, null, true);
    }

    /**
     * Toasts failTip. A network failure (no connection, unknown host, timeout) says so, and for an
     * upload with pictures adds the last measured speed, e.g. "上传失败,请重试(当前网速12kb/s)".
     * The failure is logged under the upload key; with finish the activity is closed.
     */
    public static void checkHttpException(Throwable throwable, String speed, String failTip, String key,
                                          boolean finish, Activity activity, boolean hasPic) {
        LogUtil.e(key, "upload failed: " + throwable);
        String message = failTip;
        boolean netError = throwable instanceof ConnectException || throwable instanceof UnknownHostException
                || throwable instanceof InterruptedIOException;
        if (netError) {
            if (hasPic && !TextUtils.isEmpty(speed)) {
                message = failTip + "(当前网速" + speed + ")";
            } else {
                message = "网络异常，" + failTip;
            }
        }
        ToastUtils.showShort(message);
        if (finish && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
