/*
 * Shows one history event. The title goes into a text view and the event's HTML body into a web
 * view, both taken from the serializable "info" extra. Without that extra, nothing is bound and no
 * share icon appears. The share icon is wired directly on the title bar's right image view; it
 * captures the web view to an image file through ScreenUtils and shares the path.
 */
package com.lormelia.core.ui;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.views.AdvancedWebView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.model.HistoryEventInfo;

/**
 * 历史事件详情
 */
public class HistoryEventDetailActivity extends BaseActivity {
    private HistoryEventInfo info;
    private AdvancedWebView mWebView;
    private TextView tv_title;
    private PopupMenuShare mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.common_history_activity_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("事件详情");
        // The fields are set here before initData and initShare, which both read them.
        if (getIntent().hasExtra("info")) {
            info = (HistoryEventInfo) getIntent().getSerializableExtra("info");
            tv_title = (TextView) getViewById(R.id.tv_title);
            mWebView = (AdvancedWebView) getViewById(R.id.web);
            initData();
            initShare();
        }
    }

    /**
     * 初始化分享
     */
    private void initShare() {
        ImageView title_imgv_right_icon = (ImageView) getViewById(R.id.title_imgv_right_icon);
        title_imgv_right_icon.setImageResource(R.drawable.ic_fun_share);
        // The icon is made visible only here, so it appears only when an event was passed.
        title_imgv_right_icon.setVisibility(View.VISIBLE);
        title_imgv_right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu(v);
            }
        });
    }

    private void showShareMenu(final View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog
                .setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                    @Override
                    public void onPopupWindowItemClick(Object item) {
                        String path = ScreenUtils.createImageByWebView(mContext, mWebView);
                        mShareDialog.shareImagePath(path);
                        // The menu is closed once the image path has been handed over.
                        mShareDialog.dismiss();
                    }
                });
        mShareDialog.show();
    }

    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("GBK-2312");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The single-column layout reflows the HTML to the screen width instead of needing
        // horizontal scrolling.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tv_title.setText(info.getTitle());
        // The event HTML is loaded from a string with an about:blank base, so relative links have
        // nothing to resolve against; the string is declared as UTF-8.
        mWebView.loadDataWithBaseURL("about:blank", info.getEvent(),
                "text/html", "utf-8", null);
    }
}
