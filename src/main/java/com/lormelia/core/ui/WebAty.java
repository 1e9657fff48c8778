/*
 * Web page screen that picks a WebViewClient from the URL before loading it. URLs starting with
 * CeSuanConstants.ce_url get a client that sends payment app schemes to outside apps. Any other
 * URL gets a client that shows the web view after each page finishes and shows an empty state when
 * the device is offline. The client is set before mWebView.loadUrl, so it also handles the first
 * load.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.ui.BaseWebViewActivity;
import com.lormelia.core.CeSuanConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName WebAty
 */
public class WebAty extends BaseWebViewActivity {
    @Override
    public void loadUrl(String mUrl) {
        // This is a prefix match: any URL that begins with ce_url takes the payment client.
        if(mUrl.startsWith(CeSuanConstants.ce_url)){
            mWebView.setWebViewClient(new WxWebViewClient());
        }else {
            mWebView.setWebViewClient(new MyWebViewClient());
        }

        mWebView.loadUrl(mUrl);
    }

    /**
     * Returning true means this client has handled the URL; returning false leaves it to the
     * WebView.
     */
    private class WxWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = view.getContext();
            Uri uri = Uri.parse(url);
            Intent intent;

            // An empty URL goes back to the WebView's default handling.
            if (TextUtils.isEmpty(url))
                return false;

            // alipays links are opened outside the WebView, and WebView does not load the
            // scheme itself.
            if ("alipays".equals(uri.getScheme())) {
                Uri alipayUri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, alipayUri);
                context.startActivity(intent);
                return true;
            }

            if ("http".equals(uri.getScheme()) ||
                    "https".equals(uri.getScheme())) {
                // The previous page's original URL is sent as Referer only when it exists and the
                // target starts with the payment host prefix checked here. Other http(s) URLs load
                // with no extra headers. Both are loaded by this client itself, which is why it
                // returns true.
                String previousUrl = view.getOriginalUrl();
                Map<String,String> extraHeaders = new HashMap<>();
                if (!TextUtils.isEmpty(previousUrl) && url.startsWith("https://wx.tenpay.com/")) {
                    extraHeaders.put("Referer", previousUrl);
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            if ("weixin".equals(uri.getScheme())) {
                // The weixin scheme opens an outside app only when the package named here is
                // installed; otherwise a toast is shown. It returns true in both cases, so the
                // WebView never loads the scheme.
                boolean install = AppUtils.isAppInstalled(context, "com.tencent.mm");//判断是否安装微信
                if (install) {
                    Uri wxUri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, wxUri);
                    context.startActivity(intent);
                } else {
                    MToast.showShort(context, "您未安装微信");
                }

                return true;
            }

            // Any other scheme falls back to the WebView.
            return false;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {//页面加载完成
            super.onPageFinished(view, url);
            // mWebView is made visible 500 ms after each page finishes loading.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }, 500);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The network is checked as each page starts; when offline, showEmpty(true) shows the
            // empty state.
            if (!NetUtils.isNetworkAvailable(mContext)) {//判断网络是否正常
                showEmpty(true);
            }
        }
    }
}
