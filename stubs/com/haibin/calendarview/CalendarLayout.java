// Small replacement for the CalendarView library (com.haibin.calendarview): a vertical layout holding a
// CalendarView and a content view under it. Dragging the content up slides it over the month grid (the selected
// week stays in view), dragging it down opens the month again; a release snaps to the nearer end.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lormelia.core.R;

public class CalendarLayout extends LinearLayout {
    protected View mContentView;
    /** The year picker; this replacement has none, so it stays null. */
    protected View mYearView;
    protected CalendarViewDelegate mDelegate;
    protected int mContentViewTranslateY;
    protected boolean isAnimating = false;
    protected float downY;
    protected float mLastY;
    protected int mTouchSlop;
    private CalendarView mCalendarView;
    private final int mContentViewId;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only the content view id is read; the library's other layout attributes, such as show
        // mode, default status and gesture mode, have no effect here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarLayout);
        mContentViewId = a.getResourceId(R.styleable.CalendarLayout_calendar_content_view_id, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                mCalendarView = (CalendarView) child;
                mDelegate = mCalendarView.mDelegate;
            } else if (mCalendarView != null && mContentView == null && mContentViewId == 0) {
                mContentView = child;
            }
        }
        if (mContentViewId != 0) {
            mContentView = findViewById(mContentViewId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mCalendarView != null) {
            mContentViewTranslateY = mCalendarView.monthHeight() - mCalendarView.rowHeight();
        }
    }

    /** Whether the content is scrolled to its top, so a downward drag may open the month. */
    protected boolean isScrollTop() {
        return mContentView == null || !mContentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isAnimating) {
            return true;
        }
        if (mContentView == null || mCalendarView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                float ty = mContentView.getTranslationY();
                if (Math.abs(dy) > mTouchSlop && ((dy < 0 && ty > -mContentViewTranslateY)
                        || (dy > 0 && ty < 0 && isScrollTop()))) {
                    mLastY = y;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentView == null || mCalendarView == null) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(mContentView.getTranslationY() + y - mLastY);
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end is chosen by position alone, at half the travel; the library also checks
                // the release velocity, so a fast fling there decides the direction.
                float target = mContentView.getTranslationY() < -mContentViewTranslateY / 2f ? -mContentViewTranslateY : 0;
                isAnimating = true;
                mContentView.animate().translationY(target).setDuration(200)
                        .setUpdateListener(a -> moveContent(mContentView.getTranslationY()))
                        .withEndAction(() -> isAnimating = false).start();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveContent(float ty) {
        ty = Math.max(-mContentViewTranslateY, Math.min(0, ty));
        mContentView.setTranslationY(ty);
        // When collapsed, the month grid stays shifted so the selected row shows; the library
        // instead hides the month pager and shows a separate week pager.
        mCalendarView.mMonthView.setTranslationY(Math.max(ty, -mCalendarView.selectedRowTop()));
    }
}
