package com.renlarel.base;

import com.renlarel.factory.bean.OpenResponse;

/**
 * 只关心请求成功（状态200）的回调，不需要 data 的类型
 *
 * @param <V> 视图类型
 */
public abstract class NetCompleteBack<V> {

    public abstract void onComplete(V view, OpenResponse response);
}
