/*
 * Web page screen on top of MBaseActivity. initView runs from MBaseActivity.onCreate and reads the
 * title, url and showClose extras, then sets up the title bar. It then configures the WebView and
 * hands the url to the subclass's loadUrl. The back key first walks back through the page's
 * history before leaving the screen, and the WebView is destroyed along with the activity.
 */
package com.dravovo.mdroid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravovo.mdroid.R;

/**
 * 网页页面。extras: "title"、"url"、"showClose"（标题栏右侧显示“关闭”）
 */
public abstract class BaseWebViewActivity extends MBaseActivity {

    protected WebView mWebView;
    protected String mUrl;
    private View mEmptyView;

    /**
     * 由子类设置 WebViewClient 并加载
     */
    public abstract void loadUrl(String url);

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_base_activity_web;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        // setStatusBar needs the toolbar, which MBaseActivity.onCreate looks up before it calls
        // initView.
        setStatusBar();
        setActionBarTitle(title == null ? "" : title);
        showLeftIcon();
        if (getIntent().getBooleanExtra("showClose", false)) {
            showRightButton("关闭", v -> finish());
        }
        mEmptyView = getViewById(R.id.mdroid_base_web_empty);
        mWebView = getViewById(R.id.mdroid_base_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Runs last so the subclass gets a fully configured WebView; a missing url extra reaches
        // it as an empty string.
        loadUrl(mUrl == null ? "" : mUrl);
    }

    /**
     * 显示/隐藏空页面（如无网络）
     */
    protected void showEmpty(boolean show) {
        // After this call exactly one of the empty view and the WebView is visible.
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 先在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
