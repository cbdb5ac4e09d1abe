package com.lanvono.live.base.model;

import android.view.SurfaceView;

/**
 * One linked user's video cell: the user id and the view that renders the user's stream.
 */
public class VideoStatusData {
    public final String mUid;
    public SurfaceView mView;

    public VideoStatusData(String uid, SurfaceView view) {
        this.mUid = uid;
        this.mView = view;
    }
}
