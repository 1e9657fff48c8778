// Small replacement for MPAndroidChart (com.github.mikephil.charting), pie chart only: the legend switch. Every caller
// switches the legend off, so the chart draws none.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
