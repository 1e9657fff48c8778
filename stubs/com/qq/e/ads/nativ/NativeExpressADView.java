// Stand-in for the GDT (Tencent) ad SDK's NativeExpressADView (com.qq.e.ads.nativ): an ad view that stays
// empty, since no ad is ever loaded.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
