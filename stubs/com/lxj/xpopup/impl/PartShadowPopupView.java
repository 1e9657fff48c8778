// Small replacement for XPopup (com.lxj.xpopup): the base of a popup with its layout (getImplLayoutId) over a dim
// shade. No line shows one, so only the hooks its subclass overrides and dismiss() are kept.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.FrameLayout;

public class PartShadowPopupView extends FrameLayout {
    public PartShadowPopupView(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        setOnClickListener(v -> dismiss());
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public void dismiss() {
    }
}
