// Stand-in for the AdView ad SDK's InstlManager (com.kuaiyou.open), interstitial ads: loading fails with no ad.
package com.kuaiyou.open;

import android.app.Activity;
import android.content.Context;

import com.kuaiyou.open.interfaces.AdViewInstlListener;

public class InstlManager {
    private AdViewInstlListener listener;

    public void setInstlListener(AdViewInstlListener listener) {
        this.listener = listener;
    }

    public void loadInstlAd(Context context, String appId, String posId, boolean autoShow) {
        AdManager.later(() -> {
            if (listener != null)
                listener.onAdFailedReceived(AdManager.NO_AD);
        });
    }

    public void showInstl(Activity activity) {
    }
}
