package com.lanvono.firststudent.business.baseandcommon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlarel.base.BaseApplication;
import com.lanvono.firststudent.R;

/**
 * Shown while the server is under maintenance (TApplication.startWeiHu): the notice page
 * ("params1", a url or the notice text) and no way into the app; going back leaves the app.
 */
public class MaintenanceActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        initTitleText("系统维护");
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        show(getIntent());
    }

    /** Another notice while this one shows (launchMode singleTop). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(intent);
    }

    private void show(Intent intent) {
        String page = intent.getStringExtra("params1");
        if (page != null && (page.startsWith("http://") || page.startsWith("https://"))) {
            webView.loadUrl(page);
        } else {
            webView.loadDataWithBaseURL(null, TextUtils.htmlEncode(page == null ? "" : page), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        BaseApplication.getInstance().finishAll();
    }

    @Override
    protected void defaultHanderBack() {
        BaseApplication.getInstance().finishAll();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
