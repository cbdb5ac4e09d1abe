/*
 * Declares the three roles of a live classroom screen as nested interfaces. LivingView covers what
 * is shown to the user. LivingController covers the real-time media and messaging sessions.
 * LivingBusiness covers room, course, role and member data. Each role's init takes the same
 * LivingCenterController type, so one center object can be handed to all three. Several requests
 * return void and their results arrive later, through rx Action arguments, listener objects, or
 * paired result methods such as getCdnInfoResult and getCourseStatusResult.
 */
package com.lanvono.live.base;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.renlarel.base.BaseFragment;
import com.lanvono.live.base.model.ActivityInfoDetail;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.LivingCDNInfo;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.StudentLiveDataBean;
import com.lanvono.live.base.model.ZoomInfo;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.base.model.sign.SignUserBean;
import com.lanvono.live.view.LivingRtmpVideoView;

import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

public interface LivingContract {

    /**
     * Screen-side role. Most methods return void and take data to display, and the few that return
     * values expose screen state (contexts, layout id, intent, orientation, keyboard) to the other
     * roles.
     */
    interface LivingView {

        void init(LivingCenterController center);

        Context getLivingContext();

        Context getContextInstance();


        int getLayoutId();

        void getCourseStatusFromServer();


        void finishActivity();

        void exitLivingRoomActivity();

        void loadRoomInfoReady();

        void getCdnInfo();


        /**
         * Overloaded: this form takes the user to put in the large view, the next one takes only
         * an online flag.
         */
        void updateShowViewData(LivingUserInfo wantToBigView);

        void updateShowViewData(boolean isOnline);

        void showLineViewUsers();

        void updateLineOpenBtnStatus();


        void startClock();

        void endClock();

        void showLoadingView(String roomCode);

        void dismissLoadingView();

        void setAnminCellRemind(boolean isRemind);

        void isShowRedPoint(int count);

        void setCurrentChannelSum(int size);

        void setLinkStatusUI(int i);

        void removeBigViewUser(int uid);


        void showMessage2List(LivingMsgBean messageBean);

        void showMessage2Danmaku(LivingMsgBean messageBean);

        void showNoticeView(LivingMsgBean messageBean);

        /**
         * Takes the ids whose state changed together with two attribute models, the first for link
         * status and the second for invitations.
         */
        void refreshLineUserStatus(List<String> changeList, ChatAttrModel statusAttr, ChatAttrModel inviteAttr);

        void setEndCourseUI();

        void setStartCourseUI();

        void endCourseClick();

        void setSmallVideoGone();

        void isBroadcasterDisVideo(boolean videoOn);

        void showInOrOutMsgUI(LivingMsgBean messageBean);

        void showExitRoomDialog(String msg);

        void showToastText(String text);


        void loadChatMsgRecordSuccess(List<LivingMsgBean> msgBeans);

        /**
         * Stored messages are also read back from the view by class id, so the view side holds
         * message lists as well as drawing them.
         */
        List<LivingMsgBean> getMessagesByClassId(String classId);


        void signAnmiation();

        /**
         * The large view can be filled in two ways: with a SurfaceView here, or with a
         * LivingRtmpVideoView through showBigViewByCDN. isCdnModelUI tells which mode the screen
         * is in.
         */
        void showBigViewUser(SurfaceView surfaceView);

        void switchRtcBigView(String account);


        void showBigViewByCDN(LivingRtmpVideoView mRTMURLVideoView);

        /**
         * The duration is a long and bigSmallStatus is a separate flag, both handed through
         * unchanged from the caller.
         */
        void signRemind(SignDetailBean signDetailBean, long duration, boolean bigSmallStatus);

        void signRemindDissmiss();

        void attached360AiToRoom();

        void detached360AiToRoom();

        void setLinkMicroStatusByUid(String uid, boolean isOpen);

        void setLinkPictureStatusByUid(String uid, boolean isOpen);

        void setBlacklistViewUI();

        void setOpenMicroUI(boolean isOpen);

        void broadcasterOverTask(ActivityInfoDetail detail);

        void broadcasterPublishTask(ActivityInfoDetail data);

        void closeAnswerTask(ActivityInfoDetail detail);

        void answerSuccess(ChatMessageModel chatAttrModel, String s);

        void broadcasterUI();

        void audienceUI();

        boolean isCdnModelUI();

        Intent getIntentData();

        /**
         * Carries the channel, the current sign list and a remaining countdown as a long.
         */
        void stuSignUpdateView(String channelId, List<SignUserBean> data, long countDown);

        void liveData(StudentLiveDataBean data);

