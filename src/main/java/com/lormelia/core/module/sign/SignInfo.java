/*
 * Serializable check-in card. The text and the background drawable resource id have setters, but
 * avatar has only a getter, so it can be filled only by reflection.
 */
package com.lormelia.core.module.sign;

import java.io.Serializable;

/**
 * 打卡
 */
public class SignInfo implements Serializable {
    private String txt;
    private int backColor;  //背景 drawable 资源 id
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }
}
