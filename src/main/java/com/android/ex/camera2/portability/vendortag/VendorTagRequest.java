/*
 * Holds static CaptureRequest.Key constants for vendor-defined capture request tags. Each key is
 * built once, when the class loads, by passing a tag name string and a value class to
 * CameraHelper.getCaptureRequestKey. Callers set or read these keys on a CaptureRequest.Builder,
 * and can call isSupported first to ask whether that builder accepts a key. Several constants
 * carry the same tag name, some with different value types, so the constant chosen decides the
 * Java type of the value but not the tag it names.
 */
package com.android.ex.camera2.portability.vendortag;

import android.hardware.camera2.CaptureRequest;

import com.android.ex.camera2.utils.CameraHelper;

/**
 * Has only static members and no instance state, so callers use it by naming its fields and
 * calling isSupported.
 */
public class VendorTagRequest {

    //MTK
    public static final CaptureRequest.Key<int[]> MTK_FACE_FORCE_3A =
            CameraHelper
                    .getCaptureRequestKey("com.mediatek.facefeature.forceface3a",
                            int[].class);
    public static final CaptureRequest.Key<int[]> MTK_EISMODE =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.eisfeature.eismode", int[].class);
    /**
     * Uses the same tag name as STATISTICS_3DNR_MODE below but with an int[] value type; despite
     * RESULT in its name it is a request key, set on a builder.
     */
    public static final CaptureRequest.Key<int[]> MTK_STATISTICS_3DNR_RESULT =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.nrfeature.3dnrmode", int[].class);
    /**
     * int.class compiles against Key<Integer> because its static type is Class<Integer>; the same
     * holds for boolean.class, byte.class and float.class with their wrapper-typed keys in this
     * class.
     */
    public static final CaptureRequest.Key<Integer> STATISTICS_ASD_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.facefeature.asdmode", int.class);
    /**
     * Same tag name as MTK_STATISTICS_3DNR_RESULT, but here the value is a single Integer rather
     * than an int[].
     */
    public static final CaptureRequest.Key<Integer> STATISTICS_3DNR_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.nrfeature.3dnrmode", int.class);
    /**
     * Its tag name sits in the android.control namespace, yet it is still built through the helper
     * like the vendor keys, not taken from CaptureRequest's public constants.
     */
    public static final CaptureRequest.Key<Boolean> CONTROL_ENABLE_ZSL =
            CameraHelper.getCaptureRequestKey("android.control.enableZsl",
                    boolean.class);

    /**
     * Typed as a raw byte[], so the caller must build the bytes itself; this class does no
     * conversion from a boolean or an int.
     */
    public static final CaptureRequest.Key<byte[]> CONTROL_ZSL_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.control.capture.zsl.mode", byte[].class);

    public static final CaptureRequest.Key<byte[]> CONTROL_AE_MODE_TINNO =
            CameraHelper.getCaptureRequestKey(
                    "com.tinno.control.aemode", byte[].class);

    public static final CaptureRequest.Key<int[]> MTK_CS_KEY_CAPTURE_REQUEST =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.cshotfeature.capture", int[].class);

    // Sprd
    public static final CaptureRequest.Key<Integer> SPRD_CAPTURE_MODE =
            CameraHelper
                    .getCaptureRequestKey("com.addParameters.capMode",
                            int.class);

    /**
     * Byte-typed, so any value set here must fit in a signed byte, -128 to 127, unlike the
     * Integer-typed rotation key that follows.
     */
    public static final CaptureRequest.Key<Byte> ANDROID_SPRD_SENSOR_ORIENTATION =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.sensororientation", byte.class);
    public static final CaptureRequest.Key<Integer> ANDROID_SPRD_SENSOR_ROTATION =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.sensorrotation", int.class);

    public static final CaptureRequest.Key<Integer> CONTROL_CONTRAST_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.contrast", int.class);
    public static final CaptureRequest.Key<Integer> CONTROL_BRIGHTNESS_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.brightness", int.class);
    public static final CaptureRequest.Key<Integer> CONTROL_ISO_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.iso", int.class);
    public static final CaptureRequest.Key<Integer> CONTROL_METERING_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.meteringMode", int.class);
    public static final CaptureRequest.Key<Integer> CONTROL_SATURATION_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.saturation", int.class);
    public static final CaptureRequest.Key<int[]> CONTROL_SKIN_WHITEN_MODE =
            CameraHelper
                    .getCaptureRequestKey(
                            "com.addParameters.perfectskinlevel",
                            int[].class);

