/*
 * Draws a moonrise/moonset panel: a dashed arc with a baseline, the rise and set times as labels,
 * and a sun-style marker on the arc when the current time falls between the two times.
 * onSizeChanged sizes everything from the view height and builds the arc path. setData only stores
 * the "HH:mm" strings. onDraw reads all of this on every frame. While any part of the view is on
 * screen, onDraw schedules the next frame, so the marker follows the clock.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.lormelia.core.weather.util.UiUtil;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.Calendar;

/**
 * 月出月落view
 */
public class MoonRiseView extends View {


    /**
     * Holds the dashed arc. It is rebuilt only in onSizeChanged and is empty until the first
     * layout.
     */
    private Path moonPath = new Path();
    private RectF moonRectF = new RectF();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DashPathEffect dashPathEffect;
    private final float density;
    private int height;
    private int width;

    /**
     * The radius and height are derived together in onSizeChanged so that the trimmed arc is
     * exactly moonArcHeight tall.
     */
    private float moonArcRadius;
    private float moonArcHeight;
    private float paintTextOffset;
    /**
     * The arc is trimmed by this many degrees at each end, and the marker's sweep is limited to
     * the same 15°–165° range.
     */
    final float offsetDegree = 15f;
    private Rect visibleRect = new Rect();
    private String moon_rise_time = "";
    private String moon_down_time = "";

    public MoonRiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Dashes and gaps are each 3dp long, with a phase of 1px.
        dashPathEffect = new DashPathEffect(new float[]{3 * density, 3 * density}, 1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setTextAlign(Paint.Align.CENTER);
        if (isInEditMode()) {
            return;
        }
        paint.setTypeface(WeatherUtils.getTypeface(context));
    }

    /**
     * The strings are only stored here. onDraw parses them, and a value that is not "H:mm" just
     * hides the marker.
     */
    public void setData(String moonRiseTime, String moonDownTime) {
        try {
            this.moon_rise_time = moonRiseTime;
            this.moon_down_time = moonDownTime;
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textColor = Color.WHITE;
        paint.setColor(textColor);
        float textSize = paint.getTextSize();
        try {
            // The stroke width and style are reset on every frame because the marker code below
            // leaves the shared paint at 1.333dp and STROKE.
            paint.setStrokeWidth(density);
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(0x55FFFFFF);
            paint.setPathEffect(dashPathEffect);
            canvas.drawPath(moonPath, paint);
            paint.setPathEffect(null);

            paint.setColor(textColor);
            int id = canvas.save();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.STROKE);

            paint.setStyle(Paint.Style.FILL);
            canvas.rotate(120f);
            canvas.restoreToCount(id);
            paint.setStyle(Paint.Style.STROKE);

            // The baseline sits at the height of the arc's ends (textSize + moonArcHeight) and
            // spans the arc's full diameter, from centre − R to centre + R.
            canvas.drawLine(width / 2f - moonArcRadius, moonArcHeight + textSize, width - (width / 2f - moonArcRadius), moonArcHeight + textSize, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            float textEnd = width / 2f - moonArcRadius;
            paint.setTextAlign(Paint.Align.CENTER);
            // Each label is centred under one end of the baseline, one text line below it (10.5 ×
            // textSize against 9.5 × textSize).
            canvas.drawText("月出 " + moon_rise_time, textEnd, textSize * 10.5f + paintTextOffset, paint);
            canvas.drawText(moon_down_time + " 月落", width - textEnd, textSize * 10.5f + paintTextOffset, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String[] splitRise = moon_rise_time.split(":");
            // Converts to seconds since midnight. Seconds are always 0, and a missing ":" throws
            // and is caught below.
            int moonrise = Integer.valueOf(splitRise[0]) * 60 * 60 + Integer.valueOf(splitRise[1]) * 60 + 0;

            String[] splitDown = moon_down_time.split(":");
            int moondown = Integer.valueOf(splitDown[0]) * 60 * 60 + Integer.valueOf(splitDown[1]) * 60 + 0;

            Calendar calendar = Calendar.getInstance();
            int current = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (calendar.get(Calendar.MINUTE) * 60) + (calendar.get(Calendar.SECOND));
            // The marker shows only when rise ≤ now ≤ set on the same day, so a moon that sets
            // after midnight (set < rise) never gets a marker.
            if (current >= moonrise && current <= moondown) {
                canvas.save();
                canvas.translate(width / 2f, moonArcRadius + textSize);

                // Example: rise 06:00 (21600), set 18:00 (64800), now 12:00 (43200) gives value
                // 0.5 and rotate 0.5 × 150 + 15 = 90°, the top of the arc.
                float value = (current - moonrise) / (float) (moondown - moonrise);
                float rotate = value * (180 - offsetDegree * 2) + offsetDegree;
                float circleRadius = 4 * density;
                canvas.rotate(rotate);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(density * 1.333f);
                // Rotating about the arc centre and then stepping −R along x puts the origin on
                // the arc. The reverse rotation keeps the rays axis-aligned.
                canvas.translate(-moonArcRadius, 0);
                canvas.rotate(-rotate);
                canvas.drawCircle(0, 0, circleRadius, paint);

                paint.setStyle(Paint.Style.STROKE);
                // Eight rays, 45° apart, each running from 1.6 to 2.24 times the circle radius.
                for (int i = 0; i < 8; i++) {
                    double angle = Math.toRadians(i * 45);
                    double cos = Math.cos(angle);
                    float xPoint = (float) (cos * circleRadius * 1.6f);
                    double sin = Math.sin(angle);
                    float yPoint = (float) (sin * circleRadius * 1.6f);
                    canvas.drawLine(0 + xPoint, yPoint, 0 + xPoint * 1.4f, yPoint * 1.4f, paint);
                }
                canvas.restore();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests the next frame only while some part of the view is visible. This keeps the
        // marker position current without a timer.
        getGlobalVisibleRect(visibleRect);
        if (!visibleRect.isEmpty()) {
            ViewCompat.postInvalidateOnAnimation(MoonRiseView.this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Every size is a multiple of textSize. With h = 240, textSize is 20, the arc top is at 20
        // and the arc ends are at 190.
        float textSize = h / 12f;

        try {
            paint.setTextSize(textSize);
            paintTextOffset = UiUtil.getTextPaintOffset(paint);
            moonPath.reset();
            moonArcHeight = 8.5f * textSize;
            // Chosen so the arc, cut 15° above the horizontal on each side, is exactly
            // moonArcHeight tall. With h = 240: height 170 and radius ≈ 170 / 0.741 ≈ 229.
            moonArcRadius = (float) (moonArcHeight / (1 - Math.sin(Math.toRadians(offsetDegree))));
            float left = w / 2f - moonArcRadius;
            moonRectF.left = left;
            moonRectF.top = textSize;
            moonRectF.right = w - left;
            moonRectF.bottom = textSize + moonArcRadius * 2;
            // The arc starts at −165°, 15° above the left horizontal, and sweeps 150° clockwise to
            // 15° above the right horizontal.
            moonPath.addArc(moonRectF, -165 , 180 - offsetDegree * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
