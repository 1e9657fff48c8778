/*
 * Item decoration for vertical RecyclerView lists. getItemOffsets reserves mDividerHeight pixels
 * under every item, the last one included. onDraw then paints a rectangle in the set colour into
 * that space, between the list's left and right padding.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向列表的分割线：每项下方一条高dividerHeight像素的color色线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context) {
        // Defaults to a 1-pixel light grey line.
        this(context, 1, Color.parseColor("#e5e5e5"));
    }

    public RecycleViewDivider(Context context, int dividerHeight, int color) {
        mDividerHeight = dividerHeight;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, so the line lands in the reserved offset.
            // For example, a child ending at 120 with margin 4 and height 1 is drawn from 124 to
            // 125.
            int top = child.getBottom() + lp.bottomMargin;
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
