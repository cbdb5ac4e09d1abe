/*
 * Shows the room's managers as rows whose link status is worked out again each time the data is
 * replaced. refreshNewDataList and updateSourceData each build a fresh row list, mostly of clone
 * copies, and pass it to withStatus. withStatus reads the link map, the online state and the
 * pending-operation set from the LivingCenterController's presenter and controller, then filters
 * and sorts before setNewData. convert draws each row and, for a broadcaster viewer, a status
 * button whose click sends an invite, accept or end call. The click then puts the user in the
 * controller's loading set, which withStatus turns into status 4.
 */
package com.lanvono.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingConfig;
import com.lanvono.live.base.model.LivingUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Managers of the room (teacher, assistants). Row status as in the student list: 0 offline,
 * 1 online, 2 asking to link, 3 linked, 4 in progress. With the option shown, the broadcaster can
 * invite an online manager to link and end a link. The broadcaster row comes first, then online
 * before offline.
 */
public class AllManagerListAdapter extends BaseQuickAdapter<LivingUserInfo> {
    /**
     * Source of every row status and of the link actions; withStatus returns the rows untouched
     * when it, its presenter or its controller is null.
     */
    private final LivingCenterController mCenterController;
    private final boolean mOnlineOnly;
    /**
     * When false, convert hides the status button on every row, whatever the viewer's role.
     */
    private boolean mShowOption = true;

    /**
     * @param onlineOnly true keeps only the managers online: one going offline leaves the list
     */
    public AllManagerListAdapter(Context context, LivingCenterController centerController, boolean onlineOnly) {
        super(R.layout.item_all_manager, null);
        mContext = context;
        mCenterController = centerController;
        mOnlineOnly = onlineOnly;
    }

    /**
     * Redraws all rows, since the option decides each row's button visibility.
     */
    public void setShowOption(boolean showOption) {
        mShowOption = showOption;
        notifyDataSetChanged();
    }

    /**
     * Shows the managers of the list (copies) with their current status; null re-reads the status
     * of the rows shown. self is added when the list lacks it.
     */
    public void refreshNewDataList(List<LivingUserInfo> list, LivingUserInfo self) {
        // A null list rebuilds from a snapshot of mData, so the shown rows get their status read
        // again without new input.
        List<LivingUserInfo> source = list == null ? new ArrayList<>(mData) : list;
        List<LivingUserInfo> rows = new ArrayList<>();
        // addSelf stays true only while no row has self's user id; rows A,B with self B add
        // nothing, with self C a copy of C is appended.
        boolean addSelf = self != null;
        for (LivingUserInfo user : source) {
            if (addSelf && self.getUserId().equals(user.getUserId())) {
                addSelf = false;
            }
            // Rows are clones, so withStatus sets status on copies and not on the caller's
            // objects, unless clone throws and copy returns the original.
            rows.add(copy(user));
        }
        if (addSelf) {
            rows.add(copy(self));
        }
        setNewData(withStatus(rows));
    }

    /**
     * A manager came, went or changed: its row is replaced (or added) and all rows re-read.
     */
    public void updateSourceData(LivingUserInfo user) {
        if (user == null) {
            return;
        }
        // Every row with the same id is dropped and the new copy goes to the end; its final place
        // comes from the sort in withStatus.
        List<LivingUserInfo> rows = new ArrayList<>();
        for (LivingUserInfo row : mData) {
            if (!row.getUserId().equals(user.getUserId())) {
                rows.add(row);
            }
        }
        rows.add(copy(user));
        setNewData(withStatus(rows));
    }

    /**
     * Falls back to the same object when clone throws, so such a row shares its state with the
     * source.
     */
    private static LivingUserInfo copy(LivingUserInfo user) {
        try {
            return user.clone();
        } catch (CloneNotSupportedException e) {
            return user;
        }
    }

    /**
     * Sets each row's status from the link list, the online state and the pending operations,
     * drops the offline rows when only online ones are kept, and sorts.
     */
    private List<LivingUserInfo> withStatus(List<LivingUserInfo> rows) {
        // Without a controller the rows keep whatever status they had and are neither filtered nor
        // sorted.
        if (mCenterController == null || mCenterController.getLiPresenter() == null || mCenterController.getLiController() == null) {
            return rows;
        }
        Map<String, LivingUserInfo> linkUsers = mCenterController.getLiPresenter().getWaitAndLineUserMap();
        List<LivingUserInfo> result = new ArrayList<>();
        for (LivingUserInfo row : rows) {
            // A user in the wait-and-link map takes the status recorded there; otherwise only
            // online (1) or offline (0) is set.
            LivingUserInfo linkUser = linkUsers == null ? null : linkUsers.get(row.getUserId());
            if (linkUser != null) {
                row.setCurrentStatus(linkUser.getCurrentStatus());
            } else {
                row.setCurrentStatus(mCenterController.getLiPresenter().getOnlineStatusbyId(row.getUserId()) ? 1 : 0);
            }
            // A pending operation overrides any other status with 4, so the row keeps showing in
            // progress.
            if (mCenterController.getLiController().isLoadingUserById(row.getUserId())) {
                row.setCurrentStatus(4);
            }
            // With onlineOnly only status 0 rows leave; 1, 2, 3 and 4 stay.
            if (mOnlineOnly && row.getCurrentStatus() == 0) {
                continue;
            }
            result.add(row);
        }
        // Collections.sort is stable, so rows of equal rank keep their incoming order, and an
        // updated row appended last stays last within its rank.
        Collections.sort(result, new Comparator<LivingUserInfo>() {
            @Override
            public int compare(LivingUserInfo o1, LivingUserInfo o2) {
                return rank(o1) - rank(o2);
            }
        });
        return result;
    }

