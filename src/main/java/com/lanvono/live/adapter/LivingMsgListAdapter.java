/*
 * Shows the live room's chat as one TextView per message with a colored leading span and an
 * optional role icon. appendMsg and appendMsgList add to the end of mData and notify only the
 * inserted range. That range is offset by the header count so positions match the RecyclerView's.
 * convert picks the icon and coloring from the item type and role, building spans through named
 * and colored.
 */
package com.lanvono.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.lanvono.live.R;
import com.lanvono.live.base.model.LivingMsgBean;

import java.util.List;

/**
 * Chat list of the live room. By item type: 0 and 1 a member's message ("name：text"), 2 a system
 * line, 3 a message of a teacher / assistant / guest with the role's mark, 5 a notice.
 */
public class LivingMsgListAdapter extends BaseQuickAdapter<LivingMsgBean> {

    public LivingMsgListAdapter(Context context) {
        super(R.layout.item_living_msg, null);
        mContext = context;
    }

    public void appendMsg(LivingMsgBean msg) {
        mData.add(msg);
        // Headers come before the items; with 2 headers and a list now of 5 this notifies position
        // 6.
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
    }

    public void appendMsgList(List<LivingMsgBean> msgList) {
        // Null or empty lists return before any notify.
        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        // Taken before addAll, so start is the index of the first new item.
        int start = mData.size();
        mData.addAll(msgList);
        notifyItemRangeInserted(start + getHeaderLayoutCount(), msgList.size());
    }

    @Override
    protected void convert(BaseViewHolder helper, LivingMsgBean item) {
        ImageView roleIcon = helper.getView(R.id.msgRoleIcon);
        TextView content = helper.getView(R.id.msgContent);
        // A null content is drawn as empty text, so colored never gets a null string.
        String text = item.getContext() == null ? "" : item.getContext();
        int icon = 0;
        switch (item.getItemType()) {
            case 2:
                // System lines are colored over their whole length.
                content.setText(colored(text, text.length(), "#3ADBD2"));
                break;
            case 3:
                // Roles match exactly; an unknown role leaves icon at 0, which hides the icon.
                if ("Broadcaster".equals(item.getRole())) {
                    icon = R.mipmap.img_direct_upright_headmaster;
                } else if ("Assistant".equals(item.getRole())) {
                    icon = R.mipmap.img_direct_upright_assistant;
                } else if ("Audience".equals(item.getRole())) {
                    icon = R.mipmap.img_direct_tourist;
                }
                content.setText(named(item.getFromName(), text, "#F8E71C"));
                break;
            case 5:
                icon = R.mipmap.img_live_notice;
                // The span covers prefix and text; the prefix is 3 chars, so a 10-char notice
                // colors all 13.
                content.setText(colored("公告：" + text, text.length() + 3, "#3ADBD2"));
                break;
            default:
                content.setText(named(item.getFromName(), text, "#F5A623"));
                break;
        }
        // Hiding the view for icon 0 keeps a recycled row from showing an earlier icon.
        if (icon != 0) {
            roleIcon.setImageResource(icon);
            roleIcon.setVisibility(View.VISIBLE);
        } else {
            roleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * "name：text" with the name in color.
     */
    private static CharSequence named(String name, String text, String color) {
        // Without a name there is no prefix and end is 0, so the span is empty and nothing is
        // colored.
        String from = TextUtils.isEmpty(name) ? "" : name + "：";
        return colored(from + text, from.length(), color);
    }

    /**
     * text with its first end chars in color.
     */
    private static CharSequence colored(String text, int end, String color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
