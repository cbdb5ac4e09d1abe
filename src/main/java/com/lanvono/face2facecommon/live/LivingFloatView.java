/*
 * Floating-window form of the live room: a FrameLayout that takes over an existing
 * LivingCenterController and message adapter so playback continues after the room activity is
 * gone. initFloatView puts the controller into floating mode, makes this view its LivingView, and
 * fills an inner rootLayout with the RTC big-user surface or the CDN player, plus enlarge and
 * close buttons. Most LivingView callbacks are empty; the rest show video, append chat, run
 * tour-class checks and fetch CDN or course data. Kick-out and timeout events go through
 * floatHandler, and destoryAllRescource releases everything.
 */
package com.lanvono.face2facecommon.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.live.LiveAuthInfo;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.face2facecommon.utils.LearningTimeManager;
import com.lanvono.live.adapter.LivingMsgListAdapter;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.ActivityInfoDetail;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.LivingCDNInfo;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.StudentLiveDataBean;
import com.lanvono.live.base.model.TourClassReport;
import com.lanvono.live.base.model.TourClassStatus;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.base.model.sign.SignUserBean;
import com.lanvono.live.util.LivingUtils;
import com.lanvono.live.view.LivingRtmpVideoView;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 直播间悬浮框带布局继承自frameLayout
 */
public class LivingFloatView extends FrameLayout implements LivingContract.LivingView {
    /**
     * What-codes for floatHandler, together with FINISH_FLOAT and EXIT_DIALOG_TOAST below; the
     * three values must stay distinct for the switch to tell them apart.
     */
    private static final int RTM_TIMEOUT_TOAST = 3;
    /**
     * Constructor context, used to build child views and start the room activity, and as the
     * source of getContextInstance's application context.
     */
    private Context mContext;
    protected LivingCenterController centerController;
    /**
     * Full-size container for the current video or offline notice only; the buttons are children
     * of this view itself, so removeAllViewsStopPlay on it leaves them in place.
     */
    private FrameLayout rootLayout;
    private static final int FINISH_FLOAT = 1;
    private static final int EXIT_DIALOG_TOAST = 2;
    /**
     * CDN player last given to showBigViewByCDN; null when none was given or after release.
     */
    private LivingRtmpVideoView livingControlVideo;
    private LivingMsgListAdapter msgListAdapter;
    /**
     * Intent of the room, handed back through getIntentData when BaseLivingActivity restores from
     * the window.
     */
    private Intent intentData;
    private LiveAuthInfo liveAuthInfo;
    /**
     * Read once in initFloatView; decides whether learning-time tracking is started there and
     * stopped in destoryAllRescource.
     */
    private boolean isStudentApp;

