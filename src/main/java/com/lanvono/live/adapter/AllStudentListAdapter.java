/*
 * Shows a live-class student list with one row per user: name, avatar, microphone and camera icons
 * and a status button. The row menus and buttons turn into moderation and link-up commands sent
 * through the center controller. Data arrives in one of two ways. A raw user list is filtered,
 * copied, restamped with mute and link status and sorted by resetDataSource before it goes to the
 * LivingAsyncDiffer. A null list asks the differ to redo the rows already shown. Button clicks
 * move a row to status 4 and record the user in the controller's loading set, which
 * resetDataSource reads back.
 */
package com.lanvono.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingConfig;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.view.LivingPopUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllStudentListAdapter extends BaseQuickAdapter<LivingUserInfo> {
    private Context mContext;
    /**
     * One popup helper is shared by the option menus of every row.
     */
    private LivingPopUtil livingPopUtil;
    private LivingCenterController mCenterController;
    /**
     * Built from this adapter and LivingUserDiffItemCallBack; after its asynchronous passes, its
     * current list is copied back into mData so the adapter and the differ show the same rows.
     */
    private LivingAsyncDiffer<LivingUserInfo> livingAsyncDiffer;

    public AllStudentListAdapter(Context context, LivingCenterController livingCenterController) {
        // Starts with a null data list, so rows appear only once the differ is given data.
        super(R.layout.item_all_student, null);
        mContext = context;
        livingPopUtil = new LivingPopUtil(mContext);
        mCenterController = livingCenterController;
        livingAsyncDiffer = new LivingAsyncDiffer<>(this,new LivingUserDiffItemCallBack());
    }

    /**
     * Passes a null list, so only the rows already shown are reworked with the given self info.
     */
    public void updateSourceData(LivingUserInfo userInfo) {
        refreshNewDataList(null, userInfo);
    }

    /**
     * 复制并转换数据源：过滤黑名单用户，更新禁言及连线状态，按排序值降序排列
     *
     * @param list     原始用户列表
     * @param selfinfo 当前用户，不在列表中时追加
     * @return 转换后的列表，条件不满足时为null
     */
    public List<LivingUserInfo> resetDataSource(List<LivingUserInfo> list, LivingUserInfo selfinfo) {
        // All four of the list, the controller, its LiController and its LiPresenter must be
        // non-null; if any is missing, the method returns null and builds nothing.
        if (list != null && mCenterController != null && mCenterController.getLiController() != null && mCenterController.getLiPresenter() != null) {
            Map<String, String> userMap = mCenterController.getLiController().getBlacklistUsermap();
            Map<String, LivingUserInfo> linkuserMap = mCenterController.getLiPresenter().getWaitAndLineUserMap();
            Map<String, LivingUserInfo> noSpeakUsermap = mCenterController.getLiController().getNoSpeakUsermap();
            Iterator<LivingUserInfo> iterator = list.iterator();
            // Stays true until the current user is found in the list, and decides whether selfinfo
            // is appended after the loop.
            boolean addself = true;
            List<LivingUserInfo> sortList = new ArrayList<LivingUserInfo>();
            while (iterator.hasNext()) {
                LivingUserInfo userInfo = iterator.next();
                //跳过黑名单用户
                if (userMap.get(userInfo.getUserId()) != null) {
                    continue;
                }
                // Mute and status changes are made on the clone() result, not on the element taken
                // from list.
                LivingUserInfo userinfo = null;
                try {
                    userinfo = userInfo.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // If cloning fails, that user is dropped from the result rather than falling back
                // to the raw object.
                if (userinfo == null) {
                    continue;
                }
                boolean isnoSpeakuser = false;
                if (noSpeakUsermap.get(userinfo.getUserId()) != null) {
                    isnoSpeakuser = true;
                }
                userinfo.setNospeaker(isnoSpeakuser);
                // An entry in the wait-and-link map wins: its status is copied over, and the
                // online lookup is used only for users who are not in that map.
                LivingUserInfo lineUserinfo = linkuserMap.get(userinfo.getUserId());
                if (lineUserinfo != null) {
                    userinfo.setCurrentStatus(lineUserinfo.getCurrentStatus());
                } else {
                    //不在连线表中查询是否在线
                    boolean onlineStatus = mCenterController.getLiPresenter().getOnlineStatusbyId(userinfo.getUserId());
                    if (onlineStatus) {
                        userinfo.setCurrentStatus(1);
                    } else {
                        userinfo.setCurrentStatus(0);
                    }
                }

                // A user in the controller's loading set is forced to status 4 whatever the two
                // steps above chose, so a row stays in processing across rebuilds.
                boolean isloading = mCenterController.getLiController().isLoadingUserById(userinfo.getUserId());
                if (isloading)
                    userinfo.setCurrentStatus(4);

                // selfinfo's user id must be non-null, because equals is called on it.
                if (selfinfo != null && selfinfo.getUserId().equals(userinfo.getUserId())) {
                    addself = false;
                }
                sortList.add(userinfo);
            }
            // The current user is appended as passed in, with no blacklist check, no clone and no
            // mute or status update.
            if (selfinfo != null && addself)
                sortList.add(selfinfo);


            // Sorts by sortOrder in descending order, and Collections.sort is stable, so ties keep
            // list order. For example, B=5, C=9 and an appended self=7 end up as C, self, B.
            Collections.sort(sortList, new Comparator<LivingUserInfo>() {
                @Override
                public int compare(LivingUserInfo o1, LivingUserInfo o2) {
                    if (o1.getSortOrder() > o2.getSortOrder()) {
                        return -1;
                    } else if (o1.getSortOrder() == o2
                            .getSortOrder()) {
                        return 0;
                    }
                    return 1;
                }
            });


            return sortList;
        }
        return null;
    }

    /**
     * 刷新数据集，新数据源为null时异步刷新当前数据
     *
     * @param newDataList  新的数据源
     * @param selfLivingUserInfo 当前用户的userinfo
     */
    public void refreshNewDataList(List<LivingUserInfo> newDataList, LivingUserInfo selfLivingUserInfo) {
        // With a null list, the rows now shown are handed to the differ with the self info. The
        // callback then stores the differ's list in mData. With a non-null list, the rebuilt list
        // from resetDataSource is set directly.
        if (newDataList == null) {
            List<LivingUserInfo> currentList = getData();
            livingAsyncDiffer.asyncUpdateList(this, currentList, selfLivingUserInfo, new Runnable() {
                @Override
                public void run() {
                    mData = livingAsyncDiffer.getCurrentList();
                }
            });

        }
        else livingAsyncDiffer.setDataSource(this, resetDataSource(newDataList, selfLivingUserInfo));

    }

    @Override
    protected void convert(BaseViewHolder helper, final LivingUserInfo item) {

        SimpleDraweeView headView = (SimpleDraweeView) helper.getView(R.id.waitLineHead);
        TextView userName = (TextView) helper.getView(R.id.waitLineName);
        final TextView btnStatus = (TextView) helper.getView(R.id.waitLineStatus);
        userName.setText(item.getName());
        ImageView cameraDivIcon = (ImageView) helper.getView(R.id.cameraDivIcon);
        ImageView microphoneDivIcon = (ImageView) helper.getView(R.id.microphoneDivIcon);

        // Only the value 1 shows the microphone icon; any other value hides it. The camera check
        // below follows the same rule.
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

        helper.getView(R.id.waitLineOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label of the second menu entry is read from the item's mute flag each time
                // the menu opens, so it toggles between mute and unmute.
                String operation2 = "禁言";
                if (item.isNospeaker())
                    operation2 = "解除禁言";

                livingPopUtil.showView(v, "在线检查", operation2, "踢出", new LivingPopUtil.LivingOperationListener() {
                    @Override
                    public void Operation1() {
                        // The first menu entry asks the controller for the online state of the
                        // peer, keyed by the user's RTM id rather than the user id.
                        String peersId = item.getRtmId();
                        mCenterController.getLiController().queryPeersOnlineStatus(peersId);
                    }

                    @Override
                    public void Operation2() {
                        String peersid = item.getRtmId();
                        // The same "banned_msg_states" command is used for both directions. Its
                        // basic-info status is set to 1 on unmute and 0 on mute before it is sent
                        // to the peer.
                        ChatMessageModel msg = mCenterController.buildCommandMsgChatModel("banned_msg_states", peersid);
                        if (item.isNospeaker()) {
                            //解除禁言
                            mCenterController.getLiController().removeUser2Nospeak(item.getUserId());
                            item.setNospeaker(false);
                            msg.getBasicInfo().setStatus(1);
                            mCenterController.getLiController().sendMsg2Instant(peersid, msg);
                        } else {
                            // The limit on the "non_speak_users" list is checked only before
                            // muting; unmuting never checks it.
                            boolean listFull = mCenterController.getLiController().checkAttrNumber("non_speak_users");
                            if (listFull) {
                                ToastUtils.showShort("禁言人员过多，无法再禁言");
                                return;
                            }
                            //禁言
                            mCenterController.getLiPresenter().nomessage(item.getUserId());
                            mCenterController.getLiController().addUser2Nospeak(item.getUserId());
                            item.setNospeaker(true);
                            msg.getBasicInfo().setStatus(0);
                            mCenterController.getLiController().sendMsg2Instant(peersid, msg);
                        }
                    }

                    @Override
                    public void Operation3() {
                        // A kick is refused while the user is linked, while they are requesting a
                        // link, or when the "non_access_users" list is full. Each refusal shows a
                        // toast and returns before the dialog is built.
                        boolean userOnlinkStatus = mCenterController.getLiController().getUserOnlinkStatus(item.getUserId());
                        if (userOnlinkStatus) {
                            ToastUtils.showShort("连麦中不能踢出");
                            return;
                        }
                        boolean userRequestStatus = mCenterController.getLiController().getUserRequestStatus(item.getUserId());
                        if (userRequestStatus) {
                            ToastUtils.showShort("申请连麦中不能踢出");
                            return;
                        }
                        boolean listFull = mCenterController.getLiController().checkAttrNumber("non_access_users");
                        if (listFull) {
                            ToastUtils.showShort("踢出人员过多，无法再踢出");
                            return;
                        }

                        final CustomDialog mCustomDialog = new CustomDialog(mContext);
                        mCustomDialog.setModel(2);
                        int width = ScreenUtils.getScreenWidth(mContext);
                        int heigh = ScreenUtils.getScreenHeight(mContext);
                        // The dialog width is the shorter screen side. A 1080x1920 screen and a
                        // 1920x1080 screen both give 1080.
                        mCustomDialog.setDialogWidth(width > heigh ? heigh : width);
                        mCustomDialog.setTitle("提示");
                        mCustomDialog.setMessage("是否要将此学员踢出课堂？");
                        mCustomDialog.setLeftBtnListener("踢出", new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button btn, CustomDialog dialog) {
                                //踢出课堂并加入黑名单
                                mCenterController.getLiPresenter().kickout(item.getUserId());
                                //黑名单保存
                                mCenterController.getLiPresenter().addBlackList(item.getUserId());
                                // Once the user is confirmed, they are kicked out and added to the
                                // blacklist in both presenter and controller. A "force_kickout"
                                // command is sent to their RTM id. Last, the differ refreshes the
                                // shown rows and its list is copied into mData.
                                mCenterController.getLiController().addUser2Blacklist(item.getUserId());
                                String peersId = item.getRtmId();
                                mCenterController.getLiController().sendMsg2Instant(peersId, mCenterController.buildCommandMsgChatModel("force_kickout", peersId));
                                livingAsyncDiffer.refreshDataList(AllStudentListAdapter.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        mData = livingAsyncDiffer.getCurrentList();
                                    }
                                });
                            }
                        });
                        // The cancel button has a null listener, so it adds no action of its own.
                        mCustomDialog.setRightBtnListener("取消", null);
                        mCustomDialog.show();
                    }
                });
            }
        });
        btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that isFastClick(2000) rejects show a toast and do nothing else.
                if (!StrUtils.isFastClick(2000)) {
                    ToastUtils.showShort("操作太快了，歇一会儿吧");
                    return;
                }
                // Only the "Assistant" and "Broadcaster" roles have branches; for any other role
                // the click does nothing after the fast-click check.
                String role = mCenterController.getCurrentRoleStatus();
                //班主任操作
                if ("Assistant".equals(role)) {
                    // For status 3, the link is ended through manageInviteEnd and the row switches
                    // to processing.
                    if (item.getCurrentStatus() == 3) {
                        mCenterController.getLiController().manageInviteEnd(item.getUserId(),item.getRtmId());
                        addLoadingStatus(btnStatus, item, item.getUserId());
                    }
                    else if (item.getCurrentStatus() == 2) {
                        // For status 2, the assistant needs a started course and room under the
                        // link limit, but not an online check. It then sends the same
                        // "mgr_invite_link" command as for statuses 0 and 1.
                        if (!mCenterController.getLiController().isCourseStart()) {
                            ToastUtils.showShort("主播没有上课哦");
                            return;
                        }
                        //当在线队列中数据大于6则不再处理
                        int onlineCount = mCenterController.getLiController().getLinkuserCount();
                        // The invite is refused only when the link count is strictly above
                        // MAX_LINK_COUNT, so a count equal to the limit still goes ahead.
                        if(onlineCount > LivingConfig.MAX_LINK_COUNT){
                            ToastUtils.showShort("已到达最大连线上限");
                            return;
                        }
                        ChatMessageModel msg = mCenterController.buildCommandMsgChatModel("mgr_invite_link", item.getRtmId());
                        mCenterController.getLiController().sendMsg2Instant(item.getRtmId(), msg);
                        addLoadingStatus(btnStatus, item, item.getUserId());
                    } else if (item.getCurrentStatus() == 1 || item.getCurrentStatus() == 0) {
                        if (!mCenterController.getLiController().isCourseStart()) {
                            ToastUtils.showShort("主播没有上课哦");
                            return;
                        }
                        int onlineCount = mCenterController.getLiController().getLinkuserCount();
                        if(onlineCount > LivingConfig.MAX_LINK_COUNT){
                            ToastUtils.showShort("已到达最大连线上限");
                            return;
                        }
                        //执行邀请上线动作
                        boolean onlineStatusbyId = mCenterController.getLiPresenter().getOnlineStatusbyId(item.getUserId());
                        if (!onlineStatusbyId) {
                            ToastUtils.showShort("当前用户不在线");
                            return;
                        }
                        ChatMessageModel msg = mCenterController.buildCommandMsgChatModel("mgr_invite_link", item.getRtmId());
                        mCenterController.getLiController().sendMsg2Instant(item.getRtmId(), msg);
                        addLoadingStatus(btnStatus, item, item.getUserId());
                    }
                }
                //主播操作
                else if ("Broadcaster".equals(role)) {
                    if (item.getCurrentStatus() == 3) {
                        // The broadcaster's end-link branch sets the label, color and status 4 by
                        // hand instead of calling addLoadingStatus. The user therefore is not
                        // added to the loading set here.
                        mCenterController.getLiController().manageInviteEnd(item.getUserId(),item.getRtmId());
                        btnStatus.setText("处理中");
                        btnStatus.setTextColor(Color.parseColor("#333333"));
                        item.setCurrentStatus(4);
                    }
                    else if (item.getCurrentStatus() == 2) {
                        //当在线队列中数据大于6则不再处理
                        int onlineCount = mCenterController.getLiController().getLinkuserCount();
                        if(onlineCount > LivingConfig.MAX_LINK_COUNT){
                            ToastUtils.showShort("已到达最大连线上限");
                            return;
                        }
                        // For status 2, the broadcaster accepts directly through
                        // managerInviteAccept instead of sending an invite command.
                        mCenterController.getLiController().managerInviteAccept(item.getUserId(),item.getRtmId());
                        addLoadingStatus(btnStatus, item, item.getUserId());
                    } else if (item.getCurrentStatus() == 1 || item.getCurrentStatus() == 0) {
                        int onlineCount = mCenterController.getLiController().getLinkuserCount();
                        if(onlineCount > LivingConfig.MAX_LINK_COUNT){
                            ToastUtils.showShort("已到达最大连线上限");
                            return;
                        }
                        //执行邀请上线动作
                        boolean onlineStatusbyId = mCenterController.getLiPresenter().getOnlineStatusbyId(item.getUserId());
                        if (!onlineStatusbyId) {
                            ToastUtils.showShort("当前用户不在线");
                            return;
                        }
                        // The broadcaster checks online status before checking that the course has
                        // started. The assistant branch checks the course first.
                        if(!mCenterController.getLiController().isCourseStart()){
                            ToastUtils.showShort("还没有上课哦");
                            return;
                        }
                        // For statuses 0 and 1, the broadcaster invites through
                        // manageInviteStudent with only the RTM id.
                        mCenterController.getLiController().manageInviteStudent(item.getRtmId());
                        addLoadingStatus(btnStatus, item, item.getUserId());
                    }
                }
            }
        });
        // Sets the button label, its color and the avatar style from the status. Only status 0
        // passes false as the last avatar argument. Any value other than 0 to 4 changes neither
        // the label nor the avatar.
        switch (item.getCurrentStatus()) {
            case 0://未上线
                btnStatus.setText("连线");
                btnStatus.setTextColor(Color.parseColor("#333333"));
                FrecoFactory.getInstance().disPlayLiveAvatar(headView, item.getAvatar(), item.getRole(),false);
                break;
            case 1://已上线
                btnStatus.setText("连线");
                btnStatus.setTextColor(Color.WHITE);
                FrecoFactory.getInstance().disPlayLiveAvatar(headView, item.getAvatar(), item.getRole(),true);
                break;
            case 3:
                btnStatus.setText("下线");
                btnStatus.setTextColor(Color.parseColor("#F5A623"));
                FrecoFactory.getInstance().disPlayLiveAvatar(headView, item.getAvatar(), item.getRole(),true);
                break;
            case 2:
                btnStatus.setText("接通");
                btnStatus.setTextColor(Color.parseColor("#06CA96"));
                FrecoFactory.getInstance().disPlayLiveAvatar(headView, item.getAvatar(), item.getRole(),true);
                break;
            case 4://处理中
                btnStatus.setText("处理中");
                btnStatus.setTextColor(Color.parseColor("#333333"));
                FrecoFactory.getInstance().disPlayLiveAvatar(headView, item.getAvatar(), item.getRole(),true);
                break;
        }
    }

    /**
     * Updates the clicked view at once, without rebinding, and sets the item to status 4. It also
     * registers the user in the loading set, so the next resetDataSource pass keeps the row in
     * processing.
     */
    private void addLoadingStatus(TextView textView, LivingUserInfo item, String userId) {
        textView.setText("处理中");
        textView.setTextColor(Color.parseColor("#333333"));
        item.setCurrentStatus(4);
        mCenterController.getLiController().addLoadingUserOnId(userId);
    }
}
