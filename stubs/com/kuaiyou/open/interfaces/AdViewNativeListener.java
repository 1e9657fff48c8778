// Stand-in for the AdView ad SDK's AdViewNativeListener (com.kuaiyou.open.interfaces): native ad results.
package com.kuaiyou.open.interfaces;

import com.kuaiyou.open.NativeAd;

import java.util.ArrayList;

public interface AdViewNativeListener {
    void onNativeAdReceived(ArrayList<NativeAd> ads);

    void onNativeAdReceiveFailed(String error);
}
