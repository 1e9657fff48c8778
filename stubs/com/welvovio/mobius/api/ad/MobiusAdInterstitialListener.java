// Stand-in for the Mobius ad SDK's MobiusAdInterstitialListener (com.welvovio.mobius.api.ad): interstitial events.
package com.welvovio.mobius.api.ad;

public interface MobiusAdInterstitialListener {
    void onRenderSuccess();

    void onRenderFail();

    void onAdExposure();

    void onAdClicked();

    void onAdClosed();
}
