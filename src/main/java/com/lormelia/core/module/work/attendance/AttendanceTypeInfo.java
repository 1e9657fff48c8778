/*
 * Attendance category carrying a running total. name and colour come from the constructors, the
 * second constructor also sets id, and callers set hours and minutes. minutes is never folded into
 * hours here, so 90 minutes can sit beside 0 hours.
 */
package com.lormelia.core.module.work.attendance;

/**
 * 考勤类型（加班或请假类型）及累计时长
 */
public class AttendanceTypeInfo {
    private int id;
    private String name;
    private int color;
    private int hours;
    private int minutes;    //可超过 59

    public AttendanceTypeInfo(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public AttendanceTypeInfo(int id, String name, int color) {
        this(name, color);
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
