/*
 * Drives the summary screen through the app's own activities: its three pager pages show overtime
 * hours and pay, the month's income with subsidies and deductions, and leave hours. Data is seeded
 * straight into the local tables or entered through the page's popups, then read back from views,
 * from pie charts drawn onto a bitmap, and from DbSubsidy. Legacy graphics mode lets the shadow
 * canvas record each arc and text a chart draws, and JobRunner, installed as a shadow and cleared
 * before each test, holds queued background work until runAll is called.
 */
package com.lormelia.core.work.wage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.WageSubsidy;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import cn.bmob.v3.BmobQuery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SummaryJobTest {

    static void idle() {
        // Alternates a short real sleep, so other threads can post their results, with running the
        // main looper 500 ms ahead; five rounds give chained posts time to settle.
        for (int i = 0; i < 5; i++) {
            try { Thread.sleep(80); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Logs in through the app's login screen, then sets a month wage of 3000 and rates 30/40/60 an hour. */
    static void loginWithWage() throws Exception {
        CoreAppData.db.delete(WageJbInfo.class);
        CoreAppData.db.delete(WageQjInfo.class);
        CoreAppData.db.delete(SubsidyInfo.class);
        WageRecordJobTest.login();
        WageMoneyInfo money = WageUtils.getWageMoneyInfo();
        money.monthWage = 3000;
        double[] rates = {30, 40, 60};
        // Rates go to the first three multiples in order, so multikey 1 pays 30 an hour and
        // multikey 2 pays 40.
        for (int i = 0; i < 3; i++) money.getMultiple().get(i).money = rates[i];
        WageUtils.setWageMoneyInfo(money);
    }

    /** One overtime day saved the way the wage popup saves it. */
    static void record(int y, int m, int d, int hour, int minute, int shift, int multikey) {
        WageItemInfo item = new WageItemInfo();
        item.hour = hour; item.minute = minute; item.shift = shift; item.multikey = multikey;
        // The pay is worked out here from the rates loginWithWage set, e.g. 2 h 30 min with
        // multikey 1 gives 2.5 × 30 = 75.
        item.money = WageUtils.getMoney(item);
        WageJbInfo info = new WageJbInfo();
        info.year = y; info.month = m; info.day = d;
        info.date = WageUtils.formatWageDate(y, m, d);
        info.json = CoreAppData.getGson().toJson(item);
        info.add();
    }

    /** The number of slices the chart draws, and its texts. */
    static String drawn(View chart) {
        // The bitmap takes the chart's laid-out size; a chart still at zero width or height would
        // make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas sc = shadowOf(canvas);
        StringBuilder sb = new StringBuilder();
        // Each drawArc call counts as one slice; empty texts are dropped so the string holds only
        // labels and values, each followed by a space.
        sb.append("slices:").append(sc.getArcPaintHistoryCount()).append(' ');
        for (int i = 0; i < sc.getTextHistoryCount(); i++)
            if (!sc.getDrawnTextEvent(i).text.isEmpty()) sb.append(sc.getDrawnTextEvent(i).text).append(' ');
        return sb.toString();
    }

    static String sub(View page, int id) {
        return ((MItemView) page.findViewById(id)).getSubTitleText();
    }

    @Before
    public void setUp() {
        // The agreement flag is written before init runs, and clearing JobRunner drops any jobs an
        // earlier test left queued.
        PrefsUtil.setBoolean("sp_key_user_agree", true);   // agreement accepted at the first start
        AppData.getInstance().init();
        JobRunner.clear();
    }

    @Test
    public void monthStatisticsFromHomeTile() throws Exception {
        loginWithWage();
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
        record(y, m, 1, 2, 30, 2, 1);   // 2.5 h × 30 = 75, day shift
        record(y, m, 2, 3, 0, 1, 2);    // 3 h × 40 = 120, early shift
        WageQjInfo leave = new WageQjInfo();  // 4 h personal leave
        leave.year = y; leave.month = m; leave.day = 3;
        leave.date = WageUtils.formatWageDate(y, m, 3);
        leave.json = "{\"type\":1,\"hour\":4,\"shift\":2,\"holiday\":\"事假\"}";
        leave.add();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((GridView) main.findViewById(R.id.mGridView)).getChildAt(2).performClick();
        // The tile's click only records the intent; it is replayed into a new SummaryActivity
        // below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SummaryActivity.class.getName(), next.getComponent().getClassName());
        Activity summary = Robolectric.buildActivity(SummaryActivity.class, next).setup().get();
        idle();
        ViewPager pager = summary.findViewById(R.id.viewpager);
        View work = pager.getChildAt(0);
        // 2.5 h + 3 h = 5.50 hours over 2 days; the chart draws one slice per record and its texts
        // include the sum 75 + 120 = 195.00.
        assertEquals("5.50小时", ((TextView) work.findViewById(R.id.tv_count_1)).getText().toString());
        assertEquals("2天", ((TextView) work.findViewById(R.id.tv_count_2)).getText().toString());
        String chart = drawn(work.findViewById(R.id.pieChart));
        assertTrue(chart, chart.startsWith("slices:2 ") && chart.contains("195.00 ") && chart.contains("总加班收入"));
        ListView rows = work.findViewById(R.id.mListView);
        // Rows appear as day 1 first, then day 2.
        assertEquals("¥75.00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_sum_money)).getText().toString());
        assertEquals("¥120.00", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_sum_money)).getText().toString());

        pager.setCurrentItem(1);
        idle();
        View money = pager.getChildAt(1);
        // The income page shows base 3000 and overtime 195, giving 3195.00 with no subsidy record.
        assertEquals("3000.00", sub(money, R.id.item_gz));
        assertEquals("195.00", sub(money, R.id.item_jb));
        assertTrue(drawn(money.findViewById(R.id.pieChart)).contains("3195.00 本月收入"));

        pager.setCurrentItem(2);
        idle();
        View leavePage = pager.getChildAt(2);
        // Leave hours use one decimal, unlike the two used on the overtime page.
        assertEquals("4.0小时", ((TextView) leavePage.findViewById(R.id.tv_count_1)).getText().toString());
        assertTrue(drawn(leavePage.findViewById(R.id.pieChart)).startsWith("slices:1 4.0小时 请假总时长"));

        // The overtime and income pages reload for the month now shown.
        summary.findViewById(R.id.iv_next).performClick();   // next month has no records
        idle();
        assertEquals("0.00小时", ((TextView) work.findViewById(R.id.tv_count_1)).getText().toString());
        assertEquals("0.00", sub(money, R.id.item_jb));
        // a save elsewhere refreshes the month shown, not the one first opened
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
        idle();
        assertEquals("0.00小时", ((TextView) work.findViewById(R.id.tv_count_1)).getText().toString());
        // The leave page also reads 0.0 instead of the first month's 4.0, so the refresh used the
        // month in view.
        assertEquals("0.0小时", ((TextView) leavePage.findViewById(R.id.tv_count_1)).getText().toString());
    }

    /**
     * Ticks every visible row whose name matches, then confirms the popup with its OK button.
     */
    static void pick(Dialog popup, String name) {
        idle();
        ListView list = popup.findViewById(R.id.xListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_name)).getText().toString()))
                row.findViewById(R.id.layout_item).performClick();
        }
        popup.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    static void setAmount(ListView list, String amount) {
        // Always edits the first row of the given list, which holds the single item added just
        // before.
        list.getChildAt(0).findViewById(R.id.layout_item).performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.et_money)).setText(amount);
        popup.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    @Test
    public void subsidiesDeductionsAndImport() throws Exception {
        loginWithWage();
        // The date extra opens the summary on December 2022, a month with no records, so income
        // starts at the bare 3000.
        Intent start = new Intent().putExtra("date", new GregorianCalendar(2022, Calendar.DECEMBER, 10).getTime());
        Activity summary = Robolectric.buildActivity(SummaryActivity.class, start).setup().get();
        ViewPager pager = summary.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle();
        View page = pager.getChildAt(1);
        assertTrue(drawn(page.findViewById(R.id.pieChart)).contains("3000.00 本月收入"));

        page.findViewById(R.id.tv_add_subsidies).performClick();
        pick(ShadowDialog.getLatestDialog(), "全勤奖金");
        // Picking adds the item and setAmount fills its money; income becomes 3000 + 100 − 30 =
        // 3070.
        setAmount(page.findViewById(R.id.BListView), "100");
        page.findViewById(R.id.tv_add_deductions).performClick();
        pick(ShadowDialog.getLatestDialog(), "住宿费");
        setAmount(page.findViewById(R.id.KListView), "30");
        assertEquals("100.00", sub(page, R.id.item_bt));
        assertEquals("30.00", sub(page, R.id.item_kk));
        assertTrue(drawn(page.findViewById(R.id.pieChart)).contains("3070.00 本月收入"));
        // The amount is also stored in the local subsidy record for that month, not only shown.
        assertEquals(100, DbSubsidy.getInfo(2022, 12).getSubsidyList().get(0).money, 0);

        JobRunner.runAll();   // SyncSubsidyService pushes the month to the cloud
        List<WageSubsidy> cloud = new ArrayList<>();
        // The query answers through its callback, so the result is collected there and read only
        // after idle has let it arrive.
        new BmobQuery<WageSubsidy>().addWhereEqualTo("month", 12)
                .findObjects(new cn.bmob.v3.listener.FindListener<WageSubsidy>() {
                    @Override
                    public void done(List<WageSubsidy> list, cn.bmob.v3.exception.BmobException e) {
                        cloud.addAll(list);
                    }
                });
        idle();
        // Exactly one month-12 row must come back, carrying 住宿费 in its deduction JSON.
        assertEquals(1, cloud.size());
        assertTrue(cloud.get(0).deductJson.contains("住宿费"));

        // an empty amount is taken as 0
        setAmount(page.findViewById(R.id.KListView), "");
        assertEquals("0.00", sub(page, R.id.item_kk));
        // With the deduction at 0 the income is 3000 + 100 − 0 = 3100.
        assertTrue(drawn(page.findViewById(R.id.pieChart)).contains("3100.00 本月收入"));

        // January 2023 is empty; importing takes December 2022's items
        summary.findViewById(R.id.iv_next).performClick();
        idle();
        // The new month starts with an empty subsidy list.
        assertEquals(0, ((ListView) page.findViewById(R.id.BListView)).getAdapter().getCount());
        page.findViewById(R.id.btn_import).performClick();
        // Confirms the import through the alert's negative button.
        ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_negative).performClick();   // 确定
        idle();
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) page.findViewById(R.id.BListView)).getAdapter().getCount());
        assertEquals("全勤奖金", DbSubsidy.getInfo(2023, 1).getSubsidyList().get(0).name);
        // Income after the import equals December's 3100.
        assertTrue(drawn(page.findViewById(R.id.pieChart)).contains("3100.00 本月收入"));
    }
}
