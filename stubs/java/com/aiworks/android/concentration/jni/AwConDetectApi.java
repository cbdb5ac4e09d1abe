// Stand-in for the concentration-detection library (not served here): detection is not available, nothing is reported.
package com.aiworks.android.concentration.jni;

import android.content.Context;

/**
 * Entry points of the native concentration detector. There is no native engine here: the SDK
 * never becomes initialised, so callers that check {@link #isInited()} skip detection.
 */
public class AwConDetectApi {

    /** Copies the detection models to storage; there are none. */
    public static void doModelCopy(Context context) {
    }

    /** Starts the engine with the models under modelDir; it is not available, so it stays off. */
    public static void InitSDK(String modelDir) {
    }

    public static boolean isInited() {
        return false;
    }

    /** The library's code for an android.graphics.ImageFormat value; the value itself here. */
    public static int getFormat(int imageFormat) {
        return imageFormat;
    }

    /** Runs detection on one NV21 frame; nothing runs here. */
    public static void detectFrame(byte[] nv21, int width, int height, int format, int orientation, int deviceFlat) {
    }

    /** State codes of the faces found in the last frame; none here. */
    public static int[] getResult() {
        return new int[0];
    }

    public static void ReleaseSDK() {
    }
}
