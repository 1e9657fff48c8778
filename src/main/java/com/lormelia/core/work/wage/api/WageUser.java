/*
 * Cloud row tying a user id to a wage base kept as a JSON string.
 */
package com.lormelia.core.work.wage.api;

import cn.bmob.v3.BmobObject;

import com.google.gson.Gson;
import com.lormelia.core.work.wage.model.WageMoneyInfo;

public class WageUser extends BmobObject {
    public Integer userId;
    public String wageBaseJson;

    public Integer told = 0;

    /**
     * Never returns null: a null or unparsable wageBaseJson parses to null or is caught, and is
     * then replaced with an empty WageMoneyInfo.
     */
    public WageMoneyInfo getWageMoneyInfo() {
        Gson gson = new Gson();
        WageMoneyInfo result = null;
        try {
            result = gson.fromJson(wageBaseJson, WageMoneyInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            result = new WageMoneyInfo();
        }
        return result;
    }

    public void setWageMoneyInfo(WageMoneyInfo result) {
        Gson gson = new Gson();
        wageBaseJson = gson.toJson(result);
    }

}
