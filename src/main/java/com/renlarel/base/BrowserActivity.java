/*
 * Activity that reads the URL, title and resource fields from its launch intent, sets the title,
 * and loads the URL in a WebView with JavaScript and DOM storage turned on. When no title was
 * passed, the page's own title fills the title bar. Back presses and the title bar's back action
 * step through page history before leaving, and the WebView is destroyed with the activity.
 */
package com.renlarel.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import com.renlarel.R;
import com.renlarel.presenter.Presenter;

/**
 * 网页浏览页。启动参数：params1 网址，params2 标题（为空时用网页标题），
 * params4 资源类型，params5 资源id（long），isNetCourseType 是否网课资源，netCourseId 网课id。
 */
public class BrowserActivity<P extends Presenter> extends BaseActivity<P> {

    protected String mIntentUrl;
    protected String mTitle;
    protected String mResType;
    protected long mResId;
    protected boolean isNetCourseType;
    protected String mNetCourseId;

    protected WebView mWebView;
    /**
     * 标题栏右侧图标，默认隐藏
     */
    protected ImageView title_rigth_iv;

    /**
     * 子类可换成自己的布局，布局里没有 web_view 时不加载网页
     */
    @LayoutRes
    protected int loadContentView() {
        return R.layout.activity_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loadContentView());
        Intent intent = getIntent();
        mIntentUrl = intent.getStringExtra("params1");
        mTitle = intent.getStringExtra("params2");
        mResType = intent.getStringExtra("params4");
        // Defaults to 0 when the extra is missing.
        mResId = intent.getLongExtra("params5", 0);
        isNetCourseType = intent.getBooleanExtra("isNetCourseType", false);
        mNetCourseId = intent.getStringExtra("netCourseId");

        initTitleText(mTitle);
        title_rigth_iv = findViewById(R.id.title_rigth_iv);
        mWebView = findViewById(R.id.web_view);
        // A subclass layout without web_view skips all WebView setup, and the other members check
        // for null.
        if (mWebView != null) {
            initWebView();
        }
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A passed title always wins over page titles.
                if (TextUtils.isEmpty(mTitle) && titleTextView != null) {
                    titleTextView.setText(title);
                }
            }
        });
        // An empty or missing URL leaves the page blank.
        if (!TextUtils.isEmpty(mIntentUrl)) {
            mWebView.loadUrl(mIntentUrl);
        }
    }

    /**
     * 网页能后退时先后退
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void defaultHanderBack() {
        // The title bar's back action goes through the same history check.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroyed before super and set to null, so later back presses skip the page history.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
