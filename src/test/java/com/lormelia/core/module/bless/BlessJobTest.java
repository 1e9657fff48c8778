/*
 * Saves one blessing row to the cloud store, then walks from the festival grid to that festival's
 * list and taps the row's SMS action. idle() runs between steps so the asynchronous save and list
 * query finish before their results are checked. The assertions chain: grid cell 0 opens the "生日"
 * list, which must hold exactly the one saved row, and that row's SMS intent carries its words.
 */
package com.lormelia.core.module.bless;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelia.core.R;
import com.lormelia.work.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Blessings: pick a festival, see its texts from the cloud store, send one by SMS. Nothing ships in the store: the test puts one row there. */
@RunWith(RobolectricTestRunner.class)
public class BlessJobTest {

    /**
     * Each round sleeps 100 ms of real time, then runs whatever the main looper has ready without
     * advancing its clock.
     */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickFestivalAndShare() {
        // The store must be set up before the row is saved.
        AppData.getInstance().init(); // the cloud store, as after the agreement
        BlessInfo row = new BlessInfo("生日", 0);
        row.setWords("测试祝福");
        row.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                assertNull(e);
            }
        });
        // Waiting here lets the save reach the store before the list screen queries it.
        idle();

        BlessActivity a = Robolectric.buildActivity(BlessActivity.class).setup().visible().get();
        GridView grid = a.findViewById(R.id.mGridView);
        assertEquals(21, grid.getAdapter().getCount());
        // getView builds a new, unattached view for position 0, and clicking it fires the same
        // listener as the first festival cell.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BlessListActivity.class.getName(), next.getComponent().getClassName());

        BlessListActivity l = Robolectric.buildActivity(BlessListActivity.class, next).setup().visible().get();
        idle();
        assertEquals("生日", ((TextView) l.findViewById(R.id.actionbar_title)).getText().toString());
        RecyclerView rv = l.findViewById(R.id.rv_list);
        // Exactly one row requires that the store holds no other "生日" blessings.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("测试祝福", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_word)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.tv_mobile).performClick();
        // The SMS action starts an intent whose "sms_body" extra carries the blessing text.
        Intent sms = shadowOf(l).getNextStartedActivity();
        assertEquals("测试祝福", sms.getStringExtra("sms_body"));
    }
}
