/*
 * Draws a row of MAX stars built as paths, filling the first mLevel in one colour and the rest in
 * another. onMeasure asks for room for five stars of 16 dp with 4 dp gaps. starSize then fits the
 * star to the size the view actually got, and drawing and hit-testing both use that same size.
 * Touches are turned into a star index from the x of the lift, but only once a listener is set.
 */
package com.dravovo.mdroid.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars, mLevel of them filled. A tap sets the level to the tapped star (tapping the only
 * filled star clears it) and then calls the listener set with setOnItemClick.
 */
public class StarLevelView extends View {

    private static final int MAX = 5;

    public int mLevel = 0;
    private OnClickListener mOnItemClick;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final float mStarSize;
    private final float mGap;

    public StarLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStarSize = 16 * density;
        mGap = 4 * density;
    }

    public void setLevel(int level) {
        mLevel = Math.max(0, Math.min(MAX, level));
        invalidate();
    }

    public void setOnItemClick(OnClickListener l) {
        this.mOnItemClick = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a star is 32 px and a gap 8 px, so the width asked for is 5 × 32 + 4 × 8 =
        // 192 px plus padding; resolveSize lets the parent's spec cap or override it.
        int w = (int) (MAX * mStarSize + (MAX - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int h = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float starSize() {
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (MAX - 1) * mGap) / MAX;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Takes the smaller of the width share and the free height, never below 1, so the geometry
        // stays positive on a tiny or not yet laid out view.
        return Math.max(1, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        // Centres the row vertically in the space left between the top and bottom paddings.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < MAX; i++) {
            float left = getPaddingLeft() + i * (size + mGap);
            buildStar(left + size / 2f, top + size / 2f, size / 2f);
            mPaint.setColor(i < mLevel ? Color.parseColor("#FFB300") : Color.parseColor("#DDDDDD"));
            canvas.drawPath(mStar, mPaint);
        }
    }

    private void buildStar(float cx, float cy, float r) {
        mStar.reset();
        float inner = r * 0.45f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36° apart, starting straight up and alternating between the outer radius
            // and the inner one (45 % of it); y subtracts the sine because screen y grows
            // downward.
            double a = Math.PI / 2 + i * Math.PI / 5;
            float rr = i % 2 == 0 ? r : inner;
            float x = (float) (cx + rr * Math.cos(a));
            float y = (float) (cy - rr * Math.sin(a));
            if (i == 0) mStar.moveTo(x, y);
            else mStar.lineTo(x, y);
        }
        mStar.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnItemClick == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float size = starSize();
            // Each star owns its width plus the gap after it. With size 32 and gap 8, x = 90 gives
            // 90 / 40 = 2.25, truncated to 2, so star 3; taps past either end are clamped to 1 or
            // MAX.
            int level = (int) ((event.getX() - getPaddingLeft()) / (size + mGap)) + 1;
            level = Math.max(1, Math.min(MAX, level));
            // Tapping the first star when it is the only filled one clears the row. The listener
            // is called on every lift, even when the level did not change.
            setLevel(level == mLevel && level == 1 ? 0 : level);
            mOnItemClick.onClick(this);
        }
        // Consumes every event from the down onward, so the lift is still delivered here.
        return true;
    }
}
