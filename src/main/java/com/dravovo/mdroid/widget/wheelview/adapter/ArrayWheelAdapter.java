/*
 * Serves a fixed array to a wheel view: the count is the array length, each item's text is its
 * toString(), and the text size is a settable sp value that starts at 22.
 */
package com.dravovo.mdroid.widget.wheelview.adapter;

import android.content.Context;

/**
 * WheelView items from an array; each shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;
    private int textSize = 22;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index out of range, a null array or a null element gives an empty string instead of
        // an exception.
        return index >= 0 && index < getItemsCount() && items[index] != null ? items[index].toString() : "";
    }
}
