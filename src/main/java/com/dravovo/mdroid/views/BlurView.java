/*
 * Fake-glass effect: onDraw renders the blurred view into a bitmap one eighth its size and
 * averages each pixel with its neighbours. It then draws the bitmap stretched over the area the
 * blurred view occupies, offset by the two views' positions in the window. A pre-draw listener on
 * the blurred view's tree invalidates this view whenever the target is dirty. setBlurredView and
 * the attach callbacks move that listener so only one is registered for the current target, and
 * detaching removes it.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Draws a blurred copy of another view (downscaled, box-blurred, then stretched back). It redraws
 * whenever the blurred view's window draws.
 */
public class BlurView extends View {

    /**
     * Downscale factor: a 1080 × 1920 view becomes a 135 × 240 bitmap, which makes rendering and
     * blurring cheaper and softens the result when it is stretched back.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 2;

    private View mBlurredView;
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();
    private boolean mDrawing;
    private final ViewTreeObserver.OnPreDrawListener mPreDraw = () -> {
        // Skipped while mDrawing is set, so no further redraw is requested while the blurred view
        // is drawing into the bitmap.
        if (!mDrawing && mBlurredView != null && mBlurredView.isDirty()) invalidate();
        return true;
    };

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View v) {
        if (mBlurredView != null) {
            mBlurredView.getViewTreeObserver().removeOnPreDrawListener(mPreDraw);
        }
        mBlurredView = v;
        if (v != null) {
            v.getViewTreeObserver().addOnPreDrawListener(mPreDraw);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView == null || mBlurredView.getWidth() == 0 || mBlurredView.getHeight() == 0) return;
        // Math.max keeps each side at least 1 pixel for views narrower or shorter than SCALE.
        int w = Math.max(1, mBlurredView.getWidth() / SCALE);
        int h = Math.max(1, mBlurredView.getHeight() / SCALE);
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
        }
        mDrawing = true;
        // The bitmap is reused across frames and reallocated only when the size changes, so the
        // previous frame is cleared to transparent first.
        mBitmap.eraseColor(0);
        mBitmapCanvas.save();
        mBitmapCanvas.scale(1f / SCALE, 1f / SCALE);
        mBlurredView.draw(mBitmapCanvas);
        mBitmapCanvas.restore();
        mDrawing = false;
        boxBlur(mBitmap);
        int[] mine = new int[2];
        int[] other = new int[2];
        getLocationInWindow(mine);
        mBlurredView.getLocationInWindow(other);
        int dx = other[0] - mine[0];
        int dy = other[1] - mine[1];
        // dx and dy place the stretched bitmap over the blurred view's own area in this view's
        // coordinates, even when the two views sit in different parents.
        mDst.set(dx, dy, dx + mBlurredView.getWidth(), dy + mBlurredView.getHeight());
        canvas.drawBitmap(mBitmap, null, mDst, mPaint);
    }

    private static void boxBlur(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bmp.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - RADIUS); yy <= Math.min(h - 1, y + RADIUS); yy++) {
                    // Bounds are clipped to the bitmap, and n counts only pixels inside it, so a
                    // corner pixel averages 3 × 3 = 9 values while an interior pixel averages 5 ×
                    // 5 = 25.
                    for (int xx = Math.max(0, x - RADIUS); xx <= Math.min(w - 1, x + RADIUS); xx++) {
                        int c = src[yy * w + xx];
                        // The unsigned shift keeps alpha in the range 0..255 instead of going
                        // negative for opaque pixels.
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                dst[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bmp.setPixels(dst, 0, w, 0, 0, w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBlurredView != null) {
            ViewTreeObserver vto = mBlurredView.getViewTreeObserver();
            vto.removeOnPreDrawListener(mPreDraw);
            vto.addOnPreDrawListener(mPreDraw);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mBlurredView != null) {
            mBlurredView.getViewTreeObserver().removeOnPreDrawListener(mPreDraw);
        }
        super.onDetachedFromWindow();
    }
}
