/*
 * Makes two camera threads meet before a capture: each call bumps a shared counter, the first
 * caller waits up to one second on a condition variable and a later caller opens it to release the
 * first.
 */
package com.android.ex.camera2.portability;

import android.os.ConditionVariable;

import com.android.ex.camera2.portability.debug.Log;

public class DualCameraController {
    private static final Log.Tag TAG = new Log.Tag("DualCameraController");
    private ConditionVariable beginTakePicture = new ConditionVariable();
    private int count;
    private static DualCameraController mInstance = null;

    public DualCameraController() {

    }

    public static DualCameraController getInstance(){
        if (mInstance == null) {
            mInstance = new DualCameraController();
        }
        return mInstance;
    }

    public void close() {
        count = 0;
        beginTakePicture.close();
    }

    public void beforeDualCameraTakePicture(int cameraID) {
        Log.w(TAG,"wati DualCameraTakePicture cameraID = "+ cameraID);
        int current;
        synchronized (this) {
            current = ++count;
        }
        // Until close resets count and closes the condition, any further call sees a count above
        // one or an already open condition and passes straight through.
        if (current < 2) {
            beginTakePicture.block(1000);
        } else {
            beginTakePicture.open();
        }
        Log.w(TAG,"notify DualCameraTakePicture cameraID = "+cameraID);
    }

}
