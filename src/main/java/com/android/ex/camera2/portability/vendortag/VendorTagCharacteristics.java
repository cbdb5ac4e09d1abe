/*
 * Declares camera characteristic keys by name and value type through
 * CameraHelper.getCharacteristicsKey, so callers can read depth and vendor capability values from
 * CameraCharacteristics. The keys are built once when the class is initialised and are shared as
 * constants.
 */
package com.android.ex.camera2.portability.vendortag;

import android.hardware.camera2.CameraCharacteristics;

import com.android.ex.camera2.utils.CameraHelper;

/**
 * VendorTagCharacteristics to store those vendor tag key data in cameracharacteristics.
 */
public class  VendorTagCharacteristics{

    /**
     * The only key under the platform depth namespace; the rest use vendor names, and the class
     * argument fixes the type each value is read as.
     */
    public static final CameraCharacteristics.Key<Boolean> DEPTH_DEPTH_IS_EXCLUSIVE
        = CameraHelper.getCharacteristicsKey("android.depth.depthIsExclusive", boolean.class);


    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_CONTRAST
            = CameraHelper.getCharacteristicsKey("com.addParameters.availableContrast", int[].class);

    /**
     * Like the other int[] keys here, the value reads as an array of entries rather than a single
     * number.
     */
    public static final CameraCharacteristics.Key<int[]>  SPRD_OEM_AVAILABLE_BRIGHTNESS
            = CameraHelper.getCharacteristicsKey( "com.addParameters.availableBrightness", int[].class);

    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_ISO
            = CameraHelper.getCharacteristicsKey( "com.addParameters.availableISO",int[].class);

    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_METERING
            = CameraHelper.getCharacteristicsKey("com.addParameters.availableMeteringMode", int[].class);

    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_SATURATION
            = CameraHelper.getCharacteristicsKey( "com.addParameters.availableSaturation", int[].class);

    /**
     * Unlike the array keys around it, this key and the AI-scene key read as a single Integer.
     */
    public static final CameraCharacteristics.Key<Integer> CONTROL_AVAILABLE_SMILEENABLE
            = CameraHelper.getCharacteristicsKey( "com.addParameters.availableSmileEnable",Integer.class);

    public static final CameraCharacteristics.Key<Integer> CONTROL_AVAILABLE_AI_SCENE
            = CameraHelper.getCharacteristicsKey( "com.addParameters.sprdAvailableAIScene",Integer.class);

    /**
     * Uses a different vendor prefix from the com.addParameters keys above, so it resolves only
     * where that prefix exists.
     */
    public static final CameraCharacteristics.Key<int[]> MTK_AIS_AVAILABLEMODES
            = CameraHelper.getCharacteristicsKey( "com.mediatek.mfnrfeature.availablemfbmodes",int[].class);
}
