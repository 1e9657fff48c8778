/*
 * Drives the bookkeeping screens end to end under Robolectric, with each step done as a user
 * would: clicks, keypad presses and dialog buttons. `startLoggedIn` takes the app from splash
 * through the agreement and login to the main screen, and the tests then open the add, book,
 * detail and edit screens from the intents that each screen starts. Activities and services are
 * never launched by Robolectric on their own: each started intent is read back and built by hand.
 * `idle` is called after every action so that queued work and callbacks finish before asserting.
 * The view helpers find grids and rows by id and text, and `entry` stores rows directly when a
 * test needs existing data.
 */
package com.lormelia.core.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.ui.AgreementDialogActivity;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.bmob.server.Financial;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;
import com.lormelia.core.account.util.SyncAccountDataService;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.MainActivity;
import com.lormelia.work.ui.activity.SplashActivity;
import com.lormelia.work.ui.user.UserLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountBookJobTest {

    /**
     * Six rounds: the real sleep gives work on other threads time to post back to the main looper,
     * and `idleFor` then runs what is queued and moves the paused clock on 500 ms, so delayed
     * posts fire too.
     */
    public static void idle() {
        for (int i = 0; i < 6; i++) {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * `db` is null-checked because nothing in this class sets it before the first test.
     */
    @Before
    public void clearBook() throws Exception {
        // xUtils keeps its DbManager across tests in one sandbox: start each test with an empty book.
        if (AccountAppData.db != null) AccountAppData.db.delete(FinancialInfo.class);
    }

    /** Starts the app from its launcher: splash, agreement accepted, then the main screen; logs in. */
    static MainActivity startLoggedIn() {
        // The splash's first started intent is the agreement screen, which is built with that
        // intent so it gets its extras.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent agree = shadowOf(splash).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(AgreementDialogActivity.class, agree).setup().get();
        // Accepting makes the splash start its next screen, which must be `MainActivity`; that
        // intent is kept and built only after logging in.
        dialog.findViewById(R.id.mdroid_base_dialog_ok).performClick();
        idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Login needs a mobile number, a code and the agreement box ticked; otherwise `isLogin()`
        // stays false, and the latest toast is shown as the failure message.
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class).setup();
        Activity login = c.get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        ((CheckBox) login.findViewById(R.id.ck_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        c.pause().stop().destroy(); // finished: destroyed as the system does, so its SMS handler is gone
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppData.isLogin());
        // The main screen is built from the splash's own intent, so it starts as the launcher path
        // would start it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return activity;
    }

    /** Picks a category by name (null: keep), types the keys on the keypad and presses 完成. */
    static void enter(Activity add, String category, String keys) {
        // Every category grid is searched, but only a shown one is clicked, since a name such as
        // 礼金 exists on both the expense and the income page.
        boolean picked = false;
        for (GridView g : grids(add.getWindow().getDecorView())) {
            for (int i = 0; i < g.getChildCount() && category != null; i++) {
                TextView name = g.getChildAt(i).findViewById(R.id.tv_name);
                if (name.getText().toString().equals(category) && g.isShown()) {
                    g.performItemClick(g.getChildAt(i), i, i);
                    picked = true;
                }
            }
        }
        // A null category skips the search and keeps the screen's current choice.
        assertTrue("category " + category, category == null || picked);
        GridView keypad = add.findViewById(R.id.mGridView);
        // Keys are comma-separated labels, and 完成 is always pressed last: "3,5,·,5" presses 3, 5,
        // the point, 5 and then 完成, which enters 35.5.
        for (String k : (keys + ",完成").split(",")) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                if (((TextView) keypad.getChildAt(i).findViewById(R.id.tv_number)).getText().toString().equals(k)) {
                    keypad.getChildAt(i).performClick();
                }
            }
        }
        idle();
    }

    /**
     * Collects, depth first, every `GridView` with the category grid id anywhere under `v`,
     * including `v` itself.
     */
    static List<GridView> grids(View v) {
        List<GridView> out = new ArrayList<>();
        if (v instanceof GridView && v.getId() == R.id.gridview) out.add((GridView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(grids(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the parent of the first `tv_name` text equal to `name` in depth-first order, which
     * is the clickable row; returns null if there is none.
     */
    static View row(View v, String name) {
        if (v instanceof TextView && v.getId() == R.id.tv_name && ((TextView) v).getText().toString().equals(name)) {
            return (View) v.getParent();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Stores a row directly, with the category's resource looked up by name and type and the day
     * in the date format the queries use.
     */
    public static FinancialInfo entry(int type, String name, double money, Date day) {
        FinancialInfo info = new FinancialInfo();
        info.setType(type);
        info.setName(name);
        info.setResId(AccountUtil.getTypeResId(name, type));
        info.setMoney(money);
        info.setAddTime(TimeUtils.formatDate(day));
        info.add();
        return info;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J10: + → 记账 → add screen: 0 is refused; food 35.5 today is stored and pushed to the cloud. */
    @Test
    public void addExpenseFromPlusDialog() {
        // Flow: + opens a publish dialog, its 记账 button starts the add screen, and that started
        // intent is built into the screen.
        MainActivity main = startLoggedIn();
        main.findViewById(R.id.btn_add).performClick();
        Dialog publish = ShadowDialog.getLatestDialog();
        publish.findViewById(R.id.btn_add_jz).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountAddActivity.class.getName(), next.getComponent().getClassName());

        Activity add = Robolectric.buildActivity(AccountAddActivity.class, next).setup().get();
        idle();
        // An amount of 0 only shows a toast: nothing is stored and the screen stays open for the
        // next try.
        enter(add, "餐饮", "0");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DbFinancical.getCount());

        // The stored row is found by today's date, since the add screen defaults to today.
        enter(add, "餐饮", "3,5,·,5");
        List<FinancialInfo> rows = DbFinancical.getDayList(new Date());
        assertEquals(1, rows.size());
        assertEquals(35.5, rows.get(0).getMoney(), 0.001);
        assertEquals("餐饮", rows.get(0).getName());
        assertEquals(0, rows.get(0).getType());
        assertTrue(add.isFinishing());

        // The system would now run the sync service the screen asked for.
        Intent sync = shadowOf(add.getApplication()).getNextStartedService();
        assertEquals(SyncAccountDataService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncAccountDataService.class, sync).create().startCommand(0, 1);
        idle();
        // After the upload, the local row holds the cloud object id. The pushed row is matched on
        // that id as well as on money and name.
        String objId = DbFinancical.getInfo(rows.get(0).getId()).getObjId();
        List<List<Financial>> got = new ArrayList<>();
        // The listener fills a list because an anonymous class can only capture an effectively
        // final variable; `got.get(0)` relies on the callback having run during `idle`.
        new BmobQuery<Financial>().findObjects(new FindListener<Financial>() {
            @Override
            public void done(List<Financial> list, BmobException e) {
                got.add(list);
            }
        });
        idle();
        boolean pushed = false;
        for (Financial f : got.get(0)) {
            pushed |= f.getObjectId().equals(objId) && f.money == 35.5 && "餐饮".equals(f.name);
        }
        assertTrue(pushed);
    }

    /** J11: home tile 4 → book: month totals, day list, report; open the expense, edit it to 40; delete the income. */
    @Test
    public void browseEditAndDelete() {
        MainActivity main = startLoggedIn();
        // `c` is yesterday, when the income is added. On the first of a month yesterday falls in
        // the previous month, so the income is not in this month's totals and the expected texts
        // switch.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        boolean sameMonth = c.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        entry(0, "餐饮", 35.5, new Date());
        FinancialInfo income = entry(1, "工资", 5000, c.getTime());

        ((GridView) main.findViewById(R.id.mGridView)).getChildAt(4).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountMainActivity.class.getName(), next.getComponent().getClassName());
        Activity book = Robolectric.buildActivity(AccountMainActivity.class, next).setup().get();
        idle();
        assertEquals("35.50", text(book, R.id.tv_spend));
        // In the same month the balance is 5000 − 35.5 = +4,964.50 over two day groups; otherwise
        // it is −35.50 over one group.
        assertEquals(sameMonth ? "5,000.00" : "0.00", text(book, R.id.tv_income));
        assertEquals(sameMonth ? "+4,964.50" : "-35.50", text(book, R.id.tv_balance));
        ExpandableListView days = book.findViewById(R.id.mExpandableListView);
        assertEquals(sameMonth ? 2 : 1, days.getExpandableListAdapter().getGroupCount());

        ((ViewPager) book.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        ListView report = book.findViewById(R.id.listView);
        assertEquals(1, report.getAdapter().getCount());
        assertEquals("餐饮", ((FinancialInfo) report.getAdapter().getItem(0)).getName());
        assertEquals("1", text(book, R.id.tv_consume_count));
        assertEquals("¥" + AccountUtil.formatPrice(35.5 / Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)),
                text(book, R.id.tv_average_count));

        // Opening the row starts the detail screen, whose edit button starts the add screen again
        // for this row; 清空 clears the amount before 4 and 0 are typed.
        row(days, "餐饮").performClick();
        Activity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.tv_edit).performClick();
        Activity edit = Robolectric.buildActivity(AccountAddActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        idle();
        enter(edit, null, "清空,4,0");
        List<FinancialInfo> today = DbFinancical.getDayList(new Date());
        // Editing updates the row in place, so today still holds one row, now 40.
        assertEquals(1, today.size());
        assertEquals(40, today.get(0).getMoney(), 0.001);

        // The income's detail screen is opened directly with the stored row as its "info" extra.
        Activity info2 = Robolectric.buildActivity(InfoActivity.class,
                new Intent().putExtra("info", DbFinancical.getInfo(income.getId()))).setup().get();
        info2.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // On this dialog the confirming 确定 is the negative button.
        assertEquals("确定", ((TextView) confirm.findViewById(R.id.mdroid_alert_negative)).getText().toString());
        confirm.findViewById(R.id.mdroid_alert_negative).performClick();
        idle();
        assertTrue(info2.isFinishing());
        assertEquals(1, DbFinancical.getCount());
        // The book screen, still open, shows the delete and the edit without being rebuilt.
        assertEquals("0.00", text(book, R.id.tv_income));
        assertEquals("40.00", text(book, R.id.tv_spend));
    }

    /** A 2023 month (day 10) whose length differs from the current month's. */
    static Calendar otherMonth() {
        // If this month has 28 days, January 2023 (31 days) is taken, else February 2023 (28
        // days), so the two month lengths always differ. `clear()` drops the time fields first.
        Calendar m = Calendar.getInstance();
        int month = m.getActualMaximum(Calendar.DAY_OF_MONTH) == 28 ? Calendar.JANUARY : Calendar.FEBRUARY;
        m.clear();
        m.set(2023, month, 10);
        return m;
    }

    /** J11: 查看账单详情 for another month: the report divides by that month's days and 记一笔 starts in it. */
    @Test
    public void billMonthDrivesReportAndNewEntry() {
        Calendar m = otherMonth();
        entry(0, "餐饮", 62, m.getTime());
        Activity book = Robolectric.buildActivity(AccountMainActivity.class).setup().get();
        idle();
        // The event's month is 1-based, hence the + 1 on `Calendar`'s 0-based month.
        EventBus.getDefault().post(new FinancicalEvent.BillDetailEvent(2023, m.get(Calendar.MONTH) + 1));
        idle();
        ((ViewPager) book.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals("¥" + AccountUtil.formatPrice(62.0 / m.getActualMaximum(Calendar.DAY_OF_MONTH)), text(book, R.id.tv_average_count));
        book.findViewById(R.id.btn_add).performClick();
        // The new entry's start date travels as the "date" extra and only its year and month are
        // compared.
        Date date = (Date) shadowOf(book).getNextStartedActivity().getSerializableExtra("date");
        assertEquals(TimeUtils.formatDate(m.getTime(), "yyyy-MM"), TimeUtils.formatDate(date, "yyyy-MM"));
    }
}
