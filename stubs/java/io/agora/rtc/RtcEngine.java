// Stand-in for the Agora RTC SDK 3.x (not served here): an engine with no network, camera or
// renderer. Calls are accepted; joining a channel and publishing a stream succeed alone, told on
// the engine's callback thread; a remote user shows up only when the host's part plays one
// (remoteUserVideo).
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static RtcEngine instance;

    private volatile IRtcEngineEventHandler handler;
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "RtcEngine callbacks");
        thread.setDaemon(true);
        return thread;
    });
    private long joinedAt;

    /** The one engine of the process: a second create returns it, now telling the new handler. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) {
            instance = new RtcEngine();
        }
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.callbacks.shutdown();
            instance = null;
        }
    }

    /** Another user's app in the channel sends video (the host's part plays it): joined, first frame decoded. */
    public static synchronized void remoteUserVideo(final int uid) {
        final RtcEngine engine = instance;
        if (engine != null) {
            engine.callbacks.execute(new Runnable() {
                @Override
                public void run() {
                    engine.handler.onUserJoined(uid, 0);
                    engine.handler.onFirstRemoteVideoDecoded(uid, 1280, 720, 0);
                }
            });
        }
    }

    public static String getSdkVersion() {
        return "3.x stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    /** Joins at once; uid 0 gets a uid made up by the engine. */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        final int uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        joinedAt = System.currentTimeMillis();
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, uid, (int) (System.currentTimeMillis() - joinedAt));
            }
        });
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    /** The stream counts as published at once (error 0). */
    public int addPublishStreamUrl(final String url, boolean transcodingEnabled) {
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                handler.onStreamPublished(url, 0);
            }
        });
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        return 0;
    }

    /** No camera: neither zoom nor touch focus. */
    public boolean isCameraZoomSupported() {
        return false;
    }

    public boolean isCameraFocusSupported() {
        return false;
    }

    public float getCameraMaxZoomFactor() {
        return 1f;
    }

    public int setCameraZoomFactor(float factor) {
        return 0;
    }

    public int setCameraFocusPositionInPreview(float positionX, float positionY) {
        return 0;
    }

    public long getNativeHandle() {
        return System.identityHashCode(this);
    }
}
