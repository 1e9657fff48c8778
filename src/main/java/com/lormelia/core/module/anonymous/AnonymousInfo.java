/*
 * Mutable pair of message text and an int background colour value, with a setter for each field.
 */
package com.lormelia.core.module.anonymous;

/**
 * 树洞
 */
public class AnonymousInfo {
    private String txt;
    private int backColor;  //背景颜色值

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }
}
