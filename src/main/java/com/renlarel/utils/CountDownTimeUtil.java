package com.renlarel.utils;

import android.os.CountDownTimer;

import rx.functions.Action1;

/**
 * 秒级倒计时：每秒回调剩余秒数，结束时回调 0
 */
public class CountDownTimeUtil {

    /**
     * The SMS-code wait, in seconds.
     */
    private static final int DEFAULT_SECONDS = 60;

    public static CountDownTimer start(Action1<Integer> action) {
        return start(DEFAULT_SECONDS, action);
    }

    /**
     * Counts down from seconds: the callback gets seconds, seconds - 1, ... 1 and finally 0.
     * Cancel the returned timer to stop it.
     */
    public static CountDownTimer start(int seconds, final Action1<Integer> action) {
        CountDownTimer timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // round up, so 2999 ms left reads as 3
                action.call((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                action.call(0);
            }
        };
        timer.start();
        return timer;
    }
}
