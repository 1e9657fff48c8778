/*
 * Read-only draw result: name, period, award date-time text and the drawn numbers as strings.
 * getLotteryNumber returns the stored list itself, so changes a caller makes to it change this
 * object.
 */
package com.lormelia.core.model;

import java.util.List;

/**
 * 彩票开奖结果
 */
public class LotteryInfo {
    private String name;
    private String period;
    private String awardDateTime;
    private List<String> lotteryNumber;

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public String getAwardDateTime() {
        return awardDateTime;
    }

    public List<String> getLotteryNumber() {
        return lotteryNumber;
    }
}
