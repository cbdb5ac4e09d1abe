package com.lanvono.face2facecommon.live;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImShareUtils;
import com.renlarel.utils.KeyBoardUtils;
import com.renlarel.utils.ToastUtils;
import com.immersionbar.ImmersionBar;
import com.immersionbar.OnKeyboardListener;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.live.LiveAuthInfo;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.floatview.FloatWindowManager;
import com.lanvono.face2facecommon.utils.LearningTimeManager;
import com.lanvono.face2facecommon.utils.ResourceShareHelper;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.live.SmallVideoViewAdapter;
import com.lanvono.live.util.LivingAnimationUtil;
import com.lanvono.live.util.LivingTextMsgDialog;
import com.lanvono.live.view.LinkAllMemberDialog;
import com.lanvono.live.view.LinkUserDialog;
import com.lanvono.live.view.LivingRecyclerView;
import com.lanvono.live.view.mergeclass.LivingMergeMainDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.controller.IDanmakuView;
import rx.functions.Action2;

@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements LivingContract.LivingView {
    private View bottomActionLayout;
    private int screenHeight;
    private int screenWidth;

    private boolean keyboardShow;
    private LinkUserDialog linkUserDialog;
    private LinkAllMemberDialog allMemberDialog;

    private View editTextLayout;
    private String inClassId;

    private LivingMergeMainDialog livingMergeMainDialog;
    private SongHuaAnimationUtil songHuaAnimationUtil;

    private LivingTextMsgDialog inputTextMsgDialog;
    private boolean isStudent;
    private ImageView landManagerCellRemind;
    private ImageView landManagerMicro;
    private View landManagerRightLayout;
    private ImageView landManagerStart;
    private ImageView landStuOpenDanmaku;
    private EditText livingSendEdit;
    private IDanmakuView mDanmakuView;
    private SmallVideoViewAdapter onlineVideoViewAdapter;
    private ImageView optionOnlinBtn;
    private LivingRecyclerView stuMsgList;
    private boolean openDanmaku = true;

    public void onClickClose(View view) {
        if (centerController != null && centerController.getLiPresenter() != null) {

            boolean finishing = isFinishing();
            final boolean attendeeRole = centerController.getLiPresenter().isAttendeeRole();

            // Attendees in landscape are rotated back to portrait instead of closing. Attendees in
            // portrait get the floating window when the course has started, then the page
            // finishes. Other roles just finish unless already finishing.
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
        // No null check here, unlike the close and back handlers.
        centerController.getLiController().switchCamera();
    }


    public void showKeyboardClickInClass(View view) {//view tag是班级id
        // The class target lasts only for this input session, because hiding the keyboard resets
        // it to null.
        inClassId = (String) view.getTag();
        showKeybordInput();
    }

    public void showKeyboardClick(View view) {
        inClassId = null;
        showKeybordInput();
    }

    private void showKeybordInput() {
        // Mute checks only apply to attendees. Other roles can always type.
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
                // The target hint is only refreshed for option roles in a merged class. Otherwise
                // the dialog keeps its earlier hint.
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

            // In portrait the keyboard opens 100 ms later. The edit box is shown and focused by
            // the keyboard listener once the keyboard pops up.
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

            if (attendRole && getOrientationUtils().isOrientationLand()) {
                getOrientationUtils().resolveByClick();
            } else {
                if (!centerController.getLiPresenter().isAttendeeRole()) {
                    // A tag of false means the lower menu is collapsed, so Back opens it instead
                    // of leaving. A null tag skips this step. The tag must hold a Boolean.
                    if (landManagerStart != null && landManagerStart.getTag() != null && !((boolean) landManagerStart.getTag())) {
                        landManagerStart.performClick();//打开下面的菜单
                        return;
                    }

                }

                // The floating window is only offered while the course is running and the user is
                // not on the blacklist.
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
            // Learning-time tracking for students is closed here, because the page finishes after
            // going to the floating window.
            if (isStudent) {
                LearningTimeManager.getInstance().onViewPause();
                LearningTimeManager.getInstance().onViewStop();
                LearningTimeManager.getInstance().onViewDestroy();
            }
            if (FloatWindowManager.hasPermission(mContext)) {
                initScreenInfo();
                LivingFloatView view = new LivingFloatView(getApplicationContext());
                // The activity's list lets go of the message adapter before that same adapter is
                // handed to the floating view.
                stuMsgList.setAdapter(null);
                centerController.setFloatWindowModel(true);
                centerController.setLiView(view);
                LiveAuthInfo liveAuthInfo = getPresenter().getLiveAuthInfo();
                view.initFloatView(getIntent(), liveAuthInfo, centerController, msgListAdapter);
                float aspectRatio = centerController.getLiController().getAspectRatio();

                // The window is 60% of the screen width, and its height follows the video's aspect
                // ratio. For example, a width of 1080 gives 648, and a ratio of 0.5625 then gives
                // a height of 364.
                int width = (int) (screenWidth * .6);
                int height = (int) (width * aspectRatio);

                //获取悬浮窗前一次位置，未记录时使用默认位置
                int currentX = FloatWindow.getCurrentX();
                int currentY = FloatWindow.getCurrentY();

                // A stored position of (0, 0) counts as never recorded, so a window left exactly
                // at the origin is moved back to the default spot. For example, on a 1080x1920
                // screen the default is x=324, y=960.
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
        mImmersionBar.keyboardEnable(true);
        // Resize mode shrinks the layout above the keyboard. The listener below swaps the bottom
        // bar and the edit box in portrait.
        mImmersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mImmersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                keyboardShow = isPopup;
                if (isPopup) {
                    if (!getOrientationUtils().isOrientationLand()) {
                        // INVISIBLE keeps the bar's space, so the layout height does not change
                        // while the two views swap.
                        bottomActionLayout.setVisibility(View.INVISIBLE);
                        editTextLayout.setVisibility(View.VISIBLE);
                        livingSendEdit.requestFocus();
                    }
                } else {
                    // When the keyboard hides, the next message goes to all classes again unless a
                    // class button sets it.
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
        // Danmaku starts visible. Each click flips the view and the icon together.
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

        if (centerController.getLiPresenter().isAttendeeRole()) {
            //观众角色不处理
            return;
        }
        if (landManagerRightLayout != null) {
            // A tag of true means the panel is shown, at translationX 0. A null tag is handled as
            // shown, so the first click slides the panel out by its own width. Both slides take
            // 200 ms.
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
        if (centerController.getLiPresenter().isAttendeeRole()) {
            //观众角色不处理
            return;
        }

        // This may be called off the main thread. The view is looked up lazily, and nothing
        // happens if the current layout lacks it.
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

        // The share link is the fixed prefix, then the string resource, then the room code, with
        // no separator added.
        String liveWebUrl = "https://wx.example/" + getString(R.string.living_share) + centerController.getLiPresenter().getRoomCode();

        ResourceShareHelper shareHelper = new ResourceShareHelper(this, UMShareAPI.get(this));
        ResourceShareHelper.CustomShareListener mShareListener = new ResourceShareHelper.CustomShareListener();

        shareHelper.showLiveShareDialog(this, liveWebUrl, new DialogManager.ShareLiveListener() {


            @Override

            public void shareLive() {
                // The in-app share goes through the group chat list, carrying the course info and
                // the same link.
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
                UMImage thumb = new UMImage(getApplicationContext(), R.mipmap.img_talk_live);//预览图
                UMWeb web = new UMWeb(liveWebUrl);
                web.setThumb(thumb);
                web.setTitle(centerController.getLiPresenter().getCurrentCourseName());
                web.setDescription(centerController.getLiPresenter().getCurrentCourseTeacher());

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
        String classId = BaseApplication.getInstance().getAppSettingOption().getClassId();
        // True when no real class is set, meaning the id is empty, null or "0". The share dialog
        // receives the negation.
        return "0".equals(classId) || TextUtils.isEmpty(classId);
    }

    public void onMicroClick(View view) {
        // The click toggles the microphone: if it is open now, it gets muted. The icon shows the
        // state after the click.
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

        // The local audio is muted or unmuted, and the broadcaster is removed from or added to the
        // shared "disaudio_list" so other clients can follow. The icon is only changed when the
        // big screen shows the broadcaster. Otherwise the icon reflects the remote user.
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
        // True when the big screen shows someone other than the broadcaster and at least one small
        // video exists. The broadcaster id must not be null.
        return !centerController.getLiPresenter().getBroadcasterId().equals(centerController.getLiController().getSwitchBigUser()) && onlineVideoViewAdapter != null && onlineVideoViewAdapter.getItemCount() > 0;
    }

    public void onClickWaitOnline(View view) {
        initScreenInfo();
        if (linkUserDialog == null) {
            // Integer division happens first, so a 1920 px screen gives 960, then 768. The height
            // is fixed when the dialog is first built and is not updated later.
            int height = (int) ((screenHeight / 2) * 0.8f);
            linkUserDialog = new LinkUserDialog(this, centerController, height);
        }

        centerController.getLiController().updateCellAnimStatus();
        linkUserDialog.show();
    }


    public void onAllMemberClick(View view) {
        initScreenInfo();
        // The loading view is only dismissed inside the callback. If the callback never comes, it
        // stays up.
        DialogManager.getInstance().showNetLoadingView(this);

        String classId = getClassId();

        centerController.getLiPresenter().processUserListForClassId(classId, new Action2<List<LivingUserInfo>, List<LivingUserInfo>>() {

            @Override
            public void call(final List<LivingUserInfo> t1, final List<LivingUserInfo> t2) {
                Thread.currentThread();

                // The callback is not assumed to run on the main thread, so dialog work is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().dismissNetLoadingView();

                        if (allMemberDialog == null) {
                            // The height is half the screen, fixed when the dialog is first built.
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
        // A null target is ignored. The target is compared with the current uid as a string. Only
        // the receiver sees the animation, and everyone else sees the message text.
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

}
