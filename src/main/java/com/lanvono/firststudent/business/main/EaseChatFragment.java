/*
 * Runs one chat screen on the IM SDK: the message list is kept oldest first, older pages go in
 * front as the user scrolls to the top, and incoming messages and messages this device sent are
 * appended. onViewCreated reads the arguments, sets up the input, list and title, registers the
 * incoming-message listener and loads the newest page; onDestroyView removes the listener and
 * marks the chat read. updateGroupChatStatus and the progress methods may be called before the
 * views exist, so they keep their state in fields that onViewCreated applies. mResultForbib gates
 * text and share sending, and a share sent while it is set waits in pendingShare.
 */
package com.lanvono.firststudent.business.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.cache.ChatGroup;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.ImShareUtils;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.face2facecommon.im.parse.IMMessage;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.business.member.SearchMemberActivity;
import com.lanvono.firststudent.ease.ChatActivity;
import com.renlarel.factory.bean.UserBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat over the IM: the history (older pages load at the top), messages arriving while open,
 * a text input, pictures from the picker, and share cards. Arguments: "chatType" 2 with "params1" the ChatGroup for a group,
 * else "userId" of the other user; "params5" true when the group's notices are off. Whether one
 * may speak in a group follows its ChatGroup (chatable).
 */
public class EaseChatFragment extends Fragment {

    /** Seconds between messages after which a time line shows. */
    private static final long TIME_GAP = 300;
    /** True while the user may not speak in the group; ChatActivity hands it back. */
    public boolean mResultForbib;
    /**
     * Set from "chatType"; decides group or one-to-one for every send, load, filter and read mark.
     */
    protected boolean isGroup;
    /**
     * The IM peer: the group's emobid in a group chat, else the other user's id.
     */
    protected String toChatUsername;
    protected ChatGroup chatGroup;
    /**
     * Oldest first; bindMessage compares each message with the one before it to decide the time
     * line.
     */
    protected final List<V2TIMMessage> messages = new ArrayList<>();
    protected TextView titleView;
    private RecyclerView listView;
    private EditText inputView;
    private TextView forbidView;
    private View inputBar;
    private View progressLayout;
    private TextView progressText;
    private BaseQuickAdapter<V2TIMMessage> adapter;
    /** Hint of the loading bar, kept until the views exist; null when hidden. */
    private String progressHint;
    /** A share waiting for the group to allow speaking. */
    private ImShareGlobalEntity pendingShare;
    /**
     * Stops overlapping history loads; cleared in the load's callback.
     */
    private boolean loadingHistory;
    /**
     * Set once a load returns an empty page; later scrolls to the top then load nothing.
     */
    private boolean noMoreHistory;
    private final AvatarHelper avatarHelper = new AvatarHelper();

