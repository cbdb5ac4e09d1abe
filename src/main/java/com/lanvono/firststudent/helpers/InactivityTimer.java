package com.lanvono.firststudent.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a scan while it is on screen, so the camera
 * does not run on forever.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;
    private boolean resumed;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    /**
     * Starts the wait again (a code was read).
     */
    public void onActivity() {
        handler.removeCallbacks(finisher);
        if (resumed) {
            handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
        }
    }

    public void onResume() {
        resumed = true;
        onActivity();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(finisher);
    }

    public void shutdown() {
        onPause();
    }
}
