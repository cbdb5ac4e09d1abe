package com.lanvono.face2facecommon.live;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.CountDownTimeUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.face2facecommon.utils.LearningTimeManager;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.base.model.sign.SignUserBean;
import com.lanvono.live.live.SmallVideoViewAdapter;
import com.lanvono.live.util.LivingUtils;
import com.lanvono.live.view.LinkAllMemberDialog;
import com.lanvono.live.view.LinkUserDialog;
import com.lanvono.live.view.LivingRecyclerView;
import com.lanvono.live.view.mergeclass.LivingAssistantDialog;
import com.lanvono.live.view.mergeclass.LivingMergeMainDialog;
import com.lanvono.live.view.mergeclass.LivingMergeSignDialog;

import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.controller.IDanmakuView;
import rx.functions.Action1;

/**
 * Live room screen that acts as the presenter's view. Many view callbacks can arrive off the main
 * thread, so most of them post their UI work with runOnUiThread.
 */
@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements
        LivingContract.LivingView {
    /**
     * 学生消息列表
     */
    private LivingRecyclerView stuMsgList;
    /**
     * 管理员消息列表
     */
    private LivingRecyclerView managerMsgList;
    private SmallVideoViewAdapter onlineVideoViewAdapter;
    private TextView landManagerInMsg;
    private TextView landManagerMsgMore;
    private ImageView landManagerStart;
    private TextView LivingMsgMore;
    private boolean isShowDialog = false;
    /**
     * 设备宽度
     */
    private int screenWidth = 0;
    /**
     * 退出房间Dialog
     */
    private CustomDialog exitRoomDialog;

    private RelativeLayout sign_remind_layout;
    private LivingMergeSignDialog signDoingDialog;
    private CountDownTimer downTimer;

    private IDanmakuView mDanmakuView;

    /**
     * 次登陆是否是学生
     */
    private boolean isStudent;
    private LinkAllMemberDialog allMemberDialog;
    private LinkUserDialog linkUserDialog;
    private LivingAssistantDialog livingAssistantDialog;
    private LivingMergeMainDialog livingMergeMainDialog;

    private boolean orientationError;
    private NetWorkChangReceiver netWorkChangReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isStudent && !centerController.isFloatWindowModel()) {
            //退出直播，如果是学生，且未切换为小窗口，则清除消耗积分计时器
            LearningTimeManager.getInstance().onViewDestroy();
        }
        if (centerController != null && centerController.getLiPresenter() != null && centerController
                .getLiController().isCourseStart()) {
            LivingUtils.refreshBuff(mContext);
        }
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        // Stops the sign-in countdown so its ticks no longer touch dialogs after destroy.
        cancelDownTimer();
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        //视频会议的消息监听
        if (centerController.getLiPresenter() != null && centerController.getLiController() != null) {
            // SDK data is kept only for an attendee in small-window mode, so that window can keep
            // the session. Every other case destroys it.
            if (!centerController.getLiPresenter().isAttendeeRole() || !centerController.isFloatWindowModel()) {
                if (centerController.getLiController() != null) {
                    centerController.getLiController().destroySdkData();
                }
            }
            TimImUtils.INSTANCE.resetImListener();
            endClock();
            // Cleared last, after every use of the controller above.
            centerController = null;
        }
    }

    @Override
    public void showToastText(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(toast);
            }
        });
    }

    private void loadingLiveRoomEvent() {
        if (centerController.getLiPresenter() == null) {
            return;
        }
        // Only a student attendee loads the red point and tour-class status.
        boolean studentAttendeeRole = centerController.getLiPresenter().isStudentAttendeeRole();
        if (studentAttendeeRole) {
            centerController.getLiPresenter().isShowRedPoint();
            getPresenter().loadTourClassStatus();
        }
    }

    /**
     * 通过用户id设置会议的音状态
     * @param userId
     * @param open
     */
    @Override
    public void setLinkMicroStatusByUid(String userId, boolean open) {
        // An empty user id is ignored. The adapter update runs on the UI thread.
        if (!TextUtils.isEmpty(userId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (onlineVideoViewAdapter != null) {
                        onlineVideoViewAdapter.setMicroStatusByUid(userId, open);
                    }
                }
            });
        }
    }

    @Override
    public void setLinkPictureStatusByUid(String userId, boolean open) {
        if (!TextUtils.isEmpty(userId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (onlineVideoViewAdapter != null) {
                        onlineVideoViewAdapter.setPictureStatusByUid(userId, open);
                    }
                }
            });
        }
    }

    @Override
    public void updateLineOpenBtnStatus() {
        // Link dialogs exist only for non-attendee roles.
        if (centerController.getLiPresenter().isAttendeeRole()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (linkUserDialog != null) {
                    linkUserDialog.updateLinkOpenBtnStatus();
                }
            }
        });
    }

    @Override
    public void exitLivingRoomActivity() {
        // With the course running, the view switches to the small window before the activity
        // finishes.
        if (centerController.getLiController().isCourseStart()) {
            smalltoFloatWindowView();
        }
        finish();
    }

    @Override
    public void signAnmiation() {
        ObjectAnimator animator = SignAnimationUtil.nope(sign_remind_layout);
        // A repeat count of 2 plays the shake three times in all.
        animator.setRepeatCount(2);
        animator.start();
        sign_remind_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getPresenter().unFinishedInprogressSign(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void endCourseClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tag is read as a Boolean. Only false ends the room; a null tag does nothing.
                if (landManagerStart.getTag() != null && !(boolean) landManagerStart.getTag()) {
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    centerController.getLiPresenter().setEndRoom();
                }
            }
        });
    }

    @Override
    public void showLoadingView(final String hint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag stops a second loading view from stacking on the first.
                // dismissLoadingView clears it.
                if (!isShowDialog) {
                    DialogManager.getInstance().showNetLoadingView(mContext, hint);
                    isShowDialog = true;
                }
            }
        });

    }

    @Override
    public void showExitRoomDialog(final String errorMsg) {
        // Already on the main thread, so show the dialog directly instead of posting it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Errors ending in "408" get a fixed reconnect message instead of the raw text.
            if (errorMsg.endsWith("408")) {
                showExceptionDialog("连接异常，请尝试重新进入直播间");
            } else {
                showExceptionDialog(errorMsg);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errorMsg.endsWith("408")) {
                        showExceptionDialog("连接异常，请尝试重新进入直播间");
                    } else {
                        showExceptionDialog(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void hideRTMTimeOutDialog() {
        // This must match the text used for "408" errors in showExceptionDialog. If one changes,
        // this dialog is no longer recognised and is not dismissed.
        if (exitRoomDialog != null && TextUtils.equals(exitRoomDialog.getMessage(), "连接异常，请尝试重新进入直播间") && exitRoomDialog
                .isShowing()) {
            exitRoomDialog.dismiss();
        }
    }

    /**
     * 提示Dialog
     * @param errorMsg
     */
    private void showExceptionDialog(String errorMsg) {
        // One dialog is created and reused. The message and exit listener are reset on every call,
        // so the newest error wins.
        if (exitRoomDialog == null) {
            exitRoomDialog = new CustomDialog(this, 1);
            exitRoomDialog.setModel(1);
            exitRoomDialog.setTitle("提示");
        }
        // Screen width minus 20dp. For example, 1080 px at density 3 gives 1080 - 60 = 1020 px.
        exitRoomDialog.setDialogWidth(screenWidth - ScreenUtils.dip2px(this, 20));
        exitRoomDialog.setMessage(errorMsg);
        exitRoomDialog.setRightBtnListener("退出", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button mButton, CustomDialog mDialog) {
                finish();
            }
        });
        // Showing a dialog on a destroyed activity would fail, and an already visible dialog is
        // only updated, not shown again.
        if (!isDestroyed()) {
            if (!exitRoomDialog.isShowing()) {
                exitRoomDialog.show();
            }
        }
    }

    @Override
    public void dismissLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().dismissNetLoadingView();
                isShowDialog = false;
            }
        });
    }

    @Override
    public void showInOrOutMsgUI(final LivingMsgBean livingMsgBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (landManagerInMsg != null && livingMsgBean != null) {
                    landManagerInMsg.setVisibility(View.VISIBLE);
                    SpannableHelper helper = new SpannableHelper(livingMsgBean.getFromName() + livingMsgBean
                            .getContext());
                    // Only the sender's name is coloured. The rest of the text keeps the default
                    // colour.
                    helper.partTextViewColor(livingMsgBean.getFromName(), Color.parseColor("#3ADBD2"));
                    landManagerInMsg.setText(helper);
                }
            }
        });
    }

    @Override
    public boolean isOrientationLand() {
        return getOrientationUtils().isOrientationLand();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (centerController.getLiPresenter() == null) {
            return;
        }
        if (centerController.getLiPresenter().isOptionRole() && orientationError) {
            resetOrientationLand();
            orientationError = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LivingUtils.printLog("onConfigurationChanged横屏");
            // 0 stands for landscape and 1 for portrait in setCurrentOrientation and
            // onOrientationChange.
            getOrientationUtils().setCurrentOrientation(0);
            onOrientationChange(0);
        } else {
            // A switch to portrait while the state still says landscape is remembered, so
            // onRestart can restore landscape for option roles.
            if (getOrientationUtils().isOrientationLand()) {
                orientationError = true;
            }
            LivingUtils.printLog("onConfigurationChanged竖屏");
            getOrientationUtils().setCurrentOrientation(1);
            onOrientationChange(1);
            // Non-attendee roles are always pushed back to landscape.
            if (!centerController.getLiPresenter().isAttendeeRole()) {
                resetOrientationLand();
            }
        }
    }

    private void resetOrientationLand() {
        // A no-argument Handler uses the current thread's looper, here the main one. Landscape is
        // re-applied 100 ms later, not inside the callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrientationUtils().setOrientationLand();
            }
        }, 100);
    }

    @Override
    public void showMessage2List(final LivingMsgBean livingMsgBean) {
        if (livingMsgBean == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (livingMergeMainDialog != null) {
                    livingMergeMainDialog.showMessage2List(livingMsgBean);
                }
                if (centerController != null && centerController.getLiPresenter() != null) {
                    if (stuMsgList != null && centerController.getLiPresenter().isAttendeeRole()) {
                        String msgId = livingMsgBean.getClassId();
                        //如果消息的班级id为空或者与当前班级id一致
                        if (TextUtils.isEmpty(msgId) || msgId.equals(getClassId())) {
                            msgListAdapter.appendMsg(livingMsgBean);
                            // The list follows new messages only when the user is not touching it
                            // and it is already at the bottom. Otherwise the "more" hint is shown,
                            // and onClickMoreMsg clears it.
                            if (!stuMsgList.isTouching() && stuMsgList.isLastPosition(true)) {
                                LivingMsgMore.setVisibility(View.INVISIBLE);
                                stuMsgList.toToLastItem();
                            } else {
                                LivingMsgMore.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (managerMsgList != null && !centerController.getLiPresenter().isAttendeeRole()
                            && getOrientationUtils().isOrientationLand()) {
                        msgListAdapter.appendMsg(livingMsgBean);
                        // 手指正在触摸时不自动滑动
                        if (!managerMsgList.isTouching() && managerMsgList.isLastPosition(true)) {
                            landManagerMsgMore.setVisibility(View.INVISIBLE);
                            managerMsgList.toToLastItem();
                        } else {
                            landManagerMsgMore.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public List<LivingMsgBean> getMessagesByClassId(String classId) {
        if (msgListAdapter != null) {
            List<LivingMsgBean> messageList = new ArrayList<>();
            for (LivingMsgBean msgBean : msgListAdapter.getData()) {
                //没有班级id或属于该班级的消息都返回，其他班级的消息只返回类型1和5
                if (TextUtils.isEmpty(msgBean.getClassId()) || TextUtils.equals(classId, msgBean.getClassId())) {
                    messageList.add(msgBean);
                } else if (msgBean.getItemType() == 1 || msgBean.getItemType() == 5) {
                    messageList.add(msgBean);
                }
            }
            return messageList;
        }
        // Returns null, not an empty list, when there is no adapter.
        return null;
    }

    public void onClickMoreMsg(View view) {
        if (centerController.getLiPresenter().isAttendeeRole()) {
            LivingMsgMore.setVisibility(View.INVISIBLE);
            stuMsgList.toToLastItem();
        } else {
            landManagerMsgMore.setVisibility(View.INVISIBLE);
            managerMsgList.toToLastItem();
        }
    }

    @Override
    public void updateShowViewData(final boolean showCellRemind) {
        if (centerController.getLiPresenter().isAttendeeRole()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (linkUserDialog != null) {
                    linkUserDialog.updateDialogListdata();
                }
                if (allMemberDialog != null) {
                    allMemberDialog.refreshWaitAndOnlineList();
                }
                if (livingAssistantDialog != null) {
                    livingAssistantDialog.refreshUI();
                }
                if (livingMergeMainDialog != null) {
                    livingMergeMainDialog.refreshUI();
                }
            }
        });
        setAnminCellRemind(showCellRemind);
    }

    @Override
    public void updateShowViewData(final LivingUserInfo livingUserInfo) {
        if (centerController.getLiPresenter().isAttendeeRole()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (allMemberDialog != null) {
                    allMemberDialog.refreshWaitAndOnlineList(livingUserInfo);
                }
                if (livingAssistantDialog != null) {
                    livingAssistantDialog.refreshUI(livingUserInfo);
                }
                if (livingMergeMainDialog != null) {
                    livingMergeMainDialog.refreshUI(livingUserInfo);
                }
            }
        });
    }

    /**以下为合班*/
    public void openMergeClassDialog(View view) {
        // A true result lets the request through and shows the loading view before it. Otherwise
        // the user gets a slow-down toast.
        if (StrUtils.isFastClick(2000)) {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getClassList();
        } else {
            ToastUtils.showShort("操作太快了，歇一会儿吧");
        }
    }

    public void onManagerMergeclassClick(View view) {
        if (StrUtils.isFastClick(2000)) {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getMergeInfo();
        } else {
            ToastUtils.showShort("操作太快了，歇一会儿吧");
        }
    }
    /**以上为合班*/

    public void onAssistantClick(View view) {
        if (StrUtils.isFastClick(2000)) {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getAssistantList();
        } else {
            ToastUtils.showShort("操作太快了，歇一会儿吧");
        }
    }

    public void onClickSign(View view) {
        // Sign-in is only allowed once the course has started.
        if (!centerController.getLiController().isCourseStart()) {
            ToastUtils.showShort("还没有开始上课哦");
            return;
        }
        if (StrUtils.isFastClick(2000)) {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().signProcess(true);
        } else {
            ToastUtils.showShort("操作太快了，歇一会儿吧");
        }
    }

    public void onProcessSignInfo(final SignDetailBean data, final String time, final boolean showProcessSignDialog) {
        /** 正在进行的或上一个签到信息*/
        LivingUtils.printLog("管理端看是否有签到:" + data + ",showProcessSignDialog:" + showProcessSignDialog);
        // A null data means there is no sign-in to resume. Only an explicit request opens the sign
        // dialog, in mode 8.
        if (data == null) {
            if (!showProcessSignDialog) {
                return;
            }
            LivingMergeSignDialog signDialog = new LivingMergeSignDialog();
            signDialog.setCenterController(centerController, 8);
            signDialog.show(getSupportFragmentManager(), "sign");
            return;
        }
        final String creatorId = data.getCreatorId();
        // Unless the dialog was asked for, only the sign-in's creator goes on. For everyone else a
        // silent call ends here.
        if (!showProcessSignDialog && !TextUtils.equals(creatorId, centerController.getLiPresenter().getCurrentUid())) {
            return;
        }
        // Time left on the sign-in, in the units of getEndTimeStamp(). For example, an end stamp
        // of 1000500 and a time of "1000200" leave 300. The time must be a plain numeric string,
        // or Long.parseLong throws NumberFormatException.
        final long reTime = data.getEndTimeStamp() - Long.parseLong(time);
        final long currentServerTime = centerController.getCurrentServerTime();
        ((LivingRoomPresenter) getPresenter()).getSignUserList(data.getId(), new Action1<List<SignUserBean>>() {
            @Override
            public void call(final List<SignUserBean> signUserBeans) {

                // The user list arrives asynchronously. If the room is already closing, stop here
                // so no timer or dialog is attached to a finishing activity.
                if (isFinishing()) {
                    LivingUtils.printLog("直播间已关闭，此处的回调到此结束");
                    return;
                }

                //显示签到内容
                if (reTime > 0 && currentServerTime <= data.getEndTimeStamp()) {
                    // Only one countdown may drive signDoingDialog at a time, so any earlier one
                    // is dropped first.
                    cancelDownTimer();
                    downTimer = CountDownTimeUtil.start((int) reTime, new Action1<Integer>() {
                        @Override
                        public void call(Integer recordingMS) {
                            LivingUtils.printLog("签到倒计时:" + recordingMS);
                            // At zero the order is: close the dialog, report the result with 0,
                            // then show the ended view. The dialog is nulled so later ticks and
                            // the dismiss listener see no dialog.
                            if (recordingMS <= 0) {
                                if (signDoingDialog != null) {
                                    signDoingDialog.dismiss();
                                    signDoingDialog = null;
                                }
                                getPresenter().signAttrAndSendMsg(data, 0);
                                signEnd(data);
                            } else {
                                if (signDoingDialog != null) {
                                    signDoingDialog.updateReTime(recordingMS + "");
                                }
                            }
                        }
                    });
                    // The timer keeps running even when no dialog is shown, so the creator still
                    // gets the end handling at zero.
                    if (!showProcessSignDialog) {
                        return;
                    }
                    signDoingDialog = new LivingMergeSignDialog();
                    signDoingDialog.setSignDetailBean(data, Long.parseLong(time), signUserBeans);
                    signDoingDialog.setCenterController(centerController, 5);
                    signDoingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            LivingUtils.printLog("签到对话框关闭--------creatorId:" + creatorId + ",uid:" + centerController.getLiPresenter()
                                    .getCurrentUid());
                            //如果是发起人关闭的，不取消计时器
                            if (!TextUtils.equals(creatorId, centerController.getLiPresenter().getCurrentUid())) {
                                cancelDownTimer();
                            }
                            signDoingDialog = null;
                        }
                    });
                    signDoingDialog.show(getSupportFragmentManager(), "sign");
                } else {
                    //示签到倒计时还有剩余以外的界面
                    signEnd(data);
                }
            }
        });
    }

    /**
     * Can be called repeatedly. Nulling the field lets later checks see that no timer is running.
     */
    private void cancelDownTimer() {
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }
}
