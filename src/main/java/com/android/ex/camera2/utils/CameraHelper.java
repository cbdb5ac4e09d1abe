package com.android.ex.camera2.utils;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

/**
 * Builds camera2 metadata keys for vendor tags, which the platform knows only by name and type.
 */
public class CameraHelper {

    public static <T> CaptureRequest.Key<T> getCaptureRequestKey(String name, Class<T> type) {
        return new CaptureRequest.Key<>(name, type);
    }

    public static <T> CaptureResult.Key<T> getCaptureResultKey(String name, Class<T> type) {
        return new CaptureResult.Key<>(name, type);
    }

    public static <T> CameraCharacteristics.Key<T> getCharacteristicsKey(String name, Class<T> type) {
        return new CameraCharacteristics.Key<>(name, type);
    }
}
