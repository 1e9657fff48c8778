/*
 * Drives the astro fortune, pairing and wallpaper screens against LocalApiServer and checks what
 * each screen shows and which screen it opens next. Every test starts the server before building
 * its first activity and calls idle() after each step that waits on the network. Screens are
 * chained by taking the intent a screen started and building the next activity from it. The last
 * test also grants storage permission, saves a picture, and reads the saved row back from
 * CoreAppData.db.
 */
package com.lormelia.core.module.astro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelia.core.bizhi.ui.WallPaperActivity;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bizhi.ui.WallPaperDetailActivity;
import com.lormelia.core.bizhi.ui.WallpaperSearchActivity;
import com.lormelia.devserver.LocalApiServer;
import com.lormelia.work.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Astro and wallpaper modules from their entry screens, against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AstroWallpaperJobsTest {

    /**
     * Each round sleeps 150 ms of real time so the server threads can answer, then runs 500 ms of
     * looper time for posted and delayed callbacks. Eight rounds come to about 1.2 s of real time
     * and 4 s of looper time.
     */
    static void idle() {
        for (int i = 0; i < 8; i++) {
            try { Thread.sleep(150); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * The id must belong to a TextView, or the cast throws.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fortuneBySignSwitchPeriodAndPair() {
        LocalApiServer.startAndPoint();
        AstroActivity a = Robolectric.buildActivity(AstroActivity.class).setup().get();
        idle();
        String sign = text(a, R.id.tv_astro_name);
        assertTrue(text(a, R.id.tv_summary).startsWith(sign + "今日"));
        // The segment layout's first child holds the tab views, and index 2 is the third tab, the
        // weekly one, as the "本周" check shows.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mSegmentTabLayout)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        idle();
        assertTrue(text(a, R.id.tv_summary).startsWith(sign + "本周"));

        AstroPairActivity p = Robolectric.buildActivity(AstroPairActivity.class).setup().get();
        ((EditText) p.findViewById(R.id.ed_name_a)).setText("甲");
        ((EditText) p.findViewById(R.id.ed_name_b)).setText("乙");
        p.findViewById(R.id.btn_pair).performClick();
        idle();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(AstroPairResultActivity.class.getName(), next.getComponent().getClassName());
        // Writing the intent to a Parcel and reading it back forces the "info" extra through Java
        // serialization, so a pair result that cannot be serialized fails here instead of passing.
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);   // as a device does when starting the screen
        parcel.setDataPosition(0);
        next = Intent.CREATOR.createFromParcel(parcel);
        // The class loader is set so the serialized extra can be read back as an AstroPairInfo.
        next.setExtrasClassLoader(AstroPairInfo.class.getClassLoader());
        assertNotNull(next.getSerializableExtra("info"));
        // The result screen is built from the round-tripped intent; the test passes if its setup
        // does not throw.
        Robolectric.buildActivity(AstroPairResultActivity.class, next).setup();
    }

    @Test
    public void wallpaperListsAndOpensDetail() {
        LocalApiServer.startAndPoint();
        WallPaperActivity w = Robolectric.buildActivity(WallPaperActivity.class).setup().get();
        idle();
        RecyclerView rv = w.findViewById(R.id.rv_list);
        assertTrue(rv.getAdapter().getItemCount() > 1);
        // Tapping the first thumbnail must start the detail screen, whose intent is then used to
        // build that screen.
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(WallPaperDetailActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(WallPaperDetailActivity.class, next).setup();
        idle();
    }

    /** A search lists results; the picture opens full screen, "保存" writes it to the album and records it in the DB. */
    @Test
    public void searchOpensPictureAndSaves() throws Exception {
        LocalApiServer.startAndPoint();
        WallpaperSearchActivity s = Robolectric.buildActivity(WallpaperSearchActivity.class,
                new Intent().putExtra("keyword", "海")).setup().get();
        idle();
        assertEquals("海", text(s, R.id.actionbar_title));
        RecyclerView rv = s.findViewById(R.id.rv_list);
        assertTrue(rv.getAdapter().getItemCount() > 1);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(WallPaperDetailActivity.class.getName(), next.getComponent().getClassName());

        // Permission is granted before the detail screen is built, so its save path runs without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        WallPaperDetailActivity d = Robolectric.buildActivity(WallPaperDetailActivity.class, next).setup().visible().get();
        idle();
        d.findViewById(R.id.tv_down).performClick();
        idle();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // The first row of the ImageDbnfo table is read with raw SQL, which assumes this save is
        // the only row or the first one.
        DbModel row = CoreAppData.db.findDbModelFirst(new SqlInfo("select url, filePath from ImageDbnfo"));
        assertTrue(row.getString("url").contains("/placeholder.png"));
        assertTrue(new File(row.getString("filePath")).length() > 0);
        // A second tap on the already saved picture shows a different toast. It is checked without
        // idling, so it is shown on the click itself.
        d.findViewById(R.id.tv_down).performClick();
        assertEquals("已保存!", ShadowToast.getTextOfLatestToast());
    }
}
