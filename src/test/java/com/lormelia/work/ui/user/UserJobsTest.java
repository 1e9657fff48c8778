/*
 * Robolectric tests for the user screens, run with JobRunner installed as a shadow. They cover
 * login by phone code and by the authQQ button, editing the profile and reading it back after a
 * simulated restart, logging out, and deleting the account on the channel set in the test. setUp
 * resets the shared static state before each test. The helpers let the tests log in, open the "my"
 * tab and the profile, look rows up in the cloud store, and answer the photo pick and crop
 * screens. Taps go through atPersonsPace where the next tap must not fall within the time window
 * that would drop it.
 */
package com.lormelia.work.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.photopick.PhotoPickActivity;
import com.lormelia.core.bmob.service.Remember;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.R;
import com.lormelia.work.receiver.SyncUserLogoutService;
import com.lormelia.work.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
public class UserJobsTest {

    @Before
    public void setUp() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        AppData.setMyUserInfo(null);
        JobRunner.clear();
    }

    private static void idle() {
        // Runs all tasks that are due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles, then waits: xUtils' @Event drops a tap that comes within 300 ms (wall clock) of the last. */
    private static void atPersonsPace() throws InterruptedException {
        idle();
        Thread.sleep(350);
    }

    /** Logs in through the login screen as a person does (number, code, agreement ticked), then runs the queued sync work. */
    public static void logIn(String phone) throws Exception {
        // Built with no intent, as a login screen opened directly. It is destroyed after login so
        // it does not stay alive into the caller's test.
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity login = c.get();
        ((CheckBox) login.findViewById(R.id.ck_agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
        // A code is requested before the code is typed and login is tapped, in the same order a
        // person taps.
        login.findViewById(R.id.btn_getcode).performClick();
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        JobRunner.runAll();
        c.pause().stop().destroy(); // finished: destroyed as the system does, so its SMS handler is gone
        // Makes the calling test fail at once if login did not leave a user set.
        assertNotNull(AppData.getMyUserInfo());
    }

    /**
     * Keeps no controller, so screens opened here are never destroyed by the tests.
     */
    private static MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.btn_tab_user).performClick();
        idle();
        return main;
    }

    /**
     * Waits before the tap and after the profile is built, so the next tap is not dropped. With a
     * user logged in, tapping the name must open UserInfoActivity rather than the login screen.
     */
    private static UserInfoActivity openProfile(MainActivity main) throws InterruptedException {
        atPersonsPace();
        main.findViewById(R.id.tv_username).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        atPersonsPace();
        return info;
    }

    /** The cloud's answer to getObject(objectId) for cls: 0 when found, else the error code. */
    private static <T> int lookUp(Class<T> cls, String objectId) {
        // The callback writes into a list, so code.get(0) throws if the callback has not run
        // during idle().
        List<Integer> code = new ArrayList<>();
        // Only two classes are handled. Any cls other than UserInfo gets the WageUser listener
        // through an unchecked cast.
        QueryListener<T> l = cls == UserInfo.class
                ? (QueryListener<T>) new QueryListener<UserInfo>() {
                    @Override
                    public void done(UserInfo o, BmobException e) {
                        code.add(e == null ? 0 : e.getErrorCode());
                    }
                }
                : (QueryListener<T>) new QueryListener<WageUser>() {
                    @Override
                    public void done(WageUser o, BmobException e) {
                        code.add(e == null ? 0 : e.getErrorCode());
                    }
                };
        new BmobQuery<T>().getObject(objectId, l);
        idle();
        return code.get(0);
    }

    /** Runs the photo pick/crop screen the profile started for a result; chosen is the system chooser's answer (pick only). */
    private static Intent answer(Intent started, Intent chosen) {
        // The intent the profile started is used to build PhotoPickActivity, so the pick screen
        // sees the same request.
        PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, started).setup().get();
        if (chosen != null) {
            // In pick mode the screen first starts another activity for a result. chosen is handed
            // back as that activity's answer.
            shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        }
        // The pick screen must have finished with RESULT_OK. Its result intent is what the profile
        // receives.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        return shadowOf(pick).getResultIntent();
    }

    @Test
    public void logInFromMyTabWithPhoneAndCode() throws Exception {
        MainActivity main = openMyTab();
        TextView name = main.findViewById(R.id.tv_username);
        assertEquals("登录", name.getText().toString());
        name.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class, next).setup();
        UserLoginActivity login = c.get();
        ((CheckBox) login.findViewById(R.id.ck_agreement)).setChecked(true);
        EditText mobile = login.findViewById(R.id.et_mobile);
        // Ten digits: tapping for a code must give the number toast.
        mobile.setText("1381234567");
        login.findViewById(R.id.btn_getcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        mobile.setText("13812345678");
        login.findViewById(R.id.btn_getcode).performClick();
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        JobRunner.runAll();
        assertTrue(login.isFinishing());
        c.pause().stop().destroy();
        // The label masks the middle four digits: 13812345678 shows as 138****5678.
        assertEquals("138****5678", name.getText().toString());
        assertEquals("13812345678", AppData.getMyUserInfo().getMobilePhoneNumber());

        AppData.setMyUserInfo(null); // QQ: authorised by the sign-in stand-in, whose user is named 本机用户
        c = Robolectric.buildActivity(UserLoginActivity.class).setup();
        ((CheckBox) c.get().findViewById(R.id.ck_agreement)).setChecked(true);
        c.get().findViewById(R.id.authQQ).performClick();
        JobRunner.runAll();
        c.pause().stop().destroy();
        // The user from the authQQ login has no phone number. The same name TextView on the
        // still-open main screen shows that user's name.
        assertNull(AppData.getMyUserInfo().getMobilePhoneNumber());
        assertEquals("本机用户", name.getText().toString());
    }

    @Test
    public void editNicknameKeptAfterRestartThenLogOut() throws Exception {
        logIn("13900001111");
        UserInfoActivity info = openProfile(openMyTab());
        assertEquals(View.GONE, info.findViewById(R.id.tv_logout).getVisibility()); // shown on the OPPO channel only
        // The nickname dialog is the latest dialog shown. Its text is set and confirmed with
        // btn_ok.
        info.findViewById(R.id.item_nick).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText("小明同学");
        input.findViewById(R.id.btn_ok).performClick();
        atPersonsPace();
        info.findViewById(R.id.item_sex).performClick();
        ListView sexes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sexes.performItemClick(sexes.getAdapter().getView(1, null, sexes), 1, 1); // 女
        atPersonsPace();
        info.findViewById(R.id.item_age).performClick();
        // The age dialog is confirmed without changes. The check further down expects today's date
        // from TimeUtils.getDate().
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        atPersonsPace();
        // Tapping the head starts the photo pick for a result. The PNG only has to exist before
        // answer() feeds its Uri back.
        info.findViewById(R.id.iv_head).performClick();
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The pick screen's result is given to the profile, which then starts the crop step for a
        // result.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, answer(pick.intent, new Intent().setData(Uri.fromFile(picked))));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop step starts no chooser, so it is answered with null.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, answer(crop.intent, null));
        idle();
        List<UserInfo> cloud = new ArrayList<>();
        // The row is read back from the store by the user's objectId, so the checks prove the
        // edits were saved in the cloud and not only in memory.
        new BmobQuery<UserInfo>().getObject(AppData.getMyUserInfo().getObjectId(), new QueryListener<UserInfo>() {
            @Override
            public void done(UserInfo u, BmobException e) {
                cloud.add(u);
            }
        });
        idle();
        assertEquals("小明同学", cloud.get(0).getNick());
        // Sex value 2 results from choosing list position 1 above.
        assertEquals(2, cloud.get(0).getSex());
        assertEquals(TimeUtils.getDate(), cloud.get(0).getAge());
        // The head URL's last path segment must name a file under files/bmob/files.
        assertTrue(new File(info.getFilesDir(), "bmob/files/" + Uri.parse(cloud.get(0).getHead()).getLastPathSegment()).isFile());
        assertEquals(cloud.get(0).getHead(), AppData.getMyUserInfo().getHead());
        // a new process: the in-memory user is gone, the stored one is read back
        Field cached = MBaseAppData.class.getDeclaredField("mUserInfo");
        cached.setAccessible(true);
        cached.set(null, null);
        MainActivity main = openMyTab();
        TextView name = main.findViewById(R.id.tv_username);
        assertEquals("小明同学", name.getText().toString());
        assertEquals("小明同学", BmobUser.getCurrentUser(UserInfo.class).getNick());

        info = openProfile(main);
        info.findViewById(R.id.btn_logout).performClick();
        // The alert's negative button is the one that confirms logout here. The checks below need
        // the user cleared both in memory and in the store's current user.
        ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_negative).performClick();
        idle();
        assertTrue(info.isFinishing());
        assertNull(AppData.getMyUserInfo());
        assertNull(BmobUser.getCurrentUser(UserInfo.class));
        assertEquals("登录", name.getText().toString());
    }

    @Test
    public void deleteAccountOnOppoChannel() throws Exception {
        logIn("13700002222");
        // The static channel is set before the profile opens, which is what makes the delete entry
        // visible.
        MBaseAppData.APPCHANNEL = "oppo";
        UserInfoActivity info = openProfile(openMyTab());
        View tvLogout = info.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, tvLogout.getVisibility());
        tvLogout.performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        UserLogoutActivity logout = Robolectric.buildActivity(UserLogoutActivity.class, next).setup().get();
        String userObjectId = AppData.getMyUserInfo().getObjectId();
        String wageUserObjectId = WageUtils.getWageUserInfo().getObjectId();
        // 0 here proves the wage user existed before the deletion, so the later 101 means the
        // deletion removed it.
        assertEquals(0, lookUp(WageUser.class, wageUserObjectId));
        Remember birthday = new Remember(); // a synced reminder of this user
        birthday.setUserId(AppData.getMyUserId());
        // The save sets the objectId on birthday, and the later lookup uses that id.
        birthday.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
        logout.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mdroid_alert_negative).performClick();
        idle();
        assertTrue(logout.isFinishing());
        assertTrue(info.isFinishing());
        assertNull(AppData.getMyUserInfo());
        Intent started;
        // Recorded services are taken in order until SyncUserLogoutService. If none was started,
        // getNextStartedService() gives null and the loop throws.
        do {
            started = shadowOf(logout).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(SyncUserLogoutService.class.getName()));
        // Robolectric does not run started services on its own, so the service is built from the
        // recorded intent and its start command is run by hand.
        Robolectric.buildService(SyncUserLogoutService.class, started).create().startCommand(0, 1);
        idle();
        // Each lookup that found the row before now fails with 101: the user, the wage user and
        // the reminder must all be gone from the store.
        assertEquals(101, lookUp(UserInfo.class, userObjectId));
        assertEquals(101, lookUp(WageUser.class, wageUserObjectId));
        List<Integer> code = new ArrayList<>();
        new BmobQuery<Remember>().getObject(birthday.getObjectId(), new QueryListener<Remember>() {
            @Override
            public void done(Remember o, BmobException e) {
                code.add(e == null ? 0 : e.getErrorCode());
            }
        });
        idle();
        assertEquals(Integer.valueOf(101), code.get(0));
        // The static channel is set back to the empty string so later tests do not see it.
        MBaseAppData.APPCHANNEL = "";
    }
}
