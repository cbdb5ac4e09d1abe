/*
 * Shows a numbered list of class members in one of two modes, chosen by the params1 extra. With no
 * group id it lists ungrouped members, and each row has a button to assign that member to a group.
 * With a group id it shows that group's members with their scores and a leader header, plus
 * actions to move, remove or add members; in set-leader mode a tap on a member makes them the
 * leader. Ungrouped data arrives through onSucceed and group data through setGroup; both reach
 * setViewData, which refills the clazzMembers list shared with the adapter, except when the group
 * has no students. Results from launched screens come back in onActivityResult, which reloads or
 * edits the list and sets needRefresh so that pressing back returns RESULT_OK.
 */
package com.lanvono.face2facecommon.subgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseMethodImp;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.ClearEditText;
import com.renlarel.common.view.frescophotowall.frescohelper.utils.DensityUtil;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ClazzMemberEntity;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.PreferencesUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.subgroup.GroupItemBean;
import com.lanvono.face2facecommon.factory.subgroup.StudentsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view: list results come in as List<ClazzMemberEntity> through the
 * BaseMethodImp callbacks, and group results through the public setGroup, setLeadSuccess and
 * deleteSomeBoby methods.
 */
@RequiresPresenter(UnGroupListPresenter.class)
public class UnGroupListActivity extends BaseActivity<UnGroupListPresenter> implements BaseMethodImp<List<ClazzMemberEntity>> {
    private ImageView mIvBack;
    private TextView mSubTitleTv;
    private ClearEditText mEdQuery;
    private RelativeLayout mTopSearch;
    private RecyclerView mRecyclerView;
    LinearLayout mNoDataView;
    TextView mRightTv;
    private RelativeLayout mUnGroupGl;
    TextView mGroupTv;
    TextView mEmptyTv;
    /**
     * The adapter is built on this exact list, so it is refilled in place with clear and addAll
     * rather than replaced.
     */
    private ArrayList<ClazzMemberEntity> clazzMembers = new ArrayList<>();
    private CharSequence fsearchString;
    private CommonContactStickyAdapter contactStickyAdapter;

    /**
     * Empty or missing means ungrouped mode; any other value puts the screen in group mode for
     * that group.
     */
    private String groupId;
    /**
     * Set after any change that the calling screen should reload; onBackPressed turns it into
     * RESULT_OK.
     */
    private boolean needRefresh;
    /**
     * Stays null in ungrouped mode, and setViewData checks that to decide whether it may hide or
     * show the search bar.
     */
    GroupItemBean mGroupItem;
    /**
     * True only in group mode; row binding uses it to pick between the group layout (score,
     * leader, move or remove) and the ungrouped "assign group" button.
     */
    boolean mIsShowLeader;
    /**
     * Read from params2, params3 and params4; set-leader mode is the copy of this screen that the
     * leader header's buttons open.
     */
    boolean mIsStudent;
    boolean mIsManager;
    boolean mIsSetLeader;
    /**
     * The member whose move, assign or remove action is in progress; result handlers and
     * deleteSomeBoby look it up in clazzMembers.
     */
    ClazzMemberEntity mCurrentAction;
    /**
     * Leader id to report back from set-leader mode; it is also cleared when the leader is moved
     * out, so the old id is not kept.
     */
    long mCurrentLeader = 0;

    ClazzMemberEntity clazzMemberEntityLeader = null;
    /**
     * Kept in the same order as clazzMembers, because row binding reads the score at the row's
     * position.
     */
    List<StudentsBean> students;
    /**
     * Request codes for the screens this one opens; onActivityResult switches on them.
     */
    private static final int GROUP_MOVEUSER = 100;
    private static final int GROUP_ADDUSER = 200;
    private static final int GROUP_DELETEUSER = 300;
    private static final int GROUP_ADDNEW = 400;
    private static final int GROUP_SETLEADER = 500;

