/*
 * Opens the overtime detail screen from the second home tile and checks that its overtime and
 * leave pages each list the one record saved for today, then that the previous month lists none.
 * Both pages use the same list id, so their lists are found by walking the whole window instead of
 * by findViewById.
 */
package com.lormelia.core.work.wage.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.work.R;
import com.lormelia.work.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.lormelia.core.work.wage.ui.WageRecordJobTest.idle;
import static com.lormelia.core.work.wage.ui.WageRecordJobTest.openTile;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WageDetailJobTest {

    private static void lists(View v, List<ListView> out) {
        // Depth-first order puts the overtime page's list first and the leave page's list second.
        if (v instanceof ListView && v.getId() == R.id.mListView) out.add((ListView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void monthRecordsListed() throws Exception {
        WageRecordJobTest.clearRecords();
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        WageItemInfo item = new WageItemInfo();
        item.hour = 2;
        WageJbInfo jb = new WageJbInfo();
        jb.year = y; jb.month = m; jb.day = d; jb.date = WageUtils.formatWageDate(y, m, d);
        jb.json = new Gson().toJson(item);
        jb.add();
        // The same item, now with a holiday name, is reused as the leave record's JSON.
        item.holiday = "事假";
        WageQjInfo qj = new WageQjInfo();
        qj.year = y; qj.month = m; qj.day = d; qj.date = jb.date;
        qj.json = new Gson().toJson(item);
        qj.add();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Activity detail = openTile(main, 1);
        assertTrue(detail instanceof WageDetailActivity);
        List<ListView> pages = new ArrayList<>();
        lists(detail.getWindow().getDecorView(), pages);
        assertEquals(2, pages.size());
        // The overtime list is filled on opening, and its row item is a WageJbInfo carrying the
        // saved date.
        assertEquals(1, pages.get(0).getCount());
        assertEquals(jb.date, ((WageJbInfo) pages.get(0).getItemAtPosition(0)).date);
        // the leave page loads when it is shown
        ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        // The leave list is checked only after its page is selected and the looper has run.
        assertEquals(1, pages.get(1).getCount());

        // the month before has no records
        detail.findViewById(R.id.iv_pre).performClick();
        idle();
        // Both lists reload for the earlier month and come back empty.
        assertEquals(0, pages.get(0).getCount());
        assertEquals(0, pages.get(1).getCount());
    }
}
