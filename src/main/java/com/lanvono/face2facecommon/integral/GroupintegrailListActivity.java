/*
 * Shows one group's points screen: a header with the group's name, logo, slogan, member count,
 * average points and rank, and a list of members below it. onCreate registers with EventBus, binds
 * the views, reads groupId and groupName from the launching Intent, and builds the adapter. It
 * then asks the presenter for the base info and the member list. setIntegralBase and
 * setIntegralList take that data and fill the header and the list. The edit screen and the member
 * screen both start with request code FORWARD_SUB_ACT, and a RESULT_OK return reloads the header.
 * A DeleteGroupBus event closes the screen, and isStudent decides which header controls show and
 * act.
 */
package com.lanvono.face2facecommon.integral;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.stickyDecoration.StickyDecoration;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.eventbus.DeleteGroupBus;
import com.lanvono.face2facecommon.factory.integral.IntegralBaseData;
import com.lanvono.face2facecommon.factory.integral.IntegralListData;
import com.lanvono.face2facecommon.factory.integral.IntegralListSubData;
import com.lanvono.face2facecommon.subgroup.GroupDetailActivity;
import com.lanvono.face2facecommon.subgroup.UnGroupListActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(GroupintegrailListPresenter.class)
public class GroupintegrailListActivity extends BaseActivity<GroupintegrailListPresenter> implements GroupintegrailListAdapter.GroupAdapterListener {
    private RecyclerView                recyclerView;
    private Toolbar                     tb_toolbar;
    private ImageView                   mBackBtn;
    private AppBarLayout                appBarLayout;
    private GroupintegrailListAdapter activityAdapter;
    private TextView                    groupIntegrailName, groupintegrailCell, groupintegrailNum, groupintegrailInt, groupintegrailOrder;
    private SimpleDraweeView            groupintegrailLogo;
    private ImageView                   groupintegrailEdit;
    private View                        groupintegrailOrderLayout, groupintegrailIntLayout, groupintegrailNumLayout;
    private BaseApplication.AppSettingOption settingOption;
    private boolean       isStudent;
    private String        groupName;
    private String        groupId;
    private View          groupintegrailRightIcon;
    /**
     * Request code shared by the edit screen and the member screen, so a return from either one
     * reloads the header the same way.
     */
    private final int     FORWARD_SUB_ACT = 1; // 跳转到子群组页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_integrail_list);
        // Registration must stay paired with the unregister in onDestroy, or the event bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);

