/*
 * Holds a cloud-side notebook entry. The setters fill it for upload, and getNoteInfo copies all
 * fields and the Bmob object id into a local NoteInfo.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.model.NoteInfo;

/**
 * 记事本（云端）
 */
public class Note extends BmobObject {
    private Integer userId;
    private String title;
    private String txt;
    /**
     * Bmob maps fields to cloud columns by name, so renaming lunar_mode or any other field changes
     * the stored column.
     */
    private boolean lunar_mode;
    private boolean enabled;
    private String alarmTime;
    private String type;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setLunar_mode(boolean lunar_mode) {
        this.lunar_mode = lunar_mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Copies field by field, so a field added here must also be copied or it is lost on the way
     * back.
     */
    public NoteInfo getNoteInfo() {
        NoteInfo info = new NoteInfo();
        info.setObjId(getObjectId());
        info.setUserId(userId);
        info.setTitle(title);
        info.setTxt(txt);
        info.setLunar_mode(lunar_mode);
        info.setEnabled(enabled);
        info.setAlarmTime(alarmTime);
        info.setType(type);
        return info;
    }
}
