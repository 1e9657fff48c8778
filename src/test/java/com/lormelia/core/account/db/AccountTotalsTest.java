/*
 * Fills the bookkeeping table with dated income and expense rows and checks which rows the
 * database queries return for a week, a month and a year. Totals come from
 * `AccountUtil.getMoneyAmount`, and grouping by day from `AccountUtil.getFinancialGroup`. Every
 * test starts from an empty `FinancialInfo` table, so each expected sum is exactly the amounts
 * inserted in that test. The amounts are powers of ten and small distinct numbers, so a missing or
 * extra row shows up as a wrong digit.
 */
package com.lormelia.core.account.db;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.model.MoneyInfo;
import com.lormelia.core.account.util.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The book's totals: which entries fall in a week, a month, a year, and how they add up. */
@RunWith(RobolectricTestRunner.class)
public class AccountTotalsTest {

    /**
     * Each test's sums assume no rows left over from another test.
     */
    @Before
    public void clearBook() throws Exception {
        AccountAppData.db.delete(FinancialInfo.class);
    }

    /**
     * `type` 0 is an expense and 1 is income, as the March totals below show; `add()` stores the
     * row itself.
     */
    static FinancialInfo put(String day, int type, String name, double money) {
        FinancialInfo info = new FinancialInfo();
        info.setAddTime(day);
        info.setType(type);
        info.setName(name);
        info.setMoney(money);
        info.add();
        return info;
    }

    /**
     * Expense and income are added together, so the result is the sum of every amount returned,
     * whatever its type.
     */
    static double sum(List<FinancialInfo> list) {
        MoneyInfo m = AccountUtil.getMoneyAmount(list);
        return m.zc + m.sr;
    }

    @Test
    public void weekMonthYearRanges() {
        put("2024-03-03", 0, "餐饮", 1);     // Sunday before
        put("2024-03-04", 0, "餐饮", 10);    // Monday
        put("2024-03-06", 1, "工资", 100);
        put("2024-03-10", 0, "交通", 1000);  // Sunday: last day of the week
        put("2024-03-11", 0, "餐饮", 10000); // next Monday
        put("2024-02-29", 0, "餐饮", 3);     // leap day
        put("2024-02-01", 1, "工资", 5);
        put("2024-01-31", 0, "餐饮", 7);
        put("2024-01-01", 0, "餐饮", 20);
        put("2024-12-31", 1, "工资", 40);
        put("2025-01-01", 0, "餐饮", 80);
        put("2023-12-31", 0, "餐饮", 160);
        // The row is stored, then marked with the Delete sync type and saved again, so it is still
        // in the table but must be left out of every range.
        FinancialInfo gone = put("2024-03-05", 0, "餐饮", 500);
        gone.setSynType(MBaseConstants.SyncOpType.Delete.getType());
        DbFinancical.update(gone);

        // Monday to Sunday, whatever weekday is given; deleted rows left out.
        assertEquals(1110, sum(DbFinancical.getWeekList(TimeUtils.getDate("2024-03-10"), -1, null)), 0.001);
        assertEquals(1110, sum(DbFinancical.getWeekList(TimeUtils.getDate("2024-03-06"), -1, null)), 0.001);
        // `type` 0 keeps only expenses: 10 + 1000 = 1010, without the income of 100.
        assertEquals(1010, sum(DbFinancical.getWeekList(TimeUtils.getDate("2024-03-04"), 0, null)), 0.001);
        // The name filter narrows this further to 餐饮: only the 10 on Monday.
        assertEquals(10, sum(DbFinancical.getWeekList(TimeUtils.getDate("2024-03-04"), 0, "餐饮")), 0.001);
        // Whole month, 29 days in February 2024.
        assertEquals(8, sum(DbFinancical.getMonthList(TimeUtils.getDate("2024-02-15"))), 0.001);
        assertEquals(5, sum(DbFinancical.getMonthList(TimeUtils.getDate("2024-02-15"), 1, null)), 0.001);
        // Whole year, first and last day included.
        assertEquals(11186, sum(DbFinancical.getYearList(TimeUtils.getDate("2024-06-01"), -1, null)), 0.001);
        // Income only: 100 + 5 + 40 = 145.
        assertEquals(145, sum(DbFinancical.getYearList(TimeUtils.getDate("2024-06-01"), 1, null)), 0.001);
        assertEquals(11186, sum(DbFinancical.getYearList(2024)), 0.001);

        // March expenses are 1 + 10 + 1000 + 10000 = 11011 and its income is 100. The balance is
        // income minus expenses, so it comes out negative.
        MoneyInfo march = AccountUtil.getMoneyAmount(DbFinancical.getMonthList(TimeUtils.getDate("2024-03-01")));
        assertEquals(11011, march.zc, 0.001);
        assertEquals(100, march.sr, 0.001);
        assertEquals(100 - 11011, march.money, 0.001);
    }

    @Test
    public void dayGroupsNewestFirstWithDayTotals() {
        List<FinancialInfo> list = new ArrayList<>();
        list.add(put("2024-03-04", 0, "餐饮", 30));
        list.add(put("2024-03-06", 1, "工资", 100));
        list.add(put("2024-03-04", 1, "奖金", 50));
        list.add(put("2024-03-04", 0, "交通", 12.5));
        // Four rows on two days give two groups, the later day first.
        List<FinancialGroupInfo> groups = AccountUtil.getFinancialGroup(list);
        assertEquals(2, groups.size());
        assertEquals("2024-03-06", groups.get(0).getTime());
        assertEquals(100, groups.get(0).getIncome(), 0.001);
        assertEquals(0, groups.get(0).getSpending(), 0.001);
        assertEquals("2024-03-04", groups.get(1).getTime());
        // The 03-04 group adds its expenses (30 + 12.5 = 42.5) apart from its income (50), and
        // keeps all three rows.
        assertEquals(42.5, groups.get(1).getSpending(), 0.001);
        assertEquals(50, groups.get(1).getIncome(), 0.001);
        assertEquals(3, groups.get(1).getList().size());
        assertEquals(3, DbFinancical.getDayList(TimeUtils.getDate("2024-03-04")).size());
        // The price is formatted with thousands separators and two decimals.
        assertEquals("1,234.50", AccountUtil.formatPrice(1234.5));
    }

    @Test
    public void categoriesByNameAndType() {
        // "礼金" is both an expense and an income category: the type picks the list.
        assertEquals(AccountUtil.financialTypeList_zc[19].getResId(), AccountUtil.getTypeResId("礼金", 0));
        assertEquals(AccountUtil.financialTypeList_sr[5].getResId(), AccountUtil.getTypeResId("礼金", 1));
        // A name found only in the other type's list gives 0, not that list's resource.
        assertEquals(0, AccountUtil.getTypeResId("工资", 0));
        assertNull(AccountUtil.getTypeInfo("无此类", 1));
        assertEquals("工资", AccountUtil.getTypeInfo("工资", 1).getName());
    }
}