        initView();
        initData();
        initListener();
        // Runs after initView because tb_toolbar must already be found before the immersion bar
        // can pad it.
        initSystemBar();
    }
    /**
     * 初始化沉浸栏
     */
    private void initSystemBar() {
        mImmersionBar.titleBar(tb_toolbar).init();
    }
    private void initView() {
        recyclerView  = findViewById(R.id.recyclerView);
        tb_toolbar    = findViewById(R.id.tb_toolbar);
        appBarLayout  = findViewById(R.id.app_bar_layout);
        mBackBtn  = findViewById(R.id.groupintegrailBack);
        groupIntegrailName = findViewById(R.id.groupintegrailName);
        groupintegrailLogo = findViewById(R.id.groupintegrailLogo);
        groupintegrailCell = findViewById(R.id.groupintegrailCell);
        groupintegrailNum = findViewById(R.id.groupintegrailNum);
        groupintegrailInt = findViewById(R.id.groupintegrailInt);
        groupintegrailOrder = findViewById(R.id.groupintegrailOrder);
        groupintegrailOrderLayout = findViewById(R.id.groupintegrailOrderLayout);
        groupintegrailIntLayout = findViewById(R.id.groupintegrailIntLayout);
        groupintegrailNumLayout = findViewById(R.id.groupintegrailNumLayout);
        groupintegrailRightIcon = findViewById(R.id.groupintegrailRightIcon);
        groupintegrailEdit = findViewById(R.id.groupintegrailEdit);
    }
    private void updateGroupBase(){
        // An empty or null groupId skips the request, so a missing extra never reaches the
        // presenter.
        if(!TextUtils.isEmpty(groupId)){
            getPresenter().getIntegrailBase(groupId);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with this request code reloads the header; a cancelled edit
        // leaves it as it was.
        if (FORWARD_SUB_ACT == requestCode && resultCode == RESULT_OK) { // 编辑子群组
            updateGroupBase();

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        settingOption = BaseApplication.getInstance().getAppSettingOption();
        // With no setting option, isStudent keeps its default false, and the screen behaves as the
        // non-student app.
        if(settingOption!= null){
            isStudent = settingOption.isStudentApp();
        }
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");
        groupIntegrailName.setText(groupName);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // settingOption is passed as read and may be null here; the final false flag matches the
        // false passed to getIntegrailList and handlerActBean.
        activityAdapter = new GroupintegrailListAdapter(groupId, this, recyclerView, settingOption, false);
        activityAdapter.setOnGroupListener(this);
        recyclerView.setAdapter(activityAdapter);
        // INVISIBLE rather than GONE keeps the icon's space, so the header layout does not shift
        // between the two apps.
        if(!isStudent){
            groupintegrailRightIcon.setVisibility(View.INVISIBLE);
        }
        DialogManager.getInstance().showNetLoadingView(this);
        // The base and list requests start together, and each result fills its own part of the
        // screen on its own.
        getPresenter().getIntegrailBase(groupId);
        getPresenter().getIntegrailList(groupId, false);
    }
    private void initListener(){
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupintegrailIntLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setTitle("提示");
                customDialog.setMessage("小组积分是当前所有组员的积分平均值");
                customDialog.setModel(0);
                customDialog.setLeftBtnListener("知道啦",null);
                customDialog.show();
            }
        });
    }
    public void setIntegralBase(final IntegralBaseData integralBase){
        if(integralBase != null){
            groupIntegrailName.setText(integralBase.getName());
            // The small logo is shown in the header; the full logo is only used when the image is
            // tapped.
            FrecoFactory.getInstance().disPlay(groupintegrailLogo,  integralBase.getMiniLogo());
            groupintegrailLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no full logo, a res-scheme URI built from the default group image's
                    // resource id stands in as both the large and the small image for the viewer.
                    if(TextUtils.isEmpty(integralBase.getLogo())){
                        String uri = new Uri.Builder()
                                .scheme("res")
                                .path(String.valueOf(R.mipmap.img_grouping_nor))
                                .build().toString();
                        ScreenUtils.onImgClick(GroupintegrailListActivity.this, uri, uri, groupintegrailLogo);

                    }
                    else {
                        ScreenUtils.onImgClick(GroupintegrailListActivity.this, integralBase.getLogo(), integralBase.getMiniLogo(), groupintegrailLogo);

                    }
                }
            });
            if(TextUtils.isEmpty(integralBase.getSlogan())){
                groupintegrailCell.setText("暂无口号");
            }else {
                groupintegrailCell.setText(integralBase.getSlogan());
            }
            // Appending "" turns the number into text; passing an int to setText would be read as
            // a string resource id instead.
            groupintegrailNum.setText(integralBase.getMemberCount()+"");
            groupintegrailInt.setText(integralBase.getAvgIntegral()+"");
            groupintegrailOrder.setText(integralBase.getRank()+"");
            // Each call sets a new listener on the rank row, replacing the old one; only the
            // student app opens the rank list.
            groupintegrailOrderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isStudent) {
                                Bundle data = new Bundle();
                                Router.build("groupranklistactivity")
                                        .with(data)
                                        .go(GroupintegrailListActivity.this);
                                TongjiUtil.tongJiOnEvent(mContext, "id_group_ranking");
                            }
                        }
                    });
            // The edit button shows for the non-student app and for the group leader in the
            // student app, and is hidden for other students.
            if(groupintegrailEdit != null){
                if (!isStudent) {
                    setEditBtnStatus(integralBase);
                } else if (integralBase.getIsLeader() == 1) {
                    setEditBtnStatus(integralBase);
                }
                else {
                    groupintegrailEdit.setVisibility(View.INVISIBLE);
                }
            }
            // The listener captures this integralBase, so the leader check uses the latest header
            // data each time the header is refilled.
            groupintegrailNumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent    intent = new Intent(GroupintegrailListActivity.this, UnGroupListActivity.class);
                    Bundle    bundle = new Bundle();
                    intent.putExtra("chatType", 2); // 点击群成员按钮
                    intent.putExtra("params1", groupId);
                    // Worked cases: a student who is not leader gives (true||false)&&true = true;
                    // a student leader gives true&&false = false; non-students give false whether
                    // or not they lead.
                    intent.putExtra("params2", (isStudent || integralBase.getIsLeader() == 1) && integralBase.getIsLeader() != 1);
                    intent.putExtra("params3", !isStudent);
                    startActivityForResult(intent, FORWARD_SUB_ACT);
                    TongjiUtil.tongJiOnEvent(mContext, "id_group_member_view");
                }
            });
        }
    }
    /**
     * Shows the edit button and opens the group detail screen with the current base data, the
     * student flag and groupId, for a result under FORWARD_SUB_ACT.
     */
    private void setEditBtnStatus(final IntegralBaseData integralBase) {
        groupintegrailEdit.setVisibility(View.VISIBLE);
        groupintegrailEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupintegrailListActivity.this, GroupDetailActivity.class);
                intent.putExtra("params1", integralBase);
                intent.putExtra("params2", isStudent);
                intent.putExtra("params3", groupId);
                startActivityForResult(intent, FORWARD_SUB_ACT);
                TongjiUtil.tongJiOnEvent(mContext, "id_group_edit");
            }
        });
    }
    @Override
    protected boolean isBlackFontStatusEnabled() {
        return false;
    }
    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }
    public void setIntegralList(IntegralListData integralListData){
        // A null result only shows a toast; the list keeps whatever data it held.
        if(integralListData == null){
            ToastUtils.show(this, "获取小组信息失败");
            return;
        }
        // The presenter turns the raw data into flat list rows, and the sticky header decoration
        // is built against the same adapter before the rows are set on it.
        List<IntegralListSubData> datas = getPresenter().handlerActBean(integralListData, false);
        final StickyDecoration decoration = getPresenter().getStickyDecoration(getApplicationContext(), activityAdapter);
        recyclerView.addItemDecoration(decoration);
        activityAdapter.setAllNewData(datas);
    }

    /**
     * Hands the row position straight to the adapter, so the adapter decides how the row shows
     * that a reminder has been sent.
     */
    public void sendRmindFinish(Integer pos){
        activityAdapter.sendRmindFinish(pos);
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteGroupBus(DeleteGroupBus bus) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSendNotifyClick(String msgType, String timeLimitMins, String remindContent, String targetType, String memberAndStage) {
        // The loading view is shown before the request starts, and the reminder always targets
        // this screen's groupId along with the values chosen in the list.
        DialogManager.getInstance().showNetLoadingView(mContext, "正在发送提醒，请稍等...");
        getPresenter().sendNotity(groupId, msgType, timeLimitMins, remindContent, targetType, memberAndStage);
    }
}
