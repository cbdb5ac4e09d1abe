/*
 * Shows a group's members as a five-column grid of avatars and names, filled from a sticky event
 * instead of intent extras. onCreate builds an empty adapter first and registers with the event
 * bus last. A MemberListEventBus that was posted earlier then reaches onMemberList on the main
 * thread, which sorts the list, shows it and puts the count in the title. onDestroy unregisters.
 */
package com.lanvono.firststudent.business.member;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.utils.GroupUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.MemberListEventBus;
import com.lanvono.firststudent.utils.AvatarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All members of a discussion group, posted sticky by the group screen; a tap on an avatar opens
 * that member's page.
 */
public class MemberListActivity extends BaseActivity {

    private final AvatarHelper avatarHelper = new AvatarHelper();
    private BaseQuickAdapter<UserBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        initTitle("群成员");
        RecyclerView rvMembers = (RecyclerView) findViewById(R.id.rv_members);
        rvMembers.setLayoutManager(new GridLayoutManager(this, 5));
        // The adapter starts with no data; rows appear only once onMemberList hands it the list.
        adapter = new BaseQuickAdapter<UserBean>(R.layout.membermanagment_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, UserBean item) {
                // Each avatar is given the member's id and the current class id as strings,
                // together with the member's role.
                avatarHelper.initAvatar((SimpleDraweeView) helper.getView(R.id.member_icon), item.getMiniAvatar(),
                        String.valueOf(item.getIdentification()), String.valueOf(TApplication.getInstance().getClazzId()), item.getRole());
                helper.setText(R.id.member_name, item.getName());
            }
        };
        rvMembers.setAdapter(adapter);
        // Registration comes after the adapter is set because a sticky event already posted can be
        // delivered during register, and onMemberList needs the adapter.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMemberList(MemberListEventBus event) {
        // Removing the sticky event means the list is used once, so a later screen that registers
        // does not get this stale list.
        EventBus.getDefault().removeStickyEvent(event);
        // The title count is read back from the adapter after sorting, so it matches the rows
        // shown; for example, 12 members give "群成员(12)".
        adapter.setNewData(GroupUtils.getSortUserBeanList(event.getMemberList()));
        ((TextView) findViewById(R.id.title_title_tv)).setText("群成员(" + adapter.getData().size() + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
