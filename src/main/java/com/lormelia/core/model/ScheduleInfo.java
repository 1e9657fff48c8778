/*
 * To-do or calendar entry stored in the local ScheduleInfo table, with timing, repeat, reminder
 * and colour fields. add, update and delete follow one pattern: set a sync-operation type, write
 * through DbSchedule, and call SynUtil.synScheduleData only when a user is signed in. delete and
 * complate both cancel the entry's alarm first. complate sets state 1 and updates the row locally,
 * with no sync call. getSchedule copies most fields into a Schedule for upload.
 */
package com.lormelia.core.model;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.Schedule;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.remind.SchedulerTodo;
import com.lormelia.core.remind.db.DbSchedule;

import java.util.UUID;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 待办事件
 */
@Table(name = "ScheduleInfo")
public class ScheduleInfo extends BmobInfo implements BmobImpl {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * Random value set at construction. It takes the low 64 bits of a UUID, applies Math.abs, then
     * narrows the result to int, keeping its lower 32 bits.
     */
    @Column(name = "uuid")
    private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());

    @Column(name = "color")
    private int color;

    @Column(name = "title")
    private String title;

    @Column(name = "desc")
    private String desc;

    @Column(name = "location")
    private String location;

    /**
     * 0 for a new entry. complate sets it to 1, and no method here sets it back.
     */
    @Column(name = "state")
    private int state = 0;

    @Column(name = "type")
    private int type = 0;//日程、节气、提醒，默认0

    @Column(name = "allDay")
    private boolean allDay = false;//全天

    @Column(name = "isLunar")
    private boolean isLunar = false;

    //开始、结束时间，如果是节气或农历，开始、结束时间都一致
    @Column(name = "startTime")
    private long startTime;

    @Column(name = "endTime")
    private long endTime;

    @Column(name = "intervalType")
    private int intervalType = -1;//0=天，1=周，2=月,3=年

    /**
     * Stored as a long next to intervalType. getSchedule uploads both unchanged.
     */
    @Column(name = "intervalValue")
    private long intervalValue;


    /**
     * Hour and minute are kept apart from startTime and endTime, and getSchedule uploads them as
     * separate fields.
     */
    @Column(name = "hour")
    private int hour;

    @Column(name = "minutes")
    private int minutes;

    @Column(name = "alarm")
    private String alarm = "";//提醒，未到时间就提醒，前半部分是数字，后半部分是分钟/小时/天/周，如 10分钟前、1小时前、1天前、2周前


    /**
     * Carries no Column annotation, so it is neither stored in the local table nor copied by
     * getSchedule.
     */
    private Object obj;

    /**
     * Replaces the field initializer's empty alarm text with "0", so every new entry starts with
     * alarm "0".
     */
    public ScheduleInfo() {
        this.alarm = "0";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns empty text instead of null, so getSchedule never passes a null description on.
     */
    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Same null-to-empty rule as getDesc. Location is not copied by getSchedule.
     */
    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isLunar() {
        return isLunar;
    }

    public void setLunar(boolean lunar) {
        isLunar = lunar;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(int intervalType) {
        this.intervalType = intervalType;
    }

    public long getIntervalValue() {
        return intervalValue;
    }

    public void setIntervalValue(long intervalValue) {
        this.intervalValue = intervalValue;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * Marks the entry as an Add, saves it, and keeps the returned row id before any sync call uses
     * this instance.
     */
    @Override
    public void add() {
        setSynType(MBaseConstants.SyncOpType.Add.getType());
        id = DbSchedule.save(this);
        if (CoreAppData.getMyUserInfo() != null) {//用户登录
            SynUtil.synScheduleData(CoreAppData.getInstance(), 0, this);
        }
    }

    /**
     * Copies the stored row's objId onto this instance before updating, so the Bmob object id
     * survives. id must name an existing row.
     */
    @Override
    public void update() {
        setObjId(DbSchedule.getInfo(id).getObjId());
        setSynType(MBaseConstants.SyncOpType.Update.getType());
        DbSchedule.update(this);

        if (CoreAppData.getMyUserInfo() != null) {//用户登录
            SynUtil.synScheduleData(CoreAppData.getInstance(), 0, this);
        }
    }

    /**
     * Cancels the alarm using this instance, before loading the stored copy, and does so without
     * checking alarm. Without a signed-in user the row is removed directly; otherwise it is kept,
     * marked Delete, and passed to synScheduleData.
     */
    @Override
    public void delete() {
        SchedulerTodo.cancelAlarm(CoreAppData.globalContext, this);
        ScheduleInfo scheduleInfo = DbSchedule.getInfo(id);
        scheduleInfo.setSynType(MBaseConstants.SyncOpType.Delete.getType());
        if (CoreAppData.getMyUserInfo() == null) {//未登录删除
            DbSchedule.delete(scheduleInfo.getId());
        } else {
            DbSchedule.update(scheduleInfo);
            SynUtil.synScheduleData(CoreAppData.getInstance(), 0, scheduleInfo);
        }
    }

    /**
     * Marks the entry done locally: cancels its alarm, sets state to 1 and updates the row. The
     * sync type is left as it was, and no sync call is made.
     */
    public void complate() {
        SchedulerTodo.cancelAlarm(CoreAppData.globalContext, this);
        setState(1);
        DbSchedule.update(this);
    }


    /**
     * Builds the upload form. Location, allDay, uuid, the local id and obj are not included.
     */
    public Schedule getSchedule() {
        Schedule schedule = new Schedule();
        schedule.setObjectId(getObjId());
        schedule.setUserId(getUserId());
        schedule.setTitle(getTitle());
        schedule.setColor(getColor());
        schedule.setDesc(getDesc());
        schedule.setEndTime(getEndTime());
        schedule.setStartTime(getStartTime());
        schedule.setIntervalType(getIntervalType());
        schedule.setIntervalValue(getIntervalValue());
        schedule.setState(getState());
        schedule.setType(getType());
        schedule.setLunar(isLunar());
        schedule.setAlarm(getAlarm());
        schedule.setHour(getHour());
        schedule.setMinutes(getMinutes());
        return schedule;
    }
}
