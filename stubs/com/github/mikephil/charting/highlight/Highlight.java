// Small replacement for MPAndroidChart (com.github.mikephil.charting), pie chart only: which slice is selected.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;
    private final float mY;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
    }

    /** The index of the selected entry. */
    public float getX() {
        return mX;
    }

    /** The value of the selected entry. */
    public float getY() {
        return mY;
    }
}
