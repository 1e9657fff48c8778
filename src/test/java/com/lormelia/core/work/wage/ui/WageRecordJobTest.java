/*
 * Exercises the overtime calendar opened from the first home tile: saving while logged out, saving
 * two days after logging in, deleting one, and changing an entry's multiple. The static helpers
 * idle, clearRecords, login and openTile are also used by the other wage screen tests in this
 * package. Records are checked both through WageUtils.getWageJbList and through the texts the
 * calendar cells and the home tab show.
 */
package com.lormelia.core.work.wage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.MainActivity;
import com.lormelia.work.ui.user.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WageRecordJobTest {

    /** The calendar loads its month on background threads; let them finish, then run the main looper. */
    static void idle() {
        for (int i = 0; i < 6; i++) {
            // Real sleeps let worker threads run; each looper idle then delivers what they posted.
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The record tables and the cached user outlive a test in this JVM: start each test empty and logged out. */
    static void clearRecords() throws Exception {
        AppData.setMyUserInfo(null);
        CoreAppData.db.delete(WageJbInfo.class);
        CoreAppData.db.delete(WageQjInfo.class);
    }

    /** Logs in through the app's login screen once the agreement is accepted (SMS stand-in accepts the code). */
    static void login() {
        AppData.getInstance().init();
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class).setup();
        Activity login = c.get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        ((CheckBox) login.findViewById(R.id.ck_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        c.pause().stop().destroy(); // finished: destroyed as the system does, so its SMS handler is gone
        assertTrue(AppData.isLogin());
    }

    static Activity openTile(Activity main, int tile) throws Exception {
        GridView tools = main.findViewById(R.id.mGridView);
        // Builds the tile's view from the adapter instead of taking the grid's child, clicks it,
        // and replays the started intent into a new activity of whatever class it names.
        tools.getAdapter().getView(tile, null, tools).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Class.forName on the component name lets one helper open any tile's screen; a tile that
        // starts nothing leaves next null and this line fails.
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();
        return a;
    }

    private static View cell(GridView days, int day) {
        for (int i = 0; i < days.getCount(); i++) {
            // Cells with year 0 are skipped, so only a cell carrying a real date can match;
            // adapter position i is read as child i, which holds while every cell is on screen.
            WageDateInfo info = (WageDateInfo) days.getItemAtPosition(i);
            if (info.year > 0 && info.day == day) return days.getChildAt(i);
        }
        throw new AssertionError("no cell for day " + day);
    }

    /** Taps the day, picks the hours on the quick grid of the overtime tab and presses save. */
    private static Dialog record(GridView days, int day, String hours) {
        cell(days, day).performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        GridView quick = popup.findViewById(R.id.mWageView_JB).findViewById(R.id.mGridView);
        for (int i = 0; i < quick.getChildCount(); i++) {
            CheckBox box = quick.getChildAt(i).findViewById(R.id.rb_time);
            // Matches the quick-pick box by its label, e.g. "2" for two hours; with no match no
            // hours are ticked.
            if (box.getText().toString().equals(hours)) box.performClick();
        }
        popup.findViewById(R.id.btn_submit).performClick();
        idle();
        // The popup is returned so a caller can check whether saving closed it.
        return popup;
    }

    @Test
    public void recordAndDeleteOvertimeFromCalendar() throws Exception {
        clearRecords();
        WageMoneyInfo money = WageUtils.getWageMoneyInfo();
        money.hourWage = 20;
        // The first two multiples get 30 and 40 an hour, the rates the expected amounts below use.
        money.getMultiple().get(0).money = 30;
        money.getMultiple().get(1).money = 40;
        WageUtils.setWageMoneyInfo(money);
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, today = now.get(Calendar.DAY_OF_MONTH);
        // Picks a second day distinct from today: day 2 when today is the 1st, otherwise day 1.
        int other = today == 1 ? 2 : 1;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Activity calendar = openTile(main, 0);
        assertTrue(calendar instanceof WageContentActivity);
        GridView days = calendar.findViewById(R.id.mCalGrid);

        // logged out: save opens the login page and stores nothing
        Dialog popup = record(days, today, "2");
        Intent open = shadowOf(calendar.getApplication()).getNextStartedActivity();
        // The save is sent to the login route instead of storing a record.
        assertEquals("android://com.lormelia.work/user/login", open.getDataString());
        assertTrue(WageUtils.getWageJbList(y, m).isEmpty());
        popup.dismiss();

        login();
        // Once logged in, saving closes the popup.
        assertFalse(record(days, today, "2").isShowing());
        record(days, other, "1");
        List<WageJbInfo> list = WageUtils.getWageJbList(y, m);
        assertEquals(2, list.size());
        assertEquals("2.0h", ((TextView) cell(days, today).findViewById(R.id.tv_jb)).getText().toString());
        assertEquals("1.0h", ((TextView) cell(days, other).findViewById(R.id.tv_jb)).getText().toString());
        // home tab follows: 3 h at 30 an hour
        assertEquals("3.0", ((TextView) main.findViewById(R.id.tv_jb_time)).getText().toString());
        assertEquals("90.00", ((TextView) main.findViewById(R.id.tv_jb_money)).getText().toString());

        // delete the other day from its popup (the confirm button is the dialog's negative one)
        cell(days, other).performClick();
        idle();
        popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_negative).performClick();
        idle();
        list = WageUtils.getWageJbList(y, m);
        assertEquals(1, list.size());
        assertEquals(today, list.get(0).day);
        // The deleted day's cell loses its label and the home tab drops to the 2 h left.
        assertEquals("", ((TextView) cell(days, other).findViewById(R.id.tv_jb)).getText().toString());
        assertEquals("2.0", ((TextView) main.findViewById(R.id.tv_jb_time)).getText().toString());

        // switch today's entry to 休息日 (40 an hour), then save it again untouched: it keeps 2 h at 40
        cell(days, today).performClick();
        idle();
        popup = ShadowDialog.getLatestDialog();
        // Opens the multiple list and picks position 1, the 40-an-hour entry.
        popup.findViewById(R.id.mWageView_JB).findViewById(R.id.item_jb).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xListView)).performItemClick(null, 1, 1);
        popup.findViewById(R.id.btn_submit).performClick();
        idle();
        cell(days, today).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        idle();
        // 2 h × 40 = 80; the untouched re-save keeps the multiple loaded from the record, so the
        // money does not fall back to 2 × 30 = 60.
        assertEquals(80.0, WageUtils.getWageJbList(y, m).get(0).getItemInfo().money, 0.001);
    }
}
