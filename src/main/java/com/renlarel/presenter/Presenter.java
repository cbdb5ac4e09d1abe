package com.renlarel.presenter;

import android.os.Bundle;

/**
 * Presenter的基类，生命周期由 {@link com.renlarel.common.view.PresenterLifecycleDelegate} 驱动：
 * create -> (takeView / dropView)* -> destroy。
 *
 * @param <View> 绑定的视图类型
 */
public class Presenter<View> {

    private View view;

    /**
     * 创建时调用一次，savedState 为之前 onSave 保存的状态（可能为 null）
     */
    protected void onCreate(Bundle savedState) {
    }

    /**
     * 视图结束时调用一次，之后不会再使用此实例
     */
    protected void onDestroy() {
    }

    /**
     * 保存状态，重建时交给 onCreate
     */
    protected void onSave(Bundle state) {
    }

    /**
     * 视图绑定后调用
     */
    protected void onTakeView(View view) {
    }

    /**
     * 视图解绑前调用
     */
    protected void onDropView() {
    }

    /**
     * @return 当前绑定的视图，没有绑定时为 null
     */
    public View getView() {
        return view;
    }

    public void create(Bundle savedState) {
        onCreate(savedState);
    }

    public void destroy() {
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void takeView(View view) {
        this.view = view;
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
        this.view = null;
    }
}
