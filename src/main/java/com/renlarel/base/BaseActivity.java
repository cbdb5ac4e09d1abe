/*
 * Base screen class for the app's activities, generic over the presenter type. It registers itself
 * on the application's activity stack and hands presenter creation, state saving, resume and pause
 * to a PresenterLifecycleDelegate. Saved state moves through the bundle key PRESENTER_STATE_KEY
 * between onSaveInstanceState and onCreate. After a layout is set it fits the root view to the
 * system window and sets up the status bar. It also reports to analytics on resume and pause and
 * closes the keyboard on pause. The rest are helpers for a shared title bar, a pull-to-refresh
 * frame and permission requests, which subclasses call after setContentView.
 */
package com.renlarel.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.renlarel.R;
import com.renlarel.common.view.PresenterLifecycleDelegate;
import com.renlarel.common.view.ViewWithPresenter;
import com.renlarel.common.view.shortcutbadger.ShortcutBadger;
import com.renlarel.permission.DeniedListener;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.LightPermission;
import com.renlarel.presenter.Presenter;
import com.renlarel.presenter.PresenterFactory;
import com.renlarel.presenter.ReflectionPresenterFactory;
import com.renlarel.utils.DensityUtils;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.KeyBoardUtils;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ToastUtils;
import com.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

import rx.functions.Action1;

/**
 * 所有Activity的父类，子类如果有需要可以重写相应的方法<br/>
 */
public abstract class BaseActivity<P extends Presenter> extends AppCompatActivity implements ViewWithPresenter<P> {
    /**
     * 传递状态的key
     */
    private static final String PRESENTER_STATE_KEY = "presenter_state";
    /**
     * Looked up and given the default back action by either initTitleText overload; null until one
     * of them runs.
     */
    protected LinearLayout leftLayout;
    /**
     * Set by setTitleRightSecondText each time it is called.
     */
    protected TextView rightSecondTextView;
    /**
     * Shared by setTitleRightIcon and setTitleRightSecondIcon, so it holds whichever of the two
     * views was looked up last.
     */
    protected ImageView rightImageView;
    /**
     * Cached: setTitleLeftIcon looks this view up only while the field is still null.
     */
    protected ImageView leftImageView;
    protected TextView rightTextView;
    protected TextView leftTextView;
    protected TextView titleTextView;
    /**
     * Assigned to this activity in onCreate, so it is null for any code that runs before onCreate.
     */
    public Context mContext;
    /**
     * 下拉刷新控件
     */
    protected PtrClassicFrameLayout mPtrFrame;

    /**
     * 状态栏工具类实例
     */
    protected ImmersionBar mImmersionBar;

