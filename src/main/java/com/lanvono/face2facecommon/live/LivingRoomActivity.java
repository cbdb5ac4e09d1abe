package com.lanvono.face2facecommon.live;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.permission.GrantedListener;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.KeyBoardUtils;
import com.renlarel.utils.MaxLengthFilter;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.face2facecommon.utils.LearningTimeManager;
import com.lanvono.face2facecommon.utils.LivePersionPopLedgeUtil;
import com.lanvono.live.adapter.LivingMsgListAdapter;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.LivingWorkerThread;
import com.lanvono.live.live.SmallVideoViewAdapter;
import com.lanvono.live.util.LivingAnimationUtil;
import com.lanvono.live.util.LivingOrientationUtils;
import com.lanvono.live.util.LivingTextMsgDialog;
import com.lanvono.live.view.LinkAllMemberDialog;
import com.lanvono.live.view.LinkUserDialog;
import com.lanvono.live.view.LivingFaceScanDialog;
import com.lanvono.live.view.LivingRecyclerView;
import com.lanvono.live.view.LivingRtmpVideoView;
import com.lanvono.live.view.PullFrameLayout;
import com.lanvono.live.view.mergeclass.LivingAssistantDialog;
import com.lanvono.live.view.mergeclass.LivingMergeMainDialog;
import com.lanvono.live.view.mergeclass.LivingMergeSignDialog;
import com.lanvono.live.view.questioncard.LivingQuestionCardResultDialog;
import java.util.List;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Live room screen, driven by LivingRoomPresenter through the annotation. It starts one of two
 * ways: with the flowFloatWindow flag set, it rebuilds the UI from state the controller already
 * holds; otherwise it needs a room number in the "params1" extra and loads the room detail first.
 */
