/*
 * Immutable zodiac-sign entry: the constructor sets all five values once, and they are only read
 * afterwards. It is Serializable without a declared serialVersionUID, so Java derives one from the
 * class shape, and changes to the class alter it.
 */
package com.lormelia.core.module.astro;

import java.io.Serializable;

/**
 * 星座
 */
public class AstroTypeInfo implements Serializable {
    private String name;    //如 白羊座
    private String day;     //日期范围，如 3.21-4.19
    private int icon;
    private int icon2;
    private int icon3;

    public AstroTypeInfo(String name, String day, int icon, int icon2, int icon3) {
        this.name = name;
        this.day = day;
        this.icon = icon;
        this.icon2 = icon2;
        this.icon3 = icon3;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public int getIcon() {
        return icon;
    }

    public int getIcon2() {
        return icon2;
    }

    public int getIcon3() {
        return icon3;
    }
}
