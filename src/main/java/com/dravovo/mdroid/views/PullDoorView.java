/*
 * Turns vertical drags into a scroll of the door's content and, on release, animates it with
 * mScroller to one of two ends. onTouchEvent sets the scroll while the finger moves and starts the
 * release animation. computeScroll runs as the view redraws and steps that animation. When a
 * closing run ends, it hides the view and, if a handler was set, sends MSG_LOCK_SUCESS to it.
 */
package com.dravovo.mdroid.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * A "door" over the screen: dragging it up moves its content; let go past a third of the height
 * and it slides away and sends MSG_LOCK_SUCESS to the handler, otherwise it falls back.
 */
public class PullDoorView extends RelativeLayout {

    public static final int MSG_LOCK_SUCESS = 0x1001;

    private final Scroller mScroller;
    private Handler mHandler;
    private float mDownY;
    /**
     * Set only when a release starts the closing run; computeScroll reads and clears it, so the
     * view is hidden and the message sent once.
     */
    private boolean mCloseFlag;

    public PullDoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
    }

    public void setHandler(Handler h) {
        this.mHandler = h;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Distance the finger has moved above the down point; a drag below it is clamped
                // to scroll 0, so the door never moves down.
                int dy = (int) (mDownY - event.getY());
                scrollTo(0, Math.max(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int moved = getScrollY();
                // Example: a height of 900 gives a threshold of 300. A release at scroll 350
                // scrolls the remaining 550 pixels in 400 ms and closes; one at 200 scrolls back
                // by 200 in 300 ms.
                if (moved > getHeight() / 3) {
                    mCloseFlag = true;
                    mScroller.startScroll(0, moved, 0, getHeight() - moved, 400);
                } else {
                    mScroller.startScroll(0, moved, 0, -moved, 300);
                }
                // Forces a redraw so computeScroll runs and starts stepping the animation.
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Schedules the next frame; without it the animation would stop after one step.
            postInvalidate();
        } else if (mCloseFlag) {
            mCloseFlag = false;
            setVisibility(GONE);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_LOCK_SUCESS);
            }
        }
    }
}
