/*
 * Tells DiffUtil how to match student rows: the same userId means the same row. A row is rebound
 * only when its status, mute flag, mic, camera, name or avatar differ.
 */
package com.lanvono.live.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.lanvono.live.base.model.LivingUserInfo;

/**
 * 学员列表差分：同一用户按 userId 判断，内容比较列表显示的各项
 */
public class LivingUserDiffItemCallBack extends DiffUtil.ItemCallback<LivingUserInfo> {

    @Override
    public boolean areItemsTheSame(@NonNull LivingUserInfo oldItem, @NonNull LivingUserInfo newItem) {
        return TextUtils.equals(oldItem.getUserId(), newItem.getUserId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull LivingUserInfo oldItem, @NonNull LivingUserInfo newItem) {
        // A change in any field not listed here does not, on its own, rebind the row.
        return oldItem.getCurrentStatus() == newItem.getCurrentStatus()
                && oldItem.isNospeaker() == newItem.isNospeaker()
                && oldItem.getMic() == newItem.getMic()
                && oldItem.getCamera() == newItem.getCamera()
                && TextUtils.equals(oldItem.getName(), newItem.getName())
                && TextUtils.equals(oldItem.getAvatar(), newItem.getAvatar());
    }
}
