package com.dravovo.mdroid.widget.wheelview.adapter;

/**
 * Items of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);

    /** text size in sp */
    int getTextSize();
}
