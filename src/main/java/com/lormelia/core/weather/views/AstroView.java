/*
 * Animates a sun-and-wind panel with four parts: a dashed arc for the sun's path, a horizon line
 * with the sunrise and sunset times below its ends, a three-bladed windmill that spins at a rate
 * set by the wind level, and a sun placed on the arc by the current clock time. onSizeChanged
 * derives the text size and every path from the view height, and setData stores the strings and
 * the level. onDraw renders everything with one shared paint, then requests another animation
 * frame while the view is visible.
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

public class AstroView extends View {
    /**
     * These degrees are trimmed from each end of the half circle, so the arc spans 150 degrees.
     */
    final float offsetDegree = 15;
    private float sunArcHeight;
    private float sunArcRadius;
    private float paintTextOffset;
    private float fanPillerHeight;
    private int height;
    private int width;
    private final float density;
    private Path sunPath = new Path();
    private RectF sunRectF = new RectF();
    private final DashPathEffect dashPathEffect;
    private Rect visibleRect = new Rect();
    private Path fanPath = new Path();
    private Path fanPillarPath = new Path();

    private String sun_rise_time = "";
    private String sun_down_time = "";
    private int spd = 1;
    private String wind = "";

    public AstroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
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
     * @param sun_rise_time 日出时间
     * @param sun_down_time 日落时间
     * @param spd           风速
     * @param wd            风向
     */
    public void setData(String sun_rise_time, String sun_down_time, String wd, int spd) {
        try {
            this.sun_rise_time = sun_rise_time;
            this.sun_down_time = sun_down_time;
            this.spd = spd;
            wind = wd;
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One paint is shared by every draw step. Each step in onDraw therefore sets the style, color,
     * alignment and path effect it needs rather than relying on what the previous step left.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private float curRotate;

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        float textSize = paint.getTextSize();
        try {

            paint.setStrokeWidth(density);
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(0x55ffffff);
            paint.setPathEffect(dashPathEffect);
            canvas.drawPath(sunPath, paint);
            // The path effect is cleared right after the arc so the pillar, the horizon line and
            // the blades are drawn solid.
            paint.setPathEffect(null);

            paint.setColor(Color.WHITE);

            int saveCount = canvas.save();

            // Moves the origin to the blade hub. The pillar runs fanPillerHeight down from the
            // hub, so its base lands on the horizon line at sunArcHeight + textSize.
            canvas.translate(width / 2f - fanPillerHeight * 1.0f, sunArcHeight + textSize - fanPillerHeight);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            float mTxtX = 2 * textSize + textSize;
            canvas.drawText(wind + spd + "级", mTxtX, 0, paint);

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(fanPillarPath, paint);

            canvas.rotate(curRotate * 360);


            float spdF = 0f;
            try {
                spdF = Float.valueOf(this.spd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A level of 0 or below still spins at 0.75. At level 3 each frame adds 0.003 of a
            // turn, about 1.08 degrees, so a full turn takes about 334 frames. The new value takes
            // effect on the next frame, because the canvas has already been rotated.
            spdF = Math.max(spdF, 0.75f);
            curRotate += 0.001f * spdF;
            if (curRotate > 1) {
                curRotate = 0;
            }
            paint.setStyle(Paint.Style.FILL);

            canvas.drawPath(fanPath, paint);

            canvas.rotate(120);
            canvas.drawPath(fanPath, paint);
            canvas.rotate(120);
            canvas.drawPath(fanPath, paint);

            canvas.restoreToCount(saveCount);

            paint.setStyle(Paint.Style.STROKE);

            canvas.drawLine(width / 2f - sunArcRadius, sunArcHeight + textSize, width - (width / 2f - sunArcRadius), sunArcHeight + textSize, paint);

            paint.setStyle(Paint.Style.FILL);

            paint.setTextAlign(Paint.Align.RIGHT);

            float mTxtDownX = width / 2f - sunArcRadius;

            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("日出 " + sun_rise_time, mTxtDownX, 5 * textSize + 5.5f * textSize + paintTextOffset, paint);
            canvas.drawText(sun_down_time + " 日落", width - mTxtDownX,
                    5 * textSize + 5.5f * textSize + paintTextOffset, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }


        /*
         * 画太阳
         * */
        try {
            // Times are read as hours and minutes separated by a colon. A missing part or a
            // non-number throws, the exception is caught, and the sun is skipped for this frame.
            String[] splitSunRise = sun_rise_time.split(":");
            int sunRiseH = Integer.valueOf(splitSunRise[0]);
            int sunRiseM = Integer.valueOf(splitSunRise[1]);
            int sunRiseS = 0;

            int sunRiseMinSec = sunRiseH * 60 * 60 + sunRiseM * 60 + sunRiseS;

            String[] splitSunDown = sun_down_time.split(":");
            int sunDownH = Integer.valueOf(splitSunDown[0]);
            int sunDownM = Integer.valueOf(splitSunDown[1]);
            int sunDownS = 0;
            int sunDownMinSec = sunDownH * 60 * 60 + sunDownM * 60 + sunDownS;
            Calendar instance = Calendar.getInstance();
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int min = instance.get(Calendar.MINUTE);
            int sec = instance.get(Calendar.SECOND);

            int curHourSec = hour * 60 * 60 + min * 60 + sec;

            // The sun is drawn only when the clock lies between sunrise and sunset inclusive.
            if (curHourSec >= sunRiseMinSec && curHourSec <= sunDownMinSec) {

                canvas.save();
                canvas.translate(width / 2f, textSize + sunArcRadius);
                // Maps elapsed daylight to the range 15 to 165 degrees. With sunrise 06:00 (21600
                // s), sunset 18:00 (64800 s) and now 12:00 (43200 s), the angle is 15 + 150 × 0.5
                // = 90.
                float sunDegree = offsetDegree + (150f * (curHourSec - sunRiseMinSec) / (sunDownMinSec - sunRiseMinSec));
                float sunRadius = 4 * density;

                canvas.rotate(sunDegree);

                //画太阳
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(density * 1.333f);
                // Rotating about the arc center and then stepping left by the radius puts the sun
                // on the arc. At 15 degrees it sits at the arc's left end, at 90 on top, and at
                // 165 at the right end.
                canvas.translate(-sunArcRadius, 0);
                float r = sunRadius;
                canvas.rotate(-sunDegree);
                canvas.drawCircle(0, 0, r, paint);

                paint.setStyle(Paint.Style.STROKE);

                //画太阳放射线
                float lineStartXRatio = 1.6f;
                float lineEndXRatio = 1.4f;
                // Draws eight rays in 45 degree steps, each running from 1.6 to 1.6 × 1.4 = 2.24
                // sun radii out from the sun's center.
                for (int i = 0; i < 8; i++) {
                    double angle = Math.toRadians(i * 45);
                    float startX = (float) (r * Math.cos(angle) * lineStartXRatio);
                    float endX = startX * lineEndXRatio;
                    float startY = (float) (r * Math.sin(angle) * lineStartXRatio);
                    float endY = startY * lineEndXRatio;
                    canvas.drawLine(0 + startX, startY, 0 + endX, endY, paint);
                }
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the frame loop going only while part of the view is on screen. Once it is hidden,
        // drawing stops until something else invalidates the view, such as setData.
        getGlobalVisibleRect(visibleRect);
        boolean isVisible = !visibleRect.isEmpty();
        if (isVisible) {
            //刷新
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // All sizes derive from one unit, a twelfth of the height. A view 240 px tall gives 20 px
        // text.
        float textSize = h / 12f;

        try {
            paint.setTextSize(textSize);
            paintTextOffset = UiUtil.getTextPaintOffset(paint);
            sunPath.reset();
            sunArcHeight = 8.5f * textSize;
            // The radius is chosen so the arc ends, which sit radius × sin 15° above the circle
            // center, land exactly sunArcHeight below the arc top, on the horizon line. With
            // textSize 20, sunArcHeight is 170 and the radius is about 170 / 0.741 ≈ 229.4.
            sunArcRadius = (float) (sunArcHeight / (1 - Math.sin(Math.toRadians(offsetDegree))));
            sunRectF.left = width / 2f - sunArcRadius;
            sunRectF.top = textSize;
            sunRectF.right = width - (width / 2f - sunArcRadius);
            sunRectF.bottom = textSize + 2 * sunArcRadius;
            sunPath.addArc(sunRectF, (-180 + offsetDegree), 180 - 2 * offsetDegree);

            fanPath.reset();
            float fanWidth = 0.2f * textSize;
            float fanHeight = 1.6f * fanWidth;
            // Each blade is a half-circle cap of radius fanWidth around (0, -fanHeight), closed by
            // two curves that meet at a tip 2 × textSize further up. Each blade therefore points
            // away from the hub.
            fanPath.addArc(new RectF(-fanWidth, -fanWidth - fanHeight, fanWidth, fanWidth - fanHeight), 0, 180);
            fanPath.quadTo(-fanWidth * 1.0f, 0.5f * (-2 * textSize) - fanHeight, 0, -2 * textSize - fanHeight);
            fanPath.quadTo(fanWidth * 1.0f, 0.5f * (-2 * textSize) - fanHeight, fanWidth, -fanHeight);
            fanPath.close();

            fanPillarPath.reset();
            float fanPillarHalfWidth = 0.25f * textSize;
            fanPillarPath.moveTo(0, 0);
            fanPillerHeight = 4 * textSize;
            fanPillarPath.lineTo(fanPillarHalfWidth, fanPillerHeight);
            fanPillarPath.lineTo(-fanPillarHalfWidth, fanPillerHeight);
            fanPillarPath.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
