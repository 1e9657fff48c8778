/*
 * Renders scrolling content into one tall Bitmap. The ListView path builds a fresh view for every
 * adapter item, measures it at the list width, draws it into its own bitmap, and stacks the
 * results on white. The ScrollView path draws the view once into a bitmap as tall as its content.
 * Both return null when the view has no width yet.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.view.View;

/**
 * 长截图
 */
public class ScreenShot {

    /**
     * 截取ListView的全部条目
     */
    public static Bitmap getListViewBitmap(Activity activity, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth();
        if (adapter == null || width <= 0) {
            return null;
        }
        int height = 0;
        int count = adapter.getCount();
        Bitmap[] items = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a new view, so items off screen are drawn
            // too.
            View child = adapter.getView(i, null, listView);
            child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            // Bitmap.createBitmap rejects a height of zero, hence at least 1.
            items[i] = Bitmap.createBitmap(width, Math.max(1, child.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(items[i]));
            // Each item adds one divider gap, the last included. For example, three 100-pixel
            // items with divider 2 give 306 and are drawn at 0, 102 and 204.
            height += child.getMeasuredHeight() + listView.getDividerHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The gaps are not painted with the list's divider, so they stay white.
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap item : items) {
            canvas.drawBitmap(item, 0, top, null);
            top += item.getHeight() + listView.getDividerHeight();
            // Each item bitmap is freed once it is copied, but all of them were held in memory
            // together before this loop.
            item.recycle();
        }
        return bitmap;
    }

    public static Bitmap getSrollViewBitmap(Activity activity, ScrollView scrollView) {
        return getSrollViewBitmap(activity, scrollView, Color.WHITE);
    }

    /**
     * 截取ScrollView的全部内容，bgColor为背景色
     */
    public static Bitmap getSrollViewBitmap(Activity activity, ScrollView scrollView, int bgColor) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // ScrollView accepts a single child, so this sum is that child's full content height.
            height += scrollView.getChildAt(i).getHeight();
        }
        if (scrollView.getWidth() <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        scrollView.draw(canvas);
        return bitmap;
    }
}
