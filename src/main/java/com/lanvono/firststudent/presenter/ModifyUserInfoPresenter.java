/*
 * Sends profile edits through the single modifyUserInfo endpoint, using three registered requests
 * that share that endpoint and the body field but report success to ModifyUserInfoActivity
 * differently. getList sends a phone field and, on completion, calls loadSucess and shows a short
 * success toast. modifyXueKe sends subject and calls modifyXueKeSucess, and modifyUnit sends
 * workPlace and calls modifyUnitSucess. Each public method builds its one-field form into body
 * before starting its id, because the factories read body only when they run.
 */
package com.lanvono.firststudent.presenter;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.ToastUtils;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.user.ModifyUserInfoActivity;

import java.util.HashMap;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class ModifyUserInfoPresenter extends BasePresenter<ModifyUserInfoActivity> {

    public final int REQUEST_REGIST = 2;
    /**
     * Shared by all three factories and the only thing that tells the endpoint which field
     * changes, e.g. modifyUnit("X") leaves body holding workPlace=X.
     */
    private MultipartBody body;
    public final int REQUEST_XUEKE = 4;
    public final int REQUEST_UNIT = 5;

    public ModifyUserInfoPresenter() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().modifyUserInfo(body);
            }
        }, new NetCompleteBack<ModifyUserInfoActivity>() {
            // Completion only signals success; the raw OpenResponse is not read.
            @Override
            public void onComplete(ModifyUserInfoActivity modifyUserInfoActivity, OpenResponse response) {
                modifyUserInfoActivity.loadSucess();
                ToastUtils.showShort("修改成功");
            }
        }, new BaseToastNetError());
        restartableFirst(REQUEST_XUEKE, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().modifyUserInfo(body);
            }
        }, new NetCompleteBack<ModifyUserInfoActivity>() {
            @Override
            public void onComplete(ModifyUserInfoActivity modifyUserInfoActivity, OpenResponse response) {
                modifyUserInfoActivity.modifyXueKeSucess();
            }
        }, new BaseToastNetError());
        restartableFirst(REQUEST_UNIT, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().modifyUserInfo(body);
            }
        }, new NetCompleteBack<ModifyUserInfoActivity>() {
            @Override
            public void onComplete(ModifyUserInfoActivity modifyUserInfoActivity, OpenResponse response) {
                modifyUserInfoActivity.modifyUnitSucess();
            }
        }, new BaseToastNetError());
    }

    /**
     * Despite its name, this posts a phone change to modifyUserInfo rather than fetching a list.
     */
    public void getList(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        body = getBuilder(params).build();
        start(REQUEST_REGIST);
    }

    /**
     * Builds a form with the single field subject and starts REQUEST_XUEKE, whose completion calls
     * modifyXueKeSucess on the view.
     */
    public void modifyXueKe(String subject) {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject", subject);
        body = getBuilder(params).build();
        start(REQUEST_XUEKE);
    }

    /**
     * Same pattern with the single field workPlace, reported through modifyUnitSucess.
     */
    public void modifyUnit(String workPlace) {
        HashMap<String, String> params = new HashMap<>();
        params.put("workPlace", workPlace);
        body = getBuilder(params).build();
        start(REQUEST_UNIT);
    }

}
