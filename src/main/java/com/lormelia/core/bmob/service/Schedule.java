/*
 * Holds a cloud-side schedule row. The setters fill it for upload, and getScheduleInfo copies all
 * fields and the Bmob object id into a local ScheduleInfo.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.model.ScheduleInfo;

/**
 * 日程（云端）
 */
public class Schedule extends BmobObject {
    private Integer userId;
    private String title;
    private int color;
    private String desc;
    /**
     * startTime and endTime are longs, copied to the local model unchanged.
     */
    private long startTime;
    private long endTime;
    /**
     * intervalType and intervalValue together describe repetition; the int and long types must
     * match ScheduleInfo's setters.
     */
    private int intervalType;
    private long intervalValue;
    private int state;
    private int type;
    /**
     * lunar is the setter-backed flag named lunar; Bmob stores it under that column name.
     */
    private boolean lunar;
    /**
     * alarm is a string, with the alarm's time of day held separately in hour and minutes.
     */
    private String alarm;
    private int hour;
    private int minutes;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIntervalType(int intervalType) {
        this.intervalType = intervalType;
    }

    public void setIntervalValue(long intervalValue) {
        this.intervalValue = intervalValue;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * Copies field by field, so a field added here must also be added to this copy.
     */
    public ScheduleInfo getScheduleInfo() {
        ScheduleInfo info = new ScheduleInfo();
        info.setObjId(getObjectId());
        info.setUserId(userId);
        info.setTitle(title);
        info.setColor(color);
        info.setDesc(desc);
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        info.setIntervalType(intervalType);
        info.setIntervalValue(intervalValue);
        info.setState(state);
        info.setType(type);
        info.setLunar(lunar);
        info.setAlarm(alarm);
        info.setHour(hour);
        info.setMinutes(minutes);
        return info;
    }
}
