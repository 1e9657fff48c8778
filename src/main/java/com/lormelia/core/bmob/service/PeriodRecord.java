/*
 * Holds a cloud-side period record. It only has setters and no conversion back to a local model,
 * unlike the sibling cloud classes.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

/**
 * 经期记录（云端）
 */
public class PeriodRecord extends BmobObject {
    private Integer userId;
    private int year;
    private int month;
    /**
     * A free-form date string, kept beside the numeric year and month fields.
     */
    private String date;
    private int amount;
    private int pain;
    private String love;
    /**
     * temperature and weight are doubles and default to 0.0 when never set.
     */
    private double temperature;
    private double weight;
    private String emoji;
    private String habit;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setPain(int pain) {
        this.pain = pain;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }
}
