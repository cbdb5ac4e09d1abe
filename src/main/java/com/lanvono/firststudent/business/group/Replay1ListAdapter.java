/*
 * Binds the comments of a post. Each row shows the comment's author, date and text, up to three
 * reply lines, and a link to the full reply list. bindReply and nameOf have package access and are
 * reused by Reply2Activity for its header and rows. A change to the item_reply1 view ids therefore
 * affects both screens.
 */
package com.lanvono.firststudent.business.group;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.group.Reply;
import com.lanvono.firststudent.factory.bean.group.Reply1;
import com.lanvono.firststudent.utils.AvatarHelper;

import java.util.List;

/**
 * Comments of a post, each with its first replies; "查看全部" opens all replies of that comment.
 */
public class Replay1ListAdapter extends BaseQuickAdapter<Reply1> {

    /** Replies shown under a comment before "查看全部". */
    private static final int SHOWN_REPLIES = 3;
    /**
     * Passed on to Reply2Activity as params2, where it becomes the post id of any reply sent from
     * there.
     */
    private final long topicId;

    public Replay1ListAdapter(List<Reply1> data, long topicId) {
        super(R.layout.item_reply1, data);
        this.topicId = topicId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Reply1 item) {
        bindReply(helper.getConvertView(), item);
        LinearLayout lines = helper.getView(R.id.reply_lines);
        // Rows are recycled, so reply lines left from an earlier comment are removed before new
        // ones are added.
        lines.removeAllViews();
        List<Reply> replies = item.getReplyList();
        // e.g. 5 replies give 3 lines; an empty or null list gives 0.
        int shown = replies == null ? 0 : Math.min(SHOWN_REPLIES, replies.size());
        for (int i = 0; i < shown; i++) {
            TextView line = new TextView(mContext);
            line.setTextSize(13);
            line.setTextColor(0xFF666666);
            line.setPadding(0, 4, 0, 4);
            line.setText(replyText(replies.get(i)));
            lines.addView(line);
        }
        TextView more = helper.getView(R.id.reply_more);
        // Compares the comment's own count, not the list size: a count of 5 with 3 lines shown
        // gives "查看全部5条回复", while a count of 2 with 2 lines shown hides the link.
        if (item.getCommentCount() > shown) {
            more.setVisibility(View.VISIBLE);
            more.setText("查看全部" + item.getCommentCount() + "条回复");
            more.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, Reply2Activity.class);
                intent.putExtra("params1", item);
                intent.putExtra("params2", topicId);
                mContext.startActivity(intent);
            });
        } else {
            more.setVisibility(View.GONE);
        }
        // The reply box is hidden only when there are no reply lines and no link.
        helper.getView(R.id.reply_sub).setVisibility(shown > 0 || more.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /** "A 回复 B：text", or "A：text" for a reply to the comment itself. */
    private static String replyText(Reply reply) {
        String from = nameOf(reply.getFromUser());
        UserBean to = reply.getToUser();
        // e.g. A replying to B with "hi" gives "A 回复 B：hi"; with no to-user it gives "A：hi".
        return (to == null ? from : from + " 回复 " + nameOf(to)) + "：" + reply.getContent();
    }

    static String nameOf(UserBean user) {
        // Returns an empty string for a null user or name, so no row ever shows "null".
        return user == null || user.getName() == null ? "" : user.getName();
    }

    /**
     * Fills the author, date and text of an item_reply1 row (also the head of Reply2Activity).
     */
    static void bindReply(View row, Reply1 reply) {
        UserBean user = reply.getUser();
        // The avatar is set only when the comment has a user; the name still binds, as an empty
        // string.
        if (user != null) {
            new AvatarHelper().initAvatar((SimpleDraweeView) row.findViewById(R.id.reply_avatar), user.getMiniAvatar(),
                    String.valueOf(user.getIdentification()), String.valueOf(TApplication.getInstance().getClazzId()), user.getRole());
        }
        ((TextView) row.findViewById(R.id.reply_name)).setText(nameOf(user));
        ((TextView) row.findViewById(R.id.reply_date)).setText(reply.getCreateDate());
        ((TextView) row.findViewById(R.id.reply_content)).setText(reply.getContent());
    }
}
