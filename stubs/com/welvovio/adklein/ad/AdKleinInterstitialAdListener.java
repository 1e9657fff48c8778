// Stand-in for the AdKlein ad SDK's AdKleinInterstitialAdListener (com.welvovio.adklein.ad): interstitial events.
package com.welvovio.adklein.ad;

public interface AdKleinInterstitialAdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onRenderSuccess();

    void onRenderFail(AdKleinError error);

    void onError(AdKleinError error);
}
