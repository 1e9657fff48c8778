/*
 * Walks the mood-posting flow: a logged-out submit offers login, then after logging in, a submit
 * without a mood is refused, a mood is picked from the dialog, and the post succeeds. Each step
 * relies on the same SendStatusActivity instance, which reads the login state again when its
 * button is tapped. idle() gives the cloud save time before the success toast and finish() are
 * checked.
 */
package com.lormelia.core.module.status;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.R;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.ui.user.UserJobsTest;
import com.lormelia.work.ui.user.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mood: posting asks to log in first (its button opens the app's login), then for a mood from
 * assets/rich_status.txt; the post is saved to the cloud. The list screen does not read posts back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)   // as the other tests that log in
public class StatusJobTest {

    /**
     * Each round sleeps 50 ms of real time, then runs 500 ms of looper time, four times over.
     */
    static void idle() {
        for (int i = 0; i < 4; i++) {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void postMoodAfterLogin() throws Exception {
        // The agreement flag is set before init, which the app's cloud setup checks.
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        MBaseAppData.setMyUserInfo(null);   // logged out, whatever an earlier test left
        SendStatusActivity a = Robolectric.buildActivity(SendStatusActivity.class).setup().visible().get();
        a.findViewById(R.id.btn_submit).performClick();
        // The negative button of the login prompt is the one that opens the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_negative).performClick(); // 去登录
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), open.getComponent().getClassName());
        // Logging in after the screen is open works because the next submit reads the login state
        // again.
        UserJobsTest.logIn("13900139000");

        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择一个能代表您此时的心情图标", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.choose_mood_ll).performClick();
        idle();
        GridView moods = ShadowDialog.getLatestDialog().findViewById(R.id.gview);
        // The mood dialog offers exactly three choices.
        assertEquals(3, moods.getAdapter().getCount());
        // Checking the second mood's box updates the screen's mood label to "平静".
        moods.getChildAt(1).findViewById(R.id.ck_name).performClick();
        assertEquals("平静", ((TextView) a.findViewById(R.id.action_name)).getText().toString());
        a.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After the post succeeds the screen finishes itself.
        assertTrue(a.isFinishing());
    }
}
