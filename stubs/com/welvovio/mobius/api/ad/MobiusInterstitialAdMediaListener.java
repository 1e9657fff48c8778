// Stand-in for the Mobius ad SDK's MobiusInterstitialAdMediaListener (com.welvovio.mobius.api.ad): video events.
package com.welvovio.mobius.api.ad;

public interface MobiusInterstitialAdMediaListener {
    void onVideoInit();

    void onVideoStart();

    void onVideoPause();

    void onVideoCompleted();

    void onVideoError(int code, String msg);
}
