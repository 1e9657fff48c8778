/*
 * Checks that wage overtime and leave records saved on the device reach the Bmob cloud under the
 * logged-in user's id and come back after a logout and a new login. `saveDay` stores records the
 * way the app does, which queues upload jobs. `JobRunner`, installed as a Robolectric shadow,
 * collects those jobs until `runAll` runs them. The cloud helpers then query Bmob and idle the
 * main looper so the listener has filled the result before it is returned. The last test checks
 * that rows marked deleted but never uploaded are removed locally by the note and attendance sync
 * services, which then stop.
 */
package com.lormelia.core.bmob.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.DbAttendance;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.WageJb;
import com.lormelia.core.work.wage.api.WageQj;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.ui.user.UserJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * Registering `JobRunner` as a shadow lets the tests collect and run the queued sync jobs
 * themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
public class SyncJobsTest {

    /**
     * The agreement flag is set before `init()`; the user, both wage tables and the queued jobs
     * are then reset, so each test starts logged out and empty.
     */
    @Before
    public void setUp() throws Exception {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        AppData.setMyUserInfo(null);
        CoreAppData.db.delete(WageJbInfo.class);
        CoreAppData.db.delete(WageQjInfo.class);
        JobRunner.clear();
    }

    /**
     * Query results come back through the listener on the main looper, so the looper is idled
     * before `out` is returned; the limit of 100 is enough for one user's month rows.
     */
    private static <T> List<T> cloud(String key, Object value, FindListener<T> l, List<T> out) {
        new BmobQuery<T>().addWhereEqualTo(key, value).setLimit(100).findObjects(l);
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    private static List<WageJb> cloudJb(int userId) {
        List<WageJb> out = new ArrayList<>();
        return cloud("userId", userId, new FindListener<WageJb>() {
            @Override
            public void done(List<WageJb> list, BmobException e) {
                out.addAll(list);
            }
        }, out);
    }

    private static List<WageQj> cloudQj(int userId) {
        List<WageQj> out = new ArrayList<>();
        return cloud("userId", userId, new FindListener<WageQj>() {
            @Override
            public void done(List<WageQj> list, BmobException e) {
                out.addAll(list);
            }
        }, out);
    }

    /** Saves a day as the wage popup does: the record's add() stores it locally and queues the upload. */
    private static void saveDay(int month, int day, int jbHour, int qjHour) {
        WageItemInfo item = new WageItemInfo();
        item.hour = jbHour;
        WageJbInfo jb = new WageJbInfo();
        jb.year = 2026;
        jb.month = month;
        jb.day = day;
        jb.date = WageUtils.formatWageDate(2026, month, day);
        jb.json = CoreAppData.getGson().toJson(item);
        jb.add();
        if (qjHour > 0) {
            item.hour = qjHour;
            WageQjInfo qj = new WageQjInfo();
            qj.year = 2026;
            qj.month = month;
            qj.day = day;
            qj.date = jb.date;
            qj.json = CoreAppData.getGson().toJson(item);
            qj.add();
        }
    }

    @Test
    public void savedDayReachesCloudUnderUsersId() throws Exception {
        UserJobsTest.logIn("13600001111");
        // The second account is the one logged in, with userId 2, so the rows must be stored under
        // 2 and user 1 must have none.
        UserJobsTest.logIn("13600002222"); // a second account gets the next userId
        int userId = AppData.getMyUserId();
        assertEquals(2, userId);
        saveDay(3, 5, 2, 3);
        JobRunner.runAll();
        List<WageJb> jb = cloudJb(userId);
        assertEquals(1, jb.size());
        assertEquals(3, jb.get(0).month);
        assertEquals(5, jb.get(0).getWageList().get(0).day);
        assertEquals(2, jb.get(0).getWageList().get(0).getItemInfo().hour);
        // The leave record is uploaded separately and keeps its own 3 hours.
        assertEquals(3, cloudQj(userId).get(0).getWageList().get(0).getItemInfo().hour);
        // a second day of the month updates the same month row, which then holds both days
        saveDay(3, 6, 1, 0);
        JobRunner.runAll();
        jb = cloudJb(userId);
        assertEquals(1, jb.size());
        assertEquals(2, jb.get(0).getWageList().size());
        assertTrue(cloudJb(1).isEmpty());
    }

    @Test
    public void dayComesBackAfterLogoutAndLogIn() throws Exception {
        UserJobsTest.logIn("13600003333");
        // 11 months with two days each make 11 cloud month rows and 22 day records, more rows than
        // one page of 10.
        for (int month = 1; month <= 11; month++) { // more months than a page of 10, two days each
            saveDay(month, 9, 4, 1);
            saveDay(month, 10, 2, 1);
        }
        JobRunner.runAll();
        AppData.logout();
        // Logging out empties the local wage rows, so anything found after the new login came back
        // from the cloud.
        assertTrue(WageUtils.getWageJbList(2026, 3).isEmpty());
        UserJobsTest.logIn("13600003333"); // the login screen runs AppData.syncData(2)
        List<WageJbInfo> back = WageUtils.getWageJbList(2026, 3);
        assertEquals(2, back.size());
        // The two March days may come back in either order.
        WageJbInfo ninth = back.get(0).day == 9 ? back.get(0) : back.get(1);
        assertEquals(9, ninth.day);
        assertEquals(4, ninth.getItemInfo().hour);
        assertEquals(11, cloudJb(AppData.getMyUserId()).size());
        // All 11 months come back with both days, including the one beyond the first page.
        for (int month = 1; month <= 11; month++) {
            assertEquals("month " + month, 2, WageUtils.getWageJbList(2026, month).size());
            assertEquals("month " + month, 2, WageUtils.getWageQjList(2026, month).size());
        }
    }

    /** Logged in, rows added offline and then deleted (never uploaded) are dropped locally and the sync ends. */
    @Test
    public void neverUploadedDeletesAreDroppedAndSyncEnds() throws Exception {
        // The notes and attendance tables are emptied so the counts below cover only the two rows
        // made here.
        UserJobsTest.logIn("13600004444");
        CoreAppData.db.delete(NoteInfo.class);
        CoreAppData.db.delete(AttendanceInfo.class);
        NoteInfo n = new NoteInfo();
        n.setSynType(MBaseConstants.SyncOpType.Delete.getType());
        DbNotes.save(n);
        AttendanceInfo w = new AttendanceInfo();
        w.setSynType(MBaseConstants.SyncOpType.Delete.getType());
        DbAttendance.save(w);
        for (Class<? extends Service> c : List.of(SyncNoteDataService.class, SyncAttendanceDataService.class)) {
            // Each service is started with type 1 and must stop itself; both tables then being
            // empty shows that the deleted, never-uploaded rows were removed.
            Service s = Robolectric.buildService(c, new Intent().putExtra("type", 1)).create().startCommand(0, 1).get();
            assertTrue(c.getSimpleName(), shadowOf(s).isStoppedBySelf());
        }
        assertEquals(0, CoreAppData.db.selector(NoteInfo.class).count());
        assertEquals(0, CoreAppData.db.selector(AttendanceInfo.class).count());
    }
}
