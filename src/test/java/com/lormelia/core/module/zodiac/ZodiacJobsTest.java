/*
 * Walks the almanac module's screens under Robolectric. Each test opens ZodiacActivity, optionally
 * with a "day" extra, follows a tap into the activity it starts and checks the texts shown there.
 * next() takes the last started intent, checks its target class, builds that activity from the
 * intent and waits. tool() clicks the home grid entry whose URL equals the target class name.
 * idle() mixes real sleeps with advancing the main looper's clock, so work done on other threads
 * is posted back before the asserts.
 */
package com.lormelia.core.module.zodiac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.remind.db.DbLingQian;
import com.lormelia.core.ui.FestivalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The almanac module's jobs, from its entry screen ZodiacActivity (and the festival page by name). */
@RunWith(RobolectricTestRunner.class)
public class ZodiacJobsTest {

    /**
     * Six rounds of a 100 ms real sleep and 500 ms of looper time, about 0.6 s real and 3 s
     * simulated.
     */
    static void idle() {
        for (int i = 0; i < 6; i++) {
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the next started activity is cls; the intent is passed on so its extras reach
     * the new screen.
     */
    static <T extends Activity> T next(Class<T> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /**
     * Builds the row view fresh with no recycled view.
     */
    static View row(AdapterView<?> list, int position) {
        Adapter ad = list.getAdapter();
        return ad.getView(position, null, list);
    }

    /**
     * With a null day no extra is put, and the screen opens on its default day.
     */
    static ZodiacActivity home(String day) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZodiacActivity.class);
        if (day != null) i.putExtra("day", day);
        ZodiacActivity a = Robolectric.buildActivity(ZodiacActivity.class, i).setup().get();
        idle();
        return a;
    }

    /** Opens the home grid's tool whose target is cls. */
    static <T extends Activity> T tool(Class<T> cls) {
        ZodiacActivity a = home(null);
        GridView grid = a.findViewById(R.id.gview);
        // Clicks each grid position whose tool URL matches; if none matches, next() fails on the
        // started intent.
        for (int p = 0; p < CeSuanConstants.ZodiacTools.length; p++)
            if (cls.getName().equals(CeSuanConstants.ZodiacTools[p].getUrl())) row(grid, p).performClick();
        return next(cls);
    }

    @Test
    public void almanacOfChosenDay() {
        ZodiacActivity a = home("2024-02-10");
        View v = a.findViewById(R.id.mZodiacHuangLiView);
        assertEquals("农历正月初一", text(v, R.id.tv_yinli));
        assertEquals("甲辰年 丙寅月 甲辰日[属龙] 星期六", text(v, R.id.tv_yinli2));
        StringBuilder marks = new StringBuilder();
        // The twelve hour marks have ids tv_jishi0 to tv_jishi11, so they are looked up by name.
        for (int i = 0; i < 12; i++)
            marks.append(text(v, a.getResources().getIdentifier("tv_jishi" + i, "id", a.getPackageName())));
        // 辰日: 青龙 at 辰; 黄道 hours 寅 辰 巳 申 酉 亥
        assertEquals("凶凶吉凶吉吉凶凶吉吉凶吉", marks.toString());
        assertEquals("冲狗(庚戌)煞南", text(v, R.id.tv_bj_chongsha));

        // The next arrow moves the almanac forward one day on the same view.
        v.findViewById(R.id.iv_next).performClick();
        assertEquals("农历正月初二", text(v, R.id.tv_yinli));
        assertTrue(text(v, R.id.tv_yinli2).startsWith("甲辰年 丙寅月 乙巳日"));

        v.findViewById(R.id.layout_jishi).performClick();
        ZodiacShiChenActivity s = next(ZodiacShiChenActivity.class);
        ListView list = s.findViewById(R.id.mListView);
        // One row per two-hour period, twelve in all.
        assertEquals(12, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("丙子时", text(first, R.id.tv_ganzhi_shichen)); // 乙日 starts at 丙子
        // The first period runs across midnight.
        assertEquals("23:00-00:59", text(first, R.id.tv_time));
        assertEquals("凶", text(first, R.id.tv_jx));
    }

    @Test
    public void luckyDaySearch() {
        home("2024-02-10").findViewById(R.id.iv_luckyday).performClick();
        ZodiacLuckDayActivity a = next(ZodiacLuckDayActivity.class);
        // The first group of the lucky-day list holds the day grid whose first cell is the one
        // tapped.
        View hot = row((ListView) a.findViewById(R.id.mExpandableListView), 0);
        View marry = row((GridView) hot.findViewById(R.id.gv_day), 0);
        assertEquals("嫁娶", text(marry, R.id.tv_name));
        marry.performClick();
        ZodiacLuckDayDetailActivity d = next(ZodiacLuckDayDetailActivity.class);
        String begin = text(d.getWindow().getDecorView(), R.id.tv_begin_date);
        String end = text(d.getWindow().getDecorView(), R.id.tv_end_date);
        // The search window ends exactly three months after it begins.
        assertEquals(java.time.LocalDate.parse(begin).plusMonths(3), java.time.LocalDate.parse(end));
        assertEquals("近期宜嫁娶的日子有0个", text(d.getWindow().getDecorView(), R.id.tv_count));
    }

    @Test
    public void dreamSearch() {
        ZodiacDreamActivity a = tool(ZodiacDreamActivity.class);
        ListView cats = a.findViewById(R.id.mExpandableListView);
        // Row 1 of the category list is the one that holds the sample category.
        assertEquals("示例分类", text(row(cats, 1), R.id.tv_title));
        ((EditText) a.findViewById(R.id.et_search)).setText("示例梦");
        GridView hits = a.findViewById(R.id.mSearchGridView);
        // Typing a search term swaps the category list for the result grid.
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(View.GONE, cats.getVisibility());
        row(hits, 0).performClick();
        ZodiacDreamDetailActivity d = next(ZodiacDreamDetailActivity.class);
        assertEquals("示例梦境", text(d.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void huangDaXianDraw() {
        // Gives every media source a 1000 ms duration, so the draw's sound can be prepared and
        // played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ZodiacHuangDaXianActivity a = tool(ZodiacHuangDaXianActivity.class);
        a.findViewById(R.id.btn_chouqian).performClick();
        // Lets two seconds of looper time pass, so the draw's timed steps finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // lq_hdx ships empty: no lot is drawn or shown
        assertEquals(View.GONE, a.findViewById(R.id.layout_lq_title).getVisibility());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_lq_title)).getText().toString());

        TextView records = a.findViewById(R.id.title_txv_right_text);
        assertEquals("求签记录", records.getText().toString());
        records.performClick();
        ZodiacHuangDaXianListActivity l = next(ZodiacHuangDaXianListActivity.class);
        // With nothing saved, the record list is empty and shows its empty view.
        assertEquals(0, ((ListView) l.findViewById(R.id.mListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, l.findViewById(R.id.empty_view).getVisibility());

        // A saved draw is listed without a network too.
        LQ_HDXInfo saved = new LQ_HDXInfo();
        saved.qianNum = "一";
        DbLingQian.save(saved);
        // Removes the active network before reopening the list, which must still show the saved
        // draw.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        records.performClick();
        l = next(ZodiacHuangDaXianListActivity.class);
        assertEquals(1, ((ListView) l.findViewById(R.id.mListView)).getAdapter().getCount());
    }

    @Test
    public void festivalPage() {
        // The festival page is chosen only by the name extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FestivalActivity.class).putExtra("name", "元旦");
        FestivalActivity f = Robolectric.buildActivity(FestivalActivity.class, i).setup().get();
        assertEquals("元旦", text(f.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("每年1月1日", text(f.getWindow().getDecorView(), R.id.tv_date));
    }
}
