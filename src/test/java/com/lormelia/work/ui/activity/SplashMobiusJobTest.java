/*
 * Covers the splash variant used once the agreement is accepted, a preference set before each
 * test. With storage granted it must unpack the almanac database, mark first boot done, start the
 * main activity and finish. With storage refused it must route through the permission dialog to
 * the system app-details settings for this package. The activity is driven by hand: the
 * started-activity queue is polled while a background thread unpacks, and a permission result is
 * fed in directly.
 */
package com.lormelia.work.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.ui.PermissionDialogActivity;
import com.lormelia.work.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second launcher screen: agreement given, storage permissions, almanac database, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashMobiusJobTest {

    /**
     * Both storage permissions are granted together so the splash need not ask and goes straight
     * to unpacking.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void agreed() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
    }

    @Test
    public void withStorageAllowedItUnpacksTheAlmanacAndOpensMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File db = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "databases/huangli.db");
        // The file must be absent first so the later length check proves that this launch created
        // it.
        assertFalse(db.exists());
        ActivityController<SplashActivity_mobius> c = Robolectric.buildActivity(SplashActivity_mobius.class).setup();
        SplashActivity_mobius splash = c.get();
        Intent next = null;
        // Polls up to 100 rounds of 50 ms, about five seconds, idling the main looper each time so
        // the posted completion can start the next activity; the loop stops at the first intent.
        for (int i = 0; i < 100 && next == null; i++) { // the database is unpacked on a background thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(db.length() > 0);
        assertFalse(PrefsUtil.getBoolean("sp_key_firstboot", true));
        c.pause().stop().destroy(); // off the event bus, as once finished
    }

    @Test
    public void storageRefusedTwiceLeadsToTheAppSettings() {
        ActivityController<SplashActivity_mobius> c = Robolectric.buildActivity(SplashActivity_mobius.class).setup();
        SplashActivity_mobius splash = c.get();
        // refused before without a reason to show: the system is asked again
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // At least the two storage permissions are requested, and every entry is answered as
        // denied, passed straight to onRequestPermissionsResult with request code 1.
        assertTrue(asked.length >= 2);
        int[] refused = new int[asked.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(1, asked, refused);
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialog = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionDialogActivity.class.getName(), dialog.getComponent().getClassName());
        PermissionDialogActivity prompt = Robolectric.buildActivity(PermissionDialogActivity.class, dialog).setup().get();
        // The dialog opened for this refusal hides its next button and location section, leaving
        // the settings button.
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.layout_lbs).getVisibility());
        prompt.findViewById(R.id.btn_submit).performClick();   // 去设置
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isFinishing());
        // The click finishes the dialog, and the settings intent is read from the splash's queue;
        // the scheme-specific part of its data URI is the package name.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("com.lormelia.work", settings.getData().getSchemeSpecificPart());
        c.pause().stop().destroy();
    }
}
