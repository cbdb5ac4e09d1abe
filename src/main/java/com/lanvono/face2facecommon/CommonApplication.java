package com.lanvono.face2facecommon;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.renlarel.base.BaseApplication;
import com.renlarel.utils.PackageUtils;
import com.lanvono.live.base.model.LivingWorkerThread;

/**
 * Application of the shared screens: adds the app version and the live room's worker thread,
 * which lives here so the small floating window can keep the room after its screen closed.
 */
public abstract class CommonApplication extends BaseApplication {
    private LivingWorkerThread workerThread;

    public static CommonApplication getInstance() {
        return (CommonApplication) instance;
    }

    /**
     * Starts Fresco, which every screen's images use, with the Java-only image pipeline, and the
     * picture preview's BigImageViewer on it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
        BigImageViewer.initialize(FrescoImageLoader.with(this));
    }

    /**
     * Version name of the app, e.g. "3.6.0".
     */
    public String getVersion() {
        return PackageUtils.getVersion(this);
    }

    /**
     * Starts a worker for the room just entered, ending the one of an earlier room; ready is told
     * on the main thread once the worker takes calls.
     */
    public synchronized void initWorkerThread(String appId, String imAppId, int uid, String userName, String signToken,
                                              String rtcToken, String classId, String rtmAccount, String avatar,
                                              String livingRole, String userRole,
                                              LivingWorkerThread.LivingThreadWorkReady ready) {
        deInitWorkerThread();
        workerThread = new LivingWorkerThread(this, appId, imAppId, uid, userName, signToken, rtcToken, classId,
                rtmAccount, avatar, livingRole, userRole, ready);
        workerThread.start();
    }

    /**
     * The running worker, or null when no room was entered since the last deInitWorkerThread.
     */
    public synchronized LivingWorkerThread getWorkerThread() {
        return workerThread;
    }

    /**
     * Leaves the room's channels, ends the engine and waits for the worker to finish.
     */
    public synchronized void deInitWorkerThread() {
        if (workerThread == null) {
            return;
        }
        workerThread.exit();
        try {
            workerThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        workerThread = null;
    }
}
