/*
 * Shows one leave request from the intent, and in the student app lets a pending or refused one be
 * reopened in the leave form. init binds the views and reads the bean. setViewData writes the
 * period, reason and pictures and remembers the bean. Each path that changes the shown leave
 * (first display, audit success, edit result) then calls setChangedResult, so the result held for
 * the opener carries the bean shown last.
 */
package com.lanvono.face2facecommon.leave;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.utils.CommonUtils;

import rx.functions.Action1;

/**
 * A leave request ("params1" LeaveBean): state, period, reason and pictures. The student app may
 * change a leave not yet approved. The audit views (head, name, audit buttons and layout, refuse
 * cause) are for the subclass of each app to fill; it assigns the first four in init before
 * calling super. The leave goes back to the opener with result RESULT_DETAIL and "params1" (the
 * leave form closes on it), changed or not.
 */
@RequiresPresenter(LeaveDetailPresenter.class)
public class LeaveDetailActivity extends BaseActivity<LeaveDetailPresenter> {

    /**
     * Result code sent back together with the current bean under "params1".
     */
    public static final int RESULT_DETAIL = 301;
    /** Result of the leave form after a change. */
    private static final int RESULT_EDITED = 401;
    /**
     * Request code of the leave form; onActivityResult accepts a result only under this code
     * together with RESULT_EDITED.
     */
    private static final int REQUEST_EDIT = 1;

    protected SimpleDraweeView mHeadSdv;
    protected TextView mNameTv;
    protected TextView mAuditRefuseTv;
    protected TextView mAuditAgreeTv;
    protected View auditLayout;
    protected TextView tvRefuseCause;
    private TextView mStateTv;
    private TextView mDateTv;
    private TextView mSpaceTv;
    private TextView mContentTv;
    private NineGridView mPictureGv;
    private LeaveBean mLeaveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        // The layout is set before init because init and a subclass override of it look views up
        // by id.
        init();
    }

    protected void init() {
        initTitleText("请假详情");
        // setViewData calls setVisibility on both of these views, so the layout must hold these
        // two ids.
        auditLayout = findViewById(R.id.leave_audit_layout);
        tvRefuseCause = findViewById(R.id.leave_refuse_cause_tv);
        mStateTv = findViewById(R.id.leave_state_tv);
        mDateTv = findViewById(R.id.leave_date_tv);
        mSpaceTv = findViewById(R.id.leave_space_tv);
        mContentTv = findViewById(R.id.leave_content_tv);
        mPictureGv = findViewById(R.id.leave_picture_gv);
        // Without the extra nothing is filled and setResult is never called, so the opener gets
        // the default cancelled result.
        LeaveBean leaveBean = (LeaveBean) getIntent().getSerializableExtra("params1");
        if (leaveBean != null) {
            setViewData(leaveBean);
            setChangedResult();
        }
    }

    protected void setViewData(final LeaveBean leaveBean) {
        // Kept so the edit button and setChangedResult use the bean shown last, not the one in the
        // intent.
        mLeaveBean = leaveBean;
        String status = leaveBean.getAskForLeaveStatus();
        mStateTv.setText(CommonUtils.getLeaveState(status));
        // Example: begin A, end B and times 8:00 and 12:00 give "A — B  8:00-12:00"; an empty
        // begin shows a dash, an end equal to the begin is left out, and the times need both ends.
        String date = TextUtils.isEmpty(leaveBean.getBeginDate()) ? "—" : leaveBean.getBeginDate();
        if (!TextUtils.isEmpty(leaveBean.getEndDate()) && !leaveBean.getEndDate().equals(leaveBean.getBeginDate())) {
            date += " — " + leaveBean.getEndDate();
        }
        if (!TextUtils.isEmpty(leaveBean.getBeginTime()) && !TextUtils.isEmpty(leaveBean.getEndTime())) {
            date += "  " + leaveBean.getBeginTime() + "-" + leaveBean.getEndTime();
        }
        mDateTv.setText("请假时间：" + date);
        mSpaceTv.setText("请假时段：" + CommonUtils.getSpace(leaveBean.getTimeType()));
        mContentTv.setText("请假事由：" + (leaveBean.getContent() == null ? "" : leaveBean.getContent()));
        // A null or empty picture list hides the grid instead of showing an empty one.
        if (leaveBean.getPictureList() != null && !leaveBean.getPictureList().isEmpty()) {
            mPictureGv.setVisibility(View.VISIBLE);
            mPictureGv.setAdapter(new NineGridViewClickAdapter(this, leaveBean.getPictureList()));
        } else {
            mPictureGv.setVisibility(View.GONE);
        }
        // Both audit views are hidden on every fill, so a subclass that shows them must do it
        // after this method runs.
        auditLayout.setVisibility(View.GONE);
        tvRefuseCause.setVisibility(View.GONE);
        // Editing is offered only in the student app and only while the state is CHECKING or
        // FAILURE.
        if (BaseApplication.getInstance().getAppSettingOption().isStudentApp()
                && ("CHECKING".equals(status) || "FAILURE".equals(status))) {
            setTitleRightText("修改", new Action1<View>() {
                @Override
                public void call(View view) {
                    Bundle bundle = new Bundle();
                    // Reads mLeaveBean at click time, so an edit opened after an audit or an
                    // earlier edit starts from the latest bean.
                    bundle.putSerializable("params1", mLeaveBean);
                    Router.build("createLeaveActivity").with(bundle).requestCode(REQUEST_EDIT).go(LeaveDetailActivity.this);
                }
            });
        }
    }

    /** The audit went through; bean is the leave as it is now, or null. */
    public void auditSuccess(LeaveBean bean) {
        ToastUtils.showShort("审核成功");
        // The server may answer without a bean; the old data then stays on screen, but the result
        // is still set.
        if (bean != null) {
            setViewData(bean);
        }
        setChangedResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the leave form's own result with a bean counts; a cancelled or empty edit leaves
        // the screen as it is.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_EDITED && data != null
                && data.getSerializableExtra("params1") != null) {
            setViewData((LeaveBean) data.getSerializableExtra("params1"));
            setChangedResult();
        }
    }

    private void setChangedResult() {
        // Replaces any earlier result; it reads mLeaveBean, so it must follow setViewData.
        setResult(RESULT_DETAIL, new Intent().putExtra("params1", mLeaveBean));
    }
}
