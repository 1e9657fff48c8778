// Stand-in for the AdView ad SDK's NativeAd (com.kuaiyou.open): one native ad (none is ever delivered here).
package com.kuaiyou.open;

import android.view.View;

public interface NativeAd {
    View getNativeView();
}
