package com.lanvono.face2facecommon.live.ai360

import androidx.camera.core.ImageProxy

/** Sensor orientation of a front camera on nearly every phone. */
private const val FRONT_SENSOR_ORIENTATION = 270

/**
 * Rotation (0 / 90 / 180 / 270) that turns a front-camera frame upright for the device held at
 * deviceOrientation degrees.
 */
fun getJpegRotation(deviceOrientation: Int): Int {
    return (FRONT_SENSOR_ORIENTATION - deviceOrientation + 360) % 360
}

/**
 * Copies a YUV_420_888 frame into one NV21 array: the Y plane, then V and U interleaved, with the
 * planes' row and pixel strides removed.
 */
fun ImageProxy.yuv_420_888toNv21(): ByteArray {
    val w = width
    val h = height
    val nv21 = ByteArray(w * h * 3 / 2)
    val yPlane = planes[0]
    val yBuffer = yPlane.buffer
    var pos = 0
    for (row in 0 until h) {
        yBuffer.position(row * yPlane.rowStride)
        yBuffer.get(nv21, pos, w)
        pos += w
    }
    val uPlane = planes[1]
    val vPlane = planes[2]
    val uBuffer = uPlane.buffer
    val vBuffer = vPlane.buffer
    for (row in 0 until h / 2) {
        for (col in 0 until w / 2) {
            nv21[pos++] = vBuffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
            nv21[pos++] = uBuffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
        }
    }
    return nv21
}
