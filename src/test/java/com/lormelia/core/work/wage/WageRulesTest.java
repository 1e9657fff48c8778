/*
 * Checks the wage arithmetic without any screen: hour formatting, multiple lookup, an item's pay,
 * the month total from ApiTotal, and which saved overtime days fall inside a pay cycle. Records go
 * straight into the local table through add and come back through WageUtils.getWageJbList. The
 * @Before step empties only the overtime table, so each test sets the money settings it relies on
 * itself.
 */
package com.lormelia.core.work.wage;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.google.gson.Gson;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.api.ApiTotal;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageTotalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WageRulesTest {

    @Before
    public void clearRecords() throws Exception {
        CoreAppData.db.delete(WageJbInfo.class);
    }

    /**
     * Saves one overtime day for the given date with the item stored as JSON; the money is written
     * exactly as passed in, not computed from the rates.
     */
    private static void add(int y, int m, int d, int hour, int minute, double money) {
        WageItemInfo item = new WageItemInfo();
        item.hour = hour;
        item.minute = minute;
        item.money = money;
        WageJbInfo jb = new WageJbInfo();
        jb.year = y; jb.month = m; jb.day = d; jb.date = WageUtils.formatWageDate(y, m, d);
        jb.json = new Gson().toJson(item);
        jb.add();
    }

    private static List<Integer> days(int y, int m) {
        List<Integer> out = new ArrayList<>();
        // Encodes each record as month × 100 + day, so the 21st of March is 321 and the 1st of
        // April is 401, which lets a cycle that runs into the next month be compared as plain
        // numbers.
        for (WageJbInfo jb : WageUtils.getWageJbList(y, m)) out.add(jb.month * 100 + jb.day);
        return out;
    }

    @Test
    public void hoursAndMultiples() {
        assertEquals(2.0, WageUtils.formatHour(2, 0), 0);
        // Minutes become a fraction of an hour rounded to two places: 20 / 60 = 0.333… gives 1.33.
        assertEquals(1.33, WageUtils.formatHour(1, 20), 0);
        assertEquals(2.5, WageUtils.formatHour(2, 30), 0);
        // default multiples 1.5 / 2 / 3; an unknown key gives multiple 0
        WageItemInfo item = new WageItemInfo();
        item.multikey = 2;
        assertEquals(2, item.getWageMultipleInfo().multiple, 0);
        item.multikey = 9;
        assertEquals(0, item.getWageMultipleInfo().multiple, 0);
        // an item's pay: hours × the multiple's money per hour
        WageMoneyInfo money = WageUtils.getWageMoneyInfo();
        money.getMultiple().get(1).money = 40;
        WageUtils.setWageMoneyInfo(money);
        item.multikey = 2;
        item.hour = 1;
        item.minute = 30;
        // Multikey 2 reads the second multiple, set to 40 just above, so 1 h 30 min pays 1.5 × 40
        // = 60.
        assertEquals(60, WageUtils.getMoney(item), 1e-9);
    }

    @Test
    public void monthTotalAddsBaseAndOvertime() {
        WageMoneyInfo money = WageUtils.getWageMoneyInfo();
        money.monthWage = 3000;
        WageUtils.setWageMoneyInfo(money);
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1;
        add(y, m, 1, 2, 0, 60);
        add(y, m, 2, 1, 30, 45);
        WageTotalInfo[] total = new WageTotalInfo[1];
        // The result is read right after the call, so the test relies on onSuccess having run
        // before totalMonth returns; onError leaves total[0] null.
        ApiTotal.totalMonth(y, m, new ApiDataCallback<WageTotalInfo>() {
            @Override
            public void onSuccess(WageTotalInfo data) { total[0] = data; }
            @Override
            public void onError(int code, String msg) { }
        });
        // 2 h + 1 h 30 min = 3.5 h; 105 matches the two stored amounts 60 + 45, and the total adds
        // the 3000 month wage.
        assertEquals("3.5", total[0].getWorkTime());
        assertEquals("105.00", total[0].getWorkMoney());
        assertEquals("3105.00", total[0].getTotalMoney());
    }

    @Test
    public void cycleBoundaries() {
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, today = c.get(Calendar.DAY_OF_MONTH);
        Calendar next = (Calendar) c.clone();
        // Moving to day 1 before adding a month keeps next on the first of the following month,
        // and next.get(YEAR) carries December over into the next year.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH), nm = next.get(Calendar.MONTH) + 1;
        add(y, m, 1, 1, 0, 0);
        add(y, m, 20, 1, 0, 0);
        add(y, m, 21, 1, 0, 0);
        add(y, m, last, 1, 0, 0);
        add(next.get(Calendar.YEAR), nm, 1, 1, 0, 0);
        // start day 1: the calendar month, first to last day
        assertEquals(List.of(m * 100 + 1, m * 100 + 20, m * 100 + 21, m * 100 + last), sorted(days(y, m)));

        // start day 21: 21st to the next month's 20th; before the 21st the running cycle began last month
        WageMoneyInfo money = WageUtils.getWageMoneyInfo();
        money.startDay = 21;
        money.endDay = 20;
        WageUtils.setWageMoneyInfo(money);
        List<Integer> in = days(y, m);
        // Which cycle is running depends on today's date, so each branch checks the cycle that
        // contains today.
        if (today >= 21) {
            assertTrue(in.contains(m * 100 + 21) && in.contains(m * 100 + last) && in.contains(nm * 100 + 1));
            assertFalse(in.contains(m * 100 + 20));
        } else {
            assertTrue(in.contains(m * 100 + 1) && in.contains(m * 100 + 20));
            assertFalse(in.contains(m * 100 + 21));
        }
    }

    private static List<Integer> sorted(List<Integer> l) {
        // A null comparator sorts by natural order, in place, and the same list is returned.
        l.sort(null);
        return l;
    }
}
