/*
 * Bmob object for a posted mood: callers set the author as a UserInfo, a numeric uid, the mood
 * action, the city id and name, and the text. Only setters exist, so the fields are read back only
 * by reflection, as when the Bmob SDK serializes the object.
 */
package com.lormelia.core.module.status;

import com.dravovo.mdroid.model.UserInfo;

import cn.bmob.v3.BmobObject;

/**
 * 发布的心情状态
 */
public class MoodInfo extends BmobObject {
    private UserInfo user;
    private Integer uid;
    private String actionMood;
    private String cityId;
    private String cityName;
    private String txt;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setActionMood(String actionMood) {
        this.actionMood = actionMood;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
