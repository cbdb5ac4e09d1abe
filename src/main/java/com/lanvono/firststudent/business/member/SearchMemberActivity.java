/*
 * Lets the user pick one member to remind. It shows members under role headers and filters them as
 * the user types. A tap returns RESULT_OK with the member's emobid as "username" and finishes.
 * Members come from the open ChatActivity's currentUserList when it has entries, otherwise from
 * all class members, with the current user dropped. onCreate runs initView, which calls initData
 * and then setClazzMemberData; each filter result rebuilds the sticky headers.
 */
package com.lanvono.firststudent.business.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.common.view.ClearEditText;
import com.renlarel.common.view.stickyDecoration.GroupListener;
import com.renlarel.common.view.stickyDecoration.StickyDecoration;
import com.renlarel.common.view.swipeview.SwipeMenuRecyclerView;
import com.renlarel.factory.bean.MemberManagmentBean;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.GroupUtils;
import com.renlarel.utils.TViewUtil;
import com.hyphenate.util.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.remindingmember.SearchMemberAdapter;
import com.lanvono.face2facecommon.user.IdentityUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.ease.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/*
  选择人页面(用于提醒人的功能)
 */
public class SearchMemberActivity extends BaseActivity{
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.toggle_iv)
    ImageView iv_toggle;
    @BindView(R.id.contact_list)
    SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    @BindView(R.id.ed_query)
    ClearEditText ed_query;
    @BindView(R.id.no_data_view)
    LinearLayout no_data_view;
    private SearchMemberAdapter contactStickyAdapter;
    /**
     * Filled by setClazzMemberData and handed to the adapter as both its data and its contact
     * list.
     */
    List<MemberManagmentBean> memeberBeanList;
    /**
     * Kept so the old decoration can be removed before a new one is added; without this, headers
     * would stack.
     */
    private StickyDecoration currentDecoration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_member);
        ButterKnife.bind(this);
        initView();
        // Closing this way sets no result, so the caller gets RESULT_CANCELED.
        iv_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    private void initView() {
        tvTitle.setText("选择提醒的人");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mSwipeMenuRecyclerView.setLayoutManager(linearLayoutManager);
        mSwipeMenuRecyclerView.setHasFixedSize(true);
        mSwipeMenuRecyclerView.setNestedScrollingEnabled(false);
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs before the text listener is added, so the adapter exists when the first filter call
        // arrives.
        initData();
        ed_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters on the whole current text; the result comes back through the
                // adapter's FilterListener.
                contactStickyAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initData(){
        no_data_view.setVisibility(View.GONE);
        // An empty adapter is attached first and filled by setClazzMemberData.
        contactStickyAdapter = new SearchMemberAdapter(new ArrayList());
        mSwipeMenuRecyclerView.setAdapter(contactStickyAdapter);
        setClazzMemberData();
        contactStickyAdapter.setItemClick(new Action1<MemberManagmentBean>() {
                    @Override
                    public void call(MemberManagmentBean contactsEntityModel) {
                        // The emobid is made a String by concatenation, and the activity closes
                        // right after setting the result.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("username", "" + contactsEntityModel.getEmobid()));
                        finish();
                    }
                });
        // Headers are computed from list positions, so they must be rebuilt for each filtered
        // list.
        contactStickyAdapter.setAction(new SearchMemberAdapter.FilterListener() {

            @Override
            public void onFilter(List<? extends MemberManagmentBean> clazzMembers) {
                initStickyDecoration(clazzMembers);
            }
        });
    }

    private void setClazzMemberData() {
        // Uses the chat screen's static instance only when its user list exists and has entries.
        if (ChatActivity.activityInstance != null && ChatActivity.activityInstance.currentUserList != null && !ChatActivity.activityInstance.currentUserList.isEmpty()) {
            memeberBeanList = new ArrayList<>();
            memeberBeanList.addAll(GroupUtils.getSortUserBeanList(ChatActivity.activityInstance.currentUserList));
            for (int i = 0; i < memeberBeanList.size(); i++) {//除去自己
                // Matches the current user by comparing identification with the application's user
                // id.
                if (memeberBeanList.get(i).getIdentification() == TApplication.getInstance().getUserId_2()) {
                    memeberBeanList.remove(i);
                }
            }
        } else {
            memeberBeanList = new ArrayList<>();
            memeberBeanList.addAll(GroupUtils.getAllTypeClazzMembers(TApplication.getInstance().getClazzId()));
            // Looks up the current user's own class member row; remove drops it by the list's
            // equality.
            ClazzMember itOne = DBManager.selectClazzMember(TApplication.getInstance().getUserId_2(), TApplication.getInstance().getClazzId());
            memeberBeanList.remove(itOne);
        }
        // Both sources are converted into MemberManagmentBean entries before display.
        memeberBeanList = GroupUtils.getMemberManagmentBeanList(memeberBeanList);
        // When the list is empty, only the empty view text is set and the adapter keeps no data.
        if (memeberBeanList == null || memeberBeanList.isEmpty()) {
            TViewUtil.EmptyViewBuilder.getInstance(mContext)
                    .setEmptyText("人员列表为空")
                    .bindView(mSwipeMenuRecyclerView);
        } else {
            contactStickyAdapter.setNewData(memeberBeanList);
            contactStickyAdapter.setContactEntityList(memeberBeanList,no_data_view);
            initStickyDecoration(memeberBeanList);
        }
    }

    /**
     * Builds a sticky header decoration where each row's group name is its role, mapped by
     * IdentityUtils.getIdType. A row gets no group name when its position is past the list or its
     * role is null. Sizes are converted from dp or sp to pixels; for example, headers are 40dp
     * tall and dividers 0.7dp.
     */
    private void initStickyDecoration(final List<? extends com.renlarel.factory.bean.MemberManagmentBean> clazzMembers) {
        StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取群组名
                        if (clazzMembers.size() > position && clazzMembers.get(position).getRole() != null) {
                            return IdentityUtils.getIdType(clazzMembers.get(position).getRole());
                        }
                        return null;
                    }
                })
                .setGroupBackground(mContext.getResources().getColor(R.color.card_bg))
                .setGroupHeight(DensityUtil.dip2px(mContext, 40))
                .setDivideColor(mContext.getResources().getColor(R.color.line))
                .setDivideHeight(DensityUtil.dip2px(mContext, (float) 0.7))
                .setGroupTextColor(mContext.getResources().getColor(R.color.text_9))
                .setGroupTextSize(DensityUtil.sp2px(mContext, 15))
                .setTextSideMargin(DensityUtil.dip2px(mContext, 10))
                .isAlignLeft(true)
                .build();

        // Removing before adding leaves exactly one header decoration on the list.
        if (currentDecoration != null)
            mSwipeMenuRecyclerView.removeItemDecoration(currentDecoration);
        mSwipeMenuRecyclerView.addItemDecoration(decoration);
        currentDecoration = decoration;
    }

}
