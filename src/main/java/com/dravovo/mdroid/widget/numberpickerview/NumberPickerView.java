/*
 * Scrollable column of strings whose selection is an index into the array given to
 * setDisplayedValuesAndPickedIndex. Drawing, touch handling and the Scroller all work on one float
 * offset, mScrollY. The picked index changes only when settle() finds that offset resting on a
 * row. computeScroll checks this on each draw once no scroll animation or gesture is running. The
 * measured height fits three 44 dp rows, but the row height is then derived from the real height,
 * so offsets are recomputed whenever the size changes.
 */
package com.dravovo.mdroid.widget.numberpickerview;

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

/**
 * Vertical picker of displayed strings. Drag or fling to scroll, tap a row to move to it; it
 * settles on a row and then reports the old and new index. getValue() is the picked index.
 */
public class NumberPickerView extends View {

    /**
     * Number of rows that fit in the content height; onSizeChanged divides the height by it.
     */
    private static final int SHOW_COUNT = 3;

    private String[] mValues = new String[0];
    /**
     * The last settled row. During a drag or fling it still holds the previous row until settle()
     * runs.
     */
    private int mIndex = 0;
    private float mScrollY = 0f;   // pixels; row i is centred when mScrollY == i * mItemHeight
    /**
     * Starts at 44 dp and is replaced by a third of the content height once the view has a size.
     */
    private float mItemHeight;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY, mDownY;
    private boolean mDragging;
    private final int mTouchSlop, mMinFling, mMaxFling;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize, mSelectedTextSize, mHintTextSize;
    private int mTextColor = Color.parseColor("#999999");
    private int mSelectedTextColor = Color.parseColor("#333333");
    private int mHintTextColor = Color.parseColor("#333333");
    private int mDividerColor = Color.parseColor("#DDDDDD");
    private String mHintText;
    private OnValueChangeListener mListener;

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        mTextSize = 15 * sp;
        mSelectedTextSize = 18 * sp;
        mHintTextSize = 13 * sp;
        mItemHeight = 44 * getResources().getDisplayMetrics().density;
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Stops any running scroll and jumps straight to the row, with no animation and no listener
     * call. The index is clamped to the array, so 7 on five values becomes 4 and any index on an
     * empty array becomes 0.
     */
    public void setDisplayedValuesAndPickedIndex(String[] values, int pickedIndex, boolean needRefresh) {
        mScroller.forceFinished(true);
        mValues = values == null ? new String[0] : values;
        mIndex = Math.max(0, Math.min(mValues.length - 1, pickedIndex));
        mScrollY = mIndex * mItemHeight;
        requestLayout();
        invalidate();
    }

    public int getValue() {
        return mIndex;
    }

