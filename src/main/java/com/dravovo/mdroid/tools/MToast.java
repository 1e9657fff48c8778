/*
 * Shows toasts through one static Toast that is created on the first call and then reused. Later
 * calls only replace its text and show it again, so a new message replaces the one on screen
 * instead of queueing behind it. Because only the text changes, the duration and gravity set on
 * the first call stay in place: showLong called after showShort still shows briefly.
 * showFullScreen does not use the shared instance; it builds a fresh toast whose text view covers
 * the whole display.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast管理类
 */
public class MToast {

    /**
     * Never reset to null, not even by hideToast, so a show call after hideToast reuses the
     * cancelled instance.
     */
    private static Toast toast;

    /**
     * 显示短提示信息
     *
     * @param text 提示信息字符窜
     */
    public static void showShort(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // 可以控制toast显示的位置
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // The existing toast keeps its first duration and gravity; only the text changes.
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 显示短提示信息
     *
     * @param resId 提示信息字符串资源ID
     */
    public static void showShort(Context context, int resId) {
        // Unlike the CharSequence overload, centering is not applied here, so if this creates the
        // toast it stays at the default position.
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * 显示长提示信息
     *
     * @param text 提示信息字符窜
     */
    public static void showLong(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 显示长提示信息
     *
     * @param resId 提示信息字符串资源ID
     */
    public static void showLong(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * 显示指定时间的提示信息
     *
     * @param text 提示信息字符串
     * @param time 显示时间长度
     */
    public static void show(Context context, CharSequence text, int time) {
        if (toast == null) {
            // time is passed straight to makeText as the duration, but it takes effect only when
            // this call creates the toast.
            toast = Toast.makeText(context, text, time);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 显示指定时间的提示信息
     *
     * @param resId 提示信息字符串资源ID
     * @param time  显示时间长度
     */
    public static void show(Context context, int resId, int time) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, time);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * 隐藏正在显示的toast
     */
    public static void hideToast() {
        // Affects only the shared toast; toasts from showFullScreen are local and cannot be
        // cancelled here.
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 显示全屏的toast
     *
     * @param context
     * @param msg     want to show message
     */
    public static void showFullScreen(final Context context, final CharSequence msg) {

        // A local toast, separate from the static field, so it neither replaces nor is replaced by
        // the other messages.
        final Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // The default toast view is cast to LinearLayout so that a custom TextView can be added
        // into it.
        LinearLayout toastLayout = (LinearLayout) toast.getView();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        TextView tv = new TextView(context);
        // The text view is sized to the full display in pixels, for example 1080x2340, so the
        // toast covers the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        params.setMargins(0, 0, 0, 0);
        tv.setLayoutParams(params);
        tv.setText(msg);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setGravity(Gravity.CENTER);
        // The size is in sp, the default unit of setTextSize(float).
        tv.setTextSize(18);
        toastLayout.addView(tv);
        toast.show();
        // A touch anywhere on the layout cancels the toast early; returning false leaves the touch
        // event unconsumed.
        toastLayout.setClickable(true);
        toastLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                toast.cancel();
                return false;
            }
        });
    }
}
