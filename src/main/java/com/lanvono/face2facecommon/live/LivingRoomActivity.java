/*
 * Runs the live classroom screen. It shows the main video, the small videos of linked users, chat,
 * danmaku, notices, class tasks, sign-in and the merge-class dialogs, and it switches between
 * portrait and landscape layouts that differ by role. onCreate either rebuilds the UI for a
 * session that is already running (flowFloatWindow) or asks the business layer for room details,
 * and that request ends in loadRoomInfoReady, which starts the SDK after a network or permission
 * check. After that, most updates arrive as LivingView callbacks from centerController's presenter
 * and controller, often off the main thread, and are posted to the UI thread before they touch
 * views. One msgListAdapter is shared by the portrait list, the manager list and the floating
 * window, and one onlineVideoViewAdapter is shared by the landscape and portrait small-video
 * lists. onDestroy tears the SDK down unless an attendee handed the session to the floating
 * window.
 */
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
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.ViewStub;
import android.view.WindowManager;
import com.renlarel.common.view.LivingControlVideo;
import com.renlarel.utils.ScreenUtils;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.VideoStatusData;
import com.lanvono.live.live.OnDoubleTapListener;
import com.lanvono.live.live.VideoViewEventListener;
import java.util.ArrayList;
import java.util.Map;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.ViewParent;
import com.chenenyu.router.Router;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.helper.SpannableHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import android.graphics.Rect;
import android.util.Log;
import com.lanvono.live.view.ZoomFrameLayout;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.animation.BounceInterpolator;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.utils.ImShareUtils;
import com.immersionbar.ImmersionBar;
import com.immersionbar.OnKeyboardListener;
import com.lanvono.face2facecommon.factory.live.LiveAuthInfo;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.floatview.FloatWindowManager;
import com.lanvono.face2facecommon.utils.ResourceShareHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import rx.functions.Action2;
import com.lanvono.face2facecommon.factory.OrganizationBean;
import com.lanvono.live.base.model.ActivityInfoDetail;
import com.lanvono.live.base.model.StudentLiveDataBean;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.util.LivingUtils;
import rx.functions.Action1;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import androidx.annotation.NonNull;
import com.renlarel.utils.CountDownTimeUtil;
import com.lanvono.live.base.model.sign.SignUserBean;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.os.SystemClock;
import androidx.lifecycle.Lifecycle;
import com.renlarel.permission.DeniedListener;
import com.renlarel.permission.LightPermission;
import com.renlarel.utils.ImageCompressUtils;
import com.lanvono.face2facecommon.live.ai360.Living360ScanFragment;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingClassBean;
import com.lanvono.live.base.model.MergeClassBean;
import com.lanvono.live.base.model.questioncard.QuestionCardResult;
import com.lanvono.live.view.mergeclass.LivingMergeClassInfoDialog;
import java.util.Iterator;
import rx.functions.Action0;

/**
 * The annotation binds LivingRoomPresenter as this screen's presenter, so getPresenter() returns
 * that type and also serves as the LivingBusiness returned by getLivingPresenterImpl.
 */
