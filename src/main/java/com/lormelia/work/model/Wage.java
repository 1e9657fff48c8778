/*
 * Bmob row for one dated wage entry whose two wage parts are JSON strings; getWageInfo copies
 * every field, objectId included, into a WageTemoInfo.
 */
package com.lormelia.work.model;

import cn.bmob.v3.BmobObject;

/**
 * 描述：工资的数据存储（里面是两种工资的json）
 */
public class Wage extends BmobObject {

    public Integer userId;      //用户Id
    public int year, month, day;//日期
    public String date;
    public String jbJson, qjJson;

    public WageTemoInfo getWageInfo() {
        WageTemoInfo info = new WageTemoInfo();
        info.setObjId(getObjectId());
        info.setUserId(userId);
        info.year = year;
        info.month = month;
        info.day = day;
        info.date = date;
        info.jbJson = jbJson;
        info.qjJson = qjJson;
        return info;
    }
}