@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements LivingContract.LivingView {
    private FrameLayout livingMainLayout, livingMsglistParent;
    private RelativeLayout livingAllRootlayout, mSmallVideoViewDock;
    //横屏老师/助教
    private View viewStubLandManager;
    //横屏学生视图
    private PullFrameLayout viewStubLandStu;
    private ImageView optionOnlinBtn;
    //IM聊天列表
    private LivingRecyclerView stuMsgList, managerMsgList;
    //聊天输入框 学生
    private EditText livingSendEdit;
    private RelativeLayout rl_activity;
    private RecyclerView activityRecyclerView, landLineRecyclerView, portraitLineRecyclerView;
    private View line_one, line_two, line_three;
    private TextView tab_two;
    private LinearLayout ll_im, ll_synopsis;
    //房间活动列表tab
    private TextView tab_one, tab_three;
    private TextView landManagerInMsg, landManagerAction, onlineSum, livingNotice, landManSum, landStuSum,
            landManagerMsgMore, tv_noData;
    //管理员、横屏老师聊天面板
    private View landManagerRightLayout;
    private View editTextLayout, offDisVideo, emptyView;
    //学生连线状态
    private TextView onlineLinkBtn, landStuLine;
    private ImageView livingBackBtn, switchCameraBtn, jia_iv, land_jia_iv, landManagerCamera,
            landManagerMicro, landStuOpenDanmaku, landManagerStart, landManagerCellRemind, landManagerBack;
    private TextView livingSendBtn, LivingMsgMore;
    private View livingTopLayout;
    private View bottomActionLayout;
    private LivingRtmpVideoView livingControlVideo;
    private FrameLayout living360aiFrameLayout, mLivingLoadingView;
    //是否展开聊天区以及更多功能
    private boolean isLayoutOpen = false;
    //并班课 dialog
    private LivingMergeMainDialog livingMergeMainDialog;
    private LivingMergeSignDialog signDoingDialog, signEndDialog;
    private LinkUserDialog linkUserDialog;
    private LinkAllMemberDialog allMemberDialog;
    //课程简介
    private LivingSynopsisDialog livingSynopsisDialog;
    private String inClassId;
    private boolean isStudent, openDanmaku = true, isShowDialog, orientationError;
    private boolean isShowMoreIcon = false;

    private ImageView sign_remind;      //活动提醒
    private ImageView iv_point_activity;    //未读小红点
    private RelativeLayout sign_remind_layout;
    private SimpleDraweeView persion_pic, landStuHead;    //头像
    private ImageView land_jia_iv2Placeholder;
    //后台保存当前房间的答题数据
    private List<String> myAnswers;

    private LivingAssistantDialog livingAssistantDialog;
    private LivingQuestionCardResultDialog livingQuestionCardResultDialog;
    private LivingFaceScanDialog livingFaceScanDialog;
    //键盘是否显示
    private boolean keyboardShow;
    //弹出个人信息的工具
    private LivePersionPopLedgeUtil livePersionPopLedgeUtil;

    private View landStuToplayout;
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mDanmakuParser;
    private DanmakuContext mDanmakuContext;
    private CustomDialog exitRoomDialog, permissionHintDialog, stuRequestDialog;

    private int signType;
    private int screenWidth, screenHeight;
    private Chronometer chronometer;
    private CountDownTimer downTimer;
    private LivingTextMsgDialog inputTextMsgDialog;
    private LayoutInflater layoutInflater;
    private LivingOrientationUtils livingOrientationUtils;
    private NetWorkChangReceiver netWorkChangReceiver;
    private NoticeRunnable noticeRunnable;
    OnionRecycleAdapter<ActivityBean> onionRecycleAdapter;
    private SmallVideoViewAdapter onlineVideoViewAdapter;
    private SongHuaAnimationUtil songHuaAnimationUtil;
    private ViewGroup.LayoutParams srcLayoutParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenInfo();
        livingOrientationUtils = new LivingOrientationUtils(this);
        TimImUtils.INSTANCE.stopIMListener();
        layoutInflater = LayoutInflater.from(this);
        livingAllRootlayout = (RelativeLayout) findViewById(R.id.livingAllRootlayout);
        livingMainLayout = (FrameLayout) findViewById(R.id.living_mainlayout);
        offDisVideo = livingMainLayout.findViewById(R.id.layout_nothing);
        livingMainLayout.setOnClickListener(new OnLivingClickListener() {
            @Override
            public void onLivingViewClick(View v) {
                // Outside RTC mode, a tap toggles the top bar, but only for attendees whose link
                // status is not 2.
                if (centerController.getLiController() != null && !centerController.getLiController().isRtcStatus()) {
                    if (centerController.getLiController().getStudentLinkStatus() != 2
                            && centerController.getLiPresenter().isAttendeeRole()) {
                        // The bar opens only when its tag is set and false; a null or true tag is
                        // treated as open, so the tap closes it.
                        if (livingTopLayout.getTag() != null && true != (Boolean) livingTopLayout.getTag()) {
                            LivingAnimationUtil.toTopOpen(livingTopLayout);
                            livingTopLayout.setVisibility(View.VISIBLE);
                        } else {
                            LivingAnimationUtil.toTopClose(livingTopLayout);
                        }
                    }
                } else {
                    // In RTC mode a tap only opens the bar, never closes it. It does so only when
                    // the bar is hidden and the link status is not 3, and it also refreshes the
                    // camera switch button.
                    if (livingTopLayout.getVisibility() != View.VISIBLE
                            && centerController.getLiController() != null
                            && centerController.getLiPresenter().isAttendeeRole()
                            && centerController.getLiController().getStudentLinkStatus() != 3) {
                        LivingAnimationUtil.toTopOpen(livingTopLayout);
                        livingTopLayout.setVisibility(View.VISIBLE);
                        setSwitchCameraVisible();
                    }
                }
            }
        });
        bottomActionLayout = findViewById(R.id.bottom_action_container);
        livingTopLayout = findViewById(R.id.livingTopLayout);
        livingBackBtn = (ImageView) findViewById(R.id.livingBackBtn);
        stuMsgList = (LivingRecyclerView) findViewById(R.id.living_msglist);
        mLivingLoadingView = (FrameLayout) findViewById(R.id.living_loading_view);
        stuMsgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the keyboard is up, a touch on the list only closes the keyboard and
                // consumes the event, so the list does not scroll or take the tap.
                if (keyboardShow) {
                    KeyBoardUtils.closeKeybord(LivingRoomActivity.this);
                    return true;
                }
                return false;
            }
        });
        stuMsgList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //最后一项可见的时候
                if (stuMsgList.isLastPosition()) {
                    LivingMsgMore.setVisibility(View.INVISIBLE);
                }
            }
        });
        onlineLinkBtn = (TextView) findViewById(R.id.onlineLinkBtn);
        sign_remind = (ImageView) findViewById(R.id.sign_remind);
        iv_point_activity = (ImageView) findViewById(R.id.iv_point_activity);
        sign_remind_layout = (RelativeLayout) findViewById(R.id.sign_remind_layout);
        persion_pic = (SimpleDraweeView) findViewById(R.id.persion_pic);
        jia_iv = (ImageView) findViewById(R.id.jia_iv);
        LivingMsgMore = (TextView) findViewById(R.id.LivingMsgMore);
        landManagerAction = (TextView) findViewById(R.id.landManagerAction);
        livePersionPopLedgeUtil = new LivePersionPopLedgeUtil(this);
        FrecoFactory.getInstance().disPlayAvatar(mContext, persion_pic,
                centerController.getLiPresenter().getCurrentAvatar(), centerController.getLiPresenter().getUserRole());
        float aspectRatio = centerController.getLiController().getAspectRatio();
        // A ratio of 0 keeps the height from the layout. Otherwise height = width × ratio,
        // truncated; e.g. 1080 × 0.5625 = 607.5 becomes 607.
        if (aspectRatio != 0) {
            livingMainLayout.getLayoutParams().height = (int) (((float) screenWidth) * aspectRatio);
        }
        onlineSum = (TextView) findViewById(R.id.online_sum);
        livingSendEdit = (EditText) findViewById(R.id.living_send_edit);
        // Input is capped at 100 characters, and the filter shows the "最多100字" hint.
        livingSendEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100, mContext, "最多100字")});
        livingNotice = (TextView) findViewById(R.id.living_notice);
        editTextLayout = findViewById(R.id.living_sendtext_layout);
        livingSendBtn = (TextView) findViewById(R.id.living_send_btn);
        livingSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from isFastClick(2000) shows the too-fast toast and nothing is
                // sent.
                if (StrUtils.isFastClick(2000)) {
                    String inputStr = livingSendEdit.getText().toString();
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort("发送内容不能为空");
                        return;
                    }
                    // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
                    if (TextUtils.isEmpty(inputStr.trim())) {
                        ToastUtils.showShort("发送内容不能为空");
                        return;
                    }
                    // The text is already held in inputStr, so clearing the field here does not
                    // affect what is sent.
                    livingSendEdit.setText("");
                    // The class id is passed only while the merged-class dialog is visible;
                    // otherwise null goes to sendMessage.
                    if (livingMergeMainDialog != null && livingMergeMainDialog.isVisible()) { //此时为并班课
                        sendMessage(inputStr, inClassId);
                    } else {
                        sendMessage(inputStr, null);
                    }
                    KeyBoardUtils.closeKeybord(LivingRoomActivity.this);
                } else {
                    ToastUtils.showShort("操作太快了，歇一会儿吧");
                }
            }
        });
        switchCameraBtn = (ImageView) findViewById(R.id.switchCameraBtn);
        // An existing adapter is kept and only attached again; a new one is built only when none
        // exists.
        if (msgListAdapter == null) {
            msgListAdapter = new LivingMsgListAdapter(getApplicationContext());
        }
        stuMsgList.setAdapter(msgListAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short message list pinned to the bottom, next to the input
        // box.
        linearLayoutManager.setStackFromEnd(true);
        stuMsgList.setLayoutManager(linearLayoutManager);
        BaseApplication.AppSettingOption optionPresenter = BaseApplication.getInstance().getAppSettingOption();
        String classId = optionPresenter.getClassId();
        isStudent = optionPresenter.isStudentApp();
        String roomNumber = null;
        // In this branch no room detail request is made. Video, link users, link status and online
        // count all come from the controller's current state.
        if (flowFloatWindow) {
            mLivingLoadingView.setVisibility(View.INVISIBLE);
            if (centerController.getLiController().isRtcStatus()) {
                // The big view is the online user entry picked by getSwitchBigUser(), cast to
                // SurfaceView.
                showBigViewUser((SurfaceView) centerController.getLiController().getOnlineUserList().
                        get(centerController.getLiController().getSwitchBigUser()));
                showLineViewUsers();
                refreshLineUserStatus(centerController.getLiController().tourClassList(),
                        centerController.getLiController().getAttrModel("disaudio_list"),
                        centerController.getLiController().getAttrModel("disvideo_list"));

            } else {
                // Without RTC the big view shows the CDN player only once the course has started.
                if (centerController.getLiController().isCourseStart()) {
                    showBigViewByCDN(centerController.getLiController().getCdnPlayVideoView());
                } else {
                    removeBigViewUser(1);
                }
            }
            setLinkStatusUI(centerController.getLiController().getStudentLinkStatus());
            setCurrentChannelSum(centerController.getLiController().getLolineSum());
            loadStudentData();
            if (centerController.getLiPresenter().isStudentAttendeeRole()) {
                getPresenter().unFinishedInprogressSign(false);
                attached360AiToRoom();
            }
            setSwitchCameraVisible();
        } else {
            // A missing or empty room number ends the screen here, before learning-time tracking
            // and tab setup run.
            roomNumber = getIntent().getStringExtra("params1");
            if (TextUtils.isEmpty(roomNumber)) {
                ToastUtils.showShort("系统错误，请稍后再试");
                finish();
                return;
            }
            //查询直播间详情
            centerController.getLiPresenter().getRoomInfoDetail(roomNumber);
        }
        if (isStudent) {
            // roomNumber is null in the float-window branch, so the presenter's room code is used
            // instead.
            String result = TextUtils.isEmpty(roomNumber) ? centerController.getLiPresenter().getRoomCode() : roomNumber;
            LearningTimeManager.getInstance().initLivingRoomManager(result, classId);
            // 开启学习时长统计
            LearningTimeManager.getInstance().onViewCreate();
        }
        initStuTabView();
    }

    private void loadStudentData() {
        // Only student attendees get the avatar click and the SongHuaAnimationUtil; for other
        // roles that field stays null.
        if (centerController.getLiPresenter().isStudentAttendeeRole()) {
            persion_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    centerController.getLiPresenter().liveData();
                }
            });
            songHuaAnimationUtil = new SongHuaAnimationUtil(this, livingAllRootlayout, jia_iv, persion_pic);
        }
    }

    /**
     * 加载直播间数据完毕的准备
     */
    @Override
    public void loadRoomInfoReady() {
        // Runs once the worker thread reports ready, which can happen after teardown; a null
        // controller means nothing is done.
        initWorkerThreadData(new LivingWorkerThread.LivingThreadWorkReady() {
            @Override
            public void workReady() {
                if (centerController == null) {
                    return;
                }
                //主动关闭掉加载框
                mLivingLoadingView.setVisibility(View.INVISIBLE);
                if (centerController.getLiPresenter() != null
                        && centerController.getLiPresenter().isOptionRole()) {
                    // Option roles are forced to landscape and start the sign process.
                    getOrientationUtils().setOrientationLand();
                    getPresenter().signProcess(false);
                }
                loadStudentData();
                //如果是管理员则不显示活动
                if (centerController.getLiPresenter().isManagerAttendeeRole()) {
                    landManagerAction.setVisibility(View.GONE);
                }
                // The room code is both the SDK channel and the room number shown in the title.
                final String chanenel = centerController.getLiPresenter().getRoomCode();
                // Attendees not on Wi-Fi must confirm before the SDK starts. "关闭" finishes the
                // screen, and network monitoring is registered only after "继续观看".
                if (centerController.getLiPresenter().isAttendeeRole() && !CommonUtil.isWifiConnected(mContext)) {
                    DialogManager.builderCommonDialog(LivingRoomActivity.this, "提示", "观看直播将消耗移动流量，可打开WIFI进行观看").
                            setModel(2).
                            setLeftBtnListener("继续观看", new CustomDialog.DialogListener() {
                                @Override
                                public void doClickButton(Button myDializButton, CustomDialog myDialog) {
                                    // The dialog can be answered after teardown, so the controller
                                    // and presenter are checked again.
                                    if (centerController != null && centerController.getLiPresenter() != null) {
                                        centerController.getLiController().initSdkData(getCurrentUid(),
                                                centerController.getLiPresenter().getUserName(), centerController.getLiPresenter().getLivingRole(), chanenel);
                                        registerNetworkStatus();
                                        // Keep these three student calls in step with the same
                                        // calls in the non-dialog branch below.
                                        if (centerController.getLiPresenter().isStudentAttendeeRole()) {
                                            getPresenter().unFinishedInprogressSign(false);
                                            getPresenter().loadTourClassStatus();
                                            attached360AiToRoom();
                                        }
                                    }
                                }
                            }).setRightBtnListener("关闭", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button myDializButton, CustomDialog myDialog) {
                            finish();
                        }
                    }).show();
                } else {
                    if (centerController.getLiPresenter().isBroadcasterRole()) { //发起人
                        // For broadcasters the SDK starts only inside the granted callback, once
                        // both camera and audio permissions are held.
                        requestPermissionDeniedFinish("直播功能需要使用您的'照相机'以及'录音'权限，请确保开启，已保证直播功能的正常使用",
                                new GrantedListener<List<String>>() {
                                    @Override
                                    public void permissionSuccess(List<String> strings) {
                                        centerController.getLiController().initSdkData(getCurrentUid(),
                                                centerController.getLiPresenter().getUserName(), centerController.getLiPresenter().getLivingRole(), chanenel);
                                    }
                                }, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                    } else {
                        //SDK初始化
                        centerController.getLiController().initSdkData(getCurrentUid(),
                                centerController.getLiPresenter().getUserName(), centerController.getLiPresenter().getLivingRole(), chanenel);
                        // Same student setup as the Wi-Fi dialog path: pending sign check, tour
                        // class status, then the 360 AI view.
                        if (centerController.getLiPresenter().isStudentAttendeeRole()) {
                            getPresenter().unFinishedInprogressSign(false);
                            getPresenter().loadTourClassStatus();
                            attached360AiToRoom();
                        }

                    }
                    // Registered right away in this branch, including for broadcasters whose
                    // permission result may still be pending.
                    registerNetworkStatus();
                }
                TextView roomnumView = (TextView) findViewById(R.id.room_name);
                //设置直播间号码
                roomnumView.setText("房间号：" + chanenel);
                // Runs after SDK setup starts, so the camera button follows the current RTC mode.
                setSwitchCameraVisible();
                loadingLiveRoomEvent();
            }
        });
    }

    /**
     * The camera switch is only usable in RTC mode. INVISIBLE rather than GONE keeps its space in
     * the top bar.
     */
    private void setSwitchCameraVisible() {
        if (centerController.getLiController().isRtcStatus()) {
            switchCameraBtn.setVisibility(View.VISIBLE);
        } else {
            switchCameraBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click wrapper: while the keyboard is up, the first tap only closes it; later taps reach
     * onLivingViewClick, which callers override.
     */
    private class OnLivingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (keyboardShow) {
                KeyBoardUtils.closeKeybord(LivingRoomActivity.this);
            } else {
                onLivingViewClick(v);
            }
        }

        public void onLivingViewClick(View v) {
        }
    }

    /**
     * Hides the notice bar with the top-close animation.
     */
    private class NoticeRunnable implements Runnable {
        @Override
        public void run() {
            LivingAnimationUtil.toTopClose(livingNotice);
        }
    }
}
