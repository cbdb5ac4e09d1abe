/*
 * Connects the live classroom's RTC engine callbacks, signalling messages and shared channel
 * attributes to the view and presenter reached through a LivingCenterController, and drives role
 * changes between an RTC broadcaster and a CDN viewer. Channel attributes are mirrored in
 * allAttrMap as underscore-delimited strings; sendMessage merges outgoing attribute edits into
 * that mirror before passing them to the worker thread, and signOnChannelAttrUpdated overwrites it
 * from incoming updates, so tour, big-screen, mute and apply queries all read it through
 * getAttrModel. Incoming channel and point-to-point text goes through onMessageReceive, which
 * parses the JSON and dispatches on command and key. Going on and off the mic runs through
 * anynSwitchBroadcaster, anynSwitchCdnModel, doRenderRemoteUi and doRemoveRemoteUi, with
 * onlineUserMap holding the rendered SurfaceViews. init must run before anything else, because
 * nearly every method dereferences livingCenterController.
 */
package com.lanvono.face2facecommon.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.renlarel.base.BaseApplication;
import com.renlarel.permission.DeniedListener;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.LightPermission;
import com.renlarel.rtm.RtmChannelAttribute;
import com.renlarel.rtm.RtmChannelMember;
import com.renlarel.utils.Config;
import com.renlarel.utils.DeviceUtil;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.StorageUtils;
import com.renlarel.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.lanvono.face2facecommon.CommonApplication;
import com.lanvono.face2facecommon.entity.FaceUrlNioModel;
import com.lanvono.face2facecommon.live.ai360.Living360ScanFragment;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingConfig;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.LivingSwitchBroadcasterListener;
import com.lanvono.live.base.LivingSwitchCDNListener;
import com.lanvono.live.base.cmd.CmdProcessor;
import com.lanvono.live.base.model.AGEventHandlerAdapter;
import com.lanvono.live.base.model.ActivityInfoDetail;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.CommandUserStateExt;
import com.lanvono.live.base.model.EngineConfig;
import com.lanvono.live.base.model.LivingCDNInfo;
import com.lanvono.live.base.model.LivingEventHandler;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.LivingWorkerThread;
import com.lanvono.live.base.model.TIMUserInfo;
import com.lanvono.live.base.model.ZoomInfo;
import com.lanvono.live.base.model.sign.LivingSignInfo;
import com.lanvono.live.base.model.sign.SignUserBean;
import com.lanvono.live.util.ConfigInterface;
import com.lanvono.live.util.LivingLogDataBean;
import com.lanvono.live.util.LivingUtils;
import com.lanvono.live.view.LivingRtmpVideoView;

import io.agora.advancedvideo.rawdata.MediaDataObserverPlugin;
import io.agora.advancedvideo.rawdata.SnapshotCallBack;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Extends the RTC event adapter so that engine callbacks such as onJoinChannelSuccess,
 * onFirstRemoteVideoDecoded and onUserOffline arrive here once initSdkData registers this object
 * with event(). It also acts as the RTMP player's retry listener, which getCdnInfoResult registers
 * on every player it creates.
 */
public class LivingControllerImpl extends AGEventHandlerAdapter implements LivingContract.LivingController, LivingRtmpVideoView.OnRtmpRetryListener {
    /**
     * Shared limit for the attribute, message, login and channel-join failure handlers. With 2, a
     * login failure outside the fatal codes raises loginRetryCount to 1 and retries; the next one
     * reaches 2 and shows the exit dialog. For message error 2, retryCount allows two retries and
     * the third failure shows the dialog.
     */
    private static final int MAX_RETRY_COUNT = 2;
    private CourseEndHandler courseEndHandler;
    private LivingCenterController livingCenterController;
    /**
     * Bound to the looper of the thread that constructs this object; used only to delay the
     * class-start broadcast in onStartCourseSuccess by 500 ms.
     */
    private Handler startCourseHandler = new Handler();
    private SurfaceView mainSurface;
    /**
     * Maps uid strings to render views. Insertion order matters: setCdnLayout walks the keys in
     * this order, after moving the broadcaster to the front, to assign left-to-right slots in the
     * CDN strip. A value can be null when onStartCourseSuccess stores a mainSurface that was never
     * created, and getUserOnlinkStatus treats a null value as offline.
     */
    private final Map<String, SurfaceView> onlineUserMap = new LinkedHashMap<>();
    /**
     * Used as a set of uids whose video has been decoded and rendered; keys and values are equal.
     * doRenderRemoteUi adds entries, doRemoveRemoteUi removes them, and the broadcaster leaving
     * clears it. The tour-list diff and checkTourRemoveByUserId consult it.
     */
    private final ArrayMap<String, String> mAllLinkMap = new ArrayMap<>();
    /**
     * Local mirror of channel attributes, keyed by attribute name. List attributes are stored as
     * "_12_34_" so that an "_id_" search matches whole ids only; system attributes store raw
     * concatenated text. Outgoing edits (sendMessage) and incoming updates
     * (signOnChannelAttrUpdated) both write here, and the interactive_states handler also writes
     * here directly without broadcasting.
     */
    private final Map<String, String> allAttrMap = new HashMap<>();
    /**
     * Accounts that have been invited to link and are waiting for a response; keys equal values. A
     * single 30-second timer (LoadingStatusRunnable) clears all of them at once. getLinkuserCount
     * counts them, and removeLoadingUser is suppressed while notRemoveLoading is set.
     */
    private final Map<String, String> loadingUserMap = new HashMap<>();
    /**
     * Maps an invited account to the account that relayed the invite (the sender of
     * assistant_accept_link or assistant_invite_link), so a later user_no_devices from the invitee
     * can be forwarded back to that relay instead of toasting locally.
     */
    private final Map<String, String> refuseUserMap = new HashMap<>();
    /**
     * Displayed head count. It is written from the signalling callbacks and the count queries and
     * adjusted by join and leave events; the leave path never takes it below zero.
     */
    private volatile int viewPeopleCount;
    private Handler handler;
    private UpTimeRunnable upTimeRunnable;
    private int currentStudentLinkStatus = 1;//1:未连麦 2:申请中 3:已连麦
    private boolean isStartCourse;
    private boolean isBlackList;
    /**
     * Starts true and is cleared only after the broadcaster requests the blacklist, so the first
     * attribute callback on the broadcaster fetches it once; for other roles it stays true and
     * loadBlackList does nothing.
     */
    private boolean loadBlackListOnce = true;
    private String mPublishUrl;
    private LivingRtmpVideoView livingControlVideo;
    /**
     * Output canvas for CDN transcoding. initTranscoding creates it only on the device whose uid
     * equals the broadcaster id, and reSetTranscoding reads its size only under the broadcaster
     * role.
     */
    private LiveTranscoding mLiveTranscoding;
    /**
     * Counts retries of message sends that failed with error 2. It is reset to 0 only after the
     * limit is reached and the exit dialog is shown, so successful sends do not clear it.
     */
    private int retryCount;
    private Handler loadingHandler;
    private LoadingStatusRunnable loadingStatusRunnable;
    private boolean notRemoveLoading;
    private LivingSwitchCDNListener switchCDNListener;
    /**
     * Counts attribute-update failures with codes 2, 5 or 7; every incoming attribute update
     * resets it to 0.
     */
    private int attrRetryCount;
    /**
     * Counts attendee retries after a failed course start; onStartCourseFailure gives up once it
     * reaches 3, and any non-null CDN info received by an attendee resets it.
     */
    private int studnetRetry;
    private Living360ScanFragment living360ScanFragment;
    /**
     * Width divided by height of the encoder dimensions last sent to the engine: 1280/720 ≈ 1.778
     * for the large size, 240/180 ≈ 1.333 for the small one. Because the two sizes have different
     * ratios, setCurrentVideoConfig uses the ratio to tell which size is active and skips
     * redundant reconfiguration.
     */
    private float livingViewAspectRatio;
    private boolean isShowFirstSystemInfo;
    /**
     * Last interactive_user_list value seen while this device was on RTC or held a non-attendee
     * role. The next update for that key is diffed against it to find users who dropped off the
     * tour list.
     */
    private String oldStrValue;
    private int loginRetryCount;
    private int joinChannelRetryCount;

    @Override
    public void init(LivingCenterController livingCenterController) {
        this.livingCenterController = livingCenterController;
    }

    @Override
    public void switchCamera() {
        worker().getRtcEngine().switchCamera();
    }

    @Override
    public void muteLocalAudioStream(boolean muted) {
        worker().getRtcEngine().muteLocalAudioStream(muted);
    }

    @Override
    public void initSdkData(int uid, String userName, String role, String channel) {
        config().setChannel(channel);
        livingCenterController.getLiView().showLoadingView("正在初始化，请稍等...");
        LivingUtils.printLog("声网sdk版本:" + RtcEngine.getSdkVersion());
        if (event() != null) {
            event().setEventHandler(this);
        } else {
            ToastUtils.showLong(livingCenterController.getLiView().getLivingContext(), "网络异常，请尝试重新进入直播间(错误0x100004)");
            livingCenterController.getLiView().finishActivity();
        }
        //1:主播 2:观众
        int clientRole = 2;
        // Only the exact role string "Broadcaster" selects client role 1; any other value,
        // including null, leaves role 2.
        if ("Broadcaster".equals(role)) {
            clientRole = 1;
        }
        doConfigEngine(uid, userName, clientRole, true, true, null);

        if (isBroadcaster(clientRole)) {
            muteLocalAudioStream(false);//默认开启音频
            mainSurface = RtcEngine.CreateRendererView(BaseApplication.getInstance().getApplicationContext());
            rtcEngine().setupLocalVideo(new VideoCanvas(mainSurface, 2, config().getUserId()));
            // Keyed by the configured user id for now; onJoinChannelSuccess moves the view to the
            // uid the engine actually reports.
            onlineUserMap.put("" + config().getUserId(), mainSurface);
            livingCenterController.getLiView().showBigViewUser(mainSurface);
            worker().preview(true, mainSurface, config().getUserId());
            livingCenterController.getLiView().broadcasterUI();
        } else {
            livingCenterController.getLiView().audienceUI();
        }
        boolean mutedAudio = false;
        // Decides the audio mute flag passed to joinChannel: the broadcaster and attendee roles
        // join unmuted, and every other role joins muted. The transcoding canvas is created here
        // because reSetTranscoding and setCdnLayout need mLiveTranscoding to exist before the CDN
        // push starts.
        if (livingCenterController.getLiPresenter().getBroadcasterId().equals("" + uid)) {
            mutedAudio = false;
            initTranscoding();//主播初始化转码相关
        } else {
            if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                mutedAudio = false;
            } else {
                mutedAudio = true;
            }
        }
        worker().joinChannel(config().getChannel(), livingCenterController.getLiPresenter().getChannelList(), config().getUserId(), mutedAudio, false);

