/*
 * Base fragment that inflates the layout named by createViewByLayoutId and hands presenter
 * creation, state and teardown to a PresenterLifecycleDelegate. The delegate is fed restore,
 * resume, pause, save and destroy in lifecycle order, and presenter state travels in its own
 * bundle under one key. The fragment also offers optional helpers for pull-to-refresh, the
 * immersive status bar and permission requests; each takes effect only when the subclass calls it.
 */
package com.renlarel.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.immersionbar.ImmersionBar;
import com.renlarel.R;
import com.renlarel.common.view.PresenterLifecycleDelegate;
import com.renlarel.common.view.ViewWithPresenter;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.LightPermission;
import com.renlarel.presenter.Presenter;
import com.renlarel.presenter.PresenterFactory;
import com.renlarel.presenter.ReflectionPresenterFactory;
import com.renlarel.utils.DensityUtils;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import rx.functions.Action1;

/**
 * 所有Fragment的父类，Presenter的管理方式与 {@link BaseActivity} 相同
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment implements ViewWithPresenter<P>, FragmentViewFinder {
    /**
     * 传递状态的key
     */
    private static final String PRESENTER_STATE_KEY = "presenter_state";

    /**
     * Set in onAttach and null before the fragment is attached.
     */
    public Context mContext;
    protected Activity mActivity;
    /**
     * 下拉刷新控件
     */
    protected PtrClassicFrameLayout mPtrFrame;
    /**
     * 状态栏工具类实例
     */
    protected ImmersionBar mImmersionBar;

    /**
     * Built at construction from the runtime class, so the presenter type is read from the
     * concrete subclass.
     */
    private PresenterLifecycleDelegate<P> presenterDelegate
            = new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));

    /**
     * @return 本Fragment的布局
     */
    @LayoutRes
    protected abstract int createViewByLayoutId();

    @Override
    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    @Override
    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }

    @Override
    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The host context is cast to Activity; a context that is not an activity would throw
        // here.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在子类的onCreate之前恢复，子类在onCreate里就可以取Presenter
        if (savedInstanceState != null) {
            // Restores from the bundle that onSaveInstanceState stored under the key.
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager attaches the returned view.
        return inflater.inflate(createViewByLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this fragment to the delegate as the view on each resume.
        presenterDelegate.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 被移除或所在Activity结束时销毁Presenter
        presenterDelegate.onPause(isRemoving() || requireActivity().isFinishing());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under its own key so that onCreate can find it.
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 不是因为配置变化重建时，销毁还没销毁的Presenter
        if (!requireActivity().isChangingConfigurations()) {
            presenterDelegate.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The refresh layout belonged to the destroyed view, so initPtrFrameLayout has to run
        // again after a new view is made.
        mPtrFrame = null;
    }

    /**
     * 加载数据，子类按需重写
     */
    public void loadData() {
    }

    /**
     * 初始化沉浸式状态栏，子类在视图创建后调用
     */
    public void initImmersionBar() {
        // Bound to this fragment, with navigation bar handling on KitKat turned off.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.navigationBarWithKitkatEnable(false).init();
    }

    /**
     * 初始化下拉刷新控件<br/>
     * 子类没有在布局里引入ptr_layout的就不要执行此方法
     */
    protected void initPtrFrameLayout(final Action1<String> result) {
        // Looked up in this fragment's view, so this must run after the view is created.
        mPtrFrame = findViewById(R.id.ptr_layout);
        MaterialHeader header = new MaterialHeader(mContext);
        header.setColorSchemeColors(getResources().getIntArray(R.array.loading_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 15 dp above and 10 dp below the header, converted to pixels for this screen.
        header.setPadding(0, DensityUtils.dip2px(mContext, 15), 0, DensityUtils.dip2px(mContext, 10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setPinContent(false);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // There is no footer here, so the hook receives null for it.
                return checkCanRefresh(frame, content, header, null);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The string carries no data; the callback only signals that a refresh began.
                result.call("用戶下拉了");
            }
        });
        // Pull resistance of 1.7, with a refresh triggered once the pull reaches 1.2 times the
        // header height.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // Close animations take 200 ms for the content and 300 ms for the header.
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(300);
        // Refresh starts on release rather than as soon as the threshold is passed, and the header
        // stays visible while refreshing.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 是否允许下拉刷新，默认内容滚动到顶部时允许
     *
     * @param footer 没有时为 null
     */
    protected boolean checkCanRefresh(PtrFrameLayout frame, View content, View header, View footer) {
        // True when the content is scrolled to its top, using the library's default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 检查权限，缺少的向系统申请
     *
     * @param message 被拒绝时提示的说明
     */
    protected void requestPermission(String message, GrantedListener<List<String>> granted, String... permissions) {
        // Delegates to LightPermission with the attached context.
        LightPermission.requestPermission(mContext, message, granted, null, permissions);
    }
}
