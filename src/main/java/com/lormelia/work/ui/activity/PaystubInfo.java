/*
 * A pay stub record kept as a Bmob object: one month's net pay, company, memo, image URL and
 * status for a user.
 */
package com.lormelia.work.ui.activity;

import cn.bmob.v3.BmobObject;

public class PaystubInfo extends BmobObject implements Comparable<PaystubInfo> {
    public Integer userId;//in，用户id
    public int year = 0;//in，工资年
    public int month = 0;//in，工资月
    public double money = 0;//in，实发工资金额
    public String company = "";//in，公司名称
    public String memo = "";//in，备注
    public String img = "";//in，工资条图片
    public int statues = 0;//in，对账状态

    @Override
    public int compareTo(PaystubInfo info) {
        // Orders by month only: month 3 against month 11 gives -8, so it sorts first; the year is
        // ignored, so the same month in different years compares equal.
        return this.month - info.month;
    }
}
