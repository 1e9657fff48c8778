/*
 * A ViewPager subclass that adds no behaviour; its constructor only passes the context and XML
 * attributes through to ViewPager.
 */
package com.lormelia.core.weather.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 天气城市翻页
 */
public class MxxViewPager extends ViewPager {

    public MxxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
