/*
 * Decides ad exposure from how much of a view is on screen. isVisible rejects views that are null,
 * not shown or of zero size, then compares the globally visible rectangle with the view's full
 * size. isHidden is simply its negation.
 */
package com.welvovio.mobius.api;

import android.graphics.Rect;
import android.view.View;

/**
 * 曝光判断：视图显示在屏幕上且至少一半面积可见
 */
public class ViewUtils {

    public static boolean isVisible(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // Areas are computed as long to avoid int overflow, and comparing visible*2 with total
        // avoids a division. For example, a 100x200 view with 100x100 visible gives 20000 >=
        // 20000, so exactly half counts as visible.
        long visible = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return visible * 2 >= total;
    }

    public static boolean isHidden(View view) {
        return !isVisible(view);
    }
}