    public LivingFloatView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public LivingFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LivingFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Must run before any other method, since they dereference centerController and rootLayout set
     * here. rootLayout is added first and the two buttons last, so the buttons draw above the
     * video.
     */
    public void initFloatView(Intent intentData, LiveAuthInfo liveAuthInfo, LivingCenterController centerController, LivingMsgListAdapter msgListAdapter) {
        this.liveAuthInfo = liveAuthInfo;
        this.intentData = intentData;
        this.setBackgroundColor(Color.parseColor("#292929"));
        this.centerController = centerController;
        this.msgListAdapter = msgListAdapter;
        // From here on the controller's view callbacks land in this class until the room activity
        // calls setLiView again.
        centerController.setFloatWindowModel(true);
        centerController.setLiView(this);
        rootLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        addView(rootLayout);
        ImageView floatBtn = new ImageView(mContext);
        floatBtn.setImageResource(R.mipmap.icon_suspend_upright_enlarge);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        floatBtn.setLayoutParams(layoutParams1);
        // 4 dp converted to pixels and applied on all sides, enlarging each button's touch area
        // beyond its icon.
        int padding4 = ScreenUtils.dip2px(mContext, 4);
        floatBtn.setPadding(padding4, padding4, padding4, padding4);
        floatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top activity is read before the window is dismissed. With no activity, the
                // view's context is used, and starting an activity from a non-activity context
                // requires FLAG_ACTIVITY_NEW_TASK.
                Activity activity = BaseApplication.getInstance().getTopActivity();
                FloatWindow.dismiss();
                Intent intent = new Intent(mContext, LivingRoomActivity.class);
                // This flag makes BaseLivingActivity pull the intent, controller and adapter back
                // out of this view.
                intent.putExtra("fromFloatWindow", true);
                if (activity == null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    activity.startActivity(intent);
                }
            }
        });

        ImageView closeBtn = new ImageView(mContext);
        closeBtn.setImageResource(R.mipmap.icon_suspend_upright_closs);
        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT with no vertical gravity puts the close button top-right, while the enlarge button
        // keeps FrameLayout's default top-left.
        layoutParams2.gravity = Gravity.RIGHT;
        closeBtn.setPadding(padding4, padding4, padding4, padding4);
        closeBtn.setLayoutParams(layoutParams2);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Teardown runs only when StrUtils.isFastClick(2000) returns true.
                if (StrUtils.isFastClick(2000))
                    destoryAllRescource();
            }
        });

        // In RTC mode the big user's SurfaceView is looked up in the online-user list by the
        // switchBigUser key; otherwise the controller's CDN player is shown.
        if (centerController.getLiController().isRtcStatus()) {
            showBigViewUser((SurfaceView) centerController.getLiController().getOnlineUserList().get(centerController.getLiController().getSwitchBigUser()));
        } else {
            showBigViewByCDN(centerController.getLiController().getCdnPlayVideoView());
        }

        isStudentApp = BaseApplication.getInstance().getAppSettingOption().isStudentApp();
        if (isStudentApp) {
            // Needs liveAuthInfo with liveCourseInfo set; clazzId is an int turned into its
            // decimal string, e.g. 42 becomes "42". Create and resume are called together because
            // the view is visible as soon as it is built.
            LearningTimeManager.getInstance().initLivingRoomManager(liveAuthInfo.roomCode, Integer.toString(liveAuthInfo.liveCourseInfo.clazzId));
            LearningTimeManager.getInstance().onViewCreate();
            LearningTimeManager.getInstance().onViewResume();
        }

        addView(floatBtn);
        addView(closeBtn);
    }

    public LivingMsgListAdapter getMsgListAdapter() {
        return msgListAdapter;
    }

    public LivingCenterController getCenterController() {
        return centerController;
    }

    /**
     * Called by the close button, finishActivity and the FINISH_FLOAT and RTM_TIMEOUT_TOAST
     * handler cases. Floating mode is turned off before the SDK data is destroyed; tracking is
     * stopped in pause, stop, destroy order; then the window is removed, the IM listener reset and
     * all held references cleared.
     */
    public void destoryAllRescource() {
        if (centerController != null) {
            centerController.setFloatWindowModel(false);
            if (centerController.getLiController() != null)
                centerController.getLiController().destroySdkData();
        }
        if (isStudentApp) {
            LearningTimeManager.getInstance().onViewPause();
            LearningTimeManager.getInstance().onViewStop();
            LearningTimeManager.getInstance().onViewDestroy();
        }
        FloatWindow.dismiss();
        FloatWindow.destory();
        TimImUtils.INSTANCE.resetImListener();
        centerController=null;
        msgListAdapter=null;
        livingControlVideo=null;
        rootLayout=null;
    }

    /**
     * A view that already has a parent cannot be added to another (Android throws
     * IllegalStateException), so it is first removed from its current parent, which is cast to
     * FrameLayout.
     */
    private final void stripSurfaceView(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            ((FrameLayout) viewParent).removeView(view);
        }
    }

    @Override
    public void setBlacklistViewUI() {
        // Posts rather than tearing down directly, so the teardown and the kicked-out toast run on
        // floatHandler's thread.
        floatHandler.sendEmptyMessage(FINISH_FLOAT);
    }

    @Override
    public Intent getIntentData() {
        return intentData;
    }

    @Override
    public void showMessage2List(LivingMsgBean messageModel) {
        // Chat keeps going into the shared adapter while floating, so the room shows it on return;
        // messages are dropped once the adapter has been released.
        if (msgListAdapter != null)
            msgListAdapter.appendMsg(messageModel);
    }

    @Override
    public void showBigViewUser(SurfaceView videoUserView) {
        // Null is ignored and the current content stays. Otherwise the container is cleared, the
        // surface is taken out of the media-overlay layer and moved here at full size.
        if (videoUserView != null) {
            centerController.removeAllViewsStopPlay(rootLayout);
            videoUserView.setZOrderMediaOverlay(false);
            stripSurfaceView(videoUserView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(videoUserView, layoutParams);
        }
    }

    @Override
    public void switchRtcBigView(String usrId) {
        // usrId is the key into the online-user list; a null result is ignored by showBigViewUser.
        showBigViewUser((SurfaceView) centerController.getLiController().getOnlineUserList().get(usrId));
    }

    @Override
    public void signRemindDissmiss() {

    }

    @Override
    public void signAnmiation() {

    }

    @Override
    public void startClock() {

    }

    @Override
    public void endClock() {

    }

    @Override
    public void isBroadcasterDisVideo(boolean videoOn) {

    }

    @Override
    public void loadChatMsgRecordSuccess(List<LivingMsgBean> list) {

    }

    @Override
    public void loadRoomInfoReady() {

    }

    @Override
    public void signRemind(SignDetailBean signDetailBean, long remainTime, boolean isRecoverEnter) {

    }

    @Override
    public void stuSignUpdateView(String signId, List<SignUserBean> signUserBeans, long timeOut) {

    }

    @Override
    public void setCurrentChannelSum(int count) {

    }

    @Override
    public void tourClassOpen(boolean open, String second, String third) {
        // Only open=true does anything; second and third are unused. The server's tour-class state
        // for this room is fetched, and only status 1 with submitState 0 leads to a report with
        // abnormalStatus "5", whose result goes to the controller.
        if (open) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("roomCode", centerController.getLiPresenter().getRoomCode());
            HttpMethods.getInstance().getCommonServerAPI().loadTourClass(HttpMethods.getInstance().signForm(map))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<OpenResponse<TourClassStatus>>() {
                        @Override
                        public void call(OpenResponse<TourClassStatus> response) {
                            // Null data ends the check; errors from both requests are ignored by
                            // their empty handlers.
                            TourClassStatus data = response.getData();
                            if (data == null) {
                                return;
                            }
                            LivingUtils.printLog("float查询到当前巡课状态:getStatus:" + data.getStatus() + ",getSubmitState:" + data.getSubmitState());
                            if (data.getStatus() == 1 && data.getSubmitState() == 0) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("abnormalStatus", "5");
                                //房间号
                                map.put("roomCode", centerController.getLiPresenter().getRoomCode());
                                //头像
                                map.put("avatar", "");
                                //巡课id
                                map.put("id", data.getLivePatrolUserId());
                                //巡课外键
                                map.put("livePatrolId", data.getLivePatrolId());

                                // Only this inner request switches to the main thread, so
                                // sendTourClassStatus runs there; the outer callback above has no
                                // observeOn and runs on the io scheduler.
                                HttpMethods.getInstance().getCommonServerAPI().reportTourClass(HttpMethods.getInstance().signForm(map))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<OpenResponse<TourClassReport>>() {
                                            @Override
                                            public void call(OpenResponse<TourClassReport> response) {
                                                TourClassReport data = response.getData();
                                                if (data != null) {
                                                    //发送巡课状态数据
                                                    centerController.sendTourClassStatus(data);
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                            }
                                        });
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    @Override
    public void showBigViewByCDN(LivingRtmpVideoView videoCDNView) {
        // The field is overwritten even with null, which leaves the current content. A player that
        // is already playing is not restarted, only moved here at full size.
        this.livingControlVideo = videoCDNView;
        if (livingControlVideo != null) {
            centerController.removeAllViewsStopPlay(rootLayout);
            stripSurfaceView(livingControlVideo);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!livingControlVideo.isInPlayingState())
                livingControlVideo.startPlay();
            rootLayout.addView(livingControlVideo, layoutParams);
        }
    }

    @Override
    public void removeBigViewUser(int uid) {
        // uid is not used; whatever video is shown is cleared and replaced by a centered white
        // text saying the host is offline.
        centerController.removeAllViewsStopPlay(rootLayout);
        TextView noPersonView = new TextView(mContext);
        noPersonView.setGravity(Gravity.CENTER);
        noPersonView.setText("主播已下线");
        noPersonView.setTextColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(noPersonView, layoutParams);
    }

    @Override
    public void updateLineOpenBtnStatus() {

    }

    @Override
    public void refreshSignView() {

    }

    @Override
    public void getCdnInfo() {
        // Posts the signed room code to the CDN-info endpoint; the callbacks run on the main
        // thread. A successful response goes to getCdnInfoResult even when its data is null.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("roomCode", centerController.getLiPresenter().getRoomCode());
        HttpMethods.getInstance().getCommonServerAPI().getCdnInfo(HttpMethods.getInstance().signForm(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OpenResponse<LivingCDNInfo>>() {
                    @Override
                    public void call(OpenResponse<LivingCDNInfo> response) {
                        LivingCDNInfo data = response.getData();
                        centerController.getLiController().getCdnInfoResult(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LivingUtils.printLog("float getCdnInfo error:" + throwable);
                        // as the room does: attendees try again, the others stop waiting
                        if (centerController.getLiPresenter().isAttendeeRole()) {
                            centerController.getLiController().onStartCourseFailure();
                        } else {
                            centerController.getLiController().getCdnInfoResult(null);
                        }
                    }
                });
    }

    @Override
    public void getCourseStatusFromServer() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("roomCode", centerController.getLiPresenter().getRoomCode());
        // Sends the same CDN-info request as getCdnInfo but hands the data to
        // getCourseStatusResult; on error it passes null, so the controller gets null for both an
        // empty and a failed response.
        HttpMethods.getInstance().getCommonServerAPI().getCdnInfo(HttpMethods.getInstance().signForm(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OpenResponse<LivingCDNInfo>>() {
                    @Override
                    public void call(OpenResponse<LivingCDNInfo> response) {
                        LivingCDNInfo data = response.getData();
                        centerController.getLiController().getCourseStatusResult(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LivingUtils.printLog("float getCourseStatus error:" + throwable);
                        centerController.getLiController().getCourseStatusResult(null);
                    }
                });
    }

    @Override
    public Context getContextInstance() {
        // Returns the application context rather than the context this view was built with.
        return mContext.getApplicationContext();
    }

    @Override
    public boolean isOrientationLand() {
        // The floating window always reports portrait.
        return false;
    }

    @Override
    public void updateShowViewData(LivingUserInfo livingUserInfo) {

    }

    @Override
    public void updateShowViewData(boolean isBigView) {

    }

    @Override
    public void setSmallVideoGone() {

    }

    @Override
    public void setLinkMicroStatusByUid(String uid, boolean linkLocal) {

    }

    @Override
    public void setLinkPictureStatusByUid(String uid, boolean linkLocal) {

    }

    @Override
    public void setLinkStatusUI(int index) {

    }

    @Override
    public void setEndCourseUI() {

    }

    @Override
    public void setStartCourseUI() {

    }

    @Override
    public void liveData(StudentLiveDataBean studentLiveDataBean) {

    }

    @Override
    public void showLineViewUsers() {

    }

    @Override
    public void attached360AiToRoom() {

    }

    @Override
    public void detached360AiToRoom() {

    }

    @Override
    public void broadcasterUI() {

    }

    @Override
    public void audienceUI() {

    }

    @Override
    public boolean isCdnModelUI() {
        // Always false here, whichever kind of video is shown.
        return false;
    }

    @Override
    public void isShowRedPoint(int realUserCount) {

    }

    @Override
    public void endCourseClick() {

    }

    @Override
    public void checkTourClassAndUpload() {

    }

    @Override
    public void answerSuccess(ChatMessageModel message, String signId) {

    }

    @Override
    public void setOpenMicroUI(boolean isMicroOpen) {

    }

    @Override
    public void refreshLineUserStatus(List<String> onLineUserAvatar, ChatAttrModel controlAttr, ChatAttrModel btnAttrModel) {

    }

    @Override
    public void setAnminCellRemind(boolean isOpen) {

    }

    @Override
    public List<LivingMsgBean> getMessagesByClassId(String classId) {
        return null;
    }

    @Override
    public void broadcasterPublishTask(ActivityInfoDetail activityInfoDetail) {

    }

    @Override
    public void closeAnswerTask(ActivityInfoDetail activityInfoDetail) {

    }

    @Override
    public void broadcasterOverTask(ActivityInfoDetail activityInfoDetail) {

    }

    @Override
    public void showNoticeView(LivingMsgBean livingMsgBean) {
    }

    @Override
    public void showInOrOutMsgUI(LivingMsgBean livingMsgBean) {

    }

    @Override
    public void showMessage2Danmaku(LivingMsgBean livingMsgBean) {

    }

    @Override
    public void showToastText(String text) {

    }

    @Override
    public boolean keyBoardVisible() {
        return false;
    }

    @Override
    public void exitLivingRoomActivity() {

    }

    @Override
    public void showExitRoomDialog(String content) {
        // The message's obj carries the server text; the handler only shows it as a toast and
        // leaves the window open.
        floatHandler.obtainMessage(EXIT_DIALOG_TOAST, content).sendToTarget();
    }

    @Override
    public void showLoadingView(String desc) {

    }

    @Override
    public void dismissLoadingView() {

    }

    @Override
    public Context getLivingContext() {
        return null;
    }

    @Override
    public void init(LivingCenterController controller) {

    }

    @Override
    public int getLayoutId() {
        // 0 is no layout resource; this view builds its children in code in initFloatView.
        return 0;
    }

    @Override
    public void hideRTMTimeOutDialog() {
        // Posts RTM_TIMEOUT_TOAST, whose handler case shows a reconnect prompt and then tears the
        // window down.
        floatHandler.obtainMessage(RTM_TIMEOUT_TOAST).sendToTarget();
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it binds to
     * the looper of the thread that constructs this view. FINISH_FLOAT tears down, then shows the
     * kicked-out toast; EXIT_DIALOG_TOAST only shows a toast; RTM_TIMEOUT_TOAST shows a toast,
     * then tears down.
     */
    private Handler floatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_FLOAT:
                    destoryAllRescource();
                    ToastUtils.showShort("您已被提出房间");
                    break;
                case EXIT_DIALOG_TOAST:
                    String serverDesc = (String) msg.obj;
                    ToastUtils.showShort(serverDesc);
                    break;
                case RTM_TIMEOUT_TOAST:
                    ToastUtils.showShort("连接异常，请尝试重新进入直播间");
                    destoryAllRescource();
            }
        }
    };

    @Override
    public void finishActivity() {
        // With no activity behind the window, finishing means ending the whole floating session.
        destoryAllRescource();
    }

    /**
     * BaseLivingActivity reads this on restore and passes it to the presenter's setBusinessInfo.
     */
    public LiveAuthInfo getLiveAuthInfo() {
        return liveAuthInfo;
    }
}
