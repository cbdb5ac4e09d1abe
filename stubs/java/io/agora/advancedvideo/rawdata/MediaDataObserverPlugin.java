// Stand-in for the Agora raw-data plugin (not served here): there is no camera, so each captured
// frame is black; a snapshot is saved only while a video observer is registered, as with the plugin.
package io.agora.advancedvideo.rawdata;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaDataObserverPlugin {
    private static final MediaDataObserverPlugin INSTANCE = new MediaDataObserverPlugin();

    private volatile boolean videoObserved;

    public static MediaDataObserverPlugin the() {
        return INSTANCE;
    }

    public void registerAVRawDataObserver(long engineHandle, boolean audio, boolean video) {
        if (video) {
            videoObserved = true;
        }
    }

    public void unRegisterAVRawDataObserver(long engineHandle, boolean audio, boolean video) {
        if (video) {
            videoObserved = false;
        }
    }

    /** Saves the next captured frame as a JPEG at the path, then calls back on a frame thread. */
    public void saveCaptureVideoSnapshot(final String path, final SnapshotCallBack callBack) {
        if (!videoObserved) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.BLACK);
                try (OutputStream out = new FileOutputStream(path)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    return;
                }
                callBack.remoteViewSnapshotCallback(path);
            }
        }).start();
    }
}