    /**
     * Views must be bound before getIntentData runs, since it sets their visibility and starts
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ungroup_list_activity);
        initView();
        getIntentData();
        addEvent();
    }

    @Override
    public void getIntentData() {
        groupId = getIntent().getStringExtra("params1");
        // An empty id selects ungrouped mode. Both branches set the pull-to-refresh callback to
        // the same presenter call as the first load, so a pull repeats that load.
        if (EmptyUtil.isEmpty(groupId)) {
            mTopSearch.setVisibility(View.VISIBLE);
            mUnGroupGl.setVisibility(View.VISIBLE);
            initPtrFrameLayout(s -> getPresenter().getUnGroupList());
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getUnGroupList();
        } else {
            mIsShowLeader = true;
            mUnGroupGl.setVisibility(View.GONE);
            mGroupTv.setVisibility(View.VISIBLE);
            mIsStudent = getIntent().getBooleanExtra("params2", false);
            mIsManager = getIntent().getBooleanExtra("params3", false);
            mIsSetLeader = getIntent().getBooleanExtra("params4", false);
            // Students and set-leader pickers cannot add members, so the add button is hidden for
            // them.
            mRightTv.setVisibility(mIsStudent || mIsSetLeader ? View.GONE : View.VISIBLE);
            if (mIsSetLeader) {
                mGroupTv.setText("设置组长");
            }
            initPtrFrameLayout(s -> getPresenter().getGroup(groupId));
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getGroup(groupId);
        }
    }

    //初始化小组视图
    private void initGroupView() {
        // Called again on every group reload, so the code below reuses a header already added
        // instead of adding a second one.
        students = mGroupItem.students;
        // An empty group shows the empty view and ends the refresh here, because setViewData is
        // never reached on this path.
        if (EmptyUtil.isEmpty(students)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyTv.setText("还没有小组成员");
            mPtrFrame.refreshComplete();
            return;
        } else {
            mNoDataView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        View headerLayout = contactStickyAdapter.getHeaderLayout();
        // Set-leader mode shows only the member list, with no leader header.
        if (EmptyUtil.isEmpty(mGroupItem) || mIsSetLeader) {
            //没有头布局
        } else {
            // A zero id means no header has been added yet. Only in that case is a new header
            // inflated and added below; otherwise the existing one is updated.
            int headid = EmptyUtil.isEmpty(headerLayout) ? 0 : headerLayout.getId();
            leader = mGroupItem.leaderId;
            if (mIsManager) {
                if (headid == 0) {
                    headerLayout = LayoutInflater.from(this).inflate(R.layout.group_list_headview_leader_manager, null);
                    View rlTop = headerLayout.findViewById(R.id.rl_top);
                    View rlRoot = headerLayout.findViewById(R.id.rl_root);
                    // With no leader, the manager header shows only the "set leader" part
                    // (rl_root); with a leader, it shows the leader card (rl_top).
                    rlTop.setVisibility(leader == 0 ? View.GONE : View.VISIBLE);
                    rlRoot.setVisibility(leader == 0 ? View.VISIBLE : View.GONE);
                } else {
                    headerLayout = contactStickyAdapter.getHeaderLayout();
                    View rlTop = headerLayout.findViewById(R.id.rl_top);
                    View rlRoot = headerLayout.findViewById(R.id.rl_root);
                    rlTop.setVisibility(leader == 0 ? View.GONE : View.VISIBLE);
                    rlRoot.setVisibility(leader == 0 ? View.VISIBLE : View.GONE);
                }
                //调整为组长按钮
                headerLayout.findViewById(R.id.change_leader).setOnClickListener(
                        v -> {
                            // The change-leader and set-leader buttons both open this screen for
                            // the same group in manager plus set-leader mode; the reply comes back
                            // as GROUP_SETLEADER.
                            Intent intent = new Intent(UnGroupListActivity.this, UnGroupListActivity.class);
                            intent.putExtra("params1", mGroupItem.groupId);
                            intent.putExtra("params3", true);
                            intent.putExtra("params4", true);
                            startActivityForResult(intent, GROUP_SETLEADER);
                        });
                //设置组长
                headerLayout.findViewById(R.id.set_leader).setOnClickListener(v -> {
                    Intent intent = new Intent(UnGroupListActivity.this, UnGroupListActivity.class);
                    intent.putExtra("params1", mGroupItem.groupId);
                    intent.putExtra("params3", true);
                    intent.putExtra("params4", true);
                    startActivityForResult(intent, GROUP_SETLEADER);
                });
            } else {
                // Non-managers get a header only when the group has a leader to show.
                if (leader != 0) {
                    headerLayout = LayoutInflater.from(this).inflate(R.layout.group_list_headview_student, null);
                }
            }
            //添加头布局
            if (!EmptyUtil.isEmpty(headerLayout) && headid == 0) {
                contactStickyAdapter.addHeaderView(headerLayout);
            }
        }
        // Each student is looked up in the local member cache by user id and the current class id.
        // Students with no cache row are left out of both lists.
        String classId = BaseApplication.getInstance().getAppSettingOption().getClassId();
        ArrayList<ClazzMemberEntity> clazzMemberEntityArrayList = new ArrayList<>();
        StudentsBean leaderStudent = null;
        List<StudentsBean> shownStudents = new ArrayList<>();
        for (StudentsBean student : students) {
            long id = student.userId;
            ClazzMember clazzMember = DBManager.selectClazzMember("" + id, classId);
            if (clazzMember != null) {
                ClazzMemberEntity instance = new ClazzMemberEntity();
                instance.identification = clazzMember.getIdentification();
                instance.name = clazzMember.getName();
                instance.avatar = clazzMember.avatar;
                instance.memberid = clazzMember.memberid;
                instance.clazzid = clazzMember.clazzid;
                // The leader is found by comparing each user id with the leaderId that setGroup
                // derived.
                if (id == leader) {
                    //组长
                    clazzMemberEntityLeader = instance;
                    leaderStudent = student;
                }
                clazzMemberEntityArrayList.add(instance);
                shownStudents.add(student);
            }
        }
        // Replacing students with only the cached members keeps index i here equal to row i in the
        // adapter. For example, if the second of three students is missing from the cache, row 1
        // must read the third student's score.
        students = shownStudents;
        // Fills the header's leader card only when the leader was actually found in the cache.
        if (leader != 0 && leaderStudent != null) {
            LinearLayout headerLayout2 = contactStickyAdapter.getHeaderLayout();
            SimpleDraweeView avatar = headerLayout2.findViewById(R.id.iv_avatar);
            FrecoFactory.getInstance().disPlayAvatar(mContext, avatar, clazzMemberEntityLeader.avatar, clazzMemberEntityLeader.role);
            TextView scoreTv = headerLayout2.findViewById(R.id.integation_tv);
            // Shows the score with a trailing "分" at 14sp in text_3 color; for example, an
            // integral of 85 displays as "85分".
            SpannableHelper spannableHelper = new SpannableHelper(leaderStudent.integral + "分")
                    .partTextSize("分", DensityUtil.sp2px(this, 14))
                    .partTextViewColor("分", getResources().getColor(R.color.text_3));
            scoreTv.setText(spannableHelper);
            TextView nameTv = headerLayout2.findViewById(R.id.leader_name_tv);
            nameTv.setText(clazzMemberEntityLeader.name);
            avatar.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("params1", clazzMemberEntityLeader.getEmobid());
                bundle.putBoolean("params2", true);
                Router.build("studentpersonalpageactivity")
                        .with(bundle).go(UnGroupListActivity.this);
            });
        }
        setViewData(clazzMemberEntityArrayList);
    }

    @Override
    public void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mSubTitleTv = findViewById(R.id.sub_title_tv);
        mEdQuery = findViewById(R.id.ed_query);
        mTopSearch = findViewById(R.id.top_search);
        mRecyclerView = findViewById(R.id.recyclerView);
        mNoDataView = findViewById(R.id.no_data_view);
        mRightTv = findViewById(R.id.right_tv);
        mUnGroupGl = findViewById(R.id.un_group_rl);
        mGroupTv = findViewById(R.id.group_tv);
        mEmptyTv = findViewById(R.id.tv_empty);
        //Adapter
        contactStickyAdapter = new CommonContactStickyAdapter<ClazzMemberEntity>(clazzMembers, R.layout.ungroup_list_item) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ClazzMemberEntity clazzMemberEntity) {
                super.convert(baseViewHolder, clazzMemberEntity);
                SimpleDraweeView avatar = (SimpleDraweeView) baseViewHolder.getView(R.id.iv_avatar);
                TextView actionTv = (TextView) baseViewHolder.getView(R.id.action_group_tv);
                if (mIsShowLeader) {
                    TextView scoreTv = (TextView) baseViewHolder.getView(R.id.integation_tv);
                    // With a header at adapter position 0, member rows start at 1, so one is
                    // subtracted; for example, position 3 reads students[2].
                    scoreTv.setText(students.get(EmptyUtil.isEmpty(getHeaderLayout()) ? baseViewHolder.getAdapterPosition() : baseViewHolder.getAdapterPosition() - 1).integral + "");
                    boolean isLeader = mGroupItem.leaderId == clazzMemberEntity.getIdentification();
                    View headManImg = baseViewHolder.getView(R.id.headman_public_img);
                    // The leader badge appears only in set-leader mode, to mark the current
                    // leader.
                    headManImg.setVisibility(mIsSetLeader && isLeader ? View.VISIBLE : View.GONE);
                    if (isLeader) {
                        // Records the leader id seen while binding rows, so a later move or
                        // set-leader action can compare against it.
                        mCurrentLeader = clazzMemberEntity.getIdentification();
                    }
                    // Students and set-leader pickers get no action button. The view is INVISIBLE
                    // rather than GONE so the row layout keeps its space.
                    actionTv.setVisibility(!mIsStudent && !mIsSetLeader ? View.VISIBLE : View.INVISIBLE);
                    if (mIsManager) {
                        //显示调组按钮
                        actionTv.setText("调组");
                        actionTv.setOnClickListener(v -> {
                            mCurrentAction = clazzMemberEntity;
                            Bundle bundle = new Bundle();
                            // The target-group screen receives the current group and the member
                            // id; its reply is handled as GROUP_MOVEUSER.
                            bundle.putSerializable("params2", mGroupItem);
                            bundle.putString("params1", clazzMemberEntity.getIdentification() + "");
                            Router
                                    .build("allsubgrouplistactivity")
                                    .with(bundle)
                                    .requestCode(GROUP_MOVEUSER)
                                    .go(UnGroupListActivity.this);
                        });
                    } else {
                        // The leader's own row, and every row when a student is viewing, gets no
                        // remove button.
                        if (clazzMemberEntity.getIdentification() == mGroupItem.leaderId || mIsStudent) {
                            //组长本人或学员查看时隐藏操作按钮
                            actionTv.setVisibility(mGroupItem.leaderId == PreferencesUtils.getInstance().getUserId() ? View.INVISIBLE : View.GONE);
                            // With the button GONE, the score is pinned to the parent's right edge
                            // so it takes the freed space in the RelativeLayout row.
                            if (actionTv.getVisibility() == View.GONE) {
                                //原来布局 RelativeLayout
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scoreTv.getLayoutParams();
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                scoreTv.setLayoutParams(params);
                            }
                        } else {
                            //显示移除按钮  弹出框
                            actionTv.setVisibility(View.VISIBLE);
                            actionTv.setText("移出");
                            actionTv.setOnClickListener(v -> {
                                TongjiUtil.tongJiOnEvent(UnGroupListActivity.this, "id_group_removemember");
                                // Removal runs only after the confirm dialog; deleteSomeBoby then
                                // needs mCurrentAction to know which row to drop.
                                DialogManager.showNormalDialog(UnGroupListActivity.this, "提示", "是否将学员" + clazzMemberEntity.name + "移出小组", "确定", "取消", (dialog, which) -> {
                                    DialogManager.getInstance().showNetLoadingView(UnGroupListActivity.this);
                                    getPresenter().deletSomeBody(clazzMemberEntity, mGroupItem.groupId);
                                    dialog.dismiss();
                                    mCurrentAction = clazzMemberEntity;
                                });
                            });
                        }
                    }
                    if (mIsSetLeader) {
                        baseViewHolder.getConvertView().setOnClickListener(v -> {
                            // Tapping the current leader does nothing; any other member asks for
                            // confirmation before the presenter call. Their id is stored so
                            // setLeadSuccess can return it.
                            if (mGroupItem.leaderId != clazzMemberEntity.getIdentification()) {
                                DialogManager.showNormalDialog(UnGroupListActivity.this, "提示", "是否设置" + clazzMemberEntity.name + "为小组组长?组长可以从未分组学员中添加组员,移除组员至未分组;还可以编辑小组标志、组名、口号。", "确定", "取消", (dialog, which) -> {
                                    DialogManager.getInstance().showNetLoadingView(UnGroupListActivity.this);
                                    getPresenter().setLeader(clazzMemberEntity, mGroupItem.groupId);
                                    mCurrentLeader = clazzMemberEntity.getIdentification();
                                    dialog.dismiss();
                                });
                            }
                        });
                    }
                } else {
                    // Ungrouped mode: the group picker gets only the member id; its reply comes
                    // back as GROUP_ADDUSER.
                    actionTv.setText("分组");
                    actionTv.setOnClickListener((v) -> {
                        mCurrentAction = clazzMemberEntity;
                        Bundle bundle = new Bundle();
                        bundle.putString("params1", clazzMemberEntity.getIdentification() + "");
                        Router
                                .build("allsubgrouplistactivity")
                                .requestCode(GROUP_ADDUSER)
                                .with(bundle)
                                .go(UnGroupListActivity.this);
                    });
                }
                FrecoFactory.getInstance().disPlayAvatar(mContext, avatar, clazzMemberEntity.getMiniAvatar(), clazzMemberEntity.getRole());
                TextView nameTv = (TextView) baseViewHolder.getView(R.id.tv_number);
                // Numbers rows from 1 whether or not a header occupies position 0.
                nameTv.setText(EmptyUtil.isEmpty(getHeaderLayout()) ? (baseViewHolder.getAdapterPosition() + 1) + "" : baseViewHolder.getAdapterPosition() + "");
                baseViewHolder.getView(R.id.iv_avatar)
                        .setOnClickListener(v -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("params1", clazzMemberEntity.getEmobid());
                            bundle.putBoolean("params2", true);
                            Router.build("studentpersonalpageactivity")
                                    .with(bundle).go(UnGroupListActivity.this);
                        });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(contactStickyAdapter);
        contactStickyAdapter.setItemClick(clazzMember -> {

        });
        contactStickyAdapter.setAction(new CommonContactStickyAdapter.FilterListener() {
            @Override
            public void onFilter(List list) {

            }
        });
        // Gives the adapter the shared list and the empty view, so the adapter can manage the
        // empty state itself.
        contactStickyAdapter.setContactEntityList(clazzMembers, mNoDataView);
    }

    @Override
    public void setViewData(List<ClazzMemberEntity> t) {
        // On empty input the empty view is shown and the count reads zero. The search bar is
        // hidden only in ungrouped mode.
        if (EmptyUtil.isEmpty(t)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mEmptyTv.setText("没有未分组成员");
            mSubTitleTv.setText("共0人");
            if (EmptyUtil.isEmpty(mGroupItem)) {
                mTopSearch.setVisibility(View.GONE);
            }
        } else {
            if (EmptyUtil.isEmpty(mGroupItem)) {
                mTopSearch.setVisibility(View.VISIBLE);
            }
            // Refills the shared list in place and then pushes it to the adapter, both as display
            // data and as the source for filtering.
            clazzMembers.clear();
            clazzMembers.addAll(t);
            mSubTitleTv.setText("共" + t.size() + "人");
            mNoDataView.setVisibility(View.GONE);
            // From here on, the empty text covers a search that matches nothing rather than an
            // empty class.
            mEmptyTv.setText("没有这个联系人哦");
            contactStickyAdapter.setNewData(clazzMembers);
            contactStickyAdapter.setContactEntityList(clazzMembers, mNoDataView);
        }
        // Runs on both branches, so the pull-to-refresh spinner stops whether or not data came
        // back.
        mPtrFrame.refreshComplete();
    }

    @Override
    public void addEvent() {
        mIvBack.setOnClickListener(v -> onBackPressed());
        mEdQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                UnGroupListActivity.this.fsearchString = s;
                // Each keystroke filters the adapter with the full current text.
                contactStickyAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens the add-member screen for this group; the number of people added comes back as
        // GROUP_ADDNEW.
        mRightTv.setOnClickListener(v -> {
            TongjiUtil.tongJiOnEvent(UnGroupListActivity.this, "id_group_addmember");
            Bundle bundle = new Bundle();
            bundle.putString("params1", "add");
            bundle.putString("params2", mGroupItem.groupId);
            Router
                    .build("addnewgroupmemberactivity")
                    .with(bundle)
                    .requestCode(GROUP_ADDNEW)
                    .go(UnGroupListActivity.this);
        });
    }

    @Override
    public void onSucceed(List<ClazzMemberEntity> clazzMemberEntityList) {
        mPtrFrame.refreshComplete();
        setViewData(clazzMemberEntityList);
    }

    /**
     * Closes the set-leader copy of this screen with the chosen leader in params2. The non-null
     * intent makes the caller's onActivityResult treat the result as GROUP_SETLEADER.
     */
    public void setLeadSuccess() {
        ToastUtils.showShort("设置组长成功");
        Intent intent = new Intent();
        intent.putExtra("params2", mCurrentLeader);
        setResult(400, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. This screen's own back press adds an empty intent only
        // when needRefresh is set, so unchanged child screens trigger nothing.
        if (data != null) {
            switch (requestCode) {
                case GROUP_MOVEUSER:
                    // If the moved member was the leader, leaderId is reset to zero, so the reload
                    // treats the group as having no leader unless the new data flags one.
                    if (mCurrentAction.getIdentification() == mCurrentLeader) {
                        mCurrentLeader = 0;
                        mGroupItem.leaderId = mCurrentLeader;
                    }
                    // Both the member list and the header are rebuilt from a fresh group load
                    // rather than edited locally.
                    getPresenter().getGroup(mGroupItem.groupId);
                    needRefresh = true;
                    break;
                case GROUP_ADDUSER:
                    if (mCurrentAction.getIdentification() == mCurrentLeader) {
                        mCurrentLeader = 0;
                    }
                    // Ungrouped mode: the assigned member is removed locally with no reload. The
                    // view switches to the empty state when nobody is left.
                    clazzMembers.remove(mCurrentAction);
                    if (EmptyUtil.isEmpty(clazzMembers)) {
                        mNoDataView.setVisibility(View.VISIBLE);
                        mEmptyTv.setText("没有未分组成员");
                        mTopSearch.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mEmptyTv.setText("没有这个联系人哦");
                        mNoDataView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        contactStickyAdapter.setNewData(clazzMembers);
                        contactStickyAdapter.setContactEntityList(clazzMembers, mNoDataView);
                    }
                    mSubTitleTv.setText("共" + clazzMembers.size() + "人");
                    break;
                case GROUP_ADDNEW:
                    // Reloads only when at least one member was added; needRefresh is still set
                    // either way.
                    int count = data.getIntExtra("params1", 0);
                    if (count > 0) {
                        //有添加人员才会刷新
                        getPresenter().getGroup(mGroupItem.groupId);
                    }
                    needRefresh = true;
                    break;
                case GROUP_SETLEADER:
                    getPresenter().getGroup(mGroupItem.groupId);
                    needRefresh = true;
                    break;
            }
        }
    }

    public void deleteSomeBoby() {
        ToastUtils.showShort("移除成功");
        // rows read their scores from students by position
        students.remove(clazzMembers.indexOf(mCurrentAction));
        clazzMembers.remove(mCurrentAction);
        //更新适配器
        contactStickyAdapter.setNewData(clazzMembers);
        contactStickyAdapter.setContactEntityList(clazzMembers, mNoDataView);
        //刷新本页面
        needRefresh = true;
    }

    @Override
    public void onBackPressed() {
        // The empty intent gives the caller a non-null data object, so its onActivityResult acts
        // on the change.
        if (needRefresh) {
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onEmptyView() {

    }
    /**
     * Leader id of the group on screen, copied from mGroupItem.leaderId in initGroupView. Zero
     * means no leader.
     */
    long leader = 0;
    /**
     * Takes a loaded group bean and derives the leader from the students' flags before building
     * the view.
     */
    public void setGroup(GroupItemBean groupItem) {
        mGroupItem = groupItem;
        List<StudentsBean> students = mGroupItem.students;
        // The last student flagged with isLeader == 1 becomes leaderId. If none is flagged,
        // leaderId keeps whatever value the bean already had.
        for (StudentsBean student : students) {
            if (student.isLeader == 1) {//已经是组长
                mGroupItem.leaderId = student.userId;
            }
        }
        // Stores the member count as a string, counting every student even if the cache lookup
        // later hides some.
        mGroupItem.all = "" + students.size();
        initGroupView();
    }
}
