/*
 * Cloud row for one user's month of qj entries, stored as one JSON array string. getWageList turns
 * it back into WageQjInfo objects and yields null when json is null, which the download step
 * skips.
 */
package com.lormelia.core.work.wage.api;

import cn.bmob.v3.BmobObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.List;

/**
 * 请假薪资信息
 */

public class WageQj extends BmobObject {
    public Integer userId;
    public int year;
    public int month;
    public String json; // WageQjInfo json string

    public List<WageQjInfo> getWageList() {
        Gson gson = new Gson();
        List<WageQjInfo> result = gson.fromJson(json, new TypeToken<List<WageQjInfo>>() {
        }.getType());
        return result;
    }

}