    /**
     * Broadcaster 0, any status but 0 gives 1, offline 2; an assistant at status 4 ranks 1, above
     * an offline one. Values 0 to 2 keep the subtraction in compare small.
     */
    private static int rank(LivingUserInfo user) {
        if (LivingCenterController.ROLE_BROADCASTER.equals(user.getLiveRole())) {
            return 0;
        }
        return user.getCurrentStatus() == 0 ? 2 : 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LivingUserInfo item) {
        SimpleDraweeView head = helper.getView(R.id.waitLineHead);
        TextView name = helper.getView(R.id.waitLineName);
        TextView role = helper.getView(R.id.managerRole);
        final TextView status = helper.getView(R.id.waitLineStatus);
        name.setText(item.getName());
        if (LivingCenterController.ROLE_BROADCASTER.equals(item.getLiveRole())) {
            role.setText("主讲");
        } else if (LivingCenterController.ROLE_ASSISTANT.equals(item.getLiveRole())) {
            role.setText("助教");
        } else {
            role.setText("");
        }
        FrecoFactory.getInstance().disPlayLiveAvatar(head, item.getAvatar(), item.getRole(), item.getCurrentStatus() != 0);

        // Only the broadcaster links managers, and not itself.
        boolean canOperate = mShowOption
                && LivingCenterController.ROLE_BROADCASTER.equals(mCenterController.getCurrentRoleStatus())
                && !item.getUserId().equals(mCenterController.getLiPresenter().getCurrentUid());
        // Without an operation the status view stays hidden and no listener is set here.
        if (!canOperate) {
            status.setVisibility(View.GONE);
            return;
        }
        status.setVisibility(View.VISIBLE);
        // Status 1 and any unknown value fall to default and show the invite label in white.
        switch (item.getCurrentStatus()) {
            case 0:
                status.setText("离线");
                status.setTextColor(Color.parseColor("#999999"));
                break;
            case 2:
                status.setText("接通");
                status.setTextColor(Color.parseColor("#06CA96"));
                break;
            case 3:
                status.setText("下线");
                status.setTextColor(Color.parseColor("#F5A623"));
                break;
            case 4:
                status.setText("处理中");
                status.setTextColor(Color.parseColor("#333333"));
                break;
            default:
                status.setText("连线");
                status.setTextColor(Color.WHITE);
                break;
        }
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StrUtils.isFastClick(2000)) {
                    ToastUtils.showShort("操作太快了，歇一会儿吧");
                    return;
                }
                // The status is read at click time from the item, so a second click on a row
                // already set to 4 does nothing.
                int current = item.getCurrentStatus();
                if (current == 0 || current == 4) {
                    return;
                }
                // Status 3 ends the link without the course-start or link-count checks.
                if (current == 3) {
                    mCenterController.getLiController().manageInviteEnd(item.getUserId(), item.getRtmId());
                } else {
                    if (!mCenterController.getLiController().isCourseStart()) {
                        ToastUtils.showShort("还没有上课哦");
                        return;
                    }
                    if (mCenterController.getLiController().getLinkuserCount() > LivingConfig.MAX_LINK_COUNT) {
                        ToastUtils.showShort("已到达最大连线上限");
                        return;
                    }
                    // Status 2 accepts the manager's request; 1 sends a new invite by RTM id.
                    if (current == 2) {
                        mCenterController.getLiController().managerInviteAccept(item.getUserId(), item.getRtmId());
                    } else {
                        mCenterController.getLiController().manageInviteStudent(item.getRtmId());
                    }
                }
                // The row switches to 4 at once, and the loading set keeps it at 4 in withStatus
                // on later refreshes.
                status.setText("处理中");
                status.setTextColor(Color.parseColor("#333333"));
                item.setCurrentStatus(4);
                mCenterController.getLiController().addLoadingUserOnId(item.getUserId());
            }
        });
    }
}
