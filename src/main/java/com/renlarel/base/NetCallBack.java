package com.renlarel.base;

import android.text.TextUtils;

import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;

import rx.functions.Action2;

/**
 * 网络请求结果回调（视图已绑定时才调用）。
 * 状态200交给 callBackResponse（默认转给 callBack），700（账号在别处登录）退出登录，
 * 99999打开维护页，其它状态交给 callBackServerError。
 *
 * @param <V> 视图类型
 * @param <T> data 的类型
 */
public abstract class NetCallBack<V, T> implements Action2<V, OpenResponse<T>> {

    /**
     * 成功时的 data
     */
    public abstract void callBack(V view, T data);

    /**
     * 成功时的完整返回，默认把 data 交给 callBack
     */
    public void callBackResponse(V view, OpenResponse<T> response) {
        callBack(view, response.getData());
    }

    /**
     * 服务器返回的错误状态，默认提示 message
     */
    public void callBackServerError(V view, OpenResponse response) {
        if (!TextUtils.isEmpty(response.getMessage())) {
            ToastUtils.showShort(response.getMessage());
        }
    }

    @Override
    public void call(V view, OpenResponse<T> response) {
        // the answer has come: the loading view the request showed closes (a cached answer's
        // handler closes it itself)
        DialogManager.getInstance().dismissNetLoadingView();
        switch (response.getStatus()) {
            case 200:
                callBackResponse(view, response);
                break;
            case 700:
                //token失效
                ToastUtils.showShort("您的账号在别处登录!");
                BaseApplication.getInstance().exit();
                break;
            case 99999:
                BaseApplication.getInstance().startWeiHu(response.getMessage());
                break;
            default:
                callBackServerError(view, response);
                break;
        }
    }
}
