/*
 * Ignores the URL it is given and always loads the bundled agreement page, also storing that
 * address in mUrl.
 */
package com.dravovo.mdroid.ui;

/**
 * 用户协议（随应用打包的本地页面）
 */
public class AgreementActivity extends BaseWebViewActivity {

    public static final String AGREEMENT_URL = "file:///android_asset/mdroid_agreement.html";

    @Override
    public void loadUrl(String url) {
        setActionBarTitle("用户协议");
        mUrl = AGREEMENT_URL;
        mWebView.loadUrl(AGREEMENT_URL);
    }
}
