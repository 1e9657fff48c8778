/*
 * Robolectric tests open tool screens, drive them through clicks and picker dialogs, then check
 * on-screen text, stored preferences, scheduled alarms, started activities or services, and
 * toasts. The helpers idle and start advance only the main looper's simulated clock; start builds
 * the activity from the given intent, or from an explicit one for the class when none is given.
 * Wheel turning and view lookup come from RemindJobsTest, and login from UserJobsTest. runServices
 * executes every service that gets queued. The Contacts provider answers the contacts test's
 * queries, and the location test passes nearby places through a system property that it clears in
 * finally.
 */
package com.lormelia.core.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.DbAttendance;
import com.lormelia.core.receiver.RemindServiceMusic;
import com.lormelia.core.remind.RemindJobsTest;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.R;
import com.lormelia.work.ui.user.UserJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import static com.lormelia.core.remind.RemindJobsTest.v;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Core tool screens from their entry screens: date calculator, hourly chime, sync, theme, unit/web, share, contacts, location. */
@RunWith(RobolectricTestRunner.class)
public class CoreToolsJobsTest {

    /**
     * Advances only the main looper, by 300 ms of simulated time with no real sleep, so results
     * posted later from other threads may still be pending afterwards.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // A null intent is replaced by an explicit one for the class, so the screen starts with no
        // extras.
        T a = Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
        idle();
        return a;
    }

    /**
     * The date row's tag is a ReturnDateInfo whose date string starts with an ISO yyyy-MM-dd date.
     * Only the first 10 characters are parsed, so any time part after them is ignored; a shorter
     * string throws.
     */
    static LocalDate tagDate(View item) {
        return LocalDate.parse(((PopupMenuDate.ReturnDateInfo) item.getTag()).date.substring(0, 10));
    }

    @Test
    public void dateCalculatorGivesDaysBetweenAndShiftsDays() {
        Activity a = start(DateActivity.class, null);
        v(a, R.id.item_date_end).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // On the first of the month the month wheel is turned back instead of the day wheel.
        // Either way the end date lands before the start date.
        boolean first = LocalDate.now().getDayOfMonth() == 1;
        RemindJobsTest.turn(d.findViewById(first ? R.id.mdroid_date_month : R.id.mdroid_date_day), -1);
        d.findViewById(R.id.tv_ok).performClick();
        idle();
        LocalDate start = tagDate(v(a, R.id.item_date_start)), end = tagDate(v(a, R.id.item_date_end));
        // between(end, start) is positive exactly when the end precedes the start, and that count
        // is what the result text must show.
        long days = ChronoUnit.DAYS.between(end, start);
        assertTrue(days > 0);
        v(a, R.id.btn_query1).performClick();
        assertEquals("间隔 " + days + " 天", ((TextView) v(a, R.id.tv_result1)).getText().toString());
        // second page: ten days after today, then (rb1) before it
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        idle();
        ((EditText) v(a, R.id.et_day)).setText("10");
        // The first pass checks today plus 10 days. Then rb1 is clicked and the second pass checks
        // 10 days before today. The result must start with the year, two-digit month and two-digit
        // day of that date.
        for (int sign : new int[]{1, -1}) {
            if (sign < 0) v(a, R.id.rb1).performClick();
            v(a, R.id.btn_query2).performClick();
            LocalDate t = LocalDate.now().plusDays(10 * sign);
            assertTrue(((TextView) v(a, R.id.tv_result2)).getText().toString().startsWith(
                    String.format("公历：%d年%02d月%02d日", t.getYear(), t.getMonthValue(), t.getDayOfMonth())));
        }
    }

