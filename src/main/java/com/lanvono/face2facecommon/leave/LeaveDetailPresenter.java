/*
 * Sends the approval or refusal of a leave as a signed form and passes the server's copy of the
 * leave to LeaveDetailActivity.auditSuccess. Both actions go through audit, which stores the form
 * in body and starts the one restartable; its factory reads body when it runs. Network errors end
 * in a toast.
 */
package com.lanvono.face2facecommon.leave;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Approves or refuses a leave request.
 */
public class LeaveDetailPresenter extends CommonPresenter<LeaveDetailActivity> {

    private static final int REQUEST_AUDIT = 1;
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_AUDIT, new Func0<Observable<OpenResponse<LeaveBean>>>() {
            @Override
            public Observable<OpenResponse<LeaveBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().auditLeave(body);
            }
        }, new NetCallBack<LeaveDetailActivity, LeaveBean>() {
            @Override
            public void callBack(LeaveDetailActivity view, LeaveBean bean) {
                view.auditSuccess(bean);
            }
        }, new BaseToastNetError<LeaveDetailActivity>());
    }

    public void refuseLeave(String leaveId, String cause) {
        // A refusal sends status FAILURE with the cause given by the caller.
        audit(leaveId, "FAILURE", cause);
    }

    public void agreeLeave(String leaveId) {
        // Approval sends status SUCCESS and an empty refusal cause, so the form always has the
        // same three fields.
        audit(leaveId, "SUCCESS", "");
    }

    private void audit(String leaveId, String status, String cause) {
        HashMap<String, String> map = new HashMap<>();
        map.put("leaveId", leaveId);
        map.put("askForLeaveStatus", status);
        map.put("reasonForRejection", cause);
        // Set before start, since the factory registered in onCreate reads this field when the
        // request runs.
        body = signForm(map);
        start(REQUEST_AUDIT);
    }
}
