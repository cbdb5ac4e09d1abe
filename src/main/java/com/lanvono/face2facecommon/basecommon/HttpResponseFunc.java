/*
 * Unwraps an OpenResponse to its data for use as an RxJava map function. Error statuses trigger UI
 * side effects and a thrown ApiException, which Rx delivers to the subscriber's onError.
 */
package com.lanvono.face2facecommon.basecommon;

import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.ToastUtils;

import rx.functions.Func1;

/**
 * 把统一的返回结果转换为其中的data，并按status处理错误情况
 */

public class HttpResponseFunc<T> implements Func1<OpenResponse<T>, T> {
    @Override
    public T call(OpenResponse<T> tOpenResponse) {
        // Status 200 returns the data, while 800 and 700 throw after their side effects. For 99999
        // and any other status the method returns null, so downstream code must accept a null
        // value.
        switch (tOpenResponse.getStatus()){
            case 200:
                return tOpenResponse.getData() ;
            case 800:
                //其它异常
                ToastUtils.show(BaseApplication.getInstance(),tOpenResponse.getMessage());
                throw new  ApiException(tOpenResponse.getMessage());
            case 700:
                //token失效
                ToastUtils.show(BaseApplication.getInstance(),"您的账号在别处登录!");
                BaseApplication.getInstance().exit();
                BaseApplication.getInstance().startLogin();
                throw new  ApiException(tOpenResponse.getMessage());
            case 99999:
                BaseApplication.getInstance().startWeiHu(tOpenResponse.getMessage());
                break;

        }
        return null;
    }
}
