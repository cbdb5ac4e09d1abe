/*
 * Lists the chat groups a share can be sent to and, after a confirm dialog, opens that group's
 * chat with the share attached. onCreate reads the share from the intent, builds an adapter over
 * groups, and then calls loadGroups. loadGroups adds the current class group first, when the app
 * has its IM id. It then adds the group conversations from the IM conversation list, up to 100,
 * skipping the class group so it appears once. Names come from the local ChatGroup cache when set,
 * otherwise from the conversation's display name. A tap first checks whether the user may speak in
 * that group.
 */
package com.lanvono.firststudent.business.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.annotation.Route;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.cache.ChatGroup;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.GroupUtils;
import com.renlarel.utils.ToastUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.ease.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the chat group to share into (extra "shareBean"): the class group, then the groups of the
 * user's conversations. The chosen group's chat opens and sends the share.
 */
@Route("ChatGropuListActivity")
public class ChatGropuListActivity extends BaseActivity {

    /**
     * Passed on to the chat screen as it is; without it the activity finishes at once.
     */
    private ImShareGlobalEntity shareBean;
    /**
     * Backing list shared by the adapter and the click handler, so a row's position indexes
     * straight into it.
     */
    private final List<ChatGroup> groups = new ArrayList<>();
    private BaseQuickAdapter<ChatGroup> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_list);
        initTitle("选择讨论组");
        shareBean = (ImShareGlobalEntity) getIntent().getSerializableExtra("shareBean");
        // Returning here means the adapter is never built and loadGroups never runs for a missing
        // share.
        if (shareBean == null) {
            finish();
            return;
        }
        RecyclerView rvGroups = (RecyclerView) findViewById(R.id.rv_groups);
        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<ChatGroup>(R.layout.item_text, groups) {
            @Override
            protected void convert(BaseViewHolder helper, ChatGroup item) {
                helper.setText(R.id.item_tv, item.nikename);
            }
        };
        adapter.setOnRecyclerViewItemClickListener((view, position) -> confirmShare(groups.get(position)));
        rvGroups.setAdapter(adapter);
        loadGroups();
    }

    private void loadGroups() {
        // An empty or null class group id leaves the class group out, but the other groups still
        // load.
        String classGroupId = TApplication.getInstance().getGroupImId();
        if (!TextUtils.isEmpty(classGroupId)) {
            ClassEntity clazz = TApplication.getInstance().getCurrentClazz();
            // A missing class or class name falls back to an empty string, so the entry still gets
            // the group suffix as its name.
            groups.add(group(classGroupId, (clazz == null || clazz.name == null ? "" : clazz.name) + "班级群"));
        }
        // Shows the class group right away, before the asynchronous conversation request returns.
        adapter.notifyDataSetChanged();
        // Asks for conversations starting at offset 0, at most 100 of them.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                for (V2TIMConversation conversation : result.getConversationList()) {
                    String groupId = conversation.getGroupID();
                    // Conversations with no group id are skipped, as is the class group already
                    // added above.
                    if (groupId != null && !groupId.equals(classGroupId)) {
                        // The cache lookup is keyed by group id and the current class id.
                        ChatGroup cached = DBManager.selectChatGroup(groupId, TApplication.getInstance().getClazzId());
                        // A cached nickname wins only when it is non-empty; otherwise the IM
                        // display name is used.
                        groups.add(group(groupId, cached != null && !TextUtils.isEmpty(cached.nikename)
                                ? cached.nikename : conversation.getShowName()));
                    }
                }
                // Posted to the UI thread so the view update happens there, whatever thread
                // delivers the callback.
                runOnUiThread(() -> adapter.notifyDataSetChanged());
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the list keeps only the class group, if one was added, and the toast
                // shows the error code.
                runOnUiThread(() -> ToastUtils.showShort("获取讨论组失败(" + code + ")"));
            }
        });
    }

    /**
     * Builds a ChatGroup holding only the IM id, in emobid, and the display name, enough for
     * listing and opening the chat.
     */
    private static ChatGroup group(String imId, String name) {
        ChatGroup group = new ChatGroup();
        group.emobid = imId;
        group.nikename = name;
        return group;
    }

    private void confirmShare(final ChatGroup group) {
        // A group where the user may not speak gets a toast and no dialog.
        if (GroupUtils.isForbib(TApplication.getInstance().getUid(), TApplication.getInstance().getClassId(), group.emobid)) {
            ToastUtils.showShort("该讨论组暂不能发言");
            return;
        }
        DialogManager.showNormalDialog(this, "分享", "分享到“" + group.nikename + "”？", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The chat screen gets chat type 2, the group's IM id under userId, and
                        // the share.
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", group.emobid);
                        intent.putExtra("shareBean", shareBean);
                        startActivity(intent);
                        // Finishing removes the picker so Back from the chat does not return to
                        // it.
                        finish();
                    }
                });
    }
}
