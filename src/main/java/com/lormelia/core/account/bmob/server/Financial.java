/*
 * Cloud-side form of a ledger entry. FinancialInfo.getFinancial fills the public fields directly,
 * and getFinancialInfo copies them back into a local record.
 */
package com.lormelia.core.account.bmob.server;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.account.model.FinancialInfo;

/**
 * 记账记录（云端）
 */
public class Financial extends BmobObject {

    public Integer userId;
    public int type;            //0:支出，1:收入
    public String name;         //类别名称
    public int resId;
    public double money;
    public String addTime;      //yyyy-MM-dd
    public String memo;
    public String img;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public FinancialInfo getFinancialInfo() {
        FinancialInfo info = new FinancialInfo();
        // The server objectId becomes objId; the local database id keeps its default.
        info.setObjId(getObjectId());
        info.setUserId(userId);
        info.setType(type);
        info.setName(name);
        info.setResId(resId);
        info.setMoney(money);
        info.setAddTime(addTime);
        info.setMemo(memo);
        info.setImg(img);
        return info;
    }
}
