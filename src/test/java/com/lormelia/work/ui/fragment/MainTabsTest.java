/*
 * Checks the main activity's bottom bar and the publish dialog behind its add button. The first
 * test switches between the home and my tabs by inspecting MainFragment's child fragments, then
 * opens the dialog logged out, where an item closes it and starts the login route, and again after
 * a real login, where the same item opens a wage popup. The second test stores a leave record for
 * today and checks that the home screen shows today's card under wage types 1 and 2. Each test
 * clears the user, WageType or stored records it changed at its end.
 */
package com.lormelia.work.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.core.work.wage.ui.PopupMenuWage;
import com.lormelia.work.Constants;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.MainActivity;
import com.lormelia.work.ui.user.UserLoginActivity;
import com.lormelia.work.widget.PublishDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 and the bottom bar: home and "my" tabs switch, the + dialog opens and routes by login state. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Four rounds of 500 ms looper time, 2 s in all, with no real sleeps, so only work posted to
     * the main looper gets to run.
     */
    private static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Clicks the add button and returns the latest dialog after checking that it is a
     * PublishDialog that is showing.
     */
    private static Dialog openPublish(MainActivity main) {
        main.findViewById(R.id.btn_add).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PublishDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void tabsSwitchAndPlusDialogRoutesByLogin() {
        // Starts logged out, so the my tab shows the login label and every publish item asks for
        // login.
        AppData.setMyUserInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment home = mainFragment.getChildFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(home instanceof TabHomeFragment);

        main.findViewById(R.id.btn_tab_user).performClick();
        idle();
        // Index 1 of the child fragments is the my tab after the first click adds it; home stays
        // in the container, hidden rather than removed.
        Fragment my = mainFragment.getChildFragmentManager().getFragments().get(1);
        assertTrue(my instanceof TabMyFragmentMeizu && my.isVisible());
        assertTrue(home.isHidden());
        assertEquals("登录", ((TextView) my.getView().findViewById(R.id.tv_username)).getText().toString());
        main.findViewById(R.id.btn_tab_home).performClick();
        idle();
        assertTrue(home.isVisible() && my.isHidden());

        // logged out: any + item asks for login, and the dialog closes
        Dialog dialog = openPublish(main);
        dialog.findViewById(R.id.btn_add_jb).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The login request is read from the application's queue and named by a URI path rather
        // than by a class, so its path is compared.
        Intent login = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("/user/login", login.getData().getPath());

        // logged in through the login screen (after the agreement's init): "加班" opens today's record sheet
        AppData.getInstance().init();
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class).setup();
        Activity loginScreen = c.get();
        ((EditText) loginScreen.findViewById(R.id.et_mobile)).setText("13800138000");
        ((EditText) loginScreen.findViewById(R.id.et_code)).setText("1234");
        ((CheckBox) loginScreen.findViewById(R.id.ck_agreement)).setChecked(true);
        loginScreen.findViewById(R.id.btn_login).performClick();
        idle();
        c.pause().stop().destroy(); // finished: destroyed as the system does, so its SMS handler is gone
        assertTrue(AppData.isLogin());
        // The same button now opens a PopupMenuWage instead of asking for login; the user is
        // cleared afterwards so other tests start logged out.
        openPublish(main).findViewById(R.id.btn_add_jb).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupMenuWage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppData.setMyUserInfo(null);
    }

    @Test
    public void hourAndPieceHomesShowTodaysCardForALeaveAlone() throws Exception {
        AppData.getInstance().init();
        LocalDate t = LocalDate.now();
        WageItemInfo item = new WageItemInfo();
        // A leave record for today carries an item of 2 hours serialized with the shared Gson; its
        // date string comes from WageUtils, and add() stores it.
        item.hour = 2;
        WageQjInfo qj = new WageQjInfo();
        qj.year = t.getYear();
        qj.month = t.getMonthValue();
        qj.day = t.getDayOfMonth();
        qj.date = WageUtils.formatWageDate(qj.year, qj.month, qj.day);
        qj.json = CoreAppData.getGson().toJson(item);
        qj.add();
        // Each wage type gets a freshly built MainActivity so the home tab is created under that
        // type.
        for (int type = 1; type <= 2; type++) {
            Constants.WageType = type;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            assertTrue("WageType " + type, main.findViewById(R.id.layout_today).isShown());
        }
        // Restores the default type and deletes the WageQjInfo records so other tests see neither.
        Constants.WageType = 0;
        CoreAppData.db.delete(WageQjInfo.class);
    }
}
