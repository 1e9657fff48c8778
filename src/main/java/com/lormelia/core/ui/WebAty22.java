/*
 * Web page screen that picks a WebViewClient from the URL before loading it. URLs starting with
 * CeSuanConstants.ce_url get a client that hands payment app schemes to outside apps. Every other
 * URL gets a client that shows the web view after each page finishes and shows an empty state when
 * the device is offline. The client is set before mWebView.loadUrl, so it also applies to the
 * first load.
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

public class WebAty22 extends BaseWebViewActivity {
    @Override
    public void loadUrl(String mUrl) {
        // ce_url is matched as a prefix of the URL, not against the whole URL.
        if(mUrl.startsWith(CeSuanConstants.ce_url)){
            mWebView.setWebViewClient(new WxWebViewClient());
        }else {
            mWebView.setWebViewClient(new MyWebViewClient());
        }

        mWebView.loadUrl(mUrl);
    }

    /**
     * Returns true for URLs it handles itself and false for URLs the WebView should load.
     */
    private class WxWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = view.getContext();
            Uri uri = Uri.parse(url);
            Intent intent;

            // An empty URL is left to the WebView's default handling.
            if (TextUtils.isEmpty(url))
                return false;

            // alipays links start an external ACTION_VIEW intent. Returning true keeps WebView
            // from loading the scheme.
            if ("alipays".equals(uri.getScheme())) {
                Uri alipayUri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, alipayUri);
                context.startActivity(intent);
                return true;
            }

            if ("http".equals(uri.getScheme()) ||
                    "https".equals(uri.getScheme())) {
                // Referer is set to the previous page's original URL only for targets under the
                // payment host prefix checked here, and only when that URL is known. All http(s)
                // loads go through view.loadUrl here, so the method returns true.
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
                // The weixin scheme starts an ACTION_VIEW intent when the package named here is
                // installed and shows a toast otherwise. It returns true in either case, so the
                // WebView does not try to load the scheme.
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

            // Other schemes are left to the WebView.
            return false;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {//页面加载完成
            super.onPageFinished(view, url);
            // mWebView becomes visible 500 ms after each page finishes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }, 500);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default WebViewClient decision.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Connectivity is checked at the start of each page; when offline, showEmpty(true)
            // shows the empty view.
            if (!NetUtils.isNetworkAvailable(mContext)) {//判断网络是否正常
                showEmpty(true);
            }
        }
    }
}
