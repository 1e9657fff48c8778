/*
 * Robolectric tests open content screens (news, history, jokes, exchange rates, movies, fuel
 * prices, lottery card, daily words), let the main looper run until their network callbacks land,
 * then read each list's adapter data and click rows to check the next started activity. Most tests
 * first call LocalApiServer.startAndPoint so requests reach the local server. The last test calls
 * pointNowhere and expects empty lists, a null adapter and an error toast. The shared helpers
 * idle, start and data are used throughout; start already idles, so a screen's first load is done
 * when it returns.
 */
package com.lormelia.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.api.ApiGasoline;
import com.lormelia.core.calendar.card.CardLottery;
import com.lormelia.core.model.ExchangeRateInfo;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.WordInfo;
import com.lormelia.core.module.movie.MovieDetailActivity;
import com.lormelia.core.module.movie.MovieFragment;
import com.lormelia.core.module.movie.MovieListActivity;
import com.lormelia.core.module.news.ApiTouTiao;
import com.lormelia.core.module.news.NewsActivity;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.devserver.LocalApiServer;
import com.lormelia.work.AppData;
import com.lormelia.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Remote content screens from their entry screens, with the local stand-in server on and off. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Alternates real sleeps with main-looper idling, ten rounds of 150 ms sleep plus 500 ms of
     * simulated time, roughly 1.5 s wall time and 5 s looper time per call. Work that finishes on
     * background threads can then post back and be run; a single idle could drain the looper
     * before a late result arrives.
     */
    static void idle() {
        for (int i = 0; i < 10; i++) {
            try { Thread.sleep(150); } catch (InterruptedException ignored) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * setup drives the activity through create, start and resume; the idle afterwards lets its
     * first network load complete before the caller asserts.
     */
    static <T extends Activity> T start(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    /**
     * Reads the backing list of the BaseQuickAdapter on the activity's rv_list. It throws
     * ClassCastException if another adapter type is set, and NullPointerException if no adapter or
     * no rv_list is present.
     */
    static List<?> data(Activity a) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    @Test
    public void newsListsAndOpensStory() {
        LocalApiServer.startAndPoint();
        NewsActivity a = start(NewsActivity.class);
        // The first tab shows a 10-item page, and its title marker shows which list the server
        // answered with.
        assertEquals(10, data(a).size());
        assertTrue(((NewsInfo) data(a).get(0)).title.contains("（推荐）"));
        Fragment main = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Index 1 of the main fragment's child fragments is taken as the hot list; its own rv_list
        // is read the same way as the activity's.
        View second = main.getChildFragmentManager().getFragments().get(1).getView();
        List<?> hot = ((BaseQuickAdapter<?, ?>) ((RecyclerView) second.findViewById(R.id.rv_list)).getAdapter()).getData();
        assertTrue(((NewsInfo) hot.get(0)).title.contains("（热点）"));
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Clicking the first row must start a web screen whose url extra contains the server's
        // page path.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertNotNull(web);
        assertTrue(web.getStringExtra("url").contains("/page?title="));

        List<NewsInfo> headlines = new ArrayList<>();
        // Calls the headline API directly. The callback only collects results, so an error leaves
        // the list empty and get(0) below fails with IndexOutOfBoundsException. The assertion
        // expects both the string argument and the page number to appear in the first title.
        ApiTouTiao.getNewsList("2", 2, 10, new ApiDataCallback<List<NewsInfo>>() {
            @Override public void onSuccess(List<NewsInfo> list) { headlines.addAll(list); }
            @Override public void onError(int code, String msg) { }
        });
        idle();
        assertTrue(headlines.get(0).title.contains("（2） 第2页"));
    }

    @Test
    public void historyListsAndOpens() {
        LocalApiServer.startAndPoint();
        HistoryEventActivity a = start(HistoryEventActivity.class);
        ListView lv = a.findViewById(R.id.mListView);
        // The history list holds 10 rows, and clicking the first must open the detail activity.
        assertEquals(10, lv.getAdapter().getCount());
        lv.getChildAt(0).performClick();
        assertEquals(HistoryEventDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jokesPage() {
        LocalApiServer.startAndPoint();
        assertEquals(50, data(start(JokeActivity.class)).size());
    }

    /** Rates for the CNY base come back per pair; the HKD row carries the served CNY→HKD rate and converts 100 CNY. */
    @Test
    public void exchangeRatesFromServer() {
        LocalApiServer.startAndPoint();
        ExchangeActivity a = start(ExchangeActivity.class);
        // Row 0 is the base currency, so HKD sits at index 1. Its sell value is expected to be
        // 215/234 with four decimals: 0.918803… gives "0.9188".
        ExchangeRateInfo hkd = (ExchangeRateInfo) data(a).get(1);
        assertEquals("HKD", hkd.getCode());
        assertEquals(String.format(Locale.ROOT, "%.4f", 215.0 / 234), hkd.getSellPic());
        assertTrue(((TextView) a.findViewById(R.id.tv_update_time)).getText().toString().startsWith("数据更新于:"));
        RecyclerView rv = a.findViewById(R.id.rv_list);   // 100 CNY typed in the base row
        ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_number)).setText("100");
        idle();
        assertEquals(new java.text.DecimalFormat("#.###").format(Double.parseDouble(hkd.getSellPic()) * 100),
                ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_number)).getText().toString());
    }

    /** With the city located (weather's location button), both movie tabs list and a movie opens its detail. */
    @Test
    public void moviesOnShowAndComingThenDetail() {
        LocalApiServer.startAndPoint();
        // The located city is registered before the screen starts, so the movie lists have a city
        // to query; the detail intent later carries that city's id.
        WeatherUtils.addLbsCity(WeatherUtils.getDefaultCityInfo());
        MovieListActivity a = start(MovieListActivity.class);
        List<RecyclerView> tabs = new ArrayList<>();
        // Only MovieFragment instances are collected, one rv_list each. Exactly two tabs are
        // expected, each with a 10-item page.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof MovieFragment) tabs.add(f.getView().findViewById(R.id.rv_list));
        assertEquals(2, tabs.size());
        for (RecyclerView rv : tabs)
            assertEquals(10, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());
        tabs.get(0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(290, detail.getIntExtra("cityId", 0));   // timeapp_area.json's id for 北京
        // The detail activity is built from the exact intent the list started, so its extras reach
        // it unchanged. Its title must end with the marker text followed by the movie id from that
        // intent.
        MovieDetailActivity d = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        idle();
        assertTrue(((TextView) d.findViewById(R.id.tv_title)).getText().toString().endsWith("影片" + detail.getIntExtra("id", 0)));
    }

    @Test
    public void fuelPricesForProvinceAndLotteryCard() {
        LocalApiServer.startAndPoint();
        List<GasolineInfo> got = new ArrayList<>();
        // Fetches fuel prices directly. Errors are ignored, so a failed request shows up only as
        // the empty-list assertion below.
        ApiGasoline.getGasolineData(new ApiDataCallback<List<GasolineInfo>>() {
            @Override public void onSuccess(List<GasolineInfo> list) { got.addAll(list); }
            @Override public void onError(int code, String msg) { }
        });
        idle();
        assertFalse(got.isEmpty());
        Bundle b = new Bundle();
        // The list goes into the bundle as Serializable and entry 3 becomes the selected one, so
        // the served list needs at least four entries.
        b.putSerializable("list", (Serializable) got);
        b.putSerializable("info", got.get(3));
        GasolineActivity g = Robolectric.buildActivity(GasolineActivity.class, new Intent().putExtras(b)).setup().get();
        ListView lv = g.findViewById(R.id.mListView);
        assertEquals(got.size(), lv.getAdapter().getCount());

        // The lottery card uses the fuel activity as its context. getData loads both lottery
        // names, which are read after idling.
        CardLottery card = new CardLottery(g);
        card.getData();
        idle();
        assertEquals("双色球", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("大乐透", ((TextView) card.findViewById(R.id.tv_name2)).getText().toString());
    }

    /** The cloud store ships no words: 12 fixture rows, one a day back from today; a page holds 10, the next page starts the day before. */
    @Test
    public void dailyWordsPageBackwards() {
        // AppData is initialised before any save call. This test uses neither server helper, so
        // its rows come only from the saves below.
        AppData.getInstance().init();
        Calendar c = Calendar.getInstance();
        // Saves 12 words dated today, yesterday and so on back 11 days. Each text carries its loop
        // index, so index 11 is the oldest row.
        for (int i = 0; i < 12; i++) {
            WordInfo w = MBaseAppData.getGson().fromJson("{\"dateline\":\"" + TimeUtils.formatDate(c.getTime())
                    + "\",\"text\":\"测试句子" + i + "（测试数据）\"}", WordInfo.class);
            w.save(new SaveListener<String>() {
                @Override public void done(String s, BmobException e) { assertNull(e); }
            });
            c.add(Calendar.DATE, -1);
        }
        idle();
        // visible() attaches the window, so the RecyclerView lays out children and scrolling can
        // reach the load-more footer.
        DailyListActivity a = Robolectric.buildActivity(DailyListActivity.class).setup().visible().get();
        idle();
        List<?> words = data(a);
        assertEquals(10, words.size());
        // The first row carries today's date, which shows the list is ordered newest first.
        assertEquals(TimeUtils.getDate(), ((WordInfo) words.get(0)).getDateline());
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Scrolling to position 10, the footer after the first page, triggers the next page, which
        // adds the remaining 2 rows for 12 in all.
        rv.scrollToPosition(words.size());
        idle();
        assertEquals(12, data(a).size());
        rv.scrollToPosition(12); // the footer asks for the page after the last one, which is empty
        for (int i = 0; i < 200; i++) shadowOf(Looper.getMainLooper()).runOneTask(); // bounded: idle() never ends if it asks again and again
        assertEquals(12, rv.getAdapter().getItemCount()); // load-more ended: no footer, no more requests
        assertEquals("测试句子11（测试数据）", ((WordInfo) data(a).get(11)).getText());
        // The first laid-out child is clicked. The started DailyActivity must carry that row's
        // WordInfo under "info", matched here by dateline. The final build only checks that the
        // screen sets up with that intent without throwing.
        View item = rv.getChildAt(0);
        item.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DailyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((WordInfo) data(a).get(rv.getChildAdapterPosition(item))).getDateline(),
                ((WordInfo) next.getSerializableExtra("info")).getDateline());
        Robolectric.buildActivity(DailyActivity.class, next).setup();
    }

    @Test
    public void serverOffShowsEmptyStates() {
        // With requests failing, history leaves its adapter unset, jokes and news keep empty
        // lists, and exchange reports the failure in a toast.
        LocalApiServer.pointNowhere();
        assertNull(((ListView) start(HistoryEventActivity.class).findViewById(R.id.mListView)).getAdapter());
        assertTrue(data(start(JokeActivity.class)).isEmpty());
        assertTrue(data(start(NewsActivity.class)).isEmpty());
        start(ExchangeActivity.class);
        assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
    }
}
