/*
 * Default network error handler that logs the throwable, closes the loading dialog and shows a
 * fixed toast.
 */
package com.renlarel.base;

import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ToastUtils;

import rx.functions.Action2;

/**
 * 网络请求失败（连接失败、解析失败等）的回调，默认关闭加载框并弹出提示
 *
 * @param <V> 视图类型
 */
public class BaseToastNetError<V> implements Action2<V, Throwable> {

    @Override
    public void call(V view, Throwable throwable) {
        // String.valueOf keeps a null throwable printable.
        LogUtil.e("BaseToastNetError", String.valueOf(throwable));
        DialogManager.getInstance().dismissNetLoadingView();
        ToastUtils.showShort("网络请求失败，请检查网络后重试");
    }
}
