package com.lanvono.face2facecommon;

import com.alibaba.sdk.android.oss.OSS;
import com.lanvono.face2facecommon.entity.OSSInfoBean;

/**
 * Called on the main thread once the upload credentials arrived and the OSS client is built.
 */
public interface OnOSSInfoListener {
    void onOSSloadSuccess(OSS oss, OSSInfoBean ossInfoBean);
}
