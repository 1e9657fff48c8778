/*
 * Exercises the period tracker: first-time setup of the cycle, stepping back through months, and
 * ticking habits on a past day's record both logged out and logged in. Records live in
 * CoreAppData.db and are keyed by a "yyyy-MM-01" date string, and settings live in PrefsUtil under
 * "pref_period_set" and "pref_menstruation_info". The @Before step clears records so each test
 * starts with no ticked days. The logged-in test resets the user at its end so later tests start
 * logged out.
 */
package com.lormelia.core.module.period;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.db.DbPeriod;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.ui.user.UserJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Period: first use opens the settings, a 30-day cycle is saved, then a past day gets a record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)   // as the other tests that log in
public class PeriodJobTest {

    /**
     * Runs before each test.
     */
    @Before
    public void clearRecords() throws Exception {
        CoreAppData.db.delete(PeriodRecordInfo.class); // day records of other tests must not be ticked off
    }

    @Test
    public void setCycleAndRecordDay() {
        MBaseAppData.setMyUserInfo(null);   // logged out: the day's record is kept locally
        PeriodActivity a = Robolectric.buildActivity(PeriodActivity.class).setup().visible().get();
        // With no saved settings, the screen starts the settings screen at once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PeriodSetActivity.class.getName(), next.getComponent().getClassName());

        PeriodSetActivity set = Robolectric.buildActivity(PeriodSetActivity.class, next).setup().visible().get();
        set.findViewById(R.id.mtv_cycle).performClick();
        ListView values = ShadowDialog.getLatestDialog().findViewById(R.id.xListView);
        // Position and id 10 are passed with a null view, so the list's item listener runs without
        // a laid-out row.
        values.performItemClick(null, 10, 10); // "30"
        set.findViewById(R.id.btn_save).performClick();
        assertTrue(PrefsUtil.getBoolean("pref_period_set", false));
        // The saved settings are read back as JSON to confirm that the 30-day cycle was stored.
        assertEquals(30, CoreAppData.getGson().fromJson(PrefsUtil.getString("pref_menstruation_info"), PeriodInfo.class).cycle);
        // Idling lets the tracker screen refresh from the new settings before its "剩" countdown is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((TextView) a.findViewById(R.id.tv_next_day)).getText().toString().startsWith("剩"));

        a.findViewById(R.id.iv_pre).performClick(); // previous month, its 1st day selected
        a.findViewById(R.id.ck_habit_1).performClick(); // 早餐
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // "%<" reuses the same Calendar, giving the key of the previous month's 1st, for example
        // "2024-04-01" when run in May.
        String day = String.format("%tY-%<tm-01", c);
        PeriodRecordInfo rec = DbPeriod.getInfo(day);
        assertNotNull(rec);
        assertTrue(rec.getHabit().contains("早餐"));
    }

    @Test
    public void cycleStepSkippingShownMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The settings start a 40-day cycle on the 1st of the current month.
        PrefsUtil.setString("pref_menstruation_info", CoreAppData.getGson().toJson(new PeriodInfo(c.getTime(), 40, 5)));
        PeriodActivity a = Robolectric.buildActivity(PeriodActivity.class).setup().get();
        a.findViewById(R.id.iv_pre).performClick(); // one 40-day cycle back from the 1st lands two months back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The title must show the previous month, for example "2024年04月" when run in May.
        c.add(Calendar.MONTH, -1);
        assertEquals(String.format("%tY年%<tm月", c), ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void loggedInEditIsStoredAgain() throws Exception {
        AppData.getInstance().init();
        // The helper from the user tests logs in with the given number before the tracker opens.
        UserJobsTest.logIn("13600006666");
        PeriodActivity a = Robolectric.buildActivity(PeriodActivity.class).setup().get();
        a.findViewById(R.id.iv_pre).performClick();
        // The first tick creates the record on the server, and idling lets that call finish before
        // the second tick.
        a.findViewById(R.id.ck_habit_1).performClick(); // created on the server
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.ck_habit_2).performClick(); // updated on the server
        shadowOf(Looper.getMainLooper()).idle();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        PeriodRecordInfo rec = DbPeriod.getInfo(String.format("%tY-%<tm-01", c));
        assertTrue(rec.getHabit().contains("水果"));
        // After the second tick updates the server, the local record's sync type must be back to
        // 0.
        assertEquals(0, rec.getSynType());
        // The user is cleared so the login does not leak into later tests.
        AppData.setMyUserInfo(null);
    }
}