        void refreshSignView();

        void hideRTMTimeOutDialog();

        boolean keyBoardVisible();

        void tourClassOpen(boolean showOpen, String currentClassId, String msg);

        void checkTourClassAndUpload();

        boolean isOrientationLand();
    }

    /**
     * Media and messaging role. It owns the SDK session from initSdkData to destroySdkData, the
     * link and invite state of users, the mute and blacklist maps, and camera controls.
     */
    interface LivingController  {

        void init(LivingCenterController center);

        void sendMsg2System(ChatMessageModel diy);

        /**
         * The send methods differ by target. The system channel, business channel and IM channel
         * are fixed targets, the first taking no attribute model. sendMsg2Instant and
         * sendMsg2Channel take an explicit channel id, and sendMsg2Channel alone accepts a list of
         * attributes.
         */
        void sendMsg2BusinessChannel(ChatMessageModel chatMessageModel,ChatAttrModel cellAttr);

        void sendMsg2ImChannel(ChatMessageModel diy, ChatAttrModel cellAttr);

        void sendMsg2Instant(String channelId, ChatMessageModel diy);

        void sendMsg2Channel(String channelId, ChatMessageModel msg, List<ChatAttrModel> attrList);


        void updateCellAnimStatus();

        void requestChannelAttributes();


        /**
         * Paired with destroySdkData below. The int type selects the SDK mode, and the app id,
         * token and channel are passed in as strings.
         */
        void initSdkData(int type, String appId, String appToken,String channel);

        void getRtmOnlineMemberAccountList(String channel);

        void destroySdkData();

        /**
         * Varargs of a generic Action2, so callers may pass zero or more callbacks. Each callback
         * receives a Boolean and an Integer, and call sites get an unchecked generic array
         * warning.
         */
        void queryPeersOnlineStatus(String userId, Action2<Boolean,Integer> ...callback);

        boolean getUserOnlinkStatus(String peerId);

        void muteLocalAudioStream(boolean mute);

        void managerJoinChannel();

        void destroyRtcCanvasByUid(String uid);

        void setCurrentVideoConfig(boolean b);

        Map<String, SurfaceView> getOnlineUserList();

        boolean isRtcStatus();


        int getLolineSum();

        void studentCancelLink(boolean isSetBtnStatus);

        boolean getUserRequestStatus(String account);


        void setOpenOnline(boolean isOpen);

        boolean isOpenOnline();

        boolean isCdnModel();

        /**
         * Supplies the player view that LivingView.showBigViewByCDN displays when isCdnModel is
         * true.
         */
        LivingRtmpVideoView getCdnPlayVideoView();



        /**
         * Invite flow with a peer: end, accept and invite, followed below by self-accept, stop,
         * and the student's own request.
         */
        void manageInviteEnd(String code, String peerId);

        void managerInviteAccept(String peerId, String channelId);

        void manageInviteStudent(String serverPeerId);

        void AssAcceptSelfLink();

        void studentStopLink();

        Map<String, LivingUserInfo> getNoSpeakUsermap();

        void studentRequestLink();

        ZoomInfo getZoomInfo();


        Map<String, String> getBlacklistUsermap();

        void setAllMemberNospeak(boolean flag);

        boolean isAllMemberNospeak();

         <T extends BaseFragment> T get360AiView();

        void addUser2Nospeak(String account);

        void removeUser2Nospeak(String peerId);

        List<String> getNoSpeakUserIds();

        void addUser2Blacklist(String peerId);

        void switchCamera();

        /**
         * Receives the blacklist as a plain list of strings, despite the parameter name.
         */
        void getBlackListResult(List<String> okHttpBaseJsonModel);

        void getCdnInfoResult(LivingCDNInfo data);

        void getCourseStatusResult(LivingCDNInfo cdnInfo);

        /**
         * The snapshot path is delivered later to the Action1 rather than returned.
         */
        void saveRenderVideoSnapshot(Action1<String> path);

        void setCameraZoom(float v);

        void setCameraFocus(float x, float y);

        float getAspectRatio();


        boolean checkAttrNumber(String attrKey);

        int getStudentLinkStatus();

        boolean linkUserMicrophoneOpen(String userId);

        void addLoadingUserOnId(String userId);

        boolean checkTourRemoveByUserId(String userId);


        Map<String, String> getLoadingUserMap();


        void setSwitchBigUser(String sessionId);

        String getSwitchBigUser();

        boolean isTourClassOpen();

        ChatAttrModel getAttrModel(String peerId);

