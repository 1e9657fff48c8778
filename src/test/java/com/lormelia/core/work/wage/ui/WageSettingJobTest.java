/*
 * Robolectric tests that open wage settings screens from the home grid's settings tile and check
 * that a submit reaches local storage through WageUtils, the cloud WageUser row and the screens
 * still open behind. Each test clears records and logs in with helpers from WageRecordJobTest,
 * builds MainActivity, then calls openSetting, which clicks a settings item and builds the
 * WageContentActivity from the intent that click started. cloudUsers reads WageUser rows back with
 * a BmobQuery and relies on idle() to run its callback. setBasicWage covers refused input and
 * derived overtime amounts. setPayCycle drags a picker and checks that the pay period follows on
 * other screens.
 */
package com.lormelia.core.work.wage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static com.lormelia.core.work.wage.ui.WageRecordJobTest.idle;
import static com.lormelia.core.work.wage.ui.WageRecordJobTest.login;
import static com.lormelia.core.work.wage.ui.WageRecordJobTest.openTile;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WageSettingJobTest {

    /** Home grid tile 5 (settings), then the given item. */
    private static Activity openSetting(MainActivity main, int item) throws Exception {
        Activity settings = openTile(main, 5);
        settings.findViewById(item).performClick();
        // Under Robolectric the click only records the intent, so the screen is built by hand from
        // it, and any extras the item put on the intent reach WageContentActivity.
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(WageContentActivity.class, next).setup().get();
        // Runs the work the new screen posted so the caller reads views that are already filled.
        idle();
        return a;
    }

    private static List<WageUser> cloudUsers() {
        List<WageUser> out = new ArrayList<>();
        // The list is filled only inside done, so it holds results only after idle() has let the
        // callback run.
        new BmobQuery<WageUser>().findObjects(new FindListener<WageUser>() {
            @Override
            public void done(List<WageUser> list, BmobException e) {
                out.addAll(list);
            }
        });
        idle();
        return out;
    }

    @Test
    public void setBasicWage() throws Exception {
        // Starting from no records and a fresh login is what makes the zero hourly wage and the
        // single cloud user below hold.
        WageRecordJobTest.clearRecords();
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Activity basic = openSetting(main, R.id.item_setting);
        EditText month = basic.findViewById(R.id.et_month_money), hour = basic.findViewById(R.id.et_hour_money);

        // no hourly wage: refused, nothing stored
        month.setText("4000");
        basic.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("请输入小时工资", ShadowToast.getTextOfLatestToast());
        // The refused submit leaves the stored hourly wage at 0.
        assertEquals(0, WageUtils.getWageMoneyInfo().hourWage, 0);
        // a lone decimal point, as typed first, is no amount yet
        hour.setText(".");
        basic.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("请输入小时工资", ShadowToast.getTextOfLatestToast());

        // An hourly wage of 20 with a multiple of 1.5 gives 20 × 1.5 = 30, which the money field
        // shows with two decimals as 30.00 before any submit.
        hour.setText("20");
        ((EditText) basic.findViewById(R.id.et_wage_work)).setText("1.5");
        assertEquals("30.00", ((EditText) basic.findViewById(R.id.et_wage_work_money)).getText().toString());
        basic.findViewById(R.id.btn_submit).performClick();
        idle();
        assertTrue(basic.isFinishing());
        WageMoneyInfo saved = WageUtils.getWageMoneyInfo();
        assertEquals(4000, saved.monthWage, 0);
        // The first multiple keeps the typed 30. The second is 40, which is 2 × the hourly 20, a
        // value the screen supplies without the test typing it.
        assertEquals(30, saved.getMultiple().get(0).money, 0);
        assertEquals(40, saved.getMultiple().get(1).money, 0);
        List<WageUser> cloud = cloudUsers();
        // Exactly one WageUser row exists after saving, so the submit updated the user's row
        // rather than adding a second.
        assertEquals(1, cloud.size());
        assertEquals(20, cloud.get(0).getWageMoneyInfo().hourWage, 0);
        // MainActivity, still alive behind the settings, already shows the new month wage as
        // 4000.00.
        assertEquals("4000.00", ((TextView) main.findViewById(R.id.tv_month_money)).getText().toString());
    }

    @Test
    public void setPayCycle() throws Exception {
        WageRecordJobTest.clearRecords();
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Activity cycle = openSetting(main, R.id.item_cycle);
        Activity calendar = openTile(main, 0);   // the overtime calendar stays open behind the settings
        View picker = cycle.findViewById(R.id.mPickerView);
        // drag the picker up by 20 rows, slowly, so it comes to rest on "21号-下月20号"
        float row = picker.getHeight() / 3f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Forty moves, each half a row higher and a second apart: 40 × row / 2 = 20 rows in all,
        // slow enough that the release gives no fling.
        for (int i = 1; i <= 40; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 10, y - i * row / 2, 0));
        }
        // The release lands 20 rows above the start, where the last move ended.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 42000, MotionEvent.ACTION_UP, 10, y - 20 * row, 0));
        // the picker settles as it is drawn, frame by frame
        View root = cycle.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty steps of 50 ms give 1.5 s of looper time. The picker advances only as it is
        // drawn, so each step is followed by a draw into an off-screen canvas.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
        assertEquals("21号-下月20号", ((MItemView) cycle.findViewById(R.id.item_cycle)).getSubTitleText());
        cycle.findViewById(R.id.btn_submit).performClick();
        idle();
        WageMoneyInfo saved = WageUtils.getWageMoneyInfo();
        // The chosen entry is stored as start day 21 and end day 20.
        assertEquals(21, saved.startDay);
        assertEquals(20, saved.endDay);
        assertEquals(21, cloudUsers().get(0).getWageMoneyInfo().startDay);
        // the open overtime calendar follows: its days now start on the 21st
        GridView days = calendar.findViewById(R.id.mCalGrid);
        int first = 0;
        while (((WageDateInfo) days.getItemAtPosition(first)).year == 0) first++;
        assertEquals(21, ((WageDateInfo) days.getItemAtPosition(first)).day);
        // the home tab's period follows
        assertTrue(((TextView) main.findViewById(R.id.actionbar_title)).getText().toString().contains(".21 - "));
    }
}
