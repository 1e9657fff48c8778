/*
 * Holds a cloud-side attendance row. Callers fill it through the setters before it goes to Bmob,
 * and getAttendanceInfo copies every field, plus the Bmob object id, into the local AttendanceInfo
 * model.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.module.work.attendance.AttendanceInfo;

/**
 * 考勤记录（云端）
 */
public class Attendance extends BmobObject {
    /**
     * A boxed Integer, so a null userId is kept and copied through as null.
     */
    private Integer userId;
    private int year;
    private int month;
    private int day;
    private String name;
    private int color;
    private int hour;
    private int minute;
    private String txt;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public AttendanceInfo getAttendanceInfo() {
        AttendanceInfo info = new AttendanceInfo();
        // getObjectId comes from BmobObject and is the cloud row's id; it links the local model
        // back to this row.
        info.setObjId(getObjectId());
        info.setUserId(userId);
        info.setYear(year);
        info.setMonth(month);
        info.setDay(day);
        info.setName(name);
        info.setColor(color);
        info.setHour(hour);
        info.setMinute(minute);
        info.setTxt(txt);
        return info;
    }
}
