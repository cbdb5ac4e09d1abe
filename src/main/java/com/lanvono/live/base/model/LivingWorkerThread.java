package com.lanvono.live.base.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingConfig;
import com.lanvono.live.base.cmd.CmdProcessor;
import com.lanvono.live.util.ConfigInterface;
import com.lanvono.live.util.LivingUtils;
import com.renlarel.rtm.ChannelAttributeOptions;
import com.renlarel.rtm.ResultCallback;
import com.renlarel.rtm.RtmChannelAttribute;
import com.renlarel.rtm.RtmChannelListener;
import com.renlarel.rtm.RtmChannelMember;
import com.renlarel.rtm.RtmChannelMemberCount;
import com.renlarel.rtm.RtmClientListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import rx.functions.Action2;

/**
 * Worker of the live room: a looper thread that owns the RTC engine (every engine call runs on it)
 * and keeps the room's message channels (through CmdProcessor; that side runs on the main thread).
 * Events of both go to the handler set on eventHandler(). Started with start(): ready is told on
 * the main thread once the engine exists. exit() ends it.
 */
public class LivingWorkerThread extends HandlerThread {

    /** Told on the main thread once the worker takes calls. */
    public interface LivingThreadWorkReady {
        void workReady();
    }

    /** A call on the engine, run on the worker thread. */
    private interface EngineCall {
        void run(RtcEngine engine);
    }

    /** States given to signOnConnectionStateChanged. */
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_LOST = 3;

    private final Context context;
    private final String appId;
    private final String imAppId;
    private final LivingThreadWorkReady ready;
    private final EngineConfig engineConfig = new EngineConfig();
    private final LivingEventHandler eventHandler = new LivingEventHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workerHandler;
    private volatile RtcEngine rtcEngine;
    /** The RTC channel joined, or null (worker thread). */
    private String rtcChannel;
    /** The message channels joined, each with its last known attributes (main thread). */
    private final Map<String, Map<String, String>> joined = new HashMap<>();
    private final Set<String> joining = new HashSet<>();
    private boolean loggedIn;
    private boolean loggingIn;
    private int connectionState;

    public LivingWorkerThread(Context context, String appId, String imAppId, int uid, String userName,
                              String signToken, String rtcToken, String classId, String rtmAccount,
                              String avatar, String livingRole, String userRole, LivingThreadWorkReady ready) {
        super("LivingWorkerThread");
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.imAppId = imAppId;
        this.ready = ready;
        engineConfig.setUserid(uid);
        engineConfig.setUserName(userName);
        engineConfig.setSignToken(signToken);
        engineConfig.setRtcToken(rtcToken);
        engineConfig.setClassId(classId);
        engineConfig.setRtmAccount(rtmAccount);
        engineConfig.setFaceURL(avatar);
        engineConfig.setLiveRole(livingRole);
        engineConfig.setSxbRole(userRole);
    }

