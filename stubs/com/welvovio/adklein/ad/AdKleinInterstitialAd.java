// Stand-in for the AdKlein ad SDK's AdKleinInterstitialAd (com.welvovio.adklein.ad), an ad service:
// load() gets no ad and reports that through the listener's onError on the main thread; show() does nothing.
package com.welvovio.adklein.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdKleinInterstitialAd {
    static final int NO_AD = 4001;
    private final AdKleinInterstitialAdListener listener;

    public AdKleinInterstitialAd(Activity activity, String posId, AdKleinInterstitialAdListener listener,
                                 int widthPx, int heightPx) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onError(new AdKleinError(NO_AD, "no ad: the ad service is not available in this build"));
        });
    }

    public void show() {
    }
}
