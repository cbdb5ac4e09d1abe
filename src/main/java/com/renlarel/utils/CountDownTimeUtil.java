package com.renlarel.utils;

import android.os.CountDownTimer;

import rx.functions.Action1;

/**
 * 秒级倒计时：每秒回调剩余秒数，结束时回调 0
 */
public class CountDownTimeUtil {

    /**
     * The SMS-code wait, in milliseconds.
     */
    private static final int DEFAULT_MILLIS = 60000;

    public static CountDownTimer start(Action1<Integer> action) {
        return start(DEFAULT_MILLIS, action);
    }

    /**
     * Counts down from millis: the callback gets the seconds left each second (rounded up) and
     * finally 0. Cancel the returned timer to stop it.
     */
    public static CountDownTimer start(int millis, final Action1<Integer> action) {
        CountDownTimer timer = new CountDownTimer(millis, 1000) {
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