    @Override
    protected void onLooperPrepared() {
        try {
            rtcEngine = RtcEngine.create(context, appId, eventHandler);
        } catch (Exception e) {
            LivingUtils.printLog("声网引擎创建失败: " + e);
        }
        if (ready != null) {
            mainHandler.post(ready::workReady);
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return engineConfig;
    }

    public LivingEventHandler eventHandler() {
        return eventHandler;
    }

    /**
     * Sets who this user is and how the engine sends: clientRole 1 sends, 2 only receives. Muting
     * video concerns a receiving client only, which so stays without video once made a sender
     * until configured again (a sender's camera is the lesson). configInterface is told on the
     * worker thread once done.
     */
    public void configEngine(int uid, String userName, final int clientRole, final boolean mutedAudio, final boolean mutedVideo,
                             final VideoEncoderConfiguration configuration, final ConfigInterface configInterface) {
        engineConfig.setUserid(uid);
        engineConfig.setUserName(userName);
        engineConfig.setClientRole(clientRole);
        onEngine(engine -> {
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            engine.enableVideo();
            engine.setVideoEncoderConfiguration(configuration);
            engine.setClientRole(clientRole);
            engine.muteLocalAudioStream(mutedAudio);
            engine.muteLocalVideoStream(mutedVideo && clientRole != Constants.CLIENT_ROLE_BROADCASTER);
            if (configInterface != null) {
                configInterface.doConfigFinish();
            }
        });
    }

    public void setCurrentVideoConfig(final VideoEncoderConfiguration configuration) {
        onEngine(engine -> engine.setVideoEncoderConfiguration(configuration));
    }

    /** Starts the local camera preview in view, or stops it. */
    public void preview(final boolean start, final SurfaceView view, final int uid) {
        onEngine(engine -> {
            if (start) {
                engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                engine.startPreview();
            } else {
                engine.stopPreview();
            }
        });
    }

    /**
     * Joins the room: the RTC channel as uid, and the message channels. RTC is joined by a sender
     * (client role 1) and by a receiver joining muted (an assistant, a student going to the mic);
     * a receiver joining unmuted is a student watching the CDN stream and joins the message
     * channels only, as onlyRtm does. Those wait for the login, which this starts if needed
     * (signOnLoginSuccess then asks to join them).
     */
    public void joinChannel(final String channel, final List<String> channels, final int uid, final boolean mutedAudio, boolean onlyRtm) {
        engineConfig.setChannel(channel);
        if (!onlyRtm && (mutedAudio || engineConfig.getClientRole() == Constants.CLIENT_ROLE_BROADCASTER)) {
            onEngine(engine -> {
                if (rtcChannel == null) {
                    engine.muteLocalAudioStream(mutedAudio);
                    int result = engine.joinChannel(engineConfig.getRtcToken(), channel, "", uid);
                    if (result == 0) {
                        rtcChannel = channel;
                    } else {
                        LivingUtils.printLog("声网加入频道失败: " + result);
                    }
                }
            });
        }
        onMain(() -> joinMessageChannels(channels));
    }

    /**
     * Leaves the RTC channel (leaveRtc) and the message channels (leaveRtm); recycle also drops the
     * message client's listeners and login, so the next room logs in again.
     */
    public void leaveChannelRecycle(String channel, final List<String> channels, boolean leaveRtc, final boolean leaveRtm, final boolean recycle) {
        if (leaveRtc) {
            onEngine(engine -> {
                if (rtcChannel != null) {
                    engine.leaveChannel();
                    rtcChannel = null;
                }
            });
        }
        onMain(() -> {
            if (leaveRtm && channels != null) {
                for (String name : channels) {
                    joining.remove(name);
                    if (joined.remove(name) != null) {
                        CmdProcessor.get().leave(name, null);
                    }
                }
            }
            if (recycle) {
                CmdProcessor.get().destory();
                joined.clear();
                joining.clear();
                loggedIn = false;
                loggingIn = false;
                connectionState = 0;
            }
        });
    }

    /** Logs in to the message client again; signOnLoginSuccess then asks to join the channels again. */
    public void reconnecting() {
        onMain(() -> {
            loggedIn = false;
            joined.clear();
            joining.clear();
            login();
        });
    }

    /** Leaves every channel, destroys the engine and ends the thread. */
    public void exit() {
        leaveChannelRecycle(engineConfig.getChannel(), new ArrayList<>(joined.keySet()), true, true, true);
        onEngine(engine -> {
            RtcEngine.destroy();
            rtcEngine = null;
        });
        quitSafely();
    }

    /**
     * Sends text (when not null) to the channel and applies the attribute changes: attrKeys[i]
     * becomes attrValues[i], and is removed when that is empty or its option is 3 (clear).
     */
    public void sendMessage(final String channel, final String text, final String command, final List<Integer> options,
                            final List<String> attrKeys, final List<String> attrValues) {
        onMain(() -> {
            if (attrKeys != null && !attrKeys.isEmpty()) {
                List<RtmChannelAttribute> updates = new ArrayList<>();
                List<RtmChannelAttribute> removals = new ArrayList<>();
                for (int i = 0; i < attrKeys.size(); i++) {
                    String value = attrValues.get(i);
                    if (options.get(i) == 3 || TextUtils.isEmpty(value)) {
                        removals.add(new RtmChannelAttribute(attrKeys.get(i), LivingConfig.ATTR_NULL));
                    } else {
                        updates.add(new RtmChannelAttribute(attrKeys.get(i), value));
                    }
                }
                writeAttributes(channel, updates, false);
                writeAttributes(channel, removals, true);
            }
            if (text != null) {
                sendChannelMessage(channel, text, command);
            }
        });
    }

    public void sendMessage2Account(final String account, final String text, final String command) {
        onMain(() -> CmdProcessor.get().sendMessageToPeer(account, text, null, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                handler().signOnMessageSendSuccess(account, account, command);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                if (handler().signOnMessageSendFailed(false, command, errorCode)) {
                    sendMessage2Account(account, text, command);
                }
            }
        }));
    }

    /** Reads the channel's attributes; they come as signOnChannelAttrUpdated / signOnChannelAttrEmpty. */
    public void getChannelAttributes(final String channel) {
        onMain(() -> CmdProcessor.get().getChannelAttributes(channel, new ResultCallback<List<RtmChannelAttribute>>() {
            @Override
            public void onSuccess(List<RtmChannelAttribute> attributes) {
                attributesArrived(channel, attributes);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                if (handler().signAttrUpdateFailed(channel, Collections.<RtmChannelAttribute>emptyList(), errorCode)) {
                    getChannelAttributes(channel);
                }
            }
        }));
    }

    /**
     * Whether peerId is online: told to callback[0] with 0 (or the error code), else to the
     * handler (signQueryPeersOnlineStatus).
     */
    @SafeVarargs
    public final void queryPeersOnlineStatus(final String peerId, final Action2<Boolean, Integer>... callback) {
        onMain(() -> CmdProcessor.get().queryPeersOnlineStatus(Collections.singleton(peerId), new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> status) {
                told(Boolean.TRUE.equals(status.get(peerId)), 0);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                told(false, errorCode);
            }

            private void told(boolean online, int code) {
                if (callback != null && callback.length > 0) {
                    callback[0].call(online, code);
                } else {
                    handler().signQueryPeersOnlineStatus(online);
                }
            }
        }));
    }

    /** The channel's member count, told as signQueryMemberCount. */
    public void queryChannelMemebrcount(final String channel) {
        onMain(() -> CmdProcessor.get().getChannelMemberCount(channel, new ResultCallback<List<RtmChannelMemberCount>>() {
            @Override
            public void onSuccess(List<RtmChannelMemberCount> counts) {
                handler().signQueryMemberCount(channel, counts.isEmpty() ? 0 : counts.get(0).getMemberCount());
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                LivingUtils.printLog("查询频道人数失败: " + errorCode);
            }
        }));
    }

    /** The accounts in the channel, told as signLoadChannelMemeberResult. */
    public void getOnlineMemberByChannel(final String channelId) {
        onMain(() -> CmdProcessor.get().getMembers(channelId, new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> members) {
                List<String> accounts = new ArrayList<>();
                for (RtmChannelMember member : members) {
                    accounts.add(member.getUserId());
                }
                handler().signLoadChannelMemeberResult(channelId, accounts);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                LivingUtils.printLog("查询频道成员失败: " + errorCode);
            }
        }));
    }

    private AGEventHandlerAdapter handler() {
        return eventHandler.handler();
    }

    private void login() {
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        CmdProcessor.get().addEventListener(null, clientListener);
        CmdProcessor.get().login(imAppId, engineConfig.getRtmAccount(), engineConfig.getSignToken(), null, null, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                loggingIn = false;
                loggedIn = true;
                updateProfile();
                handler().signOnLoginSuccess(engineConfig.getUserId(), (int) (System.currentTimeMillis() / 1000));
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                loggingIn = false;
                if (handler().signOnLoginFailed(errorCode)) {
                    login();
                }
            }
        });
    }

    /** Other members read this user's nick name and, from the face URL, its TIMUserInfo as JSON. */
    private void updateProfile() {
        TIMUserInfo info = new TIMUserInfo();
        info.setUserId(String.valueOf(engineConfig.getUserId()));
        info.setLiveRole(engineConfig.getLiveRole());
        info.setSxbRole(engineConfig.getSxbRole());
        info.setClazzId(engineConfig.getClassId());
        info.setFaceURL(engineConfig.getFaceURL());
        V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        profile.setNickname(engineConfig.getUserName());
        profile.setFaceUrl(new Gson().toJson(info));
        V2TIMManager.getInstance().setSelfInfo(profile, null);
    }

    private void joinMessageChannels(List<String> channels) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        if (!loggedIn) {
            login();
            return;
        }
        boolean allJoined = true;
        for (String name : channels) {
            if (!joined.containsKey(name)) {
                allJoined = false;
                if (joining.add(name)) {
                    joinMessageChannel(name, channels);
                }
            }
        }
        if (allJoined) {
            handler().signOnAllChannelJoined(channels);
        }
    }

    private void joinMessageChannel(final String channel, final List<String> channels) {
        CmdProcessor.get().join(channel, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                if (!joining.remove(channel)) {
                    return; // left meanwhile
                }
                joined.put(channel, new HashMap<String, String>());
                handler().signOnChannelJoined(channel);
                if (joined.keySet().containsAll(channels)) {
                    handler().signOnAllChannelJoined(channels);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                if (joining.contains(channel) && handler().signOnChannelJoinFailed(channel, errorCode)) {
                    joinMessageChannel(channel, channels);
                } else {
                    joining.remove(channel);
                }
            }
        }, new ChannelListener(channel));
    }

    private void sendChannelMessage(final String channel, final String text, final String command) {
        CmdProcessor.get().sendMessage(channel, text, command, null, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                // the group does not send a member's own chat line back: it goes to the list as received
                if (LivingCenterController.CHAT_MSG_TYPE_CHAT.equals(command)) {
                    handler().signOnMessageChannelReceive(channel, engineConfig.getRtmAccount(), text);
                }
                handler().signOnMessageSendSuccess(channel, null, command);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                if (handler().signOnMessageSendFailed(true, command, errorCode)) {
                    sendChannelMessage(channel, text, command);
                }
            }
        });
    }

    /** Sets the attributes, or removes their keys (remove); tried again while the handler asks. */
    private void writeAttributes(final String channel, final List<RtmChannelAttribute> attributes, final boolean remove) {
        if (attributes.isEmpty()) {
            return;
        }
        ResultCallback<Void> callback = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                if (handler().signAttrUpdateFailed(channel, attributes, errorCode)) {
                    writeAttributes(channel, attributes, remove);
                }
            }
        };
        ChannelAttributeOptions options = new ChannelAttributeOptions();
        if (remove) {
            List<String> keys = new ArrayList<>();
            for (RtmChannelAttribute attribute : attributes) {
                keys.add(attribute.getKey());
            }
            CmdProcessor.get().deleteChannelAttributesByKeys(channel, keys, options, callback);
        } else {
            CmdProcessor.get().addOrUpdateChannelAttributes(channel, attributes, options, callback);
        }
    }

    /**
     * Tells each attribute of the channel, and as "*" each one known before that is gone; an
     * empty channel is told as signOnChannelAttrEmpty too.
     */
    private void attributesArrived(String channel, List<RtmChannelAttribute> attributes) {
        Map<String, String> now = new HashMap<>();
        for (RtmChannelAttribute attribute : attributes) {
            now.put(attribute.getKey(), attribute.getValue());
        }
        List<String> gone = new ArrayList<>();
        Map<String, String> before = joined.get(channel);
        if (before != null) {
            for (String key : before.keySet()) {
                if (!now.containsKey(key)) {
                    gone.add(key);
                }
            }
            joined.put(channel, now);
        }
        AGEventHandlerAdapter handler = handler();
        for (String key : gone) {
            handler.signOnChannelAttrUpdated(channel, key, LivingConfig.ATTR_NULL, "");
        }
        for (RtmChannelAttribute attribute : attributes) {
            handler.signOnChannelAttrUpdated(channel, attribute.getKey(), attribute.getValue(), "");
        }
        if (attributes.isEmpty()) {
            handler.signOnChannelAttrEmpty(channel);
        }
    }

    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Runs call on the worker thread, if the engine exists. */
    private void onEngine(final EngineCall call) {
        Runnable task = () -> {
            RtcEngine engine = rtcEngine;
            if (engine != null) {
                call.run(engine);
            }
        };
        if (Thread.currentThread() == this) {
            task.run();
        } else {
            Handler handler = workerHandler();
            if (handler != null) {
                handler.post(task);
            }
        }
    }

    private synchronized Handler workerHandler() {
        if (workerHandler == null) {
            Looper looper = getLooper();
            if (looper != null) {
                workerHandler = new Handler(looper);
            }
        }
        return workerHandler;
    }

    /** Connection of the message client: CONNECTED is told as 2, a loss (not a logout) as 3. */
    private final RtmClientListener clientListener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            int newState;
            if (state == CONNECTION_STATE_CONNECTED) {
                newState = STATE_CONNECTED;
            } else if (reason != CONNECTION_CHANGE_REASON_LOGOUT) {
                newState = STATE_LOST;
            } else {
                return;
            }
            int oldState = connectionState;
            connectionState = newState;
            handler().signOnConnectionStateChanged(oldState, newState);
        }

        @Override
        public void onMessageReceived(String text, String peerId) {
            handler().signOnMessageInstantReceive(peerId, text);
        }
    };

    /** Events of one joined message channel. */
    private class ChannelListener implements RtmChannelListener {
        private final String channel;

        ChannelListener(String channel) {
            this.channel = channel;
        }

        @Override
        public void onMessageReceived(String text, RtmChannelMember fromMember) {
            handler().signOnMessageChannelReceive(channel, fromMember.getUserId(), text);
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            handler().signOnChannelUserChange(member, true);
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            handler().signOnChannelUserChange(member, false);
        }

        @Override
        public void onMemberCountUpdated(String channelId, int memberCount) {
            handler().signOnMemberCountUpdated(channelId, memberCount);
        }

        @Override
        public void onAttributesUpdated(String channelId, List<RtmChannelAttribute> attributes) {
            attributesArrived(channelId, attributes);
        }
    }
}
