/*
 * Fills each conversation row from an IMConversation and passes taps back through two optional
 * callbacks. A group row prefers the cached group nickname and a group avatar file stored in the
 * app's files directory. A one-to-one row looks up the class member from the chat id and uses that
 * member's nickname and avatar. The last message is shown as its text, a share title or a generic
 * mark, with its time, and the unread badge caps at 99+. A callback left null makes its tap do
 * nothing.
 */
package com.lanvono.firststudent.business.member;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.swipeview.SwipeMenuLayout;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.cache.ChatGroup;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.factory.cache.DBManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.lanvono.face2facecommon.CommonAdapter;
import com.lanvono.face2facecommon.im.parse.IMConversation;
import com.lanvono.face2facecommon.im.parse.IMMessage;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import rx.functions.Action2;
import rx.functions.Action3;

/**
 * Conversation rows: avatar, name, last message, time, unread count and a mute mark; swiping
 * left shows "删除". A tap gives (notices off, may not speak, conversation).
 */
public class ConversationAdapter extends CommonAdapter<IMConversation> {

    /**
     * Passed to the image loader with each avatar.
     */
    private final Context context;
    /**
     * Receives the notify flag, the forbidden flag and the conversation, in that order.
     */
    private Action3<Boolean, Boolean, IMConversation> onItemClickAction3;
    private Action2<View, IMConversation> deleteConversationAction2;

    public ConversationAdapter(Context context, List<IMConversation> list, int layoutId) {
        super(list, layoutId);
        this.context = context;
    }

    public void setOnItemClickAction3(Action3<Boolean, Boolean, IMConversation> action) {
        onItemClickAction3 = action;
    }

    public void setDeleteConversationAction2(Action2<View, IMConversation> action) {
        deleteConversationAction2 = action;
    }

    @Override
    protected void convert(BaseViewHolder holder, final IMConversation conversation) {
        SimpleDraweeView avatar = holder.getView(R.id.conv_avatar);
        String name = conversation.getShowName();
        if (conversation.isGroup()) {
            // The cache lookup is scoped to the current class id.
            ChatGroup group = DBManager.selectChatGroup(conversation.getGroupId(), TApplication.getInstance().getClazzId());
            if (group != null && !TextUtils.isEmpty(group.nikename)) {
                name = group.nikename;
            }
            // the avatar GroupAvatarHelper made of the members, when there is one
            File file = new File(BaseApplication.getInstance().getFilesDir(), "group_avatar/" + conversation.getGroupId() + ".png");
            // Without a stored file the loader is given a null URI.
            FrecoFactory.getInstance().disPlayAvatar(context, avatar, file.exists() ? Uri.fromFile(file).toString() : null, null);
        } else {
            // For a one-to-one chat the user id names the member; if none is found the IM show
            // name stays.
            ClazzMember member = memberOf(conversation.getTimConversation().getUserID());
            if (member != null) {
                name = member.nikeName;
            }
            // A missing member passes null for both the avatar and the user type.
            FrecoFactory.getInstance().disPlayAvatar(context, avatar, member == null ? null : member.avatar,
                    member == null ? null : member.user_type);
        }
        holder.setText(R.id.conv_name, name);
        // The mute mark follows isOpenNotify, the same flag the click callback passes first.
        holder.getView(R.id.conv_mute).setVisibility(conversation.isOpenNotify() ? View.VISIBLE : View.GONE);

        IMMessage last = conversation.getLastMessage();
        holder.setText(R.id.conv_message, last == null ? "" : summaryOf(last.getTimMessage()));
        // IM timestamps are in seconds, and DateFormat takes milliseconds, so 1000 s becomes
        // 1000000 ms.
        holder.setText(R.id.conv_time, last == null ? "" : DateFormat.format("MM-dd HH:mm", last.getTimMessage().getTimestamp() * 1000));
        TextView unread = holder.getView(R.id.conv_unread);
        int count = conversation.getUnreadMsgCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 read 99+, so 150 shows as 99+; a zero count hides the badge but still
        // sets its text to 0.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));

        // Listeners are set again on every bind, so a recycled row always acts on the conversation
        // it now shows.
        holder.getView(R.id.conv_content).setOnClickListener(v -> {
            if (onItemClickAction3 != null) {
                onItemClickAction3.call(conversation.isOpenNotify(), conversation.isForbib(), conversation);
            }
        });
        // The row's root view is the swipe layout, so the delete button can close the open menu
        // before the delete action runs.
        final SwipeMenuLayout swipe = (SwipeMenuLayout) holder.getConvertView();
        holder.getView(R.id.conv_delete).setOnClickListener(v -> {
            swipe.smoothCloseMenu();
            if (deleteConversationAction2 != null) {
                deleteConversationAction2.call(v, conversation);
            }
        });
    }

    /** The class member of a chat id ("clazzId.userId"), or null. */
    private static ClazzMember memberOf(String imId) {
        // Splits at the first dot, so "12.34" looks up user 34 in class 12; a null id or one with
        // no dot gives null without a query.
        int dot = imId == null ? -1 : imId.indexOf('.');
        return dot < 0 ? null : DBManager.selectClazzMember(imId.substring(dot + 1), imId.substring(0, dot));
    }

    private static String summaryOf(V2TIMMessage msg) {
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            return msg.getTextElem().getText();
        }
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            try {
                // Custom data is read as UTF-8 JSON. A share with an entity shows its title after
                // the share tag; anything else falls through.
                ImShareGlobalEntity share = BaseApplication.gson.fromJson(
                        new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), ImShareGlobalEntity.class);
                if (share != null && share.getEntity() != null) {
                    return "[分享] " + share.getEntity().getTitle();
                }
            } catch (RuntimeException e) {
                // not a share
            }
        }
        // Other message types, and custom data that is not a share, get the generic mark.
        return "[新消息]";
    }
}
