// Stand-in for the AdView ad SDK's SpreadManager (com.kuaiyou.open), splash ads: loading fails with no ad.
package com.kuaiyou.open;

import android.content.Context;
import android.view.ViewGroup;

import com.kuaiyou.open.interfaces.AdViewSpreadListener;

public class SpreadManager {
    private AdViewSpreadListener listener;

    public void setSpreadListener(AdViewSpreadListener listener) {
        this.listener = listener;
    }

    public void loadSpreadAd(Context context, String appId, String posId) {
        AdManager.later(() -> {
            if (listener != null)
                listener.onAdFailedReceived(AdManager.NO_AD);
        });
    }

    public void setBackgroundColor(int color) {
    }

    public void setSpreadNotifyType(int type) {
    }

    /**
     * Does nothing here; the real SDK shows the loaded splash ad in the container.
     */
    public void showAd(ViewGroup container) {
    }

    public void destroy() {
        listener = null;
    }
}
