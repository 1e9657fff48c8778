/*
 * Vertical pull-to-refresh container that shifts its first child down by mOffset pixels.
 * onInterceptTouchEvent takes over a gesture only when the child is at its top and the finger has
 * moved down past the touch slop. onTouchEvent then turns the finger movement into a damped
 * offset, and on release either starts refreshing at mRefreshHeight or springs back to 0.
 * setOffset re-lays out children and redraws, and dispatchDraw paints a progress arc while pulling
 * or a spinning arc while refreshing. Refreshing stays on until setRefreshing(false) is called.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新容器：内容（第一个子视图）在顶端不能再上滚时可下拉，拉过一定距离松手即刷新。
 * 刷新中在顶部画一个转动的圆弧。
 */
public class PullRefreshLayout extends ViewGroup {

    /**
     * Called when a pull is released past the threshold, or by setRefreshing(true, true).
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final float mDensity;
    private final int mTouchSlop;
    /**
     * Pull threshold and the offset held while refreshing: 56 dp, e.g. 168 px at density 3.
     */
    private final int mRefreshHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private OnRefreshListener mListener;
    /**
     * While true, all touches pass through to the child and the offset stays at mRefreshHeight.
     */
    private boolean mRefreshing = false;
    /**
     * Downward shift of the children in pixels; never negative, as setOffset clamps it.
     */
    private int mOffset = 0;
    /**
     * Finger y at ACTION_DOWN, the reference for the pull distance; set by both the intercept and
     * the touch handler.
     */
    private float mDownY;
    /**
     * True once a downward move past the slop has been seen, which makes onInterceptTouchEvent
     * claim the gesture.
     */
    private boolean mDragging = false;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (56 * mDensity);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#237ed7"));
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Does not call the listener, so it suits code that starts or ends a refresh on its own.
        setRefreshing(refreshing, false);
    }

    /**
     * @param notify 为 true 且开始刷新时回调 OnRefreshListener
     */
    public void setRefreshing(boolean refreshing, boolean notify) {
        mRefreshing = refreshing;
        // Starting a refresh holds the content at the threshold height; stopping it snaps the
        // content back to the top.
        setOffset(refreshing ? mRefreshHeight : 0);
        if (refreshing && notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    private void setOffset(int offset) {
        // Negative values, such as an upward drag, become 0.
        mOffset = Math.max(0, offset);
        // Relayout is needed because onLayout places each child at mOffset below the top padding.
        requestLayout();
        invalidate();
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        // True when the child can still scroll toward its top, in which case a downward drag
        // belongs to the child.
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            w = Math.max(w, child.getMeasuredWidth());
            h = Math.max(h, child.getMeasuredHeight());
        }
        w = Math.max(w + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        // Height is at least the current offset, so the refresh area is measured even when the
        // children are short or missing.
        h = Math.max(h + getPaddingTop() + getPaddingBottom(), Math.max(getSuggestedMinimumHeight(), mOffset));
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Every visible child is placed at the top-left padding plus mOffset; margins from the
            // layout params are not added here.
            int left = getPaddingLeft(), top = getPaddingTop() + mOffset;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception during a refresh or while the child can still scroll up, so normal
        // scrolling is not taken over.
        if (mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts; upward motion never starts a pull.
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are ignored while refreshing, so a second pull cannot start.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Returning true keeps receiving the gesture when no child consumed the down
                // event.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 阻尼：手指移动距离的一半，最多两倍刷新高度
                setOffset((int) Math.min((ev.getY() - mDownY) / 2, mRefreshHeight * 2));
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                // Released at or past the threshold starts a refresh and calls the listener; a
                // shorter pull returns to 0.
                if (mOffset >= mRefreshHeight) {
                    setRefreshing(true, true);
                } else {
                    setOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setOffset(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only MarginLayoutParams are accepted because onMeasure calls measureChildWithMargins;
        // the generate methods below keep children on that type.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The indicator is drawn after the children, so it sits above them in the area they were
        // moved out of.
        super.dispatchDraw(canvas);
        if (mOffset <= 0) return;
        float radius = 10 * mDensity;
        float cx = getWidth() / 2f;
        // Arc center is halfway down the revealed gap, but never lower than half the threshold
        // even when pulled further.
        float cy = Math.min(mOffset, mRefreshHeight) / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (mRefreshing) {
            // Start angle turns once per second, e.g. 250 ms into a second gives 90°.
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(mArcRect, start, 270, false, mPaint);
            // Redraws every 50 ms to animate the spinner while refreshing stays true.
            postInvalidateDelayed(50);
        } else {
            // While pulling, the arc grows clockwise from the top, e.g. a 84 px pull against a 168
            // px threshold draws 180°.
            canvas.drawArc(mArcRect, -90, 360f * Math.min(1f, (float) mOffset / mRefreshHeight), false, mPaint);
        }
    }
}
