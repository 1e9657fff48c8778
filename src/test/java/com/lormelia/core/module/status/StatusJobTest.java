package com.lormelia.core.module.status;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.UserInfo;
import com.lormelia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mood: posting asks to log in first, then for a mood. The moods come from assets/rich_status.txt,
 * which does not ship, so the mood grid is empty and no mood can be posted.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusJobTest {

    @Test
    public void postNeedsLoginThenMood() {
        MBaseAppData.setMyUserInfo(null);
        SendStatusActivity a = Robolectric.buildActivity(SendStatusActivity.class).setup().visible().get();
        a.findViewById(R.id.btn_submit).performClick();
        assertNotNull(ShadowDialog.getLatestDialog()); // "您还未登录…"

        MBaseAppData.setMyUserInfo(new UserInfo());
        a.findViewById(R.id.choose_mood_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog moods = ShadowDialog.getLatestDialog();
        assertEquals(0, ((GridView) moods.findViewById(R.id.gview)).getAdapter().getCount());
        moods.dismiss();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择一个能代表您此时的心情图标", ShadowToast.getTextOfLatestToast());
        MBaseAppData.setMyUserInfo(null);

        // The list screen shows ten placeholder rows under its header, not posted moods.
        StatusListActivity l = Robolectric.buildActivity(StatusListActivity.class).setup().get();
        assertEquals(10, ((BaseQuickAdapter) ((RecyclerView) l.findViewById(R.id.rv_list)).getAdapter()).getData().size());
    }
}
