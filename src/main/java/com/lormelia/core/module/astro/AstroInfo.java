/*
 * Serializable holder for one horoscope reading, so it can travel in a Bundle or Intent. The type
 * nests itself: day, week, month, tomorrow and year each hold a full reading for that period,
 * while the flat fields hold the text, star ratings and lucky items of a single reading. String
 * fields start as "" and int ratings start at 0, so on a freshly built object those getters return
 * empty values rather than null. The nested readings and time start as null.
 */
package com.lormelia.core.module.astro;

import java.io.Serializable;

public class AstroInfo implements Serializable {
    /**
     * Period sub-readings of the same type, each null until set. The type puts no limit on how
     * deep readings nest.
     */
    private AstroInfo day;
    /**
     * Unlike the other strings, time has no initializer and starts as null.
     */
    private String time;

    private AstroInfo week;
    private AstroInfo month;
    private AstroInfo tomorrow;
    private AstroInfo year;
    private String love_txt = "";
    private String work_txt = "";
    /**
     * Star ratings are plain ints, and the class applies no range, so any value that is set or
     * deserialized is kept as it is.
     */
    private int work_star = 0;
    private int money_star = 0;
    /**
     * Lucky items are kept as free text, including the number, so their format is whatever the
     * source supplies.
     */
    private String lucky_num = "";
    private String lucky_direction = "";
    private String lucky_color = "";
    private String lucky_month = "";
    private String lucky_time = "";
    private String lucky_astro = "";
    /**
     * love_star, summary_star and general_star follow the same int convention as work_star and
     * money_star and start at 0.
     */
    private int love_star = 0;
    private int summary_star = 0;
    private String money_txt = "";
    private String general_txt = "";
    private String day_notice = "";
    private String month_advantage = "";
    private String month_weakness = "";
    /**
     * The *_index fields are strings, not numbers, so a caller that needs a number has to parse
     * them.
     */
    private String health_index = "";
    private String health_txt = "";
    private String work_index = "";
    private String money_index = "";
    private String general_index = "";
    private int general_star = 0;
    private String love_index = "";
    private String oneword = "";

    /**
     * The accessors below only read or assign their field, with no copying or validation. A setter
     * may store null, which replaces the "" default.
     */
    public AstroInfo getDay() {
        return day;
    }

    /**
     * Setting a nested reading stores the reference itself, so later changes to that object show
     * through this one.
     */
    public void setDay(AstroInfo day) {
        this.day = day;
    }

    public AstroInfo getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(AstroInfo tomorrow) {
        this.tomorrow = tomorrow;
    }

    public AstroInfo getMonth() {
        return month;
    }

    public void setMonth(AstroInfo month) {
        this.month = month;
    }

    public AstroInfo getYear() {
        return year;
    }

    public void setYear(AstroInfo year) {
        this.year = year;
    }

    public AstroInfo getWeek() {
        return week;
    }

    public void setWeek(AstroInfo week) {
        this.week = week;
    }

    public String getLove_txt() {
        return love_txt;
    }

    public void setLove_txt(String love_txt) {
        this.love_txt = love_txt;
    }

    public String getWork_txt() {
        return work_txt;
    }

    public void setWork_txt(String work_txt) {
        this.work_txt = work_txt;
    }

    public int getWork_star() {
        return work_star;
    }

    public void setWork_star(int work_star) {
        this.work_star = work_star;
    }

    public int getMoney_star() {
        return money_star;
    }

    public void setMoney_star(int money_star) {
        this.money_star = money_star;
    }

    public String getLucky_num() {
        return lucky_num;
    }

    public void setLucky_num(String lucky_num) {
        this.lucky_num = lucky_num;
    }

    public String getLucky_direction() {
        return lucky_direction;
    }

    public void setLucky_direction(String lucky_direction) {
        this.lucky_direction = lucky_direction;
    }

    public String getLucky_color() {
        return lucky_color;
    }

    public void setLucky_color(String lucky_color) {
        this.lucky_color = lucky_color;
    }

    public String getLucky_month() {
        return lucky_month;
    }

    public void setLucky_month(String lucky_month) {
        this.lucky_month = lucky_month;
    }

    public String getLucky_time() {
        return lucky_time;
    }

    public void setLucky_time(String lucky_time) {
        this.lucky_time = lucky_time;
    }

    public String getLucky_astro() {
        return lucky_astro;
    }

    public void setLucky_astro(String lucky_astro) {
        this.lucky_astro = lucky_astro;
    }

    public int getLove_star() {
        return love_star;
    }

    public void setLove_star(int love_star) {
        this.love_star = love_star;
    }

    public int getSummary_star() {
        return summary_star;
    }

    public void setSummary_star(int summary_star) {
        this.summary_star = summary_star;
    }

    /**
     * getTime can return null on a fresh object, unlike the string getters around it.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney_txt() {
        return money_txt;
    }

    public void setMoney_txt(String money_txt) {
        this.money_txt = money_txt;
    }

    public String getGeneral_txt() {
        return general_txt;
    }

    public void setGeneral_txt(String general_txt) {
        this.general_txt = general_txt;
    }

    public String getDay_notice() {
        return day_notice;
    }

    public void setDay_notice(String day_notice) {
        this.day_notice = day_notice;
    }

    public String getMonth_advantage() {
        return month_advantage;
    }

    public void setMonth_advantage(String month_advantage) {
        this.month_advantage = month_advantage;
    }

    public String getMonth_weakness() {
        return month_weakness;
    }

    public void setMonth_weakness(String month_weakness) {
        this.month_weakness = month_weakness;
    }

    public String getHealth_index() {
        return health_index;
    }

    public void setHealth_index(String health_index) {
        this.health_index = health_index;
    }

    public String getHealth_txt() {
        return health_txt;
    }

    public void setHealth_txt(String health_txt) {
        this.health_txt = health_txt;
    }

    public String getWork_index() {
        return work_index;
    }

    public void setWork_index(String work_index) {
        this.work_index = work_index;
    }

    public String getMoney_index() {
        return money_index;
    }

    public void setMoney_index(String money_index) {
        this.money_index = money_index;
    }

    public String getGeneral_index() {
        return general_index;
    }

    public void setGeneral_index(String general_index) {
        this.general_index = general_index;
    }

    public int getGeneral_star() {
        return general_star;
    }

    public void setGeneral_star(int general_star) {
        this.general_star = general_star;
    }

    public String getLove_index() {
        return love_index;
    }

    public void setLove_index(String love_index) {
        this.love_index = love_index;
    }

    public String getOneword() {
        return oneword;
    }

    public void setOneword(String oneword) {
        this.oneword = oneword;
    }
}
