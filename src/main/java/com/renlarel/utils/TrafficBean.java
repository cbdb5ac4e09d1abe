/*
 * Measures this uid's network throughput. startCalculateNetSpeed records a byte baseline, and a
 * daemon Timer thread then wakes each second. Each time it divides the bytes since the last sample
 * by the time since it and posts the result to the handler, until stopCalculateNetSpeed cancels
 * the timer.
 */
package com.renlarel.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每秒统计一次本应用(uid)的网速，以 what=1、obj=KB/s 数值的消息发给 handler
 */
public class TrafficBean {

    private static final long PERIOD = 1000;

    private final Handler mHandler;
    private final int mUid;
    private Timer mTimer;
    private long mLastBytes;
    private long mLastTime;

    public TrafficBean(Context context, Handler handler, int uid) {
        this.mHandler = handler;
        this.mUid = uid;
    }

    private long totalBytes() {
        long rx = TrafficStats.getUidRxBytes(mUid);
        long tx = TrafficStats.getUidTxBytes(mUid);
        // If the platform can't count either direction, the total is taken as 0 bytes.
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return rx + tx;
    }

    /**
     * Starts sampling; a running sampler is restarted.
     */
    public void startCalculateNetSpeed() {
        // Cancelling first keeps a single timer updating mLastBytes and mLastTime.
        stopCalculateNetSpeed();
        mLastBytes = totalBytes();
        mLastTime = System.currentTimeMillis();
        mTimer = new Timer("TrafficBean", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long bytes = totalBytes();
                // The elapsed time is at least 1 ms, so the division below can't be by zero.
                long elapsed = Math.max(now - mLastTime, 1);
                // E.g. 2,048,000 new bytes over 1000 ms give 2048000 * 1000 / 1000 / 1024 = 2000
                // KB/s; a falling counter gives 0, not a negative speed.
                long speed = Math.max(bytes - mLastBytes, 0) * 1000 / elapsed / 1024;
                mLastBytes = bytes;
                mLastTime = now;
                Message msg = mHandler.obtainMessage(1, speed);
                mHandler.sendMessage(msg);
            }
        }, PERIOD, PERIOD);
    }

    public void stopCalculateNetSpeed() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
