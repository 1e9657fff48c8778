// Stand-in for the AdView ad SDK's NativeManager (com.kuaiyou.open), native ads: a request fails with no ad.
package com.kuaiyou.open;

import android.content.Context;

import com.kuaiyou.open.interfaces.AdViewNativeListener;

public class NativeManager {
    private AdViewNativeListener listener;

    public void loadNativeAd(Context context, String appId, String posId) {
    }

    public void setNativeListener(AdViewNativeListener listener) {
        this.listener = listener;
    }

    public void setAdSize(int width, int height) {
    }

    public void requestAd(int count) {
        AdManager.later(() -> {
            if (listener != null)
                listener.onNativeAdReceiveFailed(AdManager.NO_AD);
        });
    }
}
