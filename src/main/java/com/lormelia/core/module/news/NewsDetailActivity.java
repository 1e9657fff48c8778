/*
 * Shows a news page in the base web view activity and adds a share button. loadUrl saves the
 * requested URL in mUrl, rewrites one path segment through getNewsUrl, and installs a client that
 * applies the same rewrite to every link followed inside the page. When a page finishes, mUrl
 * becomes the finished URL, the share icon is set up again, and the web view is made visible after
 * 200 ms. Sharing sends mUrl as text.
 */
package com.lormelia.core.module.news;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.ui.BaseWebViewActivity;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;

public class NewsDetailActivity extends BaseWebViewActivity {

    private PopupMenuShare mShareDialog;

    private void initShare() {

        ImageView imgv_share = (ImageView) getViewById(R.id.title_imgv_right_icon2);
        imgv_share.setImageResource(R.drawable.ic_fun_share);
        // For pages from one particular host the icon is hidden but keeps its space; it is shown
        // for all other pages. The check runs again on every finished page.
        if (mUrl.contains("toutiao.eastday.com")) {
            imgv_share.setVisibility(View.INVISIBLE);
        } else {
            imgv_share.setVisibility(View.VISIBLE);
        }
        // 右侧按钮
        imgv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu(v);
            }
        });
    }

    private void showShareMenu(final View view) {
        mShareDialog = new PopupMenuShare(view);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                // Any item click shares the current mUrl as text; the clicked object is ignored.
                mShareDialog.shareText(mUrl);
            }
        });
        mShareDialog.show();
    }

    @Override
    public void loadUrl(String url) {
        // mUrl keeps the address as requested, while the web view loads the rewritten one.
        mUrl = url;
        url = getNewsUrl(url);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            url = getNewsUrl(url);
            if (NetUtils.isNetworkAvailable(mContext)) {
                view.loadUrl(url);
            } else {
                MToast.showShort(mContext, "网络请求有误!");
            }
            // Returning true stops the web view from navigating on its own. Each link is either
            // loaded here after rewriting or dropped with a toast when offline.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Being offline when a page starts switches the screen to the empty state.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                showEmpty(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mUrl = url;
            url = getNewsUrl(url);
            initShare();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }


    private String getNewsUrl(String url) {
        // Every "/mobile/" path segment under that host becomes "/xiaozhinew/", so
        // ".../mobile/a.html" turns into ".../xiaozhinew/a.html"; other URLs pass through
        // unchanged.
        url = url.replace("mini.eastday.com/mobile/", "mini.eastday.com/xiaozhinew/");
        return url;
    }

}
