/*
 * Ties a presenter to a view's lifecycle: getPresenter finds or creates it on first use, onResume
 * attaches the view, onPause detaches it and, when final, onDestroy removes it from the static
 * PRESENTERS map and destroys it. To survive recreation, onSaveInstanceState stores the presenter
 * id and its saved bundle; onRestoreInstanceState must run before the first getPresenter so the id
 * can be looked up in the map, with a new presenter built from the saved bundle when the map no
 * longer holds it.
 */
package com.renlarel.common.view;

import android.os.Bundle;

import com.renlarel.presenter.Presenter;
import com.renlarel.presenter.PresenterFactory;

import java.util.HashMap;
import java.util.UUID;

/**
 * 把视图的生命周期转给Presenter：按需创建Presenter，resume时绑定视图，pause时解绑，
 * 视图结束时销毁Presenter。<br/>
 * 视图因配置变化等原因重建时，Presenter实例按id保存在静态表里，重建后的视图凭保存的id取回同一个实例；
 * 进程被回收后则用保存的状态新建一个。
 */
public final class PresenterLifecycleDelegate<P extends Presenter> {

    private static final String PRESENTER_KEY = "presenter";
    private static final String PRESENTER_ID_KEY = "presenter_id";

    /**
     * 还未销毁的Presenter，key为id
     */
    private static final HashMap<String, Presenter> PRESENTERS = new HashMap<>();

    private PresenterFactory<P> presenterFactory;
    private P presenter;
    private String presenterId;
    private Bundle bundle;
    /**
     * Pairs takeView with dropView, so repeated onResume calls attach the view once.
     */
    private boolean presenterHasView;

    public PresenterLifecycleDelegate(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public PresenterFactory<P> getPresenterFactory() {
        return presenterFactory;
    }

    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        if (presenter != null) {
            throw new IllegalArgumentException("setPresenterFactory() should be called before the presenter is created");
        }
        this.presenterFactory = presenterFactory;
    }

    /**
     * 返回Presenter，第一次调用时取回或创建
     *
     * @return 没有工厂（视图没有 RequiresPresenter 注解）时为 null
     */
    @SuppressWarnings("unchecked")
    public P getPresenter() {
        if (presenter == null && presenterFactory != null) {
            if (bundle != null) {
                presenterId = bundle.getString(PRESENTER_ID_KEY);
                presenter = (P) PRESENTERS.get(presenterId);
            }
            if (presenter == null) {
                presenter = presenterFactory.createPresenter();
                // A new presenter always gets a fresh id, even when the bundle carried an old one
                // that was not found.
                presenterId = UUID.randomUUID().toString();
                PRESENTERS.put(presenterId, presenter);
                presenter.create(bundle == null ? null : bundle.getBundle(PRESENTER_KEY));
            }
            // The restored state is used only once; later calls return the cached presenter.
            bundle = null;
        }
        return presenter;
    }

    /**
     * @return 交给视图的 onSaveInstanceState 保存的状态
     */
    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        // Forces a restored but not yet created presenter into existence, so its id and state are
        // not lost when saving again.
        getPresenter();
        if (presenter != null) {
            Bundle presenterState = new Bundle();
            presenter.save(presenterState);
            state.putBundle(PRESENTER_KEY, presenterState);
            state.putString(PRESENTER_ID_KEY, presenterId);
        }
        return state;
    }

    /**
     * 视图重建时调用，必须在Presenter创建之前
     */
    public void onRestoreInstanceState(Bundle presenterState) {
        if (presenter == null) {
            // Ignored once a presenter exists, since the state can no longer take effect.
            bundle = presenterState;
        }
    }

    @SuppressWarnings("unchecked")
    public void onResume(Object view) {
        getPresenter();
        if (presenter != null && !presenterHasView) {
            presenter.takeView(view);
            presenterHasView = true;
        }
    }

    /**
     * @param isFinal 视图是否就此结束（如Activity的isFinishing()），是则销毁Presenter
     */
    public void onPause(boolean isFinal) {
        if (presenter != null && presenterHasView) {
            presenter.dropView();
            presenterHasView = false;
        }
        if (isFinal) {
            onDestroy();
        }
    }

    /**
     * 销毁Presenter（如果已创建）
     */
    public void onDestroy() {
        if (presenter != null) {
            PRESENTERS.remove(presenterId);
            presenter.destroy();
            presenter = null;
        }
    }
}
