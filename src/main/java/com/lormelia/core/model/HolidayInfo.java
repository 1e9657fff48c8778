/*
 * Describes one holiday or solar-term entry: a name, untyped holiday and work values, a day
 * interval, a Gregorian date string, week text, a festival id, and flags for lunar and traditional
 * dates. The three constructors each fill a different subset of fields. Fields a constructor does
 * not take keep Java defaults, such as null strings and zero ints. The remaining fields are filled
 * through setters afterwards.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * 节日、节气
 */
public class HolidayInfo implements Serializable {
    /**
     * Fixed value, so serialized instances keep the same stream identifier as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String gregorianDate;
    private String week;
    private String name;
    private int festivalId;
    private int intervalDay;
    /**
     * Both start false. Only the three-argument constructor sets isLun, and isTrad changes only
     * through setTrad.
     */
    private boolean isLun = false, isTrad = false;
    /**
     * Untyped, as is work below. The caller decides what is stored, and readers must cast it back.
     */
    private Object holiday;
    private Object work;

    /**
     * Fullest constructor. It leaves week, festivalId and both flags at their defaults.
     */
    public HolidayInfo(String name, Object holiday, Object work, int intervalDay, String gregorianDate) {
        super();
        this.name = name;
        this.holiday = holiday;
        this.work = work;
        this.intervalDay = intervalDay;
        this.gregorianDate = gregorianDate;
    }

    /**
     * Sets the lunar flag. work, intervalDay, gregorianDate, week and festivalId stay unset.
     */
    public HolidayInfo(String name, Object holiday, boolean isLun) {
        super();
        this.name = name;
        this.holiday = holiday;
        this.isLun = isLun;
    }

    /**
     * Sets only name and holiday. Every other field, including work, keeps its default.
     */
    public HolidayInfo(String name, Object holiday) {
        super();
        this.name = name;
        this.holiday = holiday;
    }

    public Object getHoliday() {
        return holiday;
    }

    public void setHoliday(Object holiday) {
        this.holiday = holiday;
    }

    public Object getWork() {
        return work;
    }

    public void setWork(Object work) {
        this.work = work;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLun() {
        return isLun;
    }

    public void setLun(boolean isLun) {
        this.isLun = isLun;
    }

    public boolean isTrad() {
        return isTrad;
    }

    public void setTrad(boolean isTrad) {
        this.isTrad = isTrad;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getGregorianDate() {
        return gregorianDate;
    }

    public void setGregorianDate(String gregorianDate) {
        this.gregorianDate = gregorianDate;
    }

    public int getFestivalId() {
        return festivalId;
    }

    public void setFestivalId(int festivalId) {
        this.festivalId = festivalId;
    }

}
