/*
 * Shows one group's name, slogan and logo, and lets the user open screens to edit them or to
 * dissolve the group, with the options shown depending on the user's role. The group comes either
 * as a serialized bean in the launch extras or, without one, is requested through the presenter by
 * id; setGroup takes a bean, records leader status and fills the views. Edits happen in activities
 * started for result: any returned data triggers a re-fetch and sets needRefresh, so leaving this
 * screen reports RESULT_OK to its caller. Dissolving goes through a confirmation dialog and the
 * presenter, and deleteSuccess then posts a DeleteGroupBus event and closes.
 */
package com.lanvono.face2facecommon.subgroup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chenenyu.router.annotation.Route;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseMethodImp;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.eventbus.DeleteGroupBus;
import com.lanvono.face2facecommon.factory.integral.IntegralBaseData;

import org.greenrobot.eventbus.EventBus;

@Route("groupdetailactivity")
@RequiresPresenter(GroupDetailPresenter.class)
public class GroupDetailActivity extends BaseActivity<GroupDetailPresenter> implements BaseMethodImp, View.OnClickListener {
    /**
     * Request codes for the edit screens. onActivityResult never checks the code, so every
     * non-null result re-fetches the group.
     */
    private static final int GROUP_NAME = 100;
    private static final int GROUP_SLOGAN = 200;
    private static final int GROUP_LOGO = 300;
    private static final int GROUP_LEADER = 400;
    private static final int GROUP_NUMBER = 500;
    private TextView mGroupDetailNameTv;
    private TextView mGroupDetailLeaderTv;
    private TextView mGroupDetailSlogoTv;
    private TextView mGroupDetailAllText;
    private SimpleDraweeView mGroupDetailLogoSdv;
    private TextView mGroupDeleteTv;
    private TextView mGroupaMnagerTv;
    /**
     * isStudent comes from the launch extras and defaults to false, so a caller that omits it gets
     * the non-student layout. isLeader is set only by setGroup.
     */
    private boolean isLeader,isStudent;
    String mGroupId;
    private String STUDENT = "STUDENT";
    private String leader = "LEADER";
    IntegralBaseData mGroupItemBean;
    /**
     * Set once any child screen returns data. Read on back to choose the result code.
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getIntentData, because setGroup and initGroupView write into
        // the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail_activity);
        initView();
        getIntentData();
    }

    @Override
    public void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing loads, and the class members request is skipped as well.
        if (bundle == null) return;
        mGroupItemBean = (IntegralBaseData) bundle.getSerializable("params1");
        isStudent=bundle.getBoolean("params2",false);
        mGroupId=bundle.getString("params3");
        // Without a bean the group is fetched by the params3 id behind a loading view. With a
        // bean, the bean's own id replaces params3, so later re-fetches use it.
        if(mGroupItemBean==null){
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getGroup(mGroupId);
        }else{
            mGroupId=mGroupItemBean.getGroupId();
            setGroup(mGroupItemBean);
        }
        //获取班级学员
        getPresenter().getClassMembers();
    }

    private void initGroupView() {
        mGroupDetailNameTv.setText(mGroupItemBean.getName());
        // An empty or null slogan shows a placeholder text instead.
        mGroupDetailSlogoTv.setText(TextUtils.isEmpty(mGroupItemBean.getSlogan()) ? "暂无口号" :mGroupItemBean.getSlogan());
        // Concatenating with an empty string turns a null mini logo into the text "null" rather
        // than passing null.
        mGroupDetailLogoSdv.setImageURI("" + mGroupItemBean.getMiniLogo());

        mGroupDeleteTv.setVisibility(isStudent ? View.GONE : View.VISIBLE);

        // Listeners are attached here rather than in onCreate, so rows only respond once a group
        // has been set. They are attached again on each setGroup.
        addEvent();
    }

    @Override
    public void initView() {
        initTitle("小组管理");
        mGroupDetailLogoSdv = (SimpleDraweeView) findViewById(R.id.group_detail_logo_sdv);
        mGroupDetailNameTv = (TextView) findViewById(R.id.group_detail_name_tv);
        mGroupDetailLeaderTv = (TextView) findViewById(R.id.group_detail_leader_tv);
        mGroupDetailSlogoTv = (TextView) findViewById(R.id.group_detail_slogo_tv);
        mGroupDetailAllText = (TextView) findViewById(R.id.group_detail_all_text);
        mGroupDeleteTv = (TextView) findViewById(R.id.group_delete_tv);
        mGroupaMnagerTv=(TextView)findViewById(R.id.group_manager_tv);
    }

    @Override
    protected void defaultHanderBack() {
        // Without an edit the result is left unset, so the caller gets the default result.
        if(needRefresh){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back button takes the same path, so needRefresh is reported either way.
        defaultHanderBack();
    }

    @Override
    public void addEvent() {
        // The logo row opens for everyone; whether the logo may be changed is passed to that
        // screen instead.
        findViewById(R.id.group_detail_logo_rl).setOnClickListener(this);
        // Example: a student who leads (isStudent true, isLeader true) can edit name and slogan; a
        // student who does not lead can only view the logo.
        if (!isStudent||isLeader) {
            findViewById(R.id.group_detail_slogo_rl).setOnClickListener(this);
            findViewById(R.id.group_detail_name_rl).setOnClickListener(this);
            findViewById(R.id.group_slogan_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.group_name_iv).setVisibility(View.VISIBLE);
        }
        if (!isStudent) {
            findViewById(R.id.group_leader_iv).setVisibility(View.VISIBLE);
        }
        // For students the delete view is GONE, so its listener never receives clicks.
        mGroupDeleteTv.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.group_detail_logo_rl) {
            //修改标识
            TongjiUtil.tongJiOnEvent(this, "id_group_tag_view");
            intent=new Intent(this,ModifyGroupLogoActivity.class);
            // params1 carries the same edit permission used for the name and slogan rows.
            intent.putExtra("params1",!isStudent || isLeader);
            intent.putExtra("params2",mGroupItemBean);
            startActivityForResult(intent,GROUP_LOGO);
        } else if (id == R.id.group_detail_name_rl) {
            //修改小组名称
            intent = new Intent(this, ModifyUserInfoActivity.class);
            // The "name" or "slogan" key tells ModifyUserInfoActivity which field of the passed
            // bean to edit.
            intent.putExtra("params1", "name");
            intent.putExtra("params2", mGroupItemBean);
            startActivityForResult(intent, GROUP_NAME);
        } else if (id == R.id.group_detail_slogo_rl) {
            //修改小组口号
            intent = new Intent(this, ModifyUserInfoActivity.class);
            intent.putExtra("params1", "slogan");
            intent.putExtra("params2", mGroupItemBean);
            startActivityForResult(intent, GROUP_SLOGAN);
        } else if (id == R.id.group_delete_tv) {
            //解散小组
            DialogManager.showNormalDialog(this, "提示", "解散后,所有学员进入未分组且讨论组清空,是否要继续操作?", "确认解散", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            DialogManager.getInstance().showNetLoadingView(GroupDetailActivity.this);
                            // The group id is read from the current bean when the user confirms,
                            // not when the dialog opens.
                            getPresenter().deleteGroup(mGroupItemBean.getGroupId());
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
        }
        // Tracking runs after every branch, including clicks that only open a dialog.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void deleteSuccess() {
        // The event is posted before finishing so that other screens can react to the dissolved
        // group. No result is set on this path.
        EventBus.getDefault().post(new DeleteGroupBus(""));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null intent is ignored. Result and request codes are not checked, and the logo
        // screen always returns an intent, so coming back from it always re-fetches.
        if (data == null) return;
        getPresenter().getGroup(mGroupId);
        needRefresh=true;
    }

    public void setGroup(IntegralBaseData groupItemBean) {
        if(groupItemBean!=null){
            mGroupItemBean=groupItemBean;
            // Any non-zero value counts as leader.
            isLeader=groupItemBean.getIsLeader()!=0;
            initGroupView();
        }
    }

    @Override
    public void onSucceed(Object obj) {

    }

    @Override
    public void setViewData(Object data) {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onEmptyView() {

    }

}
