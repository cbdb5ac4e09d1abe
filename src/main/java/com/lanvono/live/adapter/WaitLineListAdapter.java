/*
 * Shows the members waiting in line for a live link and lets the host act on each one. Each row
 * shows the member's avatar, name, microphone and camera icons, and one action label chosen by the
 * member's link status. Tapping the label hangs up or accepts the member, depending on the current
 * role. The local status 4 means "处理中" (processing). It is stored both on the item and, by user
 * id, in the live controller. setNewData reads those ids back so that a refreshed list keeps the
 * marker while a request is still pending.
 */
package com.lanvono.live.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingConfig;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.LivingUserInfo;

import java.util.List;

/**
 * 上2下3等待席成员列表
 */

public class WaitLineListAdapter extends BaseQuickAdapter<LivingUserInfo> {

    /**
     * The controller gives the current role, the current uid and the live controller. The live
     * controller records which users are loading and sends the link commands, and both binding and
     * clicks go through it.
     */
    private LivingCenterController mCenterController;

    /**
     * Before the list reaches the base adapter, any user whose id the live controller still
     * reports as loading is set to status 4. Without this, a refresh that arrives mid-request
     * would put the server status and its action label back. A null list skips the loop and is
     * passed on unchanged.
     */
    @Override
    public void setNewData(List<LivingUserInfo> data) {
        if (data != null) {
            for (LivingUserInfo info : data) {
                if (mCenterController.getLiController().isLoadingUserById(info.getUserId())) {
                    //处理中
                    info.setCurrentStatus(4);
                }
            }
        }
        super.setNewData(data);
    }

