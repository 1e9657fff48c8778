/*
 * Shows one native ad inside this layout and reports the outcome. loadAD asks a fresh
 * NativeManager for an ad using the app id and the big-image slot id from AdvertConstants. On
 * success, the first ad's view goes into express_ad_container; success or failure then goes to
 * OnLoadCompleteListener. An empty slot id reports failure at once without a request. A listener
 * only hears reports made after it is set.
 */
package com.lormelia.advert.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.NativeAd;
import com.kuaiyou.open.NativeManager;
import com.kuaiyou.open.interfaces.AdViewNativeListener;

import java.util.ArrayList;

public class AdNativeImage extends RelativeLayout {

    private ImageView ad_iv;
    private NativeManager nativeManager;
    private View mRootView;
    private Context mContext;
    private ViewGroup container;

    public AdNativeImage(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AdNativeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout root's own layout_ params are not applied when
        // addView attaches it.
        mRootView = View.inflate(mContext, R.layout.ad_item_express, null);
        addView(mRootView);
    }

    /**
     * Only called when the view is inflated from XML; code that creates it with new must call
     * loadAD itself.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadAD();
    }

    public void onRefresh() {
        loadAD();
    }

    /**
     * 加载原生广告
     */
    public void loadAD() {
        if (AdvertConstants.Ad_Native_BigImg.equals("")) {
            adLoadComplete(false);
            return;
        }
        container = mRootView.findViewById(R.id.express_ad_container);
        // Each call builds a new manager and replaces the one held in the field.
        nativeManager = AdManager.createNativeAd();
        nativeManager.loadNativeAd(mContext, AdvertConstants.AD_APPID_Adview, AdvertConstants.Ad_Native_BigImg);
        nativeManager.setNativeListener(new AdViewNativeListener() {
            /**
             * 广告拉取成功的回调
             * @param ads 广告信息列表
             */
            @Override
            public void onNativeAdReceived(ArrayList<NativeAd> ads) {
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                // Clearing old children first makes a refresh replace the previous ad view rather
                // than stack a second one beside it.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                // Only the first ad in the list is shown.
                NativeAd nativeAd = ads.get(0);
                View adView = nativeAd.getNativeView();
                container.addView(adView);
                adLoadComplete(true);
            }

            /**
             * 广告拉取失败的回调
             * @param ret 失败描述
             */
            @Override
            public void onNativeAdReceiveFailed(String ret) {
                adLoadComplete(false);
            }
        });
        nativeManager.setAdSize(0, 0); //宽高
        nativeManager.requestAd(1); //请求广告

    }

    private void adLoadComplete(boolean success) {
        if (listener != null) {
            listener.onLoadComplete(success);
        }
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete(Boolean success);
    }

    protected OnLoadCompleteListener listener;

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.listener = listener;
    }
}
