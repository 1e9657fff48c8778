/*
 * Extends the calendar library's CalendarLayout to decide when a vertical drag is taken from the
 * children to move the content view. A RecyclerView found by the resource name "recyclerView"
 * after inflation decides, through isScrollTop, whether a downward drag belongs to the list or to
 * the layout. onInterceptTouchEvent records the touch position on down. On move it intercepts once
 * the drag passes the touch slop, unless one of the edge cases hands the event to the children.
 */
package com.lormelia.core.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarLayout;
import com.dravovo.mdroid.tools.ResourceUtils;

public class CalendarLayoutView extends CalendarLayout {

    private RecyclerView mRecyclerView;
    private Context mContext;

    public CalendarLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the layout is animating, every event is intercepted, so children never see it.
        if (this.isAnimating) {
            return true;
        }
        if (mYearView != null && mContentView != null && mContentView.getVisibility() == VISIBLE) {
            // When the year view or the year selection layout is showing, the library's own
            // interception logic applies unchanged.
            if (mYearView.getVisibility() == VISIBLE || mDelegate.isShowYearSelectedLayout) {
                return super.onInterceptTouchEvent(ev);
            }

            int action = ev.getAction();
            float y = ev.getY();
            float dy = 0;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dy = y - mLastY;
                    //当往上滑动的时候，并且到头时底部View不执行动画
                    if (dy < 0 && mContentView.getTranslationY() == -mContentViewTranslateY) {
                        return false;
                    }
                    //当往下滑动的时候，并且RecyclerView未滑动到顶部就不执行动画
                    if (dy > 0 && mContentView.getTranslationY() == -mContentViewTranslateY && !isScrollTop()) {
                        return false;
                    }
                    //当往下滑动，内容View位移是0的时候不执行动画
                    if (dy > 0 && mContentView.getTranslationY() == 0) {
                        return false;
                    }

                    // mLastY moves only when intercepting, so dy keeps growing from the down
                    // position until it exceeds mTouchSlop.
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0 && mContentView.getTranslationY() <= 0) {
                            //向下滑动
                            mLastY = y;
                            return true;
                        } else if (dy < 0 && mContentView.getTranslationY() >= -mContentViewTranslateY) {
                            //向上滑动
                            mLastY = y;
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // The view is looked up by resource name through ResourceUtils; on any exception the
            // stack trace is printed and mRecyclerView stays null.
            mRecyclerView = findViewById(ResourceUtils.getIdRes(mContext,"recyclerView"));
            if (mRecyclerView != null) {
                //取消滑动到边缘时的阴影效果
                mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isScrollTop() {
        // A vertical scroll offset of 0 means the list shows its first content at the top.
        return mRecyclerView.computeVerticalScrollOffset() == 0;
    }
}
