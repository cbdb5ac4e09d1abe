/*
 * Fetches the leave list for a user and picks status backgrounds for the list rows. getLeaveList
 * builds a signed form into mRequest and then starts the request registered in onCreate, whose
 * factory reads that field. Results go to the activity's onSucceed, while errors show the base
 * toast and dismiss the loading dialog.
 */
package com.lanvono.firststudent.business.leave;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Description :请假列表
 */
public class LeaveListPresenter extends BasePresenter<LeaveListActivity> {
    private String TAG = "LeaveListPresenter";
    public final int REQUEST_LIST = 2;
    /**
     * Set by getLeaveList just before start, so the factory sends the latest user id.
     */
    private FormBody mRequest;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<List<LeaveBean>>>>() {
            @Override
            public Observable<OpenResponse<List<LeaveBean>>> call() {
                return TApplication.getServerAPI().getLeaveList(mRequest);
            }
        }, new NetCallBack<LeaveListActivity, List<LeaveBean>>() {
            @Override
            public void callBack(LeaveListActivity activity, List<LeaveBean> obj) {
                LogUtil.i(TAG,"callBack = ");
                activity.onSucceed(obj);
            }
        }, new BaseToastNetError<LeaveListActivity>() {
            @Override
            public void call(LeaveListActivity activity, Throwable throwable) {
                super.call(activity, throwable);
                DialogManager.getInstance().dismissNetLoadingView();
            }
        });
    }

    public void getLeaveList(String uid){
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", uid);
        // The form must be stored before start(REQUEST_LIST), because the factory reads mRequest
        // when it runs.
        mRequest = signForm(param);
        start(REQUEST_LIST);
    }

    /**
     * Maps a status code to a drawable: CHECKING, SUCCESS and FAILURE each have their own, while
     * BACKOUT, null and any unknown code share one fallback background.
     */
    public int getStatusRes(String status) {
        if ("CHECKING".equals(status)) {
            return R.drawable.shap_auditing_bg;
        } else if ("SUCCESS".equals(status)) {
            return R.drawable.shap_homework_attend;
        } else if ("FAILURE".equals(status)) {
            return R.drawable.shap_failed_bg;
        } else if ("BACKOUT".equals(status)) {
            return R.drawable.shap_homework_unstart;
        }
        return R.drawable.shap_homework_unstart;
    }
}
