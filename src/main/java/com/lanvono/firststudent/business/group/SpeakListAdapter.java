/*
 * Binds class posts into rows, choosing per item type which parts of the shared post layout are
 * visible: the picture grid for type 0, the log card for 135, the video for 137, and nothing for
 * 136, which has its own layout. convert only forwards to onConvert, so hosts override onConvert,
 * call super to bind, and then add their clicks. Each part that a type does not use is hidden or
 * cleared in every bind, because RecyclerView reuses holders among the three types that share
 * item_speak.
 */
package com.lanvono.firststudent.business.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renlarel.common.view.likebutton.LikeButton;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ClassEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.face2facecommon.log.LogDetailActivity;
import com.lanvono.face2facecommon.view.SpeakVideoLayout;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.CommityUtils;

import java.util.List;

/**
 * Rows of class posts: text and pictures (type 0), a shared learning log (135), a video (137),
 * and the trailing "more" entry (136). Hosts add their own like/comment clicks in onConvert.
 */
public class SpeakListAdapter extends BaseMultiItemQuickAdapter<BroadSpeak> {

    /** Shows the class name above each post; hosts listing one class turn it off. */
    public boolean isNeedShowCrowdName = true;
    private final AvatarHelper avatarHelper = new AvatarHelper();

    public SpeakListAdapter(List<BroadSpeak> data) {
        super(data);
        addItemType(0, R.layout.item_speak);
        addItemType(135, R.layout.item_speak);
        addItemType(137, R.layout.item_speak);
        addItemType(136, R.layout.item_speak_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, BroadSpeak item) {
        onConvert(helper, item);
    }

    /**
     * Binds one post; the "more" entry has nothing to bind.
     */
    protected void onConvert(BaseViewHolder helper, BroadSpeak item) {
        int type = item.getItemType();
        // Type 136 rows use item_speak_more, which has none of the views bound below.
        if (type == 136) {
            return;
        }
        // Avatar and user name are bound only for posts that carry a user.
        if (item.getUser() != null) {
            avatarHelper.initAvatar((SimpleDraweeView) helper.getView(R.id.imgPic), item.getAvatar(), item.getUserId(),
                    String.valueOf(TApplication.getInstance().getClazzId()), item.getRole());
            helper.setText(R.id.textSpeakUserName, item.getUserName());
        }
        helper.setText(R.id.textSpeakTime, item.getDate());
        // istop 1 marks a pinned post; any other value hides the flag.
        helper.getView(R.id.top_flag).setVisibility(item.getIstop() == 1 ? View.VISIBLE : View.GONE);
        TextView crowd = helper.getView(R.id.tv_crowd_name);
        // The name comes from the app's current class, not from the post, so it is the same on
        // every row; a null class or an empty name hides it.
        ClassEntity clazz = isNeedShowCrowdName ? TApplication.getInstance().getCurrentClazz() : null;
        if (clazz != null && !TextUtils.isEmpty(clazz.name)) {
            crowd.setVisibility(View.VISIBLE);
            crowd.setText("【" + clazz.name + "】");
        } else {
            crowd.setVisibility(View.GONE);
        }
        TextView content = helper.getView(R.id.textSpeakContent);
        content.setText(item.getContent());
        // Log posts (135) hide the text even when it is present, since the log card line stands in
        // for it.
        content.setVisibility(TextUtils.isEmpty(item.getContent()) || type == 135 ? View.GONE : View.VISIBLE);

        NineGridView grid = helper.getView(R.id.gv_pic);
        List<ImageInfo> pictures = item.getPictures();
        // Pictures show only for type 0 with at least one image; pictures on log or video posts
        // are not shown.
        if (type == 0 && pictures != null && !pictures.isEmpty()) {
            grid.setVisibility(View.VISIBLE);
            grid.setAdapter(new NineGridViewClickAdapter(mContext, pictures));
        } else {
            grid.setVisibility(View.GONE);
        }
        SpeakVideoLayout video = helper.getView(R.id.speakVideoLayout);
        // Rows of other types pass null instead of their video.
        video.setVideoBean(type == 137 ? item.getVideo() : null);

        View logLayout = helper.getView(R.id.log_layout);
        if (type == 135) {
            logLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.who_log_tv, "【" + item.getUserName() + "】发表了一篇学习日志");
            // The log opens read-only (canEdit false), with its id and its author's id.
            logLayout.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, LogDetailActivity.class);
                intent.putExtra("logId", item.getExtObjectId());
                intent.putExtra("canEdit", false);
                intent.putExtra("logUserId", item.getUserId());
                mContext.startActivity(intent);
            });
        } else {
            logLayout.setVisibility(View.GONE);
        }

        helper.setText(R.id.imgComment, String.valueOf(item.commentCount));
        // The liked state comes from CommityUtils by post id rather than from the post, and both
        // the button and the count text follow it.
        boolean liked = CommityUtils.getPraise(item.getIdentification());
        ((LikeButton) helper.getView(R.id.imgSupport)).setLiked(liked);
        TextView likeText = helper.getView(R.id.imgSupportText);
        likeText.setSelected(liked);
        likeText.setText(String.valueOf(item.likeCount));
    }
}
