/*
 * Lets the icon drawn beside the text take on a single colour.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Tab button: text with an icon above it; setIconFontColor tints the icon.
 */
public class MTextView extends AppCompatTextView {

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconFontColor(int color) {
        for (Drawable d : getCompoundDrawables()) {
            if (d != null) {
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other users of the same resource; SRC_IN keeps the icon's shape and replaces its
                // colour.
                d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        invalidate();
    }
}
