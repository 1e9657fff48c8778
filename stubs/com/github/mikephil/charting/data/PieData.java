// Small replacement for MPAndroidChart (com.github.mikephil.charting), pie chart only: the data of a pie chart (one data set).
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    /** Applies to the data set's value labels. */
    public void setValueTextColor(int color) {
        mDataSet.setValueTextColor(color);
    }
}
