/*
 * Builds the personal-info tab: it shows the cached user's avatar, name and role, and turns each
 * menu row into a link to another screen. Once the host activity exists, the views are looked up
 * first, then filled from the user bean stored in preferences, and then the title bar is fitted
 * under the status bar. Which rows get the shared click listener depends on whether the app runs
 * as the student app. onClick maps the tapped view id to a target activity and starts it.
 */
package com.lanvono.firststudent.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renlarel.factory.bean.UserBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.factory.downloadmanager.DownloadManagerActivity;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseFragment;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.group.MySpeakListActivity;
import com.lanvono.firststudent.business.group.NotDisturbListActivity;
import com.lanvono.firststudent.business.leave.LeaveListActivity;
import com.lanvono.firststudent.business.message.MessageActivity;
import com.lanvono.face2facecommon.sign.StudySignRecoderActivity;
import com.lanvono.firststudent.business.user.MyCertificateActivity;
import com.lanvono.firststudent.business.user.SettingActivity;
import com.lanvono.firststudent.business.user.StudentPersonalActivity;
import com.lanvono.firststudent.business.user.SwitchClassActivity;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.PreferencesHelper;

/**
 * The annotation ties this fragment to MineInfoPresenter, matching the generic type given to
 * BaseFragment. The fragment itself is the listener for every menu row it registers.
 */
@RequiresPresenter(MineInfoPresenter.class)
public class MineInfoFragment extends BaseFragment<MineInfoPresenter> implements View.OnClickListener {

    private SimpleDraweeView draweeView;
    private TextView tv_name;
    private TextView tv_role;
    /**
     * Holds the last user read from preferences in loadData. It stays null when no bean is stored,
     * and then the header views keep their layout defaults.
     */
    UserBean userBean;
    private RelativeLayout mTitleLayout;

    /**
     * One helper per fragment instance, used only to fill the avatar view.
     */
    AvatarHelper avatarHelper = new AvatarHelper();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_mine_info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: loadData writes into draweeView, tv_name and tv_role, and
        // initImmersionBar reads mTitleLayout, and all of these stay null until initView assigns
        // them.
        initView();
        loadData();
        initImmersionBar();
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.rl_headtop);
        // Of the two alternative content blocks in the layout, the managed one is hidden and the
        // scroll view is shown, so this tab always uses the scroll-view block.
        findViewById(R.id.ctl_mine_info_manager).setVisibility(View.GONE);
        findViewById(R.id.sv_mine_info).setVisibility(View.VISIBLE);
        draweeView = (SimpleDraweeView) findViewById(R.id.toggle_iv);
        tv_name = (TextView) findViewById(R.id.tv_mine_info_name);
        tv_role = (TextView) findViewById(R.id.tv_mine_info_role);

        // Student builds wire up eleven views, including the header itself. Otherwise only four
        // manager rows are wired, so no other row ever reaches onClick.
        if (TApplication.getInstance().isStudentApp()) {
            findViewById(R.id.csl_mine_info).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_clazz).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_leave).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_studnet_project).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_sign).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_push).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_im_message).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_mytopic).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_download).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_certificate).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_student_setting).setOnClickListener(this);
        } else {
            findViewById(R.id.ll_fg_mine_info_manager_clazz).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_im_message).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_my_invitation).setOnClickListener(this);
            findViewById(R.id.ll_fg_mine_info_more_setup).setOnClickListener(this);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Reads the persisted UserBean each time loadData runs, so the header reflects whatever
        // was last saved.
        userBean = PreferencesHelper.getInstance().getBean(UserBean.class);
        if (null != userBean) {
            // The avatar is shown without a click action. The role is passed to it as well, and
            // the same role drives the label text below.
            avatarHelper.initAvatarNoClick(mContext, draweeView, userBean.getMiniAvatar(), userBean.getRole());
            tv_name.setText(userBean.getName());
            CommonUtils.setRole(tv_role, userBean.getRole());
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // The first call fits the title layout under the status bar. The second builds a separate
        // bar setup for this fragment that asks for dark status-bar text on top of that.
        mImmersionBar.titleBar(mTitleLayout).init();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Stays null for any id not listed below, so such a click starts nothing but is still
        // reported to analytics.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.csl_mine_info:
                // The profile screen receives the current user's uid under the key userId.
                intent = new Intent(getActivity(), StudentPersonalActivity.class);
                intent.putExtra("userId", TApplication.getInstance().getUid());
                break;
            case R.id.ll_fg_mine_info_student_clazz://切换班级
            // The student and manager class rows share this branch, so both log the same event and
            // open SwitchClassActivity.
            case R.id.ll_fg_mine_info_manager_clazz:
                TongjiUtil.tongJiOnEvent(getActivity(), "id_class_change");
                intent = new Intent(mActivity, SwitchClassActivity.class);
                break;
            case R.id.ll_fg_mine_info_student_leave://==============学生天假专属
                TongjiUtil.tongJiOnEvent(getActivity(), "id_sidebar_LeaveRequest_click");
                intent = new Intent(mContext, LeaveListActivity.class);
                break;
            case R.id.ll_fg_mine_info_studnet_project:
                TongjiUtil.tongJiOnEvent(getActivity(), "id_projectIntroduction_view");
                intent = new Intent(mActivity, ProjectIntroduceActivity.class);
                break;

            case R.id.ll_fg_mine_info_student_sign:
                TongjiUtil.tongJiOnEvent(getActivity(), "id_sign_record");
                intent = new Intent(mActivity, StudySignRecoderActivity.class);
                break;
            case R.id.ll_fg_mine_info_student_push://破除干扰
                intent = new Intent(mContext, NotDisturbListActivity.class);
                break;
            case R.id.ll_fg_mine_info_student_im_message://==========消息中心
                TongjiUtil.tongJiOnEvent(getActivity(), "id_message_view");
                intent = new Intent(mActivity, MessageActivity.class);
                break;
            case R.id.ll_fg_mine_info_student_mytopic:
                TongjiUtil.tongJiOnEvent(getActivity(), "id_post_view");
                intent = new Intent(mActivity, MySpeakListActivity.class);
                break;
            case R.id.ll_fg_mine_info_student_download:
                intent = new Intent(getActivity(), DownloadManagerActivity.class);
                break;
            case R.id.ll_fg_mine_info_student_certificate:
                intent = new Intent(mActivity, MyCertificateActivity.class);
                break;
            case R.id.ll_fg_mine_info_student_setting://更多设置
                TongjiUtil.tongJiOnEvent(getActivity(), "id_setting_view");
                intent = new Intent(mActivity, SettingActivity.class);
                break;
            // Manager rows open the same screens as the matching student rows (messages, posts,
            // settings) but log no event.
            case R.id.ll_fg_mine_info_im_message:
                intent = new Intent(mActivity, MessageActivity.class);
                break;
            case R.id.ll_fg_mine_info_my_invitation:
                intent = new Intent(mActivity, MySpeakListActivity.class);
                break;
            case R.id.ll_fg_mine_info_more_setup:
                intent = new Intent(mActivity, SettingActivity.class);
                break;
            default:
                break;
        }
        if (null != intent) {
            startActivity(intent);
        }
        // Runs after startActivity for every click, whether or not a screen was opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
