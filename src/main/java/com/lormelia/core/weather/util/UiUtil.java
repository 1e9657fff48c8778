/*
 * Text-centering helper: computes from font metrics how far below a vertical center a text
 * baseline must sit.
 */
package com.lormelia.core.weather.util;

import android.graphics.Paint;

public class UiUtil {

    /**
     * 文字基线相对于垂直中心的偏移：drawText(x, centerY + offset) 使文字垂直居中
     */
    public static float getTextPaintOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.descent - fm.ascent) / 2 - fm.descent;
    }
}
