/*
 * Describes one ledger category: its name, spend-or-income type, icon resource and colour. It is
 * Serializable, so it can be put into a Bundle or Intent.
 */
package com.lormelia.core.account.model;

import java.io.Serializable;

/**
 * 记账类别
 */
public class FinancialTypeInfo implements Serializable {
    private String name;
    private int type;   //0:支出，1:收入
    private int resId;
    private int color;

    public FinancialTypeInfo() {
    }

    /**
     * This constructor leaves color at 0.
     */
    public FinancialTypeInfo(String name, int type, int resId) {
        this.name = name;
        this.type = type;
        this.resId = resId;
    }

    public FinancialTypeInfo(String name, int type, int resId, int color) {
        this(name, type, resId);
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getColor() {
        return color;
    }
}
