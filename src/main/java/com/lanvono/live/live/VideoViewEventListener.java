package com.lanvono.live.live;

import android.view.View;

import com.lanvono.live.base.model.VideoStatusData;

/**
 * Taps on a small video cell of the link users: hang up, microphone, show in the big view, and a
 * double tap on the cell.
 */
public interface VideoViewEventListener {

    void onDeleteUserClick(View view, VideoStatusData user);

    void onMicrophoneClick(View view, VideoStatusData user);

    void onBigViewClick(View view, VideoStatusData user);

    void onItemDoubleClick(View view, Object o);
}
