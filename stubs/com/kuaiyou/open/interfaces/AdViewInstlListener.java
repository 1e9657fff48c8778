// Stand-in for the AdView ad SDK's AdViewInstlListener (com.kuaiyou.open.interfaces): interstitial ad events.
package com.kuaiyou.open.interfaces;

public interface AdViewInstlListener {
    void onAdReady();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();
}
