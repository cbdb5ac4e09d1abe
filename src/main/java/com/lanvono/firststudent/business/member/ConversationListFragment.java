package com.lanvono.firststudent.business.member;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easechat.F2fEaseHelper;
import com.renlarel.common.view.IProgressDialog;
import com.renlarel.common.view.swipeview.SwipeMenuRecyclerView;
import com.renlarel.utils.ToastUtils;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.util.NetUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.face2facecommon.im.easechat.InviteMessgeDao;
import com.lanvono.face2facecommon.im.parse.IMConversation;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.ease.ChatActivity;
import com.lanvono.firststudent.utils.PreferencesHelper;

import easeui.model.EaseAtMessageHelper;

import com.lanvono.face2facecommon.factory.subgroup.ChatGroupItem;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action3;

/**
 * conversation list fragment
 * 侧滑删除会话
 * 长按删除会话
 */
public class ConversationListFragment extends EaseConversationListFragment {
    private V2TIMGroupListener mGroupListener;
    private RelativeLayout rl_noteerror;

    @Override
    protected void initView() {
        super.initView();
        // The banner is kept in rl_noteerror so that refresh() can show or hide it depending on
        // the login state.
        LinearLayout header = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        rl_noteerror = header.findViewById(R.id.rl_noteerror);
        errorItemContainer.addView(header);

        // The retry checks for a network first. Only when one is present does it start loginTim(),
        // which shows a progress dialog.
        rl_noteerror.findViewById(R.id.iv_relink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.hasNetwork(getActivity())) {
                    ToastUtils.show(getContext(), "网络连接错误，请稍后重试");
                } else {
                    loginTim();
                }
            }
        });


        // This replaces the adapter after super.initView(), so conversationListView and
        // errorItemContainer already exist here.
        conversationAdapter = new ConversationAdapter(getContext(),
                conversationList,
                R.layout.chat_history);

        conversationListView.setAdapter(conversationAdapter);
    }

    public SwipeMenuRecyclerView getSwipmenuRecyclerView(){
        return conversationListView;
    }

    /**
     * 收到班级讨论组信息后刷新会话列表
     */
    public void updateGroupListInfo(List<ChatGroupItem> groups) {
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // refresh() can run before initView() has set the banner, so a null banner is skipped.
        if (rl_noteerror != null) {
            if (F2fEaseHelper.getInstance().isLoggedIn()) {
                rl_noteerror.setVisibility(View.GONE);
            } else {
                rl_noteerror.setVisibility(View.VISIBLE);
                // Each refresh that finds the user logged out installs a new retry listener, which
                // does the same as the one set in initView().
                rl_noteerror.findViewById(R.id.iv_relink).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetUtils.hasNetwork(getActivity())) {
                            ToastUtils.show(getContext(), "网络连接错误，请稍后重试");
                        } else {
                            loginTim();
                        }
                    }
                });
            }
        }
    }

    /**
     * 侧滑删除。长按删除
     */
    @Override
    protected void setUpView() {
        super.setUpView();
        registerForContextMenu(conversationListView);
        initListener();
        
        
        conversationAdapter.setOnItemClickAction3(new Action3<Boolean, Boolean, IMConversation>() {
            @Override
            public void call(Boolean startPrivate, Boolean startChat, IMConversation conversation) {
                // The conversation id carries a "c2c_" or "group_" prefix, and at most one prefix
                // is stripped. For example, "c2c_1001" becomes "1001". ChatActivity and the
                // self-check both expect the bare id.
                String converId = conversation.conversationId();
                if (!TextUtils.isEmpty(converId)) {
                    if (converId.startsWith("c2c_")) {
                        converId = converId.substring("c2c_".length());
                    } else if (converId.startsWith("group_")) {
                        converId = converId.substring("group_".length());
                    }
                }
                // go chat_activity
                if (converId.equals(TimImUtils.INSTANCE.getLoginUserId())) {
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                } else if (conversation.isGroup()) {
                    // A group conversation opens a chat only when its type is GroupChat. Any other
                    // type does nothing on tap.
                    if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                        // it is group chat
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // chatType 2 means a group chat and chatType 1 means a single chat.
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", converId);
                        intent.putExtra("params5", startPrivate.booleanValue());
                        intent.putExtra("params6", startChat);
                        startActivity(intent);
                    }
                } else {
                    // it is single chat
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", converId);
                    startActivity(intent);
                }
                
            }
        });

        conversationAdapter.setDeleteConversationAction2(new Action2<View, IMConversation>() {
            @Override
            public void call(View view, final IMConversation imConversation) {
                // The list refresh and unread badge update happen only once the delete succeeds.
                // On failure the row stays and a toast is shown.
                TimImUtils.INSTANCE.deleteConversation(imConversation.conversationId(), new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            ToastUtils.showShort("已经删除此会话");
                            refresh();
                            // update unread count
                            ((MainActivity) getActivity()).updateUnreadLabel(getUnReadCount());
                        } else {
                            ToastUtils.showShort("删除失败");
                        }
                    }
                });
            }
        });
    }

    private void initListener() {
        mGroupListener = new V2TIMGroupListener(){
            @Override
            public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
                super.onGroupInfoChanged(groupID, changeInfos);
                for (V2TIMGroupChangeInfo groupChangeInfo : changeInfos) {
                    if (groupChangeInfo.getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) {
                        // Only the first conversation whose group id matches is renamed. The
                        // handler then returns.
                        for (IMConversation conversation : conversationList) {
                            if (TextUtils.equals(groupID, conversation.getGroupId())) {
                                conversation.setShowName(groupChangeInfo.getValue());
                                if(getActivity()!=null){
                                    // The listener may be called off the main thread, so the
                                    // adapter update is posted to the UI thread. It is skipped
                                    // once the fragment is detached.
                                    getActivity().runOnUiThread(() -> conversationAdapter.notifyDataSetChanged());
                                }
                                return;
                            }
                        }
                        // only the first name change is handled
                        return;
                    }

                }
            }
        };
        // The listener is registered here and removed in onDestroy(), so that it does not outlive
        // the fragment.
        TimImUtils.INSTANCE.addGroupListener(mGroupListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroupListener != null) {
            TimImUtils.INSTANCE.removeGroupListener(mGroupListener);
            // Clearing the field makes a repeated onDestroy() skip the removal.
            mGroupListener = null;
        }
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
    }

    /**
     * The dialog is dismissed on both outcomes. Only success refreshes the list and hides the
     * error container. On error no message is shown.
     */
    public void loginTim() {
        IProgressDialog iProgressDialog = new IProgressDialog(getContext());
        iProgressDialog.setMessage("连接中...");
        iProgressDialog.show();
        TimImUtils.INSTANCE.loginTim(PreferencesHelper.getInstance().getImLoginUsername(),
                PreferencesHelper.getInstance().getImSig(), TApplication.getInstance().getTimUserFaceURL(null), new V2TIMCallback() {

                    @Override
                    public void onError(int code, String desc) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed only while the activity is not finishing
                                // and the dialog is still showing.
                                if (!getActivity().isFinishing() && iProgressDialog.isShowing()) {
                                    iProgressDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!getActivity().isFinishing() && iProgressDialog.isShowing()) {
                                    iProgressDialog.dismiss();
                                }
                                ToastUtils.show(getContext(), "连接成功");
                                refresh();
                                if (errorItemContainer != null) {
                                    // This hides the whole error container, not just the banner.
                                    errorItemContainer.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu position is used as an index into conversationList, so the list order must
        // match the order the adapter shows.
        IMConversation conversation = conversationList.get(info.position);
        V2TIMConversation tobeDeleteCons = conversation.getTimConversation();
        // A conversation with no TIM conversation is left alone, but the menu selection is still
        // reported as handled.
        if (tobeDeleteCons == null) {
            return true;
        }
        deleteConversation(tobeDeleteCons);
        return true;
    }

    public int getUnReadCount() {
        int allUnreadCount = 0;
        // A null list counts as 0 unread messages.
        if (conversationList != null) {
            for (IMConversation conversation : conversationList) {
                // a group set to do-not-disturb does not count on the tab
                if (!conversation.isOpenNotify()) {
                    allUnreadCount += conversation.getUnreadMsgCount();
                }
            }
        }
        return allUnreadCount;
    }


    /**
     * @param groupId delete when group delete
     */
    public void deleteConversationByGroupId(String groupId) {
        if (conversationList != null) {
            for (IMConversation conversation : conversationList) {
                // Only the first conversation with a matching group id is deleted.
                if (TextUtils.equals(groupId, conversation.getGroupId())) {
                    deleteConversation(conversation.getTimConversation());
                    return;
                }
            }
        }
    }

    private void deleteConversation(final V2TIMConversation tobeDeleteCons) {
        // For a group, the @-me record is removed before the conversation is deleted.
        if (tobeDeleteCons.getType() == V2TIMConversation.V2TIM_GROUP) {
            EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.getConversationID());
        }
        // The catch covers only exceptions thrown while starting the delete. The callback removes
        // the invite record whatever the Boolean result is.
        try {
            TimImUtils.INSTANCE.deleteConversation(tobeDeleteCons.getConversationID(), new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    InviteMessgeDao dao = new InviteMessgeDao(getActivity());
                    dao.deleteMessage(tobeDeleteCons.getConversationID());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The refresh and the unread badge update run right away, without waiting for the delete
        // callback.
        refresh();

        // update unread count
        ((MainActivity) getActivity()).updateUnreadLabel(getUnReadCount());
    }

    /**
     * @param groupId refresh when name of group changed
     */
    public void refreshConversationByGroupId(String groupId) {
        // Called before the view is set up, this method does nothing.
        if (conversationList == null || conversationAdapter == null) {
            return;
        }

        for (int i = 0; i < conversationList.size(); i++) {
            if (TextUtils.equals(groupId, conversationList.get(i).getGroupId())) {
                // Only the first matching row is redrawn.
                conversationAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

}