    /**
     * This enable flag is typed Integer, unlike the Boolean-typed CONTROL_ENABLE_ZSL above, so
     * callers pass a number rather than true or false.
     */
    public static final CaptureRequest.Key<Integer> ANDROID_SPRD_ZSL_ENABLED =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.sprdZslEnabled", int.class);

    /**
     * Plain int values 0 and 1 declared among the keys; they are not keys and cannot be passed to
     * isSupported.
     */
    public static final int CONTROL_ASR_ISO_MANUAL = 0;
    public static final int CONTROL_ASR_ISO_AUTO = 1;

    public static final CaptureRequest.Key<Boolean> CONTROL_FRONT_CAMERA_MIRROR =
            CameraHelper.getCaptureRequestKey("com.addParameters.mirror",
                    boolean.class);
    public static final CaptureRequest.Key<Integer> CONTROL_SPRD_BLUR_F_NUMBER =
            CameraHelper.getCaptureRequestKey("com.addParameters.sprd3BlurFNumber",
                    int.class);
    public static final CaptureRequest.Key<Integer> ANDROID_SPRD_SENSOR_ROTATION_FOR_FRONT_BLUR =
            CameraHelper.getCaptureRequestKey("com.addParameters.sprd3BlurSensorRotation", int.class);

    public static final CaptureRequest.Key<Integer> CONTROL_SPRD_3DNR_ENABLED =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.sprd3dnrEnabled", int.class);
    public static final CaptureRequest.Key<Integer> CONTROL_SPRD_APP_MODE_ID =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.sprdAppmodeId", int.class);
    public static final CaptureRequest.Key<Integer> CONTROL_SPRD_SLOW_MOTION =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.slowMotion", int.class);
    /**
     * Same tag name and type as CONTROL_QCOM_SATURATION_LEVEL further down, so both constants name
     * one tag.
     */
    public static final CaptureRequest.Key<Integer> CONTROL_QCOM_SATURATION_MODE =
            CameraHelper.getCaptureRequestKey(
            "org.codeaurora.qcamera3.saturation.use_saturation",
            Integer.class);
    /**
     * Same tag name and type as CONTROL_QCOM_SHARPNESS_STRENGTH further down.
     */
    public static final CaptureRequest.Key<Integer> CONTROL_QCOM_SHARPNESS_MODE =
            CameraHelper.getCaptureRequestKey("org.codeaurora.qcamera3.sharpness.strength",
                    Integer.class);
    /**
     * Same tag name and type as CONTROL_QCOM_CONTRAST_LEVEL further down.
     */
    public static final CaptureRequest.Key<Integer> CONTROL_QCOM_CONTRAST_MODE =
            CameraHelper.getCaptureRequestKey(
            "org.codeaurora.qcamera3.contrast.level",
             Integer.class);
    /**
     * Shares the iso_exp_priority prefix with the next key, but the tag names differ: this one
     * carries an Integer, the next a Long.
     */
    public static final CaptureRequest.Key<Integer> CONTROL_QCOM_ISO_MODE =
            CameraHelper.getCaptureRequestKey(
            "org.codeaurora.qcamera3.iso_exp_priority.use_iso_value",
            Integer.class);
    /**
     * Long-typed, so its value is a 64-bit number and is not narrowed to an int on the way in.
     */
    public static final CaptureRequest.Key<Long> CONTROL_QCOM_ISO_EXP =
            CameraHelper.getCaptureRequestKey(
            "org.codeaurora.qcamera3.iso_exp_priority.use_iso_exp_priority",
            Long.class);

    /**
     * Starts four Integer-valued keys under one private sceneInfo prefix. They are built with
     * Integer.class, which has the same Class<Integer> type as int.class.
     */
    public static final CaptureRequest.Key<Integer> CONTROL_ASR_SATURATION_MODE =
            CameraHelper.getCaptureRequestKey(
            "android.private.sceneInfo.saturation",
            Integer.class);
    public static final CaptureRequest.Key<Integer> CONTROL_ASR_CONTRAST_MODE =
            CameraHelper.getCaptureRequestKey(
            "android.private.sceneInfo.contrast",
            Integer.class);
    public static final CaptureRequest.Key<Integer> CONTROL_ASR_BRIGHTNESS_MODE =
            CameraHelper.getCaptureRequestKey(
            "android.private.sceneInfo.brightness",
            Integer.class);
    public static final CaptureRequest.Key<Integer> CONTROL_ASR_ISO_MODE =
            CameraHelper.getCaptureRequestKey(
            "android.private.sceneInfo.isoMode",
            Integer.class);

