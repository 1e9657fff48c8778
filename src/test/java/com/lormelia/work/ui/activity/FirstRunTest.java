/*
 * Drives the first and second launch: a fresh splash must start only the agreement screen,
 * accepting it must start the main activity and record the agreement, first-boot flag and version
 * code in preferences, and a later splash must go straight to the main activity. Intents are taken
 * one at a time from the application's started-activity queue through next(), which first lets
 * posted work run. The single test depends on its order, because the preferences written when the
 * agreement is accepted are what let the second splash skip it.
 */
package com.lormelia.work.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.ui.AgreementDialogActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.ui.fragment.MainFragment;
import com.lormelia.work.ui.fragment.TabHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1/J2: first start shows the agreement, accepting leads to the main screen, a second start goes straight there. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by 300 ms so that delayed posts run, then pops the oldest
     * started intent, or null when none is queued; each call consumes the intent it returns.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void agreementOnFirstStartThenStraightToMain() {
        AppData.setMyUserInfo(null); // a fresh install: no user left in memory by an earlier test class
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent agreement = next();
        assertEquals(AgreementDialogActivity.class.getName(), agreement.getComponent().getClassName());
        // Because next() consumes the agreement intent, a null on this second call proves the
        // splash started exactly one activity.
        assertNull("nothing else starts before the agreement is accepted", next());

        // The dialog is built from the captured intent so any extras the splash put on it reach
        // it; clicking OK is what lets the launch continue to the main screen.
        AgreementDialogActivity dialog = Robolectric.buildActivity(AgreementDialogActivity.class, agreement).setup().get();
        dialog.findViewById(R.id.mdroid_base_dialog_ok).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Accepting finishes the splash and persists three values, while isFirstIntallBoot stays
        // true for this launch; the last assertion shows it is cleared on the next splash.
        assertTrue(splash.get().isFinishing());
        assertTrue(PrefsUtil.getBoolean("sp_key_user_agree", false));
        assertFalse(PrefsUtil.getBoolean("sp_key_firstboot", true));
        assertEquals(AppUtils.getVersionCode(app), PrefsUtil.getInt("sp_key_vercode", -1));
        assertTrue(AppData.isFirstIntallBoot);
        // Runs the finished splash through the rest of its lifecycle so it does not linger beside
        // the main activity built next.
        splash.pause().stop().destroy();

        // the main screen shows the home tab with this month's figures
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The activity and MainFragment both use the container id content_frame, so the outer
        // lookup goes to the activity's manager and the inner one to MainFragment's child manager.
        Fragment mainFragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(mainFragment instanceof MainFragment);
        Fragment home = mainFragment.getChildFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(home instanceof TabHomeFragment && home.isVisible());
        assertEquals("0.00", ((TextView) activity.findViewById(R.id.tv_month_money)).getText().toString());

        // second start: no agreement, straight to the main screen, no longer a first boot
        Robolectric.buildActivity(SplashActivity.class).setup();
        // No agreement intent comes first this time, so the first queued intent is already the
        // main activity.
        Intent again = next();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(AppData.isFirstIntallBoot);
    }
}
