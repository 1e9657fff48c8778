/*
 * Drives the attendance screen under Robolectric. Tapping a calendar day opens a time-picker
 * dialog, and its OK button stores an AttendanceInfo for that day. The month and year lists then
 * show the hours summed per type. tapDay finds a day's cell from the weekday of the month's first
 * day and taps the cell's centre. monthLine reads a row's text from the list adapter. Each test
 * first empties the AttendanceInfo table because the database outlives a test. The sync test logs
 * in and runs the SyncAttendanceDataService that the screen started: a saved record gains an
 * object id, and a deleted one stays marked 3 until the sync removes it.
 */
package com.lormelia.core.module.work.attendance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.bmob.service.SyncAttendanceDataService;
import com.lormelia.work.AppData;
import com.lormelia.core.module.trainticket.TrainTicketJobTest;
import com.lormelia.work.JobRunner;
import com.lormelia.work.ui.user.UserJobsTest;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.unit.CountActivity;
import com.lormelia.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)   // as the other tests that log in
public class AttendanceJobTest {

    /** Taps a day of the shown (current) month on the calendar's month grid. */
    public static void tapDay(View root, int day) {
        // The calendar view's second child is taken as the month grid that receives the tap.
        View month = ((ViewGroup) root.findViewById(R.id.calendarView)).getChildAt(1);
        // Draws the grid once into a throwaway bitmap of its own size, so its draw pass has run
        // before the tap is dispatched.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so the first day sits in column DAY_OF_WEEK - 1 and
        // later days follow it. Example: if the 1st is a Wednesday (4), day 10 lands in cell 3 + 9
        // = 12, which is row 1, column 5.
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // Centre of the cell in a grid of 7 columns by 6 rows. Cell 12 gives x = width * 5.5 / 7
        // and y = height * 1.5 / 6.
        float x = month.getWidth() * (cell % 7 + 0.5f) / 7, y = month.getHeight() * (cell / 7 + 0.5f) / 6;
        TrainTicketJobTest.tap(month, x, y);
        // Runs the click work posted to the main looper, so the day's dialog exists when the
        // caller asks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String monthLine(Activity a, int row) {
        ListView list = a.findViewById(R.id.monthListView);
        // Builds a fresh row from the adapter with no recycled view, so the text can be read
        // whether or not the ListView has laid that row out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_type_name)).getText().toString();
    }

    @Test
    public void recordOvertimeTodayAndSeeMonthCount() throws Exception {
        CoreAppData.db.delete(AttendanceInfo.class);
        // visible() attaches the window, so views get real sizes; tapDay needs the grid's width
        // and height.
        Activity a = Robolectric.buildActivity(AttendanceActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);

        tapDay(a.getWindow().getDecorView(), d);
        // The newest dialog is the picker popup that the day tap just opened.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((NumberPickerView) popup.findViewById(R.id.hourPickerView)).setDisplayedValuesAndPickedIndex(TrainTicketJobTest.numbers(25), 2, true);
        ((NumberPickerView) popup.findViewById(R.id.minutesPickerView)).setDisplayedValuesAndPickedIndex(TrainTicketJobTest.numbers(60), 30, true);
        popup.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<AttendanceInfo> list = DbAttendance.getMonthList(y, m);
        assertEquals(1, list.size());
        assertEquals("加班", list.get(0).getName());
        assertEquals(d, list.get(0).getDay());
        // The picked indices 2 and 30 must come back as 2 hours 30 minutes, 150 minutes in all.
        assertEquals(150, list.get(0).getHour() * 60 + list.get(0).getMinute());
        // 150 minutes are shown as 2.5 hours.
        assertEquals("加班:  2.5 小时", monthLine(a, 0));
    }

    /**
     * Stores a record straight through DbAttendance, skipping the screen, with the given sync
     * state.
     */
    static void add(int y, int m, int d, String name, int h, int min, int synType) {
        AttendanceInfo w = new AttendanceInfo();
        w.setYear(y); w.setMonth(m); w.setDay(d); w.setName(name); w.setHour(h); w.setMinute(min);
        w.setSynType(synType);
        DbAttendance.save(w);
    }

