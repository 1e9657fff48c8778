/*
 * Pairs a multiplier key, which defaults to 1, with a pay multiple and an amount.
 */
package com.lormelia.core.work.wage.model;

import java.io.Serializable;

/**
 * 加班倍数
 */
public class WageMultipleInfo implements Serializable{
    public int key = 1;
    public double multiple;
    public double money;

    public WageMultipleInfo() {
    }

    public WageMultipleInfo(int key, double multiple) {
        this.key = key;
        this.multiple = multiple;
    }
}
