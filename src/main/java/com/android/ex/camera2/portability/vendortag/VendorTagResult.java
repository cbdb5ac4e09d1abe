/*
 * Holds static CaptureResult.Key constants for vendor-defined capture result tags, each built once
 * at class load through CameraHelper.getCaptureResultKey from a tag name and a value class.
 * Callers read them from a CaptureResult. One constant is a request key instead.
 */
package com.android.ex.camera2.portability.vendortag;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import com.android.ex.camera2.utils.CameraHelper;

//vendor tag for CaptureResult
public class VendorTagResult {

    // Mtk
    public static final CaptureResult.Key<Integer> STATISTICS_ASD_MODE =
            CameraHelper
                    .getCaptureResultKey("com.mediatek.facefeature.asdmode",
                            int.class);

    public static final CaptureResult.Key<int[]> STATISTICS_ASD_RESULT =
            CameraHelper.getCaptureResultKey(
                    "com.mediatek.facefeature.asdresult", int[].class);

    /**
     * Shares its tag name with STATISTICS_3DNR_RESULT below, which reads the same tag as an int[]
     * rather than a single Integer.
     */
    public static final CaptureResult.Key<Integer> STATISTICS_3DNR_MODE =
            CameraHelper.getCaptureResultKey(
                    "com.mediatek.nrfeature.3dnrmode", int.class);

    public static final CaptureResult.Key<int[]> STATISTICS_3DNR_RESULT =
            CameraHelper.getCaptureResultKey(
                    "com.mediatek.nrfeature.3dnrmode", int[].class);

    //Sprd
    public static final CaptureResult.Key<Integer> CONTROL_SPRD_BLUR_COVERED =
            CameraHelper.getCaptureResultKey("com.addParameters.sprd3BlurCovered",
                    int.class);

    public static final CaptureResult.Key<Integer> CONTROL_SPRD_AI_SCENE =
            CameraHelper.getCaptureResultKey(
                    "com.addParameters.sprdAIScene", int.class);

    /**
     * Typed CaptureRequest.Key and built with getCaptureRequestKey, so it is set on a request
     * builder rather than read from a result.
     */
    public final static CaptureRequest.Key<int[]> CONTROL_STREAM_FEATURE_HFPS_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.streamingfeature.hfpsMode",
                    int[].class);
}