    /**
     * 管理Presenter与View的生命周期
     */
    private PresenterLifecycleDelegate<P> presenterDelegate
            = new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));


    /**
     * The delegate starts with a factory built by ReflectionPresenterFactory from the runtime
     * subclass (getClass()), not from BaseActivity itself.
     */
    @Override
    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    @Override
    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }

    /**
     * Reads the presenter from the delegate, which creates and owns it.
     */
    @Override
    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    /**
     * 是否启用透明状态导航栏
     *
     * @return 默认true
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 是否使用黑色状态栏字体
     *
     * @return 默认true
     */
    protected boolean isBlackFontStatusEnabled() {
        return true;
    }

    /**
     * 是否在onPause里自动关闭键盘
     *
     * @return 默认true
     */
    protected boolean isCloseKeyboardOnPause() {
        return true;
    }


    /**
     * Order matters: super.onCreate runs first, then the activity joins the application stack,
     * then presenter state is restored only when the activity is being recreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 添加Activity到堆栈
        BaseApplication.getInstance().addActivity(this);
        if (savedInstanceState != null) {
            // 去掉系统帮助创建的Fragments
            savedInstanceState.remove("Android:support:fragments");
            // Reads back the bundle that onSaveInstanceState stored under PRESENTER_STATE_KEY;
            // getBundle returns null if nothing was stored under that key.
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }
    }

    /**
     * 设置布局后按需适配系统窗口并初始化沉浸式状态栏
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout must be inflated first, because the next steps look up its root view inside
        // the window's content frame.
        super.setContentView(layoutResID);
        if (isFitSystemEnabled()) {
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            // Child 0 is the root of the layout just inflated; it is null if the layout added
            // nothing.
            View mChildView = mContentView.getChildAt(0);
            // setFitsSystemWindows makes the root pad itself for the system bars, so content is
            // not drawn under the status bar. The check limits this to API 19 and above.
            if (mChildView != null && Build.VERSION.SDK_INT >= 19) {
                //为状态栏预留出空间
                mChildView.setFitsSystemWindows(true);
            }
        }
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        // Builds the base status-bar setup and applies it with init(); mImmersionBar keeps this
        // first builder.
        mImmersionBar.navigationBarWithKitkatEnable(false)
                .init();  //所有子类都将继承这些相同的属性

        // A second, separate ImmersionBar.with(this) builder is initialised only to switch the
        // status-bar text to dark. 0.2f is the alpha argument passed along with that flag.
        if (isBlackFontStatusEnabled()) {
            //黑色状态栏字体
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        }
    }

    /**
     * Subclasses return false to skip the fitsSystemWindows step in setContentView.
     */
    protected boolean isFitSystemEnabled() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the delegate's bundle under PRESENTER_STATE_KEY so onCreate can restore it after
        // recreation.
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    protected void onResume() {
        // After the framework resume, the page start is reported under the concrete subclass's
        // simple name. The badge is cleared and the presenter is resumed last, with this activity
        // as its view.
        super.onResume();
        // app统计
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // 删除角标
        ShortcutBadger.removeCount(this);
        presenterDelegate.onResume(this);
    }

    @Override
    protected void onPause() {
        // isFinishing() is true only when the activity is going away for good, so the delegate can
        // tell that from a pause caused by another screen covering it.
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
        // Uses the same simple class name as onPageStart in onResume, so each page start gets a
        // matching end.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        presenterDelegate.onPause(isFinishing());
        if (isCloseKeyboardOnPause()) {
            KeyBoardUtils.closeKeybord(this);
        }
    }

    /**
     * Same as calling initTitleText with one argument.
     */
    protected void initTitle(String titleText) {
        initTitleText(titleText);
    }

    /**
     * 显示toast
     *
     * @param resId res id
     */
    public void showToast(int resId) {
        ToastUtils.showShort(this, resId);
    }

    /**
     * 显示toast
     *
     * @param text toast
     */
    public void showToast(String text) {
        ToastUtils.showShort(this, text);
    }

    /**
     * 初始化下拉刷新控件<br/>
     * 子类没有在布局里引入ptr_layout的就不要执行此方法
     */
    protected void initPtrFrameLayout(final Action1<String> result, final View contentView) {
        mPtrFrame = findViewById(R.id.ptr_layout);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(this.getResources().getIntArray(R.array.loading_colors));
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);
        // Gives the header 15dp of space above and 10dp below, converted to pixels for this
        // screen's density.
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setPinContent(false);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may begin only when the chosen view is at the top and cannot scroll
                // further up, so a pull in the middle of a list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView != null ? contentView :
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                result.call("用戶下拉了");
            }
        });
        // In this pull-to-refresh library the finger movement is divided by the resistance, so
        // with 1.7 a 170px drag moves the header about 100px.
        mPtrFrame.setResistance(1.7f);
        // A pull must reach 1.2 times the header height before release starts a refresh.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // This replaces the 100 set above, so the frame closes in 200ms.
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(300);
        // With false, the refresh starts when the finger is released past the threshold, not while
        // the finger is still pulling.
        mPtrFrame.setPullToRefresh(false);
        // Keeps the header on screen while the refresh runs; the caller is expected to end the
        // refresh on the frame.
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 初始化下拉刷新控件<br/>
     * 子类没有在布局里引入ptr_layout的就不要执行此方法
     */
    protected void initPtrFrameLayout(final Action1<String> result, final View contentView, final boolean isrefresh) {
        mPtrFrame = findViewById(R.id.ptr_layout);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(this.getResources().getIntArray(R.array.loading_colors));
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);
        header.setPadding(0, DensityUtils.dip2px(this, 15), 0, DensityUtils.dip2px(this, 10));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setPinContent(false);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The fixed flag ignores the content: true allows a pull at any scroll offset,
                // false blocks pull-to-refresh entirely.
                return isrefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                result.call("用戶下拉了");
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(300);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Passes a null contentView, so the frame's own content view decides whether a pull may start.
     */
    protected void initPtrFrameLayout(final Action1<String> result) {
        initPtrFrameLayout(result, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除堆栈里对应的Activity
        BaseApplication.getInstance().removeActivity(this);
        // Drops the reference to the refresh view once the activity is destroyed.
        mPtrFrame = null;
    }

    /**
     * 设置标题栏左侧图片
     *
     * @param resId 图片资源
     */
    protected void setTitleLeftIcon(final int resId, final Action1<View> leftAction) {
        if (leftImageView == null) {
            leftImageView = findViewById(R.id.title_left_iv);
        }
        if (leftImageView != null) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(resId);
            if (leftAction != null) {
                leftImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The caller's action runs first and the click is reported to the tracking
                        // helper afterwards; the right, second-right, text and center helpers
                        // follow the same order.
                        leftAction.call(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * 设置标题栏右侧图片
     *
     * @param resId 图片资源
     */
    protected void setTitleRightIcon(final int resId, final Action1<View> rightAction) {
        // Looked up again on each call, unlike the cached left icon.
        rightImageView = findViewById(R.id.title_rigth_iv);
        if (rightImageView != null) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(resId);
            if (rightAction != null) {
                rightImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        rightAction.call(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * 标题右侧第二图标
     *
     * @param iconId id
     */
    protected void setTitleRightSecondIcon(final int iconId, final Action1<View> rightAction) {
        // Stores this view in rightImageView as well, replacing any reference left by
        // setTitleRightIcon.
        rightImageView = findViewById(R.id.title_rigth_second);
        if (rightImageView != null) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(iconId);
            if (rightAction != null) {
                rightImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        rightAction.call(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * 标题右侧第二文字
     *
     * @param text text
     */
    protected void setTitleRightSecondText(String text, final Action1<View> rightAction) {
        // Does nothing when the layout has no R.id.title_rigth_second_tv.
        rightSecondTextView = findViewById(R.id.title_rigth_second_tv);
        if (rightSecondTextView != null) {
            rightSecondTextView.setVisibility(View.VISIBLE);
            rightSecondTextView.setText(text);
            if (rightAction != null) {
                rightSecondTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        rightAction.call(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }


    /**
     * Passes color 0, which the three-argument version treats as keep the current text color.
     */
    protected void setTitleLeftText(String title, Action1<View> action) {
        setTitleLeftText(title, action, 0);
    }

    /**
     * 设置标题栏左侧文字标题
     *
     * @param title 标题内容
     */
    protected void setTitleLeftText(String title, final Action1<View> action, int color) {
        leftTextView = findViewById(R.id.title_left_tv);
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(title);
            if (action != null) {
                leftTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        action.call(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // 0 means keep the layout's color, so a fully transparent color cannot be set through
            // this method.
            if (color != 0) {
                leftTextView.setTextColor(color);
            }
        }
    }

    /**
     * 设置标题栏右侧文字标题
     *
     * @param title 标题内容
     */
    protected void setTitleRightText(String title, final Action1<View> action) {
        // Falls back to R.id.right_tv when the layout has no R.id.title_rigth_tv; if neither
        // exists nothing happens.
        rightTextView = findViewById(R.id.title_rigth_tv);
        if (rightTextView == null) {
            rightTextView = findViewById(R.id.right_tv);
        }
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(title);
            if (action != null) {
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        action.call(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * 设置标题栏右侧文字标题
     *
     * @param title 标题内容
     */
    protected void setTitleRightText(String title, int color, final Action1<View> action) {
        rightTextView = findViewById(R.id.title_rigth_tv);
        if (rightTextView == null) {
            rightTextView = findViewById(R.id.right_tv);
        }
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(title);
            // Unlike the other title helpers, the color is applied even when it is 0, and an ARGB
            // value of 0 is fully transparent.
            rightTextView.setTextColor(color);
            if (action != null) {
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        action.call(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * 设置标题栏中间文字内容和文字颜色
     *
     * @param titleString 文字标题内容
     * @param color       文字颜色
     */
    protected void setTitleCenterTextIcon(String titleString, int color) {
        // resId 0 skips the center icon and the null action leaves the center area without a click
        // listener.
        setTitleCenterTextIcon(titleString, color, 0, null);
    }

    /**
     * 设置标题栏中间文字内容和图标
     *
     * @param titleString 文字标题内容
     * @param resId       图标
     */
    protected void setTitleCenterTextIcon(String titleString, int resId, Action1<View> actionImg1) {
        // color 0 keeps the title's existing text color.
        setTitleCenterTextIcon(titleString, 0, resId, actionImg1);
    }

    /**
     * 设置标题栏中间文字内容和图标
     *
     * @param titleString 文字标题内容
     * @param resId       图标
     */
    protected void setTitleCenterTextIcon(String titleString, int color, int resId, Action1<View> clickAction) {
        // The layout must contain R.id.title_title_tv, and R.id.title_title_img or
        // R.id.title_center_layout when resId or clickAction is used. These lookups are used
        // directly, without the null checks the side helpers have.
        titleTextView = findViewById(R.id.title_title_tv);
        titleTextView.setText(titleString);
        if (color != 0) {
            titleTextView.setTextColor(color);
        }
        if (resId != 0) {
            ImageView centerIcon = findViewById(R.id.title_title_img);
            centerIcon.setVisibility(View.VISIBLE);
            centerIcon.setImageResource(resId);
        }
        if (clickAction != null) {
            findViewById(R.id.title_center_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    clickAction.call(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 初始化标题栏左侧返回键响应事件<br/>
     * 和标题内容
     */
    protected void initTitleText(String titleText) {
        // Title text is set only when R.id.title_left_layout exists, even if the title view itself
        // is present.
        leftLayout = findViewById(R.id.title_left_layout);
        if (leftLayout != null) {
            titleTextView = findViewById(R.id.title_title_tv);
            //设置默认的返回点击事件
            if (!EmptyUtil.isEmpty(leftLayout)) {
                leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Goes through defaultHanderBack, so a subclass that overrides it changes
                        // what the back area does.
                        defaultHanderBack();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if (titleTextView != null) {
                titleTextView.setText(titleText);
            }
        }
    }

    /**
     * 初始化标题栏左侧返回键响应事件<br/>
     * 和标题内容
     */
    protected void initTitleText(String titleText, int titleColor) {
        // Same as the one-argument version, plus a title color that is applied only when it is not
        // 0.
        leftLayout = findViewById(R.id.title_left_layout);
        if (leftLayout != null) {
            titleTextView = findViewById(R.id.title_title_tv);
            //设置默认的返回点击事件
            if (!EmptyUtil.isEmpty(leftLayout)) {
                leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        defaultHanderBack();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if (titleTextView != null) {
                titleTextView.setText(titleText);
                //titleColor不为0时设置标题颜色
                if (titleColor != 0) {
                    titleTextView.setTextColor(titleColor);
                }
            }
        }
    }

    /**
     * 设置标题栏背景色
     */
    protected void setTitleTitleBg(int color) {
        // Each of the two views is colored on its own; a missing one is only logged, and the other
        // is still colored.
        RelativeLayout view = findViewById(R.id.title_bar);
        if (view != null) {
            view.setBackgroundColor(color);
        } else {
            LogUtil.e("BaseActivity", "view = null set Background fail");
        }

        LinearLayout view2 = findViewById(R.id.title_bg);
        if (view2 != null) {
            view2.setBackgroundColor(color);
        } else {
            LogUtil.e("BaseActivity", "view = null set Background fail");
        }
    }

    //隐藏标题栏底部横线
    protected void goneBottomLine(){
        View view = findViewById(R.id.bottom_line);
        if(view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Both R.id.title_bar and R.id.title_bg must be in the layout; setTitleTitleBgRes does the
     * same steps.
     */
    protected void setTitleBgForRes(int resId) {
        RelativeLayout titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(resId);
        LinearLayout view2 = findViewById(R.id.title_bg);
        view2.setBackgroundResource(resId);
    }

    protected void setTitleTitleBgRes(int resId) {
        RelativeLayout view = findViewById(R.id.title_bar);
        view.setBackgroundResource(resId);
        LinearLayout view2 = findViewById(R.id.title_bg);
        view2.setBackgroundResource(resId);
    }

    /**
     * 返回键处理
     */
    protected void defaultHanderBack() {
        // Default back handling closes this activity; subclasses override it to change that.
        finish();
    }

    /**
     * 检查权限
     */
    protected void requestPermission(String requsetCode, GrantedListener<List<String>> granted, DeniedListener<List<String>> denied, String... permissions) {
        // requsetCode and both listeners are handed to LightPermission unchanged; denied may be
        // null.
        LightPermission.requestPermission(this, requsetCode, granted, denied, permissions);
    }

    /**
     * 检查权限
     */
    protected void requestPermission(String requsetCode, GrantedListener<List<String>> granted, String... permissions) {
        // Passes a null denied listener, so only the granted case has a callback here.
        requestPermission(requsetCode, granted, null, permissions);
    }

    protected void requestPermissionDeniedFinish(String requsetCode, GrantedListener<List<String>> granted, String... permissions) {
        // Passes an extra true flag to LightPermission that the other two request methods do not
        // pass.
        LightPermission.requestPermission(this, requsetCode, granted, null, true, permissions);
    }
}
