/*
 * A serializable theme entry that pairs a name with a color held both as an int and as a string.
 * Constructors fill both forms, but the setters change each one on its own, so the two can fall
 * out of step. diy and selected default to false.
 */
package com.dravovo.mdroid.model;

import android.graphics.Color;

import java.io.Serializable;

public class ThemeInfo implements Serializable {
    private String themeName;
    private int color;
    private boolean diy = false;
    private boolean selected = false;
    private String colorString;


    /**
     * Leaves themeName and colorString null and color 0.
     */
    public ThemeInfo() {

    }

    public ThemeInfo(String themeName, int color) {
        this.themeName = themeName;
        this.color = color;
        // From an int the string is its decimal form, not a hex code: 0xFFFF0000 gives "-65536".
        this.colorString = String.valueOf(color);
    }

    public ThemeInfo(String themeName, String color) {
        this.themeName = themeName;
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // unparseable text, leaving construction incomplete.
        this.color = Color.parseColor(color);
        this.colorString = color;
    }

    public ThemeInfo(String themeName, String color, boolean diy) {
        this.themeName = themeName;
        this.color = Color.parseColor(color);
        this.colorString = color;
        this.diy = diy;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isDiy() {
        return diy;
    }

    public void setDiy(boolean diy) {
        this.diy = diy;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }
}