    private static final int REQUEST_AT_MEMBER = 15;
    private static final int REQUEST_PICTURE = 16;
    /**
     * Registered in onViewCreated and removed in onDestroyView; messages of other chats are
     * ignored, and each one shown marks this chat read.
     */
    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (isOfThisChat(msg)) {
                addMessage(msg);
                TimImUtils.INSTANCE.markMessageAsRead(toChatUsername, !isGroup, null);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments act as an empty bundle, which gives a one-to-one chat with a null user
        // id.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        isGroup = args.getInt("chatType", 1) == 2;
        if (isGroup) {
            // the presenter may have updated the group before the views were made
            if (chatGroup == null) {
                // A group chat needs either "params1" or an earlier updateGroupChatStatus, because
                // the next line reads chatGroup.
                chatGroup = (ChatGroup) args.getSerializable("params1");
            }
            toChatUsername = chatGroup.emobid;
        } else {
            toChatUsername = args.getString("userId");
        }
        titleView = view.findViewById(R.id.title_title_tv);
        view.findViewById(R.id.title_left_layout).setOnClickListener(v -> getActivity().onBackPressed());
        if (args.getBoolean("params5", false)) {
            // the group's notices are off
            ImageView muted = view.findViewById(R.id.title_title_img);
            muted.setVisibility(View.VISIBLE);
            muted.setImageResource(R.mipmap.icon_discussion_close);
        }
        listView = view.findViewById(R.id.chat_list);
        inputView = view.findViewById(R.id.chat_input);
        forbidView = view.findViewById(R.id.chat_forbid);
        inputBar = view.findViewById(R.id.chat_input_bar);
        progressLayout = view.findViewById(R.id.chat_progress);
        progressText = view.findViewById(R.id.chat_progress_tv);
        view.findViewById(R.id.chat_send).setOnClickListener(v -> sendText());
        view.findViewById(R.id.chat_picture).setOnClickListener(v -> {
            // the app's picker, several pictures at a time; each is sent
            TApplication.getInstance().changePickerModeAndClear(true, 9);
            startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_PICTURE);
        });
        if (isGroup) {
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // a typed "@" picks the member to mention (SearchMemberActivity lists this chat's members)
                    if (count == 1 && s.charAt(start) == '@') {
                        startActivityForResult(new Intent(getActivity(), SearchMemberActivity.class), REQUEST_AT_MEMBER);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Rows stack from the bottom, so a short chat sits just above the input, like the newest
        // end of a long one.
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<V2TIMMessage>(R.layout.ease_row_message, messages) {
            @Override
            protected void convert(BaseViewHolder helper, V2TIMMessage item) {
                bindMessage(helper, item);
            }
        };
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy < 0 is an upward scroll; with no room left above, the oldest row is in view
                // and the next older page is requested.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loadHistory();
                }
            }
        });
        if (isGroup) {
            // The group path sets the title and input state through updateGroupChatStatus; the
            // one-to-one path does both here.
            updateGroupChatStatus(chatGroup);
        } else {
            titleView.setText(nameOf(toChatUsername, null));
            applyChatState();
        }
        // Shows a progress hint that was set before the views existed.
        if (progressHint != null) {
            showLoadProgressBar(progressHint);
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
        loadHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        // Leaving the view marks the whole chat read.
        TimImUtils.INSTANCE.markMessageAsRead(toChatUsername, !isGroup, null);
    }

    /** The picked member's name goes after the typed "@". */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT_MEMBER && resultCode == Activity.RESULT_OK && data != null) {
            String imId = data.getStringExtra("username");
            // The name starts from nameOf and is replaced by the host's member-list entry whose
            // emobid matches; with several matches the last one wins.
            String name = nameOf(imId, null);
            List<UserBean> members = ((ChatActivity) getActivity()).currentUserList;
            for (int i = 0; members != null && i < members.size(); i++) {
                if (TextUtils.equals(imId, members.get(i).getEmobid())) {
                    name = members.get(i).getName();
                }
            }
            // Inserted at the cursor, after the "@" already typed, and followed by a space.
            inputView.getText().insert(inputView.getSelectionEnd(), name + " ");
        } else if (requestCode == REQUEST_PICTURE && resultCode == 1004) {
            // Each selected picture is sent as its own image message: a group send passes the id
            // as the group id, a one-to-one send as the receiver, with null in the other place.
            // Pictures appear when SendCallback succeeds.
            for (ImageItem item : ImagePicker.getInstance().getSelectedImages()) {
                V2TIMMessage msg = V2TIMManager.getMessageManager().createImageMessage(item.path);
                V2TIMManager.getMessageManager().sendMessage(msg, isGroup ? null : toChatUsername, isGroup ? toChatUsername : null,
                        V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new SendCallback());
            }
        }
    }

    /** The next older page, or the newest one first. */
    private void loadHistory() {
        // Ignored while a load is running or after an empty page.
        if (loadingHistory || noMoreHistory) {
            return;
        }
        loadingHistory = true;
        final boolean first = messages.isEmpty();
        // The oldest shown message anchors the next older page; a null anchor asks for the newest
        // page.
        IMMessage last = first ? null : new IMMessage(messages.get(0));
        TimImUtils.INSTANCE.getMessageList(toChatUsername, !isGroup, last, list -> {
            loadingHistory = false;
            // Any empty page stops further loads, an empty first page included.
            noMoreHistory = list.isEmpty();
            // Without an adapter the views do not exist, so the page is dropped after the flags
            // above are updated.
            if (adapter == null) {
                return;
            }
            // the page comes newest first
            List<V2TIMMessage> page = new ArrayList<>(list);
            // Example: a page [m9, m8, m7] becomes [m7, m8, m9] and goes in front of m10, keeping
            // the list oldest first.
            Collections.reverse(page);
            messages.addAll(0, page);
            adapter.notifyDataSetChanged();
            // Only the first page scrolls to the newest message and marks the chat read.
            if (first) {
                scrollToLast();
                TimImUtils.INSTANCE.markMessageAsRead(toChatUsername, !isGroup, null);
            }
        });
    }

    private boolean isOfThisChat(V2TIMMessage msg) {
        // In a one-to-one chat the message must have no group id, so the same user's group
        // messages do not show here.
        return isGroup ? TextUtils.equals(toChatUsername, msg.getGroupID())
                : msg.getGroupID() == null && TextUtils.equals(toChatUsername, msg.getUserID());
    }

    private void addMessage(V2TIMMessage msg) {
        // Before the views exist the message is not kept.
        if (adapter != null) {
            messages.add(msg);
            adapter.notifyDataSetChanged();
            scrollToLast();
        }
    }

    /**
     * Scrolls to the newest message; does nothing on an empty list.
     */
    private void scrollToLast() {
        if (!messages.isEmpty()) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    private void sendText() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A user who may not speak gets a toast and keeps the typed text; allowed text is cleared
        // before sending and appears only when SendCallback succeeds.
        if (mResultForbib) {
            ToastUtils.showShort("暂时不能发言");
            return;
        }
        inputView.getText().clear();
        if (isGroup) {
            V2TIMManager.getInstance().sendGroupTextMessage(text, toChatUsername, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new SendCallback());
        } else {
            V2TIMManager.getInstance().sendC2CTextMessage(text, toChatUsername, new SendCallback());
        }
    }

    /**
     * Sends the share as a custom message (its JSON); a group that does not allow speaking yet
     * keeps it until updateGroupChatStatus allows it.
     */
    public void sendCustomShareMessage(ImShareGlobalEntity share) {
        // Only one share can wait; a second call while speaking is off replaces the first.
        if (mResultForbib) {
            pendingShare = share;
            return;
        }
        // Serialized with the app's Gson as UTF-8, the same form that shareOf reads back.
        byte[] data = BaseApplication.gson.toJson(share).getBytes(StandardCharsets.UTF_8);
        if (isGroup) {
            V2TIMManager.getInstance().sendGroupCustomMessage(data, toChatUsername, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new SendCallback());
        } else {
            V2TIMManager.getInstance().sendC2CCustomMessage(data, toChatUsername, new SendCallback());
        }
    }

    /** The group loaded by the presenter: its name and whether one may speak in it. */
    public void updateGroupChatStatus(ChatGroup group) {
        chatGroup = group;
        // chatable 0 forbids speaking; any other value allows it.
        mResultForbib = group.chatable == 0;
        // Before the views exist only the fields change; onViewCreated applies them later by
        // calling this method again.
        if (titleView != null) {
            titleView.setText(group.nikename);
            applyChatState();
        }
        // An allowed group sends the waiting share at once; a forbidden one drops it with a toast
        // unless endtime is the string "none", in which case it keeps waiting. A null endtime also
        // drops it.
        if (pendingShare != null && !mResultForbib) {
            ImShareGlobalEntity share = pendingShare;
            pendingShare = null;
            sendCustomShareMessage(share);
        } else if (pendingShare != null && !"none".equals(group.endtime)) {
            // the real state of the group: it does not allow speaking
            pendingShare = null;
            ToastUtils.showShort("该讨论组暂不能发言，分享未发送");
        }
    }

    private void applyChatState() {
        // The input bar and the notice swap, so exactly one of them is visible.
        inputBar.setVisibility(mResultForbib ? View.GONE : View.VISIBLE);
        forbidView.setVisibility(mResultForbib ? View.VISIBLE : View.GONE);
        if (mResultForbib && chatGroup != null) {
            // Example: endtime "18:00" shows "讨论已于18:00结束"; an empty endtime or "none" shows
            // "暂时不能发言".
            boolean ended = !TextUtils.isEmpty(chatGroup.endtime) && !"none".equals(chatGroup.endtime);
            forbidView.setText(ended ? "讨论已于" + chatGroup.endtime + "结束" : "暂时不能发言");
        }
    }

    public void showLoadProgressBar(String content) {
        // Stored so that onViewCreated can show it when this runs before the views exist.
        progressHint = content;
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(content);
        }
    }

    public void hideLoadProgressBar() {
        // Cleared so that a later onViewCreated does not show the bar again.
        progressHint = null;
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /** Leaves the chat. */
    public void onBackPressed() {
        // Does nothing once detached; otherwise hides the keyboard before finishing.
        if (getActivity() != null) {
            ScreenUtils.closeKeybord(getActivity());
            getActivity().finish();
        }
    }

    /** A tap on a share card; nothing by default. */
    protected void onShareClick(View view, ImShareGlobalEntity share) {
    }

    private void bindMessage(BaseViewHolder helper, final V2TIMMessage msg) {
        int position = messages.indexOf(msg);
        TextView time = helper.getView(R.id.msg_time);
        // Example: with TIME_GAP 300, messages at 1000 and 1400 seconds show a line above the
        // second, while 1000 and 1200 do not; the first row, or a message not found in the list,
        // always shows one.
        boolean showTime = position <= 0 || msg.getTimestamp() - messages.get(position - 1).getTimestamp() > TIME_GAP;
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Timestamps are in seconds, so they are multiplied by 1000 for DateFormat.
        time.setText(DateFormat.format("MM-dd HH:mm", msg.getTimestamp() * 1000));

        boolean self = msg.isSelf();
        SimpleDraweeView avatar = helper.getView(self ? R.id.msg_avatar_right : R.id.msg_avatar_left);
        avatar.setVisibility(View.VISIBLE);
        // The unused side is INVISIBLE rather than GONE, so it keeps its space in the row.
        helper.getView(self ? R.id.msg_avatar_left : R.id.msg_avatar_right).setVisibility(View.INVISIBLE);
        ClazzMember member = memberOf(msg.getSender());
        // Without a class member, every avatar argument is null.
        avatarHelper.initAvatar(avatar, member == null ? null : member.avatar,
                member == null ? null : String.valueOf(member.memberid),
                member == null ? null : String.valueOf(member.clazzid), member == null ? null : member.user_type);
        TextView name = helper.getView(R.id.msg_name);
        // Names show only above other people's messages in a group.
        name.setVisibility(isGroup && !self ? View.VISIBLE : View.GONE);
        name.setText(nameOf(msg.getSender(), msg.getNickName()));
        ((LinearLayout) helper.getView(R.id.msg_body)).setGravity(self ? Gravity.END : Gravity.START);

        TextView content = helper.getView(R.id.msg_content);
        // Cleared on every bind because rows are reused; only a share card sets it again.
        content.setOnClickListener(null);
        SimpleDraweeView picture = helper.getView(R.id.msg_image);
        boolean image = msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        content.setVisibility(image ? View.GONE : View.VISIBLE);
        picture.setVisibility(image ? View.VISIBLE : View.GONE);
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            content.setText(msg.getTextElem().getText());
        } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            final ImShareGlobalEntity share = shareOf(msg);
            if (share == null || share.getEntity() == null) {
                content.setText("[新消息]");
            } else {
                content.setText("[" + ImShareUtils.getResNamebyMsgType(share.getEntity().getType()) + "] "
                        + share.getEntity().getTitle());
                content.setOnClickListener(v -> onShareClick(v, share));
            }
        } else if (image) {
            String path = msg.getImageElem().getPath();
            List<V2TIMImageElem.V2TIMImage> images = msg.getImageElem().getImageList();
            // A non-empty local path is preferred, then the first image's URL, and with neither
            // the picture is cleared.
            picture.setImageURI(!TextUtils.isEmpty(path) ? Uri.fromFile(new File(path))
                    : images == null || images.isEmpty() ? null : Uri.parse(images.get(0).getUrl()));
        } else {
            // Any other element type shows a fixed placeholder text.
            content.setText("[暂不支持的消息]");
        }
    }

    private static ImShareGlobalEntity shareOf(V2TIMMessage msg) {
        try {
            // Any runtime failure while decoding returns null, which bindMessage shows as "[新消息]".
            return BaseApplication.gson.fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8),
                    ImShareGlobalEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The class member of an IM id ("clazzId.userId"), or null. */
    private static ClazzMember memberOf(String imId) {
        int dot = imId == null ? -1 : imId.indexOf('.');
        // Example: "12.345" looks up member "345" in class "12"; a null id or one without a dot
        // gives null.
        return dot < 0 ? null : DBManager.selectClazzMember(imId.substring(dot + 1), imId.substring(0, dot));
    }

    /** The member's name, else the IM nick name, else the id. */
    protected static String nameOf(String imId, String nickName) {
        ClazzMember member = memberOf(imId);
        if (member != null && !TextUtils.isEmpty(member.nikeName)) {
            return member.nikeName;
        }
        // Example: with no member and an empty nick name, the IM id itself is returned.
        return TextUtils.isEmpty(nickName) ? imId : nickName;
    }

    /** Shows a sent message, or why it was not sent. */
    private class SendCallback implements V2TIMSendCallback<V2TIMMessage> {
        @Override
        public void onSuccess(V2TIMMessage msg) {
            // Sent messages join the list only here, after the SDK reports success, so a failed
            // send shows only the toast.
            addMessage(msg);
        }

        @Override
        public void onError(int code, String desc) {
            ToastUtils.showShort("发送失败(" + code + ")");
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