        /**
         * Pairs with get360AiView above. That method's return type T is fixed by the caller's
         * assignment, so a wrong target type fails only at run time with a ClassCastException.
         */
        void release360AiView();

        boolean isRelease360AiView();

        /**
         * Asynchronous switch. Completion arrives through
         * LivingSwitchBroadcasterListener.switchSuccess with a boolean status.
         */
        void anynSwitchBroadcaster(boolean b, String attendeeId, LivingSwitchBroadcasterListener switchListener);

        void reconnectingSign();

        boolean isCourseStart();

        /**
         * Start has both success and failure callbacks, but end has only a success callback.
         */
        void onStartCourseSuccess();

        void onEndCourseSuccess();

        void onStartCourseFailure();

        void reSetTranscoding();

        /**
         * Asynchronous switch whose completion arrives through
         * LivingSwitchCDNListener.switchSuccess, which carries no arguments.
         */
        void anynSwitchCdnModel(boolean classModel, LivingSwitchCDNListener cdnListener);

        boolean isLoadingUserById(String userId);

        void setNotRemoveLoading(boolean b);

        List<String> tourClassList();

        int getLinkuserCount();

    }


    /**
     * Data and server role. It provides the current user's identity, tokens and role checks,
     * course details, member lists by id, sign and tour-class operations, and channel names.
     */
    interface LivingBusiness  {

        void init(LivingCenterController center);

        void connect();

        boolean getOnlineStatusbyId(String id);

        /**
         * Several role checks follow: broadcaster, attendee, and further down the student
         * attendee, manager attendee and option roles.
         */
        boolean isBroadcasterRole();

        boolean isAttendeeRole();

        List<LivingUserInfo> getWaitAndLineUserlist();

        Map<String, LivingUserInfo> getWaitAndLineUserMap();

        LivingUserInfo getLivingUserfromId(String id);

        List<String> getChannelList();

        String getCourseId();

        String getCourseBeanStr();

        String getRobotAccount();

        String getListenerAccount();

        String getBroadcasterId();

        String getCurrentUserToken();

        String getCurrentUid();

        String getCurrentAvatar();

        String getUserName();

        String getUserRole();

        String getSignToken();

        String getAppId();

        String getIMAppId();

        String getLivingRole();

        String getCurrentClassId();

        String getCurrentCourseName();

        String getCurrentCourseTeacher();

        String getCurrentCourseTime();

        String getCurrentCourseDescription();

        void getRoomInfoDetail(String roomCode);

        String getCurrentCourseType();

        void getOnloneUserIds();

        /**
         * Action0 takes no arguments, so completion carries no data and results must be read back
         * from the passed list or other getters.
         */
        void getOnlineStatusByGroup(List<LivingUserInfo> list, Action0 action0);

        void getBlackList();

        void addBlackList(String peerId);

        void isShowRedPoint();


        void getMsgRecord();


        List<LivingUserInfo> getLoadingUserlist();

        void removeUserFormServer(String sessionId);

        void setOnLineStatus(String peerId);

        void setOffLineStatus(String peerId);

        void getOnlineMemberUserListRsult(List<String> goUserList);

        void nomessage(String sessionId);

        /**
         * The Action2 callback receives two lists of users for the given class id.
         */
        void processUserListForClassId(String currentClassId, Action2<List<LivingUserInfo>,List<LivingUserInfo>> action1);

        void liveData();

        void kickout(String sessionId);

        void setStartRoom();

        void setEndRoom();

        void loadTourClassStatus();

        void uploadTourClassStatus(String currentClassId, String msg, String last_request_time, String classpassword);

        void checkAndInsertMember(String peerId, ChatMessageModel chatMessageModel);

        void set360AiStatus(boolean isOpen360Ai);

        boolean isStudentAttendeeRole();



        void refreshSignList(String currentClassId);

        String getRtmAccount();

        /**
         * The sign user list arrives later through the Action1, not as a return value.
         */
        void getSignUserList(String signId, Action1<List<SignUserBean>> data);

        void signStuDoing(String signId);

        void signEnd(String signId);

        void signStart(String signId);

        String getBroadcasterAccount();

        void answerQuestion(List<String> accounts, String broadcasterId, String message);


        boolean isManagerAttendeeRole();

        boolean getBroadcasterOnlineStatus();

        /**
         * Maps a ChannelType value to its channel name string.
         */
        String getChannelByType(ChannelType channelType);

        boolean isOpen360AI();


        boolean isMergeClassType();

        boolean isBlacklistIn();

        boolean isOptionRole();


        String getRoomCode();

        String getRtcToken();
    }
}
