/*
 * Plain counterpart of Wage holding the same dated fields and two JSON strings, with getWage
 * copying them back into a Bmob Wage, objId becoming objectId. getJbInfo and getQjInfo parse their
 * string into a WageItemInfo with Gson on each call.
 */
package com.lormelia.work.model;

import com.google.gson.Gson;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;

/**
 * 描述：全局通用工资
 */
public class WageTemoInfo extends BmobInfo {

    public int year, month, day;//日期
    public String date;
    public String jbJson;
    public String qjJson;

    //临时字段
    public WageItemInfo jbInfo, qjInfo;
    public WageItemInfo getJbInfo() {
        // A null or empty string yields null, which callers use to tell the part is absent; the
        // jbInfo field is not filled here.
        if (jbJson == null || jbJson.equals("")) {
            return null;
        } else {
            return new Gson().fromJson(jbJson, WageItemInfo.class);
        }
    }

    public WageItemInfo getQjInfo() {
        if (qjJson == null || qjJson.equals("")) {
            return null;
        } else {
            return new Gson().fromJson(qjJson, WageItemInfo.class);
        }
    }

    public Wage getWage(){
        Wage wage = new Wage();
        wage.setObjectId(getObjId());
        wage.userId = getUserId();
        wage.year = year;
        wage.month = month;
        wage.day = day;
        wage.date = date;
        wage.jbJson = jbJson;
        wage.qjJson = qjJson;
        return wage;
    }
}