    public static final CaptureRequest.Key<Integer> ANDROID_SPRD_AI_SCENE_ENABLED =
            CameraHelper.getCaptureRequestKey(
                    "com.addParameters.sprdAISceneEnabled", int.class);
    /**
     * Starts the MTK_VSDOF keys, all int[]-valued. Each has its own tag name, so a builder
     * accepting one says nothing about the others, and isSupported has to be asked once per key.
     */
    public static final CaptureRequest.Key<int[]> MTK_VSDOF =
                CameraHelper.getCaptureRequestKey(
                        "com.mediatek.multicamfeature.multiCamFeatureMode", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_VSDOF_LEVEL =
                CameraHelper.getCaptureRequestKey(
                        "com.mediatek.stereofeature.doflevel", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_VSDOF_PREVIEW_SIZE =
                CameraHelper.getCaptureRequestKey(
                        "com.mediatek.vsdoffeature.vsdofFeaturePreviewSize", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_VSDOF_WARNING =
                CameraHelper.getCaptureRequestKey(
                        "com.mediatek.vsdoffeature.vsdofFeatureCaptureWarningMsg", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_DUALCAM_VERIFY =
                CameraHelper.getCaptureRequestKey(
                        "com.mediatek.configure.setting.dualcam.verify.mode", int[].class);

    //Qcom

    public static final CaptureRequest.Key<Integer> BlurType =
        CameraHelper.getCaptureRequestKey(
          "com.qti.node.bokehsnap.BlurType", int.class);

    /**
     * Float-valued through float.class, like BeautyLevel below, while the neighbouring bokehsnap
     * keys take Integer, int[] or float[] values.
     */
    public static final CaptureRequest.Key<Float> BlurLevel =
        CameraHelper.getCaptureRequestKey(
          "com.qti.node.bokehsnap.BlurLevel", float.class);

    public static final CaptureRequest.Key<Integer> BeautyEnable =
        CameraHelper.getCaptureRequestKey(
          "com.qti.node.bokehsnap.BeautyEnable", int.class);

    public static final CaptureRequest.Key<Float> BeautyLevel =
        CameraHelper.getCaptureRequestKey(
          "com.qti.node.bokehsnap.BeautyLevel", float.class);

    public static final CaptureRequest.Key<Integer> FaceOrientation =
        CameraHelper.getCaptureRequestKey(
          "com.qti.node.bokehsnap.FaceOrientation", int.class);

     public static final CaptureRequest.Key<int[]> OrigionSize =
        CameraHelper.getCaptureRequestKey(
          "com.qti.node.bokehsnap.OrigionSize", int[].class);

    public static final CaptureRequest.Key<Integer> FaceNumber =
        CameraHelper.getCaptureRequestKey(
          "com.qti.node.bokehsnap.FaceNumber", int.class);

    public static final CaptureRequest.Key<float[]> FacePoint =
        CameraHelper.getCaptureRequestKey(
          "com.qti.node.bokehsnap.FacePoint", float[].class);

    public static final CaptureRequest.Key<Integer> BokehFeature =
        CameraHelper.getCaptureRequestKey(
          "org.codeaurora.qcamera3.stats.qkbokeh_feature", int.class);

    /**
     * Registered under the bokehsnap tag prefix like the keys above, whatever its field name says,
     * and takes a raw byte[] value.
     */
    public static final CaptureRequest.Key<byte[]> CONTROL_QCOM_NIGHT_HDR_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.qti.node.bokehsnap.ProcessedTuningMode", byte[].class);

    public static final CaptureRequest.Key<int[]> MTK_MFB_MODE =
                CameraHelper.getCaptureRequestKey(
                        "com.mediatek.mfnrfeature.mfbmode", int[].class);

    public static final CaptureRequest.Key<int[]> MTK_VSDOF_PREVIEW_MODE_KEY =
                CameraHelper.getCaptureRequestKey(
                        "com.mediatek.vsdoffeature.vsdofFeaturePreviewMode", int[].class);

    public static final CaptureRequest.Key<int[]> ISO_KEY_CONTROL_SPEED =
                CameraHelper.getCaptureRequestKey(
                        "com.mediatek.3afeature.aeIsoSpeed", int[].class);

    /**
     * Same tag name and type as QCOM_CONTROL_METERING_MODE below.
     */
    public static final CaptureRequest.Key<Integer> CONTROL_QCOM_AE_METER_MODE =
            CameraHelper.getCaptureRequestKey(
                    "org.codeaurora.qcamera3.exposure_metering.exposure_metering_mode",
                    Integer.class);

    /**
     * Names the same tag with the same type as CONTROL_QCOM_SATURATION_MODE, so setting either one
     * on a builder targets that single tag.
     */
    public static final CaptureRequest.Key<Integer> CONTROL_QCOM_SATURATION_LEVEL =
            CameraHelper.getCaptureRequestKey(
                    "org.codeaurora.qcamera3.saturation.use_saturation",
                    Integer.class);

    public static final CaptureRequest.Key<Integer> CONTROL_QCOM_SHARPNESS_STRENGTH =
            CameraHelper.getCaptureRequestKey(
                    "org.codeaurora.qcamera3.sharpness.strength",
                    Integer.class);

    public static final CaptureRequest.Key<Integer> CONTROL_QCOM_CONTRAST_LEVEL =
            CameraHelper.getCaptureRequestKey(
                    "org.codeaurora.qcamera3.contrast.level",
                    Integer.class);

    //mtk
    public static final CaptureRequest.Key<int[]> CONTROL_CAPTURE_REMOSAIC =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.control.capture.remosaicenable",
                    int[].class);

    /**
     * Matches VendorTagResult.CONTROL_STREAM_FEATURE_HFPS_MODE in tag name, value type and key
     * kind, since that one is also a request key.
     */
    public static final CaptureRequest.Key<int[]> CONTROL_STREAM_FEATURE_HFPS_MODE =
            CameraHelper.getCaptureRequestKey(
                    "com.mediatek.streamingfeature.hfpsMode",
                    int[].class);
    /**
     * Byte-typed like QCOM_CONTROL_EIS_MODE below, so its values are limited to the range -128 to
     * 127.
     */
    public static final CaptureRequest.Key<Byte> CUSTOM_NOISE_REDUCTION =
            CameraHelper.getCaptureRequestKey(
                    "org.quic.camera.CustomNoiseReduction.CustomNoiseReduction",
                    byte.class);
    public static final CaptureRequest.Key<Integer> QCOM_CONTROL_METERING_MODE =
        CameraHelper.getCaptureRequestKey(
          "org.codeaurora.qcamera3.exposure_metering.exposure_metering_mode",
          Integer.class);
    public static final CaptureRequest.Key<Integer> QCOM_DUAL_CAM_BOKHE_LEVEL =
                CameraHelper.getCaptureRequestKey(
                    "com.aiworks.node.aiworksprv.dualblurlevel",
                    Integer.class);

    public static final CaptureRequest.Key<Byte> QCOM_CONTROL_EIS_MODE =
            CameraHelper.getCaptureRequestKey(
                    "org.quic.camera.eis3enable.EISV3Enable",
                    byte.class);

    /**
     * Check if the key is supported for the request.
     *
     * @param requestBuilder the request builder
     * @param key the key
     *
     * @return true if the key is supported
     */

    public static boolean isSupported(CaptureRequest.Builder requestBuilder,
            CaptureRequest.Key<?> key) {
        // Starts as true, so any key the builder reads without throwing counts as supported,
        // including a known key whose value is unset and comes back as null.
        boolean supported = true;
        try {
            // The returned value is discarded; the read is made only to see whether the builder
            // throws for this key.
            requestBuilder.get(key);
        } catch (IllegalArgumentException e) {
            // Each rejected key prints a stack trace, so probing ten keys that a device lacks
            // writes ten traces.
            e.printStackTrace();
            // Only IllegalArgumentException marks a key unsupported. Any other exception escapes
            // the method, such as the NullPointerException raised when requestBuilder is null.
            supported = false;
        }
        return supported;
    }
}
