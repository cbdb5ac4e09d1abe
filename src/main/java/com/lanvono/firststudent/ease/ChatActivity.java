/*
 * Hosts the group-discussion and one-to-one chat screens: it reads the launch extras, picks a chat
 * target id and puts a ChatFragment into the container. For group chats it loads a cached
 * ChatGroup from the local database, or builds a placeholder with chatting disabled, then gives
 * the target to ChatPresenter to initialise and to check group membership. The presenter-facing
 * methods pass progress and group status on to the fragment. A static reference to the running
 * instance is set on create and cleared on destroy. On back it returns a result flag, and it can
 * route into a live room, reusing a floating live window when that window shows the same room.
 */
package com.lanvono.firststudent.ease;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.chenenyu.router.annotation.Route;
import com.easechat.F2fEaseHelper;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.IProgressDialog;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.ChatGroup;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ToastUtils;
import com.hyphenate.util.EasyUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.floatview.IFloatWindow;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.face2facecommon.live.LivingFloatView;
import com.lanvono.face2facecommon.live.LivingRoomActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.ChatFragment;
import com.lanvono.firststudent.business.main.EaseChatFragment;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.util.List;

/**
 * [小组讨论、1V1聊天的会话页面]
 */
@Route("chatactivity")
@RequiresPresenter(ChatPresenter.class)
public class ChatActivity extends AppEaseBaseActivity<ChatPresenter> {
    /**
     * Set in initData and cleared in onDestroy only while it still points to this instance, so an
     * older instance being destroyed cannot clear a newer one's reference.
     */
    public static ChatActivity activityInstance = null;
    private FrameLayout parentLayout;
    public EaseChatFragment chatFragment;
    public String toChatUsername;
    private ActivityBean activityBean;
    /**
     * onActivityResult treats this code as a returned management result.
     */
    public static int RESULTCODE_SCUCCEED = 71;	//成功
    /**
     * onBack always sets this code, whatever flag it carries.
     */
    public static int RESULT_CODE_CHAT = 81;//返回值
    /**
     * True only when the group branch found no cached ChatGroup and used a placeholder; read
     * through noGroupCache.
     */
    private boolean mNoCache;//群组信息为空
    public List<UserBean> currentUserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        initData();
    }

    private void initData() {
        parentLayout = (FrameLayout) findViewById(R.id.container);
        activityInstance = this;

        // initChat runs before checkLoginStatus, and checkLoginStatus still runs even when
        // initChat has already called finish() because the target id was empty.
        initChat();
        checkLoginStatus();
    }

    private void checkLoginStatus() {
        boolean isLoginIM = F2fEaseHelper.getInstance().isLoggedIn();
        // When the IM session is not logged in, the dialog's left button closes the screen and the
        // right button retries through loginTim.
        if (!isLoginIM) {
            CustomDialog dialog = new CustomDialog(this, 0);
            dialog.setTitle("连接失败");
            dialog.setTitleColor(getResources().getColor(R.color.text_3));
            dialog.setMessage("会话连接失败，暂时无法给好友发送消息。");
            dialog.setLeftBtnColor(getResources().getColor(R.color.main_color));
            dialog.setRightBtnColor(getResources().getColor(R.color.text_6));
            dialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button button, CustomDialog customDialog) {
                    finish();
                }
            });
            dialog.setRightBtnListener("尝试重连", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button button, CustomDialog customDialog) {
                    loginTim();
                }
            });
            dialog.show();
        }
    }

    public void loginTim() {
        // If no IM username is stored, nothing happens at all: no progress dialog and no login
        // attempt.
        String imLoginUsername = PreferencesHelper.getInstance().getImLoginUsername();
        if (!TextUtils.isEmpty(imLoginUsername)) {
            IProgressDialog progressDialog = new IProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.show();
            TimImUtils.INSTANCE.loginTim(imLoginUsername, PreferencesHelper.getInstance().getImSig(), TApplication.getInstance().getTimUserFaceURL(null), new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    // Each callback posts its UI work through runOnUiThread, so the dialog, toast
                    // and finish run on the main thread.
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        showToast("连接服务器失败(" + code + ")");
                        // A failed reconnect shows the error code and closes the chat screen.
                        finish();
                    });
                }

                @Override
                public void onSuccess() {
                    runOnUiThread(() -> progressDialog.dismiss());
                }
            });
        }
    }

    private void initChat() {
        // Gives 0 when there are no extras and 1 when the extras lack the key. Only 2 takes the
        // group branch, so both 0 and 1 open a single chat; for example, extras with chatType 2
        // open a group chat.
        int chatType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("chatType", 1) : 0;
        if (chatType == 2) {//群组聊天
            activityBean = (ActivityBean) getIntent().getExtras().getSerializable("params1");
            String name = "讨论组";
            if (activityBean != null) {
                // The group id comes from the ActivityBean's IM id. The display name falls back to
                // the title when the name is empty, and stays at the default label when there is
                // no bean.
                toChatUsername = activityBean.getImId();
                name = activityBean.getName();
                if (TextUtils.isEmpty(name)) {
                    name = activityBean.getTitle();
                }
            } else {
                toChatUsername = getIntent().getExtras().getString("userId");//获取  EmobID
            }
            // An empty target id shows the -805 toast and closes the screen before any fragment or
            // presenter work.
            if (TextUtils.isEmpty(toChatUsername)) {
                ToastUtils.showShort("同步数据中，请稍后重试(错误-805)");
                finish();
                return;
            }
            // The cache is keyed by both the target id and the current class id, so the same group
            // id under another class id misses the cache.
            ChatGroup group = DBManager.selectChatGroup(toChatUsername, TApplication.getInstance().getClazzId());
            if (group == null) {//数据库无缓存
                group = new ChatGroup();
                group.emobid = toChatUsername;
                group.endtime = "none";
                group.nikename = name;
                // The placeholder starts without chat permission and with the literal end time
                // "none"; mNoCache records that it is not real cached data.
                group.chatable = 0;//默认没有聊天权限
                mNoCache = true;
            }
            // The fragment is assigned here, before the presenter calls, so chatShowProgress,
            // chatHideProgress and chatUpdateGroupInfo find a non-null chatFragment when the
            // presenter uses them.
            initChatGroupFragment(group);
            getPresenter().initData(this, activityBean, toChatUsername);
            getPresenter().checkGroupIn(toChatUsername);
        } else {//单聊
            Bundle data = getIntent().getExtras();
            if (data != null) {
                toChatUsername = data.getString("userId");//获取  EmobID
            }
            if (TextUtils.isEmpty(toChatUsername)) {
                ToastUtils.showShort("同步数据中，请稍后重试(错误-805)");
                finish();
                return;
            }
            chatFragment = new ChatFragment();
            // A single chat gets the activity's own extras as fragment arguments, unlike the group
            // branch, which builds a new Bundle.
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commit();
        }
    }

    public boolean noGroupCache() {
        return mNoCache;
    }

    /**
     * This method and the next two do nothing when no fragment has been placed, for example after
     * initChat finished early on an empty id.
     */
    public void chatHideProgress() {
        if (chatFragment != null) {
            chatFragment.hideLoadProgressBar();
        }
    }

    public void chatShowProgress(String content) {
        if (chatFragment != null) {
            chatFragment.showLoadProgressBar(content);
        }
    }

    public void chatUpdateGroupInfo(ChatGroup group) {
        if (chatFragment != null) {
            chatFragment.updateGroupChatStatus(group);
        }
    }

    /**
     * 加载群聊页面
     * @param group
     */
    private void initChatGroupFragment(ChatGroup group) {
        // The fragment sees chatType 2 and the ChatGroup under "params1", plus two boolean flags
        // copied from the launch intent that default to false.
        Bundle bundle = new Bundle();
        bundle.putSerializable("params1", group);
        bundle.putInt("chatType", 2);
        bundle.putBoolean("params5", getIntent().getBooleanExtra("params5", false));
        bundle.putBoolean("params6", getIntent().getBooleanExtra("params6", false));
        chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go ahead even if the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commitAllowingStateLoss();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        //点击推送消息需要回到当前用户聊天，如果需要聊其他用户要退出当前用户聊天页面
        String username = intent.getStringExtra("userId");
        // Only a new intent for the same userId keeps this screen and sends any attached share;
        // any other target finishes this screen and starts the intent again.
        if (toChatUsername.equals(username)) {
            super.onNewIntent(intent);
            ImShareGlobalEntity shareBean = (ImShareGlobalEntity) intent.getSerializableExtra("shareBean");
            if (shareBean != null) {
                chatFragment.sendCustomShareMessage(shareBean);
            }
        } else {
            finish();
            startActivity(intent);
        }
    }

    /**
     * 返回 Activity 也表示返回了相应的Fragment
     */
    @Override public void onBackPressed() {
        // onBack runs first, so the result is set before the fragment handles back or the activity
        // finishes.
        onBack();
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        } else {
            finish();
        }

        // When EasyUtils.isSingleActivity is true, MainActivity is started so that leaving the
        // chat lands on the main screen.
        if (EasyUtils.isSingleActivity(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * @return  获取接收消息的 EmobID
     */
    public String getToChatUsername() {
        return toChatUsername;
    }

    public void loginEM() {
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * 发送启动页面时携带的IM分享数据
     */
    public void checkSendImShareData() {
        // Needs chatFragment to be non-null, which only holds after initChat has placed a
        // fragment.
        ImShareGlobalEntity shareBean = (ImShareGlobalEntity) getIntent().getSerializableExtra("shareBean");
        if (shareBean != null) {
            chatFragment.sendCustomShareMessage(shareBean);
        }
    }

    /**
     * 根据教室编号打开直播间，进入前先询问直播间状态
     * @param code
     */
    public void getLiveStatus(String code) {
        // The loading view is shown before the presenter's status request.
        DialogManager.getInstance().showNetLoadingView(mContext, "正在查询直播间状态...");
        getPresenter().getLiveStatus(code);
    }

    /**
     * 根据当前的直播间状态选择进入直播间
     * @param roomCode 教室编号
     * @param status 直播间状态
     */
    public void forwardLivingRoom(String roomCode, String status) {
        // Only WAITING and END are refused; any other status, including null, goes on toward the
        // room.
        if ("WAITING".equals(status) || "END".equals(status)) {
            ToastUtils.showShort("直播未开始");
            return;
        }
        boolean isSameRoom = false;
        IFloatWindow iFloatWindow = FloatWindow.get();
        // With a floating window whose view is set, the room it shows decides the outcome. If the
        // window exists but its view is null, nothing happens.
        if (iFloatWindow != null) {
            LivingFloatView view = (LivingFloatView) iFloatWindow.getView();
            if (view != null) {
                String liRoomCode = view.getCenterController().getLiPresenter().getRoomCode();
                isSameRoom = liRoomCode.equals(roomCode);
                if (isSameRoom) {
                    // The window is dismissed before the same room opens, and the activity gets
                    // fromFloatWindow instead of a room code.
                    FloatWindow.dismiss();
                    Intent intent = new Intent(mContext, LivingRoomActivity.class);
                    intent.putExtra("fromFloatWindow", true);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请先关闭当前直播间，再进入其他直播间");
                }
            }
        } else {
            // With no floating window, the room code is passed as "params1".
            Intent intent = new Intent(mContext, LivingRoomActivity.class);
            intent.putExtra("params1", roomCode);
            startActivity(intent);
        }
    }

    /**
     * Set only by onActivityResult; once true, onBack prefers mResultForbib over the fragment's
     * flag.
     */
    private boolean isChatManagerResult;//是聊天管理页返回的标记
    private boolean mResultForbib;

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("ChatActivity", "ChatActivity onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode+" data = "+data);
        // Only code 71 with non-null data counts; a missing "params1" extra reads as false.
        if (resultCode == RESULTCODE_SCUCCEED) { //刷新
            if (data != null) {
                isChatManagerResult = true;
                mResultForbib = data.getBooleanExtra("params1", false);
            }
        }
    }

    public void onBack() {
        Intent intent = new Intent();
        // The result flag comes from the management screen's result first, then from the fragment.
        // With neither, the intent carries no extra.
        if (isChatManagerResult) {
            intent.putExtra("params1", mResultForbib);
        } else if (chatFragment != null) {
            intent.putExtra("params1", chatFragment.mResultForbib);
        }
        setResult(RESULT_CODE_CHAT, intent);
    }
}
