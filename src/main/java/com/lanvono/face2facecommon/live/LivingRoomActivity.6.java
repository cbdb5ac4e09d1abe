package com.lanvono.face2facecommon.live;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.OrganizationBean;
import com.lanvono.face2facecommon.utils.LearningTimeManager;
import com.lanvono.face2facecommon.utils.LivePersionPopLedgeUtil;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.ActivityInfoDetail;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.StudentLiveDataBean;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.util.LivingAnimationUtil;
import com.lanvono.live.util.LivingUtils;
import com.lanvono.live.view.PullFrameLayout;
import com.lanvono.live.view.mergeclass.LivingMergeSignDialog;

import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.controller.IDanmakuView;
import rx.functions.Action1;

/**
 * Live room screen for both the teacher device and students. It reacts to pushed tasks and link
 * state through LivingContract.LivingView.
 */
@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements LivingContract.LivingView{

    private CustomDialog stuRequestDialog;
    private ImageView switchCameraBtn;
    private TextView onlineLinkBtn;
    private LivingSynopsisDialog livingSynopsisDialog;
    private View livingTopLayout;
    private int screenHeight;
    private int screenWidth;
    private IDanmakuView mDanmakuView;
    private LivePersionPopLedgeUtil livePersionPopLedgeUtil;
    private SimpleDraweeView persion_pic;
    private RelativeLayout sign_remind_layout;
    private SimpleDraweeView landStuHead;
    private TextView landStuLine;
    private PullFrameLayout viewStubLandStu;
    private View landStuToplayout;
    private ImageView landManagerBack;
    private ImageView landManagerStart;
    private ImageView iv_point_activity;
    private boolean isStudent;
    private List<String> myAnswers;
    private LivingMergeSignDialog signDoingDialog;
    private int signType;

    /**
     * 老师推送任务 发起
     *
     * @param liveExtBean
     */
    @Override
    public void broadcasterPublishTask(final ActivityInfoDetail liveExtBean) {
        if (liveExtBean == null) {
            return;
        }
        String type = liveExtBean.getType();
        // Stored for every pushed task, not only for sign tasks.
        signType = liveExtBean.getSignType();
        // A string switch on a null type throws NullPointerException, so getType() must not be
        // null.
        switch (type) {
            case "REWARD":
                reward(liveExtBean.getUserId(), liveExtBean.getClassId(), liveExtBean.getContent());
                break;
            case "HOMEWORK":
                // Tasks that open a dialog also light the activity red point. Reward and sign
                // tasks do not.
                isShowRedPoint(1);
                LiveDialogManager.liveToHomeWorkDialog(this, centerController, liveExtBean);
                break;
            case "VOTE":
                isShowRedPoint(1);
                LiveDialogManager.liveToVoteDialog(this, centerController, liveExtBean);
                break;
            case "QUESTIONNAIRE":
                isShowRedPoint(1);
                LiveDialogManager.liveToWenJuanDialog(this,centerController,liveExtBean);
                break;
            case "EVALUATION":
                isShowRedPoint(1);
                LiveDialogManager.liveToPingJiaDialog(this, centerController,liveExtBean);
                break;
            case "INTROSPECTION":
                isShowRedPoint(1);
                LiveDialogManager.liveToFanSiDialog(this, centerController,liveExtBean);
                break;
            case "EXAM":
                isShowRedPoint(1);
                LiveDialogManager.liveToExamDialog(this, centerController,liveExtBean);
                break;
            case "SIGN":
                // A sign push opens no dialog here. The presenter is asked for the unfinished
                // in-progress sign instead.
                getPresenter().unFinishedInprogressSign(false);
                break;
            case "ANSWER":
                isShowRedPoint(1);
                if (liveExtBean != null) {
                    int alert = liveExtBean.getAlert();
                    String muiltSelectAnser = liveExtBean.getMuiltSelectAnser();
                    // Only single and multiple choice cards are shown. Other answer types give the
                    // upgrade prompt when alert is 1, and are otherwise ignored.
                    if ("SELECT".equals(muiltSelectAnser) || "MUILTSELECT".equals(muiltSelectAnser)) {
                        List<ActivityInfoDetail.Options> options = liveExtBean.getOptions();
                        List<String> list = new ArrayList<>();
                        if (options != null && !options.isEmpty()) {
                            for (ActivityInfoDetail.Options options1 : options) {
                                list.add(options1.getQuestion());
                            }
                        }
                        // Any earlier answer, my-answer and result dialogs and the question card
                        // are closed first, so a new question replaces the old one. The answers of
                        // the previous question are dropped.
                        LiveDialogManager.dismissAnswerDialog();
                        LiveDialogManager.dismissMyAnswerDialog();
                        LiveDialogManager.dismissResoultDialog();
                        questionCardDismiss();
                        myAnswers = new ArrayList<String>();
                        LiveDialogManager.liveToAnswerDialog(this,
                                liveExtBean.getMuiltSelectAnser(), list, new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        // The answer dialog must pass a List<String>. Any other
                                        // object fails this cast with ClassCastException.
                                        List<String> list =  (List<String>) o;
                                        centerController.getLiPresenter()
                                                .answerQuestion(list, liveExtBean.getQuestionId() + "", muiltSelectAnser);
                                    }
                                });
                    } else {
                            if (alert == 1) { //显示类型
                                DialogManager.builderCommonDialog(this, "提示", "当前版本不支持，请升级后重试")
                                        .setModel(1).setRightBtnListener("知道啦", null)
                                        .show();
                        }
                    }
                }
                break;
            default:
                // Unknown task types show the upgrade prompt only when alert is 1. Otherwise they
                // are ignored.
                if (liveExtBean.getAlert() == 1) { //显示类型
                    DialogManager.builderCommonDialog(this, "提示", "当前版本不支持，请升级后重试")
                            .setModel(1).setRightBtnListener("知道啦", null)
                            .show();
                }
                break;
        }

    }

    /**
     * 老师推送任务 结束
     *
     * @param activityInfo
     */
    @Override
    public void broadcasterOverTask(final ActivityInfoDetail activityInfo) {
        LivingUtils.printLog("LivingRoomAct收到结束活动:"+activityInfo);
        if (activityInfo == null) {
            return;
        }
        // Types not listed here, such as REWARD, need nothing closed when they end. A null type
        // throws NullPointerException.
        switch (activityInfo.getType()) {
            case "HOMEWORK": //作业
            case "VOTE": //投票
            case "QUESTIONNAIRE": //问卷
            case "EVALUATION": //评价
            case "INTROSPECTION": //反思
            case "EXAM": //考试
                // Task dialogs are found by the task id as a string.
                LiveDialogManager.dismissSingleDialog(activityInfo.getTaskId()+"");
                break;
            case "SIGN": //签到
                // Students close the sign dialog and hide the sign reminder. Other roles end the
                // sign only when they hold an option role.
                if (centerController.getLiPresenter().isStudentAttendeeRole()) {
                    LiveDialogManager.dismissSignDialog();
                    signRemindDissmiss();
                } else {
                    if (centerController.getLiPresenter() != null && centerController.getLiPresenter().isOptionRole()) {
                        // Only an in-progress sign dialog that is still showing is ended. Clearing
                        // the field afterwards makes a repeated end event do nothing.
                        if (signDoingDialog != null && signDoingDialog.isVisible()) {
                            cancelDownTimer();
                            // The sign detail is read before dismiss, so signEnd still gets it
                            // once the dialog is gone.
                            SignDetailBean signDetailBean = signDoingDialog.getSignDetailBean();
                            signDoingDialog.dismiss();
                            signDoingDialog = null;
                            signEnd(signDetailBean);
                        }
                    }
                }
                break;
            case "ANSWER":
                // The result dialog stays open here, unlike in closeAnswerTask. For choice cards
                // the result is then requested for this task id.
                LiveDialogManager.dismissAnswerDialog();
                LiveDialogManager.dismissMyAnswerDialog();
                int alert = activityInfo.getAlert();
                String muiltSelectAnser = activityInfo.getMuiltSelectAnser();
                if ("SELECT".equals(muiltSelectAnser) || "MUILTSELECT".equals(muiltSelectAnser)) {
                    questionCardDismiss();
                    getPresenter().getQuestionCardResult(activityInfo.getTaskId());
                } else {
                    if (alert == 1) { //显示类型
                        DialogManager.builderCommonDialog(this, "提示", "当前版本不支持，请升级后重试")
                                .setModel(1).setRightBtnListener("知道啦", null)
                                .show();
                    }
                }
                break;
        }
    }

    /**
     * 关闭答题卡任务
     *
     * @param activityInfo
     */
    @Override
    public void closeAnswerTask(ActivityInfoDetail activityInfo) {
        // Closes every dialog tied to the answer card, including the result dialog.
        LiveDialogManager.dismissAnswerDialog();
        LiveDialogManager.dismissMyAnswerDialog();
        LiveDialogManager.dismissResoultDialog();
        questionCardDismiss();
    }

    @Override
    public void liveData(StudentLiveDataBean studentLiveDataBean) {
        // The popup is anchored to the head view that belongs to the current orientation.
        if (getOrientationUtils().isOrientationLand()) {
            livePersionPopLedgeUtil.showPopupWindow(landStuHead, studentLiveDataBean,
                    centerController.getLiPresenter().getUserName(),
                    centerController.getLiPresenter().getCurrentAvatar(),
                    centerController.getLiPresenter().getUserRole());
        } else {
            livePersionPopLedgeUtil.showPopupWindow(persion_pic, studentLiveDataBean,
                    centerController.getLiPresenter().getUserName(),
                    centerController.getLiPresenter().getCurrentAvatar(),
                    centerController.getLiPresenter().getUserRole());
        }
    }

    @Override
    public void signRemindDissmiss() {
        if (sign_remind_layout != null) {
            sign_remind_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void answerSuccess(ChatMessageModel model, String s) {
        // myAnswers is replaced by the result carried in the model. The model's activity info and
        // ext must be non-null.
        myAnswers = model.getActivityInfo().getExt().getResult();
        LiveDialogManager.liveMyAnswerDialog(this, myAnswers, s);
        centerController.getLiController().sendMsg2BusinessChannel(model, null);
    }

    @Override
    public void isShowRedPoint(int type) {
        // Only type 1 shows the point. Any other value hides it.
        if (type == 1) { //老师推送任务
            iv_point_activity.setVisibility(View.VISIBLE);
        } else { //隐藏小红点
            iv_point_activity.setVisibility(View.GONE);
        }
    }

    /**
     * 详情对话框
     *
     * @param view
     */
    public void onDescClick(View view) {
        initScreenInfo();
        if (livingSynopsisDialog == null) {
            // Created once and then reused, so its height is fixed by the screen size at the first
            // tap. Height is half the screen plus 100dp. For example, 1920px tall at density 3
            // gives 960 + 300 = 1260px.
            livingSynopsisDialog = new LivingSynopsisDialog(this,
                    screenHeight / 2 + ScreenUtils.dip2px(this, 100.0F),
                    centerController.getLiPresenter());
        }
        livingSynopsisDialog.showSynopsisDialog();
    }


    /**
     * 设置老师开播状态
     */
    @Override
    public void setStartCourseUI() {

        landManagerBack.setVisibility(View.GONE);
        landManagerStart.setImageResource(R.mipmap.icon_transverse_classover);
        // False sends the next tap on this button to the end-class branch of onStartOrStop.
        landManagerStart.setTag(false);
    }

    /**
     * 设置老师下课状态
     */
    @Override
    public void setEndCourseUI() {

        landManagerBack.setVisibility(View.VISIBLE);
        landManagerStart.setImageResource(R.mipmap.icon_transverse_attendclass);
        // True sends the next tap to the start branch of onStartOrStop.
        landManagerStart.setTag(true);
    }


    /**
     * Calls action with true only when organization info arrives non-null. It never calls it with
     * false, so callers act only on success. With an empty orgId it shows a toast, and the action
     * never runs.
     */
    private void checkSurplusLiveTime(final Action1<Boolean> action) {
        String orgId = BaseApplication.getInstance().getAppSettingOption().getOrgId();
        if (!TextUtils.isEmpty(orgId)) {
            // orgId must be a decimal integer string, or this throws NumberFormatException before
            // the request is sent.
            Integer.parseInt(orgId);
            getPresenter().getOrganizationInfo(orgId, new Action1<OrganizationBean>() {
                @Override
                public void call(OrganizationBean organizationBean) {
                    if (organizationBean != null) {
                        organizationBean.getLiveTime();
                        organizationBean.getUseLiveTime();
                        action.call(true);
                    }
                }
            });
        } else {
            ToastUtils.show(this, "机构信息失效，请重新登录");
        }
    }

    /**
     * 老师机的 操作
     *
     * @param view
     */
    public void onStartOrStop(View view) {
        // The tag holds the course state. A null or true tag means not started, so this starts the
        // live. False means live, so it asks to end the class. setStartCourseUI and setEndCourseUI
        // keep the tag in step.
        if (view.getTag() == null || (boolean) view.getTag()) {
            // 非WIFI时先弹窗提示会消耗移动流量
            if (CommonUtil.isWifiConnected(mContext)) {
                checkSurplusLiveTime(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            centerController.getLiController().managerJoinChannel();
                        }
                    }
                });
            } else {
                DialogManager.builderCommonDialog(this, "提示", "直播将消耗移动流量，可打开WIFI进行直播")
                        .setModel(2)
                        .setDialogWidth(screenWidth)
                        .setLeftBtnListener("继续直播", new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button button, CustomDialog dialog) {
                                checkSurplusLiveTime(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            centerController.getLiController().managerJoinChannel();
                                        }
                                    }
                                });
                            }
                        })
                        .setRightBtnListener("关闭", new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button button, CustomDialog dialog) {
                                finish();
                            }
                        })
                        .show();
            }

        } else {
            initScreenInfo();
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setModel(2);
            customDialog.setDialogWidth(screenWidth);
            customDialog.setTitle("提示");
            customDialog.setMessage("是否确定下课？");
            customDialog.setLeftBtnListener("下课", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button v, CustomDialog customDialog) {
                    // The loading view is shown before the end-room request. The organization
                    // check after it has an empty callback, so its result changes nothing here.
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    centerController.getLiPresenter().setEndRoom();
                    checkSurplusLiveTime(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                        }
                    });
                }
            });
            customDialog.setRightBtnListener("取消", null);
            customDialog.show();
        }
    }

    /**
     * 学生点击连麦
     *
     * @param view
     */
    public void onClickOnLink(View view) {
        LivingUtils.printLog("LivingRoomActivity onClickOnLink 学员点击连线");
        // Link status 3 means linked, 2 means applying, and any other value means idle. These
        // match the cases in setLinkStatusUI.
        if (centerController.getLiController().getStudentLinkStatus() == 3) {
            LivingUtils.printLog("LivingRoomActivity onClickOnLink 连线中");
            // 断开连麦 弹弹窗
            initScreenInfo();
            // A new dialog is built on each tap, and the field keeps only the latest one. A fixed
            // width is set only in landscape.
            stuRequestDialog = new CustomDialog(mContext);
            if (getOrientationUtils().isOrientationLand()) {
                stuRequestDialog.setDialogWidth(screenWidth);
            }
            stuRequestDialog.setModel(2);
            stuRequestDialog.setTitle("提示");
            stuRequestDialog.setMessage("是否挂断连线？");
            stuRequestDialog.setLeftBtnListener("挂断", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button button, CustomDialog dialog) {
                    centerController.getLiController().studentStopLink();
                }
            });
            stuRequestDialog.setRightBtnListener("取消", null);
            stuRequestDialog.show();

        } else if (centerController.getLiController().getStudentLinkStatus() ==
                2) {
            LivingUtils.printLog("LivingRoomActivity onClickOnLink 申请中");
            // 申请中 弹出取消申请
            initScreenInfo();
            stuRequestDialog = new CustomDialog(mContext);
            if (getOrientationUtils().isOrientationLand()) {
                stuRequestDialog.setDialogWidth(screenWidth);
            }
            stuRequestDialog.setModel(2);
            stuRequestDialog.setTitle("提示");
            stuRequestDialog.setMessage("是否挂断连线？");
            stuRequestDialog.setLeftBtnListener("挂断", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button button, CustomDialog dialog) {
                    // In the applying state the same hang-up wording cancels the request instead
                    // of stopping a link.
                    centerController.getLiController().studentCancelLink(true);
                }
            });
            stuRequestDialog.setRightBtnListener("取消", null);
            stuRequestDialog.show();
        } else {
            LivingUtils.printLog("LivingRoomActivity onClickOnLink 发起连麦");
            // A true result means too many users are already applying, so the request is not sent.
            if(getPresenter().checkAttrNum("apply_users")){
                ToastUtils.showShort("申请连麦人员过多，暂时无法申请连麦");
                return;
            }
            //发起连麦
            centerController.getLiController().studentRequestLink();
        }
    }

    /**
     * 根据学员连线状态刷新连线按钮
     *
     * @param currentStatus
     */
    @Override
    public void setLinkStatusUI(final int currentStatus) {
        // Only attendees have a link button. The update is posted to the UI thread so callers on
        // other threads can use it.
        if (centerController.getLiPresenter().isAttendeeRole()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (currentStatus) {
                        case 1:
                            final Drawable drawableNormal = mContext.getResources()
                                    .getDrawable(R.mipmap.icon_upright_online);
                            // setCompoundDrawables draws nothing useful without bounds, so each
                            // drawable gets its own minimum size first.
                            drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(),
                                    drawableNormal.getMinimumHeight());
                            onlineLinkBtn.setCompoundDrawables(drawableNormal, null, null, null);
                            onlineLinkBtn.setTextColor(Color.parseColor("#FFFFFF"));
                            onlineLinkBtn.setText("申请连线");
                            if (landStuLine != null) {
                                landStuLine.setCompoundDrawables(drawableNormal, null, null, null);
                                landStuLine.setTextColor(Color.parseColor("#FFFFFF"));
                                landStuLine.setText("申请连线");
                            }
                            if (viewStubLandStu != null) {
                                viewStubLandStu.setEnable(true);
                            }
                            break;
                        case 2:
                            final Drawable drawable = mContext.getResources()
                                    .getDrawable(R.mipmap.icon_upright_ligatureing);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            onlineLinkBtn.setCompoundDrawables(drawable, null, null, null);
                            onlineLinkBtn.setTextColor(Color.parseColor("#f3ff2d"));
                            onlineLinkBtn.setText("申请中");
                            if (landStuLine != null) {
                                // While applying, the landscape button shows text only, with no
                                // icon.
                                landStuLine.setCompoundDrawables(null, null, null, null);
                                landStuLine.setTextColor(Color.parseColor("#FD7E23"));
                                landStuLine.setText("申请中...");
                            }

                            //打开小按钮
                            if (livingTopLayout != null && livingTopLayout.getTag()!=null && !(boolean) livingTopLayout.getTag()) {
                                LivingAnimationUtil.toTopOpen(livingTopLayout);
                                livingTopLayout.setVisibility(View.VISIBLE);
                            }
                            if (viewStubLandStu != null) {
                                viewStubLandStu.setEnable(false);
                            }
                            if (viewStubLandStu != null) {
                                viewStubLandStu.setEnable(false);
                                if (landStuToplayout != null&&landStuToplayout.getTag()!=null && !(boolean) landStuToplayout.getTag()) {
                                    LivingAnimationUtil.toTopOpen(landStuToplayout);
                                    landStuToplayout.setVisibility(View.VISIBLE);
                                }
                            }
                            if (viewStubLandStu != null && landStuToplayout != null&&landStuToplayout.getTag()!=null && !(boolean) landStuToplayout.getTag()) {
                                LivingAnimationUtil.toTopOpen(landStuToplayout);
                                landStuToplayout.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 3:
                            // The camera switch button appears once the link is up.
                            switchCameraBtn.setVisibility(View.VISIBLE);
                            final Drawable drawableOpening = mContext.getResources()
                                    .getDrawable(R.mipmap.icon_upright_hangup);
                            drawableOpening.setBounds(0, 0,
                                    drawableOpening.getMinimumWidth(), drawableOpening.getMinimumHeight());
                            onlineLinkBtn.setCompoundDrawables(drawableOpening, null, null, null);
                            onlineLinkBtn.setTextColor(Color.parseColor("#D0021B"));
                            onlineLinkBtn.setText("挂断");
                            if (landStuLine != null) {
                                landStuLine.setCompoundDrawables(drawableOpening, null, null, null);
                                landStuLine.setTextColor(Color.parseColor("#D0021B"));
                                landStuLine.setText("挂断");
                            }
                            break;
                    }
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Learning time is tracked only for students. Pause and stop are skipped in float window
        // mode, so time keeps counting while the floating window plays.
        if (isStudent) {
            if (!centerController.isFloatWindowModel()) {
                LearningTimeManager.getInstance().onViewPause();
            }
        }
        // Danmaku is paused only once prepared, and resumed only when prepared and actually
        // paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStudent) {
            LearningTimeManager.getInstance().onViewResume();
        }
        // The live room event loads on every resume, not only the first.
        loadingLiveRoomEvent();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every live dialog is closed when the screen stops, so none are left showing on return.
        LiveDialogManager.dismissAllDialog();
        if (isStudent) {
            if (!centerController.isFloatWindowModel()) {
                LearningTimeManager.getInstance().onViewStop();
            }
        }
        if (centerController != null
                && centerController.getLiController() != null) {
            // The 360 AI view is released on each stop, guarded against a missing controller.
            centerController.getLiController().release360AiView();
        }
    }

}
