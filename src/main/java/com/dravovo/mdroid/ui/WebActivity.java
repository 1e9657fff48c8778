/*
 * Loads the given URL into the inherited WebView without setting any custom client.
 */
package com.dravovo.mdroid.ui;

public class WebActivity extends BaseWebViewActivity {
    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
