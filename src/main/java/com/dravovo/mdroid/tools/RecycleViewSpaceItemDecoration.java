/*
 * Spreads a fixed pixel spacing across the columns of a grid. Every cell gets the same total side
 * inset, and neighbouring cells end up exactly spacing apart.
 */
package com.dravovo.mdroid.tools;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等间距（像素）
 */
public class RecycleViewSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public RecycleViewSpaceItemDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, false);
    }

    public RecycleViewSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        // A span count below 1 is raised to 1, which also avoids dividing by zero below.
        mSpanCount = Math.max(1, spanCount);
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // With edges, 3 columns and spacing 12 give left/right insets of 12/4, 8/8 and 4/12.
            // Each cell loses 16, and neighbours sit 4+8=12 apart.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // Without edges the same case gives 0/8, 4/4 and 8/0, so the outer edges are flush and
            // each cell loses 8.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
