/*
 * Keeps one user's bookkeeping counters as an xUtils table row: records kept, last sign-in date
 * and sign-in count, and a day date with its count. It can also turn itself into a FinancialUser
 * handle for the remote copy of the same user.
 */
package com.lormelia.core.account.model;

import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.account.bmob.server.FinancialUser;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "FinancialUserInfo")
public class FinancialUserInfo extends BmobInfo {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "numCount")//记账数
    public int numCount = 0;

    @Column(name = "signDate") //上次签到日期
    public String signDate;

    @Column(name = "signCount")
    public int signCount = 0;

    @Column(name = "dayDate")
    public String dayDate;

    @Column(name = "dayCount")
    public int dayCount = 0;

    public int getId() {
        return id;
    }

    //bmob 编辑相关
    public FinancialUser getFinancialUser() {
        FinancialUser account = new FinancialUser();
        account.setObjectId(getObjId());
        return account;
    }
}
