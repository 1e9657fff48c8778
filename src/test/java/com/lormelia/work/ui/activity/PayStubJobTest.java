/*
 * Exercises the pay-stub feature end to end after a real login through the login screen: adding,
 * editing and deleting monthly stubs from the home tile, and the yearly total shown by the list.
 * Each step builds the next activity from the intent the previous one started, waits with idle(),
 * and reads results from views, toasts and the latest dialog. The list activity stays alive across
 * the add screens, so its row count and total are checked after each submit. The second test saves
 * stubs through ApiPayStub directly and checks that only the shown year is summed.
 */
package com.lormelia.work.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.devserver.LocalApiServer;
import com.lormelia.work.AppData;
import com.lormelia.work.JobRunner;
import com.lormelia.work.R;
import com.lormelia.work.api.ApiPayStub;
import com.lormelia.work.ui.user.UserLoginActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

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
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)   // as the other tests that log in: the job enqueuer is kept across tests
public class PayStubJobTest {

    /**
     * Alternates short real sleeps with looper time so that work finishing on other threads can
     * post back and run; four rounds give 200 ms of wall time and 2 s of looper time.
     */
    static void idle() {
        for (int i = 0; i < 4; i++) {
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Before
    public void login() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);   // agreement accepted at the first start
        AppData.getInstance().init();
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class).setup();
        Activity login = c.get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13900139000");
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        ((CheckBox) login.findViewById(R.id.ck_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        c.pause().stop().destroy(); // finished: destroyed as the system does, so its SMS handler is gone
        assertTrue(AppData.isLogin());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the shown popup or dialog that says label. */
    static View menuRow(String label) {
        // Searches the latest dialog's window because both the popups and the confirmations are
        // found through it; findViewsWithText matches substrings regardless of case, so the loop
        // keeps only a view whose text equals label exactly.
        idle();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (label.contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("no " + label);
    }

    /**
     * Opens the month picker and clicks the grid cell at index month - 1, so month 3 clicks child
     * 2; this relies on the grid listing January first.
     */
    static void pickMonth(Activity add, int month) {
        add.findViewById(R.id.item_month).performClick();
        idle();
        GridView months = ShadowDialog.getLatestDialog().findViewById(R.id.gview);
        months.getChildAt(month - 1).performClick();
    }

    /**
     * Clicks the given button, checks that it started PayStubAddActivity, and builds that activity
     * from the same intent so any extras reach it.
     */
    static Activity openAdd(Activity list, View button) {
        button.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PayStubAddActivity.class.getName(), next.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(PayStubAddActivity.class, next).setup().get();
        idle();
        return add;
    }

    static void submit(Activity add) {
        add.findViewById(R.id.btn_submit).performClick();
        idle();
        // A successful submit finishes the add screen; on failure the latest toast text becomes
        // the assertion message.
        assertTrue(ShadowToast.getTextOfLatestToast(), add.isFinishing());
    }

    @Test
    public void addEditDeleteStubsFromHomeTile() throws Exception {
        LocalApiServer.startAndPoint();   // the cloud's uploads are served over http, as the code expects
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((GridView) main.findViewById(R.id.mGridView)).getChildAt(3).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(PayStubActivity.class.getName(), main.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity list = Robolectric.buildActivity(PayStubActivity.class, view).setup().get();
        idle();
        // The year is read from the clock so the month labels and totals match what the screens
        // compute for today.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // March with a photo; an empty amount is refused first
        Activity add = openAdd(list, list.findViewById(R.id.btn_add));
        pickMonth(add, 3);
        assertEquals(year + "年-3月", ((MItemView) add.findViewById(R.id.item_month)).getSubTitleText());
        // Submitting before an amount is entered shows a toast and keeps the screen open.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的实发工资金额", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.et_money)).setText("5000");
        add.findViewById(R.id.btn_addimg).performClick();
        // The picker is not run: its request is captured and answered with a compressed LocalMedia
        // that points at a 30x20 JPEG written to the cache, packed the way PictureSelector returns
        // its results.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        File photo = new File(add.getCacheDir(), "paystub_test.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressed(true);
        media.setCompressPath(photo.getPath());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Once the result arrives the preview is shown, and tapping it passes the local absolute
        // path as url to the image viewer.
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_img).getVisibility());
        add.findViewById(R.id.iv_img).performClick();
        Intent image = shadowOf(add).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), image.getStringExtra("url"));
        Robolectric.buildActivity(PayStubImageActivity.class, image).setup();
        submit(add);

        // May without a photo; March is taken and cannot be picked again
        add = openAdd(list, list.findViewById(R.id.btn_add));
        pickMonth(add, 3);
        // The picker is still open after March was clicked, since March already has a stub, so
        // child 4, May, is clicked in the same dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gview)).getChildAt(4).performClick();
        ((EditText) add.findViewById(R.id.et_money)).setText("4000");
        submit(add);
        ListView rows = list.findViewById(R.id.mListView);
        assertEquals(2, rows.getAdapter().getCount());
        // The total is 5000 + 4000 = 9000, shown with two decimals.
        assertEquals("¥9000.00", text(list, R.id.tv_count_money));

        // edit March's amount; its photo stays
        rows.getChildAt(0).performClick();
        // Tapping row 0, March, opens a menu dialog whose edit row opens the add screen filled in
        // with that stub.
        add = openAdd(list, menuRow("编辑"));
        // The amount comes back from a double, hence 5000.0 rather than 5000.
        assertEquals("5000.0", text(add, R.id.et_money));
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_img).getVisibility());
        add.findViewById(R.id.iv_img).performClick();   // the saved photo opens from its uploaded address
        image = shadowOf(add).getNextStartedActivity();
        // The url now points at the local server, and fetching it returns as many bytes as the
        // file written earlier.
        try (InputStream in = new URL(image.getStringExtra("url")).openStream()) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
        // a new photo is asked for, but the picker is left: the saved photo stays on the cloud
        add.findViewById(R.id.btn_reupload).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ((EditText) add.findViewById(R.id.et_money)).setText("5200");
        submit(add);
        // After the amount is changed to 5200 the total is 5200 + 4000 = 9200.
        assertEquals("¥9200.00", text(list, R.id.tv_count_money));
        try (InputStream in = new URL(image.getStringExtra("url")).openStream()) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }

        // delete May
        rows.getChildAt(1).performClick();
        menuRow("删除").performClick();
        menuRow("确定").performClick();
        idle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("¥5200.00", text(list, R.id.tv_count_money));
    }

    /**
     * Saves a stub through the API without any screen and fails the test from the callback on
     * error; idle() lets the request finish before the next save.
     */
    static void save(int year, int month, double money) {
        PaystubInfo info = new PaystubInfo();
        info.year = year; info.month = month; info.money = money;
        ApiPayStub.addEditPayStub(AppData.getInstance(), info, new ApiDataCallback<PaystubInfo>() {
            @Override public void onSuccess(PaystubInfo data) { }
            @Override public void onError(int code, String msg) { fail(msg); }
        });
        idle();
    }

    @Test
    public void yearTotalCountsOnlyTheShownYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Two stubs this year add up to 2000 + 1000.5 = 3000.50, and one more falls in last year.
        save(year, 2, 2000);
        save(year, 1, 1000.5);
        save(year - 1, 12, 3000);
        Activity list = Robolectric.buildActivity(PayStubActivity.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.mListView);
        assertEquals("¥3000.50", text(list, R.id.tv_count_money));
        // January is listed first although it was saved after February, so rows are ordered by
        // month.
        assertEquals("1月", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_month)).getText().toString());
        list.findViewById(R.id.btn_next).performClick();   // no later year than this one
        assertEquals(year + "年累计实发工资", text(list, R.id.tv_year));
        list.findViewById(R.id.btn_pre).performClick();
        // One year back only December's 3000 counts; a further year back finds no stubs, a zero
        // total and the empty view.
        assertEquals(year - 1 + "年累计实发工资", text(list, R.id.tv_year));
        assertEquals("¥3000.00", text(list, R.id.tv_count_money));
        assertEquals(1, rows.getAdapter().getCount());
        list.findViewById(R.id.btn_pre).performClick();
        assertEquals("¥0.00", text(list, R.id.tv_count_money));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }
}
