// Small replacement for XPopup (com.lxj.xpopup): a popup that shows its layout (getImplLayoutId) right under an
// anchor view, over a dim shade covering the rest of the window below it; a tap on the shade dismisses it.
// Shown with new XPopup.Builder(context).atView(anchor).asCustom(popup).show().
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class PartShadowPopupView extends FrameLayout {
    private PopupWindow mWindow;
    private View mAnchor;
    private boolean mCreated = false;

    public PartShadowPopupView(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        setOnClickListener(v -> dismiss());
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout is inflated; look up its views here. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public void setAnchor(View anchor) {
        mAnchor = anchor;
    }

    public PartShadowPopupView show() {
        if (mWindow != null && mWindow.isShowing()) {
            return this;
        }
        if (!mCreated) {
            mCreated = true;
            View impl = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            impl.setClickable(true);
            addView(impl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            onCreate();
        }
        if (mWindow == null) {
            mWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mWindow.setBackgroundDrawable(new ColorDrawable(0));
            mWindow.setOutsideTouchable(true);
            mWindow.setOnDismissListener(this::onDismiss);
        }
        if (mAnchor == null) {
            throw new IllegalStateException("PartShadowPopupView needs an anchor: XPopup.Builder.atView(anchor)");
        }
        mWindow.showAsDropDown(mAnchor);
        onShow();
        return this;
    }

    public void dismiss() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }
}
