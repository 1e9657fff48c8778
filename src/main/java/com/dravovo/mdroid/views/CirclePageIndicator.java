/*
 * Page indicator bound to a ViewPager. The dot count is read from the pager's adapter each time it
 * is needed, and a page-change listener updates the filled dot and redraws.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per page of a ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mCurrent;
    private final float mRadius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3.5f * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        mCurrent = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int count() {
        return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a cell four radii wide: one diameter plus an equal gap. With density 2 the
        // radius is 7 px, so 3 pages need 84 px of width and 28 px of height before padding.
        int w = (int) (count() * mRadius * 4 + getPaddingLeft() + getPaddingRight());
        int h = (int) (mRadius * 4 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) return;
        float step = mRadius * 4;
        // Centres the row in the full view width; startX is the centre of the first cell.
        float startX = (getWidth() - step * count) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The current page's dot is solid white and the others are translucent white.
            mPaint.setColor(i == mCurrent ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(startX + i * step, cy, mRadius, mPaint);
        }
    }
}
