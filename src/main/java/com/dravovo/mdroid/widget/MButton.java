/*
 * Sets centred white text and a rounded background made of a normal colour and a darker pressed
 * shade, starting from a fixed default colour.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Rounded coloured button with white text.
 */
public class MButton extends AppCompatTextView {

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setTextColor(Color.WHITE);
        setNormalBackgroundColor(Color.parseColor("#FF5722"));
    }

    public void setNormalBackgroundColor(int color) {
        // Corners are 6 dp, converted to pixels with the screen density.
        float radius = 6 * getResources().getDisplayMetrics().density;
        StateListDrawable sld = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setColor(XButton.darker(color));
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setColor(color);
        // The pressed state is added first because a StateListDrawable uses the first entry that
        // matches; the empty state set matches any state and serves as the fallback.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[]{}, normal);
        setBackground(sld);
    }
}
