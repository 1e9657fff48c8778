/*
 * Drives WorkMainActivity's 记件 (piece-work) and 记工时 (hours) pages under Robolectric, along with
 * the count and type-setting screens they open. Each test clears the tables it reads through
 * CoreAppData.db and seeds rows with DbWork or DbAttendance. It then opens the activity, switches
 * tab with tab(), finds the page fragment with page(), and checks both the stored rows and the
 * text shown. The channel id given to DbWork separates piece-work records (2) from hours records
 * (1). Dialogs are reached through ShadowDialog.getLatestDialog, so the order of the clicks
 * decides which dialog is the latest.
 */
package com.lormelia.core.work.unit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.trainticket.TrainTicketJobTest;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.AttendanceJobTest;
import com.lormelia.core.module.work.attendance.DbAttendance;
import com.lormelia.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PieceWorkJobTest {

    static void idle() {
        // Runs only tasks already queued on the main looper. Unlike the weather tests' idle, it
        // never waits for other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tab of the pager strip with this title, as a user turns to that page. */
    static void tab(FragmentActivity a, String title) {
        // The strip's first child holds one TextView per tab. Every tab whose text equals title is
        // clicked, and then the looper is idled so the page switch settles.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.pager_tab_strip)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++)
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) strip.getChildAt(i).performClick();
        idle();
    }

    static Fragment page(FragmentActivity a, Class<?> cls) {
        // Page fragments are children of the fragment in mainFragment. The first instance of cls
        // is returned, and an AssertionError naming the class is thrown if there is none.
        Fragment main = a.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
        for (Fragment f : main.getChildFragmentManager().getFragments())
            if (cls.isInstance(f)) return f;
        throw new AssertionError(cls.getName());
    }

    /** Taps a row of the latest PopupMenuList. */
    static void pick(String text) {
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_popup_container);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i) instanceof TextView && ((TextView) rows.getChildAt(i)).getText().toString().startsWith(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError(text);
    }

    @Test
    public void addTypeAndRecordThirtyPiecesToday() throws Exception {
        CoreAppData.db.delete(WorkInfo.class);
        CoreAppData.db.delete(WorkTypeInfo.class);
        FragmentActivity a = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        idle();
        tab(a, "记件");
        View unit = page(a, WorkUnitFragment.class).getView();
        unit.findViewById(R.id.btn_count).performClick();
        idle();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.item_type).performClick();
        // Choosing +添加 opens the type dialog on top. The add dialog is still held in add, because
        // getLatestDialog now returns the type dialog.
        pick("+添加");
        Dialog type = ShadowDialog.getLatestDialog();
        ((EditText) type.findViewById(R.id.et_name)).setText("螺丝");
        ((EditText) type.findViewById(R.id.et_price)).setText("1.5");
        type.findViewById(R.id.tv_ok).performClick();
        ((EditText) add.findViewById(R.id.et_number)).setText("30");
        // After the new type is confirmed, its 1.5 price applies in the add dialog: 30 × 1.5 =
        // 45.0, shown before saving.
        assertEquals("¥45.0", ((TextView) add.findViewById(R.id.tv_money)).getText().toString());
        add.findViewById(R.id.tv_ok).performClick();
        idle();
        Calendar now = Calendar.getInstance();
        // getMonthList takes a one-based month and a channel, here 2 for piece-work.
        List<WorkInfo> list = DbWork.getMonthList(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 2);
        assertEquals(1, list.size());
        assertEquals(30, list.get(0).getCount());
        // The newly typed name must be stored as the first piece-work type.
        assertEquals("螺丝", DbWork.getTypeInfo(DbWork.getTypeList(2).get(0).getId()).getName());
        // The page's month totals refresh after the save without reopening the page.
        assertEquals("45.0 元", ((TextView) unit.findViewById(R.id.tv_complate_money)).getText().toString());
        assertEquals("30 件", ((TextView) unit.findViewById(R.id.tv_complate_unit)).getText().toString());
        // the day's pay is the mark on today's cell: "30-45.0" draws 30件 over ¥45.0
        assertEquals("30-45.0", ((CalendarView) unit.findViewById(R.id.calendarView)).getSelectedCalendar().getScheme());
    }

    /** 记工时 page → 统计 opens CountActivity, which counts the year's attendance by type. */
    @Test
    public void countFromTheHoursPage() throws Exception {
        CoreAppData.db.delete(AttendanceInfo.class);
        AttendanceInfo w = new AttendanceInfo();
        // The record goes in January of the current year, 1 h 45 min of 事假, so it counts toward
        // the year shown in CountActivity.
        w.setYear(Calendar.getInstance().get(Calendar.YEAR)); w.setMonth(1); w.setDay(5);
        w.setName("事假"); w.setHour(1); w.setMinute(45);
        DbAttendance.save(w);
        FragmentActivity a = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        tab(a, "记工时");
        page(a, WorkHourFragment.class).getView().findViewById(R.id.btn_count).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CountActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity count = Robolectric.buildActivity(CountActivity.class, next).setup().get();
        idle();
        // CountActivity opens on the current year.
        assertEquals(w.getYear() + "年", ((TextView) count.findViewById(R.id.tv_date)).getText().toString());
        GridView grid = count.findViewById(R.id.mGridView);
        assertEquals(9, grid.getCount());
        // Cell 6 of the nine type cells is 事假. 1 h 45 min is 1 + 45/60 = 1.75 hours.
        assertEquals("事假:  1.75 小时", ((TextView) grid.getAdapter().getView(6, null, grid).findViewById(R.id.tv_type_name)).getText().toString());
    }

    /** 记工时 page: tapping today records 2 h 30 min of 加班, marked on the day and counted in the month; deleting it clears both. */
    @Test
    public void recordHoursToday() throws Exception {
        CoreAppData.db.delete(WorkInfo.class);
        // Only this test makes the activity visible before tapDay taps today's calendar cell.
        FragmentActivity a = Robolectric.buildActivity(WorkMainActivity.class).setup().visible().get();
        tab(a, "记工时");
        View hours = page(a, WorkHourFragment.class).getView();
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        AttendanceJobTest.tapDay(hours, d);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((NumberPickerView) popup.findViewById(R.id.hourPickerView)).setDisplayedValuesAndPickedIndex(TrainTicketJobTest.numbers(25), 2, true);
        ((NumberPickerView) popup.findViewById(R.id.minutesPickerView)).setDisplayedValuesAndPickedIndex(TrainTicketJobTest.numbers(60), 30, true);
        popup.findViewById(R.id.tv_ok).performClick();
        idle();
        // Hours records are read from channel 1, and a new one takes the type 加班.
        List<WorkInfo> list = DbWork.getMonthList(y, m, 1);
        assertEquals(1, list.size());
        assertEquals("加班", list.get(0).getTypeName());
        assertEquals(d, list.get(0).getDay());
        CalendarView calendar = hours.findViewById(R.id.calendarView);
        assertEquals("2.5h", calendar.getSelectedCalendar().getScheme());
        GridView grid = hours.findViewById(R.id.mGridView);
        assertEquals("加班:  2.5 小时", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_type_name)).getText().toString());

        // Tapping the same day again opens the saved record, which offers btn_delete.
        AttendanceJobTest.tapDay(hours, d);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // In this confirm dialog the negative button carries out the delete, as the following
        // assertions show.
        ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_negative).performClick();
        idle();
        assertEquals(0, DbWork.getMonthList(y, m, 1).size());
        // With its record gone, the day's mark becomes null rather than an empty string.
        assertNull(calendar.getSelectedCalendar().getScheme());
        // The 加班 cell stays in the grid with 0.0 hours.
        assertEquals("加班:  0.0 小时", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_type_name)).getText().toString());
    }

    /** 记件 page → 品种设置 opens the piece-work type settings, which list and add types. */
    @Test
    public void typeSettingsFromThePieceWorkPage() throws Exception {
        CoreAppData.db.delete(WorkTypeInfo.class);
        FragmentActivity a = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        tab(a, "记件");
        a.findViewById(R.id.title_txv_right_text).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WorkSetActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity set = Robolectric.buildActivity(WorkSetActivity.class, next).setup().get();
        idle();
        set.findViewById(R.id.btn_add).performClick();
        Dialog type = ShadowDialog.getLatestDialog();
        ((EditText) type.findViewById(R.id.et_name)).setText("螺丝");
        ((EditText) type.findViewById(R.id.et_price)).setText("1.5");
        type.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals(1, DbWork.getTypeList(2).size());
        assertEquals(1, ((ListView) set.findViewById(R.id.mListView)).getCount());
    }

    static String row(ListView list, int i, int id) {
        // Each call builds a fresh row view from the adapter, so it always reflects the adapter's
        // current data.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /** 记件 page: the selected day lists its records; a tap opens one filled, a new count updates its row, mark and totals; 删除 removes it. */
    @Test
    public void editAndDeleteTheDaysRecords() throws Exception {
        CoreAppData.db.delete(WorkInfo.class);
        CoreAppData.db.delete(WorkTypeInfo.class);
        WorkTypeInfo t = new WorkTypeInfo();
        t.setName("螺丝"); t.setMoney(2); t.setChannelId(2);
        // saveType returns the new type's id, which links the seeded records to it.
        int typeId = DbWork.saveType(t);
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        for (int count : new int[]{25, 40, 5}) {
            WorkInfo w = new WorkInfo();
            // d % 28 + 1 always differs from d and stays within 1..28: 27 gives 28, 28 gives 1, 31
            // gives 4. The 5-piece record therefore falls on another day of the same month.
            w.setYear(y); w.setMonth(m); w.setDay(count == 5 ? d % 28 + 1 : d); w.setChannelId(2);
            // The price is count × 2, so 25 → 50, 40 → 80 and 5 → 10.
            w.setTypeName("螺丝"); w.setTypeId(typeId); w.setCount(count); w.setPrice(count * 2);
            DbWork.save(w);
        }
        FragmentActivity a = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        tab(a, "记件");
        View unit = page(a, WorkUnitFragment.class).getView();
        ListView list = unit.findViewById(R.id.mListView);
        // The list shows only the selected day, today, which holds the 25 and 40 records.
        assertEquals(2, list.getCount());
        assertEquals("螺丝", row(list, 0, R.id.tv_type_name));
        assertEquals("完成:40件 收入:¥ 80.0元", row(list, 1, R.id.tv_type_sub));

        list.getAdapter().getView(1, null, list).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText number = edit.findViewById(R.id.et_number);
        // The edit dialog opens filled with the record's count.
        assertEquals("40", number.getText().toString());
        number.setText("30");
        edit.findViewById(R.id.tv_ok).performClick();
        idle();
        // 30 × 2 = 60.0: the row's money is recomputed from the type's price.
        assertEquals("完成:30件 收入:¥ 60.0元", row(list, 1, R.id.tv_type_sub));
        assertEquals("30-60.0", ((CalendarView) unit.findViewById(R.id.calendarView)).getSelectedCalendar().getScheme());
        // Month units are 30 + 25 + 5 = 60.
        assertEquals("60 件", ((TextView) unit.findViewById(R.id.tv_complate_unit)).getText().toString());

        list.getAdapter().getView(0, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_negative).performClick();
        idle();
        assertEquals(1, list.getCount());
        // Deleting the 25 record leaves 30 + 5 = 35 pieces in the month. Two records remain in the
        // table.
        assertEquals("35 件", ((TextView) unit.findViewById(R.id.tv_complate_unit)).getText().toString());
        assertEquals(2, DbWork.getMonthList(y, m, 2).size());
    }

    /**
     * Seeds a record with the given channel and values but no type id.
     */
    static WorkInfo work(int y, int m, int d, int channel, int count, double price) {
        WorkInfo w = new WorkInfo();
        w.setYear(y); w.setMonth(m); w.setDay(d); w.setChannelId(channel);
        w.setTypeName("螺丝"); w.setCount(count); w.setPrice(price);
        DbWork.save(w);
        return w;
    }

    /** Month totals sum only the shown month's piece-work (channel 2) records, and follow the month paging. */
    @Test
    public void monthTotalsKeepToTheShownMonthAndChannel() throws Exception {
        CoreAppData.db.delete(WorkInfo.class);
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1;
        // In January, stepping back a month also rolls the year, for example 2025-01 becomes
        // 2024-12.
        c.add(Calendar.MONTH, -1);
        int py = c.get(Calendar.YEAR), pm = c.get(Calendar.MONTH) + 1;
        work(y, m, 1, 2, 30, 45);
        work(y, m, 2, 2, 10, 20.5);
        work(y, m, 2, 1, 99, 999);   // hours record, not piece-work
        work(py, pm, 3, 2, 7, 14);

        FragmentActivity a = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        tab(a, "记件");
        View unit = page(a, WorkUnitFragment.class).getView();
        // 45 + 20.5 = 65.5 and 30 + 10 = 40 pieces. The channel-1 record and the previous month's
        // record are left out.
        assertEquals("65.5 元", ((TextView) unit.findViewById(R.id.tv_complate_money)).getText().toString());
        assertEquals("40 件", ((TextView) unit.findViewById(R.id.tv_complate_unit)).getText().toString());
        unit.findViewById(R.id.iv_pre).performClick();
        idle();
        // The month in the title is zero-padded, for example 2024年03月.
        assertEquals(py + "年" + (pm < 10 ? "0" : "") + pm + "月", ((TextView) unit.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("14.0 元", ((TextView) unit.findViewById(R.id.tv_complate_money)).getText().toString());
        assertEquals("7 件", ((TextView) unit.findViewById(R.id.tv_complate_unit)).getText().toString());
        // tv_today is shown once the page is on a month other than the current one.
        assertEquals(View.VISIBLE, unit.findViewById(R.id.tv_today).getVisibility());
    }

    /** The month's income is summed exactly: 0.1 + 0.2 shows 0.3, not a binary tail. */
    @Test
    public void monthIncomeSumsExactly() throws Exception {
        CoreAppData.db.delete(WorkInfo.class);
        Calendar c = Calendar.getInstance();
        // As doubles, 0.1 + 0.2 is 0.30000000000000004. The page must still show 0.3.
        work(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1, 2, 1, 0.1);
        work(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 2, 2, 1, 0.2);
        FragmentActivity a = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        tab(a, "记件");
        assertEquals("0.3 元", ((TextView) page(a, WorkUnitFragment.class).getView().findViewById(R.id.tv_complate_money)).getText().toString());
    }
}
