/*
 * Shows the details of one leave request with the applicant's avatar and name, on top of the
 * shared leave detail screen. setViewData uses the leave status to decide whether the audit
 * buttons or the rejection reason appear. The buttons lead through a dialog to the presenter's
 * refuseLeave or agreeLeave, and each logs an analytics event before its request.
 */
package com.lanvono.firststudent.business.leave;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.leave.LeaveDetailActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.AvatarHelper;

import rx.functions.Action1;

/**
 * Description :请假详情
 */
public class LeaveDetailStuActivity extends LeaveDetailActivity {
    private AvatarHelper mAvatarHelper;

    @Override
    protected void init() {
        mHeadSdv = findViewById(R.id.leave_head_sdv);
        mNameTv = findViewById(R.id.leave_name_tv);
        mAuditRefuseTv = findViewById(R.id.audit_refuse_tv);
        mAuditAgreeTv = findViewById(R.id.audit_agree_tv);
        mAvatarHelper = new AvatarHelper();
        // The views and the avatar helper are assigned before super.init(), so they already exist
        // for whatever the base init does next.
        super.init();
    }


    @Override
    protected void setViewData(final LeaveBean leaveBean) {
        super.setViewData(leaveBean);
        FrecoFactory.getInstance().disPlay(mHeadSdv, leaveBean.getMiniAvatar());
        mNameTv.setText(leaveBean.getName());
        mHeadSdv.setVisibility(View.VISIBLE);
        mNameTv.setVisibility(View.VISIBLE);
        // The avatar is set both through FrecoFactory above and through the helper, which gets the
        // "STUDENT" role and no click action.
        mAvatarHelper.initAvatarNoClick(mContext, mHeadSdv, leaveBean.getMiniAvatar(), "STUDENT");
        String status = leaveBean.getAskForLeaveStatus();
        // In the checking state the audit bar is hidden in the student app and shown otherwise;
        // the click listeners are attached either way and capture this leaveBean.
        if ("CHECKING".equals(status)) {//待审核状态，学生端不显示审核按钮
            if (BaseApplication.getInstance().getAppSettingOption().isStudentApp()) {
                auditLayout.setVisibility(View.GONE);
            } else {
                auditLayout.setVisibility(View.VISIBLE);
            }
            tvRefuseCause.setVisibility(View.GONE);
            mAuditRefuseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refuse(leaveBean);
                }
            });
            mAuditAgreeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agree(leaveBean);
                }
            });
        } else if ("FAILURE".equals(status)) {//已拒绝
            // A rejected leave hides the audit bar and shows the stored rejection reason after a
            // fixed label; statuses other than checking and failure leave both views as they were.
            auditLayout.setVisibility(View.GONE);
            tvRefuseCause.setVisibility(View.VISIBLE);
            tvRefuseCause.setText("拒绝理由：" + leaveBean.getReasonForRejection());
        }
    }

    private void refuse(final LeaveBean leaveBean) {
        DialogManager.showRefuseDialog(this, new Action1<String>() {
            @Override
            public void call(String cause) {
                // An empty or null cause is ignored, so no event is logged and no request is sent.
                if (!TextUtils.isEmpty(cause)) {
                    TongjiUtil.tongJiOnEvent(TApplication.getInstance().getApplicationContext(), "id_leaveList_audite_detail_refuse_click");
                    getPresenter().refuseLeave(String.valueOf(leaveBean.getIdentification()), cause);
                }
            }
        });
    }

    /**
     * Asks for confirmation first; only the right-hand button logs the event and sends agreeLeave
     * with the leave's identification as a string.
     */
    private void agree(final LeaveBean leaveBean) {
        CustomDialog dialog = new CustomDialog(mContext, 0);
        dialog.setTitle("通过申请后将不可撤销，确定要通过申请吗？");
        dialog.setRightBtnColor(getResources().getColor(R.color.main_color));
        dialog.setLeftBtnColor(getResources().getColor(R.color.text_6));
        dialog.setRightBtnListener("确定", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button button, CustomDialog dialog) {
                TongjiUtil.tongJiOnEvent(TApplication.getInstance().getApplicationContext(), "id_leaveList_audite_detail_pass_click");
                getPresenter().agreeLeave(String.valueOf(leaveBean.getIdentification()));
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
