/*
 * Checks the month income from ApiTotal.totalMonth against hand-worked sums for March 2021, first
 * with overtime alone and then with a subsidy record. Overtime days are saved as raw JSON, each
 * worth 2 h 30 min, and subsidy items are built by item with a type that chooses their list.
 */
package com.lormelia.core.work.wage.api;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageTotalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The month's income: base + overtime + subsidies − deductions − other deductions (local figures only). */
@RunWith(RobolectricTestRunner.class)
public class ApiTotalTest {

    /**
     * Returns null if totalMonth calls onError or has not called back by the time it returns.
     */
    static WageTotalInfo total(int year, int month) {
        WageTotalInfo[] out = new WageTotalInfo[1];
        ApiTotal.totalMonth(year, month, new ApiDataCallback<WageTotalInfo>() {
            @Override public void onSuccess(WageTotalInfo data) { out[0] = data; }
            @Override public void onError(int code, String msg) { }
        });
        return out[0];
    }

    static void day(int d, int shift, double money) throws Exception {
        WageJbInfo info = new WageJbInfo();
        info.year = 2021; info.month = 3; info.day = d;
        info.date = WageUtils.formatWageDate(2021, 3, d);
        // Every day carries 2 h 30 min, so three days give 7.5 h; the shift value decides which
        // shift subsidy the day counts toward.
        info.json = "{\"hour\":2,\"minute\":30,\"shift\":" + shift + ",\"money\":" + money + "}";
        CoreAppData.db.save(info);
    }

    static SubsidyItemInfo item(String name, int type, double money, boolean auto, int days) {
        SubsidyItemInfo i = new SubsidyItemInfo(name, type);
        i.money = money; i.auto = auto; i.days = days;
        return i;
    }

    @Test
    public void incomeIsBasePlusOvertimePlusSubsidiesLessDeductions() throws Exception {
        CoreAppData.db.delete(WageJbInfo.class);
        CoreAppData.db.delete(SubsidyInfo.class);
        WageMoneyInfo money = new WageMoneyInfo();
        money.monthWage = 3000;
        WageUtils.setWageMoneyInfo(money);
        day(1, 2, 75);     // two day shifts, one night shift
        day(2, 2, 80.5);
        day(3, 5, 60);
        WageTotalInfo t = total(2021, 3);
        // 75 + 80.5 + 60 = 215.5, the sum of each day's stored money.
        assertEquals(215.5, t.workMoney, 1e-9);
        assertEquals(7.5, t.workTime, 1e-9);
        assertEquals(3215.5, t.totalMoney, 1e-9);   // no subsidy record: nothing added or taken

        SubsidyInfo s = new SubsidyInfo();
        s.year = 2021; s.month = 3;
        s.setSubsidyList(Arrays.asList(
                item("白班补贴", 0, 10, true, 0),     // per day shift worked: 2 × 10
                item("夜班补贴", 0, 15, true, 0),     // 1 × 15
                item("早班补贴", 0, 5, false, 4),     // typed days: 4 × 5
                item("全勤奖金", 0, 100, true, 0)));  // monthly amount
        s.setDedusctList(Arrays.asList(item("住宿费", 1, 30, true, 0)));
        s.setOtherList(Arrays.asList(item("社保", 2, 200, true, 0), item("个人所得税", 2, 12.5, true, 0)));
        CoreAppData.db.save(s);
        t = total(2021, 3);
        // 2 × 10 + 1 × 15 + 4 × 5 + 100 = 155; the other deductions add up to 200 + 12.5 = 212.5.
        assertEquals(155, t.subsidyMoney, 1e-9);
        assertEquals(30, t.deductMoney, 1e-9);
        assertEquals(212.5, t.deductOhterMoney, 1e-9);
        assertEquals(3000 + 215.5 + 155 - 30 - 212.5, t.totalMoney, 1e-9);
        // 3000 + 215.5 + 155 − 30 − 212.5 = 3128, shown with two decimals.
        assertEquals("3128.00", t.getTotalMoney());
        // April 2021 has neither overtime days nor a subsidy record, so only the 3000 month wage
        // remains.
        assertEquals(0, total(2021, 4).totalMoney - 3000, 1e-9);   // the next month stands alone
    }
}
