/*
 * Cloud row for one user's month of jb entries. The day entries travel as a single JSON string,
 * and getWageList parses them back into WageJbInfo objects, returning null when json is null.
 */
package com.lormelia.core.work.wage.api;

import cn.bmob.v3.BmobObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.work.wage.model.WageJbInfo;

import java.util.List;

public class WageJb extends BmobObject {
    public Integer userId;
    public int year;
    public int month;
    public String json; // WageJbInfo json string

    public List<WageJbInfo> getWageList() {
        Gson gson = new Gson();
        List<WageJbInfo> result = gson.fromJson(json, new TypeToken<List<WageJbInfo>>() {
        }.getType());
        return result;
    }

}