    @Test
    public void hourlyChimeIsSetAndRings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity a = start(JustTimeActivity.class, null);
        // Turning the switch on stores the chime settings as JSON in the preference, with open set
        // to true.
        a.findViewById(R.id.menu_switch).performClick();
        assertTrue(PrefsUtil.getString("sp_justhour").contains("\"open\":true"));
        // drop 08:00 from the hours
        a.findViewById(R.id.menu_period).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.gview);
        // Grid child 8 is unchecked and confirmed. The label then starts at 09:00 and the stored
        // times list starts at 9, so that one cell removed hour 8 from both.
        grid.getChildAt(8).findViewById(R.id.ck_name).performClick();
        d.findViewById(R.id.tv_ok).performClick();
        String times = ((TextView) a.findViewById(R.id.tv_times)).getText().toString();
        assertFalse(times.contains("08:00"));
        assertTrue(times.startsWith("09:00"));
        assertTrue(PrefsUtil.getString("sp_justhour").contains("\"times\":\"9,10,"));
        // the alarm is set for the next full hour and reaches the chime service
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
        // The expected trigger is now plus one hour, truncated to the hour: a current time of
        // 14:37:12 gives 15:00:00.000 today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), alarm.getTriggerAtMs());
        // Firing the alarm's pending intent runs its target, and after idling the next started
        // service must be the music reminder service.
        alarm.operation.send();
        idle();
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(RemindServiceMusic.class.getName(), svc.getComponent().getClassName());
    }

    /**
     * Drains the services queued on the shadow application. Each intent's class is loaded, created
     * and given one start command with startId 1, then the looper idles. Services started by that
     * command are picked up on the next turn, so chains run until the queue is empty. An unknown
     * or non-Service class name throws.
     */
    static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(c, i).create().startCommand(0, 1);
            idle();
        }
    }

    @Test
    @Config(shadows = JobRunner.class)
    public void syncDataShowsLocalAndCloudCountsAndSyncs() throws Exception {
        // The agreement preference and AppData init come before any screen opens. Clearing the
        // user makes the first screen count local data only and refuse to sync.
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        AppData.setMyUserInfo(null);
        Activity out = start(SyncDataActivity.class, null); // logged out: local counts only
        assertEquals(String.valueOf(DbNotes.getCount()), ((TextView) out.findViewById(R.id.tv_local_note)).getText().toString());
        out.findViewById(R.id.btn_syn).performClick();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        UserJobsTest.logIn("13600005555");
        // Runs the services the login queued, so the session is in place before local records are
        // added.
        runServices();
        // A note and an attendance record are saved with the Add sync type, so they count as
        // pending uploads. The cloud note count starts at 0 and must read 1 after syncing.
        NoteInfo n = new NoteInfo();
        n.setTitle("便签");
        n.setSynType(MBaseConstants.SyncOpType.Add.getType());
        DbNotes.save(n);
        AttendanceInfo w = new AttendanceInfo();
        w.setYear(2026);
        w.setMonth(3);
        w.setDay(2);
        w.setSynType(MBaseConstants.SyncOpType.Add.getType());
        DbAttendance.save(w);
        Activity a = start(SyncDataActivity.class, null);
        TextView local = a.findViewById(R.id.tv_local_note), cloud = a.findViewById(R.id.tv_yun_note);
        assertEquals(String.valueOf(DbNotes.getCount()), local.getText().toString());
        assertEquals("0", cloud.getText().toString());
        a.findViewById(R.id.btn_syn).performClick();
        runServices();
        idle();
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        assertEquals("1", cloud.getText().toString());
        // the fifth sync (attendance) is counted in too
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_yun_attendance)).getText().toString());
    }

    @Test
    public void themeIsPickedAndSaved() {
        Activity a = start(ThemeActivity.class, null);
        GridView grid = a.findViewById(R.id.gview);
        // Item 1 is the second swatch. The right title button saves the picked colour, expected as
        // 0xFFE53935, and closes the screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        a.findViewById(R.id.title_txv_right_text).performClick();
        assertEquals(0xFFE53935, CoreAppData.getThemeColor());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unitToolOpensWebPageAndWebScreensLoadTheirUrl() {
        Activity a = start(UnitActivity.class, null);
        ((GridView) a.findViewById(R.id.mGridView)).getChildAt(2).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("wendu.51240.com"));
        // Each of the three web screens is built from a copy of that intent with its own class and
        // a title extra. Each must load the same url and show the title in its action bar.
        for (Class<? extends Activity> c : new Class[]{WebAty.class, WebAty22.class, CarLimitActivity.class}) {
            Intent i = new Intent(web).setClass(a, c).putExtra("title", "温度");
            Activity w = start(c, i);
            WebView wv = w.findViewById(R.id.mdroid_base_webview);
            assertEquals(web.getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
            assertEquals("温度", ((TextView) w.findViewById(R.id.actionbar_title)).getText().toString());
        }
    }

    @Test
    public void shareShowsTextAndSavesImage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("txt", "一段笑话");
        Activity a = start(ShareActivity.class, i);
        assertEquals("一段笑话", ((EditText) a.findViewById(R.id.tv_content)).getText().toString());
        // Saving must report success in a toast, and sharing must leave a dialog showing.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_share).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Two phone contacts, the device's contacts store as the screen queries it. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as ready to serve queries.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // The caller's projection becomes the cursor's columns, so each row must have exactly
            // as many values as the projection has columns.
            MatrixCursor c = new MatrixCursor(p);
            String u = uri.toString();
            if (u.equals(ContactsContract.Contacts.CONTENT_URI.toString())) {
                // The contacts query returns two rows in id/name order, id 1 first and id 2
                // second.
                c.addRow(new Object[]{1L, "Zhang"});
                c.addRow(new Object[]{2L, "Li"});
            } else if (u.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                // The phone query picks one number by how the selection ends. A selection ending
                // in "=1" gets the first number, and any other contact gets the second. Any other
                // URI gets an empty cursor.
                c.addRow(new Object[]{sel.endsWith("=1") ? "13900000001" : "13900000002"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsListAndPickOne() {
        // Registers the provider under the contacts authority and grants READ_CONTACTS, so the
        // screen's queries reach it with no permission request.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity a = start(ContactsActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Two rows are shown. Position 0 is Li with the second number, so the screen's order
        // differs from the provider's id order.
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Li", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13900000002", ((TextView) row.findViewById(R.id.tv_mobile)).getText().toString());
        // Picking a row closes the screen, which the test checks through isFinishing.
        row.findViewById(R.id.layout_root).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void locationListsNearbyPlaces() {
        System.setProperty("stub.location.pois", "天安门,王府井");   // what the device reports nearby
        // finally clears the property even when an assertion fails, so it does not carry into
        // later tests in the same JVM.
        try {
            Activity a = start(LocationActivity.class, null);
            ListView places = a.findViewById(R.id.mListView);
            // The two comma-separated names become two list entries in order, so index 1 holds the
            // second name.
            assertEquals(2, places.getAdapter().getCount());
            assertEquals("王府井", ((MenuParamInfo) places.getAdapter().getItem(1)).getName());
        } finally {
            System.clearProperty("stub.location.pois");
        }
    }
}
