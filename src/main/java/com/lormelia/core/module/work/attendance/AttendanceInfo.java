/*
 * One day's attendance entry: a named type with its colour, an hour-and-minute length and a note.
 * xUtils maps it to the AttendanceInfo table, and BmobInfo supplies the object id, user id and
 * sync type. delete either removes the row or keeps it marked for sync, depending on login.
 * getAttendance copies the fields into an Attendance object.
 */
package com.lormelia.core.module.work.attendance;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.Attendance;
import com.lormelia.core.bmob.service.SynUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 考勤记录（某天的加班或请假时长）
 */
@Table(name = "AttendanceInfo")
public class AttendanceInfo extends BmobInfo {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "year")
    private int year;
    @Column(name = "month")
    private int month;
    @Column(name = "day")
    private int day;
    @Column(name = "name")
    private String name = "";   //考勤类型名称
    @Column(name = "color")
    private int color;
    /**
     * hour and minute together give the length of the entry. Nothing in this class limits minute
     * to 0-59.
     */
    @Column(name = "hour")
    private int hour;
    @Column(name = "minute")
    private int minute;
    @Column(name = "txt")
    private String txt = "";

    public int getId() {
        return id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Logged out, the row is removed; logged in, it is marked Delete and synced.
     */
    public void delete() {
        // The Delete mark is set before the branch, so in the logged-in case DbAttendance.update
        // writes the row with the mark before synAttendanceData receives it.
        setSynType(MBaseConstants.SyncOpType.Delete.getType());
        if (!CoreAppData.isLogin()) {
            DbAttendance.delete(id);
        } else {
            DbAttendance.update(this);
            SynUtil.synAttendanceData(CoreAppData.getInstance(), 0, this);
        }
    }

    public Attendance getAttendance() {
        // Copies the object id, user id and every content column. The local id is not copied.
        Attendance a = new Attendance();
        a.setObjectId(getObjId());
        a.setUserId(getUserId());
        a.setYear(year);
        a.setMonth(month);
        a.setDay(day);
        a.setName(name);
        a.setColor(color);
        a.setHour(hour);
        a.setMinute(minute);
        a.setTxt(txt);
        return a;
    }
}
