package com.lanvono.face2facecommon.live;

import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.KeyBoardUtils;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.R;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.util.LivingAnimationUtil;
import com.lanvono.live.util.LivingTextMsgDialog;
import com.lanvono.live.view.LivingRecyclerView;
import com.lanvono.live.view.LivingRtmpVideoView;
import com.lanvono.live.view.PullFrameLayout;
import com.lanvono.live.view.ZoomFrameLayout;
import com.lanvono.live.view.mergeclass.LivingMergeMainDialog;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements LivingContract.LivingView {

    //Retract[收起]
    private boolean isLayoutOpen;
    private FrameLayout livingMainLayout;
    /**
     * Portrait params of livingMainLayout, captured on entering landscape.
     */
    private ViewGroup.LayoutParams srcLayoutParams;

    //DanMaKu
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mDanmakuParser;
    private DanmakuContext mDanmakuContext;
    //控制是否开启弹幕;默认开启弹幕
    private boolean openDanmaku = true;

    private int screenWidth;
    private int screenHeight;

    //输入框
    private LivingTextMsgDialog inputTextMsgDialog;

    //横屏布局
    private PullFrameLayout viewStubLandStu;
    private View viewStubLandManager;
    private View landStuToplayout;

    //老师端在线人数
    private TextView landManSum;
    private ImageView landManagerStart;
    private TextView landManagerMsgMore;
    private LivingRecyclerView managerMsgList;
    private View landManagerRightLayout;
    private TextView landManagerInMsg;

    private ImageView landManagerMicro;
    private ImageView landManagerCamera;
    //Back
    private ImageView landManagerBack;
    //收起图标
    private ImageView optionOnlinBtn;
    //更多
    private boolean isShowMoreIcon = false;

    private LivingMergeMainDialog livingMergeMainDialog;

    private RelativeLayout livingAllRootlayout;
    private View livingTopLayout;
    private View bottomActionLayout;
    private View editTextLayout;
    private LivingRecyclerView stuMsgList;
    private FrameLayout livingMsglistParent;
    private LivingRtmpVideoView livingControlVideo;
    private ImageView sign_remind;
    private ImageView iv_point_activity;

    private SongHuaAnimationUtil songHuaAnimationUtil;//送花点赞

    private CustomDialog stuRequestDialog;
    private LivingSynopsisDialog livingSynopsisDialog;

    private String inClassId;

    private Chronometer chronometer;

    /**
     * Builds the danmaku view and context once, then applies the open/closed state every time.
     */
    private void initDanmakuData() {
        if (mDanmakuView == null) {
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            // Right-to-left scrolling items use at most 5 lines. Overlap prevention is enabled for
            // scrolling and top-fixed types below.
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
                        // Starts drawing only once prepare() has finished.
                        LivingRoomActivity.this.mDanmakuView.start();
                    }
                });
                mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                    @Override
                    public boolean onDanmakuClick(IDanmakus danmakus) {
                        Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size());
                        BaseDanmaku latest = danmakus.last();
                        if (null != latest) {
                            Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.text);
                            // Returning true consumes the click; false lets it pass to the view.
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
                // Preparation runs before drawing. Playback starts only in the prepared()
                // callback, not here.
                mDanmakuView.prepare(mDanmakuParser, mDanmakuContext);
                mDanmakuView.showFPS(false);
                mDanmakuView.enableDanmakuDrawingCache(true);
            }

        }
        // Applied on every call, not only the first, so the current switch state is restored on
        // each landscape entry.
        if (openDanmaku) {
            landStuOpenDanmaku.setImageResource(R.mipmap.icon_transverse_barrage_open);
            mDanmakuView.show();
        } else {
            landStuOpenDanmaku.setImageResource(R.mipmap.icon_transverse_barrage_close);
            mDanmakuView.hide();
        }
    }

    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                // The parser supplies no initial items; the view starts empty.
                return new Danmakus();
            }
        };
    }

    //弹幕开关
    private ImageView landStuOpenDanmaku;

    /**
     * Student
     */
    //stustudent 课堂人数
    private TextView landStuSum;
    private ImageView livingBackBtn;
    //Switch Camera
    private ImageView switchCameraBtn;
    private TextView landStuLine;
    //header picture 头像
    private SimpleDraweeView landStuHead;
    //+1
    private ImageView land_jia_iv;
    private ImageView jia_iv;
    private SimpleDraweeView persion_pic;
    private RelativeLayout sign_remind_layout;

    @Override
    public void onOrientationChange(final int orientation) {
        // 0 is the landscape branch; any other value runs the portrait branch.
        if (orientation == 0) {
            //输入框
            if (inputTextMsgDialog == null) {
                // Created once and reused on later landscape entries.
                inputTextMsgDialog = new LivingTextMsgDialog(this, new LivingTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void onTextSend(String msg) {
                        // Sends only when isFastClick(2000) returns true; otherwise shows the "too
                        // fast" toast and drops the text.
                        if (StrUtils.isFastClick(2000)) {
                            // While the merge-class dialog is visible, the message is addressed to
                            // inClassId.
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
                initScreenInfo();
                double aspect = 1.8;
                // Sized wider than tall from the screen width, e.g. screenWidth 1080 gives 1944 x
                // 1080, and centred horizontally.
                flayoutParams = new FrameLayout.LayoutParams((int) (screenWidth * aspect), screenWidth);
                flayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            livingMainLayout.setLayoutParams(flayoutParams);
            if (centerController.getLiPresenter().isAttendeeRole()) {
                if (viewStubLandStu == null) {
                    viewStubLandStu = (PullFrameLayout) ((ViewStub) findViewById(R.id.land_stu_viewstub)).inflate();
                }
                //Only Video
                if (!centerController.getLiController().isRtcStatus()) {
                    // With link status 2 no pull listener is attached, so the pull layout keeps
                    // any listener set earlier.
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
                                    // A tap consumed by the player's retry button stops here and
                                    // does not toggle the top bar.
                                    boolean isClick = livingControlVideo.clickTryBtn(event);
                                    if (isClick) {
                                        return;
                                    }
                                }
                                if (!isLayoutOpen) {
                                    // Opens the top bar only when the tag is set and false. A null
                                    // tag or a true tag closes it instead, so the first tap before
                                    // any tag is written closes.
                                    if (landStuToplayout.getTag() != null && true != (Boolean) landStuToplayout.getTag()) {
                                        LivingAnimationUtil.toTopOpen(landStuToplayout);
                                        landStuToplayout.setVisibility(View.VISIBLE);
                                    } else {
                                        LivingAnimationUtil.toTopClose(landStuToplayout);
                                    }
                                } else {
                                    Rect rect = new Rect();
                                    livingBackBtn.getGlobalVisibleRect(rect);
                                    // When the layout is pulled open, a tap inside the back
                                    // button's visible rect is forwarded as a click on it.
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
                    // With RTC on, pulling is disabled entirely.
                    viewStubLandStu.setEnable(false);
                }
                //可初始化隐藏
                if (centerController.getLiController().isRtcStatus()) {
                    switchCameraBtn.setVisibility(View.VISIBLE);
                } else {
                    switchCameraBtn.setVisibility(View.INVISIBLE);
                }
                viewStubLandStu.setVisibility(View.VISIBLE);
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
                            // Shows the loading view before requesting the live data.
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
                // Rebuilt on each orientation change so the animation targets the views of the
                // current layout.
                songHuaAnimationUtil = new SongHuaAnimationUtil(this, viewStubLandStu, land_jia_iv, landStuHead);

                //如果输入框仍在显示,则隐藏输入框并关闭键盘
                if (editTextLayout != null && bottomActionLayout != null) {
                    // Swaps the open input row back to the action row and closes the keyboard.
                    if (editTextLayout.getVisibility() == View.VISIBLE) {
                        editTextLayout.setVisibility(View.INVISIBLE);
                        bottomActionLayout.setVisibility(View.VISIBLE);
                        KeyBoardUtils.closeKeybord(this);
                    }
                }

                if (landStuSum == null) {
                    landStuSum = findViewById(R.id.land_stuonline_sum);
                    // The online count is pushed only on the first lookup of the view.
                    setCurrentChannelSum(centerController.getLiController().getLolineSum());
                }

                // Pending dialogs are dismissed when switching to landscape.
                if (livingSynopsisDialog != null && livingSynopsisDialog.isShowing()) {
                    livingSynopsisDialog.dismiss();
                }

                if (stuRequestDialog != null && stuRequestDialog.isShowing()) {
                    stuRequestDialog.dismiss();
                }

                LivingRtmpVideoView videoView = centerController.getLiController().getCdnPlayVideoView();
                if (videoView != null) {
                    initScreenInfo();
                    // Width is the screen width divided by the stream's aspect ratio as a float,
                    // e.g. 1080 / 0.5625 = 1920. It truncates to 0 only when the quotient is below
                    // 1, and then the player falls back to filling the parent.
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
                if (viewStubLandManager == null) {
                    viewStubLandManager = ((ViewStub) findViewById(R.id.land_manager_viewstub)).inflate();
                }
                viewStubLandManager.setVisibility(View.VISIBLE);

                landManagerMsgMore = findViewById(R.id.landManagerMsgMore);
                //更多
                LinearLayout llMore = findViewById(R.id.ll_manager_more);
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
                chronometer = findViewById(R.id.chronometer);//计时器

                showLineViewUsers();
                initManagerMsgView();

                landManagerMicro = findViewById(R.id.landManagerMicro);
                // The uid is passed as a string via concatenation.
                if (centerController.getLiController().linkUserMicrophoneOpen("" + getCurrentUid())) {
                    landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone);
                } else {
                    landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone_no);
                }
                landManagerRightLayout = findViewById(R.id.landManagerRightLayout);

                // Same tag rule as the student top bar: only a non-null false tag shows the open
                // icon. A null or true tag shows the retract icon.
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
                    landManagerStart.setVisibility(View.VISIBLE);
                    landManagerMicro.setVisibility(View.VISIBLE);
                    landManagerCamera.setVisibility(View.VISIBLE);
                }
                landManSum = (TextView) findViewById(R.id.land_mangeronline_sum);
                //合并课堂
                if (centerController.getLiPresenter().isMergeClassType()) {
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
                // Only one of the two landscape layouts is hidden, and the student layout is
                // checked first.
                viewStubLandStu.setVisibility(View.GONE);
            } else if (viewStubLandManager != null) {
                viewStubLandManager.setVisibility(View.GONE);
            }

            // A null or true tag shows the top layout. A false tag leaves it as the landscape
            // branch set it.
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
                switchCameraBtn.setVisibility(View.VISIBLE);
            } else {
                switchCameraBtn.setVisibility(View.INVISIBLE);
            }

            //主图
            if (srcLayoutParams == null) {
                // Portrait reached without a saved value; rebuild the params from the current
                // screen and aspect ratio.
                srcLayoutParams = layoutParams();
            }
            livingMainLayout.setLayoutParams(srcLayoutParams);
            // This overrides the VISIBLE set above, so portrait ends with the back button
            // invisible.
            livingBackBtn.setVisibility(View.INVISIBLE);

            showLineViewUsers();

            if (mDanmakuView != null) {
                // Danmaku is shown only in landscape.
                mDanmakuView.hide();
            }

            setLinkStatusUI(centerController.getLiController().getStudentLinkStatus());
            // Portrait uses the root layout and the portrait +1 and avatar views.
            songHuaAnimationUtil = new SongHuaAnimationUtil(this, livingAllRootlayout, jia_iv, persion_pic);

            LivingRtmpVideoView videoView = centerController.getLiController().getCdnPlayVideoView();
            if (videoView != null) {
                FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                videoView.setLayoutParams(videoParams);
            }
            isOrientation360AiChange();
        }
    }

    private FrameLayout.LayoutParams layoutParams() {
        initScreenInfo();
        float aspect = centerController.getLiController().getAspectRatio();
        // Height is the screen width times the aspect ratio, truncated, e.g. 1080 * 0.5625 = 607.
        FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * aspect));
        return flayoutParams;
    }

    private void initManagerMsgView() {
        if (managerMsgList == null) {
            managerMsgList = (LivingRecyclerView) findViewById(R.id.landManagerMsgList);
            initScreenInfo();
            // Height is 58% of the screen width less 20dp, e.g. 1080 * 0.58 = 626 px minus the
            // 20dp in pixels.
            managerMsgList.getLayoutParams().height = ((int) (screenWidth * 0.58) - ScreenUtils.dip2px(mContext, 20));
            LinearLayout msgLayout = (LinearLayout) findViewById(R.id.landManagerMsgLayout);
            // List and its container each take half the screen height.
            managerMsgList.getLayoutParams().width = (screenHeight / 2);
            msgLayout.getLayoutParams().width = (screenHeight / 2);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            // Stacks from the end so the newest messages sit at the bottom.
            linearLayoutManager.setStackFromEnd(true);
            managerMsgList.setLayoutManager(linearLayoutManager);
        }
        // Set on every call, so each landscape entry replaces the listener and rebinds
        // msgListAdapter.
        managerMsgList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hides the "more messages" hint once the list reaches its last item.
                if (managerMsgList.isLastPosition()) {
                    landManagerMsgMore.setVisibility(View.INVISIBLE);
                }
            }
        });
        managerMsgList.setAdapter(msgListAdapter);
    }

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
        // Rejects the message if any character falls in U+1F000–U+1F7FF (written as surrogate
        // pairs) or U+2600–U+27FF. A single match anywhere is enough.
        Matcher emojiMatcher = emoji.matcher(msg);
        if (emojiMatcher.find()) {
            ToastUtils.showShort("发送内容不能包含表情");
            return;
        }

        if (centerController.getLiPresenter().isAttendeeRole()) {
            // Scrolls to the latest item before the mute checks, so even a blocked send scrolls.
            stuMsgList.toToLastItemNoAnim();

            // A room-wide mute blocks the send before the per-user list is checked.
            if (centerController.getLiController().isAllMemberNospeak()) {
                ToastUtils.showShort("直播间禁言中");
                return;
            }
            List<String> userList = centerController.getLiController().getNoSpeakUserIds();
            // A null mute list counts as no muted users.
            if (userList != null && userList.contains(centerController.getLiPresenter().getCurrentUid())) {
                ToastUtils.showShort("您已被老师禁言");
                return;
            }

            // Attendees always send to their own class id, whatever the caller passed. The
            // merge-class id chosen in onTextSend only reaches the channel for other roles.
            classOrTea = centerController.getLiPresenter().getCurrentClassId();
        } else {
            managerMsgList.toToLastItemNoAnim();
        }
        centerController.getLiController().sendMsg2ImChannel(centerController.buildSimpleMsgChatModel(msg, null, classOrTea), null);
    }
}
