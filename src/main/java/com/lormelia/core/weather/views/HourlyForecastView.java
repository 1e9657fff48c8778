/*
 * Horizontally scrolling hourly forecast. setData swaps in the hour list and makes the inner
 * HourChart measure and draw again. HourChart is one wide child whose width is a column per hour,
 * each column being a sixth of the scroll view's width. onDraw computes each column's center and
 * the y of its temperature on a curve scaled between the list's minimum and maximum. It then draws
 * the icon, time and wind rows, and finally the curve, its dots and the temperature labels on top.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.core.content.ContextCompat;

import com.lormelia.core.weather.model.WeatherHourInfo;
import com.lormelia.core.weather.util.UiUtil;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐小时预报：横向滚动，每列一个时刻（温度曲线上的点和温度、天气图标、时间、风力），一屏 6 列
 */
public class HourlyForecastView extends HorizontalScrollView {

    /**
     * Columns visible in one screen width; the column width is derived from it.
     */
    private static final int COLUMNS = 6;
    /**
     * Shared with HourChart, which reads it during measure and draw; it is never null after
     * setData.
     */
    private List<WeatherHourInfo> mList = new ArrayList<>();
    private final HourChart mChart;
    private final float mDensity;

    public HourlyForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        mChart = new HourChart(context);
        // The chart is the only child, so the scroll range equals the chart's measured width.
        addView(mChart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<WeatherHourInfo> list) {
        mList = list == null ? new ArrayList<>() : list;
        // requestLayout is needed because the chart width depends on the item count; invalidate
        // redraws its content.
        mChart.requestLayout();
        mChart.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 列宽取决于本视图宽度，宽度变化后重新测量内容
        if (w != oldw) {
            // Posted rather than called directly, so the re-measure runs after the current layout
            // pass finishes.
            post(mChart::requestLayout);
        }
    }

    /**
     * Inner class so it can read mList and mDensity and ask the outer view for its width.
     */
    private class HourChart extends View {
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 曲线区、图标行、时间行、风力行的高度 (dp)
        private static final int CHART = 90, ROW_ICON = 30, ROW_TEXT = 22;

        HourChart(Context context) {
            super(context);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(12 * mDensity);
            mTextPaint.setColor(Color.parseColor("#444444"));
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(2 * mDensity);
            mLinePaint.setColor(Color.parseColor("#edcc4b"));
            mDotPaint.setColor(Color.parseColor("#edcc4b"));
        }

        /**
         * Falls back to the screen width before the scroll view has been laid out; e.g. 1080 px
         * gives 180 px columns. Never below 1.
         */
        private int columnWidth() {
            int width = HourlyForecastView.this.getWidth();
            if (width <= 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            return Math.max(1, width / COLUMNS);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is one column per hour; height is 90 + 30 + 2*22 = 164 dp for the curve, icon,
            // time and wind rows.
            setMeasuredDimension(columnWidth() * mList.size(), (int) ((CHART + ROW_ICON + ROW_TEXT * 2) * mDensity));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = mList.size();
            if (n == 0) return;
            float d = mDensity, cw = columnWidth();
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
            for (WeatherHourInfo info : mList) {
                max = Math.max(max, info.tmp);
                min = Math.min(min, info.tmp);
            }
            // The curve uses the band from 22 dp down to 80 dp; range is at least 1 so equal
            // temperatures do not divide by zero and sit at the bottom.
            float top = ROW_TEXT * d, bottom = (CHART - 10) * d, range = Math.max(1, max - min);
            float[] xs = new float[n], ys = new float[n];
            for (int i = 0; i < n; i++) {
                WeatherHourInfo info = mList.get(i);
                xs[i] = cw * i + cw / 2;
                // Higher temperatures sit higher, e.g. with min 20 and max 30 a value of 25 lands
                // halfway between bottom and top.
                ys[i] = bottom - (info.tmp - min) / range * (bottom - top);
                // Row layout starts below the 90 dp curve area: icon row, then time row, then wind
                // row.
                float y = CHART * d;
                if (info.weather != null) {
                    Drawable icon = ContextCompat.getDrawable(getContext(), WeatherUtils.getCommonIconDrawableId(info.weather));
                    if (icon != null) {
                        // Icon takes 80% of the icon row height and is centered in its column and
                        // row.
                        int s = (int) (ROW_ICON * d * 0.8f);
                        int l = (int) (xs[i] - s / 2f), t = (int) (y + (ROW_ICON * d - s) / 2);
                        icon.setBounds(l, t, l + s, t + s);
                        icon.draw(canvas);
                    }
                }
                y += ROW_ICON * d;
                float offset = UiUtil.getTextPaintOffset(mTextPaint);
                canvas.drawText(info.hour + ":00", xs[i], y + ROW_TEXT * d / 2 + offset, mTextPaint);
                y += ROW_TEXT * d;
                if (info.windSpeed != null) {
                    canvas.drawText(info.windSpeed, xs[i], y + ROW_TEXT * d / 2 + offset, mTextPaint);
                }
            }
            // Line and dots are drawn after all columns so they lie on top of the row content.
            canvas.drawPath(WeatherView.buildPath(xs, ys, true), mLinePaint);
            for (int i = 0; i < n; i++) {
                canvas.drawCircle(xs[i], ys[i], 3 * d, mDotPaint);
                // Temperature label sits 8 dp above its dot.
                canvas.drawText(mList.get(i).tmp + "°", xs[i], ys[i] - 8 * d, mTextPaint);
            }
        }
    }
}
