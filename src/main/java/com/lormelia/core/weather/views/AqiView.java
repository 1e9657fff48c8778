/*
 * Custom gauge view that shows an air-quality value. setData stores a non-negative AQI and a label
 * and redraws. onDraw fits a square arc inside the padding, draws a grey 270° track, then a
 * colored arc in proportion to the AQI (capped at 500), and centers the number with the label
 * below and a caption above. The color bands here are finer than the three levels in AqiUtils.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lormelia.core.weather.util.UiUtil;

/**
 * 空气质量仪表：270° 的弧，按 AQI（0-500）填充，颜色随等级变化；中间写 AQI 和等级
 */
public class AqiView extends View {

    /**
     * AQI at which the arc is full; larger values draw a full arc but still show their real
     * number.
     */
    private static final int MAX_AQI = 500;

    /**
     * One color per band in getColor, from lowest to highest AQI.
     */
    private final int[] mColors = {Color.parseColor("#a5e55e"), Color.parseColor("#f7d24c"),
            Color.parseColor("#fb7f0a"), Color.parseColor("#fd2704"), Color.parseColor("#993b49")};
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;

    private int mAqi = 0;
    private String mQuality = "";

    public AqiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns the dp sizes used in measuring and drawing into pixels.
        mDensity = context.getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(int aqi, String quality) {
        // Negative input is clamped to 0 so the sweep is never negative; null quality becomes an
        // empty label.
        mAqi = Math.max(0, aqi);
        mQuality = quality == null ? "" : quality;
        invalidate();
    }

    /**
     * 0-50 / 51-100 / 101-150 / 151-200 / 200 以上各一种颜色
     */
    private int getColor(int aqi) {
        // Boundaries are inclusive: 50 is the first color, 51 the second, 201 and above the last.
        if (aqi <= 50) return mColors[0];
        if (aqi <= 100) return mColors[1];
        if (aqi <= 150) return mColors[2];
        if (aqi <= 200) return mColors[3];
        return mColors[4];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 160 dp square, e.g. 480 px at density 3, but the parent's measure spec
        // can override it.
        int size = (int) (160 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(Math.max(size, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 10 * mDensity;
        // The stroke width is subtracted so the stroke, drawn centered on the arc path, stays
        // inside the content area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(Color.parseColor("#33999999"));
        // The track starts at 135° (lower left) and sweeps 270° clockwise, leaving a gap at the
        // bottom.
        canvas.drawArc(mRect, 135, 270, false, mArcPaint);
        mArcPaint.setColor(getColor(mAqi));
        // Fill is proportional to the capped AQI, e.g. AQI 250 sweeps 270*250/500 = 135°; AQI 0
        // skips the second arc.
        float sweep = 270f * Math.min(mAqi, MAX_AQI) / MAX_AQI;
        if (sweep > 0) {
            canvas.drawArc(mRect, 135, sweep, false, mArcPaint);
        }

        mTextPaint.setColor(getColor(mAqi));
        mTextPaint.setTextSize(size / 4);
        // The number's text size is a quarter of the gauge size and is centered on the gauge
        // center through the metric offset.
        canvas.drawText(String.valueOf(mAqi), cx, cy + UiUtil.getTextPaintOffset(mTextPaint), mTextPaint);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(size / 10);
        // Label and caption share the smaller size and sit a quarter of the gauge size below and
        // above the center.
        canvas.drawText(mQuality, cx, cy + size / 4 + UiUtil.getTextPaintOffset(mTextPaint), mTextPaint);
        canvas.drawText("空气质量指数", cx, cy - size / 4 + UiUtil.getTextPaintOffset(mTextPaint), mTextPaint);
    }
}
