/*
 * Holds a cloud-side birthday, anniversary or countdown entry. The setters fill it for upload, and
 * getRememberInfo copies all fields and the Bmob object id into a local RememberInfo.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.model.RememberInfo;

/**
 * 生日/纪念日/倒数日（云端）
 */
public class Remember extends BmobObject {
    private Integer userId;
    /**
     * The int type tells the kinds of entry apart; the codes are not defined here.
     */
    private int type;
    private String name;
    /**
     * The spelling brithday is the cloud column name and the name of the matching setter on
     * RememberInfo, so it must stay as it is.
     */
    private String brithday;
    private boolean lunar_mode;
    private String mobile;
    private String txt;
    private String head;
    /**
     * Reminders are a single string, while their time of day is held separately in alarm_hour and
     * alarm_minutes.
     */
    private String alarms;
    private int alarm_hour;
    private int alarm_minutes;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public void setLunar_mode(boolean lunar_mode) {
        this.lunar_mode = lunar_mode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setAlarms(String alarms) {
        this.alarms = alarms;
    }

    public void setAlarm_hour(int alarm_hour) {
        this.alarm_hour = alarm_hour;
    }

    public void setAlarm_minutes(int alarm_minutes) {
        this.alarm_minutes = alarm_minutes;
    }

    /**
     * getObjectId is null for a row that has not been saved or fetched, and the copy carries that
     * null along.
     */
    public RememberInfo getRememberInfo() {
        RememberInfo info = new RememberInfo();
        info.setObjId(getObjectId());
        info.setUserId(userId);
        info.setType(type);
        info.setName(name);
        info.setBrithday(brithday);
        info.setLunar_mode(lunar_mode);
        info.setMobile(mobile);
        info.setTxt(txt);
        info.setHead(head);
        info.setAlarms(alarms);
        info.setAlarm_hour(alarm_hour);
        info.setAlarm_minutes(alarm_minutes);
        return info;
    }
}
