/*
 * Sets a TextView's typeface from a font file in assets. Each loaded Typeface is kept in a static
 * map shared by all instances, so a successfully loaded name is read from assets only once.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView whose typeface is a font from assets/font/NAME.ttf.
 */
public class FontTextView extends AppCompatTextView {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setfontName(String name) {
        Typeface tf = sCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(getContext().getAssets(), "font/" + name + ".ttf");
                sCache.put(name, tf);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        setTypeface(tf);
    }
}
