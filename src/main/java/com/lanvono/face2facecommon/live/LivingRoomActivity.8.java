package com.lanvono.face2facecommon.live;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.permission.DeniedListener;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.LightPermission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.KeyBoardUtils;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.immersionbar.ImmersionBar;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.live.ai360.Living360ScanFragment;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.LivingClassBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.MergeClassBean;
import com.lanvono.live.base.model.questioncard.QuestionCardResult;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.base.model.sign.SignUserBean;
import com.lanvono.live.util.LivingAnimationUtil;
import com.lanvono.live.util.LivingUtils;
import com.lanvono.live.view.LivingFaceScanDialog;
import com.lanvono.live.view.mergeclass.LivingAssistantDialog;
import com.lanvono.live.view.mergeclass.LivingMergeClassInfoDialog;
import com.lanvono.live.view.mergeclass.LivingMergeMainDialog;
import com.lanvono.live.view.mergeclass.LivingMergeSignDialog;
import com.lanvono.live.view.questioncard.LivingQuestionCardResultDialog;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Live room screen. It handles sign prompts, multi-class dialogs, patrol snapshots, the 360 camera
 * view, the 8-hour limit and the teacher video overlay.
 */
@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements LivingContract.LivingView {
    //签到布局
    private RelativeLayout sign_remind_layout;

    //关闭视频的黑屏容器
    private View offDisVideo;
    //音视频渲染容器
    private FrameLayout livingMainLayout;

    //专注度计时器
    private Chronometer chronometer;

    private int screenWidth;
    private int screenHeight;

    private FrameLayout livingMsglistParent;

    //公告
    private TextView livingNotice;

    //签到类型 1:两边显示  2：中间显示
    private int signType;
    //未签到弹窗
    private LivingMergeSignDialog signDoingDialog;
    //签到结束弹窗
    private LivingMergeSignDialog signEndDialog;

    //多班课弹窗
    private LivingMergeMainDialog livingMergeMainDialog;
    //小助手弹窗多班课
    private LivingAssistantDialog livingAssistantDialog;
    //随堂小测作答结果
    private LivingQuestionCardResultDialog livingQuestionCardResultDialog;
    //截图弹窗
    private LivingFaceScanDialog livingFaceScanDialog;
    private List<String> myAnswers;

    @Override
    public void stuSignUpdateView(String userId, List<SignUserBean> data, long signNum) {
        // Counts are only pushed while an in-progress sign dialog exists. Otherwise the update is
        // dropped.
        if (signDoingDialog != null) {
            signDoingDialog.updateMemberCount(userId, data, signNum);
        }
    }

    @Override
    public void signRemind(SignDetailBean detailBean, long count, boolean nowShowToast) {
        LivingUtils.printLog("signRemind:" + detailBean + ",showSignToast:" + nowShowToast);
        if (detailBean == null) {
            if (nowShowToast)
                ToastUtils.showShort("签到已结束");
            signRemindDissmiss();
            return;
        }
        if (detailBean.getSignStatus() == 1) {//已经签过到
            signRemindDissmiss();
            return;
        }
        long nowTime = centerController.getCurrentServerTime();
        if (nowTime > detailBean.getEndTimeStamp()) {//当前时间>签到结束时间,签到结束业务
            signRemindDissmiss();
            return;
        }
        //剩余时间>0，需要提示签到
        long millisNum = detailBean.getEndTimeStamp() - nowTime;
        // The earlier check lets a current time equal to the end stamp through. That leaves a zero
        // remainder, which is stopped here so no prompt opens with no time left.
        if (millisNum <= 0) {
            signRemindDissmiss();
            return;
        }
        // The remaining time is cast to int before one extra second is added, so 29,500 ms left
        // passes 30,500. The cast assumes under about 24 days remain.
        LiveDialogManager.liveToSignDialog(this, detailBean.getId(), (int) millisNum + 1000, centerController);
        // With type 1 only the dialog is shown. Any other type also reveals the side layout and
        // animates it.
        if (signType == 1) {//弹窗显示
            return;
        }
        sign_remind_layout.setVisibility(View.VISIBLE);
        signAnmiation();
    }

    @Override
    public void refreshSignView() {
        // This reuses the sign click handler with no view.
        onClickSign(null);
    }

    /** 签到结束 */
    public void signEnd(SignDetailBean detailBean) {
        // The sign countdown is cancelled even when an end dialog is already showing.
        cancelDownTimer();//取消签到计时
        // If an end dialog is visible, a second one is not stacked on it.
        if (signEndDialog != null && signEndDialog.isVisible())
            return;
        signEndDialog = new LivingMergeSignDialog();
        signEndDialog.setSignDetailBean(detailBean, 0);
        signEndDialog.setCenterController(centerController, 6);
        signEndDialog.show(getSupportFragmentManager(), "sign");
    }

    /** 多班课班级列表 */
    public void getMergeInfoResult(List<MergeClassBean> mergeClassBeans) {
        // The list may arrive after the room starts closing, and then no dialog is shown.
        if (isFinishing()) {
            LivingUtils.printLog("直播间已关闭，此处的回调到此结束");
            return;
        }
        LivingMergeClassInfoDialog livingMergeClassInfoDialog = new LivingMergeClassInfoDialog();
        livingMergeClassInfoDialog.updateAllData(mergeClassBeans);
        livingMergeClassInfoDialog.setCenterController(centerController);
        livingMergeClassInfoDialog.show(getSupportFragmentManager(), "mergeClass");
    }

    /** 多班课教师助理列表 */
    public void getAssistantListResult(final List<LivingUserInfo> userInfoList) {
        // Online status is fetched for the whole group first. The callback runs later, by which
        // time the room may be closing.
        centerController.getLiPresenter().getOnlineStatusByGroup(userInfoList, new Action0() {
            @Override
            public void call() {
                if (isFinishing()) {
                    LivingUtils.printLog("直播间已关闭，此处的回调到此结束");
                    return;
                }
                LivingUserInfo assistantInfo = null;
                for (Iterator<LivingUserInfo> iterator = userInfoList.iterator(); iterator.hasNext(); ) {
                    LivingUserInfo userInfo = iterator.next();
                    if ("Broadcaster".equals(userInfo.getLiveRole())) {
                        // The Broadcaster entry is taken out here and put back at index 0 after
                        // the loop, so it always heads the list.
                        iterator.remove();
                        assistantInfo = userInfo;
                    }
                    // Users the presenter reports as offline are dropped. Those kept are marked
                    // with status 1.
                    if (!centerController.getLiPresenter().getOnlineStatusbyId(userInfo.getUserId())) {
                        iterator.remove();
                    } else {
                        userInfo.setCurrentStatus(1);
                    }
                }
                // The loading view is dismissed only once the statuses have arrived and the list
                // is filtered.
                DialogManager.getInstance().dismissNetLoadingView();
                livingAssistantDialog = new LivingAssistantDialog();
                if (assistantInfo != null) {
                    userInfoList.add(0, assistantInfo);
                }
                livingAssistantDialog.updateAllManagerdata(userInfoList);
                livingAssistantDialog.setCenterController(centerController);
                livingAssistantDialog.show(getSupportFragmentManager(), "mergeAssistant");
            }
        });
    }

    /** 多班课主弹窗 */
    public void getClassListResult(List<LivingClassBean> mClassLisBeans) {
        //实例化内容界面
        livingMergeMainDialog = new LivingMergeMainDialog();
        livingMergeMainDialog.setClassListData(mClassLisBeans);
        livingMergeMainDialog.setCenterController(centerController);
        livingMergeMainDialog.show(getSupportFragmentManager(), "multipleClass");
    }

    /** 随堂小测作答结果 */
    public void getQuestionCardResult(QuestionCardResult detail) {
        livingQuestionCardResultDialog = new LivingQuestionCardResultDialog();
        livingQuestionCardResultDialog.setCenterController(centerController, detail, myAnswers);
        livingQuestionCardResultDialog.show(getSupportFragmentManager(), "questionCard");
    }

    private void questionCardDismiss() {
        if (livingQuestionCardResultDialog != null) {
            // Dismissal allows state loss so it doesn't throw after the state is saved. The
            // reference is cleared so a later call does nothing.
            livingQuestionCardResultDialog.dismissAllowingStateLoss();
            livingQuestionCardResultDialog = null;
        }
    }

    private CustomDialog permissionHintDialog;

    /** 老师发起巡课上传截图 */
    @Override
    public void tourClassOpen(boolean open, final String livePatrolId, final String detailId) {
        if (open) {//老师开启巡课
            if (livePatrolId == null || detailId == null) return;
            // When the room is not in the foreground, no dialog or snapshot is tried; status "5"
            // is reported with no image.
            if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                //不是当前页面
                getPresenter().uploadTourClassStatus(livePatrolId, detailId, "5", null);
                return;
            }
            // While on the mic, a snapshot of the rendered stream is uploaded with status "20"
            // instead of opening the face scan dialog.
            if (centerController.getLiController().isRtcStatus()) {
                //如果正在上麦，不弹窗，获取上麦流上传截图
                centerController.getLiController().saveRenderVideoSnapshot(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        getPresenter().uploadTourClassStatus(livePatrolId, detailId, "20", ImageCompressUtils.getScaledImage(LivingRoomActivity.this, path));
                    }
                });
            } else {
                //查看相机权限
                if (LightPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
                    //允许直接弹出弹窗
                    showFaceScanDialog(livePatrolId, detailId);
                } else {
                    //不允许提示
                    if (permissionHintDialog != null)
                        permissionHintDialog.dismiss();
                    // This field is shared with the 360 camera prompt. Any earlier prompt is
                    // dismissed first, so only one is ever showing.
                    permissionHintDialog = new CustomDialog(mContext);
                    permissionHintDialog.setModel(2);
                    permissionHintDialog.setTitle("提示");
                    permissionHintDialog.setMessage("老师正在发起巡课，需要您开启摄像头权限");
                    permissionHintDialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button btn, CustomDialog dialog) {
                            getPresenter().uploadTourClassStatus(livePatrolId, detailId, "3", null);
                        }
                    });
                    permissionHintDialog.setRightBtnListener("知道啦", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button btn, CustomDialog dialog) {
                            requestPermission(null, new GrantedListener<List<String>>() {
                                @Override
                                public void permissionSuccess(List<String> permissions) {
                                    showFaceScanDialog(livePatrolId, detailId);
                                }
                            }, new DeniedListener<List<String>>() {
                                @Override
                                public boolean permissionFailure(List<String> deniedRequest, List<String> denyPermission, boolean neverAskAgain) {
                                    // If camera permission is refused at any step, the same status
                                    // "3" as the cancel button is reported.
                                    getPresenter().uploadTourClassStatus(livePatrolId, detailId, "3", null);
                                    return false;
                                }
                            }, Manifest.permission.CAMERA);
                        }
                    });
                    permissionHintDialog.show();
                }
            }
        } else {
            //老师发起巡课已结束
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (permissionHintDialog != null && permissionHintDialog.isShowing()) {
                        permissionHintDialog.dismiss();
                    }
                    // Ending the patrol restores the 360 view that was detached when the scan
                    // dialog opened.
                    attached360AiToRoom();
                }
            });
        }
    }

    /** ===收到课程状态变化，检查巡课并上传=== */
    @Override
    public void checkTourClassAndUpload() {
        // This only acts while the scan dialog is visible. The snapshot is uploaded through the
        // dialog so its patrol ids are used.
        if (livingFaceScanDialog != null && livingFaceScanDialog.isVisible()) {
            centerController.getLiController().saveRenderVideoSnapshot(new Action1<String>() {
                @Override
                public void call(String path) {
                    livingFaceScanDialog.uploadTourClassStatus("20", ImageCompressUtils.getScaledImage(LivingRoomActivity.this, path));
                }
            });
        }
    }

    //显示截图弹窗
    private void showFaceScanDialog(String livePatrolId, String detailId) {
        // Hiding the old dialog can attach the 360 view again, so the detach must come after it to
        // leave the view removed while scanning.
        hideFaceScanDialog();
        detached360AiToRoom();
        livingFaceScanDialog = new LivingFaceScanDialog();
        livingFaceScanDialog.initDialogInfo(screenHeight, screenWidth, isOrientationLand(), livePatrolId, detailId, centerController);
        livingFaceScanDialog.show(getSupportFragmentManager(), "scan");
    }

    //取消弹窗
    public void hideFaceScanDialog() {
        if (livingFaceScanDialog != null && livingFaceScanDialog.isVisible()) {
            livingFaceScanDialog.dismiss();
            attached360AiToRoom();
        }
    }


    @Override
    public void startClock() {
        if (chronometer != null) {
            chronometer.setVisibility(View.VISIBLE);
            // Resetting the base makes the display start from zero for each session.
            chronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer cArg) {
                    String strTime = cArg.getText().toString();
                    // On reaching 8 hours the room is ended through the presenter and the user is
                    // told why.
                    if (TextUtils.equals("08:00:00", strTime)) {//时间已到8小时
                        centerController.getLiPresenter().setEndRoom();
                        CustomDialog sendBottleDialog = new CustomDialog(mContext);
                        sendBottleDialog.setModel(1);
                        sendBottleDialog.setDialogWidth(screenWidth);
                        sendBottleDialog.setTitle("提示");
                        sendBottleDialog.setMessage("单次直播不能超过8小时哦，请休息一下");
                        sendBottleDialog.setRightBtnListener("知道啦", null);
                        sendBottleDialog.show();
                    }
                }
            });
            chronometer.start();
        }
    }

    @Override
    public void endClock() {
        if (chronometer != null) {
            // The listener is cleared before stopping so no late tick can end the room.
            chronometer.setOnChronometerTickListener(null);
            chronometer.stop();
        }
    }

    /** 老师关闭视频 背景显示 */
    @Override
    public void isBroadcasterDisVideo(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // True means the teacher's video is back, so the black overlay is removed. False
                // adds it over the render container.
                if (isOpen) {
                    offDisVideo.setBackground(getResources().getDrawable(R.mipmap.bj_empty_direct_vertical));
                    livingMainLayout.removeView(offDisVideo);
                } else {
                    offDisVideo.setBackgroundColor(Color.BLACK);
                    stripSurfaceView(offDisVideo);
                    livingMainLayout.addView(offDisVideo);
                }
            }
        });
    }

    private FrameLayout living360aiFrameLayout;

    /** 360Ai添加摄像头===学生===旁听===连麦上台传NULL */
    @Override
    public void attached360AiToRoom() {
        // The view attaches only for a student, with 360 AI on, not on the mic and with no scan
        // dialog visible.
        if (!isOpen360Module()) return;
        if (LightPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
            getPresenter().upload360Status("ALLOW");
            add360AiView();
        } else {
            //弹窗
            if (permissionHintDialog != null)
                permissionHintDialog.dismiss();
            permissionHintDialog = new CustomDialog(mContext);
            permissionHintDialog.setModel(2);
            permissionHintDialog.setTitle("提示");
            permissionHintDialog.setMessage("课堂听课状态分析，需要您开启摄像头权限");
            permissionHintDialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button btn, CustomDialog dialog) {
                    getPresenter().upload360Status("UNAUTHORIZED");
                }
            });
            permissionHintDialog.setRightBtnListener("知道啦", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button btn1, CustomDialog dialog1) {
                    requestPermission(null, new GrantedListener<List<String>>() {
                        @Override
                        public void permissionSuccess(List<String> permissions) {
                            getPresenter().upload360Status("ALLOW");
                            add360AiView();
                        }
                    }, new DeniedListener<List<String>>() {
                        @Override
                        public boolean permissionFailure(List<String> deniedRequest, List<String> denyPermission, boolean neverAskAgain) {
                            getPresenter().upload360Status("UNAUTHORIZED");
                            return false;
                        }
                    }, Manifest.permission.CAMERA);
                }
            });
            permissionHintDialog.show();
        }
    }

    private boolean isOpen360Module() {
        if (getPresenter() == null || !getPresenter().isOpen360AI()) {//是否开启360AI
            return false;
        }
        if (!getPresenter().isStudentAttendeeRole()) {//身份是否为学生
            return false;
        }
        if (centerController.getLiController().isRtcStatus()) {//连麦
            return false;
        }
        if (livingFaceScanDialog != null && livingFaceScanDialog.isVisible()) {//正在截图
            return false;
        }
        return true;
    }

    private void add360AiView() {
        // Adding is skipped unless the view is in the released state. Detaching returns early in
        // the opposite state, so the two calls alternate.
        if (!centerController.getLiController().isRelease360AiView())
            return;
        if (!isOpen360Module()) return;
        Living360ScanFragment living360ScanFragment = (Living360ScanFragment) centerController.getLiController().get360AiView();
        //设置高度、宽度
        initScreenInfo();
        // The frame is a third of the screen width less 20dp, at a 4:3 ratio. With a width of 1080
        // px and 20dp = 60 px, that gives 300 by 225.
        int scanWidth = screenWidth / 3 - ScreenUtils.dip2px(getContextInstance(), 20);
        int scanHeight = (int) (scanWidth * 0.75);

        if (living360aiFrameLayout == null)
            living360aiFrameLayout = findViewById(R.id.living360aiFrameLayout);
        living360aiFrameLayout.getLayoutParams().width = scanWidth;
        living360aiFrameLayout.getLayoutParams().height = scanHeight;
        isOrientation360AiChange();
        // Allowing state loss lets this commit run after the state is saved without throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.living360aiFrameLayout, living360ScanFragment).commitAllowingStateLoss();
    }

    private void isOrientation360AiChange() {
        if (!isOpen360Module()) return;
        initScreenInfo();
        if (living360aiFrameLayout == null)
            living360aiFrameLayout = findViewById(R.id.living360aiFrameLayout);
        // Posted so the position is set after the pending layout with the new size.
        living360aiFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = screenWidth / 3 - ScreenUtils.dip2px(getContextInstance(), 20);
                float aspectRatio = centerController.getLiController().getAspectRatio();
                // This is the height of the video area in portrait, e.g. 1080 × 0.5625 = 607,
                // below which the frame is placed.
                int scanHeight = (int) (screenWidth * aspectRatio);
                if (getOrientationUtils().isOrientationLand()) {
                    living360aiFrameLayout.setY(ScreenUtils.dip2px(getContextInstance(), 70));
                    // In landscape the frame is pinned to the right edge using screenHeight as the
                    // horizontal extent, 70dp from the top.
                    living360aiFrameLayout.setX(screenHeight - width);
                } else {
                    living360aiFrameLayout.setX(0);
                    living360aiFrameLayout.setY(ImmersionBar.getStatusBarHeight(LivingRoomActivity.this) + scanHeight);
                    if (livingMsglistParent == null)
                        livingMsglistParent = findViewById(R.id.living_msglist_parent);
                    ((ViewGroup.MarginLayoutParams) livingMsglistParent.getLayoutParams()).topMargin = (int) (width * 0.75);
                }
            }
        });
    }

    /** 360Ai移除摄像头 */
    @Override
    public void detached360AiToRoom() {
        // Only students ever have the view. The second check skips the work when it is already
        // released.
        if (getPresenter() == null || !getPresenter().isStudentAttendeeRole())
            return;
        if (centerController.getLiController().isRelease360AiView())
            return;

        if (living360aiFrameLayout != null) {
            living360aiFrameLayout.getLayoutParams().width = 0;
            living360aiFrameLayout.getLayoutParams().height = 0;
        }
        if (livingMsglistParent != null) {
            ((ViewGroup.MarginLayoutParams) livingMsglistParent.getLayoutParams()).topMargin = 0;
        }

        Living360ScanFragment living360ScanFragment = (Living360ScanFragment) centerController.getLiController().get360AiView();
        // commitNow removes the fragment at once, before the controller releases the view.
        getSupportFragmentManager().beginTransaction().remove(living360ScanFragment).commitNowAllowingStateLoss();
        centerController.getLiController().release360AiView();
    }


    @Override
    public void init(LivingCenterController centerController) {

    }

    @Override
    public Context getLivingContext() {
        return this;
    }

    @Override
    public LivingContract.LivingView getViewImpl() {
        return this;
    }

    private class NoticeRunnable implements Runnable {
        @Override
        public void run() {
            LivingAnimationUtil.toTopClose(livingNotice);
        }
    }

    private boolean keyboardShow;

    private class OnLivingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // While the keyboard is up, a tap only closes it and the view's own action does not
            // run.
            if (keyboardShow) {
                //如果键盘正在显示时,不处理 onLivingViewClick
                //而是关闭 键盘
                KeyBoardUtils.closeKeybord(LivingRoomActivity.this);
            } else {
                //处理 onLivingViewClick
                onLivingViewClick(view);
            }
        }

        public void onLivingViewClick(View view) {

        }
    }

    private class NetWorkChangReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;//当前网络是否连接上
                    // The mobile-data warning appears only on a connected and available mobile
                    // network. A loss of connection is only logged.
                    if (isConnected && networkInfo.isAvailable()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            ToastUtils.showShort("当前为非WIFI环境，注意网络消耗");
                        }
                        LivingUtils.printLog("网络已经连接");
                    } else {
                        LivingUtils.printLog("网络断开连接");
                    }
                }
            }
        }
    }
}
