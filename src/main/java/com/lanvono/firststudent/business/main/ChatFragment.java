/*
 * Adds the app's behaviour to the generic chat fragment: a group chat gets a "管理" button that
 * opens member management with the current group, and share card taps are routed by message type.
 * After the views exist it asks the host to send any waiting share, so the host must be a
 * ChatActivity. Any runtime failure while opening a share ends in a single toast.
 */
package com.lanvono.firststudent.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BrowserActivity;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ImShareEntity;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.utils.ToastUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.member.MemberManagementActivity;
import com.lanvono.firststudent.business.notice.NoticeDetailActivity;
import com.lanvono.firststudent.ease.ChatActivity;

/**
 * The app's chat page: a group chat has "管理" (the group screen); a share the page was opened
 * with is sent; share cards open what they share.
 */
public class ChatFragment extends EaseChatFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isGroup) {
            TextView manage = view.findViewById(R.id.title_rigth_tv);
            manage.setVisibility(View.VISIBLE);
            manage.setText("管理");
            // The activity starts member management with request code 1, so the result returns to
            // the activity, not to this fragment.
            manage.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), MemberManagementActivity.class);
                intent.putExtra("currentChatGroup", chatGroup);
                getActivity().startActivityForResult(intent, 1);
            });
        }
        ((ChatActivity) getActivity()).checkSendImShareData();
    }

    @Override
    protected void onShareClick(View view, ImShareGlobalEntity share) {
        ImShareEntity entity = share.getEntity();
        // Any runtime failure in the branches below, such as bad JSON, a missing key, a null
        // entity or an id that Long.parseLong rejects, ends in one toast instead of a crash.
        try {
            if ("LIVE".equals(share.getMsgType())) {
                // the id holds the course JSON with its live room
                JsonObject course = BaseApplication.gson.fromJson(entity.getId(), JsonObject.class);
                // Example: an id of {"liveRoomAuthInfo":{"roomCode":"r1"}} gives roomCode "r1",
                // which the host uses to look up the live state.
                String roomCode = course.getAsJsonObject("liveRoomAuthInfo").get("roomCode").getAsString();
                ((ChatActivity) getActivity()).getLiveStatus(roomCode);
            } else if ("ACTIVITY".equals(share.getMsgType()) && "NOTICE".equals(entity.getType())) {
                // This branch must stay above the general ACTIVITY branch, or notices would go
                // through onViewClick.
                Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                intent.putExtra("params1", entity.getId());
                startActivity(intent);
            } else if ("ACTIVITY".equals(share.getMsgType())) {
                ActivityBean bean = new ActivityBean();
                // The id and course id are strings that must parse as longs; an empty course id is
                // left unset.
                bean.setIdentification(Long.parseLong(entity.getId()));
                bean.setType(entity.getType());
                bean.setTitle(entity.getTitle());
                if (!TextUtils.isEmpty(entity.getCourseId())) {
                    bean.setCourseId(Long.parseLong(entity.getCourseId()));
                }
                TApplication.getInstance().onViewClick(getActivity(), view, bean);
            } else if ("RESOURCE".equals(share.getMsgType())) {
                // opened as the resource lists open it, by its type
                ActivityBean bean = new ActivityBean();
                bean.setType("RESOURCE");
                bean.setResourceId(Long.parseLong(entity.getId()));
                bean.setResourceType(entity.getType());
                bean.setName(entity.getTitle());
                bean.setLinkUrl(entity.getUrl());
                bean.setClazzId(TApplication.getInstance().getClazzId());
                TApplication.getInstance().onViewClick(getActivity(), view, bean);
            } else if (!TextUtils.isEmpty(entity.getUrl())) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("params1", entity.getUrl());
                intent.putExtra("params2", entity.getTitle());
                startActivity(intent);
            }
        } catch (RuntimeException e) {
            ToastUtils.showShort("无法打开该分享");
        }
    }
}
