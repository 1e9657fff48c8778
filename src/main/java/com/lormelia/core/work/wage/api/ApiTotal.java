/*
 * Builds a month's wage summary entirely from local data and delivers it synchronously through the
 * callback. The base monthly wage comes from WageUtils. Work money and work time are summed from
 * that month's WageJbInfo entries, and each entry is counted by its shift code. Those per-shift
 * counts then price the automatic subsidy items stored in DbSubsidy for the month. Subsidies are
 * added and the two deduction lists are subtracted to give the total.
 */
package com.lormelia.core.work.wage.api;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageTotalInfo;

import java.util.List;

public class ApiTotal {

    public static void totalMonth(int year, int month, ApiDataCallback<WageTotalInfo> back) {
        WageTotalInfo info = new WageTotalInfo();
        //底薪
        double wageMoney = WageUtils.getWageMoneyInfo().monthWage;
        info.basicMoney = wageMoney;
        //工时
        double workHourTotal = 0;
        double workMinuteTotal = 0;
        double workWageTotal = 0;
        int zbTotal = 0;

        int zaoTotal = 0;
        int zhongTotal = 0;
        int wanTotal = 0;
        int yeTotal = 0;
        // Entries whose getItemInfo() is null are skipped entirely, so they add neither money,
        // time nor a shift count.
        List<WageJbInfo> monthList = WageUtils.getWageJbList(year, month);
        for (WageJbInfo wageJbInfo : monthList) {
            WageItemInfo itemInfo = wageJbInfo.getItemInfo();
            if (itemInfo != null) {
                workWageTotal += itemInfo.getMoney();
                workHourTotal += itemInfo.getHour();
                workMinuteTotal += itemInfo.getMinute();
            } else {
                continue;
            }
            // Shift codes 1 to 5 feed zaoTotal, zbTotal, zhongTotal, wanTotal and yeTotal
            // respectively. Any other code is counted in money and time but in no shift.
            switch (itemInfo.shift) {
                case 1:
                    zaoTotal++;
                    break;
                case 2:
                    zbTotal++;
                    break;
                case 3:
                    zhongTotal++;
                    break;
                case 4:
                    wanTotal++;
                    break;
                case 5:
                    yeTotal++;
                    break;
            }
        }
        //统计金额
        info.workMoney = workWageTotal;
        // Minutes are summed before being converted to hours. For example, 10 hours plus 90
        // minutes gives 10 + 90/60 = 11.5.
        info.workTime = workHourTotal + workMinuteTotal / 60;

        //计算补贴
        SubsidyInfo subsidyInfo = DbSubsidy.getInfo(year, month);
        // Without stored subsidy info, the subsidy and deduction fields keep their defaults on
        // WageTotalInfo.
        if (subsidyInfo != null) {
            List<SubsidyItemInfo> subsidies = subsidyInfo.getSubsidyList();
            List<SubsidyItemInfo> deducts = subsidyInfo.getDeductList();
            List<SubsidyItemInfo> others = subsidyInfo.getOtherList();
            double subsidyTotal = 0;
            for (SubsidyItemInfo item :
                    subsidies) {
                // Items that isAutoSubsidy accepts are priced per day. A manual one uses its own
                // days value, while an automatic one uses the shift count chosen by its name.
                if (WorkConstants.isAutoSubsidy(item)) {
                    if (!item.auto) {
                        subsidyTotal += item.money * item.days;
                    } else {
                        // The keyword checks run in order, so a name containing several shift
                        // keywords is priced only by the first match. An automatic item matching
                        // no keyword adds nothing.
                        if (item.name.contains("早班")) {
                            subsidyTotal += item.money * zaoTotal;
                        } else if (item.name.contains("白班")) {
                            subsidyTotal += item.money * zbTotal;
                        } else if (item.name.contains("中班")) {
                            subsidyTotal += item.money * zhongTotal;
                        } else if (item.name.contains("晚班")) {
                            subsidyTotal += item.money * wanTotal;
                        } else if (item.name.contains("夜班")) {
                            subsidyTotal += item.money * yeTotal;
                        }
                    }
                } else {
                    // Items that are not per-day add their money once.
                    subsidyTotal += item.money;
                }
            }
            double deductTotal = 0;
            for (SubsidyItemInfo item :
                    deducts) {
                deductTotal += item.money;
            }
            double otherTotal = 0;
            for (SubsidyItemInfo item :
                    others) {
                otherTotal += item.money;
            }
            info.subsidyMoney = subsidyTotal;
            info.deductMoney = deductTotal;
            info.deductOhterMoney = otherTotal;
        }
        //计算最终结果
        info.totalMoney = info.basicMoney + info.workMoney + info.subsidyMoney - (info.deductMoney + info.deductOhterMoney);
        back.onSuccess(info);
    }
}
