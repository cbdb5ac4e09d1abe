/*
 * Loads an ActivityBean for a given imId and hands it to MemberManagementActivity.updateView,
 * through one of two registered requests that differ only in the server endpoint they call:
 * getActiveBeanByIMId or getByImId. onCreate registers both request factories under their ids.
 * Each public method then builds a multipart form holding imId into the shared body field and
 * starts the matching id. The factories read body when they run, so body must be assigned before
 * start, and it always holds the request that was prepared last.
 */
package com.lanvono.firststudent.presenter;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.member.MemberManagementActivity;

import java.util.HashMap;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class MemberManagementPresenter extends BasePresenter<MemberManagementActivity> {

    /**
     * Request ids passed to start to pick which registered request runs; they must stay distinct
     * within this presenter.
     */
    public final int REQUEST_REGIST = 2;
    public final int REQUEST_GROUP = 3;
    private MultipartBody body;

    public MemberManagementPresenter() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<ActivityBean>>>() {
            @Override
            public Observable<OpenResponse<ActivityBean>> call() {
                return TApplication.getServerAPI().getActiveBeanByIMId(body);
            }
        }, new NetCallBack<MemberManagementActivity, ActivityBean>() {
            @Override
            public void callBack(MemberManagementActivity memberManagementActivity, ActivityBean activityBean) {
                memberManagementActivity.updateView(activityBean);
            }
        }, new BaseToastNetError());
        restartableFirst(REQUEST_GROUP, new Func0<Observable<OpenResponse<ActivityBean>>>() {
            @Override
            public Observable<OpenResponse<ActivityBean>> call() {
                return TApplication.getServerAPI().getByImId(body);
            }
        }, new NetCallBack<MemberManagementActivity, ActivityBean>() {
            @Override
            public void callBack(MemberManagementActivity memberManagementActivity, ActivityBean activityBean) {
                memberManagementActivity.updateView(activityBean);
            }
        }, new BaseToastNetError());
    }

    public void getMemberManagement(String imId) {
        // Adds imId to an empty builder here, whereas getGroupInfo passes a map; both produce a
        // form with the single field imId.
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("imId", imId);
        body = builder.build();
        start(REQUEST_REGIST);
    }

    public void getGroupInfo(String imId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("imId", imId);
        body = getBuilder(params).build();
        start(REQUEST_GROUP);
    }

}
