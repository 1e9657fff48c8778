/*
 * Builds a translucent Drawable that paints a weather overlay picked by an effect code.
 * Companion.getEffect turns each supported code into an EffectDrawable whose intrinsic size is the
 * screen width by half of it. EffectDrawable.draw then scales every sun, cloud, fog band, rain
 * streak or snow dot to the current bounds. Alpha set on the drawable is folded into each shape's
 * color through color(), so fading the whole layer keeps the per-effect translucency ratios.
 */
package com.lormelia.core.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * 天气效果层：按效果码（0 无 1 晴 2 多云/阴 3 尘/雾/霾 4 雨 5 中雨/阵雨 6 大雨/暴雨 8 雪）画一层半透明的效果
 */
public class EffectUtil {

    /**
     * Single shared instance; callers reach getEffect through EffectUtil.Companion.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * 无效果或未知效果码时返回 null
         */
        public Drawable getEffect(Context context, int effectCode) {
            // Code 7 and any value outside the listed ones fall to default and return null, so
            // callers must handle a missing layer.
            switch (effectCode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    // Intrinsic size is screen width by half of it, e.g. 1080 px gives 1080 x 540;
                    // draw still scales to whatever bounds are set.
                    return new EffectDrawable(effectCode, width, width / 2);
                default:
                    return null;
            }
        }
    }

    /**
     * Stateless apart from paint and alpha: each draw regenerates the shapes from the code-seeded
     * Random, so repeated draws give identical output.
     */
    static final class EffectDrawable extends Drawable {
        private final int mCode;
        private final int mWidth;
        private final int mHeight;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Layer opacity 0-255 set through setAlpha and multiplied into every shape color in
         * color().
         */
        private int mAlpha = 255;

        EffectDrawable(int code, int width, int height) {
            mCode = code;
            mWidth = width;
            mHeight = height;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float w = b.width(), h = b.height();
            // Nothing is drawn until bounds with positive width and height have been set.
            if (w <= 0 || h <= 0) return;
            // 固定种子：每次绘制的位置相同
            Random random = new Random(mCode);
            mPaint.setStyle(Paint.Style.FILL);
            switch (mCode) {
                case 1: //晴：右上角的太阳和光芒
                    // Sun center sits at 80% across and 20% down; the radius is 12% of the shorter
                    // side, so the shape stays round in wide bounds.
                    float cx = b.left + w * 0.8f, cy = b.top + h * 0.2f, r = Math.min(w, h) * 0.12f;
                    mPaint.setColor(color(0x66, 0xfff3b0));
                    canvas.drawCircle(cx, cy, r * 2.2f, mPaint);
                    mPaint.setColor(color(0xaa, 0xffe066));
                    canvas.drawCircle(cx, cy, r, mPaint);
                    mPaint.setStrokeWidth(r * 0.15f);
                    // Twelve rays 30° apart, each running from 1.3 to 1.9 radii out; stroke width
                    // comes from the radius, so the rays scale with the sun.
                    for (int i = 0; i < 12; i++) {
                        double a = Math.PI * 2 * i / 12;
                        canvas.drawLine(cx + (float) Math.cos(a) * r * 1.3f, cy + (float) Math.sin(a) * r * 1.3f,
                                cx + (float) Math.cos(a) * r * 1.9f, cy + (float) Math.sin(a) * r * 1.9f, mPaint);
                    }
                    break;
                case 2: //多云/阴：几朵白云
                    mPaint.setColor(color(0x88, 0xffffff));
                    for (int i = 0; i < 3; i++) {
                        // Clouds are spaced 30% of the width apart starting at 15%; only the
                        // vertical jitter and size come from the seeded Random.
                        float x = b.left + w * (0.15f + 0.3f * i), y = b.top + h * (0.2f + 0.15f * random.nextFloat());
                        float s = Math.min(w, h) * (0.08f + 0.04f * random.nextFloat());
                        canvas.drawCircle(x, y, s, mPaint);
                        canvas.drawCircle(x + s, y - s * 0.5f, s * 1.2f, mPaint);
                        canvas.drawCircle(x + s * 2.1f, y, s, mPaint);
                    }
                    break;
                case 3: //尘/雾/霾：横向的雾带
                    mPaint.setColor(color(0x44, 0xd8d0c0));
                    for (int i = 0; i < 5; i++) {
                        float y = b.top + h * (0.1f + 0.18f * i);
                        // Each band starts up to 10% left of the bounds and ends up to 20% short
                        // of the right edge, so the band lengths differ.
                        canvas.drawRoundRect(b.left - w * 0.1f + w * 0.2f * random.nextFloat(), y,
                                b.right - w * 0.2f * random.nextFloat(), y + h * 0.08f, h * 0.04f, h * 0.04f, mPaint);
                    }
                    break;
                case 4:
                case 5:
                case 6: //雨：斜线，雨越大越密越长
                    // Streak count and length grow with intensity: code 4 gives 40 streaks of 5%
                    // height, 5 gives 80 of 8%, 6 gives 140 of 11%.
                    int count = mCode == 4 ? 40 : mCode == 5 ? 80 : 140;
                    float len = h * (mCode == 4 ? 0.05f : mCode == 5 ? 0.08f : 0.11f);
                    mPaint.setColor(color(0x99, 0xdfefff));
                    // Stroke width scales with width but never drops below 1 px, e.g. 720 px wide
                    // gives 2 px.
                    mPaint.setStrokeWidth(Math.max(1f, w / 360f));
                    for (int i = 0; i < count; i++) {
                        float x = b.left + w * random.nextFloat(), y = b.top + h * random.nextFloat();
                        // Each streak slants down-left: it moves a quarter of its length left
                        // while dropping its full length.
                        canvas.drawLine(x, y, x - len * 0.25f, y + len, mPaint);
                    }
                    break;
                case 8: //雪：白点
                    mPaint.setColor(color(0xcc, 0xffffff));
                    for (int i = 0; i < 60; i++) {
                        // Dot radius is between 1 and 2 times a base of width/200 (at least 1.5
                        // px), so the flakes vary in size.
                        canvas.drawCircle(b.left + w * random.nextFloat(), b.top + h * random.nextFloat(),
                                Math.max(1.5f, w / 200f) * (1 + random.nextFloat()), mPaint);
                    }
                    break;
            }
        }

        /**
         * Scales the per-shape alpha by the layer alpha and puts it in the top byte; e.g. alpha
         * 0x66 (102) with mAlpha 128 gives 102*128/255 = 51 (0x33).
         */
        private int color(int alpha, int rgb) {
            return ((alpha * mAlpha / 255) << 24) | (rgb & 0xffffff);
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        /**
         * The stored alpha is read only when colors are built in draw, so the drawable must
         * invalidate to show the change.
         */
        @Override
        public void setAlpha(int alpha) {
            mAlpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
