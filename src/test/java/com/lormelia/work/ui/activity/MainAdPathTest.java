/*
 * Checks how the main activity decides whether to request ads for the huawei channel, and that it
 * stays usable when those requests fail. Each test forces the channel to huawei and clears the
 * cached decision, then may write a switch row directly into the local Bmob store's SQLite file
 * before starting the activity. The outcome is read back through AppData.getHuaWeiParams() and, by
 * reflection, the activity's private instlManager, hasMobius and hasAdview fields.
 */
package com.lormelia.work.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.model.ParamsInfo;
import com.lormelia.work.AppData;
import com.lormelia.work.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

@RunWith(RobolectricTestRunner.class)
public class MainAdPathTest {

    @Before
    public void setUp() {
        // The agreement flag and init come first; the null user and false cached switch make each
        // test start logged out and force a fresh switch lookup.
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        AppData.setMyUserInfo(null);
        AppData.setHuaWeiParams(false);
        MBaseAppData.APPCHANNEL = "huawei";
    }

    @After
    public void tearDown() {
        // APPCHANNEL is static and shared by every test in the process, so it is reset here to
        // keep later tests off the huawei path.
        MBaseAppData.APPCHANNEL = "";
        AppData.setHuaWeiParams(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the switch row the gate reads (object gCdoVVVe of ParamsInfo) into the local cloud, as set in the console. */
    private static void cloudSwitch(String channelValue) {
        // The query result is ignored; it is made only for its side effect, and idle() lets it run
        // so that the database file exists before it is opened directly below.
        new BmobQuery<ParamsInfo>().getObject("none", new QueryListener<ParamsInfo>() {
            @Override
            public void done(ParamsInfo p, BmobException e) {
            }
        }); // opens the store
        idle();
        File file = new File(AppData.getInstance().getFilesDir(), "bmob/bmob_store.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // INSERT OR REPLACE overwrites any row that clashes on a unique key; value is a JSON
            // array escaped once for the outer JSON and once for Java, so channelValue "1" gives
            // the inner array [{"name":"huawei","value":"1"}].
            db.execSQL("INSERT OR REPLACE INTO objects (tbl, objectId, json) VALUES ('ParamsInfo', 'gCdoVVVe', ?)",
                    new Object[]{"{\"objectId\":\"gCdoVVVe\",\"key\":\"ad\",\"value\":\"[{\\\"name\\\":\\\"huawei\\\",\\\"value\\\":\\\""
                            + channelValue + "\\\"}]\"}"});
        }
    }

    /**
     * Reads a private MainActivity field by name; a renamed field fails the test with
     * NoSuchFieldException instead of letting it pass.
     */
    private static Object field(MainActivity main, String name) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(main);
    }

    private static MainActivity start() {
        // setup() runs create through resume, and the single idle afterwards lets the callbacks
        // queued during startup finish before fields are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void mainScreenUsableAfterAdRequestsFail() throws Exception {
        cloudSwitch("1");
        MainActivity main = start();
        // With the switch at 1 the cached flag turns true and an interstitial manager exists, yet
        // both showing flags stay false because no ad loads here.
        assertTrue(AppData.getHuaWeiParams());
        // the interstitial failed, then its fallback failed too; neither is marked as showing
        assertNotNull(field(main, "instlManager"));
        assertFalse((Boolean) field(main, "hasMobius"));
        assertFalse((Boolean) field(main, "hasAdview"));
        assertFalse(main.isFinishing());
        // The user tab shows the logged-out label and the about item, and the home grid is present
        // again, so navigation still works after the ad path is taken.
        main.findViewById(R.id.btn_tab_user).performClick();
        idle();
        assertEquals("登录", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        assertTrue(main.findViewById(R.id.item_about).isShown());
        main.findViewById(R.id.btn_tab_home).performClick();
        idle();
        assertNotNull(main.findViewById(R.id.mGridView));
    }

    @Test
    public void gateBranches() throws Exception {
        // no switch row in the cloud: the lookup fails, no ad is requested
        MainActivity main = start();
        assertFalse(AppData.getHuaWeiParams());
        assertNull(field(main, "instlManager"));
        // the switch is off for this channel
        cloudSwitch("0");
        // Each start() builds a new activity, while the cached flag in AppData persists between
        // them; that is why the third case sets the flag to true explicitly.
        main = start();
        assertFalse(AppData.getHuaWeiParams());
        assertNull(field(main, "instlManager"));
        // a cached true skips the lookup and goes straight to the ads
        AppData.setHuaWeiParams(true);
        main = start();
        assertTrue(AppData.getHuaWeiParams());
        assertNotNull(field(main, "instlManager"));
    }
}
