/*
 * Small view that draws a dot at 70% of its height with a temperature label centered at 30% above
 * it.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormelia.core.weather.util.UiUtil;

/**
 * 逐小时条目里的温度点：一个圆点，上方写温度
 */
public class TemperatureView extends View {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private String mText = "";

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mDotPaint.setColor(Color.parseColor("#edcc4b"));
        mTextPaint.setColor(Color.parseColor("#444444"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(13 * mDensity);
    }

    public void setMaxTemp(int temp) {
        // The text only changes here; the degree sign is appended to the integer.
        mText = temp + "°";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 40 dp square, but the measure specs can override either side.
        int w = resolveSize((int) (40 * mDensity), widthMeasureSpec);
        int h = resolveSize(Math.max(getSuggestedMinimumHeight(), (int) (40 * mDensity)), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float dotY = getHeight() * 0.7f;
        canvas.drawCircle(cx, dotY, 4 * mDensity, mDotPaint);
        // The label is centered on 30% of the height using the font metric offset, so it stays
        // above the dot.
        canvas.drawText(mText, cx, getHeight() * 0.3f + UiUtil.getTextPaintOffset(mTextPaint), mTextPaint);
    }
}
