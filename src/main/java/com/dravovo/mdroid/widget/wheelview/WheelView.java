/*
 * Draws a vertical wheel of adapter texts and scrolls it using a single pixel offset, mScrollY,
 * where item i is centred at i times the item height. Dragging moves the offset directly, and on
 * release a tap or fling picks a target that is rounded to a whole item. A Scroller animates to
 * that target, with computeScroll stepping it each frame and settle updating mCurrent when it
 * finishes. A cyclic wheel has no scroll bounds and maps indexes with floorMod, so after each
 * settle the offset is reset into the range of the first n items.
 */
package com.dravovo.mdroid.widget.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dravovo.mdroid.widget.wheelview.adapter.WheelViewAdapter;

/**
 * Vertical wheel of adapter items, optionally cyclic. Drag or fling it; it settles on an item,
 * which getCurrentItem() returns.
 */
public class WheelView extends View {

    /**
     * Five rows fill the height: the centred row plus two above and two below.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private boolean mCyclic;
    private int mCurrent;
    private float mScrollY;          // pixels; item i is centred when mScrollY == i * mItemHeight
    /**
     * The height starts at 40dp and is replaced in onSizeChanged by the content height divided by
     * five.
     */
    private float mItemHeight;
    private final Scroller mScroller;
    private VelocityTracker mTracker;
    private float mLastY, mDownY;
    private boolean mDragging;
    private final int mTouchSlop, mMinFling, mMaxFling;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mItemHeight = 40 * getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // Re-applying the stored index clamps or wraps it against the new adapter's count and
        // recentres the scroll on it.
        setCurrentItem(mCurrent);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int n = count();
        if (n == 0) {
            // With no items, only the index is stored, clamped at 0, so a later setViewAdapter can
            // apply it.
            mCurrent = Math.max(0, index);
            return;
        }
        // For 10 items, a cyclic wheel maps -1 to 9, while a non-cyclic wheel maps 12 to 9 and -3
        // to 0.
        index = mCyclic ? Math.floorMod(index, n) : Math.max(0, Math.min(n - 1, index));
        mScroller.forceFinished(true);
        if (animated) {
            // the shortest way round on a cyclic wheel
            int from = Math.round(mScrollY / mItemHeight);
            // With n=10, from=9 and index=1, delta is -8; because 8 is more than 5, it becomes 2,
            // so the wheel scrolls to 11, which settle maps back to 1.
            int delta = index - Math.floorMod(from, n);
            if (mCyclic && Math.abs(delta) > n / 2) delta -= Integer.signum(delta) * n;
            // mCurrent is left unchanged here, so getCurrentItem returns the old index until the
            // animation ends and settle runs.
            startScrollTo((from + delta) * mItemHeight, 400);
        } else {
            mCurrent = index;
            mScrollY = index * mItemHeight;
            invalidate();
        }
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (80 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (VISIBLE_ITEMS * 40 * density) + getPaddingTop() + getPaddingBottom();
        // The desired size is 80dp wide and five 40dp rows tall plus padding, and resolveSize
        // limits it to the parent's spec.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int content = h - getPaddingTop() - getPaddingBottom();
        if (content > 0) {
            // The running animation is stopped and the offset rescaled because Scroller positions
            // are in pixels of the old item height.
            mItemHeight = content / (float) VISIBLE_ITEMS;
            mScroller.forceFinished(true);
            mScrollY = mCurrent * mItemHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        mPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        // The two lines mark the selection band, one half item above and one half item below the
        // centre.
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        if (n == 0) return;
        float textSize = mAdapter.getTextSize() * getResources().getDisplayMetrics().scaledDensity;
        // The adapter's sp size is capped at 80% of a row, so the text never overflows its row
        // when the wheel is short.
        textSize = Math.min(textSize, mItemHeight * 0.8f);
        // These are the rows whose centres fall within half the view height of the offset, plus
        // one extra on each side so that rows entering the edges are drawn.
        int first = (int) Math.floor((mScrollY - centerY) / mItemHeight) - 1;
        int last = (int) Math.ceil((mScrollY + centerY) / mItemHeight) + 1;
        for (int i = first; i <= last; i++) {
            if (!mCyclic && (i < 0 || i >= n)) continue;
            float dy = i * mItemHeight - mScrollY;
            // Scale goes from 0 at the centre to 1 at the edge, so text shrinks by up to 30%; the
            // +1 avoids division by zero.
            float f = Math.min(1f, Math.abs(dy) / (centerY + 1));
            mPaint.setTextSize(textSize * (1f - 0.3f * f));
            mPaint.setColor(Math.abs(dy) < mItemHeight / 2 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the glyphs' visual middle on the row's
            // centre, not their baseline.
            canvas.drawText(mAdapter.getItemText(Math.floorMod(i, n)).toString(), centerX,
                    centerY + dy - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    private float minScroll() {
        // A cyclic wheel is effectively unbounded; settle keeps the real offset small.
        return mCyclic ? -Float.MAX_VALUE / 4 : 0;
    }

    private float maxScroll() {
        return mCyclic ? Float.MAX_VALUE / 4 : Math.max(0, (count() - 1) * mItemHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the wheel does not consume touches.
        if (count() == 0) return super.onTouchEvent(event);
        if (mTracker == null) mTracker = VelocityTracker.obtain();
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = mDownY = event.getY();
                mDragging = false;
                // This stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset starts following only after the slop is crossed, and mLastY keeps
                // updating, so the movement within the slop is never applied.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // The finger moving up increases the offset, which shows later items; the drag
                    // may overshoot either end by half an item before release snaps it back.
                    mScrollY = Math.max(minScroll() - mItemHeight / 2,
                            Math.min(maxScroll() + mItemHeight / 2, mScrollY + mLastY - event.getY()));
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target;
                if (mDragging) {
                    mTracker.computeCurrentVelocity(1000, mMaxFling);
                    float vy = mTracker.getYVelocity();
                    // This adds a quarter second of travel at release speed: a finger moving up at
                    // 2000 px/s gives -vy of 2000 and about 500 px more offset.
                    float travel = Math.abs(vy) > mMinFling ? -vy * 0.25f : 0;
                    target = Math.round((mScrollY + travel) / mItemHeight) * mItemHeight;
                } else {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap selects the row under the finger: a tap 2.4 rows below the centre
                    // rounds to 2 and scrolls two items later.
                    target = (Math.round(mScrollY / mItemHeight) + Math.round((event.getY() - centerY) / mItemHeight)) * mItemHeight;
                }
                // The clamp removes any overshoot left from the drag; it applies on cancel as well
                // as on release.
                target = Math.max(minScroll(), Math.min(maxScroll(), target));
                mTracker.recycle();
                mTracker = null;
                mDragging = false;
                startScrollTo(target, 350);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startScrollTo(float target, int duration) {
        // Scroller works in whole pixels, so both ends are rounded, and a zero distance still runs
        // and ends in settle.
        mScroller.startScroll(0, Math.round(mScrollY), 0, Math.round(target) - Math.round(mScrollY), duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The invalidate call keeps requesting frames until the Scroller finishes, and the frame
        // in which it finishes commits the index through settle.
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            invalidate();
            if (mScroller.isFinished()) settle();
        }
    }

    private void settle() {
        int n = count();
        if (n == 0) return;
        int pos = Math.round(mScrollY / mItemHeight);
        // The index is wrapped on a cyclic wheel and clamped otherwise, for example position 11
        // with n=10 becomes 1, and the offset then jumps to the same item within the first n rows.
        mCurrent = mCyclic ? Math.floorMod(pos, n) : Math.max(0, Math.min(n - 1, pos));
        // keep the scroll small so a cyclic wheel never runs far from 0
        mScrollY = mCurrent * mItemHeight;
        invalidate();
    }
}
