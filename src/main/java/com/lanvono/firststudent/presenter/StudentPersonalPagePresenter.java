/*
 * Fetches one user's page for StudentPersonalActivity. getList puts its argument into a
 * single-field form under userId, stores it in body and starts the one registered request, whose
 * factory sends body to getPersonalPage. A returned UserBean goes to loadSucess, while a null one
 * only shows an empty-data toast.
 */
package com.lanvono.firststudent.presenter;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.utils.ToastUtils;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.user.StudentPersonalActivity;

import java.util.HashMap;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Read-only variant: a single request that loads a UserBean into StudentPersonalActivity.
 */
public class StudentPersonalPagePresenter extends BasePresenter<StudentPersonalActivity> {

    public final int REQUEST_REGIST = 2;
    /**
     * Read by the factory when the request runs, so getList must assign it before start; it starts
     * out null.
     */
    private MultipartBody body;

    public StudentPersonalPagePresenter() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<UserBean>>>() {
            @Override
            public Observable<OpenResponse<UserBean>> call() {
                return TApplication.getServerAPI().getPersonalPage(body);
            }
        }, new NetCallBack<StudentPersonalActivity, UserBean>() {
            @Override
            public void callBack(StudentPersonalActivity myPersonalPageActivity, UserBean userInfoBean) {
                if (userInfoBean != null) {
                    myPersonalPageActivity.loadSucess(userInfoBean);
                } else {
                    ToastUtils.showShort("数据为空");
                }
            }
        }, new BaseToastNetError());
    }

    public void getList(String phone) {
        HashMap<String, String> params = new HashMap<>();
        // Despite the parameter name, the value is sent as userId.
        params.put("userId", phone);
        body = getBuilder(params).build();
        start(REQUEST_REGIST);
    }

}
