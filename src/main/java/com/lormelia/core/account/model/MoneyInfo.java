/*
 * Serializable totals for one month: an amount plus separate income and expense sums.
 */
package com.lormelia.core.account.model;

import java.io.Serializable;

public class MoneyInfo implements Serializable {
    public int month;        //月份
    public double money;     //金额
    public double sr, zc;    //收入和支出
}
