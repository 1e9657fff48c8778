/*
 * Drives the reminders module's entry screens under Robolectric. Helpers open an activity with
 * ARGRemindType, find the shown view among those that share an id across pager pages, turn wheel
 * pickers by touch and pick dates in the date dialog. addRemember fills the type's form fragment,
 * saves it and finds the record by name in DbRemember. Expected day counts come from
 * daysToNextSolar and daysToNextLunar, worked out here on their own. held() keys every alarm
 * AlarmManager holds as type@trigger time, which the boot test compares before and after a
 * restart. Records stay between tests in the process, so asserts look items up by name or against
 * earlier counts.
 */
package com.lormelia.core.remind;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.icu.util.ChineseCalendar;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.receiver.RemindService;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import androidx.fragment.app.Fragment;

import com.lormelia.core.remind.ui.AnniversaryAddFragment;
import com.lormelia.core.remind.ui.BrithdayAddFragment;
import com.lormelia.core.remind.ui.LastDayAddFragment;
import com.lormelia.core.remind.ui.NoteAddActivity;
import com.lormelia.core.remind.ui.RemindAddEditActivity;
import com.lormelia.core.remind.ui.RemindInfoActivity;
import com.lormelia.core.remind.ui.RemindListActivity;
import com.lormelia.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reminders from their entry screens: birthdays, anniversaries, countdowns, notes, to-dos, holidays. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {

    /**
     * Advances the main looper 300 ms.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Every screen here picks its form or list from the ARGRemindType extra.
     */
    static Activity open(Class<? extends Activity> c, int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("ARGRemindType", type);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /** First shown view with this id (pager pages share ids). */
    public static View shown(View root, int id) {
        // isShown requires this view and its ancestors to be visible, so copies inside hidden
        // containers are passed over; the first match in child order wins.
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                View v = shown(((ViewGroup) root).getChildAt(k), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    public static View v(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** Taps a laid-out wheel picker (three rows shown) `rows` rows off its centre and lets it settle. */
    public static void turn(NumberPickerView p, int rows) {
        idle();
        // With three rows shown, each row is a third of the height from the centre. Height 300 and
        // rows -1 tap y = 50, the row above.
        float y = p.getHeight() / 2f + rows * p.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap on that row.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // Four rounds of idling and computeScroll let the wheel's scroll run until it settles.
        for (int k = 0; k < 4; k++) {
            idle();
            p.computeScroll();
        }
        idle();
    }

    /** Picks today (lunar), a day before today (solar) or this day next year (future). */
    static void pickDate(Dialog d, boolean lunar, boolean future) {
        // The lunar switch is used with today's preset date left as is.
        if (lunar) d.findViewById(R.id.mdroid_date_lunar).performClick();
        LocalDate t = LocalDate.now();
        // A future date turns the year wheel one row on, giving this day next year.
        if (future) turn(d.findViewById(R.id.mdroid_date_year), 1);
        else if (!lunar) turn(d.findViewById(t.getDayOfMonth() > 1 ? R.id.mdroid_date_day : R.id.mdroid_date_month), -1);
        d.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    /**
     * Same month and day this year, or next year if it has passed; today gives 0. withYear turns
     * 29 February into the 28th in a common year.
     */
    static int daysToNextSolar(LocalDate d) {
        LocalDate today = LocalDate.now(), next = d.withYear(today.getYear());
        if (next.isBefore(today)) next = next.withYear(today.getYear() + 1);
        return (int) ChronoUnit.DAYS.between(today, next);
    }

    /**
     * Walks forward from today's lunar date one day at a time and returns how many days pass until
     * a non-leap month and day match.
     */
    static int daysToNextLunar(int month, int day) {
        ChineseCalendar c = new ChineseCalendar();
        c.setTimeInMillis(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        for (int n = 0; ; n++) {
            if (c.get(ChineseCalendar.MONTH) + 1 == month && c.get(ChineseCalendar.DAY_OF_MONTH) == day
                    && c.get(ChineseCalendar.IS_LEAP_MONTH) == 0) return n;
            c.add(ChineseCalendar.DAY_OF_MONTH, 1);
        }
    }

    static View addPage(RemindAddEditActivity a, int type) {
        // Type 4 is the birthday form, 3 the anniversary form and any other type the countdown
        // form; each is a child fragment of a top-level fragment.
        Class<?> page = type == 4 ? BrithdayAddFragment.class : type == 3 ? AnniversaryAddFragment.class : LastDayAddFragment.class;
        for (Fragment h : a.getSupportFragmentManager().getFragments()) {
            for (Fragment f : h.getChildFragmentManager().getFragments()) if (page.isInstance(f)) return f.getView();
        }
        return null;
    }

    static RememberInfo addRemember(int type, String name, boolean lunar) {
        RemindAddEditActivity a = (RemindAddEditActivity) open(RemindAddEditActivity.class, type);
        View root = addPage(a, type);
        ((EditText) root.findViewById(R.id.tv_name)).setText(name);
        // The birthday form's date row has its own id.
        root.findViewById(type == 4 ? R.id.rl_brithday : R.id.rl_day).performClick();
        // Countdowns get a future date; other types get today in lunar or a day before today in
        // solar.
        pickDate(ShadowDialog.getLatestDialog(), lunar, type == RemindConstants.RemindType.LastDay.getType());
        a.findViewById(R.id.title_imgv_right_icon).performClick();
        idle();
        // The latest toast is the failure message if the form refused to save.
        assertTrue(ShadowToast.getTextOfLatestToast(), a.isFinishing());
        // Searched by name because records from other tests stay in the table.
        for (RememberInfo r : DbRemember.getList()) if (name.equals(r.getName())) return r;
        throw new AssertionError(name + " not stored");
    }

    @Test
    public void birthdaysAndAnniversaryShowDaysToGo() {
        int bday = RemindConstants.RemindType.Brithday.getType();
        RememberInfo solar = addRemember(bday, "小明", false);
        assertEquals(daysToNextSolar(LocalDate.parse(solar.getBrithday())), SchedulerRemember.dayDistance(solar));

        RememberInfo lunar = addRemember(bday, "外婆", true);
        assertTrue(lunar.isLunar_mode());
        String[] md = lunar.getBrithday().split("-");
        // The stored birthday is yyyy-MM-dd, so parts 1 and 2 are the lunar month and day.
        assertEquals(lunar.getBrithday(), daysToNextLunar(Integer.parseInt(md[1]), Integer.parseInt(md[2])), SchedulerRemember.dayDistance(lunar));

        RememberInfo anni = addRemember(RemindConstants.RemindType.Anniversary.getType(), "结婚纪念日", false);
        assertEquals(daysToNextSolar(LocalDate.parse(anni.getBrithday())), SchedulerRemember.dayDistance(anni));

        // The controller is kept so the list can be paused and resumed after the edit.
        ActivityController<RemindListActivity> lc = Robolectric.buildActivity(RemindListActivity.class,
                new Intent().putExtra("ARGRemindType", bday)).setup();
        idle();
        Activity list = lc.get();
        ListView lv = (ListView) v(list, R.id.mSwipeMenuListView);
        // Both birthdays are listed; the anniversary is in another list.
        assertEquals(2, lv.getAdapter().getCount());
        String shown = "";
        for (int k = 0; k < 2; k++) {
            View row = lv.getAdapter().getView(k, null, lv);
            shown += ((TextView) row.findViewById(R.id.item_name)).getText() + ":" + ((TextView) row.findViewById(R.id.item_day_distance)).getText() + ";";
        }
        int ds = SchedulerRemember.dayDistance(solar);
        // A distance of 0 is shown as 今天, any other one as the number with 天后.
        assertTrue(shown, shown.contains("小明:" + (ds == 0 ? "今天" : ds + "天后")));

        // The row opens its page; 编辑 there opens the edit screen with that item, and the change shows in the list.
        int row = shown.startsWith("小明") ? 0 : 1;
        // The row's click starts RemindInfoActivity, which is built from the started intent.
        lv.getAdapter().getView(row, null, lv).performClick();
        Activity page = Robolectric.buildActivity(RemindInfoActivity.class, next()).setup().get();
        assertEquals("小明", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // The age line is getYearInterval followed by 周岁生日.
        assertEquals(SchedulerRemember.getYearInterval(solar) + "周岁生日", ((TextView) page.findViewById(R.id.tv_age)).getText().toString());
        // The right title text opens the edit screen for the same record.
        page.findViewById(R.id.title_txv_right_text).performClick();
        RemindAddEditActivity edit = Robolectric.buildActivity(RemindAddEditActivity.class, next()).setup().get();
        idle();
        EditText name = addPage(edit, bday).findViewById(R.id.tv_name);
        assertEquals("小明", name.getText().toString());
        name.setText("小明明");
        edit.findViewById(R.id.title_imgv_right_icon).performClick();
        idle();
        // Pausing and resuming the list makes it reload and show the new name.
        lc.pause().resume();
        idle();
        assertEquals("小明明", ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.item_name)).getText().toString());
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void countdownShowsDaysToGo() {
        int last = RemindConstants.RemindType.LastDay.getType();
        RememberInfo r = addRemember(last, "考试", false);
        // The countdown is stored with type 2.
        assertEquals(2, r.getType());
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(r.getBrithday()));
        // A date picked for next year is at least 365 days away.
        assertTrue(r.getBrithday(), days >= 365);
        Activity list = open(RemindListActivity.class, last);
        ListView lv = (ListView) v(list, R.id.mSwipeMenuListView);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("考试", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals(days + "天后", ((TextView) row.findViewById(R.id.item_day_distance)).getText().toString());
    }

    @Test
    public void noteTodoAndHolidays() {

        ActivityController<NoteAddActivity> nc = Robolectric.buildActivity(NoteAddActivity.class,
                new Intent().putExtra("ARGRemindType", RemindConstants.RemindType.Notes.getType())).setup();
        ((EditText) nc.get().findViewById(R.id.et_txt)).setText("买牛奶");
        nc.get().findViewById(R.id.title_imgv_right_icon).performClick();
        assertTrue(nc.get().isFinishing());
        // The note is checked only after the screen has gone through its full teardown.
        nc.pause().stop().destroy();
        idle();
        // Index 0 of the first page is the note just saved.
        assertEquals("买牛奶", DbNotes.getList(0).get(0).getTxt());
        // A new note typed and cleared again is not kept, and the screen closes.
        int kept = DbNotes.getList(0).size(); // the table outlives earlier tests in this process
        nc = Robolectric.buildActivity(NoteAddActivity.class,
                new Intent().putExtra("ARGRemindType", RemindConstants.RemindType.Notes.getType())).setup();
        ((EditText) nc.get().findViewById(R.id.et_txt)).setText("x");
        ((EditText) nc.get().findViewById(R.id.et_txt)).setText("");
        nc.get().findViewById(R.id.title_imgv_right_icon).performClick();
        nc.pause().stop().destroy();
        // Saving an emptied new note must leave the note count unchanged.
        assertEquals(kept, DbNotes.getList(0).size());

        int todo = RemindConstants.RemindType.Todo.getType();
        Activity add = open(RemindAddEditActivity.class, todo);
        // Saving with no content shows the prompt toast and keeps the screen open.
        add.findViewById(R.id.title_txv_right_text).performClick();
        assertEquals("请输入待办事件内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.et_title)).setText("交房租");
        add.findViewById(R.id.title_txv_right_text).performClick();
        idle();
        assertTrue(add.isFinishing());
        Activity todos = open(RemindListActivity.class, todo);
        ListView lv = (ListView) v(todos, R.id.mSwipeMenuListView);
        // Tapping the row's check area marks the to-do done, stored as state 1.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ck_layout).performClick();
        idle();
        List<ScheduleInfo> all = DbSchedule.getList();
        assertEquals("交房租", all.get(0).getTitle());
        assertEquals(1, all.get(0).getState());

        Activity hol = open(RemindListActivity.class, RemindConstants.RemindType.Holiday.getType());
        int rows = 0; // tabs built so far; the official-holiday dates are not shipped
        for (Fragment h : ((RemindListActivity) hol).getSupportFragmentManager().getFragments()) {
            for (Fragment f : h.getChildFragmentManager().getFragments()) {
                ListView hl = f.getView().findViewById(R.id.mSwipeMenuListView);
                // Tabs whose list has no adapter yet count as zero rows.
                rows = Math.max(rows, hl.getAdapter() == null ? 0 : hl.getAdapter().getCount());
            }
        }
        assertTrue(rows > 0);
    }

    /** Kind and time of each alarm that AlarmManager holds. */
    static Set<String> held() {
        // Keyed by type and trigger time, so the same alarm set again gives the same key.
        Set<String> kinds = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            kinds.add(shadowOf(a.operation).getSavedIntent().getIntExtra("ARGRemindType", 0) + "@" + a.triggerAtTime);
        return kinds;
    }

    /** After a restart the boot broadcast sets each stored reminder again at its time, the hourly chime only when it is on. */
    @Test
    public void bootSetsRemindersAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NoteAddActivity> nc = Robolectric.buildActivity(NoteAddActivity.class,
                new Intent().putExtra("ARGRemindType", RemindConstants.RemindType.Notes.getType())).setup();
        ((EditText) nc.get().findViewById(R.id.et_txt)).setText("取快递");
        // The note's alarm is set for this day next year.
        nc.get().findViewById(R.id.tv_add_alarm).performClick();
        pickDate(ShadowDialog.getLatestDialog(), false, true);
        nc.get().findViewById(R.id.title_imgv_right_icon).performClick();
        nc.pause().stop().destroy();
        addRemember(RemindConstants.RemindType.Anniversary.getType(), "开业纪念日", false); // the birthday list's test counts its rows
        AlarmInfo alarm = new AlarmInfo();
        DbAlarm.save(alarm);
        alarm.schedule();
        ScheduleInfo todo = new ScheduleInfo();
        // A meeting a day ahead with an alarm value of "10".
        todo.setTitle("开会"); todo.setStartTime(System.currentTimeMillis() + 86_400_000L); todo.setAlarm("10");
        DbSchedule.save(todo);
        SchedulerTodo.setAlarm(app, todo);
        Set<String> before = held();
        // Four reminders are held: the note, the anniversary, the alarm and the to-do.
        assertEquals(4, before.size());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling every held alarm stands for what a restart clears.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) am.cancel(a.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // After the boot broadcast the same types at the same times are held again.
        assertTrue(held().containsAll(before));
        String chime = RemindConstants.RemindType.JustHour.getType() + "@";
        // With no hourly-chime setting stored, no chime is set.
        assertFalse(held().stream().anyMatch(k -> k.startsWith(chime)));
        // Turning the chime on in its setting makes the next boot set it too.
        PrefsUtil.setString("sp_justhour", "{\"open\":true}");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(held().stream().anyMatch(k -> k.startsWith(chime)));
        // The setting is cleared so later tests see the chime off.
        PrefsUtil.setString("sp_justhour", "");
    }

    /** A fired weather reminder, or an account reminder without its record, posts nothing and ends the reminder service. */
    @Test
    public void reminderServiceEndsWhenNothingIsPosted() {
        // A weather reminder, and an account reminder without its record, each have nothing to
        // post.
        for (int type : new int[]{RemindConstants.RemindType.Weather.getType(), RemindConstants.RemindType.Account.getType()}) {
            RemindService service = Robolectric.buildService(RemindService.class,
                    new Intent().putExtra("ARGRemindType", type)).create().startCommand(0, 1).get();
            idle();
            // The service must have stopped itself.
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }

    static ServiceController<RemindService> fire(int type, String data) {
        // Starts RemindService with a type and its record as a JSON string, then idles so it can
        // post.
        ServiceController<RemindService> sc = Robolectric.buildService(RemindService.class,
                new Intent().putExtra("ARGRemindType", type).putExtra("ALARM_EXTRA_DATA", data)).create().startCommand(0, 1);
        idle();
        return sc;
    }

    /** A fired reminder enters the foreground with a channel, its notification stays after the service ends, and each opens its own record. */
    @Test
    public void reminderNotificationsStayAndOpenTheirOwnRecord() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The account reminder's record gives only an hour.
        ServiceController<RemindService> sc = fire(RemindConstants.RemindType.Account.getType(), "{\"hour\":18}");
        // The foreground notification must carry a channel id.
        assertNotNull(shadowOf(sc.get()).getLastForegroundNotification().getChannelId());
        sc.destroy();
        // After the service is destroyed, notification 1 is still posted with the account title.
        assertEquals("记账提醒", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        // Two birthday records with ids 7 and 8, each fired on its own.
        for (int id : new int[]{7, 8}) {
            RememberInfo r = new RememberInfo();
            r.setId(id);
            r.setTxt("生日" + id);
            fire(RemindConstants.RemindType.Brithday.getType(), CoreAppData.getGson().toJson(r));
        }
        Intent opens = shadowOf(shadowOf(nm).getNotification(7).contentIntent).getSavedIntent();
        // Notification 7 opens record 7, so the second birthday's notification did not overwrite
        // it.
        assertEquals(7, ((RememberInfo) opens.getSerializableExtra("ALARM_EXTRA_DATA")).getId());
    }

    /** The note form inside the add screen sets a reminder from its add-alarm entry. */
    @Test
    public void noteFormSetsAlarm() {
        // The add screen opened with the notes type hosts the note form.
        ActivityController<RemindAddEditActivity> c = Robolectric.buildActivity(RemindAddEditActivity.class,
                new Intent().putExtra("ARGRemindType", RemindConstants.RemindType.Notes.getType())).setup();
        idle();
        ((EditText) c.get().findViewById(R.id.et_txt)).setText("交水费");
        c.get().findViewById(R.id.tv_add_alarm).performClick();
        pickDate(ShadowDialog.getLatestDialog(), false, true);
        // The note is saved while the screen is torn down, so it is checked afterwards.
        c.pause().stop().destroy();
        for (NoteInfo n : DbNotes.getList(0)) {
            if ("交水费".equals(n.getTxt())) {
                // The alarm picked for next year must leave an alarm time on the note.
                assertFalse(n.getAlarmTime() == null || n.getAlarmTime().isEmpty());
                return;
            }
        }
        fail("note not stored");
    }

    /** The to-do form opens the keyboard; leaving it while no view holds focus closes it cleanly. */
    @Test
    public void todoFormLeavesWithNothingFocused() throws Exception {
        ActivityController<RemindAddEditActivity> c = Robolectric.buildActivity(RemindAddEditActivity.class,
                new Intent().putExtra("ARGRemindType", RemindConstants.RemindType.Todo.getType())).setup();
        Thread.sleep(800); // the keyboard is opened from a timer thread after 500 ms
        // Clears any focus left after the keyboard opens, so none is held.
        if (c.get().getCurrentFocus() != null) c.get().getCurrentFocus().clearFocus();
        assertNull(c.get().getCurrentFocus());
        // Tearing down with nothing focused must complete without an error.
        c.pause().stop().destroy();
    }
}
