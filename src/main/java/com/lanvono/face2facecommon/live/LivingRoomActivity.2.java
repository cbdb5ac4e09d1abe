package com.lanvono.face2facecommon.live;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.LivingControlVideo;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.VideoStatusData;
import com.lanvono.live.live.OnDoubleTapListener;
import com.lanvono.live.live.SmallVideoViewAdapter;
import com.lanvono.live.live.VideoViewEventListener;
import com.lanvono.live.util.LivingOrientationUtils;
import com.lanvono.live.view.LivingRecyclerView;
import com.lanvono.live.view.LivingRtmpVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements LivingContract.LivingView {

    private RelativeLayout livingAllRootlayout;//页面总的布局

    private RelativeLayout mSmallVideoViewDock;//竖屏Rtc显示横向列表
    private FrameLayout livingMainLayout;//音视频显示的主布局

    private View emptyView;//主播不在线或下课时展示的默认布局

    private ImageView optionOnlinBtn;//横屏打开菜单按钮
    private int screenHeight;
    private int screenWidth;
    private RecyclerView landLineRecyclerView;//横屏推流用户展示
    private RecyclerView portraitLineRecyclerView;//竖屏推流用户展示

    private ImageView landManagerMicro;//辅助切换连麦主播时，title上面显示的mic图标

    private LayoutInflater layoutInflater;//布局加载器
    private SmallVideoViewAdapter onlineVideoViewAdapter;//显示推流用户的列表，横竖屏共用此，只是展示时布局不一样

    private NetWorkChangReceiver netWorkChangReceiver;//网络监测广播
    private LivingRtmpVideoView livingControlVideo;//cdn模式播放的videoView

    private boolean keyboardShow;//键盘是否弹出
    private LivingOrientationUtils livingOrientationUtils;//屏幕横竖屏辅助类

    private LivingRecyclerView stuMsgList;//竖屏信息列表
    private LivingRecyclerView managerMsgList;//横屏信息列表

    //注册网络变化监听
    private void registerNetworkStatus() {
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        // This broadcast is registered at runtime. Manifest receivers no longer receive it on
        // newer Android versions.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkChangReceiver, filter);
    }

    //懒加载横竖屏辅助类
    private LivingOrientationUtils getOrientationUtils() {
        if (livingOrientationUtils == null) {
            livingOrientationUtils = new LivingOrientationUtils(this);
            // The helper is seeded with the orientation requested when it is first created.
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
        msgListAdapter.appendMsgList(msgList);
        if (stuMsgList != null) {
            // Jump to the newest message.
            stuMsgList.scrollToPosition(msgListAdapter.getItemCount() - 1);
        }
        // The landscape list is only scrolled for option roles in landscape.
        if (managerMsgList != null && getOrientationUtils().isOrientationLand() && centerController.getLiPresenter() != null && centerController.getLiPresenter().isOptionRole()) {
            managerMsgList.scrollToPosition(msgListAdapter.getItemCount() - 1);
        }
    }

    private void initScreenInfo() {
        // The size is read once and cached. Either field being 0 means it has not been read yet.
        if (screenWidth == 0 || screenHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            swapWidthAndHeight();
        }
    }

    //保证宽度为较短的一边
    private void swapWidthAndHeight() {
        // After this call screenWidth always holds the shorter side, whatever the current
        // orientation. For example, a 1920x1080 reading becomes width 1080, height 1920.
        int width = screenWidth;
        int height = screenHeight;
        if (width > height) {
            screenHeight = width;
            screenWidth = height;
        }
    }

    @Override
    protected int getCurrentUid() {
        String uid = centerController.getLiPresenter().getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            // An empty uid gives 0. A non-numeric uid makes parseInt throw NumberFormatException.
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
        if (onlineVideoViewAdapter == null) {
            return;
        }
        // Read the current big uid before switching, so that user's mic icon can be restored once
        // it moves back into the small list.
        String removeBigUid = onlineVideoViewAdapter.getExceptedUid();
        if (onlineVideoViewAdapter.switchBigView(exceptUid) != null) {
            // If the uid has no surface in the online map, this passes null and the placeholder is
            // shown.
            showBigViewUser((SurfaceView) centerController.getLiController().getOnlineUserList().get(exceptUid));
            onlineVideoViewAdapter.setMicroStatusByUid(removeBigUid, centerController.getLiController().linkUserMicrophoneOpen(removeBigUid));
            if (centerController.getLiPresenter() != null && centerController.getLiPresenter().isOptionRole() && landManagerMicro != null) {
                if (centerController.getLiController().linkUserMicrophoneOpen(exceptUid)) {
                    landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone);
                } else {
                    landManagerMicro.setImageResource(R.mipmap.icon_transverse_microphone_no);
                }
            }
        }
    }

    public String getShowBigViewId() {
        String isExceptedUid = null;
        if (onlineVideoViewAdapter != null) {
            isExceptedUid = onlineVideoViewAdapter.getExceptedUid();
        }
        // Without a selected big view, the broadcaster counts as the big one.
        if (TextUtils.isEmpty(isExceptedUid)) {
            isExceptedUid = centerController.getLiPresenter().getBroadcasterId();
        }
        return isExceptedUid;
    }

    //显示大视频窗口
    @Override
    public void showBigViewUser(SurfaceView remoteSurfaceView) {
        // With nobody online the placeholder is shown whatever view was passed.
        if (centerController.getLiController().getOnlineUserList().isEmpty()) {
            removeBigViewUser(0);
            return;
        }
        if (remoteSurfaceView != null) {
            // The view is already the big one, so skip detaching it and restarting playback.
            if (livingMainLayout.getChildCount() > 0 && livingMainLayout.getChildAt(0) == remoteSurfaceView) {
                return;
            }

            // Keeps the big surface out of the media-overlay layer so the small video surfaces can
            // draw above it.
            remoteSurfaceView.setZOrderMediaOverlay(false);
            // addView below throws if the view still has a parent, and the same surface may come
            // from a small window.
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
            stripSurfaceView(rtmpView);
            centerController.removeAllViewsStopPlay(livingMainLayout);
            if (getOrientationUtils().isOrientationLand()) {
                //高度全屏，宽度按比例计算
                initScreenInfo();
                // The width comes from the short screen side divided by the stream's aspect ratio,
                // and the height fills the layout. For example, 1080 / 0.75 gives 1440 px. The
                // cast truncates, so a quotient below 1 gives 0 and the view fills the layout
                // instead.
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
            // A finishing activity gets no new view.
            if (!isFinishing()) {
                livingMainLayout.addView(rtmpView, layoutParams);
            }
        }
    }

    //是否是cdn模式的UI
    @Override
    public boolean isCdnModelUI() {
        if (livingMainLayout.getChildCount() > 0) {
            // Only the first child is checked. It must be a LivingControlVideo to count as CDN
            // mode.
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
        // This returns the application context, not the activity.
        return getApplicationContext();
    }

    //显示主播不在线or主播下课
    @Override
    public void removeBigViewUser(int code) {
        centerController.removeAllViewsStopPlay(livingMainLayout);
        if (onlineVideoViewAdapter != null) {
            onlineVideoViewAdapter.cleanSmallVideo();
        }
        // The placeholder is inflated once and reused. The main layout is cleared first so the
        // placeholder has no parent when it is added.
        if (emptyView == null) {
            emptyView = layoutInflater.inflate(R.layout.living_layout_nothing, null);
        }
        TextView textview = (TextView) emptyView.findViewById(R.id.emptyText);
        // Only codes 0 and 1 set the text. Other codes keep whatever text was shown before.
        if (code == 0) {//主播不在线
            textview.setText("主播不在线");
        } else if (code == 1) {//下课
            textview.setText("主播已下课");
        }
        livingMainLayout.addView(emptyView);

        detached360AiToRoom();

        //如果正在申请连线或者连线中，退出
        if (getPresenter().isAttendeeRole()) {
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
        // The adapter is changed from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onlineVideoViewAdapter != null) {
                    List<String> removeUids = onlineVideoViewAdapter.refreshOnlineListStatus(tourClassList, disAudioMsg, disVideoMsg);
                    if (removeUids != null) {
                        // Uids dropped from the list also have their RTC canvases destroyed.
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
        final Map<String, SurfaceView> onlineUserList = centerController.getLiController().getOnlineUserList();
        final String exceptedUid = centerController.getLiController().getSwitchBigUser();
        initScreenInfo();

        if (getOrientationUtils().isOrientationLand()) {
            // In landscape each item is a third of the short side plus 20dp. With 1080 px at
            // density 3 that is 360 + 60 = 420 wide and 315 high (a 4:3 item).
            int itemWidth = ((screenWidth / 3) + ScreenUtils.dip2px(mContext, 20));
            final int itemHeight = (int) (itemWidth * 0.75);

            // The adapter is created once and shared by both orientations. Whichever branch runs
            // first creates it, and only this branch supplies the click listener.
            if (onlineVideoViewAdapter == null) {
                onlineVideoViewAdapter = new SmallVideoViewAdapter(LivingRoomActivity.this, centerController.getLiPresenter().getBroadcasterId(),
                        centerController.getLiPresenter().getCurrentUid(), exceptedUid, centerController.getLiPresenter().isAttendeeRole(), new VideoViewEventListener() {
                    @Override
                    public void onDeleteUserClick(View view, VideoStatusData user) {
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
                                    // An assistant hanging up on itself only stops its own push,
                                    // and only while in RTC. Any other user is sent an invite end
                                    // and marked as loading.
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
                        // The broadcaster's mic is toggled through the local UI instead of the
                        // disaudio list.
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
                        // The current uid is compared as a string. It is "0" when the presenter
                        // has no uid.
                        if (selectUserId.equals(getCurrentUid() + "")) {
                            // 选中自己
                            centerController.getLiController().setCurrentVideoConfig(false);
                        } else {
                            // 选中别人
                            centerController.getLiController().setCurrentVideoConfig(true);
                        }

                        // Store the selected uid before switching, so later list refreshes exclude
                        // the same user from the small windows.
                        centerController.getLiController().setSwitchBigUser(selectUserId);
                        switchRtcBigView(selectUserId);
                        // Transcoding is reset after the big view changes.
                        centerController.getLiController().reSetTranscoding();

                    }

                    @Override
                    public void onItemDoubleClick(View view, Object o) {

                    }
                });
                // This must run before the adapter is attached to any RecyclerView, which is why
                // it sits inside the creation check.
                onlineVideoViewAdapter.setHasStableIds(true);
            }
            onlineVideoViewAdapter.setItemParams(itemHeight, itemWidth, true);

            if (this.landLineRecyclerView == null) {
                // Attendees get a horizontal strip. Other roles get a vertical list plus the menu
                // button.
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
                this.portraitLineRecyclerView.setAdapter(null);
            }

            String exceptUid = centerController.getLiController().getSwitchBigUser();
            onlineVideoViewAdapter.setExceptedUid(exceptUid);
            this.landLineRecyclerView.setAdapter(onlineVideoViewAdapter);
            onlineVideoViewAdapter.notifyUiChanged(onlineUserList, centerController.getLiController().tourClassList(),
                    centerController.getLiController().getAttrModel("disaudio_list"), centerController.getLiController().getAttrModel("disvideo_list"));
            this.landLineRecyclerView.setVisibility(View.VISIBLE);

        } else {//竖屏
            // Portrait items split the short side minus a seventh into three. With 1080 px that is
            // (1080 - 154) / 3 = 308 wide and 231 high, using integer division.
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
                    this.landLineRecyclerView.setAdapter(null);
                }

                String exceptUid = centerController.getLiController().getSwitchBigUser();
                onlineVideoViewAdapter.setExceptedUid(exceptUid);
                this.portraitLineRecyclerView.setAdapter(onlineVideoViewAdapter);
                onlineVideoViewAdapter.notifyUiChanged(onlineUserList, centerController.getLiController().tourClassList(),
                        centerController.getLiController().getAttrModel("disaudio_list"), centerController.getLiController().getAttrModel("disvideo_list"));
            }

            // Non-attendees never attach the adapter here, but the dock still shows whenever the
            // adapter holds items.
            if (onlineVideoViewAdapter.getItemCount() == 0) {
                mSmallVideoViewDock.setVisibility(View.GONE);
            } else {
                mSmallVideoViewDock.setVisibility(View.VISIBLE);
            }
        }
    }

    //点击操作远端麦克风
    private void clickRemoteMic(String uid) {
        LivingUserInfo user = centerController.getLiPresenter().getLivingUserfromId(uid);

        //被禁麦人数已达上限
        if (getPresenter().checkAttrNum("disaudio_list")) {
            ToastUtils.showShort("禁麦人员过多，无法再禁麦");
            return;
        }

        if (user != null) {
            // An open mic adds the uid to disaudio_list with status 0. A closed mic removes it
            // with status 1.
            if (centerController.getLiController().linkUserMicrophoneOpen(user.getUserId())) {
                ChatAttrModel speak = new ChatAttrModel("disaudio_list");
                List<String> setAdd = new ArrayList<>();
                setAdd.add(user.getUserId());
                speak.setAdd(setAdd);
                String rtmId = user.getRtmId();
                ChatMessageModel chatMsg = centerController.buildCommandMsgChatModel("audio_msg_states", rtmId);
                chatMsg.getBasicInfo().setStatus(0);

                //如果是自己链接的麦，不需要监听，自己处理修改UI即可
                if (uid.equals(getCurrentUid() + "")) {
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveDialogManager.setBlacklist(true);
                LiveDialogManager.dismissAllDialog();
                signRemindDissmiss();
                //复用下课的页面
                View nothingView = layoutInflater.inflate(R.layout.living_layout_nothing, null);
                nothingView.setOnTouchListener(new OnDoubleTapListener(mContext) {
                    @Override
                    public void onSingleTapUp() {
                    }
                });
                TextView textview = (TextView) nothingView.findViewById(R.id.emptyText);
                textview.setText("您已被管理员踢出房间~");

                View backBtn = nothingView.findViewById(R.id.nothingBackBtn);
                backBtn.setVisibility(View.VISIBLE);
                // Back closes the room.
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

}
