/*
 * Plain holder for one day of the ledger: a time label, spending and income totals, and that day's
 * entries. Nothing here sums the list, so whoever builds it must set totals that match the
 * entries.
 */
package com.lormelia.core.account.model;

import java.util.List;

/**
 * 一天的账单及合计
 */
public class FinancialGroupInfo {
    private String time;
    private double spending;
    private double income;
    private List<FinancialInfo> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getSpending() {
        return spending;
    }

    public void setSpending(double spending) {
        this.spending = spending;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public List<FinancialInfo> getList() {
        return list;
    }

    public void setList(List<FinancialInfo> list) {
        this.list = list;
    }
}
