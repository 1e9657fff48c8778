// Small replacement for MPAndroidChart (com.github.mikephil.charting), pie chart only: the slices with their colours, gap and
// value text style.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> mEntries;
    private int[] mColors = {0xff8cebff};
    private float mSliceSpace = 0f;
    private int mValueTextColor = 0xff000000;
    private float mValueTextSize = 17f;

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries;
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    /** Slice i takes colors[i % colors.length]. */
    public void setColors(int... colors) {
        mColors = colors;
    }

    public void setColors(List<Integer> colors) {
        mColors = new int[colors.size()];
        for (int i = 0; i < mColors.length; i++) {
            mColors[i] = colors.get(i);
        }
    }

    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