    public String getContentByCurrValue() {
        // The empty case is guarded because mIndex stays 0 even when there are no values.
        return mValues.length == 0 ? "" : mValues[mIndex];
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    public void setHintTextColor(int color) {
        mHintTextColor = color;
        invalidate();
    }

    public void setHintText(String s) {
        mHintText = s;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener l) {
        mListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured at the selected text size, the largest a row is ever drawn at. A
        // widest label of 60 px at density 3 gives 60 + 120 px plus padding.
        mPaint.setTextSize(mSelectedTextSize);
        float maxW = 0;
        for (String v : mValues) maxW = Math.max(maxW, mPaint.measureText(v));
        int w = (int) (maxW + 40 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (SHOW_COUNT * 44 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative content height would give an unusable row height, so the old one is
        // kept in that case.
        int content = h - getPaddingTop() - getPaddingBottom();
        if (content > 0) {
            mItemHeight = content / (float) SHOW_COUNT;
            mScroller.forceFinished(true);
            // Re-centres the current row under the new row height, since the offset is in pixels.
            mScrollY = mIndex * mItemHeight;
        }
    }

    private float maxScroll() {
        // Offset of the last row; it is zero for one value or for none.
        return Math.max(0, (mValues.length - 1) * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        mPaint.setColor(mDividerColor);
        mPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        // The two dividers frame the centre row and are drawn even when there are no values.
        canvas.drawLine(getPaddingLeft(), centerY - mItemHeight / 2, getWidth() - getPaddingRight(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(getPaddingLeft(), centerY + mItemHeight / 2, getWidth() - getPaddingRight(), centerY + mItemHeight / 2, mPaint);
        if (mValues.length == 0) return;
        // Rows are drawn from one row beyond the top edge to one beyond the bottom edge, so partly
        // visible rows at both ends are drawn. With 100 px rows centred at 150 and offset 300,
        // first is 0 and last is 6, before clamping to the array.
        int first = (int) Math.floor((mScrollY - centerY) / mItemHeight) - 1;
        int last = (int) Math.ceil((mScrollY + centerY) / mItemHeight) + 1;
        float selectedW = 0;
        for (int i = Math.max(0, first); i <= Math.min(mValues.length - 1, last); i++) {
            float dy = i * mItemHeight - mScrollY;
            // f grows from 0 at the centre to 1 one row away, and the text shrinks from the
            // selected size toward the normal size in step; half a row off it is 16.5 sp. Only a
            // row within half a row of the centre takes the selected colour and positions the
            // hint.
            float f = Math.min(1f, Math.abs(dy) / mItemHeight);
            boolean selected = Math.abs(dy) < mItemHeight / 2;
            mPaint.setTextSize(mSelectedTextSize - (mSelectedTextSize - mTextSize) * f);
            mPaint.setColor(selected ? mSelectedTextColor : mTextColor);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically on
            // the row instead of resting them on it.
            float baseline = centerY + dy - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mValues[i], centerX, baseline, mPaint);
            if (selected) selectedW = mPaint.measureText(mValues[i]);
        }
        // The hint is drawn left-aligned 6 dp past the right end of the selected row's text. If no
        // row is within half a row of the centre, selectedW stays 0 and the hint starts at the
        // centre.
        if (mHintText != null && !mHintText.equals("")) {
            mPaint.setTextSize(mHintTextSize);
            mPaint.setColor(mHintTextColor);
            mPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mHintText, centerX + selectedW / 2 + 6 * getResources().getDisplayMetrics().density,
                    centerY - (fm.ascent + fm.descent) / 2, mPaint);
            // Restored because the row text is drawn centred with this same paint.
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to pick, the view does not take the gesture.
        if (mValues.length == 0) return super.onTouchEvent(event);
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = mDownY = event.getY();
                mDragging = false;
                // Keeps a scrolling parent from taking over the gesture once the finger starts
                // moving.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop counts as a tap, which is resolved on ACTION_UP.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // Moving the finger down lowers the offset and shows earlier rows. The offset
                    // may overshoot either end by half a row, which the snap on release undoes.
                    mScrollY = Math.max(-mItemHeight / 2, Math.min(maxScroll() + mItemHeight / 2, mScrollY + mLastY - event.getY()));
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity in pixels per second, capped at the system's maximum fling speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    int vy = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(vy) > mMinFling) {
                        // The offset grows as content moves up, so the velocity sign is flipped;
                        // the fling is bounded by the first and last row.
                        mScroller.fling(0, (int) mScrollY, 0, -vy, 0, 0, 0, (int) maxScroll());
                        // end the fling on a row
                        int end = Math.round(mScroller.getFinalY() / mItemHeight);
                        // With 50 px rows, a predicted end of 1330 rounds to row 27, so the fling
                        // stops at 1350, clamped to the array.
                        mScroller.setFinalY((int) (Math.max(0, Math.min(mValues.length - 1, end)) * mItemHeight));
                        invalidate();
                    } else {
                        smoothScrollToIndex(Math.round(mScrollY / mItemHeight));
                    }
                } else {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap moves by the number of rows between the tap and the centre. A tap one
                    // row height below the centre picks the next row; one above picks the
                    // previous.
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    smoothScrollToIndex(Math.round(mScrollY / mItemHeight) + rows);
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest row instead of flinging.
                smoothScrollToIndex(Math.round(mScrollY / mItemHeight));
                recycleTracker();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Setting the tracker to null also marks the gesture as over, since settle() does nothing
     * while a tracker exists.
     */
    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void smoothScrollToIndex(int index) {
        index = Math.max(0, Math.min(mValues.length - 1, index));
        // Cast to whole pixels because Scroller works in ints; settle() absorbs the remaining
        // fraction.
        int target = (int) (index * mItemHeight);
        mScroller.startScroll(0, (int) mScrollY, 0, target - (int) mScrollY, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its position and asks for another draw.
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            invalidate();
        } else if (!mDragging || mVelocityTracker == null) {
            settle();
        }
    }

    private void settle() {
        // A non-null tracker means a finger is still down, so no row is committed mid-gesture.
        if (mValues.length == 0 || mVelocityTracker != null) return;
        int newIndex = Math.max(0, Math.min(mValues.length - 1, Math.round(mScrollY / mItemHeight)));
        float target = newIndex * mItemHeight;
        // The 1 px tolerance absorbs the int rounding of Scroller targets. With rows of 58.67 px,
        // a scroll to row 1 ends at 58, within 1 px, so the offset is set to 58.67 here instead of
        // starting another scroll.
        if (Math.abs(mScrollY - target) > 1f) {
            smoothScrollToIndex(newIndex);
            return;
        }
        mScrollY = target;
        // The listener fires only when the row really changes, so snapping back to the same row
        // reports nothing.
        if (newIndex != mIndex) {
            int old = mIndex;
            mIndex = newIndex;
            // reported after this draw pass, so the listener may change the pickers
            if (mListener != null) post(() -> mListener.onValueChange(this, old, newIndex));
        }
    }
}
