/*
 * Contract for a screen that holds a presenter made by a factory, which may be replaced only
 * before that presenter is created.
 */
package com.renlarel.common.view;

import com.renlarel.presenter.Presenter;
import com.renlarel.presenter.PresenterFactory;

/**
 * 持有Presenter的视图（Activity、Fragment）
 */
public interface ViewWithPresenter<P extends Presenter> {

    PresenterFactory<P> getPresenterFactory();

    /**
     * 只能在Presenter创建之前调用
     */
    void setPresenterFactory(PresenterFactory<P> presenterFactory);

    P getPresenter();
}
