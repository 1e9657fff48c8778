/*
 * Touch listener that returns false for every event, so touches pass on to the view's own handlers
 * and click listeners.
 */
package com.welvovio.mobius.api;

import android.view.MotionEvent;
import android.view.View;

/**
 * 广告视图的触摸监听，不消费触摸事件
 */
public class ClickHandler implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