    /** Month and year counts: per type, minutes added without carry, deleted-but-unsynced rows left out. */
    @Test
    public void monthAndYearCounts() throws Exception {
        CoreAppData.db.delete(AttendanceInfo.class);
        Calendar now = Calendar.getInstance();
        // other is the next month and wraps 12 to 1; in December its row below moves into the next
        // year.
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, other = m % 12 + 1;
        add(y, m, 1, "加班", 1, 40, 1);
        add(y, m, 2, "加班", 0, 30, 1);
        add(y, m, 3, "事假", 2, 0, 0);
        add(y, m, 4, "加班", 5, 0, 3);        // deleted, waiting for sync
        add(other == 1 ? y + 1 : y, other, 5, "加班", 3, 0, 0);
        Activity a = Robolectric.buildActivity(AttendanceActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only two types remain for the month: the overtime row with sync state 3 and the next
        // month's row are left out.
        assertEquals(2, ((ListView) a.findViewById(R.id.monthListView)).getCount());
        // 1:40 plus 0:30 gives 1 hour and 70 minutes, 130 minutes in all, and 130 / 60 = 2.1667 is
        // shown as 2.17.
        assertEquals("加班:  2.17 小时", monthLine(a, 0));
        assertEquals("事假:  2.0 小时", monthLine(a, 1));
        ListView year = a.findViewById(R.id.yearListView);
        String first = ((TextView) year.getAdapter().getView(0, null, year).findViewById(R.id.tv_type_name)).getText().toString();
        // The year list adds the next month's 3 hours (2.17 + 3 = 5.17) unless that month falls in
        // the following year.
        assertEquals(other == 1 ? "加班:  2.17 小时" : "加班:  5.17 小时", first);
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Selecting the second tab must hide the month layout and show the year layout.
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, a.findViewById(R.id.layout_month).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_year).getVisibility());
        // 统计 opens the attendance count, as on the hours page
        a.findViewById(R.id.btn_count).performClick();
        assertEquals(CountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the sync service that the screen started, as the system would. */
    static void runSync(Activity a) {
        // Robolectric records the screen's start of the sync service without running it; this
        // reads that recorded intent.
        Intent i = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(SyncAttendanceDataService.class.getName(), i.getComponent().getClassName());
        // Creates the service and calls onStartCommand with no flags and start id 1, as the system
        // would.
        Robolectric.buildService(SyncAttendanceDataService.class, i).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logged in, a saved record goes to the cloud and a deleted one is removed there and then locally. */
    @Test
    public void loggedInRecordsSyncAndDelete() throws Exception {
        CoreAppData.db.delete(AttendanceInfo.class);
        // App data is set up before logIn so the logged-in user has somewhere to be stored.
        AppData.getInstance().init();
        UserJobsTest.logIn("13800138000");
        assertTrue(CoreAppData.isLogin());
        while (shadowOf(AppData.getInstance()).getNextStartedService() != null) ;

        // The drain loop above empties the started-service queue, so runSync later reads the
        // service that this screen starts.
        Activity a = Robolectric.buildActivity(AttendanceActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        tapDay(a.getWindow().getDecorView(), d);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((NumberPickerView) popup.findViewById(R.id.hourPickerView)).setDisplayedValuesAndPickedIndex(TrainTicketJobTest.numbers(25), 3, true);
        popup.findViewById(R.id.tv_ok).performClick();
        runSync(a);
        AttendanceInfo saved = CoreAppData.db.findFirst(AttendanceInfo.class);
        // After the sync the record holds a cloud object id and sync state 0.
        assertNotNull(saved.getObjId());
        assertEquals(0, saved.getSynType());

        tapDay(a.getWindow().getDecorView(), d);
        popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_delete).performClick();
        // Confirms the deletion on the alert's negative button.
        ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_negative).performClick();
        // The deleted row stays in the table with state 3 and is already hidden from the month
        // list until it is synced.
        assertEquals(3, CoreAppData.db.findFirst(AttendanceInfo.class).getSynType());
        assertEquals(0, DbAttendance.getMonthList(saved.getYear(), saved.getMonth()).size());
        runSync(a);
        // The sync removes the row locally once it is gone from the cloud.
        assertNull(CoreAppData.db.findFirst(AttendanceInfo.class));
        // Clears the logged-in user so later tests in the process start logged out.
        AppData.setMyUserInfo(null);
    }
}
