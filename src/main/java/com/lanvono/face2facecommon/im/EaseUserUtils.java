package com.lanvono.face2facecommon.im;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Chat user display helpers.
 */
public class EaseUserUtils {

    /**
     * Drops the avatars held in memory, so user pages load changed avatars again.
     */
    public static void clearCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
