/*
 * Steps a screen implements: read launch data, build views, wire events, and show data, failure or
 * empty states.
 */
package com.renlarel.base;

/**
 * 页面的常用步骤
 *
 * @param <T> 页面数据类型
 */
public interface BaseMethodImp<T> {

    /**
     * 读取启动参数
     */
    void getIntentData();

    void initView();

    /**
     * 设置事件监听
     */
    void addEvent();

    void setViewData(T data);

    void onSucceed(T data);

    void onFailed();

    void onEmptyView();
}
