// Small replacement for MPAndroidChart (com.github.mikephil.charting), pie chart only: the description switch. Every caller
// switches the description off, so the chart draws none.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
