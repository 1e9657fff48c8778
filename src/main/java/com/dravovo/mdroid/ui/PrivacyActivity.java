/*
 * Web page viewer that, after each page finishes loading, runs injected JavaScript that empties
 * the element with id company_name. The WebView and the loading flow come from
 * BaseWebViewActivity; this class only adds its own WebViewClient.
 */
package com.dravovo.mdroid.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyActivity extends BaseWebViewActivity {
    @Override
    public void loadUrl(String url) {
        // The client is set before loadUrl so that the first page already triggers the injection.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs on every finished page, including links followed inside the view.
            view.loadUrl("javascript:" + replace());
        }
    }

    /**
     * Builds the script by string concatenation. If the page has no company_name element,
     * getElementById returns null and the script stops with a JavaScript error, leaving the page
     * unchanged.
     */
    private String replace() {
        String javascript = "";
        javascript += "var script = document.createElement('script');";
        javascript += "script.type = 'text/javascript';";

        javascript += "function replace(){";
        javascript += "document.getElementById('company_name').innerHTML=''";
        javascript += "}";
        javascript += "replace()";
        return javascript;
    }
}