    public WaitLineListAdapter(LivingCenterController mCenterController) {
        // Rows use item_wait_online and the adapter starts with no data; rows arrive later through
        // setNewData.
        super(R.layout.item_wait_online, null);
        this.mCenterController = mCenterController;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LivingUserInfo item) {

        SimpleDraweeView waitLineHead = helper.getView(R.id.waitLineHead);
        TextView waitLineName = helper.getView(R.id.waitLineName);
        final TextView waitLineStatus = helper.getView(R.id.waitLineStatus);

        ImageView cameraDivIcon = helper.getView(R.id.cameraDivIcon);
        ImageView microphoneDivIcon = helper.getView(R.id.microphoneDivIcon);

        FrecoFactory.getInstance().disPlayLiveAvatar(waitLineHead,
                item.getAvatar(),
                item.getRole(),
                true);
        waitLineName.setText(item.getName());

        // Status 3 (linked) shows 下线, the action to take the member off the line. Status 2
        // (requesting) shows 接通, the action to accept. Status 4 shows 处理中. Any other value, status
        // 1 included, leaves the label's text and colour as they already were.
        switch (item.getCurrentStatus()) {
            case 4:
                waitLineStatus.setText("处理中");
                waitLineStatus.setTextColor(Color.parseColor("#333333"));
                break;
            case LivingCenterController.LINK_STATUS_LINK_ING:
                waitLineStatus.setText("下线");
                waitLineStatus.setTextColor(Color.parseColor("#F5A623"));
                break;
            case LivingCenterController.LINK_STATUS_REQUEST_ING:
                waitLineStatus.setText("接通");
                waitLineStatus.setTextColor(Color.parseColor("#06CA96"));
                break;
        }

        // Each icon is visible only when its flag is exactly 1; any other value hides it with
        // GONE, so it takes no space.
        if (item.getMic() == 1) {
            microphoneDivIcon.setVisibility(View.VISIBLE);
        } else {
            microphoneDivIcon.setVisibility(View.GONE);
        }

        if (item.getCamera() == 1) {
            cameraDivIcon.setVisibility(View.VISIBLE);
        } else {
            cameraDivIcon.setVisibility(View.GONE);
        }

        waitLineStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The action runs only when isFastClick(2000) returns true; otherwise the user
                // just gets a toast. Every path, including the early returns, calls
                // trackViewOnClick before it leaves.
                if (StrUtils.isFastClick(2000)) {
                    if (LivingCenterController.ROLE_ASSISTANT.equals(mCenterController
                            .getCurrentRoleStatus())) {
                        // For an assistant on a linked row, the outcome depends on whose row it
                        // is. On the assistant's own row it switches itself out of the broadcaster
                        // role, and only while isRtcStatus is true. On any other member's row it
                        // ends that member's link and marks the member as loading.
                        if (item.getCurrentStatus() == LivingCenterController.LINK_STATUS_LINK_ING) {
                            if (mCenterController.getLiPresenter().getCurrentUid().equals(item.getUserId())) {
                                if (mCenterController.getLiController().isRtcStatus()) {
                                    mCenterController.getLiController().anynSwitchBroadcaster(false, null, null);
                                }
                            } else {
                                mCenterController.getLiController().manageInviteEnd(item.getUserId(), item.getRtmId());
                                mCenterController.getLiController().addLoadingUserOnId(item.getUserId());
                            }
                            addLoadingStatus(waitLineStatus, item, item.getUserId());
                        } else if (item.getCurrentStatus() == LivingCenterController.LINK_STATUS_REQUEST_ING) {
                            // The accept paths check two things in order: the course has started,
                            // then the number of links. With MAX_LINK_COUNT at 6, a count of 6
                            // still goes ahead and a count of 7 is refused.
                            if (!mCenterController.getLiController().isCourseStart()) {
                                ToastUtils.showShort("主播没有上线哦");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            if (mCenterController.getLiController().getLinkuserCount() > LivingConfig.MAX_LINK_COUNT) {
                                ToastUtils.showShort("已到达最大连线上限");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // The assistant accepts by sending an INVITE_ACCEPTED command straight
                            // to the member's rtm id. buildCommandMsgChatModel fills the command's
                            // ext with the first channel as groupId.
                            ChatMessageModel msg = mCenterController.buildCommandMsgChatModel(LivingCenterController.INVITE_ACCEPTED, item.getRtmId());
                            mCenterController.getLiController().sendMsg2Instant(item.getRtmId(), msg);
                            addLoadingStatus(waitLineStatus, item, item.getUserId());
                        }
                    } else if (LivingCenterController.ROLE_BROADCASTER.equals(mCenterController
                            .getCurrentRoleStatus())) {
                        // The broadcaster delegates to manageInviteEnd or managerInviteAccept
                        // rather than building a message here. Any role other than assistant or
                        // broadcaster changes nothing and is only tracked.
                        if (item.getCurrentStatus() == LivingCenterController.LINK_STATUS_LINK_ING) {
                            mCenterController.getLiController().manageInviteEnd(item.getUserId(), item.getRtmId());
                            addLoadingStatus(waitLineStatus, item, item.getUserId());
                        } else if (item.getCurrentStatus() == LivingCenterController.LINK_STATUS_REQUEST_ING) {
                            if (!mCenterController.getLiController().isCourseStart()) {
                                ToastUtils.showShort("主播没有上线哦");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            if (mCenterController.getLiController().getLinkuserCount() > LivingConfig.MAX_LINK_COUNT) {
                                ToastUtils.showShort("已到达最大连线上限");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            mCenterController.getLiController().managerInviteAccept(item.getUserId(), item.getRtmId());
                            addLoadingStatus(waitLineStatus, item, item.getUserId());
                        }
                    }
                } else {
                    ToastUtils.showShort("操作太快了，歇一会儿吧");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Updates the tapped row right away, without a rebind. Setting the item to 4 keeps 处理中 if the
     * row is bound again. Registering the id lets setNewData put the marker back on a later
     * refresh.
     */
    private void addLoadingStatus(TextView view, LivingUserInfo item, String userId) {
        view.setText("处理中");
        view.setTextColor(Color.parseColor("#333333"));
        item.setCurrentStatus(4);
        mCenterController.getLiController().addLoadingUserOnId(userId);
    }
}
