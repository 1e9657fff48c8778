// Stand-in for the AdView ad SDK's AdViewSpreadListener (com.kuaiyou.open.interfaces): splash ad events.
package com.kuaiyou.open.interfaces;

public interface AdViewSpreadListener {
    void onRenderSuccess();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdDisplayed();

    void onAdClicked();

    void onAdSpreadPrepareClosed();
}
