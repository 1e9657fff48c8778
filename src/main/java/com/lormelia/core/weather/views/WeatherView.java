/*
 * Horizontally scrolling daily forecast. setList stores the days, and the inner DayChart makes one
 * column per day, each as wide as this view divided by columnNumber. DayChart.onDraw stacks the
 * rows for each day: two date rows, day weather text and icon, a chart band, night icon and text,
 * wind, and an AQI badge. High and low temperatures become two lines across the chart band, scaled
 * to the overall min and max. buildPath is shared with HourlyForecastView for the curves. A tap
 * that moves less than the touch slop reports the column under the finger to the click listener.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import androidx.core.content.ContextCompat;

import com.lormelia.core.weather.model.AiriInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.util.AqiUtils;
import com.lormelia.core.weather.util.UiUtil;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐日预报：横向滚动的列，每列一天（日期、白天天气和图标、最高/最低温曲线、夜间图标和天气、风、空气质量），
 * columnNumber 列占满一屏宽。
 */
public class WeatherView extends HorizontalScrollView {

    /**
     * 该效果为曲线
     */
    public static final int LINE_TYPE_CURVE = 1;

    /**
     * Receives the tapped column's index and its WeatherDayInfo; the chart view itself is passed
     * as v.
     */
    public interface OnWeatherItemClickListener {
        void onItemClick(View v, int position, WeatherDayInfo model);
    }

    /**
     * Any value other than LINE_TYPE_CURVE draws straight segments between the points.
     */
    private int lineType = LINE_TYPE_CURVE;
    /**
     * Line width in dp; the dots use it plus 2 dp as their radius.
     */
    private float lineWidth = 6f;
    /**
     * Days visible in one screen width; it must stay positive because it is a divisor in
     * columnWidth.
     */
    private int columnNumber = 6;
    /**
     * Default day-line and night-line colors as packed ARGB ints; setDayAndNightLineColor replaces
     * them.
     */
    private int dayLineColor = -8868573;
    private int nightLineColor = -14439245;
    /**
     * Read by DayChart while measuring, drawing and handling taps; replaced, never null, by
     * setList.
     */
    private List<WeatherDayInfo> list = new ArrayList<>();
    private OnWeatherItemClickListener weatherItemClickListener;

    /**
     * The only child of the scroll view; its measured width sets the scroll range.
     */
    private final DayChart mChart;
    private final float mDensity;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        mChart = new DayChart(context);
        addView(mChart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
        mChart.invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        mChart.invalidate();
    }

    /**
     * Rejects zero or negative values before they reach the division in columnWidth; the chart is
     * re-measured for the new width.
     */
    public void setColumnNumber(int columnNumber) throws Exception {
        if (columnNumber <= 0) {
            throw new Exception("columnNumber must be > 0");
        }
        this.columnNumber = columnNumber;
        mChart.requestLayout();
    }

    public void setDayAndNightLineColor(int dayColor, int nightColor) {
        this.dayLineColor = dayColor;
        this.nightLineColor = nightColor;
        mChart.invalidate();
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener listener) {
        this.weatherItemClickListener = listener;
    }

    public void setList(List<WeatherDayInfo> list) {
        // The list is kept by reference, so later changes to it show up on the next draw or
        // measure.
        this.list = list == null ? new ArrayList<>() : list;
        mChart.requestLayout();
        mChart.invalidate();
    }

