/*
 * Bmob-stored record of a user's sign-in counters, which getFinancialUserInfo converts into the
 * local FinancialUserInfo model.
 */
package com.lormelia.core.account.bmob.server;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.account.model.FinancialUserInfo;

/**
 * 用户签到信息
 */
public class FinancialUser extends BmobObject {

    public Integer userId;
    public String addTime;         //	添加记录的时间
    public int numCount;
    public int signCount;           //当前累计签到天数
    public int dayCount;             //当前最高连续签到天数
    public String signDate;             //签到日期

    /**
     * Copies the object id, the user id, the three counters and signDate; addTime is not carried
     * over.
     */
    public FinancialUserInfo getFinancialUserInfo() {
        FinancialUserInfo userInfo = new FinancialUserInfo();
        userInfo.setObjId(getObjectId());
        userInfo.setUserId(userId);
        userInfo.signCount = signCount;
        userInfo.signDate = signDate;
        userInfo.dayCount = dayCount;
        userInfo.numCount = numCount;
        return userInfo;
    }

}
