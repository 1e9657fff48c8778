// Stand-in for the AdKlein ad SDK's AdKleinRewardVideoAd (com.welvovio.adklein.ad), an ad service:
// load() gets no ad and reports that through the listener's onError on the main thread; show() does nothing.
package com.welvovio.adklein.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdKleinRewardVideoAd {
    private final AdKleinRewardVideoAdListener listener;

    public AdKleinRewardVideoAd(Activity activity, String posId, int orientation, boolean volumeOn,
                                AdKleinRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onError(new AdKleinError(AdKleinInterstitialAd.NO_AD,
                        "no ad: the ad service is not available in this build"));
        });
    }

    public void show() {
    }
}
