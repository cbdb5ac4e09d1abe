package com.lanvono.firststudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.base.FrecoFactory;

/**
 * Shows user avatars, with the placeholder of the user's role while loading or when there is
 * none.
 */
public class AvatarHelper {

    /**
     * Shows the avatar; a tap opens that user's personal page (chat id "clazzId.userId").
     */
    public void initAvatar(SimpleDraweeView view, String avatar, final String userId, final String clazzId, String role) {
        FrecoFactory.getInstance().disPlayAvatar(view.getContext(), view, avatar, role);
        if (TextUtils.isEmpty(userId)) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectStudentUtil.getInstance().toPPActivity(v.getContext(), clazzId + "." + userId, true);
            }
        });
    }

    /**
     * Shows the avatar only; any click listener the view already has is kept.
     */
    public void initAvatarNoClick(Context context, SimpleDraweeView view, String avatar, String role) {
        FrecoFactory.getInstance().disPlayAvatar(context, view, avatar, role);
    }
}
