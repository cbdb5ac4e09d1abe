/*
 * Callbacks WorkRequestExtFileAdapter fires for a tap on a row or on its download icon.
 */
package com.lanvono.face2facecommon.adapter;

import android.view.View;

import com.renlarel.factory.bean.ExtfileEntity;

public interface OnWorkRequestExtClickListener {

    void onExtClick(int pos, View view, ExtfileEntity item);

    void onExtDownloadClick(int pos, View view, ExtfileEntity item);
}
