/*
 * Single method returning a new presenter for a view to use.
 */
package com.renlarel.presenter;

/**
 * 创建Presenter的工厂
 */
public interface PresenterFactory<P extends Presenter> {
    P createPresenter();
}
