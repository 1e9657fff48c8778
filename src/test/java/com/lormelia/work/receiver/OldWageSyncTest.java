/*
 * Checks that an old account's cloud Wage rows become local WageJbInfo rows and cloud WageJb rows
 * once the user accepts the sync prompt. setUp marks the agreement accepted, reinitialises AppData
 * with no user, empties the local overtime and leave tables, and clears JobRunner's static queue.
 * save and idle push each cloud write through the main looper. The test seeds the account, its
 * WageUser and Wage rows from oldDay, then logs in and expects MainActivity to start
 * SyncDialogActivity. It accepts the prompt, runs the queued service work with JobRunner.runAll,
 * and checks local rows, cloud rows, the told flag, and that a new main screen asks no more.
 */
package com.lormelia.work.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.WageJb;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.R;
import com.lormelia.work.model.Wage;
import com.lormelia.work.ui.activity.MainActivity;
import com.lormelia.work.ui.user.SyncDialogActivity;
import com.lormelia.work.ui.user.UserJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
public class OldWageSyncTest {

    @Before
    public void setUp() throws Exception {
        // The first activity MainActivity starts must be the sync prompt, so the agreement is
        // marked accepted here.
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        AppData.setMyUserInfo(null);
        CoreAppData.db.delete(WageJbInfo.class);
        CoreAppData.db.delete(WageQjInfo.class);
        // JobRunner's queue is static and outlives a test, so work left by earlier tests is
        // dropped here.
        JobRunner.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The save result is ignored. idle() runs the callback so the row exists before the next step.
     */
    private static void save(BmobObject o) {
        o.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        idle();
    }

    /**
     * Builds a row in the old format for the year 2020: its date comes from formatWageDate, and
     * its overtime is the JSON of a WageItemInfo holding only the hours.
     */
    private static Wage oldDay(int userId, int month, int day, int hour) {
        WageItemInfo item = new WageItemInfo();
        item.hour = hour;
        Wage w = new Wage();
        w.userId = userId;
        w.year = 2020;
        w.month = month;
        w.day = day;
        w.date = WageUtils.formatWageDate(2020, month, day);
        w.jbJson = CoreAppData.getGson().toJson(item);
        return w;
    }

    @Test
    public void oldWageRowsMigratedAfterPrompt() throws Exception {
        // an account of the old version: user 7 with a WageUser not yet told, and old Wage rows in the cloud
        UserInfo old = new UserInfo();
        old.setUsername("13500001111");
        old.setMobilePhoneNumber("13500001111");
        old.setPassword(ApiServerUser.getUserPwd("13500001111"));
        old.setUserId(7);
        old.signUp(new SaveListener<UserInfo>() {
            @Override
            public void done(UserInfo u, BmobException e) {
            }
        });
        idle();
        // Signs out after the sign-up, so the app's own login below is what opens the session.
        BmobUser.logOut();
        WageUser wu = new WageUser();
        wu.userId = 7;
        save(wu);
        save(oldDay(7, 5, 3, 2));
        save(oldDay(7, 12, 31, 4));
        save(oldDay(8, 5, 4, 1)); // someone else's

        UserJobsTest.logIn("13500001111");
        assertEquals(0, WageUtils.getWageUserInfo().told.intValue()); // the cloud's WageUser (401 on adding a second)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(SyncDialogActivity.class.getName(), prompt.getComponent().getClassName());
        SyncDialogActivity dialog = Robolectric.buildActivity(SyncDialogActivity.class, prompt).setup().get();
        dialog.findViewById(R.id.btn_sync_ok).performClick();
        // Accepting the prompt only queues service work. runAll hands it to the service and idles
        // after each piece so its cloud writes complete.
        JobRunner.runAll();

        assertTrue(dialog.isFinishing());
        // Only user 7's rows are migrated and user 8's May 4 row is left out, so May holds one
        // day, the 3rd, with 2 hours.
        List<WageJbInfo> may = WageUtils.getWageJbList(2020, 5);
        assertEquals(1, may.size());
        assertEquals(3, may.get(0).day);
        assertEquals(2, may.get(0).getItemInfo().hour);
        assertEquals(31, WageUtils.getWageJbList(2020, 12).get(0).day);
        List<Object> cloud = new ArrayList<>();
        new BmobQuery<WageJb>().addWhereEqualTo("userId", 7).findObjects(new FindListener<WageJb>() {
            @Override
            public void done(List<WageJb> list, BmobException e) {
                cloud.addAll(list);
            }
        });
        new BmobQuery<WageUser>().addWhereEqualTo("userId", 7).findObjects(new FindListener<WageUser>() {
            @Override
            public void done(List<WageUser> list, BmobException e) {
                cloud.add(list.get(0).told);
            }
        });
        idle();
        // Relies on the WageJb callback running before the WageUser one, so told lands at index 2,
        // after the two overtime rows.
        assertEquals(3, cloud.size()); // WageJb rows of May and December, then the WageUser's told
        assertEquals(1, cloud.get(2));
        // told now: the home tab asks no more
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // No started intent means the new main screen did not open the prompt again.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
