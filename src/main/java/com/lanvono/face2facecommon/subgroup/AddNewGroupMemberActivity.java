/*
 * Loads the members who are not yet in any group, shows them in a searchable vertical list with
 * checkboxes, and mirrors the ticked ones in a horizontal strip of avatars. Both adapters share
 * selectMember: the list reads it to draw each checkbox, the strip uses it as its backing data,
 * and every change notifies the other adapter so the two views stay in step. The confirm button
 * then does one of two things. When the params1 flag is empty it returns the selection to the
 * caller as JSON. Otherwise it passes the selected ids to the presenter, which adds them to the
 * group given in params2.
 */
package com.lanvono.face2facecommon.subgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseMethodImp;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.ClearEditText;
import com.renlarel.common.view.TextViewDrawable;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.DividerItemDecoration;
import com.renlarel.factory.bean.ClazzMemberEntity;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 描述: 新建分组的成员数据情况
 */
@Route("addnewgroupmemberactivity")
@RequiresPresenter(value = {AddNewGroupMemberPresenter.class})
public class AddNewGroupMemberActivity extends BaseActivity<AddNewGroupMemberPresenter> implements BaseMethodImp<List<ClazzMemberEntity>> {

    OnionRecycleAdapter<ClazzMemberEntity> onionRecycleAdapter;
    private ClearEditText mEdQuery;
    private TextViewDrawable mTvCourseName;
    private RecyclerView mRecyclerView;
    private RecyclerView memberList;
    private ImageView mIvBack;
    private TextView mTvRight;
    private CharSequence fsearchString;
    LinearLayout mNoDataView;
    TextView mEmptyTv;
    RelativeLayout mTopSearch;
    String mFlag;
    String mGroupId;
    // Members in the order they were ticked. This same list object backs the strip adapter and is
    // passed to the presenter in addUser, so it must be changed in place and never replaced.
    private ArrayList<ClazzMemberEntity> selectMember = new ArrayList<>();
    // Starts empty so the sticky adapter has a list before the server data arrives in setViewData.
    List<ClazzMemberEntity> mClazzMembers;
    private CommonContactStickyAdapter contactStickyAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the request starts before the views exist. The
        // response comes back through the main thread only after onCreate returns, by which time
        // initView has built every view setViewData touches.
        getIntentData();
        setContentView(R.layout.add_new_group_member_activity);
        initView();
        addEvent();
        TongjiUtil.tongJiOnEvent(this,"id_group_nongrouping");
    }

    @Override
    public void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        mFlag = bundle.getString("params1");
        mGroupId = bundle.getString("params2");
        // The presenter's subscriber dismisses this loading view on success, completion and error
        // alike.
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getUnGroupList();
    }

    @Override
    public void initView() {

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvRight = (TextView) findViewById(R.id.right_tv);
        mEdQuery = (ClearEditText) findViewById(R.id.ed_query);
        mTvCourseName = (TextViewDrawable) findViewById(R.id.tv_course_name);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        memberList = (RecyclerView) findViewById(R.id.member_list);
        mNoDataView = (LinearLayout) findViewById(R.id.no_data_view);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mTopSearch = (RelativeLayout) findViewById(R.id.top_search);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        memberList.setLayoutManager(linearLayoutManager);

        mClazzMembers = new ArrayList<>();
        // Rows are recycled, so each bind sets the checkbox from selectMember rather than relying
        // on the view's previous state.
        contactStickyAdapter = new CommonContactStickyAdapter<ClazzMemberEntity>(mClazzMembers,R.layout.select_student_group_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, final ClazzMemberEntity item) {
                super.convert(helper, item);
                SimpleDraweeView memberIcon = helper.getView(R.id.member_icon);
                TextView actionGroupTv = helper.getView(R.id.action_group_tv);
                final CheckBox checkBox = helper.getView(R.id.select_box);

                // contains goes through ClazzMemberEntity.equals, so a row counts as selected only
                // if an equal entity is in the list.
                if (selectMember.contains(item)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                FrecoFactory.getInstance().disPlayAvatar(mContext,memberIcon,item.miniAvatar,item.role);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The checkbox has already toggled by the time onClick runs, so isChecked
                        // is the new state. Ticking appends the member, and unticking removes it
                        // only if it is present.
                        if (((CheckBox) v).isChecked()) {
                            selectMember.add(item);
                        } else if (selectMember.contains(item)) {
                            selectMember.remove(item);
                        }
                        // A full notify is needed here, because only onChanged in the observer
                        // below scrolls the strip and refreshes the count on the confirm button.
                        onionRecycleAdapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Tapping a row's avatar opens that member's personal page, keyed by emobid,
                // without changing the selection.
                helper.getView(R.id.member_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("params1", item.getEmobid());
                        bundle.putBoolean("params2", true);
                        Router.build("studentpersonalpageactivity")
                                .with(bundle)
                                .go(AddNewGroupMemberActivity.this);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
        contactStickyAdapter.setItemClick(new Action1<ClazzMember>() {
            @Override
            public void call(ClazzMember o) {
            }
        });
        contactStickyAdapter.setAction(new CommonContactStickyAdapter.FilterListener() {
            @Override
            public void onFilter(List filterList) {
            }
        });
        contactStickyAdapter.setContactEntityList(mClazzMembers, mNoDataView);
        mRecyclerView.setAdapter(contactStickyAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration
                .VERTICAL_LIST));


        // Built over selectMember itself, so adding or removing from that list is what changes the
        // strip's contents.
        onionRecycleAdapter = new OnionRecycleAdapter<ClazzMemberEntity>(R.layout.membermanagment_item, selectMember) {
            @Override
            protected void convert(BaseViewHolder helper, ClazzMemberEntity item) {
                super.convert(helper, item);
                SimpleDraweeView memberIcon = helper.getView(R.id.member_icon);
                FrecoFactory.getInstance().disPlayAvatar(mContext,memberIcon,item.miniAvatar,item.role);
                TextView nameTv = helper.getView(R.id.member_name);
                nameTv.setText(item.getName());

            }
        };
        onionRecycleAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a chosen avatar deselects that member by position. The list adapter is
                // refreshed too, so the matching checkbox clears on its next bind.
                selectMember.remove(position);
                contactStickyAdapter.notifyDataSetChanged();
                onionRecycleAdapter.notifyDataSetChanged();
            }
        });
        memberList.setAdapter(onionRecycleAdapter);
        // On every full refresh of the strip, this scrolls to the last chosen member and writes
        // the count into the confirm label. For example, three chosen gives 确定(3), and none gives
        // plain 确定.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                linearLayoutManager.scrollToPositionWithOffset(selectMember.size() - 1,0);
                mTvRight.setText("确定"+(selectMember.size() == 0 ? "" : "(" + selectMember.size() + ")"));
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }
        };
        onionRecycleAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    RecyclerView.AdapterDataObserver adapterDataObserver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the observer stops touching views after the
        // activity is gone.
        onionRecycleAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    }

    @Override
    public void setViewData(List<ClazzMemberEntity> Data) {
        // A null or empty list shows the no-ungrouped-members message and hides the search bar and
        // course name, since there is nothing to filter.
        if (EmptyUtil.isEmpty(Data)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mEmptyTv.setText("没有未分组成员");
            mTopSearch.setVisibility(View.GONE);
            mTvCourseName.setVisibility(View.GONE);
        } else {
            mTopSearch.setVisibility(View.VISIBLE);
            mTvCourseName.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
            // From here on the no-data view is handed to the adapter with the real list, and its
            // text now reads as a search miss instead of an empty group.
            mEmptyTv.setText("没有这个联系人哦");
            contactStickyAdapter.setNewData(Data);
            contactStickyAdapter.setContactEntityList(Data, mNoDataView);
        }
    }

    @Override
    public void addEvent() {
        mEdQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fsearchString = s;
                // Each keystroke filters the sticky adapter with the whole current text, not just
                // the changed characters.
                contactStickyAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int length = selectMember.size(); //添加成员的个数
                // With nothing selected, the click is still tracked before the early return, so
                // analytics see every tap.
                if (length == 0) {
                    ToastUtils.showShort("请选择学员");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // A null or empty flag returns the selection to the caller under params1 with
                // result code 100. No request is made in that case.
                if (TextUtils.isEmpty(mFlag)) {
                    Intent intent = new Intent();
                    intent.putExtra("params1", new Gson().toJson(selectMember));
                    setResult(100, intent);
                    finish();
                } else {
                    StringBuilder builder = new StringBuilder();
                    // Joins the ids with commas and no trailing separator. For example, ids 11, 42
                    // and 7 give "11,42,7".
                    for (int i = 0; i < length; i++) {
                        long identification = selectMember.get(i).getIdentification();
                        if (i == length - 1)
                            builder.append(identification + "");
                        else {
                            builder.append(identification + ",");
                        }
                    }

                    // The presenter shows the result dialog and, only when every member was added,
                    // finishes this activity.
                    getPresenter().addUser(mGroupId, builder.toString(), length, selectMember);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void onSucceed(List<ClazzMemberEntity> info) {
        // The server list arrives here from the presenter on the main thread.
        setViewData(info);
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onEmptyView() {

    }

}
