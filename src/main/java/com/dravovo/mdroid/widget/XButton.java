/*
 * Keeps a fill colour, an outline colour and the normal and pressed text colours in fields. After
 * each setter it rebuilds the background or the text ColorStateList from them. An outline colour
 * of 0 means a filled shape, and a pressed text colour of 0 means the normal one is used. A view
 * that XML gave no background starts filled with a fixed colour and white text, unless
 * android:textColor was set.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Rounded shape button: filled (setSolidColor) or outlined (setStrokeColor), slightly darker
 * while pressed.
 */
public class XButton extends AppCompatTextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private int mSolidColor = Color.parseColor("#FF5722");
    private int mStrokeColor = 0;
    private int mTextColor;
    private int mPressedTextColor;
    private final float mRadius;
    private final int mStrokeWidth;

    public XButton(Context context) {
        this(context, null);
    }

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 6 * density;
        // At least one pixel wide: density 0.75 gives 1, density 3 gives 3.
        mStrokeWidth = Math.max(1, (int) density);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Captures the colour from XML, so a later pressed colour keeps it as the normal colour.
        mTextColor = getCurrentTextColor();
        mPressedTextColor = 0;
        if (getBackground() == null) {
            // a plain filled button until the code sets a colour
            if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
                setTextColor(Color.WHITE);
            }
            refreshBackground();
        }
    }

    public void setSolidColor(int color) {
        mSolidColor = color;
        // Choosing a fill drops any outline.
        mStrokeColor = 0;
        refreshBackground();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        refreshBackground();
    }

    public void setPressedTextColor(int color) {
        mPressedTextColor = color;
        refreshTextColor();
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        refreshTextColor();
    }

    private void refreshTextColor() {
        super.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{mPressedTextColor == 0 ? mTextColor : mPressedTextColor, mTextColor}));
    }

    private void refreshBackground() {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, shape(true));
        sld.addState(new int[]{}, shape(false));
        setBackground(sld);
    }

    private GradientDrawable shape(boolean pressed) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(mRadius);
        if (mStrokeColor != 0) {
            // Outlined: transparent at rest, and while pressed the outline's RGB at alpha 0x22,
            // e.g. 0xFF123456 becomes 0x22123456.
            d.setColor(pressed ? (mStrokeColor & 0x00FFFFFF) | 0x22000000 : Color.TRANSPARENT);
            d.setStroke(mStrokeWidth, mStrokeColor);
        } else {
            d.setColor(pressed ? darker(mSolidColor) : mSolidColor);
        }
        return d;
    }

    static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value to 85 % and keeps the alpha, e.g. a value of 1.0 becomes 0.85.
        hsv[2] *= 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
