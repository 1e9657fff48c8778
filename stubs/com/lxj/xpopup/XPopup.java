// Small replacement for XPopup (com.lxj.xpopup): the builder that shows a PartShadowPopupView under an anchor.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.PartShadowPopupView;

public class XPopup {
    public static class Builder {
        private View mAnchor;

        public Builder(Context context) {
        }

        public Builder atView(View anchor) {
            mAnchor = anchor;
            return this;
        }

        public PartShadowPopupView asCustom(PartShadowPopupView popup) {
            popup.setAnchor(mAnchor);
            return popup;
        }
    }
}
