/*
 * Seeds one overtime day for today with a 3000 month wage, opens WageActivity and MainActivity
 * side by side, and expects the same month money, overtime money and overtime time on both. It
 * then replaces the overtime with a leave on the same day and posts a WageRefreshEvent, checking
 * that WageActivity redraws from the event.
 */
package com.lormelia.core.work.wage.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.*;

/** The older wage home (WageActivity → WorkMainTabFragment) shows the month's totals as the home tab does. */
@RunWith(RobolectricTestRunner.class)
public class WageHomeJobTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void olderHomeShowsTheMonthAsTheHomeTab() throws Exception {
        WageRecordJobTest.clearRecords();
        WageMoneyInfo money = WageUtils.getWageMoneyInfo();
        money.monthWage = 3000;
        money.hourWage = 20;
        WageUtils.setWageMoneyInfo(money);
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        WageJbInfo jb = new WageJbInfo();
        jb.year = y; jb.month = m; jb.day = d;
        jb.date = WageUtils.formatWageDate(y, m, d);
        WageItemInfo item = new WageItemInfo();
        item.hour = 2; item.minute = 30; item.money = 75;
        jb.json = new Gson().toJson(item);
        // Saved through DbJb.save instead of add; the item's stored money is 75 for 2 h 30 min.
        DbJb.save(jb);

        Activity old = Robolectric.buildActivity(WageActivity.class).setup().get();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WageRecordJobTest.idle();
        // Month money is the 3000 wage plus the 75 of overtime; the time is shown with one
        // decimal.
        assertEquals("3075.00", text(old, R.id.tv_month_money));
        assertEquals("75.00", text(old, R.id.tv_jb_money));
        assertEquals("2.5", text(old, R.id.tv_jb_time));
        for (int id : new int[]{R.id.tv_month_money, R.id.tv_jb_money, R.id.tv_jb_time})
            assertEquals(text(main, id), text(old, id));
        assertEquals(View.VISIBLE, old.findViewById(R.id.layout_today).getVisibility());

        // a leave alone today still shows today's card
        CoreAppData.db.delete(WageJbInfo.class);
        WageQjInfo qj = new WageQjInfo();
        qj.year = y; qj.month = m; qj.day = d;
        qj.date = jb.date;
        item.holiday = "事假";
        // The leave JSON still carries money 75 from the reused item, yet the month money falls
        // back to 3000, so leave adds no pay here.
        qj.json = new Gson().toJson(item);
        CoreAppData.db.save(qj);
        // Both activities are already built, so this event is what makes them reread the tables.
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
        WageRecordJobTest.idle();
        assertEquals(View.VISIBLE, old.findViewById(R.id.layout_today).getVisibility());
        assertEquals("3000.00", text(old, R.id.tv_month_money));
    }
}
