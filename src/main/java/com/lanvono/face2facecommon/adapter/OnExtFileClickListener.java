/*
 * Callbacks ExtFileAdapter fires for a tap on a whole row or on its delete icon.
 */
package com.lanvono.face2facecommon.adapter;

import android.view.View;

import com.renlarel.factory.bean.ExtfileEntity;

public interface OnExtFileClickListener {

    void onItemClick(int pos, View view, ExtfileEntity item);

    void onItemDeleteClick(int pos, View view, ExtfileEntity item);
}
