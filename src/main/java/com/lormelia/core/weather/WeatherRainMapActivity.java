/*
 * Shows a web page in the inherited WebView and uses its own client to control it. The page is
 * hidden when loading starts, script runs after it finishes to strip header elements, and the view
 * is shown again 200 ms later. Link taps are loaded in place only when a network is available. The
 * back key closes the screen instead of going back through the web history.
 */
package com.lormelia.core.weather;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.ui.BaseWebViewActivity;

public class WeatherRainMapActivity extends BaseWebViewActivity {
    @Override
    public void loadUrl(String url) {
        // The client has to be installed before loadUrl so that the hide, strip and show steps run
        // from the very first page.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(url);
    }

    private String getHideHeaderJs() {
        // The script defines and calls hide(), which removes the first element with class
        // 'open-app' and the first with class 'back-bar', if each one exists.
        String hideJs = "var script = document.createElement('script');";
        hideJs += "script.type = 'text/javascript';";
        hideJs += "function hide(){";
        hideJs += "var classify_obj=document.getElementsByClassName('open-app');";
        hideJs += "if(classify_obj.length>0){classify_obj[0].remove();};";
        hideJs += "var classify_obj=document.getElementsByClassName('back-bar');";
        hideJs += "if(classify_obj.length>0){classify_obj[0].remove();};";
        hideJs += "}hide()";
        return hideJs;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //设置此WebView允许混合模式（Https协议的页面引用Http资源）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and up, this changes the mixed-content setting. The super call then
                // keeps the default handling of the certificate error.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.loadUrl("javascript:" + getHideHeaderJs());//去除标题
            // The 200 ms delay gives the injected script time to remove the header before the page
            // becomes visible.
            mHandler.postDelayed(() ->
                    mWebView.setVisibility(View.VISIBLE)
                    , 200);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (NetUtils.isNetworkAvailable(mContext)) {
                view.loadUrl(url);
            } else {
                MToast.showShort(mContext, "网络请求有误!");
            }
            // Always returns true, so the WebView never follows a link by itself. Links load only
            // through the call above, and nothing loads while offline.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity right away and does not go back through the page's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