@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements LivingContract.LivingView {
    /**
     * livingMainLayout holds the big picture. Its first child is an RTC SurfaceView, a CDN
     * LivingRtmpVideoView or the "nothing" placeholder, and isCdnModelUI checks that child.
     * livingMsglistParent is looked up lazily, and its top margin is moved to make room for the
     * 360 AI preview.
     */
    private FrameLayout livingMainLayout, livingMsglistParent;
    /**
     * livingAllRootlayout is the portrait anchor for the gift animation and the parent of the
     * blacklist overlay. mSmallVideoViewDock is inflated from its ViewStub the first time small
     * videos are laid out in portrait, and stays null until then.
     */
    private RelativeLayout livingAllRootlayout, mSmallVideoViewDock;
    //横屏老师/助教
    private View viewStubLandManager;
    //横屏学生视图
    private PullFrameLayout viewStubLandStu;
    /**
     * The manager's toggle button for the landscape right panel. It is assigned only in the
     * landscape, non-attendee branch of showLineViewUsers, so it is null for attendees and before
     * that branch has run.
     */
    private ImageView optionOnlinBtn;
    //IM聊天列表
    private LivingRecyclerView stuMsgList, managerMsgList;
    //聊天输入框 学生
    private EditText livingSendEdit;
    private RelativeLayout rl_activity;
    /**
     * landLineRecyclerView and portraitLineRecyclerView both show onlineVideoViewAdapter. Each
     * branch of showLineViewUsers sets the other list's adapter to null before it attaches the
     * adapter, so that one adapter never serves two lists at once.
     */
    private RecyclerView activityRecyclerView, landLineRecyclerView, portraitLineRecyclerView;
    private View line_one, line_two, line_three;
    private TextView tab_two;
    private LinearLayout ll_im, ll_synopsis;
    //房间活动列表tab
    private TextView tab_one, tab_three;
    /**
     * The landStuSum, landManSum, landManagerInMsg and landManagerMsgMore views exist only after
     * their landscape stub has been inflated, so every writer checks them for null or runs only on
     * a landscape path.
     */
    private TextView landManagerInMsg, landManagerAction, onlineSum, livingNotice, landManSum, landStuSum,
            landManagerMsgMore, tv_noData;
    //管理员、横屏老师聊天面板
    private View landManagerRightLayout;
    /**
     * editTextLayout and bottomActionLayout trade visibility when the soft keyboard opens or
     * closes in portrait. offDisVideo is the placeholder laid over the video when the broadcaster
     * turns the camera off. emptyView is inflated once and reused by removeBigViewUser.
     */
    private View editTextLayout, offDisVideo, emptyView;
    //学生连线状态
    private TextView onlineLinkBtn, landStuLine;
    /**
     * Most of the landscape controls here are found lazily in onOrientationChange. Handlers that
     * read them (onMicroClick, setStartCourseUI and others) assume that the manager's landscape
     * layout has already been set up.
     */
    private ImageView livingBackBtn, switchCameraBtn, jia_iv, land_jia_iv, landManagerCamera,
            landManagerMicro, landStuOpenDanmaku, landManagerStart, landManagerCellRemind, landManagerBack;
    private TextView livingSendBtn, LivingMsgMore;
    private View livingTopLayout;
    private View bottomActionLayout;
    /**
     * Holds the last CDN view passed to showBigViewByCDN. The landscape student tap handler offers
     * each tap to its retry button first, and a tap that the button takes goes no further.
     */
    private LivingRtmpVideoView livingControlVideo;
    /**
     * living360aiFrameLayout hosts the 360 AI scan fragment. Detaching sets its size to 0 instead
     * of hiding it. mLivingLoadingView is hidden once the worker thread is ready, or at once when
     * the activity reattaches to a running session.
     */
    private FrameLayout living360aiFrameLayout, mLivingLoadingView;
    //是否展开聊天区以及更多功能
    private boolean isLayoutOpen = false;
    //并班课 dialog
    private LivingMergeMainDialog livingMergeMainDialog;
    /**
     * signDoingDialog shows a running sign-in with its countdown. It is nulled when dismissed or
     * when the countdown ends, and broadcasterOverTask uses it to turn a running sign-in into a
     * result view. signEndDialog shows results, and signEnd does not stack a second one while one
     * is visible.
     */
    private LivingMergeSignDialog signDoingDialog, signEndDialog;
    private LinkUserDialog linkUserDialog;
    private LinkAllMemberDialog allMemberDialog;
    //课程简介
    private LivingSynopsisDialog livingSynopsisDialog;
    /**
     * The class id taken from the tag of a tapped class view in the merge-class UI. Messages carry
     * it while the merge dialog is visible, and the keyboard-hide handler resets it to null.
     */
    private String inClassId;
    /**
     * isStudent comes from the app settings and turns on learning-time tracking. openDanmaku
     * starts true and is flipped by danmakuOpenClick. isShowDialog stops showLoadingView from
     * stacking dialogs until dismissLoadingView runs. orientationError is set when the device
     * turns portrait while the helper still reports landscape, and onRestart reads and clears it.
     */
    private boolean isStudent, openDanmaku = true, isShowDialog, orientationError;
    /**
     * Tracks whether the manager's "more" panel in landscape is expanded. The click handler flips
     * it together with that panel's visibility.
     */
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
    /**
     * permissionHintDialog is shared by the tour-class prompt and the 360 AI prompt. Each prompt
     * dismisses the old one before it builds a new one. stuRequestDialog is rebuilt on every link
     * click and is dismissed when the screen turns landscape.
     */
    private CustomDialog exitRoomDialog, permissionHintDialog, stuRequestDialog;

    /**
     * Copied from every task pushed through broadcasterPublishTask. signRemind returns before
     * showing the floating reminder when it is 1, because the task is then shown only as a popup.
     */
    private int signType;
    /**
     * initScreenInfo fills these once and swaps them so that screenWidth is always the shorter
     * side. In every orientation they therefore mean the portrait width and height. Example: a
     * 1920x1080 landscape reading is stored as width 1080 and height 1920.
     */
    private int screenWidth, screenHeight;
    private Chronometer chronometer;
    /**
     * The sign-in countdown. At most one runs at a time, because every start and every end path
     * calls cancelDownTimer first.
     */
    private CountDownTimer downTimer;
    private LivingTextMsgDialog inputTextMsgDialog;
    private LayoutInflater layoutInflater;
    private LivingOrientationUtils livingOrientationUtils;
    private NetWorkChangReceiver netWorkChangReceiver;
    /**
     * Reused so that removeCallbacks can cancel the hide that is still pending before a new one is
     * posted.
     */
    private NoticeRunnable noticeRunnable;
    OnionRecycleAdapter<ActivityBean> onionRecycleAdapter;
    private SmallVideoViewAdapter onlineVideoViewAdapter;
    /**
     * Rebuilt on each orientation change with that layout's avatar and "+1" views. reward()
     * depends on it, and it is assigned only for student attendees or after an orientation change.
     */
    private SongHuaAnimationUtil songHuaAnimationUtil;
    /**
     * The main layout's portrait params, saved just before landscape replaces them and put back
     * when the screen returns to portrait.
     */
    private ViewGroup.LayoutParams srcLayoutParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the aspect-ratio sizing below, which reads screenWidth.
        initScreenInfo();
        livingOrientationUtils = new LivingOrientationUtils(this);
        // Stops the general IM listener while the room is open. onDestroy restores it with
        // resetImListener.
        TimImUtils.INSTANCE.stopIMListener();
        layoutInflater = LayoutInflater.from(this);
        livingAllRootlayout = (RelativeLayout) findViewById(R.id.livingAllRootlayout);
        livingMainLayout = (FrameLayout) findViewById(R.id.living_mainlayout);
        offDisVideo = livingMainLayout.findViewById(R.id.layout_nothing);
        // OnLivingClickListener closes the keyboard on a tap when it is open, and calls this
        // handler only when it is closed.
        livingMainLayout.setOnClickListener(new OnLivingClickListener() {
            @Override
            public void onLivingViewClick(View v) {
                if (centerController.getLiController() != null && !centerController.getLiController().isRtcStatus()) {
                    // Without RTC, an attendee who is not in the applying status (2) toggles the
                    // top bar. A Boolean tag of false opens it; a tag of true or null closes it.
                    if (centerController.getLiController().getStudentLinkStatus() != 2
                            && centerController.getLiPresenter().isAttendeeRole()) {
                        if (livingTopLayout.getTag() != null && true != (Boolean) livingTopLayout.getTag()) {
                            LivingAnimationUtil.toTopOpen(livingTopLayout);
                            livingTopLayout.setVisibility(View.VISIBLE);
                        } else {
                            LivingAnimationUtil.toTopClose(livingTopLayout);
                        }
                    }
                } else {
                    // With RTC, a tap can only open the top bar, and only for an attendee whose
                    // link status is not 3, the status that setLinkStatusUI shows as "hang up".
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
        // While the keyboard is up, the first touch on the chat list only closes it and is
        // consumed, so the list does not scroll or react to that touch.
        stuMsgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                    // Once the user scrolls to the last item, the "new messages" hint has nothing
                    // left to point to, so it is hidden.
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
        // An aspect ratio of 0 keeps the height from the layout file. Otherwise height = width ×
        // ratio; for example 1080 × 0.5625 = 607.5, which truncates to 607 px.
        float aspectRatio = centerController.getLiController().getAspectRatio();
        if (aspectRatio != 0) {
            livingMainLayout.getLayoutParams().height = (int) (((float) screenWidth) * aspectRatio);
        }
        onlineSum = (TextView) findViewById(R.id.online_sum);
        livingSendEdit = (EditText) findViewById(R.id.living_send_edit);
        // Caps the chat input at 100 characters. The filter is given the toast text "at most 100
        // characters".
        livingSendEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100, mContext, "最多100字")});
        livingNotice = (TextView) findViewById(R.id.living_notice);
        editTextLayout = findViewById(R.id.living_sendtext_layout);
        livingSendBtn = (TextView) findViewById(R.id.living_send_btn);
        livingSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick(2000) returns true when the send is allowed. A false result shows a
                // "too fast, take a break" toast.
                if (StrUtils.isFastClick(2000)) {
                    String inputStr = livingSendEdit.getText().toString();
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort("发送内容不能为空");
                        return;
                    }
                    // Input made only of whitespace is rejected with the same "content cannot be
                    // empty" toast as an empty string.
                    if (TextUtils.isEmpty(inputStr.trim())) {
                        ToastUtils.showShort("发送内容不能为空");
                        return;
                    }
                    // The field is cleared before sending, so the typed text exists only in
                    // inputStr from here on.
                    livingSendEdit.setText("");
                    // While the merge-class dialog is visible, the message goes to the class
                    // picked through showKeyboardClickInClass. sendMessage replaces this target
                    // with the current class for attendees.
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
        // The adapter may already exist, for example when the activity comes back from the
        // floating window. It is created only when null so that chat history already shown is
        // kept.
        if (msgListAdapter == null) {
            msgListAdapter = new LivingMsgListAdapter(getApplicationContext());
        }
        stuMsgList.setAdapter(msgListAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list pinned to the bottom, as a chat should be.
        linearLayoutManager.setStackFromEnd(true);
        stuMsgList.setLayoutManager(linearLayoutManager);
        BaseApplication.AppSettingOption optionPresenter = BaseApplication.getInstance().getAppSettingOption();
        String classId = optionPresenter.getClassId();
        isStudent = optionPresenter.isStudentApp();
        String roomNumber = null;
        // Reattach path: the session is already live, so the UI is rebuilt from the controller's
        // state without asking for room details. With RTC, the big view is the switched user's
        // surface; otherwise it is the CDN player if the course has started, or the "class over"
        // placeholder (code 1).
        if (flowFloatWindow) {
            mLivingLoadingView.setVisibility(View.INVISIBLE);
            if (centerController.getLiController().isRtcStatus()) {
                showBigViewUser((SurfaceView) centerController.getLiController().getOnlineUserList().
                        get(centerController.getLiController().getSwitchBigUser()));
                showLineViewUsers();
                refreshLineUserStatus(centerController.getLiController().tourClassList(),
                        centerController.getLiController().getAttrModel("disaudio_list"),
                        centerController.getLiController().getAttrModel("disvideo_list"));

            } else {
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
            // Normal entry. The room number comes from the "params1" extra. When it is missing, a
            // "system error" toast is shown and the activity finishes, and the return also skips
            // the tab setup at the end of onCreate.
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
            // On the reattach path roomNumber stays null, so the presenter's room code is used to
            // key learning-time tracking instead.
            String result = TextUtils.isEmpty(roomNumber) ? centerController.getLiPresenter().getRoomCode() : roomNumber;
            LearningTimeManager.getInstance().initLivingRoomManager(result, classId);
            // 开启学习时长统计
            LearningTimeManager.getInstance().onViewCreate();
        }
        // Binds the three portrait tabs. No tab is selected here, so the first visibility comes
        // from the layout file.
        initStuTabView();
    }

    /**
     * Only student attendees get an avatar that loads their live data on tap, and only they get a
     * gift animation helper anchored to the portrait views.
     */
    private void loadStudentData() {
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
        // Runs once the room details are loaded. The worker thread calls workReady, and
        // centerController may have been nulled by onDestroy in the meantime, hence the early
        // return.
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
                    // Option roles always work in landscape. Their sign-in state is loaded in
                    // passive mode (false), which by onProcessSignInfo's rules only restarts a
                    // countdown that they created themselves.
                    getOrientationUtils().setOrientationLand();
                    getPresenter().signProcess(false);
                }
                loadStudentData();
                //如果是管理员则不显示活动
                if (centerController.getLiPresenter().isManagerAttendeeRole()) {
                    landManagerAction.setVisibility(View.GONE);
                }
                final String chanenel = centerController.getLiPresenter().getRoomCode();
                // An attendee who is not on Wi-Fi must confirm using mobile data first. "Continue"
                // starts the SDK and the student extras; "Close" finishes the activity.
                if (centerController.getLiPresenter().isAttendeeRole() && !CommonUtil.isWifiConnected(mContext)) {
                    DialogManager.builderCommonDialog(LivingRoomActivity.this, "提示", "观看直播将消耗移动流量，可打开WIFI进行观看").
                            setModel(2).
                            setLeftBtnListener("继续观看", new CustomDialog.DialogListener() {
                                @Override
                                public void doClickButton(Button myDializButton, CustomDialog myDialog) {
                                    if (centerController != null && centerController.getLiPresenter() != null) {
                                        centerController.getLiController().initSdkData(getCurrentUid(),
                                                centerController.getLiPresenter().getUserName(), centerController.getLiPresenter().getLivingRole(), chanenel);
                                        registerNetworkStatus();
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
                    // The broadcaster needs the camera and microphone. initSdkData runs only after
                    // both are granted, while registerNetworkStatus further down runs right away.
                    if (centerController.getLiPresenter().isBroadcasterRole()) { //发起人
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
                        // Student attendees also pick up any sign-in in progress (without opening
                        // its dialog), the tour-class state and the 360 AI preview. The "continue"
                        // dialog callback repeats the same steps.
                        if (centerController.getLiPresenter().isStudentAttendeeRole()) {
                            getPresenter().unFinishedInprogressSign(false);
                            getPresenter().loadTourClassStatus();
                            attached360AiToRoom();
                        }

                    }
                    registerNetworkStatus();
                }
                // Shows "Room number: <code>" and refreshes the camera button and the student red
                // point and tour-class state, whichever branch ran above.
                TextView roomnumView = (TextView) findViewById(R.id.room_name);
                //设置直播间号码
                roomnumView.setText("房间号：" + chanenel);
                setSwitchCameraVisible();
                loadingLiveRoomEvent();
            }
        });
    }

    /**
     * The switch-camera button has meaning only while publishing over RTC. INVISIBLE, not GONE,
     * keeps the top bar's layout steady.
     */
    private void setSwitchCameraVisible() {
        if (centerController.getLiController().isRtcStatus()) {
            switchCameraBtn.setVisibility(View.VISIBLE);
        } else {
            switchCameraBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A click listener that routes taps through the keyboard check. Subclasses override
     * onLivingViewClick, which is called only when the keyboard is closed.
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
     * Slides the portrait notice bar away. showNoticeView posts it 10 s after the latest notice.
     */
    private class NoticeRunnable implements Runnable {
        @Override
        public void run() {
            LivingAnimationUtil.toTopClose(livingNotice);
        }
    }

    //注册网络变化监听
    private void registerNetworkStatus() {
        // Listens for connectivity broadcasts so that a switch to mobile data is announced. The
        // receiver held in the field is unregistered in onDestroy.
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkChangReceiver, filter);
    }

    //懒加载横竖屏辅助类
    private LivingOrientationUtils getOrientationUtils() {
        // onCreate already builds the helper, so this lazy branch covers any path where the field
        // is null, and it seeds the helper with the currently requested orientation.
        if (livingOrientationUtils == null) {
            livingOrientationUtils = new LivingOrientationUtils(this);
            livingOrientationUtils.setCurrentOrientation(getRequestedOrientation());
        }
        return livingOrientationUtils;
    }

    @Override
    public boolean keyBoardVisible() {
        return keyboardShow;
    }

    //显示本地历史信息
    @Override
    public void loadChatMsgRecordSuccess(List<LivingMsgBean> msgList) {
        // Appends the history and jumps to its end. The manager list also scrolls, but only when
        // it is showing, that is in landscape for option roles.
        msgListAdapter.appendMsgList(msgList);
        if (stuMsgList != null) {
            stuMsgList.scrollToPosition(msgListAdapter.getItemCount() - 1);
        }
        if (managerMsgList != null && getOrientationUtils().isOrientationLand() && centerController.getLiPresenter() != null && centerController.getLiPresenter().isOptionRole()) {
            managerMsgList.scrollToPosition(msgListAdapter.getItemCount() - 1);
        }
    }

    /**
     * Reads the display size only while either value is still 0, so repeated calls are cheap. The
     * swap makes the values independent of the orientation at the time of the call.
     */
    private void initScreenInfo() {
        if (screenWidth == 0 || screenHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            swapWidthAndHeight();
        }
    }

    //保证宽度为较短的一边
    private void swapWidthAndHeight() {
        int width = screenWidth;
        int height = screenHeight;
        // Example: 2340x1080 stays as it is, while 1080x2340 becomes width 1080 and height 2340.
        if (width > height) {
            screenHeight = width;
            screenWidth = height;
        }
    }

    @Override
    protected int getCurrentUid() {
        String uid = centerController.getLiPresenter().getCurrentUid();
        // Returns 0 when the presenter has no uid. The SDK and the uid comparisons elsewhere then
        // see 0.
        if (!TextUtils.isEmpty(uid)) {
            return Integer.parseInt(uid);
        }

        return 0;
    }

    @Override
    protected String getCurrentName() {
        return centerController.getLiPresenter().getUserName();
    }

    @Override
    protected String getAppId() {
        return centerController.getLiPresenter().getAppId();
    }

    @Override
    protected String getIMAppId() {
        return centerController.getLiPresenter().getIMAppId();
    }

    @Override
    protected String getSignToken() {
        return centerController.getLiPresenter().getSignToken();
    }

    @Override
    protected String getRtcToken() {
        return centerController.getLiPresenter().getRtcToken();
    }

    @Override
    protected String getClassId() {
        return centerController.getLiPresenter().getCurrentClassId();
    }

    @Override
    protected String getRtmAccount() {
        return centerController.getLiPresenter().getRtmAccount();
    }

    @Override
    public Intent getIntentData() {
        return getIntent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_room;
    }

    //切换Adapter中的大小视频内容
    @Override
    public void switchRtcBigView(String exceptUid) {
        // Makes exceptUid the big view and puts the former big user back into the small list. The
        // former big user's mic icon is refreshed because that tile shows mic state again. Nothing
        // happens when the adapter finds no such user.
        if (onlineVideoViewAdapter == null) {
            return;
        }
        String removeBigUid = onlineVideoViewAdapter.getExceptedUid();
        if (onlineVideoViewAdapter.switchBigView(exceptUid) != null) {
            showBigViewUser((SurfaceView) centerController.getLiController().getOnlineUserList().get(exceptUid));
            onlineVideoViewAdapter.setMicroStatusByUid(removeBigUid, centerController.getLiController().linkUserMicrophoneOpen(removeBigUid));
            // For option roles, the landscape mic button follows whoever is now big, so the icon
            // is set from the new big user's mic state.
            if (centerController.getLiPresenter() != null && centerController.getLiPresenter().isOptionRole() && landManagerMicro != null) {
                if (centerController.getLiController().linkUserMicrophoneOpen(exceptUid)) {
                    landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone);
                } else {
                    landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone_no);
                }
            }
        }
    }

    /**
     * Returns the uid shown large, or the broadcaster's id when the adapter is missing or has no
     * excepted uid.
     */
    public String getShowBigViewId() {
        String isExceptedUid = null;
        if (onlineVideoViewAdapter != null) {
            isExceptedUid = onlineVideoViewAdapter.getExceptedUid();
        }
        if (TextUtils.isEmpty(isExceptedUid)) {
            isExceptedUid = centerController.getLiPresenter().getBroadcasterId();
        }
        return isExceptedUid;
    }

    //显示大视频窗口
    @Override
    public void showBigViewUser(SurfaceView remoteSurfaceView) {
        // With nobody online, the "broadcaster offline" placeholder (code 0) replaces any surface
        // passed in.
        if (centerController.getLiController().getOnlineUserList().isEmpty()) {
            removeBigViewUser(0);
            return;
        }
        if (remoteSurfaceView != null) {
            // Does nothing when the surface is already the first child, which avoids tearing down
            // and re-adding a live surface.
            if (livingMainLayout.getChildCount() > 0 && livingMainLayout.getChildAt(0) == remoteSurfaceView) {
                return;
            }

            // The big surface is taken off the media-overlay layer so that the small video
            // surfaces can draw above it.
            remoteSurfaceView.setZOrderMediaOverlay(false);
            // A view can have only one parent, so the surface is first removed from any
            // small-video cell that holds it; otherwise addView would throw.
            stripSurfaceView(remoteSurfaceView);
            centerController.removeAllViewsStopPlay(livingMainLayout);
            livingMainLayout.addView(remoteSurfaceView);
        } else {
            removeBigViewUser(0);
        }
    }

    //将cdn模式播放的view放到主布局
    @Override
    public void showBigViewByCDN(LivingRtmpVideoView rtmpView) {
        livingControlVideo = rtmpView;
        if (livingControlVideo != null) {
            FrameLayout.LayoutParams layoutParams;
            // Same parent handover as for RTC surfaces. removeAllViewsStopPlay then empties the
            // main layout before the player is added.
            stripSurfaceView(rtmpView);
            centerController.removeAllViewsStopPlay(livingMainLayout);
            if (getOrientationUtils().isOrientationLand()) {
                //高度全屏，宽度按比例计算
                initScreenInfo();
                // In landscape the height fills the screen and the width follows the video ratio:
                // 1080 / 0.5625 = 1920 px, centred. A computed width of 0 falls back to
                // MATCH_PARENT.
                int width = (int) (screenWidth / centerController.getLiController().getAspectRatio());
                if (width != 0) {
                    layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                } else {
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                }
            } else {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            // Skips the add while the activity is finishing, so no player is attached to a window
            // that is going away.
            if (!isFinishing()) {
                livingMainLayout.addView(rtmpView, layoutParams);
            }
        }
    }

    //是否是cdn模式的UI
    @Override
    public boolean isCdnModelUI() {
        // Reports CDN mode only when the first child of the main layout is a LivingControlVideo.
        if (livingMainLayout.getChildCount() > 0) {
            View lastView = livingMainLayout.getChildAt(0);
            if (lastView != null && lastView instanceof LivingControlVideo) {
                return true;

            }
        }
        return false;
    }

    //获取新的cdn播放地址
    @Override
    public void getCdnInfo() {
        getPresenter().getCdnInfo();
    }

    //轮询课程状态信息
    @Override
    public void getCourseStatusFromServer() {
        getPresenter().getCourseStatusFromServer();
    }

    //获取当前的上下文实例
    @Override
    public Context getContextInstance() {
        // Returns the application context, so callers that keep it do not hold this activity.
        return getApplicationContext();
    }

    //显示主播不在线or主播下课
    @Override
    public void removeBigViewUser(int code) {
        // Clears the big view and the small-video list before the placeholder goes in. Code 0
        // reads "broadcaster offline" and 1 reads "broadcaster has left class"; any other code
        // keeps whatever text the reused view last had.
        centerController.removeAllViewsStopPlay(livingMainLayout);
        if (onlineVideoViewAdapter != null) {
            onlineVideoViewAdapter.cleanSmallVideo();
        }
        if (emptyView == null) {
            emptyView = layoutInflater.inflate(R.layout.living_layout_nothing, null);
        }
        TextView textview = (TextView) emptyView.findViewById(R.id.emptyText);
        if (code == 0) {//主播不在线
            textview.setText("主播不在线");
        } else if (code == 1) {//下课
            textview.setText("主播已下课");
        }
        livingMainLayout.addView(emptyView);

        // The 360 AI preview is removed whenever no one is on the big view.
        detached360AiToRoom();

        //如果正在申请连线或者连线中，退出
        if (getPresenter().isAttendeeRole()) {
            // An attendee who is applying (2) has the request cancelled, and one who is linked (3)
            // has the link stopped, since there is no longer anyone to link with.
            if (centerController.getLiController().getStudentLinkStatus() == 2) {
                centerController.getLiController().studentCancelLink(false);
            } else if (centerController.getLiController().getStudentLinkStatus() == 3) {
                centerController.getLiController().studentStopLink();
            }
        }
    }

    //辅助改变用户上下台时状态
    @Override
    public void refreshLineUserStatus(final List<String> tourClassList, final ChatAttrModel disAudioMsg, final ChatAttrModel disVideoMsg) {
        // Controller callbacks can come from other threads, so the adapter update is posted to the
        // UI thread. The uids that the adapter reports as removed have their RTC canvases
        // destroyed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onlineVideoViewAdapter != null) {
                    List<String> removeUids = onlineVideoViewAdapter.refreshOnlineListStatus(tourClassList, disAudioMsg, disVideoMsg);
                    if (removeUids != null) {
                        for (String uid : removeUids) {
                            centerController.getLiController().destroyRtcCanvasByUid(uid);
                        }
                    }
                }
            }
        });
    }

    //显示在线
    @Override
    public void showLineViewUsers() {
        // Lays out the small videos for the current orientation. The adapter is built only once,
        // by whichever branch runs first, so only a landscape-built adapter receives the click
        // listener below.
        final Map<String, SurfaceView> onlineUserList = centerController.getLiController().getOnlineUserList();
        final String exceptedUid = centerController.getLiController().getSwitchBigUser();
        initScreenInfo();

        if (getOrientationUtils().isOrientationLand()) {
            // Landscape cell: width = screenWidth/3 + 20 dp, height = width × 0.75. Example: 1080
            // px at density 3 gives 360 + 60 = 420 by 315.
            int itemWidth = ((screenWidth / 3) + ScreenUtils.dip2px(mContext, 20));
            final int itemHeight = (int) (itemWidth * 0.75);

            if (onlineVideoViewAdapter == null) {
                onlineVideoViewAdapter = new SmallVideoViewAdapter(LivingRoomActivity.this, centerController.getLiPresenter().getBroadcasterId(),
                        centerController.getLiPresenter().getCurrentUid(), exceptedUid, centerController.getLiPresenter().isAttendeeRole(), new VideoViewEventListener() {
                    @Override
                    public void onDeleteUserClick(View view, VideoStatusData user) {
                        // Confirms hanging up a linked user. An assistant hanging up itself stops
                        // its own push, if RTC is active. An assistant or broadcaster hanging up
                        // someone else ends that user's invite and marks the user as loading.
                        // Other roles do nothing.
                        initScreenInfo();
                        CustomDialog dialog = new CustomDialog(mContext);
                        dialog.setDialogWidth(screenWidth);
                        dialog.setModel(2);
                        dialog.setTitle("提示");
                        dialog.setMessage("是否挂断连线？");
                        final VideoStatusData selectUser = user;
                        dialog.setRightBtnListener("挂断", new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button btn, CustomDialog d) {
                                String selectUserId = selectUser.mUid;
                                LivingUserInfo loadingUser = centerController.getLiPresenter().getLivingUserfromId(selectUserId);
                                if (loadingUser != null) {
                                    if ("Assistant".equals(centerController.getCurrentRoleStatus())) {
                                        if (loadingUser.getUserId().equals(getCurrentUid() + "")) {
                                            // 停止推流
                                            if (centerController.getLiController().isRtcStatus()) {
                                                centerController.getLiController().anynSwitchBroadcaster(false, null, null);
                                            }
                                        } else {
                                            centerController.getLiController().manageInviteEnd(loadingUser.getUserId(), loadingUser.getRtmId());
                                            centerController.getLiController().addLoadingUserOnId(loadingUser.getUserId());
                                        }
                                    } else if ("Broadcaster".equals(centerController.getCurrentRoleStatus())) {
                                        centerController.getLiController().manageInviteEnd(loadingUser.getUserId(), loadingUser.getRtmId());
                                        centerController.getLiController().addLoadingUserOnId(loadingUser.getUserId());
                                    }
                                }
                            }
                        });
                        dialog.setLeftBtnListener("取消", null);
                        dialog.show();
                    }

                    @Override
                    public void onMicrophoneClick(View view, VideoStatusData user) {
                        String selectUserId = user.mUid;
                        // A tap on the broadcaster's tile toggles the local microphone through
                        // setOpenMicroUI. Any other tile goes through clickRemoteMic.
                        if (selectUserId.equals(centerController.getLiPresenter().getBroadcasterId())) {
                            if (centerController.getLiController().linkUserMicrophoneOpen(selectUserId)) {
                                setOpenMicroUI(false);
                            } else {
                                setOpenMicroUI(true);
                            }
                            return;
                        }
                        clickRemoteMic(selectUserId);

                    }

                    @Override
                    public void onBigViewClick(View view, VideoStatusData user) {
                        String selectUserId = user.mUid;
                        // The video config is set according to whether the chosen tile is this
                        // user. The controller's big user is then set before the views are
                        // swapped, and transcoding is reset to match.
                        if (selectUserId.equals(getCurrentUid() + "")) {
                            // 选中自己
                            centerController.getLiController().setCurrentVideoConfig(false);
                        } else {
                            // 选中别人
                            centerController.getLiController().setCurrentVideoConfig(true);
                        }

                        centerController.getLiController().setSwitchBigUser(selectUserId);
                        switchRtcBigView(selectUserId);
                        centerController.getLiController().reSetTranscoding();

                    }

                    @Override
                    public void onItemDoubleClick(View view, Object o) {

                    }
                });
                onlineVideoViewAdapter.setHasStableIds(true);
            }
            // The third argument tells the adapter which orientation the sizes are for; landscape
            // passes true.
            onlineVideoViewAdapter.setItemParams(itemHeight, itemWidth, true);

            if (this.landLineRecyclerView == null) {
                // Attendees get a horizontal strip, managers a vertical column with the panel
                // toggle button. Both are set up once and reused.
                if (centerController.getLiPresenter().isAttendeeRole()) {
                    this.landLineRecyclerView = (RecyclerView) findViewById(R.id.landStuLiveList);
                    LinearLayoutManager llmStu = new LinearLayoutManager(this);
                    llmStu.setOrientation(LinearLayoutManager.HORIZONTAL);
                    this.landLineRecyclerView.setLayoutManager(llmStu);
                } else {
                    this.landLineRecyclerView = (RecyclerView) findViewById(R.id.landManagerLiveList);
                    optionOnlinBtn = (ImageView) findViewById(R.id.landManagerOpenMenu);
                    LinearLayoutManager llmOption = new LinearLayoutManager(this);
                    llmOption.setOrientation(LinearLayoutManager.VERTICAL);
                    this.landLineRecyclerView.setLayoutManager(llmOption);
                }
            }

            //横屏不需要显示竖屏的了，保证view只被添加一次
            if (this.portraitLineRecyclerView != null) {
                // The shared adapter is detached from the portrait list before the landscape list
                // takes it.
                this.portraitLineRecyclerView.setAdapter(null);
            }

            String exceptUid = centerController.getLiController().getSwitchBigUser();
            onlineVideoViewAdapter.setExceptedUid(exceptUid);
            this.landLineRecyclerView.setAdapter(onlineVideoViewAdapter);
            onlineVideoViewAdapter.notifyUiChanged(onlineUserList, centerController.getLiController().tourClassList(),
                    centerController.getLiController().getAttrModel("disaudio_list"), centerController.getLiController().getAttrModel("disvideo_list"));
            this.landLineRecyclerView.setVisibility(View.VISIBLE);

        } else {//竖屏
            // Portrait cell: width = (screenWidth − screenWidth/7)/3, height = width × 0.75.
            // Example: (1080 − 154)/3 = 308 by 231.
            int itemWidth = ((screenWidth) - screenWidth / 7) / 3;
            final int itemHeight = (int) (itemWidth * 0.75);

            if (mSmallVideoViewDock == null) {
                mSmallVideoViewDock = (RelativeLayout) ((ViewStub) findViewById(
                        R.id.small_video_view_dock)).inflate();
            }

            if (onlineVideoViewAdapter == null) {
                onlineVideoViewAdapter = new SmallVideoViewAdapter(LivingRoomActivity.this, centerController.getLiPresenter().getBroadcasterId(),
                        centerController.getLiPresenter().getCurrentUid(), exceptedUid, centerController.getLiPresenter().isAttendeeRole(), null);
                onlineVideoViewAdapter.setHasStableIds(true);
            }
            onlineVideoViewAdapter.setItemParams(itemHeight, itemWidth, false);

            if (this.portraitLineRecyclerView == null) {
                this.portraitLineRecyclerView = (RecyclerView) findViewById(R.id.small_video_view_container);
                this.portraitLineRecyclerView.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(this);
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                this.portraitLineRecyclerView.setLayoutManager(llm);
            }

            //竖屏小视频框显示的是台下连麦人的信息，主管理员和辅助不应该显示
            if (centerController.getLiPresenter().isAttendeeRole()) {
                //下面设置adapter前，先将横屏显示的RecycleView适配器设置为null，
                //因为2个界面共用了一个适配器
                if (this.landLineRecyclerView != null) {
                    // The shared adapter leaves the landscape list before the portrait list takes
                    // it. The portrait strip is filled only for attendees.
                    this.landLineRecyclerView.setAdapter(null);
                }

                String exceptUid = centerController.getLiController().getSwitchBigUser();
                onlineVideoViewAdapter.setExceptedUid(exceptUid);
                this.portraitLineRecyclerView.setAdapter(onlineVideoViewAdapter);
                onlineVideoViewAdapter.notifyUiChanged(onlineUserList, centerController.getLiController().tourClassList(),
                        centerController.getLiController().getAttrModel("disaudio_list"), centerController.getLiController().getAttrModel("disvideo_list"));
            }

            // The dock is hidden whenever the adapter has no items, which includes every
            // non-attendee in portrait.
            if (onlineVideoViewAdapter.getItemCount() == 0) {
                mSmallVideoViewDock.setVisibility(View.GONE);
            } else {
                mSmallVideoViewDock.setVisibility(View.VISIBLE);
            }
        }
    }

    //点击操作远端麦克风
    private void clickRemoteMic(String uid) {
        // Toggles a linked user's mic. The user id is added to or removed from the shared
        // "disaudio_list" attribute, and an "audio_msg_states" command is sent to that user. A
        // user who cannot be found is ignored.
        LivingUserInfo user = centerController.getLiPresenter().getLivingUserfromId(uid);

        //被禁麦人数已达上限
        if (getPresenter().checkAttrNum("disaudio_list")) {
            // The attribute-limit check runs before either branch, so a full list blocks this
            // action in both directions with the "too many muted users" toast.
            ToastUtils.showShort("禁麦人员过多，无法再禁麦");
            return;
        }

        if (user != null) {
            if (centerController.getLiController().linkUserMicrophoneOpen(user.getUserId())) {
                ChatAttrModel speak = new ChatAttrModel("disaudio_list");
                List<String> setAdd = new ArrayList<>();
                setAdd.add(user.getUserId());
                speak.setAdd(setAdd);
                String rtmId = user.getRtmId();
                ChatMessageModel chatMsg = centerController.buildCommandMsgChatModel("audio_msg_states", rtmId);
                // Status 0 goes with adding the user to the mute list, and status 1 with removing
                // the user from it.
                chatMsg.getBasicInfo().setStatus(0);

                //如果是自己链接的麦，不需要监听，自己处理修改UI即可
                if (uid.equals(getCurrentUid() + "")) {
                    // When the target is this user, the local stream is muted directly and the
                    // instant message is replaced with null, while the attribute update is still
                    // broadcast.
                    chatMsg = null;
                    centerController.getLiController().muteLocalAudioStream(true);
                }
                centerController.getLiController().sendMsg2Instant(rtmId, chatMsg);
                centerController.getLiController().sendMsg2BusinessChannel(null, speak);
            } else {
                ChatAttrModel speak = new ChatAttrModel("disaudio_list");
                List<String> setDelete = new ArrayList<>();
                setDelete.add(user.getUserId());
                speak.setDelete(setDelete);
                String rtmId = user.getRtmId();
                ChatMessageModel chatMsg = centerController.buildCommandMsgChatModel("audio_msg_states", rtmId);
                chatMsg.getBasicInfo().setStatus(1);
                //如果是自己链接的麦，不需要监听，自己处理修改UI即可
                if (uid.equals(getCurrentUid() + "")) {
                    chatMsg = null;
                    centerController.getLiController().muteLocalAudioStream(false);
                }
                centerController.getLiController().sendMsg2Instant(rtmId, chatMsg);
                centerController.getLiController().sendMsg2BusinessChannel(null, speak);
            }
        }
    }

    @Override
    public void setBlacklistViewUI() {
        // Reacts to being kicked. The blacklist flag is set, every task dialog and the sign
        // reminder are dismissed, and a full-screen "You have been removed from the room by the
        // administrator" view is added with only a back button that finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveDialogManager.setBlacklist(true);
                LiveDialogManager.dismissAllDialog();
                signRemindDissmiss();
                //复用下课的页面
                View nothingView = layoutInflater.inflate(R.layout.living_layout_nothing, null);
                // The overlay gets its own touch listener with an empty tap handler, so taps are
                // delivered to it.
                nothingView.setOnTouchListener(new OnDoubleTapListener(mContext) {
                    @Override
                    public void onSingleTapUp() {
                    }
                });
                TextView textview = (TextView) nothingView.findViewById(R.id.emptyText);
                textview.setText("您已被管理员踢出房间~");

                View backBtn = nothingView.findViewById(R.id.nothingBackBtn);
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                RelativeLayout.LayoutParams blacklistTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                livingAllRootlayout.addView(nothingView, blacklistTipParams);
            }
        });
    }


    private void initStuTabView() {
        tab_one = (TextView) findViewById(R.id.tv_live_room_tab_one);
        line_one = findViewById(R.id.view_line_one);
        tab_two = (TextView) findViewById(R.id.tv_live_room_tab_two);
        line_two = findViewById(R.id.view_line_two);
        tab_three = (TextView) findViewById(R.id.tv_live_room_tab_three);
        line_three = findViewById(R.id.view_line_three);

        // One listener serves all three tabs (0 chat, 1 activities, 2 synopsis) and reports each
        // click to the analytics helper after switching.
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (R.id.rl_live_room_tab_one == v.getId()) {

                    switchStuTabView(0);
                } else if (R.id.rl_live_room_tab_two == v.getId()) {
                    switchStuTabView(1);

                } else if (R.id.rl_live_room_tab_three == v.getId()) {
                    switchStuTabView(2);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        findViewById(R.id.rl_live_room_tab_one).setOnClickListener(mClickListener);
        findViewById(R.id.rl_live_room_tab_two).setOnClickListener(mClickListener);
        findViewById(R.id.rl_live_room_tab_three).setOnClickListener(mClickListener);

        activityRecyclerView = (RecyclerView) findViewById(R.id.rcv_live_activity);
        activityRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        tv_noData = (TextView) findViewById(R.id.noDataText);
        ll_im = (LinearLayout) findViewById(R.id.ll_live_room_im);
        rl_activity = (RelativeLayout) findViewById(R.id.rl_live_room_activity);
        ll_synopsis = (LinearLayout) findViewById(R.id.rl_live_room_synopsis);


    }

    private void showSynopsisView() {

        TextView courseDetailTitle = (TextView) findViewById(R.id.courseDetailTitle);
        TextView tv_course_teacher = (TextView) findViewById(R.id.tv_course_teacher);
        TextView tv_course_time = (TextView) findViewById(R.id.tv_course_time);
        TextView courseDetailType = (TextView) findViewById(R.id.courseDetailType);
        TextView courseDesc = (TextView) findViewById(R.id.courseDesc);


        // Fills the synopsis tab from the presenter's current course. An empty teacher shows
        // "Lecturer: no lecturer yet", and an empty description shows "Course intro: none".
        LivingContract.LivingBusiness business = centerController.getLiPresenter();
        courseDetailType.setText(business.getCurrentCourseType());
        tv_course_time.setText(business.getCurrentCourseTime());
        tv_course_teacher.setText(TextUtils.isEmpty(business.getCurrentCourseTeacher()) ? "主讲人 : 暂无授课专家" : "主讲人 : " + business.getCurrentCourseTeacher());
        courseDetailTitle.setText(business.getCurrentCourseName());

        if (!TextUtils.isEmpty(business.getCurrentCourseDescription())) {

            courseDesc.setText("课程简介：" + business.getCurrentCourseDescription());
        } else {
            courseDesc.setText("课程简介：无");
        }
    }


    private void switchStuTabView(int position) {
        // Each case sets all three tabs, making the chosen one main-coloured and bold and the
        // others black, so the result does not depend on which tab was shown before.
        switch (position) {
            case 0:

                tab_one.setTextColor(getResources().getColor(R.color.main_color));
                tab_one.getPaint().setFakeBoldText(true);
                ll_im.setVisibility(View.VISIBLE);
                line_one.setVisibility(View.VISIBLE);
                tab_two.setTextColor(getResources().getColor(R.color.black));
                tab_two.getPaint().setFakeBoldText(false);
                rl_activity.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                tab_three.setTextColor(getResources().getColor(R.color.black));
                tab_three.getPaint().setFakeBoldText(false);
                ll_synopsis.setVisibility(View.GONE);
                line_three.setVisibility(View.GONE);

                break;
            case 1:

                tab_one.setTextColor(getResources().getColor(R.color.black));
                tab_one.getPaint().setFakeBoldText(false);
                ll_im.setVisibility(View.GONE);
                line_one.setVisibility(View.GONE);
                tab_two.setTextColor(getResources().getColor(R.color.main_color));
                tab_two.getPaint().setFakeBoldText(true);
                line_two.setVisibility(View.VISIBLE);
                rl_activity.setVisibility(View.VISIBLE);
//                获取课堂活动
                getPresenter().queryLivngActivity(centerController.getLiPresenter().getCourseId());
                // The activity tab asks the server for the course's activities on every selection.
                // The result comes back through showLivingActivityTab.
                tab_three.setTextColor(getResources().getColor(R.color.black));
                tab_three.getPaint().setFakeBoldText(false);
                ll_synopsis.setVisibility(View.GONE);
                line_three.setVisibility(View.GONE);

                break;
            case 2:
                tab_one.setTextColor(getResources().getColor(R.color.black));
                tab_one.getPaint().setFakeBoldText(false);
                ll_im.setVisibility(View.GONE);
                line_one.setVisibility(View.GONE);
                tab_two.setTextColor(getResources().getColor(R.color.black));
                tab_two.getPaint().setFakeBoldText(false);
                rl_activity.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                tab_three.setTextColor(getResources().getColor(R.color.main_color));
                tab_three.getPaint().setFakeBoldText(true);
                // The synopsis is read again from the presenter each time this tab opens.
                showSynopsisView();
                ll_synopsis.setVisibility(View.VISIBLE);
                line_three.setVisibility(View.VISIBLE);

                break;
        }
    }

    public void showLivingActivityTab(List<ActivityBean> result) {
        // A null or empty result shows the "no data" text instead of the list.
        if (result != null && result.size() != 0) {

            activityRecyclerView.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);


            // The adapter is built once. Later results replace its data and it is reattached.
            if (onionRecycleAdapter == null) {
                onionRecycleAdapter = new OnionRecycleAdapter<ActivityBean>(R.layout.layout_live_activity_list_item, result) {
                    @Override
                    protected void convert(BaseViewHolder helper, final ActivityBean item) {
                        super.convert(helper, item);
                        TextView title = helper.getView(R.id.title);
                        TextView note = helper.getView(R.id.note);
                        ImageView iv_img = (ImageView) helper.getView(R.id.img);
                        note.setText(item.getTitle());

                        TextView tv_status = helper.getView(R.id.activity_status);
                        // OVERDUE shows "expired", ATTEND "go join" in white, NOTSTARTE "not
                        // started" and FINISH "done". Any other status keeps the text the recycled
                        // row had.
                        final String status = item.getStudentActivityStatus();
                        if ("OVERDUE".equals(status)) {
//                       OVERDUE  已过期
                            tv_status.setText("已过期");
                            tv_status.setTextColor(Color.parseColor("#666666"));
                        } else if ("ATTEND".equals(status)) {
//                           ATTEND：去参与
                            tv_status.setText("去参与");
                            tv_status.setTextColor(Color.parseColor("#FFFFFF"));
                        } else if ("NOTSTARTE".equals(status)) {
//                      NOTSTARTE：未开始
                            tv_status.setText("未开始");
                            tv_status.setTextColor(Color.parseColor("#666666"));
                        } else if ("FINISH".equals(status)) {
                            // A finished EXAM shows "reviewed" only when reviewState is exactly 1;
                            // a null or other value shows "not reviewed".
                            if ("EXAM".equals(item.getType())) {
                                //EXAM：已结束(考试活动已批阅，未批阅)
                                if (null != item.getReviewState() && item.getReviewState() == 1) {
                                    tv_status.setText("已批阅");
                                } else {
                                    tv_status.setText("未批阅");
                                }
                            } else {
                                //                           FINISH：已完成
                                tv_status.setText("已完成");
                            }
                            tv_status.setTextColor(Color.parseColor("#666666"));
                        }


                        // The type is first mapped to an index and the index to a title and icon.
                        // An unknown type leaves the index at −1, so imgId stays 0 and the row's
                        // previous title is kept.
                        int i = -1;

                        switch (item.getType()) {
                            case "EVALUATION":
//                                评价
                                i = 0;
                                break;
                            case "VOTE":
//                                投票
                                i = 1;
                                break;
                            case "INTROSPECTION":
//                                反思
                                i = 2;
                                break;
                            case "HOMEWORK":
//                               作业
                                i = 3;

                                break;
                            case "QUESTIONNAIRE":
//                               问卷
                                i = 4;
                                break;
//                            考试
                            case "EXAM":
                                i = 5;
                                break;
                        }

                        int imgId = 0;


                        switch (i) {

                            case 0:
                                imgId = R.mipmap.img_classactivity_evaluate_p2;
                                title.setText("评价");
                                break;
                            case 1:

                                title.setText("投票");
                                imgId = R.mipmap.img_classactivity_vote_p2;
                                break;
                            case 2:

                                title.setText("反思");
                                imgId = R.mipmap.img_classactivity_reflect_p2;
                                break;
                            case 3:

                                title.setText("作业");
                                imgId = R.mipmap.img_classactivity_work_p2;
                                break;
                            case 4:

                                title.setText("问卷");
                                imgId = R.mipmap.img_classactivity_questionnaire_p2;
                                break;
                            case 5:
//                                考试
                                title.setText("考试");
                                imgId = R.mipmap.img_classactivity_questionnaire_p2;
                                break;
                        }

                        // setImageResource(0) clears the image, which is what an unknown type
                        // receives.
                        iv_img.setImageResource(imgId);


                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {

                                //    OVERDUE  已过期   ATTEND：去参与  NOTSTARTE：未开始  FINISH：已完成

                                if ("OVERDUE".equals(status)){
                                    // Expired and not-started activities only show a toast. The
                                    // analytics call is made before each early return because the
                                    // one at the end would be skipped.
                                    ToastUtils.showShort("已过期活动");
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                if ("NOTSTARTE".equals(status)){
                                    ToastUtils.showShort("未开始活动");
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }

                                // A finished homework opens its detail page with the activity id,
                                // the app uid and the owner's user id, then leaves the room,
                                // possibly into the floating window. All other cases are routed by
                                // LiveDialogManager.
                                if (item.getType().equals("HOMEWORK") && "FINISH".equals(status)) {
                                    Bundle result = new Bundle();
                                    result.putString("params1", item.getIdentification() + "");
                                    String uid = BaseApplication.getInstance().getAppSettingOption().getUid();
                                    result.putString("params2", uid);
                                    result.putString("params3", item.getUserId());
                                    Router.build("WorkDetailActivity").with(result).go(mContext);
                                    centerController.getLiView().exitLivingRoomActivity();
                                } else {

                                    LiveDialogManager.startIntentActivity(mContext, centerController, item.getType(),
                                            item.getIdentification() + "", item.getCourseId() + "");
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    }

                };


            } else {
                onionRecycleAdapter.setAllNewData(result);
            }
            activityRecyclerView.setAdapter(onionRecycleAdapter);
        } else {
            activityRecyclerView.setVisibility(View.GONE);
            tv_noData.setVisibility(View.VISIBLE);
        }


    }

    private final void stripSurfaceView(View surfaceView) {
        // Detaches a view from its current parent so that it can be added elsewhere. The parent
        // must be a FrameLayout, because the cast below requires it. A null view or a view with no
        // parent is left alone.
        if (null == surfaceView) {
            return;
        }
        ViewParent viewParent = surfaceView.getParent();
        if (null != viewParent) {
            FrameLayout viewGroup = (FrameLayout) viewParent;
            viewGroup.removeView(surfaceView);
        }
    }


    @Override
    public void setSmallVideoGone() {
        if (mSmallVideoViewDock != null) {
            mSmallVideoViewDock.setVisibility(View.GONE);
        }
        if (landLineRecyclerView != null) {
            landLineRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public LivingContract.LivingBusiness getLivingPresenterImpl() {

        // The presenter itself is this screen's business layer.
        return getPresenter();
    }

    @Override
    public LivingContract.LivingController getLivingControllermpl() {

        // Builds a new controller on every call, so callers should keep the one they get.
        return new LivingControllerImpl();
    }

    /**
     * Called when this user goes on stage. The landscape pull gesture is disabled, an attendee
     * gets the camera button and an opened top bar (tag false means closed), a manager gets the
     * landscape camera button, and the landscape student top bar opens the same way.
     */
    @Override
    public void broadcasterUI() {
        if (viewStubLandStu != null) {
            viewStubLandStu.setEnable(false);
        }
        if (centerController.getLiPresenter().isAttendeeRole()) {
            switchCameraBtn.setVisibility(View.VISIBLE);

            if (livingTopLayout.getTag() != null && !(Boolean) livingTopLayout.getTag()) {
                LivingAnimationUtil.toTopOpen(livingTopLayout);
                livingTopLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (landManagerCamera != null) {
                landManagerCamera.setVisibility(View.VISIBLE);
            }

        }
        if (landStuToplayout != null) {
            if (landStuToplayout.getTag() != null && !(Boolean) landStuToplayout.getTag()) {
                LivingAnimationUtil.toTopOpen(landStuToplayout);
                landStuToplayout.setVisibility(View.VISIBLE);
            }

        }


    }


    /**
     * Reverses broadcasterUI's controls: the pull gesture is enabled and the camera buttons are
     * hidden. It does not close the top bars.
     */
    @Override
    public void audienceUI() {
        if (viewStubLandStu != null)
            viewStubLandStu.setEnable(true);
        if (centerController.getLiPresenter().isAttendeeRole()) {
            switchCameraBtn.setVisibility(View.INVISIBLE);
        } else {
            if (landManagerCamera != null) {
                landManagerCamera.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setCurrentChannelSum(final int sum) {
        // Fills every count view that exists with "(N watching)". It is posted to the UI thread
        // because the count arrives from the controller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onlineSum.setText("(" + sum + "人观看)");
                if (landStuSum != null) {
                    landStuSum.setText("(" + sum + "人观看)");
                }
                if (landManSum != null) {
                    landManSum.setText("(" + sum + "人观看)");
                }
            }
        });

    }

    @Override
    public void showNoticeView(final LivingMsgBean msg) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In portrait a notice goes to the top bar, with the "Notice:" prefix coloured. In
                // landscape it goes to the chat list for option roles and to the danmaku for
                // everyone else.
                if (!getOrientationUtils().isOrientationLand()) {
                    //竖屏显示公告
                    if (livingNotice.getTag() == null || !(Boolean) livingNotice.getTag()) {
                        LivingAnimationUtil.toTopOpen(livingNotice);
                        livingNotice.setVisibility(View.VISIBLE);
                    }

                    String context = msg.getContext();
                    SpannableHelper helper = new SpannableHelper("公告：" + context);
                    helper.partTextViewColor("公告：", Color.parseColor("#EFB256"));
                    livingNotice.setText(helper);

                    if (noticeRunnable == null) {
                        noticeRunnable = new NoticeRunnable();
                    }
                    // Any pending hide is cancelled first, so the bar stays for a full 10 s after
                    // the latest notice rather than the first one.
                    livingNotice.removeCallbacks(noticeRunnable);
                    livingNotice.postDelayed(noticeRunnable, 10000);
                } else {


                    if (centerController.getLiPresenter() != null && centerController.getLiPresenter().isOptionRole()) {
                        showMessage2List(msg);
                    } else {
                        showMessage2Danmaku(msg);
                    }
                }
            }
        });

    }


    @Override
    public void showMessage2Danmaku(final LivingMsgBean msg) {
        // Danmaku exist only for attendees in landscape. A message tagged with another class id is
        // dropped; one with no class id is shown to everyone.
        if (!getOrientationUtils().isOrientationLand()) return;
        if (!centerController.getLiPresenter().isAttendeeRole()) return;
        if (!TextUtils.isEmpty(msg.getClassId()) && !getClassId().equals(msg.getClassId())) return;
        // Messages that arrive while the danmaku view is hidden are not queued; they are simply
        // not shown.
        if (mDanmakuView != null && mDanmakuView.isShown()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDanmaku(msg);
                }
            });
        }
    }

    private void addDanmaku(LivingMsgBean msg) {
        String context = msg.getContext();
        if (TextUtils.isEmpty(context)) return;
        // Creates a right-to-left scrolling item. The view may be null when the landscape layout
        // has no danmaku view.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }

        danmaku.padding = 10;
        danmaku.priority = 8;
        danmaku.isLive = true;
        // Starts 200 ms ahead of the view's clock so that the item enters on screen rather than
        // midway.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 200);
        // Doubles the factory's default duration so that each item takes twice as long to cross
        // the screen.
        danmaku.setDuration(new Duration(danmaku.getDuration() * 2));
        // The size follows display density minus 0.6: density 3.0 gives 18 × 2.4 = 43.2.
        danmaku.textSize = 18 * (mDanmakuParser.getDisplayer().getDensity() - 0.6f);
        // Item type 5 is drawn as a notice, with a cyan colour and notice icon. Type 3 is yellow
        // with an icon chosen by the sender's role. Everything else is white "name: text".
        if (msg.getItemType() == 5) {
            //公告
            danmaku.textColor = Color.parseColor("#3adbd2");
            danmaku.text = createSpannable("公告：" + context, R.mipmap.img_live_notice);
            danmaku.textShadowColor = 0; // 图文混排时不设置描边
            danmaku.padding = 14;

        } else if (msg.getItemType() == 3) {
            danmaku.textColor = Color.parseColor("#F8E71C");
            if ("Broadcaster".equals(msg.getRole())) {
                danmaku.text = createSpannable(msg.getFromName() + "：" + context, R.mipmap.img_direct_upright_headmaster);
            } else if ("Assistant".equals(msg.getRole())) {
                danmaku.text = createSpannable(msg.getFromName() + "：" + context, R.mipmap.img_direct_upright_assistant);
            } else if ("Audience".equals(msg.getRole())) {
                danmaku.text = createSpannable(msg.getFromName() + "：" + context, R.mipmap.img_direct_tourist);
            } else {
                danmaku.text = msg.getFromName() + "：" + context;
            }
            danmaku.textShadowColor = Color.parseColor("#000000");
            danmaku.padding = 14;
        } else {
            danmaku.textColor = Color.WHITE;
            danmaku.text = msg.getFromName() + "：" + context;
            danmaku.textShadowColor = Color.parseColor("#000000");
        }
        mDanmakuView.addDanmaku(danmaku);
    }

    private SpannableStringBuilder createSpannable(String text, int resourceId) {
        // The six-character "bitmap" placeholder is covered by an ImageSpan, so the icon takes its
        // place and the real text follows it. For example "bitmap" + "Notice: hi" shows as
        // [icon]Notice: hi.
        SpannableStringBuilder spannable = new SpannableStringBuilder("bitmap");
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageSpan span = new ImageSpan(drawable);
        spannable.setSpan(span, 0, "bitmap".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append(text);
        return spannable;
    }

    private void initDanmakuData() {
        // Configures the view only on the first call: at most 5 lines for scrolling items, overlap
        // prevention for scrolling and top items, and a spanned cache so icon spans render. Later
        // calls only apply openDanmaku.
        if (mDanmakuView == null) {
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
            overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
            overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

            mDanmakuView = findViewById(R.id.landStuDanmaku);
            landStuOpenDanmaku = findViewById(R.id.landStuOpenDanmaku);
            mDanmakuContext = DanmakuContext.create();
            mDanmakuContext.setDanmakuStyle(1, 10, 10, 240)
                    .setDuplicateMergingEnabled(false)
                    .setScrollSpeedFactor(1.5f)
                    .setScaleTextSize(1.2f)
                    .setCacheStuffer(new SpannedCacheStuffer(), null)
                    .setMaximumLines(maxLinesPair)
                    .preventOverlapping(overlappingEnablePair)
                    .setDanmakuMargin(40);
            if (mDanmakuView != null) {
                mDanmakuParser = createParser();

                // prepare() is asynchronous, and playback starts from the prepared callback.
                mDanmakuView.setCallback(new DrawHandler.Callback() {
                    @Override
                    public void updateTimer(DanmakuTimer timer) {
                    }

                    @Override
                    public void drawingFinished() {

                    }

                    @Override
                    public void danmakuShown(BaseDanmaku danmaku) {
                    }

                    @Override
                    public void prepared() {
                        LivingRoomActivity.this.mDanmakuView.start();
                    }
                });
                // Clicks on items are only logged. A click that hits at least one item is reported
                // as handled.
                mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                    @Override
                    public boolean onDanmakuClick(IDanmakus danmakus) {
                        Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size());
                        BaseDanmaku latest = danmakus.last();
                        if (null != latest) {
                            Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.text);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDanmakuLongClick(IDanmakus danmakus) {
                        return false;
                    }

                    @Override
                    public boolean onViewClick(IDanmakuView view) {
                        return false;
                    }
                });
                mDanmakuView.prepare(mDanmakuParser, mDanmakuContext);
                mDanmakuView.showFPS(false);
                mDanmakuView.enableDanmakuDrawingCache(true);
            }

        }
        // Keeps the button icon and the view's visibility in step with the user's toggle each time
        // landscape is entered.
        if (openDanmaku) {
            landStuOpenDanmaku.setImageResource(R.mipmap.icon_transverse_barrage_open);
            mDanmakuView.show();
        } else {
            landStuOpenDanmaku.setImageResource(R.mipmap.icon_transverse_barrage_close);
            mDanmakuView.hide();
        }
    }

    private BaseDanmakuParser createParser() {
        // An empty parser, since every danmaku here is added live and none are loaded from a
        // source.
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    /**
     * onConfigurationChanged passes 0 for landscape and 1 for portrait. Each call sets up or
     * restores every view for that orientation and role.
     */
    @Override
    public void onOrientationChange(final int orientation) {
        if (orientation == 0) {
            //输入框
            if (inputTextMsgDialog == null) {
                // The landscape input dialog is built once and applies the same 2 s throttle and
                // merge-class routing as the portrait send button.
                inputTextMsgDialog = new LivingTextMsgDialog(this, new LivingTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void onTextSend(String msg) {
                        if (StrUtils.isFastClick(2000)) {
                            if (livingMergeMainDialog != null && livingMergeMainDialog.isVisible()) {
                                sendMessage(msg, inClassId);
                            } else {
                                sendMessage(msg, null);
                            }
                        } else {
                            ToastUtils.showShort("操作太快了，歇一会儿吧");
                        }
                    }
                });
            }
            livingBackBtn.setVisibility(View.INVISIBLE);
            livingTopLayout.setVisibility(View.INVISIBLE);
            switchCameraBtn.setVisibility(View.INVISIBLE);
            //横屏状态
            srcLayoutParams = livingMainLayout.getLayoutParams();
            FrameLayout.LayoutParams flayoutParams;
            if (centerController.getLiPresenter().isAttendeeRole()) {
                flayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                // Attendees fill the screen. Managers get width = 1.8 × short side at the full
                // short side height, centred: 1080 gives 1944 by 1080.
                initScreenInfo();
                double aspect = 1.8;
                flayoutParams = new FrameLayout.LayoutParams((int) (screenWidth * aspect), screenWidth);
                flayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            livingMainLayout.setLayoutParams(flayoutParams);
            if (centerController.getLiPresenter().isAttendeeRole()) {
                // The student landscape overlay is inflated from its stub once and then only shown
                // or hidden.
                if (viewStubLandStu == null) {
                    viewStubLandStu = (PullFrameLayout) ((ViewStub) findViewById(R.id.land_stu_viewstub)).inflate();
                }
                //Only Video
                if (!centerController.getLiController().isRtcStatus()) {
                    // Without RTC, and unless a link request is pending (2), the overlay can be
                    // pulled open. Pulling open shows the back button and pulling closed hides it.
                    if (centerController.getLiController().getStudentLinkStatus() != 2) {
                        if (landStuToplayout == null) {
                            landStuToplayout = findViewById(R.id.landStuToplayout);
                        }
                        viewStubLandStu.setEnable(true);
                        viewStubLandStu.setOnPullStatusListener(new PullFrameLayout.OnPullStatusListener() {
                            @Override
                            public void onStatusListener(boolean isOpen) {
                                isLayoutOpen = isOpen;
                                if (isOpen) {//stretch out
                                    livingBackBtn.setVisibility(View.VISIBLE);
                                } else {//stretch in
                                    livingBackBtn.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onSingleTapUp(MotionEvent event) {
                                //try again
                                if (livingControlVideo != null) {
                                    // A tap first goes to the CDN player's retry button and goes
                                    // no further if the button takes it.
                                    boolean isClick = livingControlVideo.clickTryBtn(event);
                                    if (isClick) {
                                        return;
                                    }
                                }
                                // When the panel is closed, a tap toggles the top bar (an open tag
                                // of false opens it). When the panel is open, a tap inside the
                                // back button's rectangle is turned into a click on that button.
                                if (!isLayoutOpen) {
                                    if (landStuToplayout.getTag() != null && true != (Boolean) landStuToplayout.getTag()) {
                                        LivingAnimationUtil.toTopOpen(landStuToplayout);
                                        landStuToplayout.setVisibility(View.VISIBLE);
                                    } else {
                                        LivingAnimationUtil.toTopClose(landStuToplayout);
                                    }
                                } else {
                                    Rect rect = new Rect();
                                    livingBackBtn.getGlobalVisibleRect(rect);
                                    if (rect.contains(((int) event.getX()), (int) event.getY())) {
                                        livingBackBtn.performClick();
                                    }
                                }
                            }

                            @Override
                            public void onDoubleTap() {

                            }
                        });
                    }
                } else {
                    // With RTC on, the pull gesture is disabled.
                    viewStubLandStu.setEnable(false);
                }
                //可初始化隐藏
                if (centerController.getLiController().isRtcStatus()) {
                    switchCameraBtn.setVisibility(View.VISIBLE);
                } else {
                    switchCameraBtn.setVisibility(View.INVISIBLE);
                }
                viewStubLandStu.setVisibility(View.VISIBLE);
                // Small videos, danmaku, the avatar, the link button and the gift helper are all
                // rebound to the landscape views here.
                showLineViewUsers();
                initDanmakuData();

                if (landStuLine == null) {
                    landStuLine = findViewById(R.id.landStuLine);
                }

                if (landStuHead == null) {
                    landStuHead = findViewById(R.id.landStuHead);
                }

                if (centerController.getLiPresenter().isStudentAttendeeRole()) {  // 点击头像加载直播数据
                    landStuHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().showNetLoadingView(mContext);
                            centerController.getLiPresenter().liveData();
                        }
                    });
                }

                //设置头像
                FrecoFactory.getInstance().disPlayAvatar(mContext, landStuHead, centerController.getLiPresenter().getCurrentAvatar(),
                        centerController.getLiPresenter().getUserRole());

                if (land_jia_iv == null) {
                    land_jia_iv = findViewById(R.id.land_jia_iv);
                }

                setLinkStatusUI(centerController.getLiController().getStudentLinkStatus());
                // Replaces the portrait gift helper so that rewards animate on the landscape
                // avatar.
                songHuaAnimationUtil = new SongHuaAnimationUtil(this, viewStubLandStu, land_jia_iv, landStuHead);

                //如果输入框仍在显示,则隐藏输入框并关闭键盘
                if (editTextLayout != null && bottomActionLayout != null) {
                    // A portrait input left open is closed, and the bottom actions come back,
                    // because landscape uses the input dialog.
                    if (editTextLayout.getVisibility() == View.VISIBLE) {
                        editTextLayout.setVisibility(View.INVISIBLE);
                        bottomActionLayout.setVisibility(View.VISIBLE);
                        KeyBoardUtils.closeKeybord(this);
                    }
                }

                // The count view is found once, and the count is filled in immediately instead of
                // waiting for the next update.
                if (landStuSum == null) {
                    landStuSum = findViewById(R.id.land_stuonline_sum);
                    setCurrentChannelSum(centerController.getLiController().getLolineSum());
                }

                // Portrait-sized dialogs (synopsis and link request) are dismissed rather than
                // left misplaced in landscape.
                if (livingSynopsisDialog != null && livingSynopsisDialog.isShowing()) {
                    livingSynopsisDialog.dismiss();
                }

                if (stuRequestDialog != null && stuRequestDialog.isShowing()) {
                    stuRequestDialog.dismiss();
                }

                // Sizes the CDN player the same way showBigViewByCDN does in landscape: full
                // height, width from the ratio, centred.
                LivingRtmpVideoView videoView = centerController.getLiController().getCdnPlayVideoView();
                if (videoView != null) {
                    initScreenInfo();
                    int width = (int) (screenWidth / centerController.getLiController().getAspectRatio());
                    FrameLayout.LayoutParams videoParams;
                    if (width != 0) {
                        videoParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
                        videoParams.gravity = Gravity.CENTER;
                    } else {
                        videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    }
                    videoView.setLayoutParams(videoParams);
                }
                isOrientation360AiChange();
            }
            //老师
            else {
                // The manager's landscape overlay is inflated from its stub once. Everything below
                // is looked up on each landscape entry.
                if (viewStubLandManager == null) {
                    viewStubLandManager = ((ViewStub) findViewById(R.id.land_manager_viewstub)).inflate();
                }
                viewStubLandManager.setVisibility(View.VISIBLE);

                landManagerMsgMore = findViewById(R.id.landManagerMsgMore);
                //更多
                LinearLayout llMore = findViewById(R.id.ll_manager_more);
                // The "more" button toggles its panel, with isShowMoreIcon tracking the state.
                findViewById(R.id.landManagerMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isShowMoreIcon) {
                            isShowMoreIcon = false;
                            llMore.setVisibility(View.GONE);
                        } else {
                            isShowMoreIcon = true;
                            llMore.setVisibility(View.VISIBLE);
                        }
                    }
                });
                landManagerInMsg = findViewById(R.id.landManagerInMsg);
                // The live timer shown only to managers. startClock and endClock work on it.
                chronometer = findViewById(R.id.chronometer);//计时器

                showLineViewUsers();
                // The manager chat list shares msgListAdapter with the portrait list.
                initManagerMsgView();

                landManagerMicro = findViewById(R.id.landManagerMicro);
                // The mic icon starts from this user's own mic state.
                if (centerController.getLiController().linkUserMicrophoneOpen("" + getCurrentUid())) {
                    landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone);
                } else {
                    landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone_no);
                }
                landManagerRightLayout = findViewById(R.id.landManagerRightLayout);

                // The right panel's Boolean tag is the open state that onLineViewOption keeps. A
                // tag of false shows the "open" icon; true or null shows "retract".
                if (landManagerRightLayout.getTag() != null && true != (Boolean) landManagerRightLayout.getTag()) {
                    optionOnlinBtn.setImageResource(R.mipmap.icon_transverse_open);
                } else {
                    optionOnlinBtn.setImageResource(R.mipmap.icon_transverse_retract);
                }
                landManagerBack = findViewById(R.id.landManagerBack);
                landManagerStart = findViewById(R.id.landManagerStart);
                landManagerCamera = findViewById(R.id.landManagerCamera);
                //无rtc
                if (!centerController.getLiController().isRtcStatus()) {
                    // Without RTC, start, mic and camera are hidden. The camera button also
                    // receives a 24 px left margin.
                    landManagerStart.setVisibility(View.GONE);
                    landManagerMicro.setVisibility(View.GONE);
                    landManagerCamera.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(24, 0, 0, 0);
                    landManagerCamera.setLayoutParams(lp);
                } else {
                    ((ZoomFrameLayout) viewStubLandManager).initZoomLayout(centerController);
                }
                //as broadcaster
                if (centerController.getLiPresenter().isBroadcasterRole()) {
                    // The broadcaster always sees start, mic and camera, which overrides the
                    // hiding done above.
                    landManagerStart.setVisibility(View.VISIBLE);
                    landManagerMicro.setVisibility(View.VISIBLE);
                    landManagerCamera.setVisibility(View.VISIBLE);
                }
                landManSum = (TextView) findViewById(R.id.land_mangeronline_sum);
                //合并课堂
                if (centerController.getLiPresenter().isMergeClassType()) {
                    // A merge-class room swaps the member button for the merge-class and
                    // open-merge buttons.
                    findViewById(R.id.landManagerMember).setVisibility(View.GONE);
                    findViewById(R.id.landManagerMergeclass).setVisibility(View.VISIBLE);
                    findViewById(R.id.landManagerOpenMerge).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.landManagerMember).setVisibility(View.VISIBLE);
                    findViewById(R.id.landManagerMergeclass).setVisibility(View.GONE);
                    findViewById(R.id.landManagerOpenMerge).setVisibility(View.GONE);
                }
            }
        } else {
            // Portrait. Views that may not have been bound yet are looked up lazily.
            if (sign_remind == null) {
                sign_remind = (ImageView) findViewById(R.id.sign_remind);
            }
            if (iv_point_activity == null) {
                iv_point_activity = (ImageView) findViewById(R.id.iv_point_activity);
            }
            if (sign_remind_layout == null) {
                sign_remind_layout = (RelativeLayout) findViewById(R.id.sign_remind_layout);
            }
            if (livingMsglistParent == null) {
                livingMsglistParent = (FrameLayout) findViewById(R.id.living_msglist_parent);
            }

            //横竖屏需要切换
            if (viewStubLandStu != null) {
                // Only one landscape overlay is hidden. Each role inflates only its own overlay,
                // so at most one of them exists.
                viewStubLandStu.setVisibility(View.GONE);
            } else if (viewStubLandManager != null) {
                viewStubLandManager.setVisibility(View.GONE);
            }

            // The portrait top bar is shown when its tag is true or has never been set.
            if (livingTopLayout.getTag() != null) {
                if (true == (Boolean) livingTopLayout.getTag()) {
                    livingTopLayout.setVisibility(View.VISIBLE);
                }
            } else {
                livingTopLayout.setVisibility(View.VISIBLE);
            }
            livingBackBtn.setVisibility(View.VISIBLE);
            //可初始化时候隐藏
            if (centerController.getLiController().isRtcStatus()) {
                // The camera button is shown only while RTC is active, as in
                // setSwitchCameraVisible.
                switchCameraBtn.setVisibility(View.VISIBLE);
            } else {
                switchCameraBtn.setVisibility(View.INVISIBLE);
            }

            //主图
            if (srcLayoutParams == null) {
                // When portrait was never left, nothing was saved, so params are built from the
                // aspect ratio.
                srcLayoutParams = layoutParams();
            }
            livingMainLayout.setLayoutParams(srcLayoutParams);
            // The back button ends up invisible in portrait. The VISIBLE set just above is
            // overridden here.
            livingBackBtn.setVisibility(View.INVISIBLE);

            // The small videos are laid out again so that the shared adapter moves to the portrait
            // list, or leaves it empty for managers.
            showLineViewUsers();

            if (mDanmakuView != null) {
                mDanmakuView.hide();
            }

            setLinkStatusUI(centerController.getLiController().getStudentLinkStatus());
            // The gift helper is rebound to the portrait avatar views.
            songHuaAnimationUtil = new SongHuaAnimationUtil(this, livingAllRootlayout, jia_iv, persion_pic);

            // In portrait the CDN player fills the main layout.
            LivingRtmpVideoView videoView = centerController.getLiController().getCdnPlayVideoView();
            if (videoView != null) {
                FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                videoView.setLayoutParams(videoParams);
            }
            // The 360 AI preview is repositioned for the new orientation.
            isOrientation360AiChange();
        }
    }

    private FrameLayout.LayoutParams layoutParams() {
        // Portrait main layout: full width and height = short side × aspect ratio. For example
        // 1080 × 0.5625 gives 607.
        initScreenInfo();
        float aspect = centerController.getLiController().getAspectRatio();
        FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * aspect));
        return flayoutParams;
    }

    private void initManagerMsgView() {
        // The list is sized once: height = 0.58 × short side − 20 dp (1080 at density 3 gives 626
        // − 60 = 566), and width = half the long side (1920 gives 960).
        if (managerMsgList == null) {
            managerMsgList = (LivingRecyclerView) findViewById(R.id.landManagerMsgList);
            initScreenInfo();
            managerMsgList.getLayoutParams().height = ((int) (screenWidth * 0.58) - ScreenUtils.dip2px(mContext, 20));
            LinearLayout msgLayout = (LinearLayout) findViewById(R.id.landManagerMsgLayout);
            managerMsgList.getLayoutParams().width = (screenHeight / 2);
            msgLayout.getLayoutParams().width = (screenHeight / 2);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setStackFromEnd(true);
            managerMsgList.setLayoutManager(linearLayoutManager);
        }
        // The scroll listener is set again on every call. It hides the "more messages" hint once
        // the last item is visible.
        managerMsgList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (managerMsgList.isLastPosition()) {
                    landManagerMsgMore.setVisibility(View.INVISIBLE);
                }
            }
        });
        managerMsgList.setAdapter(msgListAdapter);
    }

    /**
     * Flips between portrait and landscape through the orientation helper.
     */
    public void onScreenFullClick(View v) {
        //直接横屏
        getOrientationUtils().resolveByClick();
    }

    /**
     * Send message
     *
     * @param msg        Input message
     * @param classOrTea 班级或者老师id
     */
    private void sendMessage(String msg, String classOrTea) {
        // 表情过滤
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]");
        // Rejects code points U+1F000 to U+1F7FF (the surrogate pairs in the pattern) and U+2600
        // to U+27FF, with a "content cannot include emoji" toast.
        Matcher emojiMatcher = emoji.matcher(msg);
        if (emojiMatcher.find()) {
            ToastUtils.showShort("发送内容不能包含表情");
            return;
        }

        // Attendees: the list jumps to its end, room-wide and per-user mutes are checked, and the
        // target is forced to the current class, so any class id passed in is replaced.
        if (centerController.getLiPresenter().isAttendeeRole()) {
            stuMsgList.toToLastItemNoAnim();

            if (centerController.getLiController().isAllMemberNospeak()) {
                ToastUtils.showShort("直播间禁言中");
                return;
            }
            List<String> userList = centerController.getLiController().getNoSpeakUserIds();
            if (userList != null && userList.contains(centerController.getLiPresenter().getCurrentUid())) {
                ToastUtils.showShort("您已被老师禁言");
                return;
            }

            classOrTea = centerController.getLiPresenter().getCurrentClassId();
        } else {
            // Non-attendees jump the manager list to its end and keep the target that was passed
            // in.
            managerMsgList.toToLastItemNoAnim();
        }
        // The message is built and sent on the IM channel.
        centerController.getLiController().sendMsg2ImChannel(centerController.buildSimpleMsgChatModel(msg, null, classOrTea), null);
    }

    public void onClickClose(View view) {
        // Non-attendees finish directly. Attendees in landscape go back to portrait. In portrait
        // they move to the floating window if the course is running, then finish.
        if (centerController != null && centerController.getLiPresenter() != null) {

            boolean finishing = isFinishing();
            final boolean attendeeRole = centerController.getLiPresenter().isAttendeeRole();

            if ((!finishing && !attendeeRole)) {
                finish();
            } else {
                if (getOrientationUtils().isOrientationLand()) {
                    getOrientationUtils().resolveByClick();
                } else {
                    //横屏下的按钮，竖屏小窗口如果是观众，要处理
                    if (centerController.getLiController() != null && centerController.getLiController().isCourseStart()) {
                        smalltoFloatWindowView();
                    }
                    finish();
                }
            }
        } else {
            finish();
        }

    }

    public void onClickCancle(View view) {
        finish();
    }

    /**
     * 切换前后置摄像头
     *
     * @param view
     */
    public void switchCameraClick(View view) {
        // Asks the controller to switch between front and back camera.
        centerController.getLiController().switchCamera();
    }


    public void showKeyboardClickInClass(View view) {//view tag是班级id
        // The tapped view's tag carries the class id, which sendMessage uses while the merge
        // dialog is visible.
        inClassId = (String) view.getTag();
        showKeybordInput();
    }

    public void showKeyboardClick(View view) {
        inClassId = null;
        showKeybordInput();
    }

    private void showKeybordInput() {
        // Muted attendees get a toast instead of the keyboard or input dialog.
        if (centerController.getLiPresenter().isAttendeeRole()) {
            if (centerController.getLiController().isAllMemberNospeak()) {
                ToastUtils.showShort("直播间禁言中");
                return;
            }
            List<String> noSpeakList = centerController.getLiController().getNoSpeakUserIds();
            if (noSpeakList != null && noSpeakList.contains(centerController.getLiPresenter().getCurrentUid())) {
                ToastUtils.showShort("您已被老师禁言");
                return;
            }
        }
        if (getOrientationUtils().isOrientationLand()) {
            if (inputTextMsgDialog != null) {
                // A merge-class option role sees the target in the hint: "Send to <class>" while
                // the merge dialog is visible, otherwise "Send to all classes".
                if (centerController.getLiPresenter() != null
                        && centerController.getLiPresenter().isOptionRole()
                        && centerController.getLiPresenter().isMergeClassType()) {
                    if (livingMergeMainDialog != null && livingMergeMainDialog.isVisible()) {
                        String currentClassName = livingMergeMainDialog.getCurrentClassName();
                        inputTextMsgDialog.setInputHint("发送至" + currentClassName);
                    } else {
                        inputTextMsgDialog.setInputHint("发送至所有班级");
                    }
                }

                inputTextMsgDialog.show();
            }
        } else {//竖屏

            // The keyboard is opened after 100 ms. The keyboard listener in initImmersionBar then
            // swaps the bottom bar for the input row.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtils.openKeybord(livingSendEdit, mContext);
                }
            }, 100);

        }

    }

    @Override
    public void onBackPressed() {
        if (centerController != null && centerController.getLiPresenter() != null) {

            final boolean attendRole = centerController.getLiPresenter().isAttendeeRole();

            // Back in landscape returns an attendee to portrait instead of leaving.
            if (attendRole && getOrientationUtils().isOrientationLand()) {
                getOrientationUtils().resolveByClick();
            } else {
                if (!centerController.getLiPresenter().isAttendeeRole()) {
                    // While a manager's class is running (start tag false), back triggers the
                    // start button, which onStartOrStop turns into the end-class confirmation, and
                    // nothing else happens.
                    if (landManagerStart != null && landManagerStart.getTag() != null && !((boolean) landManagerStart.getTag())) {
                        landManagerStart.performClick();//打开下面的菜单
                        return;
                    }

                }

                // A running course hands off to the floating window unless the user was kicked,
                // and then the activity closes normally.
                if (centerController.getLiController() != null && centerController.getLiController().isCourseStart() && !centerController.getLiPresenter().isBlacklistIn()) {
                    smalltoFloatWindowView();
                }

                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }

    }

    protected void smalltoFloatWindowView() {
        //只处理观众的
        if (centerController.getLiPresenter().isAttendeeRole()) {
            // Only attendees can float. Learning-time tracking stops here, and onPause, onStop and
            // onDestroy skip their tracking calls while float mode is set.
            if (isStudent) {
                LearningTimeManager.getInstance().onViewPause();
                LearningTimeManager.getInstance().onViewStop();
                LearningTimeManager.getInstance().onViewDestroy();
            }
            // Without overlay permission, float mode is turned off and the settings request is
            // shown. Callers still finish the activity.
            if (FloatWindowManager.hasPermission(mContext)) {
                initScreenInfo();
                LivingFloatView view = new LivingFloatView(getApplicationContext());
                // The shared chat adapter is detached before the floating view takes it, and the
                // controller then reports to that view instead of this activity.
                stuMsgList.setAdapter(null);
                centerController.setFloatWindowModel(true);
                centerController.setLiView(view);
                LiveAuthInfo liveAuthInfo = getPresenter().getLiveAuthInfo();
                view.initFloatView(getIntent(), liveAuthInfo, centerController, msgListAdapter);
                float aspectRatio = centerController.getLiController().getAspectRatio();

                // The window is 0.6 × short side wide, with height from the ratio: 1080 gives 648
                // by 364 at 0.5625.
                int width = (int) (screenWidth * .6);
                int height = (int) (width * aspectRatio);

                //获取悬浮窗前一次位置，未记录时使用默认位置
                int currentX = FloatWindow.getCurrentX();
                int currentY = FloatWindow.getCurrentY();

                // A saved position of (0, 0) counts as none and gives the default (0.3 × width,
                // 0.5 × height): for 1080 by 1920 that is (324, 960).
                if (currentX == 0 && currentY == 0) {
                    currentX = (int) (screenWidth * .3);
                    currentY = (int) (screenHeight * .5);
                }
                FloatWindow
                        .with(getApplicationContext())
                        .setView(view)
                        .setWidth(width) //设置悬浮控件宽高
                        .setHeight(height)
                        .setX(currentX)
                        .setY(currentY)
                        .setMoveType(2)
                        .setFilter(false)
                        .setMoveStyle(500, new BounceInterpolator())
                        .build();
                FloatWindow.get().show();
            } else {
                centerController.setFloatWindowModel(false);
                ToastUtils.showShort("请开启悬浮窗权限，保证小窗口功能正常使用");
                FloatWindowManager.applyPermission(mContext);
            }
        }

    }


    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.navigationBarWithKitkatEnable(false);
        // Resize mode keeps the portrait input above the keyboard. The listener is the only writer
        // of keyboardShow, which touch handlers read.
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mImmersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                keyboardShow = isPopup;
                // In portrait the keyboard swaps the bottom actions for the input row. Landscape
                // uses the input dialog, so nothing changes there on popup.
                if (isPopup) {
                    if (!getOrientationUtils().isOrientationLand()) {
                        bottomActionLayout.setVisibility(View.INVISIBLE);
                        editTextLayout.setVisibility(View.VISIBLE);
                        livingSendEdit.requestFocus();
                    }
                } else {
                    // Hiding the keyboard drops any merge-class target. Landscape closes the input
                    // dialog, and portrait brings back the bottom actions.
                    inClassId = null;
                    if (getOrientationUtils().isOrientationLand()) {
                        if (inputTextMsgDialog != null) {
                            inputTextMsgDialog.dismiss();
                        }

                    } else {//竖屏
                        bottomActionLayout.setVisibility(View.VISIBLE);
                        editTextLayout.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });
        mImmersionBar.init();
    }

    public void danmakuOpenClick(View view) {
        // Flips the danmaku on or off. It relies on initDanmakuData having bound the view and
        // button in landscape.
        if (openDanmaku) {
            landStuOpenDanmaku.setImageResource(R.mipmap.icon_transverse_barrage_close);
            mDanmakuView.hide();
            openDanmaku = false;
        } else {
            landStuOpenDanmaku.setImageResource(R.mipmap.icon_transverse_barrage_open);
            mDanmakuView.show();
            openDanmaku = true;
        }
    }

    public void onLineViewOption(View view) {

        // Slides the manager's right panel in or out. Attendees are ignored.
        if (centerController.getLiPresenter().isAttendeeRole()) {
            //观众角色不处理
            return;
        }
        if (landManagerRightLayout != null) {
            // A tag of false slides the panel back to 0 and marks it open (true). Otherwise it
            // slides right by its own width and is marked closed (false); a null tag also takes
            // this path.
            if (landManagerRightLayout.getTag() != null && true != (boolean) landManagerRightLayout.getTag()) {
                optionOnlinBtn.setImageResource(R.mipmap.icon_transverse_retract);
                ObjectAnimator animator = ObjectAnimator.ofFloat(landManagerRightLayout, "translationX", landManagerRightLayout.getTranslationX(), 0);
                animator.setDuration(200);
                animator.start();
                landManagerRightLayout.setTag(true);
            } else {
                optionOnlinBtn.setImageResource(R.mipmap.icon_transverse_open);
                ObjectAnimator animator = ObjectAnimator.ofFloat(landManagerRightLayout, "translationX", landManagerRightLayout.getTranslationX(), landManagerRightLayout.getWidth());
                animator.setDuration(200);
                animator.start();
                landManagerRightLayout.setTag(false);
            }
        }
    }

    @Override
    public void setAnminCellRemind(final boolean start) {
        // Attendees are ignored. The ringing icon exists only in the manager's landscape layout,
        // so a failed lookup returns quietly.
        if (centerController.getLiPresenter().isAttendeeRole()) {
            //观众角色不处理
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (landManagerCellRemind == null) {
                    landManagerCellRemind = (ImageView) findViewById(R.id.landManagerCellRemind);
                }

                if (landManagerCellRemind == null) {
                    return;
                }
                LivingAnimationUtil.startCellmindAnim(mContext, landManagerCellRemind, start);
            }
        });


    }

    public void onShareClick(View view) {

        // The share link is a fixed prefix, the share path string resource and the room code.
        String liveWebUrl = "https://wx.example/" + getString(R.string.living_share) + centerController.getLiPresenter().getRoomCode();

        // Offers chat-group, QQ and WeChat sharing of the live page. The text and download actions
        // do nothing.
        ResourceShareHelper shareHelper = new ResourceShareHelper(this, UMShareAPI.get(this));
        ResourceShareHelper.CustomShareListener mShareListener = new ResourceShareHelper.CustomShareListener();

        shareHelper.showLiveShareDialog(this, liveWebUrl, new DialogManager.ShareLiveListener() {


            @Override

            public void shareLive() {
                // In-app sharing builds a "LIVE" card titled "Topic: <course> - come and watch",
                // sets the teacher as the user name, and opens the group chat list with it.
                ImShareGlobalEntity entity = ImShareUtils.builderShareBean("LIVE",
                        centerController.getLiPresenter().getCourseBeanStr(), "LIVE", "主题:"
                                + centerController.getLiPresenter().getCurrentCourseName()
                                + "-快来围观",
                        "", "", liveWebUrl);
                entity.setMessageExtType(8);
                entity.getEntity().setUserName(centerController.getLiPresenter().getCurrentCourseTeacher());
                Bundle bundle = new Bundle();
                bundle.putSerializable("shareBean", entity);
                Router.build("ChatGropuListActivity").with(bundle).go(LivingRoomActivity.this);
            }


            @Override
            public void shareText() {
            }

            @Override
            public void shareQQ() {
                // QQ and WeChat receive a web card with the course name as title, the teacher as
                // description and a fixed thumbnail.
                UMImage thumb = new UMImage(getApplicationContext(), R.mipmap.img_talk_live);//预览图
                UMWeb web = new UMWeb(liveWebUrl);
                web.setThumb(thumb);
                web.setTitle(centerController.getLiPresenter().getCurrentCourseName());
                web.setDescription(centerController.getLiPresenter().getCurrentCourseTeacher());

                // The two trailing flags are true for non-attendees and true when the app has a
                // real class id (not empty or "0").
                new ShareAction(LivingRoomActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(mShareListener).share();
            }

            @Override
            public void shareWeiXin() {
                UMImage thumb = new UMImage(LivingRoomActivity.this, R.mipmap.img_talk_live);

                UMWeb web = new UMWeb(liveWebUrl);

                web.setThumb(thumb);
                web.setTitle(centerController.getLiPresenter().getCurrentCourseName());
                web.setDescription(centerController.getLiPresenter().getCurrentCourseTeacher());

                new ShareAction(LivingRoomActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(mShareListener).share();
            }


            @Override
            public void onClickDownload() {

            }
        }, !centerController.getLiPresenter().isAttendeeRole(),  !fromMergeClass());
    }

    private boolean fromMergeClass() {
        // True when the app has no class id or has "0".
        String classId = BaseApplication.getInstance().getAppSettingOption().getClassId();
        return "0".equals(classId) || TextUtils.isEmpty(classId);
    }

    public void onMicroClick(View view) {
        // When the big view shows a remote user, the button toggles that user's mic. The icon
        // flips before clickRemoteMic runs, and the call returns right after.
        if (isSwitchUser()) {
            //操作远端大屏用户
            String switchBigUser = centerController.getLiController().getSwitchBigUser();
            boolean micropened = centerController.getLiController().linkUserMicrophoneOpen(switchBigUser);
            if (micropened) {
                landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone_no);
            } else {
                landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone);
            }
            clickRemoteMic(switchBigUser);
            return;
        }

        // Otherwise the button toggles the broadcaster's own mic.
        String broadcasterId = centerController.getLiPresenter().getBroadcasterId();
        boolean micropened = centerController.getLiController().linkUserMicrophoneOpen(broadcasterId);

        if (micropened) {
            setOpenMicroUI(false);
        } else {
            setOpenMicroUI(true);
        }
    }

    @Override
    public void setOpenMicroUI(boolean open) {

        // Mutes or unmutes the local stream and broadcasts the broadcaster's entry in
        // "disaudio_list" (deleted when opening, added when muting). The icon is touched only when
        // the big view is not a remote user, because it then follows that user.
        if (open) {//开麦
            centerController.getLiController().muteLocalAudioStream(false);
            //更新所有人自己的麦克风状态
            if (!isSwitchUser()) {
                landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone);
            }

            ChatAttrModel message = new ChatAttrModel("disaudio_list");
            List<String> msgDeletelist = new ArrayList<>();
            msgDeletelist.add(centerController.getLiPresenter().getBroadcasterId());
            message.setDelete(msgDeletelist);
            centerController.getLiController().sendMsg2BusinessChannel(null, message);
        } else {//禁麦
            centerController.getLiController().muteLocalAudioStream(true);
            //更新所有人自己麦克风状态

            if (!isSwitchUser()) {
                landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone_no);
            }

            ChatAttrModel message2 = new ChatAttrModel("disaudio_list");

            List<String> msgList2Add = new ArrayList<>();
            msgList2Add.add(centerController.getLiPresenter().getBroadcasterId());
            message2.setAdd(msgList2Add);
            centerController.getLiController().sendMsg2BusinessChannel(null, message2);

        }


    }


    private boolean isSwitchUser() {
        // True only when the big view is not the broadcaster and the small list has at least one
        // item.
        return !centerController.getLiPresenter().getBroadcasterId().equals(centerController.getLiController().getSwitchBigUser()) && onlineVideoViewAdapter != null && onlineVideoViewAdapter.getItemCount() > 0;
    }

    public void onClickWaitOnline(View view) {
        initScreenInfo();
        if (linkUserDialog == null) {
            // The dialog is built once, at 80% of half the long side: 1920 gives 768 px.
            int height = (int) ((screenHeight / 2) * 0.8f);
            linkUserDialog = new LinkUserDialog(this, centerController, height);
        }

        // Updates the ringing state through the controller before the waiting-list dialog is
        // shown.
        centerController.getLiController().updateCellAnimStatus();
        linkUserDialog.show();
    }


    public void onAllMemberClick(View view) {
        initScreenInfo();
        DialogManager.getInstance().showNetLoadingView(this);

        String classId = getClassId();

        // Loads member lists for this class. The callback may arrive off the UI thread, so the
        // dialog work is posted there.
        centerController.getLiPresenter().processUserListForClassId(classId, new Action2<List<LivingUserInfo>, List<LivingUserInfo>>() {

            @Override
            public void call(final List<LivingUserInfo> t1, final List<LivingUserInfo> t2) {
                Thread.currentThread();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().dismissNetLoadingView();

                        if (allMemberDialog == null) {
                            // Built once at half the long side, then refilled with both lists on
                            // each open.
                            allMemberDialog = new LinkAllMemberDialog(LivingRoomActivity.this, centerController, screenHeight / 2);
                        }
                        allMemberDialog.showDialog(t1, t2);
                    }
                });
            }
        });
    }

    /**
     * 收到打赏时，目标是自己就播放打赏动画，否则显示打赏消息
     *
     * @param targetUid
     * @param classId
     * @param msg
     */
    public void reward(String targetUid, String classId, String msg) {
        // A null target is ignored. When this user is the target, the gift animation plays and
        // "You received a reward" is added as item type 2. Otherwise the sender's message is added
        // with its class id so that other classes can filter it out.
        if (targetUid == null) {
            return;
        } else if (targetUid.equals(String.valueOf(getCurrentUid()))) {
            songHuaAnimationUtil.startAnimation();
            LivingMsgBean rewardMsg = new LivingMsgBean();
            rewardMsg.setItemType(2);
            rewardMsg.setContext("您收到了奖励");
            showMessage2List(rewardMsg);
            return;
        } else {
            //播放第三方打赏消息
            LivingMsgBean rewardMsg = new LivingMsgBean();
            rewardMsg.setItemType(2);
            rewardMsg.setContext(msg);
            rewardMsg.setClassId(classId);
            showMessage2List(rewardMsg);
        }


    }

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
        // signType is saved from every task, whatever its type, and signRemind reads it later.
        signType = liveExtBean.getSignType();
        switch (type) {
            case "REWARD":
                reward(liveExtBean.getUserId(), liveExtBean.getClassId(), liveExtBean.getContent());
                break;
            case "HOMEWORK":
                // Each task type turns on the activity red dot and opens its own dialog.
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
                // A pushed sign-in only triggers a passive reload. The reminder then comes through
                // signRemind.
                getPresenter().unFinishedInprogressSign(false);
                break;
            case "ANSWER":
                isShowRedPoint(1);
                if (liveExtBean != null) {
                    int alert = liveExtBean.getAlert();
                    String muiltSelectAnser = liveExtBean.getMuiltSelectAnser();
                    // Only single-choice and multiple-choice questions are supported. The option
                    // texts are collected in order, and a null or empty option list gives an empty
                    // list.
                    if ("SELECT".equals(muiltSelectAnser) || "MUILTSELECT".equals(muiltSelectAnser)) {
                        List<ActivityInfoDetail.Options> options = liveExtBean.getOptions();
                        List<String> list = new ArrayList<>();
                        if (options != null && !options.isEmpty()) {
                            for (ActivityInfoDetail.Options options1 : options) {
                                list.add(options1.getQuestion());
                            }
                        }
                        // Any answer, my-answer, result or question-card dialog still open is
                        // closed, and the stored answers are reset, before the new question opens.
                        LiveDialogManager.dismissAnswerDialog();
                        LiveDialogManager.dismissMyAnswerDialog();
                        LiveDialogManager.dismissResoultDialog();
                        questionCardDismiss();
                        myAnswers = new ArrayList<String>();
                        // The dialog returns the chosen answers as a List<String>, which is
                        // submitted with the question id and type.
                        LiveDialogManager.liveToAnswerDialog(this,
                                liveExtBean.getMuiltSelectAnser(), list, new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        List<String> list =  (List<String>) o;
                                        centerController.getLiPresenter()
                                                .answerQuestion(list, liveExtBean.getQuestionId() + "", muiltSelectAnser);
                                    }
                                });
                    } else {
                            // Unsupported question types, like the default case below, show "not
                            // supported in this version, please upgrade" only when alert is 1.
                            if (alert == 1) { //显示类型
                                DialogManager.builderCommonDialog(this, "提示", "当前版本不支持，请升级后重试")
                                        .setModel(1).setRightBtnListener("知道啦", null)
                                        .show();
                        }
                    }
                }
                break;
            default:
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
        // Closing a task dismisses its dialog by task id for the six dialog-based types.
        switch (activityInfo.getType()) {
            case "HOMEWORK": //作业
            case "VOTE": //投票
            case "QUESTIONNAIRE": //问卷
            case "EVALUATION": //评价
            case "INTROSPECTION": //反思
            case "EXAM": //考试
                LiveDialogManager.dismissSingleDialog(activityInfo.getTaskId()+"");
                break;
            case "SIGN": //签到
                // Students drop the sign dialog and the reminder. An option role with the running
                // sign-in dialog visible stops the countdown, reads the sign bean before
                // dismissing the dialog, and shows the results.
                if (centerController.getLiPresenter().isStudentAttendeeRole()) {
                    LiveDialogManager.dismissSignDialog();
                    signRemindDissmiss();
                } else {
                    if (centerController.getLiPresenter() != null && centerController.getLiPresenter().isOptionRole()) {
                        if (signDoingDialog != null && signDoingDialog.isVisible()) {
                            cancelDownTimer();
                            SignDetailBean signDetailBean = signDoingDialog.getSignDetailBean();
                            signDoingDialog.dismiss();
                            signDoingDialog = null;
                            signEnd(signDetailBean);
                        }
                    }
                }
                break;
            case "ANSWER":
                LiveDialogManager.dismissAnswerDialog();
                LiveDialogManager.dismissMyAnswerDialog();
                int alert = activityInfo.getAlert();
                String muiltSelectAnser = activityInfo.getMuiltSelectAnser();
                // A closed choice question dismisses the card and fetches the result, which
                // getQuestionCardResult shows.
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
        // Closes every answer-related dialog, including the result card.
        LiveDialogManager.dismissAnswerDialog();
        LiveDialogManager.dismissMyAnswerDialog();
        LiveDialogManager.dismissResoultDialog();
        questionCardDismiss();
    }

    @Override
    public void liveData(StudentLiveDataBean studentLiveDataBean) {
        // The data popup is anchored to the avatar that is visible in the current orientation.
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
        // sign_remind_layout is bound in onCreate, and the null check covers calls that come
        // before it.
        if (sign_remind_layout != null) {
            sign_remind_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void answerSuccess(ChatMessageModel model, String s) {
        // The submitted answers are kept for the result card, "my answer" is shown, and the model
        // is relayed on the business channel.
        myAnswers = model.getActivityInfo().getExt().getResult();
        LiveDialogManager.liveMyAnswerDialog(this, myAnswers, s);
        centerController.getLiController().sendMsg2BusinessChannel(model, null);
    }

    @Override
    public void isShowRedPoint(int type) {
        // Type 1 shows the red dot and any other value hides it.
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
            // Built once with height = half the long side + 100 dp: 1920 at density 3 gives 960 +
            // 300 = 1260.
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

        // A start tag of false means class is running. The button shows the "class over" icon,
        // back is hidden, and onStartOrStop and onBackPressed read the tag.
        landManagerBack.setVisibility(View.GONE);
        landManagerStart.setImageResource(R.mipmap.icon_transverse_classover);
        landManagerStart.setTag(false);
    }

    /**
     * 设置老师下课状态
     */
    @Override
    public void setEndCourseUI() {

        // A tag of true means not started. The button shows "attend class" and back returns.
        landManagerBack.setVisibility(View.VISIBLE);
        landManagerStart.setImageResource(R.mipmap.icon_transverse_attendclass);
        landManagerStart.setTag(true);
    }


    private void checkSurplusLiveTime(final Action1<Boolean> action) {
        // Fetches the organisation and calls the action with true once a non-null result arrives.
        // A null result never calls it, and an empty org id shows "organisation info invalid,
        // please log in again".
        String orgId = BaseApplication.getInstance().getAppSettingOption().getOrgId();
        if (!TextUtils.isEmpty(orgId)) {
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
        // A null or true tag starts class, a false tag ends it. On Wi-Fi the start joins the
        // channel once the organisation check passes.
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
                // On mobile data the manager must choose "continue live". "Close" finishes the
                // whole activity.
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
                                // Closing the mobile-data warning leaves the room.
                                finish();
                            }
                        })
                        .show();
            }

        } else {
            // Ending class asks for confirmation. The confirmed path shows loading, ends the room,
            // and runs the organisation check with an empty action.
            initScreenInfo();
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setModel(2);
            customDialog.setDialogWidth(screenWidth);
            customDialog.setTitle("提示");
            customDialog.setMessage("是否确定下课？");
            customDialog.setLeftBtnListener("下课", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button v, CustomDialog customDialog) {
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
        // Linked (3) asks to hang up and stops the link, and applying (2) asks the same question
        // and cancels the request. Otherwise a new request is sent, unless the "apply_users"
        // attribute is at its limit.
        if (centerController.getLiController().getStudentLinkStatus() == 3) {
            LivingUtils.printLog("LivingRoomActivity onClickOnLink 连线中");
            // 断开连麦 弹弹窗
            initScreenInfo();
            // In landscape the dialog width is the short side of the screen.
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
                    centerController.getLiController().studentCancelLink(true);
                }
            });
            stuRequestDialog.setRightBtnListener("取消", null);
            stuRequestDialog.show();
        } else {
            LivingUtils.printLog("LivingRoomActivity onClickOnLink 发起连麦");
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
        // Only attendees have a link button. The UI work is posted to the UI thread because status
        // changes come from the controller.
        if (centerController.getLiPresenter().isAttendeeRole()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (currentStatus) {
                        // Status 1 shows "apply to link" in white and allows the landscape pull
                        // gesture again.
                        case 1:
                            final Drawable drawableNormal = mContext.getResources()
                                    .getDrawable(R.mipmap.icon_upright_online);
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
                        // Status 2 shows "applying", opens any closed top bars (tag false) and
                        // disables pulling so they stay visible.
                        case 2:
                            final Drawable drawable = mContext.getResources()
                                    .getDrawable(R.mipmap.icon_upright_ligatureing);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            onlineLinkBtn.setCompoundDrawables(drawable, null, null, null);
                            onlineLinkBtn.setTextColor(Color.parseColor("#f3ff2d"));
                            onlineLinkBtn.setText("申请中");
                            if (landStuLine != null) {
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
                        // Status 3 shows a red "hang up" and the camera button. Any other value
                        // changes nothing.
                        case 3:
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
        // Learning time pauses only when the student has not moved to the floating window, which
        // keeps its own tracking.
        if (isStudent) {
            if (!centerController.isFloatWindowModel()) {
                LearningTimeManager.getInstance().onViewPause();
            }
        }
        // Pauses only a prepared danmaku view; onResume resumes it only if it was paused.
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
        // Every resume refreshes the student's red point and tour-class status.
        loadingLiveRoomEvent();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every task dialog is dropped when the screen is no longer visible.
        LiveDialogManager.dismissAllDialog();
        if (isStudent) {
            if (!centerController.isFloatWindowModel()) {
                LearningTimeManager.getInstance().onViewStop();
            }
        }
        // The 360 AI view is released on stop; attached360AiToRoom adds it again later.
        if (centerController != null
                && centerController.getLiController() != null) {
            centerController.getLiController().release360AiView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A student who moved to the floating window already ended tracking in
        // smalltoFloatWindowView.
        if (isStudent && !centerController.isFloatWindowModel()) {
            //退出直播，如果是学生，且未切换为小窗口，则清除消耗积分计时器
            LearningTimeManager.getInstance().onViewDestroy();
        }
        // A running course triggers LivingUtils.refreshBuff on exit.
        if (centerController != null && centerController.getLiPresenter() != null && centerController
                .getLiController().isCourseStart()) {
            LivingUtils.refreshBuff(mContext);
        }
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        // Stops the sign-in countdown and, when a receiver was registered, the network receiver.
        cancelDownTimer();
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        //视频会议的消息监听
        if (centerController.getLiPresenter() != null && centerController.getLiController() != null) {
            // The SDK is destroyed unless an attendee moved to the floating window, which keeps
            // using it.
            if (!centerController.getLiPresenter().isAttendeeRole() || !centerController.isFloatWindowModel()) {
                if (centerController.getLiController() != null) {
                    centerController.getLiController().destroySdkData();
                }
            }
            TimImUtils.INSTANCE.resetImListener();
            endClock();
            // Nulling the controller makes late worker callbacks such as workReady return early.
            centerController = null;
        }
    }

    @Override
    public void showToastText(final String toast) {
        // Posted so that callers on any thread can show a toast.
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
        // Student attendees refresh the activity red point and tour-class state. It runs after
        // room load and on every resume.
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
        // An empty uid is ignored. The adapter may still be missing, so the update is guarded on
        // the UI thread.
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
        // Attendees have no link dialog, so only managers refresh its button.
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
        // Floats the session when the course is running (smalltoFloatWindowView acts only for
        // attendees), then closes.
        if (centerController.getLiController().isCourseStart()) {
            smalltoFloatWindowView();
        }
        finish();
    }

    @Override
    public void signAnmiation() {
        // Shakes the reminder; a repeat count of 2 means three plays. Tapping it reopens the
        // sign-in in progress with its dialog.
        ObjectAnimator animator = SignAnimationUtil.nope(sign_remind_layout);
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
                // Ends the room only while class is running (start tag false).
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
                // Shows at most one loading dialog until dismissLoadingView clears the flag.
                if (!isShowDialog) {
                    DialogManager.getInstance().showNetLoadingView(mContext, hint);
                    isShowDialog = true;
                }
            }
        });

    }

    @Override
    public void showExitRoomDialog(final String errorMsg) {
        // A message ending in "408" is replaced with "connection error, please try re-entering the
        // room", the exact text hideRTMTimeOutDialog looks for. Off the main thread the same check
        // is posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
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
        // Dismisses the dialog only when it is showing that connection-error text, so other errors
        // stay up.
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
        // Built once. Later calls replace the message, even while it is showing, and "exit" always
        // finishes the activity.
        if (exitRoomDialog == null) {
            exitRoomDialog = new CustomDialog(this, 1);
            exitRoomDialog.setModel(1);
            exitRoomDialog.setTitle("提示");
        }
        exitRoomDialog.setDialogWidth(screenWidth - ScreenUtils.dip2px(this, 20));
        exitRoomDialog.setMessage(errorMsg);
        exitRoomDialog.setRightBtnListener("退出", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button mButton, CustomDialog mDialog) {
                finish();
            }
        });
        // Not shown on a destroyed activity, and not shown a second time while already visible.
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
                // Clears the flag so that the next showLoadingView can show again.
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
                // The join/leave line exists only in the manager landscape layout. The sender's
                // name is coloured inside "name + text".
                if (landManagerInMsg != null && livingMsgBean != null) {
                    landManagerInMsg.setVisibility(View.VISIBLE);
                    SpannableHelper helper = new SpannableHelper(livingMsgBean.getFromName() + livingMsgBean
                            .getContext());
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
        // Option roles that were pushed to portrait while the helper said landscape are forced
        // back to landscape on return.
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
        // Orientation changes are handled here rather than by recreating the activity, and the
        // helper is synced before the layout is rebuilt.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LivingUtils.printLog("onConfigurationChanged横屏");
            getOrientationUtils().setCurrentOrientation(0);
            onOrientationChange(0);
        } else {
            // Reaching portrait while the helper still says landscape marks an orientation error,
            // which onRestart repairs.
            if (getOrientationUtils().isOrientationLand()) {
                orientationError = true;
            }
            LivingUtils.printLog("onConfigurationChanged竖屏");
            getOrientationUtils().setCurrentOrientation(1);
            onOrientationChange(1);
            // Non-attendees are sent back to landscape after the portrait rebuild.
            if (!centerController.getLiPresenter().isAttendeeRole()) {
                resetOrientationLand();
            }
        }
    }

    private void resetOrientationLand() {
        // Waits 100 ms so that the configuration change settles before landscape is requested
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrientationUtils().setOrientationLand();
            }
        }, 100);
    }

    @Override
    public void showMessage2List(final LivingMsgBean livingMsgBean) {
        // A null message is ignored. Everything else is posted to the UI thread.
        if (livingMsgBean == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The merge-class dialog receives every message first, whatever the role or class.
                if (livingMergeMainDialog != null) {
                    livingMergeMainDialog.showMessage2List(livingMsgBean);
                }
                if (centerController != null && centerController.getLiPresenter() != null) {
                    // Attendees keep only messages with no class id or their own class id. The
                    // list follows new messages only when not being touched and already at the
                    // end; otherwise the "more" hint appears.
                    if (stuMsgList != null && centerController.getLiPresenter().isAttendeeRole()) {
                        String msgId = livingMsgBean.getClassId();
                        //如果消息的班级id为空或者与当前班级id一致
                        if (TextUtils.isEmpty(msgId) || msgId.equals(getClassId())) {
                            msgListAdapter.appendMsg(livingMsgBean);
                            if (!stuMsgList.isTouching() && stuMsgList.isLastPosition(true)) {
                                LivingMsgMore.setVisibility(View.INVISIBLE);
                                stuMsgList.toToLastItem();
                            } else {
                                LivingMsgMore.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (managerMsgList != null && !centerController.getLiPresenter().isAttendeeRole()
                            && getOrientationUtils().isOrientationLand()) {
                        // Managers append and auto-scroll only in landscape. In portrait the
                        // message is not added to the list.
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
        // Messages with no class id or with the requested one are kept. Those of other classes are
        // kept only for item types 1 and 5. Example for class A: ("", type 3) kept, (A, 3) kept,
        // (B, 5) kept, (B, 3) dropped.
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
        // Hides the hint and jumps the role's list to its last message.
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
        // Attendees are ignored. Every open manager dialog is refreshed, then the ringing icon is
        // updated, which posts its own UI work.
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
        // The same refresh for a single user, skipping the waiting-list dialog.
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
        // Throttled to one request per 2 s. The class list comes back through getClassListResult.
        if (StrUtils.isFastClick(2000)) {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getClassList();
        } else {
            ToastUtils.showShort("操作太快了，歇一会儿吧");
        }
    }

    public void onManagerMergeclassClick(View view) {
        // Loads merge-class info, which getMergeInfoResult shows.
        if (StrUtils.isFastClick(2000)) {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getMergeInfo();
        } else {
            ToastUtils.showShort("操作太快了，歇一会儿吧");
        }
    }
    /**以上为合班*/

    public void onAssistantClick(View view) {
        // Loads assistants, which getAssistantListResult shows.
        if (StrUtils.isFastClick(2000)) {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getAssistantList();
        } else {
            ToastUtils.showShort("操作太快了，歇一会儿吧");
        }
    }

    public void onClickSign(View view) {
        // Sign-in needs a running course. An allowed tap loads it actively (true), and
        // refreshSignView calls this with a null view.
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
        // Without sign-in data, the passive mode stops here, while the active mode opens a new
        // sign dialog.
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
        // In passive mode only the creator's own sign-in continues, so that its countdown can be
        // restored.
        if (!showProcessSignDialog && !TextUtils.equals(creatorId, centerController.getLiPresenter().getCurrentUid())) {
            return;
        }
        // Remaining time = end timestamp − reference time. Example: 1,000,060,000 − 1,000,000,000
        // = 60,000.
        final long reTime = data.getEndTimeStamp() - Long.parseLong(time);
        final long currentServerTime = centerController.getCurrentServerTime();
        ((LivingRoomPresenter) getPresenter()).getSignUserList(data.getId(), new Action1<List<SignUserBean>>() {
            @Override
            public void call(final List<SignUserBean> signUserBeans) {

                // The user list arrives later, and a finishing activity drops it.
                if (isFinishing()) {
                    LivingUtils.printLog("直播间已关闭，此处的回调到此结束");
                    return;
                }

                //显示签到内容
                if (reTime > 0 && currentServerTime <= data.getEndTimeStamp()) {
                    // When time is left and the server clock has not passed the end, a new
                    // countdown replaces any old one.
                    cancelDownTimer();
                    downTimer = CountDownTimeUtil.start((int) reTime, new Action1<Integer>() {
                        @Override
                        public void call(Integer recordingMS) {
                            LivingUtils.printLog("签到倒计时:" + recordingMS);
                            // At zero the dialog is dismissed, the sign attribute is sent with 0
                            // and the results open. Before that, each tick updates the dialog.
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
                    // Passive mode keeps only the countdown, so the timeout still ends the sign-in
                    // without showing the dialog.
                    if (!showProcessSignDialog) {
                        return;
                    }
                    signDoingDialog = new LivingMergeSignDialog();
                    signDoingDialog.setSignDetailBean(data, Long.parseLong(time), signUserBeans);
                    signDoingDialog.setCenterController(centerController, 5);
                    // When a non-creator closes the dialog, the countdown is cancelled. The
                    // creator's countdown keeps running so that the timeout still ends the
                    // sign-in.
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

    private void cancelDownTimer() {
        // Safe to call repeatedly; the field is nulled after the first cancel.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    @Override
    public void stuSignUpdateView(String userId, List<SignUserBean> data, long signNum) {
        // Passes new sign-ins to the running dialog, if any.
        if (signDoingDialog != null) {
            signDoingDialog.updateMemberCount(userId, data, signNum);
        }
    }

    @Override
    public void signRemind(SignDetailBean detailBean, long count, boolean nowShowToast) {
        LivingUtils.printLog("signRemind:" + detailBean + ",showSignToast:" + nowShowToast);
        // Null data means no active sign-in: the reminder is hidden, with an "already ended" toast
        // only when asked for.
        if (detailBean == null) {
            if (nowShowToast)
                ToastUtils.showShort("签到已结束");
            signRemindDissmiss();
            return;
        }
        // A sign-in status of 1 means already signed, so the reminder goes.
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
        // Remaining time is end − server now; it must be positive. Example: 1,000,030,000 −
        // 1,000,000,000 = 30,000, so the dialog gets 31,000.
        if (millisNum <= 0) {
            signRemindDissmiss();
            return;
        }
        LiveDialogManager.liveToSignDialog(this, detailBean.getId(), (int) millisNum + 1000, centerController);
        // A sign type of 1 is shown as a popup only. Other types also show the shaking reminder.
        if (signType == 1) {//弹窗显示
            return;
        }
        sign_remind_layout.setVisibility(View.VISIBLE);
        signAnmiation();
    }

    @Override
    public void refreshSignView() {
        // Reloads the sign-in in active mode.
        onClickSign(null);
    }

    /** 签到结束 */
    public void signEnd(SignDetailBean detailBean) {
        // Stops any countdown. A visible results dialog is not replaced.
        cancelDownTimer();//取消签到计时
        if (signEndDialog != null && signEndDialog.isVisible())
            return;
        signEndDialog = new LivingMergeSignDialog();
        signEndDialog.setSignDetailBean(detailBean, 0);
        signEndDialog.setCenterController(centerController, 6);
        signEndDialog.show(getSupportFragmentManager(), "sign");
    }

    /** 多班课班级列表 */
    public void getMergeInfoResult(List<MergeClassBean> mergeClassBeans) {
        // The server reply may come after the room closed.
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
        // Online status is fetched for the whole group before the list is filtered.
        centerController.getLiPresenter().getOnlineStatusByGroup(userInfoList, new Action0() {
            @Override
            public void call() {
                if (isFinishing()) {
                    LivingUtils.printLog("直播间已关闭，此处的回调到此结束");
                    return;
                }
                LivingUserInfo assistantInfo = null;
                // An entry with the Broadcaster role is taken out and kept. If several have that
                // role, only the last one is re-added.
                for (Iterator<LivingUserInfo> iterator = userInfoList.iterator(); iterator.hasNext(); ) {
                    LivingUserInfo userInfo = iterator.next();
                    if ("Broadcaster".equals(userInfo.getLiveRole())) {
                        iterator.remove();
                        assistantInfo = userInfo;
                    }
                    // Other users the presenter reports as offline are dropped. Those kept are
                    // marked with status 1.
                    if (!centerController.getLiPresenter().getOnlineStatusbyId(userInfo.getUserId())) {
                        // The removed broadcaster entry is skipped here because a second
                        // iterator.remove() on the same element would throw.
                        if (userInfo != assistantInfo) {
                            iterator.remove();
                        }
                    } else {
                        userInfo.setCurrentStatus(1);
                    }
                }
                DialogManager.getInstance().dismissNetLoadingView();
                livingAssistantDialog = new LivingAssistantDialog();
                if (assistantInfo != null) {
                    // The kept broadcaster goes back at the top of the list.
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
        // Each result builds a fresh main dialog and replaces the field that sendMessage and
        // showMessage2List check.
        livingMergeMainDialog.setClassListData(mClassLisBeans);
        livingMergeMainDialog.setCenterController(centerController);
        livingMergeMainDialog.show(getSupportFragmentManager(), "multipleClass");
    }

    /** 随堂小测作答结果 */
    public void getQuestionCardResult(QuestionCardResult detail) {
        // The result card compares the result with the stored answers from answerSuccess.
        livingQuestionCardResultDialog = new LivingQuestionCardResultDialog();
        livingQuestionCardResultDialog.setCenterController(centerController, detail, myAnswers);
        livingQuestionCardResultDialog.show(getSupportFragmentManager(), "questionCard");
    }

    private void questionCardDismiss() {
        // State loss is allowed because closing can happen after the state has been saved.
        if (livingQuestionCardResultDialog != null) {
            livingQuestionCardResultDialog.dismissAllowingStateLoss();
            livingQuestionCardResultDialog = null;
        }
    }

    /** 老师发起巡课上传截图 */
    @Override
    public void tourClassOpen(boolean open, final String livePatrolId, final String detailId) {
        if (open) {//老师开启巡课
            // Without both ids the request is dropped.
            if (livePatrolId == null || detailId == null) return;
            // When the room is not in front, status code "5" is uploaded without an image.
            if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                //不是当前页面
                getPresenter().uploadTourClassStatus(livePatrolId, detailId, "5", null);
                return;
            }
            // While on stage, a frame of the live stream is scaled and uploaded with code "20"
            // instead of opening the camera dialog.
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
                    permissionHintDialog = new CustomDialog(mContext);
                    permissionHintDialog.setModel(2);
                    permissionHintDialog.setTitle("提示");
                    permissionHintDialog.setMessage("老师正在发起巡课，需要您开启摄像头权限");
                    permissionHintDialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button btn, CustomDialog dialog) {
                            // Refusing the prompt uploads code "3". The permission path opens the
                            // scan dialog when granted and uploads "3" when denied.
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
                    // When the tour ends, the camera prompt closes and the 360 AI preview returns.
                    if (permissionHintDialog != null && permissionHintDialog.isShowing()) {
                        permissionHintDialog.dismiss();
                    }
                    attached360AiToRoom();
                }
            });
        }
    }

    /** ===收到课程状态变化，检查巡课并上传=== */
    @Override
    public void checkTourClassAndUpload() {
        // A course status change while the scan dialog is up uploads a stream frame through that
        // dialog with code "20".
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
        hideFaceScanDialog();
        // isOpen360Module returns false while this dialog is visible, so the 360 preview stays off
        // during the scan.
        detached360AiToRoom();
        livingFaceScanDialog = new LivingFaceScanDialog();
        livingFaceScanDialog.initDialogInfo(screenHeight, screenWidth, isOrientationLand(), livePatrolId, detailId, centerController);
        livingFaceScanDialog.show(getSupportFragmentManager(), "scan");
    }

    //取消弹窗
    public void hideFaceScanDialog() {
        // Dismisses the scan dialog and brings the 360 preview back; nothing happens if it is not
        // visible.
        if (livingFaceScanDialog != null && livingFaceScanDialog.isVisible()) {
            livingFaceScanDialog.dismiss();
            attached360AiToRoom();
        }
    }


    @Override
    public void startClock() {
        if (chronometer != null) {
            chronometer.setVisibility(View.VISIBLE);
            // The timer counts from zero from the moment class starts.
            chronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer cArg) {
                    String strTime = cArg.getText().toString();
                    // At 8 hours the room is ended and "a single live session cannot exceed 8
                    // hours" is shown. Both "08:00:00" and "8:00:00" are matched.
                    if (TextUtils.equals("08:00:00", strTime) || TextUtils.equals("8:00:00", strTime)) {//时间已到8小时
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
        // The listener is removed before stopping, so no 8-hour check fires afterwards.
        if (chronometer != null) {
            chronometer.setOnChronometerTickListener(null);
            chronometer.stop();
        }
    }

    /** 老师关闭视频 背景显示 */
    @Override
    public void isBroadcasterDisVideo(final boolean videoOn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Video on removes the placeholder and gives it back its picture background. Video
                // off turns it black and moves it on top of the main layout.
                if (videoOn) {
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

    /** 360Ai添加摄像头===学生===旁听===连麦上台传NULL */
    @Override
    public void attached360AiToRoom() {
        // Upload "ALLOW" and show the preview when the camera is permitted; otherwise prompt.
        // Cancel or denial uploads "UNAUTHORIZED".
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
        // Allowed only when 360 AI is on, the user is a student attendee, not on stage, and no
        // scan dialog is visible.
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
        // Adds the view only when the controller reports it released, so it is never added twice.
        if (!centerController.getLiController().isRelease360AiView())
            return;
        if (!isOpen360Module()) return;
        Living360ScanFragment living360ScanFragment = (Living360ScanFragment) centerController.getLiController().get360AiView();
        //设置高度、宽度
        initScreenInfo();
        // Size = short side/3 − 20 dp, height 0.75 × width: 1080 at density 3 gives 300 by 225.
        int scanWidth = screenWidth / 3 - ScreenUtils.dip2px(getContextInstance(), 20);
        int scanHeight = (int) (scanWidth * 0.75);

        if (living360aiFrameLayout == null)
            living360aiFrameLayout = findViewById(R.id.living360aiFrameLayout);
        living360aiFrameLayout.getLayoutParams().width = scanWidth;
        living360aiFrameLayout.getLayoutParams().height = scanHeight;
        isOrientation360AiChange();
        // The fragment replaces any previous one, and state loss is allowed because calls can come
        // late.
        getSupportFragmentManager().beginTransaction().replace(R.id.living360aiFrameLayout, living360ScanFragment).commitAllowingStateLoss();
    }

    private void isOrientation360AiChange() {
        if (!isOpen360Module()) return;
        initScreenInfo();
        if (living360aiFrameLayout == null)
            living360aiFrameLayout = findViewById(R.id.living360aiFrameLayout);
        // Posted so that positioning runs after the layout pass.
        living360aiFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = screenWidth / 3 - ScreenUtils.dip2px(getContextInstance(), 20);
                float aspectRatio = centerController.getLiController().getAspectRatio();
                int scanHeight = (int) (screenWidth * aspectRatio);
                if (getOrientationUtils().isOrientationLand()) {
                    // Landscape places it 70 dp down at the right edge of the long side: 1920 −
                    // 300 = 1620.
                    living360aiFrameLayout.setY(ScreenUtils.dip2px(getContextInstance(), 70));
                    living360aiFrameLayout.setX(screenHeight - width);
                } else {
                    // Portrait places it below the status bar and video; the message list moves
                    // down by the preview height.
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
        // Only student attendees with an attached preview need teardown.
        if (getPresenter() == null || !getPresenter().isStudentAttendeeRole())
            return;
        if (centerController.getLiController().isRelease360AiView())
            return;

        // The container is shrunk to 0 and the list margin reset so that no empty gap remains.
        if (living360aiFrameLayout != null) {
            living360aiFrameLayout.getLayoutParams().width = 0;
            living360aiFrameLayout.getLayoutParams().height = 0;
        }
        if (livingMsglistParent != null) {
            ((ViewGroup.MarginLayoutParams) livingMsglistParent.getLayoutParams()).topMargin = 0;
        }

        Living360ScanFragment living360ScanFragment = (Living360ScanFragment) centerController.getLiController().get360AiView();
        // Removed immediately so that release360AiView runs after the fragment is gone.
        getSupportFragmentManager().beginTransaction().remove(living360ScanFragment).commitNowAllowingStateLoss();
        centerController.getLiController().release360AiView();
    }


    /**
     * No work is needed here; this activity gets the controller elsewhere.
     */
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

    /**
     * Warns when the connection is now mobile data and logs connects and disconnects. It does not
     * reconnect anything.
     */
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
                    // Only a connected and available network counts as up; otherwise the
                    // disconnect is logged.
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
