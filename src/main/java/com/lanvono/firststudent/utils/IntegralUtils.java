package com.lanvono.firststudent.utils;

import android.os.Handler;
import android.os.Looper;

import com.renlarel.utils.LogUtil;
import com.lanvono.face2facecommon.basecommon.HttpMethods;

import java.util.HashMap;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Earns the points of the read-a-resource task: once a resource has been on screen for
 * READ_TIME_MS in one go, the read is reported to the server.
 */
public class IntegralUtils {

    private static final long READ_TIME_MS = 30 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /**
     * Starts timing the reading of the resource; a restart drops the earlier timing.
     */
    public void readResourceTask(final String resId) {
        stopResourceTask();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                HashMap<String, String> params = new HashMap<>();
                params.put("resourceId", resId);
                HttpMethods.getInstance().getCommonServerAPI()
                        .readResourceTask(HttpMethods.getInstance().signForm(params))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object response) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.e("IntegralUtils", "read task: " + throwable);
                            }
                        });
            }
        };
        handler.postDelayed(pending, READ_TIME_MS);
    }

    /**
     * Stops the timing; a read shorter than READ_TIME_MS reports nothing.
     */
    public void stopResourceTask() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
