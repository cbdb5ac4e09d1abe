/*
 * Shows a chat group's management screen: the member count, a horizontal preview of up to six
 * members, the open-until time, the note text and a switch that mutes the group's notifications.
 * onCreate reads the ChatGroup from the "currentChatGroup" extra and closes with a toast if it or
 * its groupType is empty. Otherwise it shows a loading view and asks the presenter for group info
 * ("group") or member data ("activity"). updateView takes the loaded ActivityBean and stores its
 * id, end time and users in fields that setListDataOnView, onResume and onClick read later. The
 * member row opens MemberListActivity, and the note row opens ChatGroupNoteActivity.
 */
package com.lanvono.firststudent.business.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easechat.F2fEaseHelper;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.MemberManagmentBean;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.ChatGroup;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.helper.GroupAvatarHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.GroupUtils;
import com.renlarel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.question.ChatGroupNoteActivity;
import com.lanvono.firststudent.factory.bean.MemberListEventBus;
import com.lanvono.firststudent.presenter.MemberManagementPresenter;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.SelectStudentUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
  群组信息
 */
@RequiresPresenter(MemberManagementPresenter.class)
public class MemberManagementActivity extends BaseActivity<MemberManagementPresenter> {
    @BindView(R.id.member_count)
    TextView memberCount;
    @BindView(R.id.member_layout)
    RelativeLayout memberLayout;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.limit_time)
    TextView limitTime;
    @BindView(R.id.content_text)
    TextView contentText;
    @BindView(R.id.note_layout)
    RelativeLayout noteLayout;
    @BindView(R.id.noaccept_switch)
    ImageView noaccept_switch;
    /**
     * Stays null until updateView runs, and setListDataOnView skips feeding it while null.
     */
    private mOnionRecycleAdapter monionRecycleAdapter;
    private AvatarHelper avatarHelper;
    /**
     * Null until updateView; setListDataOnView replaces it with its sorted form, and the
     * member-row click hands it to the next screen.
     */
    ArrayList<UserBean> userBeanList;

    ActivityBean activeInfoBean;
    String groupId;
    ChatGroup currentChatGroup;

    /**
     * Static, so one flag is shared by every instance; onResume reloads the member preview when it
     * is true.
     */
    public static boolean refresh;
    /**
     * Mirrors the switch icon: true while groupId is in the current user's un-notify set.
     */
    boolean isContains;
    String endtime;

    private String groupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_management);
        ButterKnife.bind(this);
        initTitle("管理");
        avatarHelper = new AvatarHelper();
        currentChatGroup = (ChatGroup) getIntent().getSerializableExtra("currentChatGroup");
        if (EmptyUtil.isEmpty(currentChatGroup)) {
            ToastUtils.showShort("讨论组对象为空");
            finish();
            return;
        }
        // groupType decides which request is made and whether the note row shows.
        groupType = currentChatGroup.groupType;
        if (EmptyUtil.isEmpty(groupType)) {
            ToastUtils.showShort("获取讨论组信息失败,请稍后重试(错误-604)");
            finish();
            return;
        }

        // Any type other than "group" or "activity" makes no request and shows no loading view.
        if ("group".equals(groupType)) {//普通群
            DialogManager.getInstance().showNetLoadingView(mContext);
            // The note row only makes sense for activity groups, whose note needs the course id
            // and identification.
            noteLayout.setVisibility(View.GONE);
            getPresenter().getGroupInfo(currentChatGroup.emobid);
        } else if("activity".equals(groupType)) {//活动群
            DialogManager.getInstance().showNetLoadingView(mContext);
            noteLayout.setVisibility(View.VISIBLE);
            getPresenter().getMemberManagement(currentChatGroup.emobid);
        }

    }

    /**
     * Receives the loaded group data. Besides filling the views, it also caches the group, builds
     * the adapter and wires the mute switch.
     */
    public void updateView(ActivityBean activeInfoBean) {
        this.activeInfoBean = activeInfoBean;
        // Returns before any field, view or cache entry is touched.
        if (this.activeInfoBean == null) {
            ToastUtils.showShort("数据为空，请稍后重试");
            return;
        }
        groupId = activeInfoBean.getImId();
        endtime = activeInfoBean.getEndTime();
        userBeanList = activeInfoBean.getUserList();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberList.setLayoutManager(mLayoutManager);
        contentText.setText(activeInfoBean.getContent());
        String title = this.activeInfoBean.getTitle();
        // Caches the group locally, using the name when the title is empty. The identification
        // becomes text through string concatenation, while chatable comes from the intent's group
        // and the class id from the application.
        DBManager.saveChatGroup(TextUtils.isEmpty(title) ? this.activeInfoBean.getName() : title, this.activeInfoBean.getEndTime(), this.activeInfoBean.getImId(), this.activeInfoBean.getUserList(), this.activeInfoBean.getIdentification()+"", this.activeInfoBean.getCourseId(), currentChatGroup.chatable, TApplication.getInstance().getClazzId(), groupType);
        GroupAvatarHelper.loadGroupAvatarForce(currentChatGroup);
        // An empty or null end time reads as permanently open.
        if (TextUtils.isEmpty(activeInfoBean.getEndTime())) {
            limitTime.setText("永久开放");
        } else {
            limitTime.setText(activeInfoBean.getEndTime());
        }

        // The adapter starts empty and must exist before setListDataOnView, which only feeds a
        // non-null adapter.
        monionRecycleAdapter = new mOnionRecycleAdapter(R.layout.membermanagment_item, new ArrayList<MemberManagmentBean>());
        setListDataOnView();
        monionRecycleAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data, so the tapped member's emobid
                // opens that member's profile.
                SelectStudentUtil.getInstance().toPPActivity(mContext, monionRecycleAdapter.getEmoid(position), true);//跳转到个人主页
            }
        });
        memberList.setAdapter(monionRecycleAdapter);
        // The mute state is read from storage once here; after that, clicks flip it locally.
        isContains = GroupUtils.getUnNotifyGroups(TApplication.getInstance().getUserId_2()).contains(groupId);
        if (isContains) {
            noaccept_switch.setBackgroundResource(R.mipmap.icon_discussion_close);
        } else {
            noaccept_switch.setBackgroundResource(R.mipmap.icon_discussion_open);
        }
        noaccept_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The icon and the stored un-notify set are updated first, and the flag is flipped
                // afterwards, so the flag keeps matching the icon.
                if (isContains) {
                    noaccept_switch.setBackgroundResource(R.mipmap.icon_discussion_open);
                    GroupUtils.removeUnNotify(groupId,TApplication.getInstance().getUserId_2());
                } else {
                    noaccept_switch.setBackgroundResource(R.mipmap.icon_discussion_close);
                    GroupUtils.addUnNotify(groupId, TApplication.getInstance().getUserId_2());
                }
                isContains = !isContains;
                // The notifier is refreshed only when present, so the new mute setting takes
                // effect.
                if (F2fEaseHelper.getInstance().getNotifier() != null) {
                    F2fEaseHelper.getInstance().getNotifier().updateUnNotify();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        DialogManager.getInstance().dismissNetLoadingView();
    }

    /**
     * Binds each member bean to an avatar and a name in membermanagment_item.
     */
    @SuppressWarnings("rawtypes")
    class mOnionRecycleAdapter<P extends MemberManagmentBean> extends OnionRecycleAdapter<P> {

        public mOnionRecycleAdapter(int layoutResId, List<P> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, P item) {
            // The avatar helper gets the mini avatar, the identification as text, the current
            // class id and the role.
            avatarHelper.initAvatar(((SimpleDraweeView) baseViewHolder.getView(R.id.member_icon)), item.getMiniAvatar(), String.valueOf(item.getIdentification()), "" + TApplication.getInstance().getClazzId(), item.getRole());
            ((TextView) baseViewHolder.getView(R.id.member_name)).setText(item.getName());
        }

        /**
         * Reads from the adapter's current data, so the position must come from this adapter's
         * list.
         */
        public String getEmoid(int position) {
            return ((MemberManagmentBean) getData().get(position)).getEmobid();
        }
    }

    /**
     * Picks which members to preview. When userBeanList has entries, it is sorted by GroupUtils
     * and stored back; otherwise the current class's members come from DBManager. The label shows
     * the full count, while the adapter gets at most the first six: for example, 10 members show
     * "10人" and entries 0 through 5. If both sources are empty, nothing changes.
     */
    public void setListDataOnView() {
        List<UserBean> sublist;
        if (userBeanList == null || userBeanList.isEmpty()) {
            List<ClazzMember> clazzMemberList = DBManager.selectClazzMember(TApplication.getInstance().getClazzId());
            if (clazzMemberList != null && !clazzMemberList.isEmpty()) {
                memberCount.setText(clazzMemberList.size() + "人");
                sublist = new ArrayList<>();
                List<ClazzMember> sublistt;
                if (clazzMemberList.size() > 6) {
                    // subList returns a view backed by the full list, not a copy.
                    sublistt = clazzMemberList.subList(0, 6);
                }else {
                    sublistt = clazzMemberList;
                }
                if (monionRecycleAdapter != null) {
                    monionRecycleAdapter.setNewData(sublistt);
                }
            }
        } else {
            // The sorted list replaces the field, so a later member-row click passes the sorted
            // order.
            userBeanList = GroupUtils.getSortUserBeanList(userBeanList);
            memberCount.setText(userBeanList.size() + "人");
            sublist = new ArrayList<>();
            if (userBeanList.size() > 6) {
                sublist = userBeanList.subList(0, 6);
            } else {
                sublist = userBeanList;
            }
            if (monionRecycleAdapter != null) {
                monionRecycleAdapter.setNewData(sublist);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after one reload, so each time it is set the list refreshes only
        // once.
        if (refresh) {//刷新人员
            setListDataOnView();
            refresh = false;
        }
    }

    /**
     * Also receives clicks routed from the view binding for both rows.
     */
    @OnClick({R.id.member_layout, R.id.note_layout})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.member_layout:
                // The event is posted sticky, so MemberListActivity can still receive it when it
                // subscribes after the post.
                startActivity(new Intent(mContext, MemberListActivity.class));
                MemberListEventBus memberListEventBus = new MemberListEventBus();
                memberListEventBus.setMemberList(userBeanList);
                EventBus.getDefault().postSticky(memberListEventBus);
                break;
            case R.id.note_layout:
                // Does nothing until updateView has stored data; the course id and identification
                // travel as "intentCourseId" and "params1".
                if (activeInfoBean != null) {
                    Intent intent = new Intent(mContext, ChatGroupNoteActivity.class);
                    intent.putExtra("intentCourseId", activeInfoBean.getCourseId());
                    intent.putExtra("params1", activeInfoBean.getIdentification());
                    startActivity(intent);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
