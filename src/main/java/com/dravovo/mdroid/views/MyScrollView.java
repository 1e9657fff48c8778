/*
 * ScrollView that passes each change of its vertical scroll offset to one listener.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position.
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener l) {
        this.mOnScrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // Reports the new top offset after the base class has handled the change, whether the
            // change came from a drag, a fling or code.
            mOnScrollListener.onScroll(t);
        }
    }
}
