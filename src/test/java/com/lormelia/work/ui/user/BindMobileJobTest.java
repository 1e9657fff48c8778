/*
 * Logs in through UserJobsTest.logIn and then drives BindMobileActivity. A number that is too
 * short and a code that is too short each give their toast, and then valid values bind the new
 * number. The test checks the in-memory user and then a fresh cloud login with the new number and
 * its password. The class has no @Before, so the test itself sets the agreement flag, initialises
 * AppData and clears the static user first.
 */
package com.lormelia.work.ui.user;

import android.os.Looper;
import android.widget.EditText;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the account's phone number on the bind-mobile screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
public class BindMobileJobTest {

    @Test
    public void newNumberIsBoundToTheLoggedInAccount() throws Exception {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        AppData.setMyUserInfo(null);
        UserJobsTest.logIn("13800000001");

        ActivityController<BindMobileActivity> c = Robolectric.buildActivity(BindMobileActivity.class).setup();
        BindMobileActivity bind = c.get();
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("1380000");
        bind.findViewById(R.id.btn_getcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13900000002");
        bind.findViewById(R.id.btn_getcode).performClick();
        ((EditText) bind.findViewById(R.id.et_code)).setText("12");
        bind.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_code)).setText("1234");
        bind.findViewById(R.id.btn_submit).performClick();
        // Runs the work that submit posted to the main looper before the toast and the finish are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        c.pause().stop().destroy(); // finished: destroyed as the system does, so its SMS handler is gone
        assertEquals("13900000002", AppData.getMyUserInfo().getMobilePhoneNumber());
        // the cloud account now logs in with the new number and its password
        BmobException[] err = {new BmobException(-1, "no answer")};
        // The password comes from getUserPwd for the new number, so the login checks that the
        // stored account moved to that number.
        BmobUser.loginByAccount("13900000002", ApiServerUser.getUserPwd("13900000002"),
                new LogInListener<UserInfo>() {
                    @Override
                    public void done(UserInfo user, BmobException e) {
                        err[0] = e;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(err[0]);
    }
}
