/*
 * Cloud row holding one user's month of subsidy, deduction and other amounts as three JSON
 * strings. getSubsidyInfo copies them unparsed, together with user, year and month, into a local
 * SubsidyInfo.
 */
package com.lormelia.core.work.wage.api;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.work.wage.model.SubsidyInfo;

public class WageSubsidy extends BmobObject {
    public Integer userId;
    public int year;
    public int month;
    // 补助
    public String subsidyJson;
    // 扣除
    public String deductJson;
    // 其他
    public String otherJson;

    public SubsidyInfo getSubsidyInfo() {
        SubsidyInfo model = new SubsidyInfo();
        model.setUserId(userId);
        model.year = year;
        model.month = month;
        model.subsidyJson = subsidyJson;
        model.deductJson = deductJson;
        model.otherJson = otherJson;
        return model;
    }

}