        if (livingCenterController.getLiPresenter().isAttendeeRole()) {
            LogUtil.i("LivingControImpl initSdkData getCdnInfo");
            livingCenterController.getLiView().getCdnInfo();
        }
    }

    /**
     * Sends a report_status command point-to-point to the robot account. The ext carries the
     * platform name, this device's id and the given status in both status fields;
     * signOnAllChannelJoined calls it with 1.
     */
    private void reportCurrentStatus(int status) {
        String robotAccount = livingCenterController.getLiPresenter().getRobotAccount();
        ChatMessageModel chatMsgModel = livingCenterController.buildCommandMsgChatModel("report_status", robotAccount);
        String deviceId = DeviceUtil.getDeviceId(BaseApplication.getInstance().getApplicationContext());
        ReportInfo ext = new ReportInfo("Android", deviceId, status, status);
        chatMsgModel.getBasicInfo().setExt(ext);
        sendMsg2System(chatMsgModel);
    }

    /**
     * Picks the encoder size for uid. The large 1280x720 size is used only when uid is the current
     * big-screen user and is not on the tour list; every other case uses 240x180. For example,
     * with no big_screen_user attribute, the broadcaster's uid gets the large size, because
     * getSwitchBigUser falls back to the broadcaster id, while a linked student gets the small
     * one.
     */
    private void doConfigEngine(int uid, String userName, int clientRole, boolean mutedAudio, boolean mutedVideo, ConfigInterface configInterface) {
        //大屏用户使用1280x720,其余小屏或巡课用户使用240x180
        VideoEncoderConfiguration.VideoDimensions videoDimensions = VideoEncoderConfiguration.VD_1280x720;
        if (!getSwitchBigUser().equals("" + uid) || isInTourClass("" + uid)) {
            videoDimensions = VideoEncoderConfiguration.VD_240x180;
        }
        VideoEncoderConfiguration.VideoDimensions dimensions = videoDimensions;
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(dimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE);
        // Records the ratio so that setCurrentVideoConfig can later tell whether the size actually
        // changes.
        livingViewAspectRatio = (float) configuration.dimensions.width / (float) configuration.dimensions.height;
        worker().configEngine(uid, userName, clientRole, mutedAudio, mutedVideo, configuration, configInterface);
    }

    @Override
    public void setCurrentVideoConfig(boolean isLine) {
        VideoEncoderConfiguration.VideoDimensions videoDimensions = VideoEncoderConfiguration.VD_1280x720;
        if (isLine) {
            videoDimensions = VideoEncoderConfiguration.VD_240x180;
        }
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(videoDimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE);
        float currentRatio = (float) configuration.dimensions.width / (float) configuration.dimensions.height;
        if (currentRatio != livingViewAspectRatio) {
            livingViewAspectRatio = currentRatio;
            worker().setCurrentVideoConfig(configuration);
        }
    }

    /**
     * Creates the transcoding canvas once, at 1280x720 and 15 fps with bitrate 1130; later calls
     * keep the existing object, including any users already set on it.
     */
    private void initTranscoding() {//初始化转码
        if (mLiveTranscoding == null) {
            mLiveTranscoding = new LiveTranscoding();
            mLiveTranscoding.width = 1280;
            mLiveTranscoding.height = 720;
            mLiveTranscoding.videoFramerate = 15;
            mLiveTranscoding.videoBitrate = 1130;
        }
    }

    @Override
    public void reSetTranscoding() {
        if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
            ArrayList<LiveTranscoding.TranscodingUser> cdnMap = setCdnLayout();
            mLiveTranscoding.setUsers(cdnMap);
            rtcEngine().setLiveTranscoding(mLiveTranscoding);
        }
    }

    /**
     * Acts only when the broadcaster holds the big screen. The view receives false when the
     * broadcaster's id is listed in disvideo_list, and true when it is not listed or when the list
     * attribute is absent.
     */
    private void reSetBroadcasterDisVideo(ChatAttrModel attrModel) {
        String bigScreenId = livingCenterController.getLiController().getSwitchBigUser();
        if (bigScreenId.equals(livingCenterController.getLiPresenter().getBroadcasterId())) {
            if (attrModel != null) {
                if (attrModel.getAttrValues().contains(livingCenterController.getLiPresenter().getBroadcasterId())) {
                    livingCenterController.getLiView().isBroadcasterDisVideo(false);
                } else {
                    livingCenterController.getLiView().isBroadcasterDisVideo(true);
                }
            } else {
                livingCenterController.getLiView().isBroadcasterDisVideo(true);
            }
        }
    }

    /**
     * Builds the transcoding user list: the big-screen user fills the whole canvas at zOrder 0,
     * and up to six others sit in a strip along the bottom. Both the big-screen account and every
     * key in onlineUserMap must be numeric strings, since they go through Integer.parseInt.
     */
    private ArrayList<LiveTranscoding.TranscodingUser> setCdnLayout() {//重新设置转码设置信息
        ArrayList<LiveTranscoding.TranscodingUser> cdnMap = new ArrayList<>();
        String bigScreenAccount = getSwitchBigUser();
        //设置大屏信息
        LiveTranscoding.TranscodingUser bigScreenCdnUser = new LiveTranscoding.TranscodingUser();
        bigScreenCdnUser.uid = Integer.parseInt(bigScreenAccount);
        bigScreenCdnUser.alpha = 1;
        bigScreenCdnUser.zOrder = 0;
        bigScreenCdnUser.audioChannel = 0;
        bigScreenCdnUser.x = 0;
        bigScreenCdnUser.y = 0;
        bigScreenCdnUser.width = mLiveTranscoding.width;
        bigScreenCdnUser.height = mLiveTranscoding.height;
        cdnMap.add(bigScreenCdnUser);
        ChatAttrModel linkModel = getAttrModel("disvideo_list");
        List<String> onlineIds = new ArrayList<>();
        // Puts the broadcaster first so that, when the broadcaster is not on the big screen, the
        // broadcaster takes the leftmost strip slot ahead of other linked users.
        for (String onlineId : onlineUserMap.keySet()) {//将老师放在前面
            if (onlineId.equals(livingCenterController.getLiPresenter().getBroadcasterId())) {
                onlineIds.add(0, onlineId);
            } else {
                onlineIds.add(onlineId);
            }
        }
        //设置连麦小屏信息,最多6个
        int zOrder = 0;
        for (String linkUid : onlineIds) {
            if (linkUid.equals(bigScreenAccount)) {
                continue;
            }
            // zOrder counts visible small windows only; once six are placed, later users are left
            // out of the layout entirely.
            if (zOrder >= 6) {
                break;
            }
            int x;
            int y;
            boolean disVideo = false;
            disVideo = (linkModel != null && linkModel.getAttrValues() != null && linkModel.getAttrValues().contains(linkUid));
            int w = mLiveTranscoding.width / 6;
            // With a 1280x720 canvas, w = 1280/6 = 213 and h = (int)(213 × 0.75) = 159, so y = 720
            // − 159 = 561 and the k-th visible user starts at x = k × 213; the third visible user,
            // for instance, is at x = 426.
            int h = (int) (w * 0.75);
            x = zOrder * w;
            y = mLiveTranscoding.height - h;
            LiveTranscoding.TranscodingUser smallScreenCdnUser = new LiveTranscoding.TranscodingUser();
            smallScreenCdnUser.uid = Integer.parseInt(linkUid);
            smallScreenCdnUser.x = x;
            smallScreenCdnUser.y = y;
            int nextOrder = zOrder + 1;
            smallScreenCdnUser.zOrder = nextOrder;
            smallScreenCdnUser.audioChannel = 0;
            smallScreenCdnUser.alpha = 1;
            // A user with video disabled still gets a 1x1 entry at the current x and the next
            // zOrder, but zOrder does not advance, so the next visible user is drawn at that same
            // slot.
            if (disVideo) {//被关闭视频的用户不占位置
                smallScreenCdnUser.width = 1;
                smallScreenCdnUser.height = 1;
            } else {
                smallScreenCdnUser.width = w;
                smallScreenCdnUser.height = h;
                zOrder = nextOrder;
            }
            cdnMap.add(smallScreenCdnUser);
        }
        return cdnMap;
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) { // 首次接收到远程视频流
        String account = String.valueOf(uid);
        ChatAttrModel chatAttrModel = getAttrModel("apply_users");
        if (chatAttrModel != null && chatAttrModel.getAttrValues() != null && chatAttrModel.getAttrValues().contains(account)) {
            ChatAttrModel attrModel = new ChatAttrModel("apply_users");
            List<String> addAttrValue = new ArrayList<>();
            addAttrValue.add(account);
            attrModel.setDelete(addAttrValue);
            sendMsg2BusinessChannel(null, attrModel);
        }
        doRenderRemoteUi(uid);
        if (switchCDNListener != null) {
            if (livingCenterController.getLiPresenter().getBroadcasterId().equals("" + uid)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        switchCDNListener.switchSuccess();
                        switchCDNListener = null;
                    }
                });
            }
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        LivingUtils.printLog("LivingControImpl onJoinChannelSuccess " + channel + " " + uid + " " + elapsed + " ");
        SurfaceView remoteView = onlineUserMap.remove("" + config().getUserId());
        if (remoteView != null) {
            onlineUserMap.put("" + uid, remoteView);
        }
        if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
            livingCenterController.getLiView().showLoadingView("加载中请稍等...");
            LogUtil.i("LivingControImpl onJoinChannelSuccess getCdnInfo");
            livingCenterController.getLiView().getCdnInfo();
        }
    }

    @Override
    public void onReJoinChannelSuccess(String channel, int uid, int elapsed) {
        livingCenterController.getLiView().getCdnInfo();
    }

    /**
     * True when no one is linked, or when the only linked uid is the broadcaster.
     */
    private boolean allLinkisEmpty() {
        return mAllLinkMap.size() == 0 || (mAllLinkMap.size() == 1 && mAllLinkMap.get(livingCenterController.getLiPresenter().getBroadcasterId()) != null);
    }

    @Override
    public void onUserOffline(int uid, int reason) {//客户端收到用户离开
        doRemoveRemoteUi(uid);
    }

    @Override
    public void onStreamPublished(String url, int error) {
        if (error == 0) {
            mPublishUrl = url;
            LivingUtils.printLog("声网：推CDN成功 " + url);
            livingCenterController.getLiPresenter().setStartRoom();
        } else {
            if (isCourseStart()) {
                livingCenterController.getLiView().endCourseClick();
            } else {
                onStartCourseFailure();
            }
            livingCenterController.getLiView().dismissLoadingView();
            livingCenterController.getLiView().showToastText("当前直播出现异常，请尝试重新上课0x600001");
            LivingUtils.printLog("声网_推流失败 错误：" + error);
        }
    }

    /**
     * Strips everything from the first '&'. For example, "123&pad" becomes "123"; "&x" is kept
     * whole because the index is 0; null becomes "". Account strings from signalling are passed
     * through here before comparing with uid strings.
     */
    private String getUid2Account(String account) {
        if (!TextUtils.isEmpty(account)) {
            if (account.contains("&")) {
                int index = account.indexOf("&");
                if (index > 0) {
                    account = account.substring(0, index);
                }
            }
        }
        return account == null ? "" : account;
    }

    /**
     * Returns "" when the presenter has no user record for the stripped account.
     */
    private String getName2Account(String account) {
        account = getUid2Account(account);
        LivingUserInfo livingUserInfo= livingCenterController.getLiPresenter().getLivingUserfromId(account);
        if (livingUserInfo!=null){
            return livingUserInfo.getName();
        }
        return "";
    }
    /**
     * Returns "" when the presenter has no user record for the stripped account.
     */
    private String getClassId2Account(String account) {
        account = getUid2Account(account);
        LivingUserInfo livingUserInfo= livingCenterController.getLiPresenter().getLivingUserfromId(account);
        if (livingUserInfo!=null){
            return livingUserInfo.getClazzId();
        }
        return "";
    }

    @Override
    public void signOnChannelUserJoined(String fromUser, ChatMessageModel chatMessageModel) {
        String account = getUid2Account(fromUser);
        if (!TextUtils.isEmpty(account) && livingCenterController.getLiPresenter() != null) {
            if (account.indexOf("-") < 0) {
                livingCenterController.getLiPresenter().setOnLineStatus(account);
                if (livingCenterController.getLiPresenter().isOptionRole() && chatMessageModel != null) {
                    livingCenterController.getLiPresenter().checkAndInsertMember(account, chatMessageModel);
                }
            }
        }
        if ("Broadcaster".equals(chatMessageModel.getFromUser().getRole())) {
            livingCenterController.getLiView().setCurrentChannelSum(viewPeopleCount);
        } else {
            livingCenterController.getLiView().setCurrentChannelSum(++viewPeopleCount);//在线人数+1
        }
    }

    @Override
    public void signOnChannelUserLeaved(String peerId) {
        String account = getUid2Account(peerId);
        if (!TextUtils.isEmpty(account)) {
            if (account.indexOf("-") < 0) {
                livingCenterController.getLiPresenter().setOffLineStatus(getUid2Account(peerId));
                if (livingCenterController.getLiPresenter().isOptionRole()) {
                    String leaveUserId = getUid2Account(peerId);
                    removeLoadingUser(leaveUserId);
                    refuseUserMap.remove(leaveUserId);
                    checkDeleteAttrByUid(leaveUserId);
                    updateOnlineMemberView();
                }
            }
        }
        if (viewPeopleCount >= 1) {
            livingCenterController.getLiView().setCurrentChannelSum(--viewPeopleCount);
        }
    }

    @Override
    public void signOnChannelUserChange(RtmChannelMember rtmChannelMember, boolean added) {
        String peerId = rtmChannelMember.getUserId();
        if (added) {
            livingCenterController.getLiPresenter().setOnLineStatus(rtmChannelMember.getUserId());
            V2TIMGroupMemberInfo v2TIMGroupMemberInfo = rtmChannelMember.getUserData();
            Gson gson = livingCenterController.getGsonInstance();
            TIMUserInfo userInfo = v2TIMGroupMemberInfo == null ? null : gson.fromJson(v2TIMGroupMemberInfo.getFaceUrl(), TIMUserInfo.class);
            ChatMessageModel chatMessageModel = new ChatMessageModel();
            ChatMessageModel.UserBean userBean = chatMessageModel.getFromUser();
            if (userBean == null) {
                userBean = new ChatMessageModel.UserBean();
            }
            userBean.setAccount(rtmChannelMember.getUserId());
            if (v2TIMGroupMemberInfo != null) {
                userBean.setName(v2TIMGroupMemberInfo.getNickName());
            }
            if (userInfo == null) {//用户信息缺失,主播通知服务器补全头像信息
                if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
                    ChatMessageModel faceUrlModel = livingCenterController.buildCommandMsgChatModel("faceUrl_nil_sever", null);
                    List<FaceUrlNioModel> urlList = new ArrayList<>();
                    urlList.add(new FaceUrlNioModel(rtmChannelMember.getUserId()));
                    faceUrlModel.getBasicInfo().setValue(urlList);
                    sendMsg2Instant(null, faceUrlModel);
                }
            } else {
                userBean.setUserId(userInfo.getUserId());
                userBean.setUserid(userInfo.getUserId());
                userBean.setAvatar(userInfo.getFaceURL());
                userBean.setClazzId(userInfo.getClazzId());
                userBean.setDeviceName(userInfo.getDevice());
                userBean.setRole(userInfo.getLiveRole());
                userBean.setUserRole(userInfo.getSxbRole());
                chatMessageModel.setFromUser(userBean);
                signOnChannelUserJoined(peerId, chatMessageModel);
            }
        } else {
            livingCenterController.getLiPresenter().setOffLineStatus(peerId);
            signOnChannelUserLeaved(peerId);
        }
    }

    /**
     * 发送消息到业务频道
     */
    @Override
    public void sendMsg2BusinessChannel(ChatMessageModel chatMessageModel, ChatAttrModel attrModel) {
        // Wraps a single attribute edit in a list. Routing is decided in sendMsg2Channel, which
        // does not use the channel name it is given.
        if (attrModel != null) {
            List<ChatAttrModel> attrList = new ArrayList<>(1);
            attrList.add(attrModel);
            sendMsg2Channel(livingCenterController.businessChannel(), chatMessageModel, attrList);
        } else {
            sendMsg2Channel(livingCenterController.businessChannel(), chatMessageModel, null);
        }
    }

    /**
     * 发送消息到IM频道
     */
    @Override
    public void sendMsg2ImChannel(ChatMessageModel chatMessageModel, ChatAttrModel attrModel) {
        if (attrModel != null) {
            List<ChatAttrModel> attrList = new ArrayList<>(1);
            attrList.add(attrModel);
            sendMsg2Channel(livingCenterController.imChannel(), chatMessageModel, attrList);
        } else {
            sendMsg2Channel(livingCenterController.imChannel(), chatMessageModel, null);
        }
    }

    @Override
    public void sendMsg2Channel(String channel, ChatMessageModel chatMessageModel, List<ChatAttrModel> attrModels) {
        // The channel argument is not used: every channel send goes to the first entry of the
        // presenter's channel list, and nothing is sent when that list is null or empty.
        if (livingCenterController.getLiPresenter().getChannelList() != null && livingCenterController.getLiPresenter().getChannelList().size() > 0) {
            sendMessage(livingCenterController.getLiPresenter().getChannelList().get(0), null, chatMessageModel, attrModels);
        }
    }

    @Override
    public void sendMsg2Instant(String account, ChatMessageModel chatMessageModel) {
        if (chatMessageModel == null)
            return;
        sendMessage(null, account, chatMessageModel, null);
    }

    @Override
    public void sendMsg2System(ChatMessageModel chatMessageModel) {
        LivingUtils.printLog("LivingContrlmpl sendMsg2BusinessChannel 发送消息到系统管理员");
        sendMsg2Instant(livingCenterController.getLiPresenter().getRobotAccount(), chatMessageModel);
    }

    /**
     * Sends a message and/or attribute edits in three steps: merge each edit into allAttrMap and
     * collect parallel option, key and value lists; serialize the message with Gson and pick a
     * command label; then send to the channel with the attribute lists, or to an account without
     * them. With both inputs null it returns at once.
     */
    private void sendMessage(String channel, String account, ChatMessageModel chatMessageModel, List<ChatAttrModel> attrModels) {
        if (chatMessageModel == null && attrModels == null)
            return;
        List<String> attrKeys = null;
        List<String> attrValues = null;
        List<Integer> option = null;
        if (attrModels != null && !attrModels.isEmpty()) {
            attrKeys = new ArrayList<>(5);
            attrValues = new ArrayList<>(5);
            option = new ArrayList<>(5);
            for (ChatAttrModel chatAttrModel : attrModels) {
                int attrOption = chatAttrModel.getOption();//1：更新，2：删除,3：删除所有，4：全量覆盖
                String attrKey = chatAttrModel.getAttrKey();
                List<String> attrValueList = chatAttrModel.getAttrValues();
                LivingUtils.printLog("attrValue = " + attrValueList);
                String sourceAttrvalue = "";
                String attrValue;
                // An edit with an empty key is still sent, with value "", under its option.
                if (!TextUtils.isEmpty(attrKey)) {
                    sourceAttrvalue = allAttrMap.get(attrKey);
                    if (attrOption == 1) {
                        // First value for this key. Non-system values become "_a_b_": ["12","34"]
                        // gives "_12_34_", and an empty list gives "". System attributes are
                        // concatenated raw, so ["1"] gives "1".
                        if (TextUtils.isEmpty(sourceAttrvalue)) {
                            StringBuilder addAttrValue = new StringBuilder();
                            if (!chatAttrModel.isSystemAttr()) {
                                for (String string : attrValueList)
                                    addAttrValue.append("_" + string);
                                if (addAttrValue.length() != 0)
                                    addAttrValue.append("_");
                            } else {
                                for (String _value : attrValueList) {
                                    addAttrValue.append(_value);
                                }
                            }
                            attrValue = addAttrValue.toString();
                            allAttrMap.put(attrKey, attrValue);
                            LivingUtils.printLog("allAttrMap.put -> key = " + attrKey + " -> value = " + attrValue);
                        } else {
                            // Merges into the existing value, appending only ids not already
                            // present: cached "_12_" with ["34","12"] becomes "_12_34_". System
                            // attributes append their raw values, so cached "ab" with ["c"]
                            // becomes "abc".
                            StringBuilder addAttrValue = new StringBuilder(sourceAttrvalue);
                            if (!chatAttrModel.isSystemAttr()) {
                                for (String string : attrValueList) {
                                    // Searching for "_id_" means id 1 is not mistaken for part of
                                    // "_12_".
                                    if (addAttrValue.indexOf("_" + string + "_") < 0) {
                                        // Skips the leading delimiter when the builder already
                                        // ends with '_', so the value never gets "__".
                                        if (addAttrValue.lastIndexOf("_") == addAttrValue.length() - 1) {
                                            addAttrValue.append(string);
                                        } else {
                                            addAttrValue.append("_" + string);
                                        }
                                    }
                                }
                                if (addAttrValue.lastIndexOf("_") != addAttrValue.length() - 1)
                                    addAttrValue.append("_");
                            } else {
                                for (String _value : attrValueList) {
                                    addAttrValue.append(_value);
                                }
                            }
                            // Nothing changed, so this edit is left out of the send entirely; the
                            // three lists may then be shorter than attrModels.
                            if (sourceAttrvalue.equals(addAttrValue.toString())) {
                                LivingUtils.printLog("频道属性不处理，原因：option = " + attrOption + " sourceAttrvalue = " + sourceAttrvalue + " attrValue = " + attrValueList);
                                continue;
                            }
                            attrValue = addAttrValue.toString();
                            allAttrMap.put(attrKey, attrValue);
                        }
                    } else if (attrOption == 2) {
                        // Removes each "_id_" token: cached "_12_34_" with ["12"] becomes "_34_".
                        // Removing every id leaves "_", which is normalised to "". An empty cached
                        // value sends "" without touching the map. The value passed to replaceAll
                        // is used as a regular expression.
                        if (!TextUtils.isEmpty(sourceAttrvalue)) {
                            for (String _value : attrValueList) {
                                String temp = "_" + _value + "_";
                                sourceAttrvalue = sourceAttrvalue.replaceAll(temp, "_");
                            }
                            if ("_".equals(sourceAttrvalue)) {
                                sourceAttrvalue = "";
                            }
                            allAttrMap.put(attrKey, sourceAttrvalue);
                            attrValue = sourceAttrvalue;
                        } else {
                            attrValue = "";
                        }
                    } else if (attrOption == 3) {//全部删除
                        // Drops the key from the mirror and sends an empty value.
                        allAttrMap.remove(attrKey);
                        attrValue = "";
                    } else if (attrOption == 4) {//全部替换
                        // Replaces the whole value using the same formatting as a first update; a
                        // null list sends "" and leaves the mirror unchanged.
                        if (attrValueList != null) {
                            StringBuilder replaceValue = new StringBuilder();
                            if (!chatAttrModel.isSystemAttr())
                            {
                                for (String string : attrValueList)
                                    replaceValue.append("_" + string);
                                if (replaceValue.length() != 0)
                                    replaceValue.append("_");
                            } else {
                                for (String _value : attrValueList) {
                                    replaceValue.append(_value);
                                }
                            }
                            attrValue = replaceValue.toString();
                            allAttrMap.put(attrKey, attrValue);
                        } else {
                            attrValue = "";
                        }
                    } else {
                        attrValue = "";
                    }
                } else {
                    attrValue = "";
                }
                // Appended together so that option, key and value stay aligned by index for the
                // worker.
                option.add(attrOption);
                attrKeys.add(attrKey);
                attrValues.add(attrValue);
            }
        }
        // text stays null when only attributes are sent. The label is the chat key, the basic key
        // or the activity key, falling back to the raw command, and the worker receives it
        // alongside the JSON.
        String text = null;
        String command = "";
        LivingLogDataBean.Builder builder = null;
        if (chatMessageModel != null) {
            Gson gson = livingCenterController.getGsonInstance();
            text = gson.toJson(chatMessageModel);
            command = chatMessageModel.getCommand();
            if ("chat".equals(chatMessageModel.getCommand())) {
                ChatMessageModel.ChatInfoBean chatInfoBean = chatMessageModel.getChatInfo();
                if (chatInfoBean != null)
                    command = chatInfoBean.getKey();
            } else if ("basic".equals(chatMessageModel.getCommand())) {
                ChatMessageModel.BasicInfoBean basicInfoBean = chatMessageModel.getBasicInfo();
                if (basicInfoBean != null) {
                    command = basicInfoBean.getKey();
                    // online_states traffic is excluded from the send log.
                    if (LivingConfig.PRINT_LIVING_LOG && !command.equals("online_states")) {
                        builder = new LivingLogDataBean.Builder()
                                .setKey("basic_" + command)
                                .setRole(livingCenterController.getLivingRole())
                                .setStatus("send")
                                .setTime(Long.toString(livingCenterController.getCurrentServerTime()));
                    }
                }
            } else {
                ChatMessageModel.ActivityInfo activityInfo = chatMessageModel.getActivityInfo();
                if (activityInfo != null) {
                    command = activityInfo.getKey();
                    if (LivingConfig.PRINT_LIVING_LOG) {
                        builder = new LivingLogDataBean.Builder()
                                .setKey("basic_" + command)
                                .setRole(livingCenterController.getLivingRole())
                                .setStatus("send")
                                .setValue(String.valueOf(activityInfo.getStatus()))
                                .setTime(Long.toString(livingCenterController.getCurrentServerTime()));
                    }
                }
            }
        }
        // Without an account, the attribute lists travel with the channel message; with an
        // account, only the JSON text and label are sent point-to-point.
        if (TextUtils.isEmpty(account)) {
            worker().sendMessage(channel, text, command, option, attrKeys, attrValues);
            if (LivingConfig.PRINT_LIVING_LOG) {
                // Logs one record per attribute key, reusing a single builder, and only when there
                // is no message or the message is a chat.
                if ((chatMessageModel == null || "chat".equals(chatMessageModel.getCommand())) && attrKeys != null && attrKeys.size() > 0) {
                    for (int i = 0; i < attrKeys.size(); i++) {
                        if (builder == null)
                            builder = new LivingLogDataBean.Builder();
                        builder.setKey("channelAttributes_" + attrKeys.get(i))
                                .setValue(attrValues.get(i) != null ? attrValues.get(i) : "*")
                                .setRole(livingCenterController.getLivingRole())
                                .setStatus("send")
                                .setType("channelAttributes");
                        printLivingLogToSDCard(null, builder);
                    }
                }
            }
        } else {
            worker().sendMessage2Account(account, text, command);
            if (LivingConfig.PRINT_LIVING_LOG)
                builder.setType("pointToPointMessage");
        }
    }

    @Override
    public void signOnMessageChannelReceive(String channelName, String account, String msg) {
        LivingUtils.printLog("LivingControImpl 收到频道消息: channelID = " + channelName + " account = " + account + " msg = \n" + msg + "\n");
        onMessageReceive(channelName, account, msg);
    }

    @Override
    public void signOnMessageInstantReceive(String account, String msg) {
        LivingUtils.printLog("LivingControImpl 收到点对点消息: account = " + account + " msg = \n" + msg + "\n");
        onMessageReceive(null, account, msg);
    }

    @Override
    public void requestChannelAttributes() {
        worker().getChannelAttributes(livingCenterController.businessChannel());
    }

    @Override
    public void queryPeersOnlineStatus(String peerId, Action2<Boolean, Integer>... callback) {
        worker().queryPeersOnlineStatus(peerId, callback);
    }

    @Override
    public void getBlackListResult(List<String> result) {
        if (result != null && !result.isEmpty()) {
            ChatAttrModel nonAccessUsers = getAttrModel("non_access_users");
            if (nonAccessUsers != null) {
                List<String> values = nonAccessUsers.getAttrValues();
                if (values != null && !values.isEmpty()) {
                    List<String> addUserList = new ArrayList<>();
                    for (String userId : result) {
                        if (!values.contains(userId)) {
                            addUserList.add(userId);
                        }
                    }
                    if (!addUserList.isEmpty()) {
                        ChatAttrModel attrModel = new ChatAttrModel("non_access_users");
                        attrModel.setAdd(addUserList);
                        sendMsg2BusinessChannel(null, attrModel);
                    }
                } else {
                    ChatAttrModel attrModel = new ChatAttrModel("non_access_users");
                    attrModel.setAdd(result);
                    sendMsg2BusinessChannel(null, attrModel);
                }
            } else {
                ChatAttrModel attrModel = new ChatAttrModel("non_access_users");
                attrModel.setAdd(result);
                sendMsg2BusinessChannel(null, attrModel);
            }
        }
    }

    /**
     * Handles a parsed message only when the content is non-empty and the controller, presenter
     * and view all exist; otherwise a local error may be logged. The first toClass entry becomes
     * classId for system and chat messages. Commands other than chat, basic and activity are
     * ignored.
     */
    private void onMessageReceive(String channelName, String senderId, String content) {
        if (!TextUtils.isEmpty(content) && livingCenterController != null && livingCenterController.getLiPresenter() != null && livingCenterController.getLiView() != null) {
            ChatMessageModel chatMessageModel = parseChatMessageModel(content);
            if (chatMessageModel == null) {
                return;
            }
            String classId = null;
            if (chatMessageModel.getToClass() != null && !chatMessageModel.getToClass().isEmpty()) {
                classId = chatMessageModel.getToClass().get(0);
            }
            if (TextUtils.isEmpty(chatMessageModel.getCommand()))
                return;
            LivingLogDataBean.Builder builder = null;
            if (LivingConfig.PRINT_LIVING_LOG) {
                builder = new LivingLogDataBean.Builder();
            }
            String command = chatMessageModel.getCommand();
            switch (command) {
                case "chat"://消息
                    ChatMessageModel.ChatInfoBean chatInfoBean = chatMessageModel.getChatInfo();
                    if (chatInfoBean == null || chatInfoBean.getKey() == null) {
                        return;
                    }
                    String key = chatInfoBean.getKey();
                    switch (key) {
                        case "Normal":
                        case "mgr_pivate_msg":
                            ChatMessageModel.UserBean userBean = chatMessageModel.getFromUser();
                            // While everyone is muted, messages from users who are neither
                            // "Broadcaster" nor "Assistant" are dropped; while visitors are muted,
                            // "Audience" messages are dropped too. fromUser must be present, since
                            // its role is read without a null check.
                            if (!"Broadcaster".equals(userBean.getRole())
                                    && !"Assistant".equals(userBean.getRole())
                                    && isAllMemberNospeak()) {//全员禁言后,只有老师和助教可以发言
                                return;
                            } else if ("Audience".equals(userBean.getRole())) {
                                LivingUtils.printLog("游客发言");
                                if (isVisitorNospeak()) {
                                    LivingUtils.printLog("游客禁言拉");
                                    return;
                                }
                            }
                            // Only TXT content is shown. Ordinary users get item type 0;
                            // Broadcaster, Assistant and Audience get type 3 with their role
                            // attached, so the list can style them differently.
                            if ("TXT".equals(chatInfoBean.getContentType())) {
                                LivingMsgBean livingMsgBean = new LivingMsgBean();
                                if (!"Broadcaster".equals(userBean.getRole()) && !"Assistant".equals(userBean.getRole())&& !"Audience".equals(userBean.getRole())) {
                                    livingMsgBean.setItemType(0);
                                } else {
                                    livingMsgBean.setItemType(3);
                                    livingMsgBean.setRole(userBean.getRole());
                                }
                                livingMsgBean.setFromName(userBean.getName());
                                livingMsgBean.setContext(chatInfoBean.getContent());
                                livingMsgBean.setClassId(classId);
                                livingCenterController.getLiView().showMessage2List(livingMsgBean);
                                livingCenterController.getLiView().showMessage2Danmaku(livingMsgBean);
                            }
                            break;
                        case "Notice":
                            LivingMsgBean noticeMsgBean = new LivingMsgBean();
                            noticeMsgBean.setItemType(5);
                            noticeMsgBean.setContext(chatInfoBean.getContent());
                            noticeMsgBean.setClassId(classId);
                            livingCenterController.getLiView().showNoticeView(noticeMsgBean);
                            break;
                        case "System":
                            sendLocalSystemMsg(chatInfoBean.getContent(), classId);
                            break;
                    }
                    break;
                case "basic"://操作
                    ChatMessageModel.BasicInfoBean basicInfoBean = chatMessageModel.getBasicInfo();
                    if (basicInfoBean == null || basicInfoBean.getKey() == null) {
                        if (LivingConfig.PRINT_LIVING_LOG) {
                            builder.setKey("android_local_error")
                                    .setExceptionMsg("LivingControllerImpl.onMessageReceive : command = basic,basicInfo = null || basicInfo.getKey = null");
                            printLivingLogToSDCard(chatMessageModel, builder);
                        }
                        return;
                    }
                    ChatMessageModel.UserBean fromUser = chatMessageModel.getFromUser();
                    ChatMessageModel.UserBean toUser = chatMessageModel.getUser();
                    if (!"online_states".equals(basicInfoBean.getKey()) && LivingConfig.PRINT_LIVING_LOG) {
                        builder.setKey(chatMessageModel.getCommand() + "_" + basicInfoBean.getKey())
                                .setRole(livingCenterController.getLiPresenter().getLivingRole())
                                .setStatus("receive")
                                .setType("channelMessage")
                                .setTime(Long.toString(chatMessageModel.getTime()))
                                .setValue(String.valueOf(basicInfoBean.getStatus()));
                        printLivingLogToSDCard(chatMessageModel, builder);
                    }
                    switch (basicInfoBean.getKey()) {
                        // Status 1 counts as a join; any other status counts as a leave.
                        case "online_states":
                            if (basicInfoBean.getStatus() == 1) {
                                signOnChannelUserJoined(fromUser.getAccount(), chatMessageModel);//加入频道
                            } else {
                                signOnChannelUserLeaved(fromUser.getAccount());//离开频道
                            }
                            break;
                        case "all_speak_states"://全体禁言
                            if (basicInfoBean.getStatus() == 0) {
                                sendLocalSystemMsg("直播间禁言中", classId);
                            } else {
                                sendLocalSystemMsg("禁言模式已关闭", classId);
                            }
                            break;
                        case "banned_msg_states"://用户禁言状态
                            if (basicInfoBean.getStatus() == 0) {
                                sendLocalSystemMsg("您已被老师禁言", classId);
                            } else {
                                sendLocalSystemMsg("您已被解除禁言", classId);
                            }
                            break;
                        // Status 1 starts a tour. A student attendee writes the id list straight
                        // into the local mirror (it is not broadcast), refreshes the tiles, goes
                        // on the mic if listed and not already on RTC, and mutes if listed. An
                        // empty or missing list stops handling.
                        case "interactive_states":
                            if (basicInfoBean.getStatus() == 1) {//开始巡课
                                List<String> ids = basicInfoBean.getUserIds();
                                if (ids == null || ids.isEmpty()) {
                                    return;
                                }
                                LivingUtils.printLog("收到巡课命令,巡课数组" + ids);
                                if (livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
                                    // ["12","34"] is stored as "_12_34_", the same format
                                    // sendMessage produces.
                                    allAttrMap.put("interactive_user_list", buildAttrUserStr(ids));
                                    livingCenterController.getLiView().refreshLineUserStatus(tourClassList(), getAttrModel("disaudio_list"), getAttrModel("disvideo_list"));
                                    if (ids.contains(livingCenterController.getLiPresenter().getCurrentUid()) && !isRtcStatus()) {
                                        anynSwitchBroadcaster(true, senderId, null);
                                    }
                                    if (isInTourClass(livingCenterController.getLiPresenter().getCurrentUid())) {
                                        muteLocalAudioStream(true);
                                    }
                                }
                            } else {//结束巡课
                                String allLink = allAttrMap.get("interactive_user_list");
                                if (allLink != null) {
                                    // Removes only this device's token: "_12_34_" with own id 12
                                    // becomes "_34_". A list holding only this id becomes "_",
                                    // which getAttrModelByStr reads as an empty list.
                                    allLink = allLink.replace("_" + config().getUserId() + "_", "_");
                                    allAttrMap.put("interactive_user_list", allLink);
                                }
                                livingCenterController.getLiView().refreshLineUserStatus(tourClassList(), getAttrModel("disaudio_list"), getAttrModel("disvideo_list"));
                                if (livingCenterController.getLiPresenter().isStudentAttendeeRole() && isRtcStatus()) {
                                    anynSwitchBroadcaster(false, null, null);
                                }
                            }
                            break;
                        case "audio_msg_states":
                            if (basicInfoBean.getStatus() == 1) {
                                muteLocalAudioStream(false);//开麦
                                livingCenterController.getLiView().setLinkMicroStatusByUid("" + config().getUserId(), true);
                            } else {
                                muteLocalAudioStream(true);//关麦
                                livingCenterController.getLiView().setLinkMicroStatusByUid("" + config().getUserId(), false);
                            }
                            break;
                        case "vedio_msg_states":
                            if (basicInfoBean.getStatus() == 1) {
                                livingCenterController.getLiView().setLinkPictureStatusByUid("" + config().getUserId(), true);
                            } else {
                                livingCenterController.getLiView().setLinkPictureStatusByUid("" + config().getUserId(), false);
                            }
                            break;
                        // Records who relayed the accept for this account before running the
                        // manager accept, so a later user_no_devices can be routed back to that
                        // relay.
                        case "assistant_accept_link":
                            String acceptAccount = toUser.getAccount();
                            refuseUserMap.put(acceptAccount, senderId);
                            managerInviteAccept("" + getUid2Account(acceptAccount), acceptAccount);
                            break;
                        case "assistant_invite_link":
                            refuseUserMap.put(toUser.getAccount(), senderId);
                            manageInviteStudent(toUser.getAccount());
                            break;
                        // Status 1 is a course start. The broadcaster ignores its own echo, and a
                        // start from any account other than the known broadcaster closes the room.
                        // Attendees mark the course started, join the command channels and fetch
                        // CDN info. The five-minute exit timer is cancelled.
                        case "class_states"://开关课
                            if (basicInfoBean.getStatus() == 1) {
                                if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
                                    return;
                                }
                                if (!senderId.equals(livingCenterController.getLiPresenter().getBroadcasterAccount())) {
                                    livingCenterController.getCommonHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShort("当前主播已更换请重新进入");
                                            livingCenterController.getLiView().finishActivity();
                                        }
                                    });
                                    return;
                                }
                                if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                                    isStartCourse = true;
                                    CmdProcessor.get().join(livingCenterController.getLiPresenter().getChannelList());
                                    livingCenterController.getLiView().getCdnInfo();
                                }
                                courseStatusChangeCallback(false);
                                livingCenterController.getLiView().attached360AiToRoom();
                            } else {
                                // Course end: a pending application is reset to state 1 and its
                                // two-minute timer is cancelled, any RTC link is dropped, and
                                // non-broadcasters start the five-minute exit timer.
                                if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                                    isStartCourse = false;
                                    if (currentStudentLinkStatus == 2) {
                                        currentStudentLinkStatus = 1;
                                        livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                                        channelTimer();
                                    }
                                }
                                if (isRtcStatus()) {
                                    anynSwitchBroadcaster(false, null, null);
                                }
                                livingCenterController.getLiView().detached360AiToRoom();
                                channelTimer();
                                if (!livingCenterController.getLiPresenter().isBroadcasterRole()) {
                                    courseStatusChangeCallback(true);
                                }
                                if (LivingConfig.PRINT_LIVING_LOG)
                                    LivingUtils.refreshBuff(livingCenterController.getLiView().getLivingContext());
                            }
                            break;
                        case "mgr_invite_link"://老师通知学员上麦
                            applyLink(fromUser, senderId, classId);
                            break;
                        case "mgr_Unlink"://老师通知学员下麦
                            if (isRtcStatus()) {
                                if (!livingCenterController.getLiPresenter().isBroadcasterRole()) {
                                    sendLocalSystemMsg("您已被关闭连线", classId);
                                    anynSwitchBroadcaster(false, null, null);
                                }
                            }
                            break;
                        // An attendee not yet on RTC goes on the mic and sets link state 3 on
                        // success or 1 on failure; broadcaster and assistant only refresh the
                        // pending-request badge.
                        case "mgr_accept_link"://通知同意上麦
                            if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                                if (!isRtcStatus()) {
                                    channelTimer();
                                    anynSwitchBroadcaster(true, senderId, new LivingSwitchBroadcasterListener() {
                                        @Override
                                        public void switchSuccess(boolean success) {
                                            if (success) {
                                                currentStudentLinkStatus = 3;
                                                livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                                                sendLocalSystemMsg("您已被成功连线", null);
                                            } else {
                                                currentStudentLinkStatus = 1;
                                                livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                                            }
                                        }
                                    });
                                }
                            } else if (livingCenterController.getCurrentRoleStatus().equals("Broadcaster")
                                    || livingCenterController.getCurrentRoleStatus().equals("Assistant")) {
                                updateCellAnimStatus();
                            }
                            break;
                        case "user_apply_link"://学员申请连麦
                            applyLink(fromUser, senderId, classId);
                            break;
                        // Uses the account in fromUser, falling back to the sender when that is
                        // empty, to remove the user from apply_users.
                        case "user_cancel_apply_link"://学员取消申请
                            String cancelUserId = getUid2Account(fromUser.getAccount());
                            checkDeleteAttrByUid(TextUtils.isEmpty(cancelUserId) ? getUid2Account(senderId) : cancelUserId);
                            updateOnlineMemberView();
                            updateCellAnimStatus();
                            break;
                        // On the broadcaster, the sender is the invitee who has no devices. If the
                        // invite was relayed, the refusal is forwarded to the relay and the
                        // mapping removed; otherwise a toast is shown. Other roles read the target
                        // account instead, and show a different toast when it is this device.
                        case "user_no_devices"://无可用设备
                            if (livingCenterController.getCurrentRoleStatus().equals("Broadcaster")) {
                                String nodeviceAccount = getUid2Account(senderId);
                                removeLoadingUser(nodeviceAccount);
                                updateOnlineMemberView();
                                if (refuseUserMap.get(senderId)!=null){
                                    ChatMessageModel inviteRefuseMsgModel = livingCenterController.buildCommandMsgChatModel("user_no_devices", senderId);
                                    sendMsg2Instant(refuseUserMap.get(senderId),inviteRefuseMsgModel);
                                    refuseUserMap.remove(senderId);
                                }else {
                                    livingCenterController.getLiView().showToastText("对方无可用设备，无法连线");
                                }
                            } else {
                                String nodevidesToUser = getUid2Account(toUser.getAccount());
                                removeLoadingUser(nodevidesToUser);
                                updateOnlineMemberView();
                                if (nodevidesToUser.equals("" + config().getUserId())) {//自己无可用设备
                                    livingCenterController.getLiView().showToastText("已拒绝权限，无法连线");
                                }else {
                                    livingCenterController.getLiView().showToastText("对方无可用设备，无法连线");
                                }
                            }
                            break;
                        case "all_apply_states":
                            if (basicInfoBean.getStatus() == 1) {
                                livingCenterController.getLiView().showToastText("连线已开启");
                            } else {
                                livingCenterController.getLiView().showToastText("连线已关闭");
                            }
                            break;
                        // The isBlackList flag makes the teardown run only once.
                        case "force_kickout":
                            if (!isBlackList)
                                setDoAddBlackList();
                            break;
                        case "force_exit_room":
                        case "force_client_kill":
                            livingCenterController.getLiView().finishActivity();
                            break;
                        // The ext is parsed as CommandUserStateExt; every disconnected id is
                        // processed as a leave, but only when the ext's group id equals the
                        // channel the message arrived on.
                        case "user_state_server":
                            String json = chatMessageModel.getBasicInfo().getExt().toString();
                            CommandUserStateExt stateExt = livingCenterController.getGsonInstance().fromJson(json, CommandUserStateExt.class);
                            if (channelName.equals(stateExt.getGroupId())) {
                                for (String userId : stateExt.getDisconnect()) {
                                    signOnChannelUserLeaved(userId);
                                }
                            } else {
                                LivingUtils.printLog(chatMessageModel.getCommand() + "->" + basicInfoBean.getKey() + " => "
                                        + "channelID(" + channelName + ") != ext.getGroupId(" + stateExt.getGroupId() + ")");
                            }
                            break;
                        case "group_online_num_server":
                            break;
                        // The ext is parsed as JSON with groupId and delete fields; matching
                        // deletes are removed through the presenter, and a JSONException is caught
                        // and printed, which stops processing the remaining ids.
                        case "user_delete_server":
                            String extString = chatMessageModel.getBasicInfo().getExt().toString();
                            try {
                                JSONObject object = new JSONObject(extString);
                                if (channelName.equals(object.getString("groupId"))) {
                                    JSONArray array = object.getJSONArray("delete");
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            livingCenterController.getLiPresenter().removeUserFormServer(array.getString(i));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Drops this device's RTC link and passes the sender along.
                        case "force_unlink":
                            if (isRtcStatus()) {
                                anynSwitchBroadcaster(false, senderId, null);
                            }
                            break;
                        default:
                            LivingUtils.printLog("不识别:" + chatMessageModel.getCommand() + "->" + basicInfoBean.getKey());
                            break;
                    }
                    break;
                case "activity"://活动
                    ChatMessageModel.ActivityInfo activityInfo = chatMessageModel.getActivityInfo();
                    if (activityInfo == null || activityInfo.getKey() == null) {
                        if (LivingConfig.PRINT_LIVING_LOG) {
                            builder.setKey("android_local_error")
                                    .setExceptionMsg("LivingControllerImpl.onMessageReceive : command = basic,basicInfo = null || basicInfo.getKey = null");
                            printLivingLogToSDCard(chatMessageModel, builder);
                        }
                        return;
                    }
                    if (LivingConfig.PRINT_LIVING_LOG) {
                        builder.setKey(chatMessageModel.getCommand() + "_" + activityInfo.getKey())
                                .setRole(livingCenterController.getLiPresenter().getLivingRole())
                                .setStatus("receive")
                                .setType("channelMessage")
                                .setTime(Long.toString(chatMessageModel.getTime()))
                                .setValue(String.valueOf(activityInfo.getStatus()));
                        printLivingLogToSDCard(chatMessageModel, builder);
                    }
                    switch (activityInfo.getKey()) {
                        // For student attendees addressed by class: status 1 publishes the task
                        // and 0 ends it, each posted to the main looper; other statuses, a missing
                        // ext, or a list without this device's class id are ignored.
                        case "HOMEWORK":// 作业
                        case "VOTE":// 投票
                        case "QUESTIONNAIRE":// 问卷
                        case "EVALUATION":// 评价
                        case "INTROSPECTION":// 自省
                        case "EXAM":// 考试
                            if (!livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
                                return;
                            }
                            ActivityInfoDetail ext = activityInfo.getExt();
                            if (ext == null) return;
                            List<String> toClassList = chatMessageModel.getToClass();
                            LivingUtils.printLog("收到直播活动toClassList:" + toClassList);

                            if (toClassList == null) return;
                            if (!toClassList.contains(livingCenterController.getLiPresenter().getCurrentClassId())) {
                                return;
                            }
                            if (1 == activityInfo.getStatus()) {//开启活动
                                ext.setType(activityInfo.getKey());
                                ext.setSignType(activityInfo.getStatus());
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        livingCenterController.getLiView().broadcasterPublishTask(ext);
                                    }
                                });
                            } else if (activityInfo.getStatus() == 0) {//结束活动
                                ext.setType(activityInfo.getKey());
                                ext.setSignType(activityInfo.getStatus());
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        livingCenterController.getLiView().broadcasterOverTask(ext);
                                    }
                                });
                            }
                            break;
                        case "ANSWER":// 答题
                        case "SIGN":// 签到
                            ActivityInfoDetail signExtBean = activityInfo.getExt();
                            if (signExtBean == null) return;
                            // Non-students go on only for the end of a SIGN; students handle every
                            // status. Status 1 publishes with sign type 1, 0 ends the task, and 2
                            // republishes a SIGN or closes an ANSWER.
                            if (!livingCenterController.getLiPresenter().isStudentAttendeeRole() && !("SIGN".equals(activityInfo.getKey()) && activityInfo.getStatus() == 0)) {//非学员只处理结束签到
                                return;
                            }
                            if (1 == activityInfo.getStatus()) {//开启签到/答题
                                signExtBean.setType(activityInfo.getKey());
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        signExtBean.setSignType(1);
                                        livingCenterController.getLiView().broadcasterPublishTask(signExtBean);
                                    }
                                });
                            } else if (activityInfo.getStatus() == 0) {//结束签到/答题
                                signExtBean.setType(activityInfo.getKey());
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only students are told that sign-in has ended; other
                                        // roles just close the task view.
                                        if (livingCenterController.getLiPresenter().isStudentAttendeeRole() && "SIGN".equals(activityInfo.getKey())) {
                                            ToastUtils.showShort("签到已结束");
                                        }
                                        signExtBean.setSignType(0);
                                        LivingUtils.printLog("收到结束答题卡:" + String.valueOf(signExtBean));
                                        livingCenterController.getLiView().broadcasterOverTask(signExtBean);
                                    }
                                });
                            } else if (2 == activityInfo.getStatus()) {
                                if ("SIGN".equals(activityInfo.getKey())) {
                                    signExtBean.setType(activityInfo.getKey());
                                    signExtBean.setSignType(activityInfo.getStatus());
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (livingCenterController == null || livingCenterController.getLiView() == null) {
                                                return;
                                            }
                                            livingCenterController.getLiView().broadcasterPublishTask(signExtBean);
                                        }
                                    });
                                } else if ("ANSWER".equals(activityInfo.getKey())) {
                                    signExtBean.setType(activityInfo.getKey());
                                    if (signExtBean != null) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (livingCenterController == null || livingCenterController.getLiView() == null) {
                                                    return;
                                                }
                                                livingCenterController.getLiView().closeAnswerTask(signExtBean);
                                            }
                                        });
                                    }
                                }
                            }
                            break;
                        // Only status 1 is handled; the ext is tagged with this message's class id
                        // before it is published.
                        case "REWARD":// 翻牌
                            ActivityInfoDetail rewardExtBean = activityInfo.getExt();
                            if (rewardExtBean == null) return;
                            if (1 == activityInfo.getStatus()) {//开启翻牌
                                rewardExtBean.setClassId(classId);
                                rewardExtBean.setType(activityInfo.getKey());
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rewardExtBean.setSignType(1);
                                        livingCenterController.getLiView().broadcasterPublishTask(rewardExtBean);
                                    }
                                });
                            }
                            break;
                        case "complete_tourclass":
                            break;
                        // Operator roles only: each accepted sign-in is forwarded as a one-element
                        // list with the sender's user id and the message time.
                        case "commit_sign"://签到提交
                            if (!livingCenterController.getLiPresenter().isOptionRole()) {
                                return;
                            }
                            if (1 == activityInfo.getStatus()) {
                                ChatMessageModel.UserBean fromUser1 = chatMessageModel.getFromUser();
                                long time = chatMessageModel.getTime();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<SignUserBean> signUserBeans = new ArrayList<>();
                                        SignUserBean signUserBean = new SignUserBean();
                                        signUserBean.setUserId(fromUser1.getUserId());
                                        signUserBeans.add(signUserBean);
                                        livingCenterController.getLiView().stuSignUpdateView(activityInfo.getExt().getTaskId(), signUserBeans, time);
                                    }
                                });
                            }
                            break;
                        case "commit_answer":
                            break;
                        // For student attendees addressed by class: status 1 reloads the tour
                        // state from the presenter; any other status closes the tour view.
                        case "tourclass_states"://巡课
                            if (livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
                                List<String> toClassListTour = chatMessageModel.getToClass();
                                LivingUtils.printLog("收到巡课toClassList:" + toClassListTour);
                                if (toClassListTour == null) {
                                    return;
                                }
                                if (!toClassListTour.contains(livingCenterController.getLiPresenter().getCurrentClassId())) {
                                    return;
                                }
                                if (1 == activityInfo.getStatus()) {//开启巡课
                                    livingCenterController.getLiPresenter().loadTourClassStatus();
                                } else {
                                    livingCenterController.getLiView().tourClassOpen(false, null, null);
                                }
                            }
                            break;
                        // Stores the AI-listening flag on the presenter, then attaches or detaches
                        // the AI view to match it.
                        case "listenclass_states":
                            if (livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
                                livingCenterController.getLiPresenter().set360AiStatus(1 == activityInfo.getStatus());
                                if (1 == activityInfo.getStatus()) {
                                    livingCenterController.getLiView().attached360AiToRoom();
                                } else {
                                    livingCenterController.getLiView().detached360AiToRoom();
                                }
                            }
                            break;
                        // Unknown activity keys show an upgrade hint as well as being logged.
                        default:
                            livingCenterController.getLiView().showToastText("不支持的活动类型，请升级版本查看");
                            LivingUtils.printLog("不识别:" + chatMessageModel.getCommand() + "->" + activityInfo.getKey());
                    }
                    break;
            }
        } else {
            if (LivingConfig.PRINT_LIVING_LOG)
                LivingUtils.printToSDCard(new LivingLogDataBean.Builder()
                        .setKey("android_local_error")
                        .setExceptionMsg("LivingControllerImpl.onMessageReceive 中判断有空对象，停止响应信令")
                        .create().toJsonData(new Gson()));
        }
    }

    /**
     * Handles both an invite and an application, by role. An attendee not on RTC goes on the mic
     * and, on success, replies user_accept_link to the account taken from the user, or from the
     * sender when that is empty. The broadcaster adds the sender to apply_users and posts a local
     * notice. An assistant not on RTC goes on the mic and accepts.
     */
    private void applyLink(ChatMessageModel.UserBean user, String fromId, String classId) {
        String account = getUid2Account(user.getAccount());
        if (TextUtils.isEmpty(account)) {
            account = getUid2Account(fromId);
        }
        if (livingCenterController.getLiPresenter().isAttendeeRole()) {
            if (!isRtcStatus()) {
                String mUserId = account;
                anynSwitchBroadcaster(true, fromId, new LivingSwitchBroadcasterListener() {
                    @Override
                    public void switchSuccess(boolean success) {
                        if (success) {
                            stuAcceptLink(mUserId);
                            currentStudentLinkStatus = 3;
                            livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                            sendLocalSystemMsg("您已被成功连线", classId);
                        }
                    }
                });
            }
        } else if (livingCenterController.getCurrentRoleStatus().equals("Broadcaster")) {
            LivingUtils.printLog("LivingControImpl signOnInviteReceived 主播收到学员邀请连麦");
            ChatAttrModel mainAttrModel = new ChatAttrModel("apply_users");
            List<String> join = new ArrayList<>();
            join.add(getUid2Account(fromId));
            mainAttrModel.setAdd(join);
            sendMsg2BusinessChannel(null,mainAttrModel);
            removeLoadingUser(getUid2Account(fromId));
            updateOnlineMemberView();
            sendLocalSystemMsg(getName2Account(fromId)+"申请连线啦",getClassId2Account(fromId));
            return;
        } else if (livingCenterController.getCurrentRoleStatus().equals("Assistant")) {
            if (!isRtcStatus()) {
                LivingUtils.printLog("LivingControImpl signOnInviteReceived 助教上麦");
                String mUserId = account;
                anynSwitchBroadcaster(true, fromId, new LivingSwitchBroadcasterListener() {
                    @Override
                    public void switchSuccess(boolean success) {
                        if (success) {
                            stuAcceptLink(mUserId);
                        }
                    }
                });
            }
        }
    }

    /**
     * Joins ids as "_a_b_"; an empty list yields "_", which getAttrModelByStr reads as empty.
     */
    private String buildAttrUserStr(List<String> ids) {
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            joined.append("_" + id);
        }
        return joined.append("_").toString();
    }

    /**
     * A time of 0 counts as expired, and a countdown of 0 means 15 s. With time = 1000000 and 15
     * s, the result stays false while server time is at most 1015000 and becomes true after that.
     */
    private boolean isTourClassTimeout(long time, int countDownSeconds) {
        if (time == 0) {
            return true;
        }
        boolean isTimeOut = true;
        if (countDownSeconds == 0) {
            countDownSeconds = 15;
        }
        if (Config.getCurrentServerTime() <= time + countDownSeconds * 1000) {
            isTimeOut = false;//时间未过期
        }
        return isTimeOut;
    }

    /**
     * Reconnects and, for a student attendee who is on the tour list and on RTC, drops the link.
     */
    private void signOnDisconnected(int state) {
        livingCenterController.getLiView().showLoadingView("网络不稳定，正在重试");
        livingCenterController.getLiView().showToastText("网络不稳定，正在重试");
        reconnectingSign();
        if (livingCenterController.getLiPresenter().isStudentAttendeeRole() && isInTourClass(livingCenterController.getLiPresenter().getCurrentUid()) && isRtcStatus()) {
            anynSwitchBroadcaster(false, null, null);
        }
    }

    /**
     * Returns null when Gson fails or the JSON is empty, and the sign_task handler stops on null.
     */
    private LivingSignInfo parseSignInfo(String signJson) {
        LivingSignInfo signInfo = null;
        try {
            Gson gson = livingCenterController.getGsonInstance();
            signInfo = gson.fromJson(signJson, LivingSignInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signInfo;
    }

    @Override
    public void signOnChannelAttrUpdated(String channelId, String attrKey, String attrValue, String attrLastUpdateId) {//attrLastUpdateId为修改该属性的人的ID
        attrRetryCount = 0;
        LivingUtils.printLog("获取频道属性结果:------------->" + attrKey + ":" + attrValue + "   ->修改人ID：" + attrLastUpdateId);
        if (LivingConfig.PRINT_LIVING_LOG) {
            LivingLogDataBean.Builder builder = new LivingLogDataBean.Builder();
            builder.setKey("channelAttributes_" + attrKey)
                    .setValue(attrValue)
                    .setStatus("receive")
                    .setType("channelAttributes")
                    .setRole(livingCenterController.getLivingRole());
            printLivingLogToSDCard(null, builder);
        }
        loadBlackList();
        if ("*".equals(attrValue) || TextUtils.isEmpty(attrValue)) {
            if (allAttrMap.containsKey(attrKey))
                allAttrMap.remove(attrKey);
            else
                return;
        } else {
            String oldValue = allAttrMap.get(attrKey);
            if (oldValue != null && oldValue.equals(attrValue))//属性未变化不处理
                return;
            allAttrMap.put(attrKey, attrValue);
        }
        switch (attrKey) {
            case "apply_users"://申请连麦
                if ("Assistant".equals(livingCenterController.getCurrentRoleStatus())) {
                    ChatAttrModel attrModel = getAttrModel("apply_users");
                    if (attrModel != null && attrModel.getAttrValues()!=null) {
                        List<String> attrvalues = attrModel.getAttrValues();
                        if (!attrvalues.isEmpty()) {
                            // The last entry is taken as the newest applicant for the notice.
                            String accountId = attrvalues.get(attrvalues.size()-1);
                            LivingUserInfo livingUserInfo = livingCenterController.getLiPresenter().getLivingUserfromId(accountId);
                            if (livingUserInfo!=null){
                                sendLocalSystemMsg(livingUserInfo.getName()+"申请连线啦",livingUserInfo.getClazzId());
                            }
                        }
                    }
                    updateOnlineMemberView();
                }
                if (livingCenterController.getLiPresenter().isOptionRole()) {
                    updateCellAnimStatus();
                }
                break;
            case "non_speak_users"://禁言列表
                if (livingCenterController.getLiPresenter().isOptionRole()) {
                    updateOnlineMemberView();
                }
                break;
            case "sign_task"://签到
                if (!livingCenterController.getLiPresenter().isStudentAttendeeRole())
                    return;
                ActivityInfoDetail activityInfoDetail = new ActivityInfoDetail();
                activityInfoDetail.setType("SIGN");
                if ("*".equals(attrValue)) {//签到关闭
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            livingCenterController.getLiView().broadcasterOverTask(activityInfoDetail);
                        }
                    });
                } else if (!TextUtils.isEmpty(attrValue)) {
                    LivingSignInfo signInfo = parseSignInfo(attrValue);
                    if (signInfo == null) {//解析失败
                        return;
                    }
                    // Case 1 falls through into case 2, where the sign type is overwritten with
                    // the status, so both publish the task with status as sign type plus the sign
                    // id; any other status closes it.
                    switch (signInfo.status) {
                        case 1:
                            activityInfoDetail.setSignType(1);
                        case 2:
                            activityInfoDetail.setSignType(signInfo.status);
                            activityInfoDetail.setTaskId(signInfo.signId);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (livingCenterController.getLiView() == null)
                                        return;
                                    livingCenterController.getLiView().broadcasterPublishTask(activityInfoDetail);
                                }
                            });
                            break;
                        default:
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    livingCenterController.getLiView().broadcasterOverTask(activityInfoDetail);
                                }
                            });
                            break;
                    }
                }
                break;
            case "can_apply"://连线开关
                livingCenterController.getLiView().updateLineOpenBtnStatus();
                break;
            case "non_access_users"://黑名单列表
                if (livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
                    String myUserAccount = "" + config().getUserId();
                    String isBlackUserAccount = getBlacklistUsermap().get(myUserAccount);
                    if (isBlackUserAccount != null && !isBlackList) {
                        setDoAddBlackList();
                    }
                }
                break;
            // All three lists refresh the tile states first; then disvideo_list and disaudio_list
            // return early, so only interactive_user_list reaches the diff below the inner switch.
            case "interactive_user_list":
            case "disvideo_list":
            case "disaudio_list":
                livingCenterController.getLiView().refreshLineUserStatus(tourClassList(), getAttrModel("disaudio_list"), getAttrModel("disvideo_list"));
                switch (attrKey) {
                    case "interactive_user_list"://巡课名单
                        if (livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
                            String userId = String.valueOf(config().getUserId());
                            // A student on the tour list is muted and put on RTC if not there
                            // already; if already on RTC, its link state is shown as 1.
                            if (isInTourClass(userId)) {//自己在巡课名单中
                                muteLocalAudioStream(true);
                                if (!isRtcStatus()) {
                                    anynSwitchBroadcaster(true, String.valueOf(config().getUserId()), null);
                                } else {
                                    currentStudentLinkStatus = 1;
                                    livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                                }
                            } else {
                                // A student removed from the tour list while on RTC waits 500 ms
                                // and then drops the link unless wheat_by_interactive_user_list
                                // now holds it.
                                if (isRtcStatus()) {
                                    livingCenterController.getCommonHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isInLinkAttrList(userId))
                                                anynSwitchBroadcaster(false, String.valueOf(config().getUserId()), null);
                                        }
                                    }, 500);
                                }
                            }
                        }
                        break;
                    case "disvideo_list":
                        // The broadcaster re-lays the CDN canvas so that disabled users shrink to
                        // 1x1; others update the broadcaster's disabled-video flag.
                        if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
                            reSetTranscoding();
                        } else {
                            reSetBroadcasterDisVideo(getAttrModel("disvideo_list"));
                        }
                        return;
                    default:
                        return;
                }
                boolean canUpdateCell = true;
                // An attendee off RTC only records the value, so the next diff starts from the
                // latest list.
                if (livingCenterController.getLiPresenter().isAttendeeRole() && !isRtcStatus()) {
                    oldStrValue = attrValue;
                    break;
                } else {
                    LivingUtils.printLog("oldStrValue:" + oldStrValue);
                    if (!TextUtils.isEmpty(oldStrValue)) {
                        LivingUtils.printLog("查看新旧频道属性");
                        ChatAttrModel oldAttrModel = getAttrModelByStr("interactive_user_list", oldStrValue);
                        ChatAttrModel newAttrModel = getAttrModel("interactive_user_list");
                        List<String> oldValues = oldAttrModel == null ? Collections.<String>emptyList() : oldAttrModel.getAttrValues();
                        List<String> newValues = newAttrModel == null ? Collections.<String>emptyList() : newAttrModel.getAttrValues();
                        LivingUtils.printLog("oldValues：" + oldValues);
                        LivingUtils.printLog("newValues：" + newValues);
                        LivingUtils.printLog("从巡课变为连麦");
                        // Finds users who left the tour list: old "_12_34_" and new "_34_" give
                        // [12]. A user still in mAllLinkMap and no longer touring is re-rendered
                        // as a normal link after 300 ms if listed in the link attribute, and the
                        // member and transcoding refresh is skipped this time.
                        oldValues.removeAll(newValues);
                        if (!oldValues.isEmpty()) {
                            for (final String linkUid : oldValues) {
                                LivingUtils.printLog("linkUid：" + linkUid + ",mAllLinkMap:" + mAllLinkMap);
                                if (mAllLinkMap.containsKey(linkUid) && !isInTourClass(linkUid)) {
                                    livingCenterController.getCommonHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isInLinkAttrList(linkUid)) {
                                                LivingUtils.printLog("从巡课变成连麦成功");
                                                doRenderRemoteUi(Integer.parseInt(linkUid));
                                            }
                                        }
                                    }, 300);
                                    canUpdateCell = false;
                                }
                            }
                        }
                        if (canUpdateCell) {
                            if (livingCenterController.getLiPresenter().isOptionRole()) {
                                updateOnlineMemberView();
                                reSetTranscoding();
                            }
                        }
                    }
                    oldStrValue = attrValue;
                }
                break;
            // Devices on RTC switch their encoder to the large size when they hold the big screen
            // and to the small size otherwise. Attendees off RTC stop here; everyone else switches
            // the big view on the main looper.
            case "big_screen_user"://大屏用户
                String currentBigScreen = getSwitchBigUser();
                if (isRtcStatus()) {
                    if (livingCenterController.getLiPresenter().getCurrentUid().equals(currentBigScreen)) {
                        setCurrentVideoConfig(false);
                    } else {
                        setCurrentVideoConfig(true);
                    }
                } else if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LivingUtils.printLog("当前大屏用户:" + currentBigScreen);
                        if(livingCenterController.getLiView() != null){
                            livingCenterController.getLiView().switchRtcBigView(currentBigScreen);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void signOnChannelAttrEmpty(String channelId) {
        loadBlackList();
    }

    /**
     * Fetches the blacklist on the broadcaster once; the result comes back through
     * getBlackListResult.
     */
    private void loadBlackList() {
        if (loadBlackListOnce) {//只加载一次黑名单
            if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
                LivingUtils.printLog("主播拉取黑名单用户");
                livingCenterController.getLiPresenter().getBlackList();
                loadBlackListOnce = false;
            }
        }
    }

    @Override
    public void signOnMemberCountUpdated(String channelId, int count) {
        if (livingCenterController.businessChannel().equals(channelId)) {
            viewPeopleCount = count == 0 ? 1 : count;
            livingCenterController.getLiView().setCurrentChannelSum(viewPeopleCount);
            if (livingCenterController.getLiPresenter().isOptionRole()) {
                LivingWorkerThread workerThread = worker();
                if (workerThread != null) {
                    LivingUtils.printLog("开始查询频道人数---");
                    workerThread.queryChannelMemebrcount(livingCenterController.businessChannel());
                }
            }
        }
    }

    @Override
    public void signQueryMemberCount(String channelId, int count) {
        LivingUtils.printLog("查询频道人数回调:" + channelId + ",人数:" + count);
        viewPeopleCount = count;
        livingCenterController.getLiView().setCurrentChannelSum(viewPeopleCount);
    }

    @Override
    public void signLoadChannelMemeberResult(String roomId, List<String> memberList) {//此结果需转成account
        List<String> mList = new ArrayList<>();
        for (String id : memberList) {
            mList.add(getUid2Account(id));
        }
        livingCenterController.getLiPresenter().getOnlineMemberUserListRsult(mList);
    }

    @Override
    public void signQueryPeersOnlineStatus(final boolean isOnline) {
        livingCenterController.getCommonHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isOnline) {
                    ToastUtils.showShort("该用户在线");
                } else {
                    ToastUtils.showShort("该成员不在直播间");
                }
            }
        });
    }

    /**
     * Leaves every channel with full teardown, stops the preview, forgets all views and shows the
     * blacklist screen; isBlackList stops callers from repeating this.
     */
    private void setDoAddBlackList() {
        isBlackList = true;
        doLeaveChannelAndDestory();
        onlineUserMap.clear();
        livingCenterController.getLiView().setBlacklistViewUI();
    }

    /**
     * Adds a type-2 local line to the chat list. Only the content reaches the bean; the classId
     * argument is not read.
     */
    private void sendLocalSystemMsg(String content, String classId) {
        LivingMsgBean livingMsgBean = new LivingMsgBean();
        livingMsgBean.setItemType(2);
        livingMsgBean.setContext(content);
        livingCenterController.getLiView().showMessage2List(livingMsgBean);
    }

    @Override
    public void signOnLoginSuccess(int uid, int timestamp) {//登录成功,重置登录次数
        loginRetryCount = 0;
        if (config() != null && !TextUtils.isEmpty(config().getChannel()))
            worker().joinChannel(config().getChannel(), livingCenterController.getLiPresenter().getChannelList(), config().getUserId(), false, true);
    }

    @Override
    public void signOnChannelJoined(String channel) {//重置频道重试次数
        joinChannelRetryCount = 0;
    }

    @Override
    public void signOnAllChannelJoined(List<String> channels) {
        joinChannelRetryCount = 0;
        requestChannelAttributes();
        reportCurrentStatus(1);
        livingCenterController.getLiView().dismissLoadingView();
        if (!isShowFirstSystemInfo) {
            LivingMsgBean livingMsgBean = new LivingMsgBean();
            livingMsgBean.setItemType(2);
            if (livingCenterController.getLiPresenter().isAttendeeRole())
                livingMsgBean.setContext("系统消息：您正处于课堂环境，请各位学生认真听讲，积极发言，上课期间可能会有您设备的音视频自动接入直播课堂，请您保持形象和背景的干净整洁。如您不接受设备的音视频自动接入，请关闭摄像头、麦克风权限。");
            else
                livingMsgBean.setContext("请您在开始授课前提醒学员上课期间可能会有连线、巡课功能自动接入学生设备的音视频信息，请您在使用巡班和连线功能时确保已征得所有学生同意。");
            livingCenterController.getLiView().showMessage2List(livingMsgBean);
            isShowFirstSystemInfo = true;
        }
    }

    /**
     * Operator roles only: shows the pending-request indicator when apply_users holds at least one
     * id.
     */
    private void updateOnlineMemberView() {
        if (livingCenterController.getLiPresenter().isOptionRole()) {
            if (getWaitLineCount() > 0) {
                livingCenterController.getLiView().updateShowViewData(true);
            } else {
                livingCenterController.getLiView().updateShowViewData(false);
            }
        }
    }

    @Override
    public void updateCellAnimStatus() {//更新显示动画
        if (livingCenterController.getLiPresenter().isOptionRole()) {
            if (getWaitLineCount() > 0) {
                livingCenterController.getLiView().setAnminCellRemind(true);
            } else {
                livingCenterController.getLiView().setAnminCellRemind(false);
            }
        }
    }

    /**
     * Counts the ids parsed from the cached apply_users; returns 0 when it is absent.
     */
    private int getWaitLineCount() {//获取连线申请人数
        ChatAttrModel apply_users = getAttrModel("apply_users");
        if (apply_users != null && apply_users.getAttrValues() != null) {
            return apply_users.getAttrValues().size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean getUserRequestStatus(String userId) {
        boolean isRequest = false;
        ChatAttrModel applyUserModel = getAttrModel("apply_users");
        if (applyUserModel != null && applyUserModel.getAttrValues() != null) {
            List<String> ids = applyUserModel.getAttrValues();
            if (ids.contains(userId)) {
                isRequest = true;
            }
        }
        return isRequest;
    }

    /**
     * Sends a delete only when the cached apply_users contains the id, avoiding a no-op broadcast;
     * an empty id returns at once.
     */
    private void checkDeleteAttrByUid(String userId) {
        if (TextUtils.isEmpty(userId))
            return;
        LivingUtils.printLog("checkDeleteAttrByUid -> userId = " + userId);
        List<ChatAttrModel> chatAttrModels = new ArrayList<>();
        ChatAttrModel applyUserModel = getAttrModel("apply_users");
        if (applyUserModel != null && applyUserModel.getAttrValues() != null) {
            List<String> ids = applyUserModel.getAttrValues();
            if (ids.contains(userId)) {
                List<String> delIds = new ArrayList<>();
                delIds.add(userId);
                ChatAttrModel delUser = new ChatAttrModel("apply_users");
                delUser.setDelete(delIds);
                chatAttrModels.add(delUser);
            }
        }
        if (!chatAttrModels.isEmpty()) {
            sendMsg2Channel(livingCenterController.businessChannel(), null, chatAttrModels);
        }
    }

    /**
     * When the tour list is non-empty and lacks the value "0", sends an update for
     * interactive_user_list carrying "0"; the course start and end paths both call it.
     */
    private void checkTourClassColse() {
        ChatAttrModel tourModel = getAttrModel("interactive_user_list");
        if (tourModel != null && tourModel.getAttrValues() != null && !tourModel.getAttrValues().isEmpty() && !tourModel.getAttrValues().contains("0")) {
            List<String> ids = new ArrayList<>();
            ids.add("0");
            tourModel.setUpdate(ids);
            sendMsg2BusinessChannel(null, tourModel);
        }
    }

    /**
     * Collects a delete-all for each of apply_users, disaudio_list, disvideo_list, non_speak_users
     * and big_screen_user that currently has values, then sends them together in one channel
     * message, or nothing if none do.
     */
    private void checkDeleteAllAttr() {
        List<ChatAttrModel> chatAttrModels = new ArrayList<>();
        ChatAttrModel applyUserModel = getAttrModel("apply_users");
        if (applyUserModel != null) {
            if (applyUserModel.getAttrValues() != null && !applyUserModel.getAttrValues().isEmpty()) {
                ChatAttrModel delUser = new ChatAttrModel("apply_users");
                delUser.setDeleteAll();
                chatAttrModels.add(delUser);//申请连线列表
            }
        }
        ChatAttrModel audioBanUsers = getAttrModel("disaudio_list");
        if (audioBanUsers != null) {
            if (audioBanUsers.getAttrValues() != null && !audioBanUsers.getAttrValues().isEmpty()) {
                ChatAttrModel delUser = new ChatAttrModel("disaudio_list");
                delUser.setDeleteAll();
                chatAttrModels.add(delUser);//音频禁止列表
            }
        }
        ChatAttrModel videoBanUsers = getAttrModel("disvideo_list");
        if (videoBanUsers != null) {
            if (videoBanUsers.getAttrValues() != null && !videoBanUsers.getAttrValues().isEmpty()) {
                ChatAttrModel delUser = new ChatAttrModel("disvideo_list");
                delUser.setDeleteAll();
                chatAttrModels.add(delUser);//视频禁止列表
            }
        }
        ChatAttrModel speakBanUsers = getAttrModel("non_speak_users");
        if (speakBanUsers != null) {
            if (speakBanUsers.getAttrValues() != null && !speakBanUsers.getAttrValues().isEmpty()) {
                ChatAttrModel delUser = new ChatAttrModel("non_speak_users");
                delUser.setDeleteAll();
                chatAttrModels.add(delUser);//禁言列表
            }
        }
        ChatAttrModel bigScreen = getAttrModel("big_screen_user");
        if (bigScreen != null) {
            if (bigScreen.getAttrValues() != null && !bigScreen.getAttrValues().isEmpty()) {
                ChatAttrModel delbigScreen = new ChatAttrModel("big_screen_user");
                delbigScreen.setDeleteAll();
                chatAttrModels.add(delbigScreen);//大屏用户
            }
        }
        if (!chatAttrModels.isEmpty()) {
            sendMsg2Channel(livingCenterController.businessChannel(), null, chatAttrModels);
        }
    }

    @Override
    public void studentRequestLink() {
        LivingUtils.printLog("LivingControImpl 学员发起连麦");

        if (currentStudentLinkStatus == 1) {
            if (!isCourseStart()) {
                ToastUtils.showShort("主播不在线哦~");
                return;
            } else if (!isOpenOnline()) {
                ToastUtils.showShort("直播间暂未开启连线");
                return;
            }
            if (handler == null) {
                handler = new Handler();
            }
            if (upTimeRunnable == null) {
                upTimeRunnable = new UpTimeRunnable();
            }
            currentStudentLinkStatus = 2;
            livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
            channelTimer();
            handler.postDelayed(upTimeRunnable, 120000);//2分钟无应答则取消申请
            stuInviteLink();
        }
    }

    /**
     * Fires two minutes after an application; if still in state 2 it resets to 1, removes this
     * device from apply_users and tells the broadcaster the request is cancelled.
     */
    private class UpTimeRunnable implements Runnable {
        @Override
        public void run() {
            if (currentStudentLinkStatus == 2) {
                currentStudentLinkStatus = 1;
                livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                livingCenterController.getLiView().showToastText("连线无应答");
                channelTimer();
                checkDeleteAttrByUid("" + config().getUserId());
                sendCancelRequestMsg();//无应答取消申请
            }
        }
    }

    /**
     * Cancels only the pending application timer; the shared handler's other callbacks are left
     * alone.
     */
    private void channelTimer() {
        if (handler != null) {//取消连线申请计时
            if (upTimeRunnable != null) {
                handler.removeCallbacks(upTimeRunnable);
            }
        }
    }

    @Override
    public void onRetryClick() {
        livingCenterController.getLiView().getCourseStatusFromServer();
    }

    @Override
    public int getStudentLinkStatus() {
        return currentStudentLinkStatus;
    }

    @Override
    public void signOnMessageSendSuccess(String sendTo, String peerId, String command) {
        if ("mgr_accept_link".equals(command)) {
            if (livingCenterController.getLiPresenter().isOptionRole()) {
                if (livingCenterController.getCurrentRoleStatus().equals("Broadcaster")
                        || livingCenterController.getCurrentRoleStatus().equals("Assistant")) {
                    updateCellAnimStatus();
                }
            }
        }
    }

    @Override
    public void studentStopLink() { //学生下麦
        if (isRtcStatus()) {
            anynSwitchBroadcaster(false, null, null);
        }
        channelTimer();
    }

    /**
     * Sends user_apply_link to the broadcaster account; the broadcaster handles it in applyLink.
     */
    private void stuInviteLink() {
        LivingUtils.printLog("LivingControImpl 学员申请连麦");
        ChatMessageModel inviteMsgModel = livingCenterController.buildCommandMsgChatModel("user_apply_link", livingCenterController.getLiPresenter().getBroadcasterAccount());
        sendMsg2Instant(livingCenterController.getLiPresenter().getBroadcasterAccount(),inviteMsgModel);
    }

    /**
     * Sends user_accept_link to the given account and sets link state 3 locally without waiting
     * for a reply.
     */
    private void stuAcceptLink(String account) {
        ChatMessageModel inviteMsgModel = livingCenterController.buildCommandMsgChatModel("user_accept_link", livingCenterController.getLiPresenter().getBroadcasterAccount());
        sendMsg2Instant(account,inviteMsgModel);
        currentStudentLinkStatus = 3;
        livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
    }

    @Override
    public void AssAcceptSelfLink() { //助教同意了自己连线
        currentStudentLinkStatus = 3;
        livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
    }

    @Override
    public Living360ScanFragment get360AiView() {
        if (living360ScanFragment == null) {
            living360ScanFragment = new Living360ScanFragment();
            living360ScanFragment.initConfig(livingCenterController);
        } else {
            living360ScanFragment.initConfig(livingCenterController);
        }
        return living360ScanFragment;
    }

    @Override
    public void release360AiView() {
        living360ScanFragment = null;
    }

    @Override
    public boolean isRelease360AiView() {
        return living360ScanFragment == null;
    }

    private void sendCancelRequestMsg() {
        ChatMessageModel chatMessageModel = livingCenterController.buildCommandMsgChatModel("user_cancel_apply_link", livingCenterController.getLiPresenter().getBroadcasterAccount());
        sendMsg2Instant(livingCenterController.getLiPresenter().getBroadcasterAccount(), chatMessageModel);
    }

    @Override
    public void studentCancelLink(boolean isSendMessage) {
        sendCancelRequestMsg();
        if (currentStudentLinkStatus == 2) {//申请中则重置连线状态
            if (isSendMessage)
                ToastUtils.showShort("您已取消连线申请");
            checkDeleteAttrByUid("" + config().getUserId());
            currentStudentLinkStatus = 1;
            livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
            channelTimer();
        } else {
            if (isSendMessage)
                ToastUtils.showShort("取消连麦申请失败，请重试");
        }
    }

    @Override
    public void managerInviteAccept(String userId, String fromId) {//老师同意连麦
        ChatAttrModel removeAttr = new ChatAttrModel("apply_users");
        List<String> remove = new ArrayList<>();
        remove.add(userId);
        removeAttr.setDelete(remove);
        sendMsg2BusinessChannel(null, removeAttr);//移除连线申请人属性
        ChatMessageModel chatMessageModel = livingCenterController.buildCommandMsgChatModel("mgr_accept_link", fromId);
        sendMsg2Instant(fromId, chatMessageModel);
    }

    @Override
    public void manageInviteEnd(String userId, String account) {
        ChatMessageModel chatMessageModel = livingCenterController.buildCommandMsgChatModel("mgr_Unlink", account);
        sendMsg2Instant(account, chatMessageModel);
    }

    @Override
    public void manageInviteStudent(String account) {
        if (!TextUtils.isEmpty(account)) {
            ChatMessageModel chatMessageModel = livingCenterController.buildCommandMsgChatModel("mgr_invite_link", account);
            sendMsg2Instant(account, chatMessageModel);
        }
    }

    /**
     * Lenient parsing accepts slightly malformed JSON; any exception is printed and yields null,
     * which makes onMessageReceive drop the message.
     */
    private ChatMessageModel parseChatMessageModel(String json) {
        ChatMessageModel chatMessageModel = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            Gson gson = livingCenterController.getGsonInstance();
            chatMessageModel = gson.fromJson(reader, ChatMessageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessageModel;
    }

    /**
     * With a model, the log data is attached to it and the whole model is written; without one,
     * only the builder's record is written.
     */
    private void printLivingLogToSDCard(ChatMessageModel model, LivingLogDataBean.Builder builder) {
        if (model != null) {
            model.setLogData(builder.create());
            LivingUtils.printToSDCard(toJsonString(model));
        } else {
            Gson gson = livingCenterController != null ? livingCenterController.getGsonInstance() : new Gson();
            LivingUtils.printToSDCard(builder.create().toJsonData(gson));
        }
    }

    private String toJsonString(Object obj) {
        if (obj != null && livingCenterController != null) {
            return livingCenterController.getGsonInstance().toJson(obj);
        }
        return null;
    }

    /**
     * Records the uid as linked right away, then does the UI work on the main looper. Another user
     * who is on the tour list gets no view; this device always gets one. Afterwards this device's
     * mute state is restored, and operator roles refresh and re-lay the CDN canvas, while other
     * roles re-check the tour and update their own link state.
     */
    private void doRenderRemoteUi(final int joinUid) {
        mAllLinkMap.put(String.valueOf(joinUid), String.valueOf(joinUid));
        LivingUtils.printLog("声网：doRenderRemoteUi 开始上麦" + joinUid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config().getUserId() == joinUid || !isInTourClass(String.valueOf(joinUid))) {//巡课中的其他用户不渲染视图
                    SurfaceView surfaceView = RtcEngine.CreateRendererView(CommonApplication.getInstance().getApplicationContext());
                    if (config().getUserId() == joinUid) {
                        rtcEngine().setupLocalVideo(new VideoCanvas(surfaceView, 1, joinUid));
                    } else {
                        rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, 2, joinUid));
                    }
                    onlineUserMap.put("" + joinUid, surfaceView);
                    String currentBigScreen = getSwitchBigUser();
                    if (currentBigScreen.equals("" + joinUid)) {
                        livingCenterController.getLiView().showBigViewUser(onlineUserMap.get(currentBigScreen));
                    }
                    livingCenterController.getLiView().showLineViewUsers();
                }
                if (config().getUserId() == joinUid) {
                    ChatAttrModel disAudio = getAttrModel("disaudio_list");
                    // Mute order for this device: listed in disaudio_list, then on the tour list,
                    // else unmuted.
                    if (disAudio != null && disAudio.getAttrValues().contains(config().getUserId() + "")) {//恢复禁音状态
                        muteLocalAudioStream(true);
                    } else if (isInTourClass(config().getUserId() + "")) {//巡课禁音
                        muteLocalAudioStream(true);
                    } else {
                        muteLocalAudioStream(false);
                    }
                }
                if (livingCenterController.getLiPresenter().isOptionRole()) {
                    removeLoadingUser("" + joinUid);
                    updateOnlineMemberView();
                    reSetTranscoding();
                } else {
                    livingCenterController.getLiView().checkTourClassAndUpload();
                    if (config().getUserId() == joinUid) {//更新自己的上麦状态
                        // A rendered view with no tour membership means a real link (state 3);
                        // otherwise the link counts as a tour join, so state returns to 1 and any
                        // application is withdrawn.
                        if (onlineUserMap.get(String.valueOf(joinUid)) != null && !isInTourClass(String.valueOf(joinUid))) {//上麦成功,且不在巡课名单内
                            currentStudentLinkStatus = 3;
                            livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                        } else {
                            currentStudentLinkStatus = 1;
                            livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                            checkDeleteAttrByUid("" + config().getUserId());
                            sendCancelRequestMsg();
                        }
                    }
                }
            }
        });
    }

    /**
     * Forgets the uid immediately, then updates views on the main looper. If the removed user held
     * the big screen, the broadcaster and the assistant reassign it to the broadcaster (the
     * broadcaster also restores the large encoder size), and an attendee only switches its view.
     */
    private void doRemoveRemoteUi(final int removeUid) {
        mAllLinkMap.remove(String.valueOf(removeUid));
        LivingUtils.printLog("声网：doRemoveRemoteUi开始下麦" + removeUid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onlineUserMap.remove("" + removeUid);
                livingCenterController.getLiView().showLineViewUsers();
                String currentBigScreen = getSwitchBigUser();
                if (currentBigScreen.equals("" + removeUid)) {
                    if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
                        setSwitchBigUser(livingCenterController.getLiPresenter().getBroadcasterId());
                        setCurrentVideoConfig(false);
                        livingCenterController.getLiView().switchRtcBigView(livingCenterController.getLiPresenter().getBroadcasterId());
                    } else if ("Assistant".equals(livingCenterController.getCurrentRoleStatus())) {
                        setSwitchBigUser(livingCenterController.getLiPresenter().getBroadcasterId());
                        livingCenterController.getLiView().switchRtcBigView(livingCenterController.getLiPresenter().getBroadcasterId());
                    } else if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                        livingCenterController.getLiView().switchRtcBigView(livingCenterController.getLiPresenter().getBroadcasterId());
                    }
                }
                if (livingCenterController.getLiPresenter().getBroadcasterId().equals("" + removeUid)) {
                    livingCenterController.getLiView().showBigViewUser(null);
                }
                if (livingCenterController.getLiPresenter().isOptionRole()) {
                    removeLoadingUser("" + removeUid);
                    updateOnlineMemberView();
                }
                // The broadcaster leaving ends every link: this device drops RTC if on it,
                // attendees reset to state 1, assistants return the big screen to the broadcaster,
                // and all link maps and views are cleared.
                if (livingCenterController.getLiPresenter().getBroadcasterId().equals("" + removeUid)) {
                    if (isRtcStatus()) {//主播离开,上麦的人都要下麦
                        anynSwitchBroadcaster(false, null, null);
                        if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                            currentStudentLinkStatus = 1;
                            livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                        }
                    }
                    if ("Assistant".equals(livingCenterController.getCurrentRoleStatus())) {//主播离开,助教大屏切回主播
                        setSwitchBigUser(livingCenterController.getLiPresenter().getBroadcasterId());
                        livingCenterController.getLiView().switchRtcBigView(livingCenterController.getLiPresenter().getBroadcasterId());
                    }
                    refuseUserMap.clear();
                    mAllLinkMap.clear();
                    onlineUserMap.clear();
                    livingCenterController.getLiView().showLineViewUsers();
                } else if (config().getUserId() == removeUid && livingCenterController.getLiPresenter().isAttendeeRole()) {
                    if (currentStudentLinkStatus != 2) {//自己下麦后刷新连线状态
                        currentStudentLinkStatus = 1;
                        livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                    }
                }
                reSetTranscoding();
            }
        });
    }

    @Override
    public void destroyRtcCanvasByUid(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        LivingUtils.printLog("销毁rtc视图" + userId);
        if (TextUtils.equals(userId, "" + config().getUserId())) {
            rtcEngine().setupLocalVideo(new VideoCanvas(null, 1, Integer.parseInt(userId)));
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, 2, Integer.parseInt(userId)));
        }
    }

    /**
     * 动态切换主播/观众身份
     *
     * @param broadcaster true-主播 false-观众
     */
    @Override
    public void anynSwitchBroadcaster(final boolean broadcaster, final String account, final LivingSwitchBroadcasterListener broadcasterListener) {
        LivingUtils.printLog("正在切换上下麦状态?" + (broadcaster ? "上麦" : "下麦"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (broadcaster) {
                    String[] permission = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                    Context context = livingCenterController.getLiView().getLivingContext();
                    if (context != null && context instanceof FragmentActivity) {//无法申请权限时只检查是否已有权限
                        final long startTime = System.currentTimeMillis();
                        LightPermission.requestPermission(context, isInTourClass(account) ? "讲师邀请您上线，请打开摄像头授权" : null, new GrantedListener<List<String>>() {
                            @Override
                            public void permissionSuccess(List<String> data) {
                                // A grant that arrives more than 15 s after the request is treated
                                // as abandoned: a request at t granted at t+16000 ms resets the
                                // link state to 1, and the listener is not called.
                                if (System.currentTimeMillis() - startTime > 15 * 1000) {
                                    LivingUtils.printLog("用户同意授权的时间太长，不上麦");
                                    currentStudentLinkStatus = 1;
                                    livingCenterController.getLiView().setLinkStatusUI(currentStudentLinkStatus);
                                    return;
                                }
                                setBroadcasterSuccess(broadcasterListener);
                            }
                        }, new DeniedListener<List<String>>() {
                            @Override
                            public boolean permissionFailure(List<String> permission, List<String> failPermission, boolean isFailAndNoAsk) {
                                // Returning false reports the denial to the permission library as
                                // not handled further here.
                                setBoradcasterFail(account, broadcasterListener);
                                return false;
                            }
                        }, permission);
                    } else {
                        if (LightPermission.hasPermissions(BaseApplication.getInstance(), permission)) {
                            setBroadcasterSuccess(broadcasterListener);
                        } else {
                            setBoradcasterFail(account, broadcasterListener);
                        }
                    }
                } else {
                    stopInteraction(config().getUserId());
                    if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                        anynSwitchCdnModel(true, new LivingSwitchCDNListener() {
                            @Override
                            public void switchSuccess() {
                                LivingUtils.printLog("切换成CDN模式成功");
                            }
                        });
                    }
                }
            }
        });
        if (broadcaster && livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
            if (!isInTourClass(String.valueOf(config().getUserId()))) {
                livingCenterController.getLiPresenter().connect();
            }
        }
    }

    /**
     * Attendees first detach the AI view and leave CDN mode by rejoining RTC; the role change is
     * applied in the CDN listener, which onFirstRemoteVideoDecoded fires once the broadcaster's
     * video decodes.
     */
    private void setBroadcasterSuccess(final LivingSwitchBroadcasterListener broadcasterListener) {
        if (livingCenterController.getLiPresenter().isAttendeeRole()) {
            livingCenterController.getLiView().detached360AiToRoom();
            anynSwitchCdnModel(false, new LivingSwitchCDNListener() {
                @Override
                public void switchSuccess() {
                    setBoradcaseterRule(broadcasterListener);
                }
            });
        } else {
            setBoradcaseterRule(broadcasterListener);
        }
    }

    /**
     * Acts only when the role is not already 1, so a repeated call leaves the listener uncalled.
     * It sets role 1, reconfigures the engine with audio muted and video on, and renders this
     * device's own view once configuration finishes. The listener is told of success right away,
     * not after configuration.
     */
    private void setBoradcaseterRule(LivingSwitchBroadcasterListener broadcasterListener) {
        LivingUtils.printLog("setBoradcaseterRule");
        if (config().getClientRole() != 1) {
            config().setClientRole(1);
            livingCenterController.getLiView().broadcasterUI();
            doConfigEngine(config().getUserId(), config().getUserName(), config().getClientRole(), true, false, new ConfigInterface() {
                @Override
                public void doConfigFinish() {
                    doRenderRemoteUi(config().getUserId());
                }
            });
            if (broadcasterListener != null)
                broadcasterListener.switchSuccess(true);
        }
    }

    /**
     * Sends user_no_devices to the inviter, which the receiving side handles as a refusal.
     */
    private void inviteRefuse(String fromId) {
        LivingUtils.printLog("学员拒绝了连线:" + fromId);
        ChatMessageModel refuseMessage = livingCenterController.buildCommandMsgChatModel("user_no_devices", fromId);
        sendMsg2Instant(fromId, refuseMessage);
    }

    /**
     * Tells the inviter, when one is known, notifies the listener, and additionally tells the
     * broadcaster when the given id is on the tour list.
     */
    private void setBoradcasterFail(String fromId, LivingSwitchBroadcasterListener broadcasterListener) {
        if (!TextUtils.isEmpty(fromId))
            inviteRefuse(fromId);
        if (broadcasterListener != null)
            broadcasterListener.switchSuccess(false);
        if (isInTourClass(fromId)) {
            ChatMessageModel chatMessageModel = livingCenterController.buildCommandMsgChatModel("user_cancel_interactive_link", livingCenterController.getLiPresenter().getBroadcasterAccount());
            sendMsg2Instant(livingCenterController.getLiPresenter().getBroadcasterAccount(), chatMessageModel);
        }
    }

    /**
     * 停止互动
     */
    private void stopInteraction(final int uid) {
        config().setClientRole(2);
        livingCenterController.getLiView().audienceUI();
        boolean mutedAudio = true;
        if (livingCenterController.getLiPresenter().isAttendeeRole())
            mutedAudio = false;
        doConfigEngine(config().getUserId(), config().getUserName(), config().getClientRole(), mutedAudio, false, new ConfigInterface() {
            @Override
            public void doConfigFinish() {
                doRemoveRemoteUi(uid);
                if (livingCenterController.getLiPresenter().isAttendeeRole()) {
                    worker().leaveChannelRecycle(config().getChannel(), livingCenterController.getLiPresenter().getChannelList(), true, false, false);
                }
            }
        });
    }

    @Override
    public boolean isRtcStatus() {
        return isBroadcaster(config().getClientRole());
    }

    @Override
    public Map<String, SurfaceView> getOnlineUserList() {
        return onlineUserMap;
    }

    /**
     * 管理员重新加入频道
     */
    @Override
    public void managerJoinChannel() {
        livingCenterController.getLiView().showLoadingView("加载中请稍等...");
        worker().joinChannel(config().getChannel(), livingCenterController.getLiPresenter().getChannelList(), config().getUserId(), true, false);
    }

    @Override
    public void onStartCourseSuccess() {
        LivingUtils.printLog("LivingControlmpl 开始上课成功" + livingCenterController.getLiPresenter().isBroadcasterRole());
        if (worker() != null) {
            LivingUtils.printLog("开始查询频道人数---");
            worker().queryChannelMemebrcount(livingCenterController.businessChannel());
        }
        if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
            setSwitchBigUser(livingCenterController.getLiPresenter().getBroadcasterId());
        }
        setCurrentVideoConfig(false);
        livingCenterController.getLiView().setStartCourseUI();
        livingCenterController.getLiView().startClock();
        isStartCourse = true;
        onlineUserMap.put("" + config().getUserId(), mainSurface);
        livingCenterController.getLiView().setOpenMicroUI(true);
        checkTourClassColse();

        startCourseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatMessageModel chatMessageModel = livingCenterController.buildCommandMsgChatModel("class_states", null);
                chatMessageModel.getBasicInfo().setStatus(1);
                sendMsg2BusinessChannel(chatMessageModel, null);//开课
            }
        },500);
        livingCenterController.getLiView().dismissLoadingView();
        courseStatusChangeCallback(false);
    }

    @Override
    public void onStartCourseFailure() {
        if(livingCenterController.getLiPresenter().isBroadcasterRole()){
            if (!TextUtils.isEmpty(mPublishUrl)) {
                rtcEngine().removePublishStreamUrl(mPublishUrl);
            }
            worker().leaveChannelRecycle(config().getChannel(), livingCenterController.getLiPresenter().getChannelList(), true, false, false);
        }else if (livingCenterController.getLiPresenter().isAttendeeRole()){
            studnetRetry += 1;
            if (studnetRetry < 3) {
                livingCenterController.getLiView().showToastText("网络不给力，正在重试");
                LogUtil.i("LivingControImpl onStartCourseFailure getCdnInfo");
                livingCenterController.getLiView().getCdnInfo();
            } else {
                livingCenterController.getLiView().showToastText("网络连接异常，请退出直播间重新尝试");
            }
        }
    }

    @Override
    public void reconnectingSign() {
        worker().reconnecting();/*重连*/
    }

    @Override
    public void setCameraZoom(float zoom) {
        if (zoom > 0f) {
            LivingUtils.printLog("缩放：" + zoom);
            rtcEngine().setCameraZoomFactor(zoom);
        }
    }

    @Override
    public void setCameraFocus(float x, float y) {
        rtcEngine().setCameraFocusPositionInPreview(x, y);
    }

    @Override
    public ZoomInfo getZoomInfo() {
        ZoomInfo zoomInfo = new ZoomInfo();
        zoomInfo.setFocusSupported(rtcEngine().isCameraFocusSupported());
        zoomInfo.setZoomSupported(rtcEngine().isCameraZoomSupported());
        if (zoomInfo.isZoomSupported()) {
            zoomInfo.setmMaxZoom((int) rtcEngine().getCameraMaxZoomFactor());
        }
        return zoomInfo;
    }

    @Override
    public void getRtmOnlineMemberAccountList(String channelId) {
        worker().getOnlineMemberByChannel(channelId);
    }

    @Override
    public void onEndCourseSuccess() {
        if (!TextUtils.isEmpty(mPublishUrl)) {
            rtcEngine().removePublishStreamUrl(mPublishUrl);
        }
        setSwitchBigUser(livingCenterController.getLiPresenter().getBroadcasterId());
        setCurrentVideoConfig(false);
        livingCenterController.getLiView().showBigViewUser(mainSurface);
        livingCenterController.getLiView().switchRtcBigView(livingCenterController.getLiPresenter().getBroadcasterId());
        livingCenterController.getLiView().setEndCourseUI();
        livingCenterController.getLiView().endClock();
        isStartCourse = false;
        cleanLoaingUsers();
        refuseUserMap.clear();
        livingCenterController.getLiView().setOpenMicroUI(true);
        worker().leaveChannelRecycle(config().getChannel(), livingCenterController.getLiPresenter().getChannelList(), true, false, false);
        onlineUserMap.clear();
        livingCenterController.getLiView().showLineViewUsers();
        checkDeleteAllAttr();
        checkTourClassColse();
        livingCenterController.getLiView().updateShowViewData(false);
        ChatMessageModel chatMessageModel = livingCenterController.buildCommandMsgChatModel("class_states", null);
        chatMessageModel.getBasicInfo().setStatus(0);
        sendMsg2BusinessChannel(chatMessageModel, null);//下课
        courseStatusChangeCallback(true);
    }

    @Override
    public boolean isCourseStart() {
        if (livingCenterController.getLiPresenter() == null) return false;
        if (livingCenterController.getLiPresenter().isAttendeeRole()) {
            return isStartCourse;
        } else {
            if (livingCenterController.getLiPresenter().getBroadcasterId().equals("" + config().getUserId())) {
                return isStartCourse;
            } else {
                return onlineUserMap.get(livingCenterController.getLiPresenter().getBroadcasterId()) != null;//主播画面存在视为上课中
            }
        }
    }

    @Override
    public ChatAttrModel getAttrModel(String attrKey) {
        String attrValue = allAttrMap.get(attrKey);
        return getAttrModelByStr(attrKey, attrValue);
    }

    @Override
    public boolean checkAttrNumber(String attrKey) {
        boolean full = false;
        ChatAttrModel chatAttrModel = getAttrModel(attrKey);
        if (chatAttrModel != null) {
            List<String> ids = chatAttrModel.getAttrValues();
            if (ids != null) {
                if (ids.size() >= LivingCenterController.MAX_ATTR_NUMBER)
                    full = true;
            }
        }
        return full;
    }

    /**
     * "_12_34_" becomes [12, 34] with empty pieces skipped; "56" becomes [56]; "*" becomes an
     * empty list; null or "" returns null. Callers therefore see null for an absent key and a
     * non-null list otherwise.
     */
    private ChatAttrModel getAttrModelByStr(String attrKey, String attrValue) {
        if (!TextUtils.isEmpty(attrValue)) {
            ChatAttrModel chatAttrModel = new ChatAttrModel(attrKey);
            List<String> values = new ArrayList<>();
            if (attrValue.contains("_")) {
                String[] _values = attrValue.split("_");
                if (_values != null) {
                    for (String value : _values) {
                        if (!TextUtils.isEmpty(value))
                            values.add(value);
                    }
                }
            } else if (!"*".equals(attrValue)) {
                values.add(attrValue);
            }
            chatAttrModel.setAttrValues(values);
            return chatAttrModel;
        }
        return null;
    }

    @Override
    public void addUser2Blacklist(String account) {
        ChatAttrModel chatAttrModel = new ChatAttrModel("non_access_users");
        List<String> add = new ArrayList<>();
        add.add(account);
        chatAttrModel.setAdd(add);
        sendMsg2BusinessChannel(null, chatAttrModel);
    }

    @Override
    public Map<String, String> getBlacklistUsermap() {
        Map<String, String> accountMap = new HashMap<>();
        ChatAttrModel attrModel = getAttrModel("non_access_users");
        if (attrModel != null) {
            for (String userId : attrModel.getAttrValues()) {
                if (!TextUtils.isEmpty(userId)) {
                    accountMap.put(userId, userId);
                }
            }
        }
        return accountMap;
    }

    @Override
    public void addUser2Nospeak(String account) {
        ChatAttrModel chatAttrModel = new ChatAttrModel("non_speak_users");
        List<String> add = new ArrayList<>();
        add.add(account);
        chatAttrModel.setAdd(add);
        sendMsg2BusinessChannel(null, chatAttrModel);
    }

    @Override
    public void removeUser2Nospeak(String account) {
        ChatAttrModel chatAttrModel = new ChatAttrModel("non_speak_users");
        List<String> remove = new ArrayList<>();
        remove.add(account);
        chatAttrModel.setDelete(remove);
        sendMsg2BusinessChannel(null, chatAttrModel);
    }

    @Override
    public Map<String, LivingUserInfo> getNoSpeakUsermap() {
        Map<String, LivingUserInfo> accountMap = new HashMap<>();
        ChatAttrModel attrModel = getAttrModel("non_speak_users");
        if (attrModel != null) {
            for (String userId : attrModel.getAttrValues()) {
                LivingUserInfo livingUserInfo = livingCenterController.getLiPresenter().getLivingUserfromId(userId);
                if (livingUserInfo!=null){
                    accountMap.put(userId, livingUserInfo);
                }
            }
        }
        return accountMap;
    }

    @Override
    public List<String> getNoSpeakUserIds() {
        ChatAttrModel attrModel = getAttrModel("non_speak_users");
        return attrModel != null ? attrModel.getAttrValues() : null;
    }

    @Override
    public void setAllMemberNospeak(boolean notSpeak) {
        ChatAttrModel chatAttrModel = new ChatAttrModel("can_speak");
        List<String> val = new ArrayList<>();
        if (notSpeak) {
            val.add("0");
        } else {
            val.add("1");
        }
        chatAttrModel.setUpdate(val);
        sendMsg2BusinessChannel(null, chatAttrModel);
    }

    @Override
    public boolean isAllMemberNospeak() {
        ChatAttrModel chatAttrModel = getAttrModel("can_speak");
        return chatAttrModel != null ? chatAttrModel.getAttrValues().contains("0") : false;
    }

    private boolean isVisitorNospeak() {
        ChatAttrModel chatAttrModel = getAttrModel("visitor_mute");
        return chatAttrModel != null ? chatAttrModel.getAttrValues().contains("0") : false;
    }

    @Override
    public boolean isTourClassOpen() {
        return !tourClassList().isEmpty();
    }

    public boolean isInTourClass(String account) {
        return tourClassList().contains(account);
    }

    @Override
    public List<String> tourClassList() {
        ChatAttrModel chatAttrModel = getAttrModel("interactive_user_list");
        return chatAttrModel != null ? chatAttrModel.getAttrValues() : Collections.<String>emptyList();
    }

    public boolean isInLinkAttrList(String account) {
        return linkUserAttrList().contains(account);
    }

    /**
     * Returns the ids in wheat_by_interactive_user_list, or an empty list when it is absent; tour
     * handlers check it before dropping or re-rendering a link.
     */
    public List<String> linkUserAttrList() {
        ChatAttrModel chatAttrModel = getAttrModel("wheat_by_interactive_user_list");
        return chatAttrModel != null ? chatAttrModel.getAttrValues() : Collections.<String>emptyList();
    }

    @Override
    public boolean isOpenOnline() {
        ChatAttrModel can_apply = getAttrModel("can_apply");
        if (can_apply != null) {
            List<String> values = can_apply.getAttrValues();
            if (values != null) {
                return values.contains("1");
            }
        }
        return true;
    }

    @Override
    public boolean linkUserMicrophoneOpen(String fromId) {
        if (TextUtils.isEmpty(fromId))
            return true;
        ChatAttrModel can_apply = getAttrModel("disaudio_list");//检测连麦麦克风是否关闭
        if (can_apply != null) {
            return !can_apply.getAttrValues().contains(fromId);
        }
        return true;//默认麦克风开启
    }

    @Override
    public void setOpenOnline(boolean open) {
        ChatAttrModel chatAttrModel = new ChatAttrModel("can_apply");
        List<String> interact = new ArrayList<>();
        if (open) {
            interact.add("1");
        } else {
            interact.add("0");
        }
        chatAttrModel.setUpdate(interact);
        sendMsg2BusinessChannel(null, chatAttrModel);
    }

    @Override
    public boolean getUserOnlinkStatus(String account) {
        return onlineUserMap.get(account) != null;
    }

    @Override
    public int getLinkuserCount() {
        return onlineUserMap.size() + loadingUserMap.size();
    }

    @Override
    public void destroySdkData() {
        switchCDNListener = null;
        cancelCourseHandler();
        unBindRtcObserver();
        if (livingCenterController.getLiPresenter().isBroadcasterRole() && !TextUtils.isEmpty(mPublishUrl)) {
            if (rtcEngine() != null) {
                rtcEngine().removePublishStreamUrl(mPublishUrl);
            }
        }
        livingCenterController.getCommonHandler().removeCallbacksAndMessages(null);
        if (loadingHandler != null)
            loadingHandler.removeCallbacksAndMessages(null);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (livingControlVideo != null) {
            livingControlVideo.release();
            livingControlVideo = null;
        }
        if (event() != null) {
            event().removeEventHandler(this);
        }
        doLeaveChannelAndDestory();
        onlineUserMap.clear();
        livingCenterController.unregister();
    }

    /**
     * Leaves all channels with full cleanup and stops the preview; it does nothing without a
     * worker thread.
     */
    private void doLeaveChannelAndDestory() {
        if (worker() != null && config() != null) {
            worker().leaveChannelRecycle(config().getChannel(), livingCenterController.getLiPresenter().getChannelList(), true, true, true);
            worker().preview(false, null, config().getUserId());
        }
    }

    /**
     * Returns null when no worker thread exists; callers such as destroySdkData and
     * bindRtcObserver check for that.
     */
    private RtcEngine rtcEngine() {
        LivingWorkerThread thread = CommonApplication.getInstance().getWorkerThread();
        return thread == null ? null : thread.getRtcEngine();
    }

    private final LivingWorkerThread worker() {
        return CommonApplication.getInstance().getWorkerThread();
    }

    /**
     * Without a worker thread, a new EngineConfig is built from the presenter on every call, so
     * changes made to it, such as setClientRole, are not kept. The current uid must be numeric.
     */
    private final EngineConfig config() {
        LivingWorkerThread workerThread = CommonApplication.getInstance().getWorkerThread();
        if (workerThread != null) {
            return workerThread.getEngineConfig();
        } else {
            EngineConfig config = new EngineConfig();
            config.setChannel(livingCenterController.getLiPresenter().getRoomCode());
            config.setUserid(Integer.parseInt(livingCenterController.getLiPresenter().getCurrentUid()));
            config.setUserName(livingCenterController.getLiPresenter().getUserName());
            config.setRtcToken(livingCenterController.getLiPresenter().getRtcToken());
            config.setSignToken(livingCenterController.getLiPresenter().getSignToken());
            config.setClassId(livingCenterController.getLiPresenter().getCourseId());
            config.setRtmAccount(livingCenterController.getLiPresenter().getRtmAccount());
            config.setFaceURL(livingCenterController.getLiPresenter().getCurrentAvatar());
            config.setSxbRole(livingCenterController.getLiPresenter().getUserRole());
            config.setLiveRole(livingCenterController.getLiPresenter().getLivingRole());
            return config;
        }
    }

    /**
     * Returns null without a worker thread; initSdkData and destroySdkData check for that.
     */
    private final LivingEventHandler event() {
        LivingWorkerThread workerThread = CommonApplication.getInstance().getWorkerThread();
        if (workerThread != null) {
            return workerThread.eventHandler();
        }
        return null;
    }

    @Override
    public void addLoadingUserOnId(String account) {
        if (!TextUtils.isEmpty(account)) {
            LivingUtils.printLog("加入一个30s无响应计时器:" + account);
            if (loadingHandler == null)
                loadingHandler = new Handler();
            if (loadingStatusRunnable == null)
                loadingStatusRunnable = new LoadingStatusRunnable();
            channelLoadingTimer();
            loadingHandler.postDelayed(loadingStatusRunnable, 30000);
            loadingUserMap.put(account, account);
        }
    }

    private void channelLoadingTimer() {
        if (loadingHandler != null) {//取消loading计时
            if (loadingStatusRunnable != null) {
                loadingHandler.removeCallbacks(loadingStatusRunnable);
            }
        }
    }

    private class LoadingStatusRunnable implements Runnable {
        @Override
        public void run() {
            // Clears every pending invite at once and refreshes the operator badge.
            channelLoadingTimer();
            if (!loadingUserMap.isEmpty()) {
                cleanLoaingUsers();
                updateOnlineMemberView();
            }
        }
    }

    @Override
    public boolean isLoadingUserById(String uid) {
        // False for an empty map or an empty id; otherwise true when the id is pending.
        return loadingUserMap.isEmpty() ? false : (!TextUtils.isEmpty(uid) && (loadingUserMap.get(uid) != null));
    }

    @Override
    public Map<String, String> getLoadingUserMap() {
        return loadingUserMap;
    }

    private void removeLoadingUser(String uid) {
        // While notRemoveLoading is set, no individual pending user is removed; the timer and
        // cleanLoaingUsers still clear the map.
        if (notRemoveLoading)
            return;
        LivingUtils.printLog("__移除loading用户:" + uid);
        if (!TextUtils.isEmpty(uid)) {
            loadingUserMap.remove(uid);
        }
    }

    @Override
    public void setNotRemoveLoading(boolean newStatus) {
        notRemoveLoading = newStatus;
    }

    private void cleanLoaingUsers() {
        LivingUtils.printLog("__清理loadingMap用户表");
        loadingUserMap.clear();
    }

    @Override
    public boolean isCdnModel() {
        return livingCenterController.getLiView().isCdnModelUI();
    }

    /**
     * 切换CDN模式
     *
     * @param open true 开启CDN false 关闭CDN
     */
    @Override
    public void anynSwitchCdnModel(final boolean open, final LivingSwitchCDNListener switchCDNListener) {
        this.switchCDNListener = switchCDNListener;
        onlineUserMap.clear();
        if (open) {//开启CDN模式,获取CDN信息
            unBindRtcObserver();
            LogUtil.i("LivingControImpl anynSwitchCdnModel getCdnInfo");
            livingCenterController.getLiView().getCdnInfo();
        } else {//关闭CDN模式,加入频道
            bindRtcObserver();
            worker().joinChannel(config().getChannel(), livingCenterController.getLiPresenter().getChannelList(), config().getUserId(), true, false);
        }
    }

    /**
     * Raw audio/video observation is registered only for student attendees with an engine present;
     * unBindRtcObserver mirrors the same conditions.
     */
    private void bindRtcObserver() {
        if (livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
            if (rtcEngine() != null) {
                MediaDataObserverPlugin.the().registerAVRawDataObserver(rtcEngine().getNativeHandle(), false, true);
            }
        }
    }

    private void unBindRtcObserver() {
        if (livingCenterController.getLiPresenter().isStudentAttendeeRole()) {
            if (rtcEngine() != null) {
                MediaDataObserverPlugin.the().unRegisterAVRawDataObserver(rtcEngine().getNativeHandle(), false, true);
            }
        }
    }

    @Override
    public void saveRenderVideoSnapshot(final Action1<String> action1) {
        File cacheDirectory = StorageUtils.getCacheDirectory(BaseApplication.getInstance());
        File file = new File(cacheDirectory,"tempPic");
        if (!file.exists()){
            file.mkdirs();
        }
        MediaDataObserverPlugin.the().saveCaptureVideoSnapshot(new File(cacheDirectory,"captureshot.jpg").getAbsolutePath(), new SnapshotCallBack() {
            @Override
            public void remoteViewSnapshotCallback(String filePath) {
                action1.call(filePath);
            }
        });
    }

    @Override
    public void getCdnInfoResult(LivingCDNInfo livingCDNInfo) {
        LivingUtils.printLog("LivingControImpl 获取cdn信息");
        livingCenterController.getLiView().dismissLoadingView();
        if (livingCDNInfo != null) {
            if (!livingCenterController.getLiPresenter().isAttendeeRole()) {
                if (livingCenterController.getLiPresenter().isBroadcasterRole()) {
                    livingCenterController.getLiView().showLoadingView("加载中请稍等...");
                    reSetTranscoding();
                    rtcEngine().addPublishStreamUrl(livingCDNInfo.getPushUrl(), true);
                }
                return;
            } else {
                studnetRetry = 0;
            }
            if ("LIVING".equals(livingCDNInfo.getLiveStatus())) {//直播中
                if (!isRtcStatus()) {
                    isStartCourse = true;
                    if (switchCDNListener != null) {
                        switchCDNListener.switchSuccess();
                        switchCDNListener = null;
                    }
                    livingControlVideo = new LivingRtmpVideoView(livingCenterController.getLiView().getContextInstance());
                    livingControlVideo.setUp(livingCDNInfo.getRtmpPlayUrl());
                    livingCenterController.getLiView().showBigViewByCDN(livingControlVideo);
                    livingControlVideo.startPlay();
                    livingControlVideo.setOnRtmpRetryListener(this);
                    livingControlVideo.setLivingCenterControl(livingCenterController);
                    livingCenterController.getLiView().attached360AiToRoom();
                }
            } else {
                isStartCourse = false;//直播未开启
                livingCenterController.getLiView().removeBigViewUser(0);
            }
        }
    }

    @Override
    public void getCourseStatusResult(LivingCDNInfo livingCDNInfo) {
        if (livingCDNInfo != null) {
            if (!"LIVING".equals(livingCDNInfo.getLiveStatus())) {
                isStartCourse = false;//直播未开启
                livingCenterController.getLiView().removeBigViewUser(0);
            } else {
                if (livingControlVideo != null)
                    livingControlVideo.resetPlayUrl(livingCDNInfo.getRtmpPlayUrl());
            }
        }
    }

    @Override
    public LivingRtmpVideoView getCdnPlayVideoView() {
        return livingControlVideo;
    }

    @Override
    public int getLolineSum() {
        return viewPeopleCount;
    }

    @Override
    public void setSwitchBigUser(String bigUser) {
        if (TextUtils.isEmpty(bigUser))
            return;
        String currentBigUid = getSwitchBigUser();
        if (bigUser.equals(currentBigUid)) return;//已经是该用户
        ChatAttrModel chatAttrModel = new ChatAttrModel("big_screen_user");
        List<String> values = new ArrayList<>();
        values.add(bigUser);
        chatAttrModel.setUpdate(values);
        chatAttrModel.setSystemAttr(false);
        sendMsg2BusinessChannel(null, chatAttrModel);
    }

    @Override
    public String getSwitchBigUser() {
        ChatAttrModel chatAttrModel = getAttrModel("big_screen_user");
        if (chatAttrModel != null) {
            List<String> values = chatAttrModel.getAttrValues();
            if (values != null && values.size() > 0) {
                return values.get(0);
            }
        }
        return livingCenterController.getLiPresenter().getBroadcasterId();//未设置大屏时默认主播
    }

    @Override
    public boolean signAttrUpdateFailed(String channelId, List<RtmChannelAttribute> attributeList, int errorCode) {
        boolean retry = false;
        switch (errorCode) {
            case 2:
            case 5:
            case 7:
                ++attrRetryCount;
                if (attrRetryCount >= MAX_RETRY_COUNT) {
                    showExitRoomDialog("0x01000" + errorCode);
                } else {
                    retry = true;
                }
                break;
        }
        return retry;
    }

    @Override
    public boolean signOnMessageSendFailed(boolean isBroadcast, String messageType, int errorCode) {
        boolean retry = false;
        if (!"CHAT".equals(messageType)) {
            if ("assistant_accept_link".equals(messageType) || "assistant_invite_link".equals(messageType)) {
                cleanLoaingUsers();
            }
            if (errorCode == 2) {
                livingCenterController.getLiView().showToastText("网络异常,请稍后重试");
                LivingUtils.printLog("消息发送失败,请重试0x20000" + errorCode);
            } else {
                if ("force_kickout".equals(messageType) || "banned_msg_states".equals(messageType) || "report_status".equals(messageType))
                    return false;
                livingCenterController.getLiView().showToastText("操作失败,请重试0x20000" + errorCode);
            }
        }
        if (isBroadcast) {
            switch (errorCode) {
                case 101:
                case 102:
                    showExitRoomDialog("0x00100" + errorCode);
                    break;
            }
            LivingUtils.printLog("频道消息发送失败错误码:" + errorCode);
        } else {
            LivingUtils.printLog("点对点消息发送失败错误码:" + errorCode);
            switch (errorCode) {
                case 101:
                case 102:
                    showExitRoomDialog("0x20000" + errorCode);
                    break;
            }
        }

        switch (errorCode) {
            case 2:
                if (retryCount < MAX_RETRY_COUNT) {
                    retry = true;
                    ++retryCount;
                } else {
                    retryCount = 0;
                    showExitRoomDialog("408");
                    retry = false;
                }
                break;
            default:
                break;
        }
        return retry;
    }

    @Override
    public boolean signOnLoginFailed(int errorCode) {
        switch (errorCode) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
                showExitRoomDialog("0x10000" + errorCode);
                livingCenterController.getLiView().dismissLoadingView();
                return false;
            default:
                ++loginRetryCount;
                if (loginRetryCount >= MAX_RETRY_COUNT) {
                    showExitRoomDialog("0x10000" + errorCode);
                    return false;
                }
                return true;
        }
    }

    @Override
    public boolean signOnChannelJoinFailed(String channelId, int errorCode) {
        if (config() == null || TextUtils.isEmpty(config().getChannel()))
            return false;
        livingCenterController.getLiView().dismissLoadingView();
        switch (errorCode) {
            case 1:
            case 3:
            case 101:
            case 102:
                showExitRoomDialog("0x1000" + errorCode);
                return false;
            case 5:
                showExitRoomDialog("0x01000" + errorCode);
                return false;
            default:
                ++joinChannelRetryCount;
                if (joinChannelRetryCount >= MAX_RETRY_COUNT) {
                    showExitRoomDialog("0x1000" + errorCode);
                    return false;
                }
                return true;
        }
    }

    @Override
    public void signOnConnectionStateChanged(int oldState, int newState) {
        switch (newState) {
            case 2:
                if (oldState == 3)
                    livingCenterController.getLiView().hideRTMTimeOutDialog();
                break;
            case 3:
            case 5:
                signOnDisconnected(newState);
                break;
            case 4:
                showExitRoomDialog("0x00000");
                break;
            case 8:
                showExitRoomDialog("0x000007");
                break;
        }
    }

    private void showExitRoomDialog(String errotStr) {
        livingCenterController.getLiView().showExitRoomDialog("当前网络环境差，请退出直播间重新进入" + errotStr);
    }

    /**
     * true starts a fresh exit timer of 5 × 60 × 1000 = 300000 ms, cancelling any earlier one;
     * false only cancels.
     */
    private void courseStatusChangeCallback(boolean isInstance) {//下课后5分钟内未重新上课则退出
        if (isInstance) {
            cancelCourseHandler();
            courseEndHandler = new CourseEndHandler();
            livingCenterController.getCommonHandler().postDelayed(courseEndHandler, 5 * 60 * 1000);
        } else {
            cancelCourseHandler();
        }
    }

    private class CourseEndHandler implements Runnable {

        @Override
        public void run() {
            // Leaves only if the course has not restarted in the meantime and the view still
            // exists.
            if (!isCourseStart() && livingCenterController.getLiView() != null) {
                livingCenterController.getLiView().finishActivity();
            }
            cancelCourseHandler();
        }
    }

    private void cancelCourseHandler() {
        if (courseEndHandler != null) {
            livingCenterController.getCommonHandler().removeCallbacks(courseEndHandler);
            courseEndHandler = null;
        }
    }

    @Override
    public boolean checkTourRemoveByUserId(String userId) {
        boolean isTour = false;
        if (isInTourClass(userId) && mAllLinkMap.containsKey(userId))
            isTour = true;
        if (isTour) {
            ChatAttrModel tourAttrModel = new ChatAttrModel("interactive_user_list");
            List<String> delID = new ArrayList<>();
            delID.add(userId);
            tourAttrModel.setDelete(delID);
            sendMsg2BusinessChannel(null, tourAttrModel);
        }
        return isTour;
    }

    private boolean isBroadcaster(int clientRole) {
        return clientRole == 1;
    }

    private void requestRemoteStreamType(final int currentHostCount) {
    }

    @Override
    public float getAspectRatio() {
        return 0.56f;
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }
}