    /**
     * 经过各点的路径：曲线（三次贝塞尔，控制点取两点横向中点）或折线
     */
    static Path buildPath(float[] xs, float[] ys, boolean curve) {
        // The control points keep each endpoint's y, so the curve leaves and enters every point
        // horizontally; e.g. from (0,10) to (100,50) the controls are (50,10) and (50,50).
        Path path = new Path();
        for (int i = 0; i < xs.length; i++) {
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else if (curve) {
                float mx = (xs[i - 1] + xs[i]) / 2;
                path.cubicTo(mx, ys[i - 1], mx, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 列宽取决于本视图宽度，宽度变化后重新测量内容
        if (w != oldw) {
            // Posted so the re-measure runs after the current layout pass.
            post(mChart::requestLayout);
        }
    }

    /**
     * Inner class so it can read the outer list, settings and listener directly.
     */
    private class DayChart extends View {
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        private final int mTouchSlop;
        /**
         * Touch-down position, compared on release to tell a tap from a drag.
         */
        private float mDownX, mDownY;

        // 各行高度 (dp)
        private static final int ROW_TEXT = 22, ROW_ICON = 30, CHART = 120;

        DayChart(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(12 * mDensity);
            mLinePaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Falls back to the screen width before layout; e.g. 1080 px and 6 columns give 180 px.
         * Never below 1.
         */
        private int columnWidth() {
            int width = WeatherView.this.getWidth();
            if (width <= 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            return Math.max(1, width / columnNumber);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Total height is 6 text rows + 2 icon rows + the chart band: 132 + 60 + 120 = 312 dp.
            int h = (int) ((ROW_TEXT * 6 + ROW_ICON * 2 + CHART) * mDensity);
            setMeasuredDimension(columnWidth() * list.size(), h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = list.size();
            if (n == 0) return;
            float cw = columnWidth();
            float d = mDensity;
            // The scale spans the lowest low to the highest high across all days, so both lines
            // share one axis.
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
            for (WeatherDayInfo day : list) {
                max = Math.max(max, day.tempMax);
                min = Math.min(min, day.tempMin);
            }
            // The chart band starts after two date rows, the weather text row and the icon row (96
            // dp). The points keep one text row clear at the top and bottom (118 to 194 dp) for
            // the labels.
            float chartTop = (ROW_TEXT * 3 + ROW_ICON) * d;
            float top = chartTop + ROW_TEXT * d, bottom = chartTop + (CHART - ROW_TEXT) * d;
            // At least 1, so a flat forecast does not divide by zero and draws at the bottom.
            float range = Math.max(1, max - min);
            float[] xs = new float[n], ysDay = new float[n], ysNight = new float[n];
            for (int i = 0; i < n; i++) {
                WeatherDayInfo day = list.get(i);
                float cx = cw * i + cw / 2;
                xs[i] = cx;
                // Higher temperatures sit higher, e.g. min 10, max 30 and a high of 20 lands
                // halfway between bottom and top.
                ysDay[i] = bottom - (day.tempMax - min) / range * (bottom - top);
                ysNight[i] = bottom - (day.tempMin - min) / range * (bottom - top);

                // y walks down the column; each row call gets the bottom edge of its row after y
                // is advanced.
                float y = 0;
                mTextPaint.setColor(Color.parseColor("#444444"));
                drawRowText(canvas, WeatherUtils.prettyDate(day.date), cx, y += ROW_TEXT * d);
                drawRowText(canvas, WeatherUtils.prettyDate2(day.date), cx, y += ROW_TEXT * d);
                drawRowText(canvas, day.weatherStart, cx, y += ROW_TEXT * d);
                // Java evaluates arguments left to right, so the icon receives the old y as its
                // top and the advanced y as its bottom.
                drawIcon(canvas, day.weatherStart, cx, y, y += ROW_ICON * d);
                // Skips over the chart band, where the lines are drawn later.
                y += CHART * d;
                drawIcon(canvas, day.weatherEnd, cx, y, y += ROW_ICON * d);
                drawRowText(canvas, day.weatherEnd, cx, y += ROW_TEXT * d);
                drawRowText(canvas, day.windDircStart, cx, y += ROW_TEXT * d);
                if (day.aqi != null) {
                    // The badge color always comes from AqiUtils, while its text prefers the
                    // quality in the day's data when present.
                    AiriInfo aqi = AqiUtils.getAqiInfo(day.aqi.aqi);
                    float ry = y + 3 * d;
                    mRect.set(cx - 14 * d, ry, cx + 14 * d, ry + (ROW_TEXT - 6) * d);
                    mDotPaint.setColor(aqi.color);
                    canvas.drawRoundRect(mRect, 4 * d, 4 * d, mDotPaint);
                    mTextPaint.setColor(Color.WHITE);
                    canvas.drawText(day.aqi.quality == null ? aqi.quality : day.aqi.quality, cx,
                            mRect.centerY() + UiUtil.getTextPaintOffset(mTextPaint), mTextPaint);
                }
            }
            // Lines are drawn after all columns so they overlay the row content; night comes last
            // and so lies above the day line.
            drawLine(canvas, xs, ysDay, dayLineColor);
            drawLine(canvas, xs, ysNight, nightLineColor);
            mTextPaint.setColor(Color.parseColor("#444444"));
            for (int i = 0; i < n; i++) {
                canvas.drawText(list.get(i).tempMax + "°", xs[i], ysDay[i] - 8 * d, mTextPaint);
                // Low labels go 8 dp below the dot; subtracting the negative ascent moves the
                // baseline down by the text height, so the text clears the dot.
                canvas.drawText(list.get(i).tempMin + "°", xs[i], ysNight[i] + 8 * d - mTextPaint.ascent(), mTextPaint);
            }
        }

        private void drawRowText(Canvas canvas, String text, float cx, float rowBottom) {
            if (text == null) return;
            // Centers the text in the row ending at rowBottom; null text leaves the row blank.
            float rowCenter = rowBottom - ROW_TEXT * mDensity / 2;
            canvas.drawText(text, cx, rowCenter + UiUtil.getTextPaintOffset(mTextPaint), mTextPaint);
        }

        private void drawIcon(Canvas canvas, String weather, float cx, float rowTop, float rowBottom) {
            if (weather == null) return;
            Drawable icon = ContextCompat.getDrawable(getContext(), WeatherUtils.getCommonIconDrawableId(weather));
            if (icon == null) return;
            // Icon is 80% of the row height, centered both ways in the column and row.
            int s = (int) ((rowBottom - rowTop) * 0.8f);
            int l = (int) (cx - s / 2f), t = (int) (rowTop + (rowBottom - rowTop - s) / 2);
            icon.setBounds(l, t, l + s, t + s);
            icon.draw(canvas);
        }

        private void drawLine(Canvas canvas, float[] xs, float[] ys, int color) {
            mLinePaint.setColor(color);
            mLinePaint.setStrokeWidth(lineWidth * mDensity);
            // The line style is read at draw time, so setLineType only needs an invalidate.
            canvas.drawPath(buildPath(xs, ys, lineType == LINE_TYPE_CURVE), mLinePaint);
            mDotPaint.setColor(color);
            for (int i = 0; i < xs.length; i++) {
                // Dots are 2 dp wider in radius than the line width, so they stand out from the
                // line.
                canvas.drawCircle(xs[i], ys[i], (lineWidth + 2) * mDensity, mDotPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    // Returning true on down is needed to receive the matching up event.
                    return true;
                case MotionEvent.ACTION_UP:
                    // Only a release within the slop of the down point counts as a tap; longer
                    // moves are ignored.
                    if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                        // x is in the chart's own coordinates, which scroll with the content, so
                        // dividing by the column width gives the day index, e.g. x 250 with 180 px
                        // columns is day 1.
                        int position = (int) (event.getX() / columnWidth());
                        if (weatherItemClickListener != null && position >= 0 && position < list.size()) {
                            weatherItemClickListener.onItemClick(this, position, list.get(position));
                        }
                    }
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
