/*
 * Fetches the current user's points groups and hands them to IntegralGroupActivity. onCreate
 * registers a restartable request under REQUEST_REGIST whose factory reads the shared body field.
 * Because of this, getIntegralGroupInfo must build and sign the form before calling start, so each
 * request carries the latest uid. Success goes to updateList, and failure falls through to the
 * default toast error handler.
 */
package com.lanvono.firststudent.business.integral;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.integral.IntegralGroupInfo;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 积分列表分组的presenter
 */
public class IntegralGroupPresenter extends  CommonPresenter<IntegralGroupActivity> {
    /**
     * Request id that ties the restartableFirst registration to the start call; both must use the
     * same value.
     */
    public final int REQUEST_REGIST = 2;                       //更新积分列表分组

    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //积分列表分组
        restartableFirst(REQUEST_REGIST,
                new Func0<Observable<OpenResponse<IntegralGroupInfo>>>() {
                    @Override
                    public Observable<OpenResponse<IntegralGroupInfo>> call() {
                        // The body is read when the factory runs, which is after
                        // getIntegralGroupInfo has assigned it, not when onCreate registers the
                        // factory.
                        return HttpMethods.getInstance().getCommonServerAPI().getIntegralGroupInfo(body);
                    }
                },
                new NetCallBack<IntegralGroupActivity, IntegralGroupInfo>() {
                    @Override
                    public void callBack(IntegralGroupActivity view, IntegralGroupInfo groupInfo) {
                        view.updateList(groupInfo);
                    }
                },
                new BaseToastNetError<IntegralGroupActivity>() {
                    @Override
                    public void call(IntegralGroupActivity view, Throwable throwable) {
                        super.call(view, throwable);
                    }
                });
    }

    public void getIntegralGroupInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("identification", TApplication.getInstance().getUid());
        // Overwrites the previous form on every call. It must be assigned before start, because
        // the registered factory reads this field.
        body = signForm(map);
        start(REQUEST_REGIST);
    }

}
