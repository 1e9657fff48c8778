package com.welvovio.mobius.api;

import android.view.MotionEvent;
import android.view.View;

/**
 * 记录广告视图上按下/抬起的坐标（点击上报用），不消费触摸事件
 */
public class ClickHandler implements View.OnTouchListener {
    public float downX, downY, upX, upY;

    public ClickHandler() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
        }
        return false;
    }
}
