/*
 * Carries a month's wage totals as raw doubles and exposes most of them as strings formatted by
 * StringUtils.decimalFormat.
 */
package com.lormelia.core.work.wage.model;

import com.dravovo.mdroid.tools.StringUtils;

/**
 * 月总工资信息
 */
public class WageTotalInfo {
    public int year;
    public int month;
    public double basicMoney; //基本工资
    /**
     * totalMoney is not derived from the other fields here; whatever fills this object must set it
     * alongside the parts.
     */
    public double totalMoney;
    public double workMoney; //加班总工资
    public double workTime;//总加班时间
    public double deductMoney;//总扣除工资
    public double deductOhterMoney;//总其他扣除工资
    public double subsidyMoney; //总补助工资

    public String getTotalMoney() {
        return StringUtils.decimalFormat(totalMoney);
    }

    public String getBasicMoney() {
        return StringUtils.decimalFormat(basicMoney);
    }

    public String getWorkMoney() {
        return StringUtils.decimalFormat(workMoney);
    }

    public String getSubsidyMoney() {
        return StringUtils.decimalFormat(subsidyMoney);
    }

    public String getDeductMoney() {
        return StringUtils.decimalFormat(deductMoney);
    }

    public String getDeductOhterMoney() {
        return StringUtils.decimalFormat(deductOhterMoney);
    }

    /**
     * Unlike the money getters this uses String.valueOf, so 2.5 hours gives 2.5 and 3 hours gives
     * 3.0.
     */
    public String getWorkTime() {
        return String.valueOf(workTime);
    }
}
