/*
 * Requests one user's points records for one reason type and hands the record list to
 * IntegralDetailActivity. getIntegralList builds a signed form with the user id and the type,
 * stores it in body and starts the single restartable. The restartable's factory reads body only
 * when it runs. A response without a page reaches the screen as a null list, and network errors
 * end in a toast.
 */
package com.lanvono.face2facecommon.integral;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenListBean;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.integral.IntegralDetailBean;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Loads a user's points records of one reason type.
 */
public class IntegralDetailPresenter extends CommonPresenter<IntegralDetailActivity> {

    /**
     * Ties start in getIntegralList to the restartable registered in onCreate; it is the only
     * request id this presenter has.
     */
    private static final int REQUEST_LIST = 1;
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<OpenListBean<IntegralDetailBean>>>>() {
            @Override
            public Observable<OpenResponse<OpenListBean<IntegralDetailBean>>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getIntegralListByType(body);
            }
        }, new NetCallBack<IntegralDetailActivity, OpenListBean<IntegralDetailBean>>() {
            @Override
            public void callBack(IntegralDetailActivity view, OpenListBean<IntegralDetailBean> data) {
                // A missing page is passed on as null rather than skipped, so the screen is told
                // of every answer.
                view.setIntegralList(data == null ? null : data.getList());
            }
        }, new BaseToastNetError<IntegralDetailActivity>());
    }

    public void getIntegralList(String userId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("identification", userId);
        map.put("integralReasonType", type);
        // Assigned before start because the factory above reads this field when the request runs;
        // each call replaces the form of the previous one.
        body = signForm(map);
        start(REQUEST_LIST);
    }
}
